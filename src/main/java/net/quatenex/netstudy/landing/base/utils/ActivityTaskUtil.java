/*
 * Keeps a process-wide, insertion-ordered map from page URL keys to weak references of the
 * activities showing them. This lets the app return to an earlier page and close every page opened
 * after it. Pages register with putActivityToStack and leave with removeActivityFromStack.
 * popActivityTop finishes the later pages and can reload the target's WebView, while
 * removeAllActivityFromStack finishes every registered page. Each method first turns the URL into
 * a key through getStackKey, so inserts and lookups for one URL agree, and the map itself is not
 * synchronized.
 */
package net.quatenex.netstudy.landing.base.utils;

import android.app.Activity;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.quatenex.netstudy.tool.net.util.UrlUtil;
import net.quatenex.netstudy.tool.uitls.ContextUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

/**
 * <p>
 * 维护一个有序的页面栈(LinkedHashMap 保证有序)，使用URL作为key，Activity作为值；
 * 跳转一个页面就增加一个，出栈时关闭目标页面之后的所有页面
 * <p>
 */

public class ActivityTaskUtil {
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile ActivityTaskUtil instance;

    /**
     * Null until the first put; LinkedHashMap keeps keys in the order in which the pages were
     * first added.
     */
    private Map<String, WeakReference<Activity>> activityStackMap;

    private ActivityTaskUtil() {

    }

    public static ActivityTaskUtil getInstance() {
        if (instance == null) {
            synchronized (ActivityTaskUtil.class) {
                if (instance == null) {
                    instance = new ActivityTaskUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 将一个Activity加入到管理栈中
     *
     * @param url
     * @param activity
     */
    public void putActivityToStack(String url, Activity activity) {
        // The map is created lazily on the first put. Putting a key that already exists replaces
        // its activity but keeps the key's original position, because LinkedHashMap orders by
        // first insertion.
        if (activityStackMap == null) {
            activityStackMap = new LinkedHashMap<>();
        }
        // 为避免Activity引用出现内存泄露--使用WeakReference,配合回收机制
        activityStackMap.put(getStackKey(url), new WeakReference<>(activity));
    }

    /**
     * 将Activity从管理栈中移除
     *
     * @param url
     */
    public void removeActivityFromStack(String url) {
        if (!ValidateUtil.isEmpty(activityStackMap)) {
            if (!ValidateUtil.isBlank(getStackKey(url))) {
                activityStackMap.remove(getStackKey(url));
            }
        }
    }

    /**
     * 当栈不为空，取给定url之前的一个key；
     * 给定url不在栈中时返回最后放进去的key
     *
     * @param url
     * @return
     */
    public String getLastUrlFromStack(String url) {
        if (ValidateUtil.isEmpty(activityStackMap)) {
            return null;
        }
        // Holds the key seen just before the target, and the method returns null for an empty
        // stack. Example: keys A, B, C give "A" for B and the last key "C" for an absent URL. They
        // give an empty string for A, because the loop breaks before assigning anything.
        String mLastUrl = "";
        String mKey = getStackKey(url);
        for (Map.Entry<String, WeakReference<Activity>> entry : activityStackMap.entrySet()) {
            if (entry.getKey().equals(mKey)) {
                break;
            }
            mLastUrl = entry.getKey();
        }
        return mLastUrl;
    }

    /**
     * 从管理栈中移除所有Activity
     */
    public void removeAllActivityFromStack() {
        if (ValidateUtil.isEmpty(activityStackMap)) {
            return;
        }
        // Copies the references so the finish loop walks a snapshot instead of the live map; no
        // entries are removed from the map here.
        List<WeakReference<Activity>> threadStack = new ArrayList<>();
        threadStack.addAll(activityStackMap.values());
        if (ValidateUtil.isEmpty(threadStack)) {
            return;
        }
        for (WeakReference<Activity> item : threadStack) {
            // References whose activity has already been collected return null and are skipped.
            if (item.get() != null) {
                item.get().finish();
            }
        }
    }

    /**
     * 出栈，默认刷新目标网页
     *
     * @param url
     */
    public boolean popActivityTop(String url) {
        return popActivityTop(url, true);
    }

    /**
     * 出栈方法
     *
     * @param url---需要出栈的key
     */
    public boolean popActivityTop(String url, boolean updateCurrentWebview) {
        // The lookup uses the key form, but the untouched url is what gets loaded into the WebView
        // below.
        String mTempUrl = getStackKey(url);

        if (ValidateUtil.isEmpty(activityStackMap)) {
            return false;
        }

        WeakReference<Activity> mExit = activityStackMap.get(mTempUrl);

        // Returns false and finishes nothing when the target is not registered or its activity has
        // been garbage collected.
        if (mExit == null || mExit.get() == null) {
            return false;
        }
        // i is the 1-based position of each entry. mCurrent starts at the map size, so no entry
        // before the target can satisfy i > mCurrent.
        int i = 0;

        // 目标页面之后需要关闭的页面
        List<WeakReference<Activity>> deleteStack = new ArrayList<>();

        int mCurrent = activityStackMap.size();
        for (Map.Entry<String, WeakReference<Activity>> entry : activityStackMap.entrySet()) {
            ++i;
            // Example: for keys A, B, C, D, popping to B sets mCurrent to 2, so C (3) and D (4)
            // are collected for finishing while A and B stay.
            if (entry.getKey().equals(mTempUrl)) {
                // 标记目标页面的位置，其后的页面都需要关闭
                mCurrent = i;

                // 刷新目标网页
                WeakReference<Activity> activity = entry.getValue();
                if (activity != null && activity.get() != null) {

                    if (activity.get() instanceof WebActivityTaskDelegate) {

                        final WebView webView = ((WebActivityTaskDelegate) (activity.get())).getWebView();

                        if (webView != null) {
                            // When updateCurrentWebview is false, the target page is returned to
                            // without a reload.
                            if (updateCurrentWebview) {
                                ((WebActivityTaskDelegate) (activity.get())).setCurrentUrl(url);
                                webView.loadUrl(url);
                            }
                        }
                    }
                }
            }

            if (i > mCurrent) {
                deleteStack.add(entry.getValue());
            }
        }

        // 关闭目标页面之后的页面
        for (WeakReference<Activity> deleteItem : deleteStack) {
            // Pages are closed only after the walk over the map is complete, and their entries are
            // not removed from the map by this method.
            if (deleteItem.get() != null) {
                deleteItem.get().finish();
            }
        }

        return true;
    }

    /**
     * URLs that the app context reports as its own are keyed by their relative part from UrlUtil;
     * any other URL is used unchanged as the key.
     */
    private static String getStackKey(String url) {
        if (!ContextUtil.getContext().isSelfUrl(url)) {
            return url;
        }
        return UrlUtil.getRelativeUrl(url);
    }

    /**
     * Implemented by activities that host a WebView, so popActivityTop can record the new URL and
     * reload the page when returning to it.
     */
    public interface WebActivityTaskDelegate {
        WebView getWebView();

        void setCurrentUrl(String url);
    }
}
