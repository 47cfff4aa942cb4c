/*
 * Tracks open web Activities in one singleton, keyed by page URL in insertion order, so the map
 * acts as a back stack. Pages register through putActivityToStack. popActivityTop finishes every
 * Activity added after a given page and can reload that page through WebActivityTaskDelegate,
 * while getLastUrlFromStack finds the key just below a page. Activities are held weakly, so
 * finished or collected ones may remain as empty references. Every key passes through getStackKey.
 */
package net.quatenex.netstudy.web.utils;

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
 * 功能：对界面Activity管理，会直接影响到浏览器返回机制，适合频繁返回当前Activity的浏览器
 */
public class WebActivityTaskUtil {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile WebActivityTaskUtil instance;
    /**
     * Created lazily by the first put and null before that.
     */
    private Map<String, WeakReference<Activity>> activityStackMap;//采用url作为key来管理Activity
    private WebActivityTaskUtil() {
    }

    public static WebActivityTaskUtil getInstance() {
        if (instance == null) {
            synchronized (WebActivityTaskUtil.class) {
                if (instance == null) {
                    instance = new WebActivityTaskUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 将activity加入到界面管理中
     * @param url
     * @param activity
     */
    public void putActivityToStack(String url, Activity activity) {
        if (null == activityStackMap) {
            activityStackMap = new LinkedHashMap<>();
        }
        // Re-adding a key that is already present replaces the reference, but LinkedHashMap keeps
        // the key at its first position.
        activityStackMap.put(getStackKey(url), new WeakReference<>(activity));
    }

    /**
     * 将activity从界面管理中删除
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
     * 获取界面历史栈中，浏览器刷新界面的url
     * @param currentUrl  当前浏览器加载的url
     * @return 当前浏览器加载的url之前最近的一个栈的url
     */
    public String getLastUrlFromStack(String currentUrl) {
        if (ValidateUtil.isEmpty(activityStackMap)) {
            return null;
        }
        // Returns the key just before currentUrl's key. For keys A, B, C and current C it gives B;
        // for current A it gives the empty string; if the current key is not stored, it gives the
        // last key, C. Own-app keys are relative, so the result may not be a full URL.
        String lastUrl = "";
        String currentKey = getStackKey(currentUrl);
        for (Map.Entry<String, WeakReference<Activity>> entry : activityStackMap.entrySet()) {
            if (entry.getKey().equals(currentKey)) {
                break;
            } else {
                lastUrl = entry.getKey();
            }
        }
        return lastUrl;
    }

    /**
     * 将所有的activity全部清空
     */
    public void removeAllActivityFromStack() {
        if (ValidateUtil.isEmpty(activityStackMap)) {
            return;
        }
        // Activities are finished from a copy of the values, so map changes made while finishing
        // do not disturb the loop; the map itself is not cleared.
        List<WeakReference<Activity>> values = new ArrayList<>();
        values.addAll(activityStackMap.values());
        if (ValidateUtil.isEmpty(values)) {
            return;
        }
        for (WeakReference<Activity> activity : values) {
            if (null != activity) {
                if (activity.get() != null) {
                    activity.get().finish();
                }
            }
        }
    }

    /**
     * 浏览器界面返回，结束指定url界面之上的界面，并重新加载该url
     * @param url
     * @return 是否结束
     */
    public boolean popActivityTop(String url) {
        return popActivityTop(url, true);
    }

    /**
     * 浏览器界面返回，结束指定url界面之上的界面
     * @param url  界面重新指定的url
     * @param isNeedRefresh  对于同一个界面，是否需要重新加载url
     * @return 是否结束
     */
    public boolean popActivityTop(String url, boolean isNeedRefresh) {
        String key = getStackKey(url);
        // Returns false when the page is not stored or its Activity has been collected; nothing is
        // finished then.
        if (ValidateUtil.isEmpty(activityStackMap) ||
                activityStackMap.get(key) == null ||
                activityStackMap.get(key).get() == null)
            return false;
        // total starts at the map size, which count cannot exceed, so nothing is collected until
        // the key matches and total becomes its position. With keys A, B, C, D and url B, total
        // becomes 2, so C and D are finished; their map entries are not removed here.
        int count = 0, total = activityStackMap.size();
        List<WeakReference<Activity>> values = new ArrayList<>();
        for (Map.Entry<String, WeakReference<Activity>> entry : activityStackMap.entrySet()) {
            count++;
            if (entry.getKey().equals(key)) {
                total = count;
                WeakReference<Activity> activity = entry.getValue();
                if (activity != null && activity.get() != null) {
                    if (activity.get() instanceof WebActivityTaskDelegate) {
                        WebActivityTaskDelegate delegate = (WebActivityTaskDelegate) activity.get();
                        if (null != delegate.getWebView() && isNeedRefresh) {
                            delegate.setCurrentUrl(url);
                            delegate.getWebView().loadUrl(url);
                        }
                    }
                }
            }

            if (count > total) {
                values.add(entry.getValue());
            }
        }

        for (WeakReference<Activity> activity : values) {
            if (null != activity) {
                if (activity.get() != null) {
                    activity.get().finish();
                }
            }
        }
        return true;
    }

    public interface WebActivityTaskDelegate {
        WebView getWebView();

        void setCurrentUrl(String currentUrl);
    }

    /**
     * URLs that isSelfUrl accepts are keyed by UrlUtil.getRelativeUrl, and all others by the full
     * string.
     */
    private static String getStackKey(String url) {
        if (!ContextUtil.getContext().isSelfUrl(url)) {
            return url;
        }
        return UrlUtil.getRelativeUrl(url);
    }
}
