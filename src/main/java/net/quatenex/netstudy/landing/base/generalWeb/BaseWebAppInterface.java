/*
 * Connects JavaScript running in a WebView to native Android features: navigation, dialogs and
 * toasts, payments, sharing, third-party login, HTTP requests, clipboard, image saving and event
 * tracking. An instance is built with a Context, which many methods cast to Activity or
 * FragmentActivity, and an optional back listener; setWebView must then be called before any
 * bridge method touches mWebView. offer and offerName supply the object and the JavaScript name it
 * is exposed under. Most methods take a JSON string plus the name of a page callback function, and
 * report back by running a script of the form fn(...) in the same WebView. Bridge calls arrive off
 * the UI thread, so view work is often posted to the WebView.
 */
package net.quatenex.netstudy.landing.base.generalWeb;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.quatenex.netstudy.landing.base.constant.Constant;
import net.quatenex.netstudy.landing.base.generalWeb.nav.NavTypeOption;
import net.quatenex.netstudy.landing.base.net.BaseApiUtil;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.utils.DomainUtil;
import net.quatenex.netstudy.landing.base.utils.Observe.GlobalObservable;
import net.quatenex.netstudy.landing.base.utils.Observe.NotifyType;
import net.quatenex.netstudy.landing.base.utils.UmengMockUtil;
import net.quatenex.netstudy.landing.base.utils.WeixinUtil;
import net.quatenex.netstudy.landing.base.utils.image.BitmapUtil;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.base.video.ReviewWatchUtil;
import net.quatenex.netstudy.landing.base.video.VodWatchUtil;
import net.quatenex.netstudy.landing.base.video.audio.AudioDialog;
import net.quatenex.netstudy.landing.base.wxb.PelbezoCallBack;
import net.quatenex.netstudy.landing.base.wxb.PelbezoUtil;
import net.quatenex.netstudy.landing_mobile_app.wxapi.WXPayEntryActivity;
import net.quatenex.netstudy.pay.PayCallBack;
import net.quatenex.netstudy.pay.PayMode;
import net.quatenex.netstudy.pay.PayUtil;
import net.quatenex.netstudy.share.ShareBean;
import net.quatenex.netstudy.share.ShareCallBack;
import net.quatenex.netstudy.share.ShareUtil;
import net.quatenex.netstudy.share.login.LoginResultBean;
import net.quatenex.netstudy.share.login.ThirdLoginCallBack;
import net.quatenex.netstudy.share.login.ThirdLoginUtil;
import net.quatenex.netstudy.tool.log.LogUtil;
import net.quatenex.netstudy.tool.net.retrofit.HttpExceptionHandle;
import net.quatenex.netstudy.tool.net.util.JsonUtil;
import net.quatenex.netstudy.tool.net.util.UrlUtil;
import net.quatenex.netstudy.tool.permission.PermissionUtil;
import net.quatenex.netstudy.tool.uitls.ActivityManager;
import net.quatenex.netstudy.tool.uitls.ContextUtil;
import net.quatenex.netstudy.tool.uitls.FileUtil;
import net.quatenex.netstudy.tool.uitls.NetworkUtil;
import net.quatenex.netstudy.tool.uitls.ThirdAppUtils;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;
import net.quatenex.netstudy.tool.uitls.WebViewUtil;
import net.quatenex.netstudy.web.header.interfaces.IHeaderView;
import net.quatenex.netstudy.web.interfaces.IJsInteractiveOffer;
import net.quatenex.netstudy.web.interfaces.IWebView;
import net.quatenex.netstudy.web.nav.NavUtil;
import net.quatenex.netstudy.web.nav.bean.NavBean;
import net.quatenex.netstudy.web.nav.bean.NavStyleEnum;
import net.quatenex.netstudy.web.utils.WebActivityTaskUtil;
import net.quatenex.netstudy.web.view.GeneralWebView;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseWebAppInterface implements IJsInteractiveOffer {

    /**
     * Used both as a plain Context and, in most bridge methods, cast to Activity, so it has to be
     * the hosting Activity for those calls to work.
     */
    protected Context mContext;
    /**
     * Stays null until setWebView runs; only some methods check it for null first, and the rest
     * would fail before then.
     */
    protected WebView mWebView;
    protected IWebView iWebView;
    /**
     * Each showLoading request in tips adds a weak reference here, so dialogs that are gone can be
     * collected. Entries are never removed, so closeLoading walks every dialog shown so far and
     * skips those already collected or no longer showing.
     */
    protected List<WeakReference<Dialog>> loadingList = new ArrayList<>();
    /**
     * May be null; pageBack then falls back to finishing the Activity.
     */
    private WebPageBackListener webPageBackListener;

    /**
     * Only stores its arguments; the WebView arrives later through setWebView.
     */
    public BaseWebAppInterface(Context context, WebPageBackListener listener){
        this.webPageBackListener=listener;
        this.mContext=context;
    }

    @Override
    public void setWebView(IWebView _iWebView) {
        // Keeps both the wrapper, used for the header view in changeHeader, and the raw WebView
        // that all callbacks are run in.
        this.iWebView=_iWebView;
        this.mWebView=_iWebView.getWebView();
    }

    /**
     * Shows the message as a plain tip and sends nothing back to the page.
     */
    @JavascriptInterface
    public void showToast(String message) {
        ToastUtil.showTip(mContext, message);
    }

    /**
     * Reports a failure to the page callback by passing "fail" and the message as two string
     * arguments, for example fn "cb" and message "bad json" give the script cb("fail","bad json").
     * The message goes between double quotes exactly as given.
     */
    private void onError(String fn, String message) {
        String event = fn + "(\"fail\",\"" + (message) + "\")";
        WebViewUtil.runJavascript(mWebView, event);
    }

    /**
     *相当于页面jsbridge  视频加载
     * @param data
     * @param fn
     */
    @JavascriptInterface
    public void startPelbezo(String data, String fn){
        try {
            // A parse failure here or anywhere below is caught and reported through onError.
            JSONObject jsonObject = JsonUtil.parseJson(data);
            // When operateJson is present, the Context is stored in it under the key "activity" so
            // that PelbezoUtil can reach it; org.json accepts any object for put.
            JSONObject jsonObject1 = jsonObject.optJSONObject("operateJson");
            if(jsonObject1!=null){
                jsonObject1.put("activity", mContext);
            }

            PelbezoUtil.start(jsonObject, new PelbezoCallBack() {
                @Override
                public void run(String code, String msg) {
                    // Whatever code and message PelbezoUtil returns are passed to the page
                    // callback as two quoted strings, in the same shape that onError uses.
                    String event = fn + "(\"" + code + "\",\"" + (msg) + "\")";
                    WebViewUtil.runJavascript(mWebView, event);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            onError(fn, e.getMessage());
        }
    }
    /**            type: 'vod',
     vodTimeId : vodTimeId
     type: 'review'
     */
    @JavascriptInterface
    public void startVideo(String data, String fn){
        // Picks the player from the type field; a type other than vod or review does nothing and
        // does not call fn.
        try {
            JSONObject jsonObject = JsonUtil.parseJson(data);
            String typeStr=jsonObject.optString("type");
            String fileExt=jsonObject.optString("fileExt");
            if ("vod".equals(typeStr)) {
                String timeId=jsonObject.optString("vodTimeId");
                // For vod with fileExt "wrf", the vodTimeId value is handed to startPelbezo as its
                // data argument, which parses it as JSON, so in that case it must be JSON object
                // text.
                if("wrf".equals(fileExt)){
                    startPelbezo(timeId, fn);
                }else{
                    VodWatchUtil.vodWatch(mContext, timeId);
                }
            } else if ("review".equals(typeStr)) {
                // The review player gets the whole raw request string, not just selected fields.
                ReviewWatchUtil.reviewWatch(mContext, data);
            }
        }catch (Exception e){
            onError(fn, e.getMessage());
        }
    }

    /**
     * H5中。
     *
     * type: alert, showInfo, error, confirm, showLoading, closeLoading, showSuccess, toast
     * data: {
     *      showInfo: { msg: 'shworld' },
     *      error: { msg: 'shworld' },
     *      confirm: { title: '提示', msg: 'hello', btnOk: '确定', btnCancel: '取消' },
     *      showLoading: { msg: 'hello' },
     *      closeLoading: {},
     *      showSuccess: { msg: 'shworld' }
     * }
     *
     * 提示框
     * @param data
     * @param fn
     */
    @JavascriptInterface
    public void tips(String data, String fn){
        try {
            JSONObject jsonObject = JsonUtil.parseJson(data);
            String type = jsonObject.optString("type");
            JSONObject jsonData = jsonObject.optJSONObject("data");

            // A missing type or data object ends the call silently, with no callback.
            if (TextUtils.isEmpty(type) || jsonData == null) {
                return;
            }
            String title = jsonData.optString("title");
            String msg = jsonData.optString("msg");
            String btnOk = jsonData.optString("btnOk");
            // Blank button labels fall back to the default OK text, and the cancel label below
            // falls back the same way.
            if (ValidateUtil.isBlank(btnOk)) btnOk = "确定";
            String btnCancel = jsonData.optString("btnCancel");
            if (ValidateUtil.isBlank(btnCancel)) btnCancel = "取消";

            // Types are matched case-insensitively, so "Alert" and "ALERT" both show the alert.
            if (type.equalsIgnoreCase("alert")) {
                ToastUtil.showAlert(mContext, title, msg, btnOk, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewUtil.runJavascript(mWebView, fn + "('ok')");
                    }
                });
            } else if (type.equalsIgnoreCase("showInfo")) {
                ToastUtil.showTip(mContext,msg);
            } else if (type.equalsIgnoreCase("error")) {
                ToastUtil.showFail(mContext,msg);
            } else if (type.equalsIgnoreCase("confirm")) {
                ToastUtil.showConfirm(mContext, title, msg, btnOk, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewUtil.runJavascript(mWebView, fn + "('ok')");
                    }
                }, btnCancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cancel button reports the literal string given here, and page
                        // scripts must compare against it exactly as written.
                        WebViewUtil.runJavascript(mWebView, fn + "('cancle')");
                    }
                });
            } else if (type.equalsIgnoreCase("showLoading")) {
                // Each showLoading keeps its dialog so that a later closeLoading can find it.
                Dialog dialog = ToastUtil.showLoading(mContext, msg);
                loadingList.add(new WeakReference<>(dialog));
            } else if (type.equalsIgnoreCase("closeLoading")) {
                if (!ValidateUtil.isEmpty(loadingList)) {
                    // closeLoading dismisses every loading dialog still showing, not only the
                    // latest one, and skips dismissal while the Activity is finishing.
                    for (WeakReference<Dialog> dialogWeakReference : loadingList) {
                        Dialog dialog = dialogWeakReference.get();
                        if(dialog!=null&&dialog.isShowing()&& !((Activity) mContext).isFinishing()){
                            dialog.dismiss();
                        }
                    }
                }
            } else if (type.equalsIgnoreCase("showSuccess")) {
                ToastUtil.showSuccess(mContext,msg);
            } else if (type.equalsIgnoreCase("toast")) {
                ToastUtil.showTip(mContext,msg);
            }
        } catch (Exception e) {
            onError(fn, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Opens the audio dialog for the given url and title; the show call is posted to the WebView
     * so it runs on the UI thread, and mContext must be a FragmentActivity. Nothing is reported
     * back to the page.
     */
    @JavascriptInterface
    public void startAudio(String action, String url, String title) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                AudioDialog.newInstance().show((FragmentActivity) mContext, title, url);
            }
        });
    }
    /**
     * 支付宝支付
     *
     * @param data
     * @param fn
     */
    @JavascriptInterface
    public void alipay(String data, final String fn) {
        try {
            // Any exception thrown while the payment is being started is reported through onError;
            // outcomes arrive later through the PayCallBack.
            JSONObject jsonObject = JsonUtil.parseJson(data);
            String payInfo =jsonObject.optString("payInfo");
            String canAlipayQr=jsonObject.optString("canAlipayQr");
            // optString turns a JSON boolean true into the text "true", so both true and "true"
            // turn on the installed-app check.
            if("true".equals(canAlipayQr)){//是否是安装支付宝app支付
                if(!ThirdAppUtils.isAliPayInstalled(mContext)){
                    // Without the payment app installed, the page gets status "uninstalled" and no
                    // payment is started.
                    WebViewUtil.runJavascript(mWebView, fn + "({\"status\":\"uninstalled\",\"msg\":\"未安装支付宝app\"})");
                    return;
                }
            }
            // The final argument is null here, whereas wechatPay passes an app-id handler in the
            // same position.
            PayUtil.getInstance((Activity) mContext).pay(PayMode.MODE_ALIPAY, payInfo, new PayCallBack() {
                @Override
                public void paySuccess(String url) {
                    try {
                        // The success URL is URL-encoded before it is placed between single quotes
                        // in the script, so characters such as spaces or quotes are escaped; for
                        // example "a b" becomes "a+b". If encoding throws, the page gets no
                        // callback.
                        url = URLEncoder.encode(url, "utf-8");
                        WebViewUtil.runJavascript(mWebView, fn + "({\"status\":\"success\",\"msg\":'" + url + "'})");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void payFail(String status, String json) {
                    // On failure, the status and the raw json text from PayUtil are passed to the
                    // page inside double quotes.
                    WebViewUtil.runJavascript(mWebView, fn + "({\"status\":\"" + status + "\",\"msg\":\"" + json + "\"})");
                }
            },null);
        } catch (Exception e) {
            onError(fn, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 微信支付
     *
     * @param data
     * @param fn
     */
    @JavascriptInterface
    public void wechatPay(String data, String fn) {
        try {
            JSONObject jsonObject = JsonUtil.parseJson(data);
            String payInfo = jsonObject.optString("payInfo");
            // Same flow as alipay, but with no installed-app check before paying.
            PayUtil.getInstance((Activity) mContext).pay(PayMode.MODE_WXPAY, payInfo, new PayCallBack() {
                @Override
                public void paySuccess(String s) {
                    // A success toast is shown natively before the page callback runs.
                    ToastUtil.showToast(mContext, "微信支付成功");
                    WebViewUtil.runJavascript(mWebView, fn + "({\"status\":\"success\",\"msg\":\"" + s + "\"})");
                }

                @Override
                public void payFail(String s, String s1) {
                    WebViewUtil.runJavascript(mWebView, fn + "({\"status\":\"" + s + "\",\"msg\":\"" + s1 + "\"})");
                }
            }, appId -> WXPayEntryActivity.appId = appId);
        } catch (Exception e) {
            onError(fn, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 数据刷新通知
     *
     * @param dataJsonStr
     * @param fn
     */
    @JavascriptInterface
    public void notifyRefresh(String dataJsonStr, String fn) {
        LogUtil.debug(">>>>>>notifyRefresh dataJsonStr=" + dataJsonStr);
        try {
            JSONObject data = JsonUtil.parseJson(dataJsonStr);
            // If codes is missing, this is null and the loop throws, which leads to onError; a
            // successful run never calls fn.
            JSONArray codes = data.optJSONArray("codes");
            for (int i = 0; i < codes.length(); i++) {
                // "all" resets Constant.GlobalRequestId to the current time and stops the loop, so
                // codes after it are skipped: ["order","all","course"] notifies order only. get
                // returns an Object, so only string entries can match.
                if ("all".equals(codes.get(i))) {
                    Constant.GlobalRequestId = System.currentTimeMillis();
                    break;
                }
                if ("order".equals(codes.get(i))) {
                    GlobalObservable.getInstance().onNewMessage(NotifyType.NOTIFY_ORDER);
                } else if ("course".equals(codes.get(i))) {
                    GlobalObservable.getInstance().onNewMessage(NotifyType.NOTIFY_COURSE);
                } else if ("userInfo".equals(codes.get(i))) {
                    GlobalObservable.getInstance().onNewMessage(NotifyType.NOTIFY_USERINFO);
                }else if ("exam".equals(codes.get(i))) {
                    GlobalObservable.getInstance().onNewMessage(NotifyType.NOTIFY_EXAM);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            onError(fn, e.getMessage());
        }
    }

    /**
     * 打开新页面: url :表示要访问的页面地址
     * target:_self, _new, _openBrowser, _selfNoHistory, _newParam
     * _selfNoHistory:原窗口打开新页面,不保留现有页面历史
     *
     * @param data
     * @param fn
     */
    @JavascriptInterface
    public void openPage(final String data, String fn) {
        try {
            // Only the JSON parse is covered by this try; exceptions inside the posted Runnable
            // are not caught here.
            final JSONObject dataJson = JsonUtil.parseJson(data);
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    String url = dataJson.optString("url");
                    String target = dataJson.optString("target");
                    // showNav defaults to true when it is absent.
                    boolean showNav = dataJson.optBoolean("showNav", true);
                    if (ValidateUtil.isBlank(url)) {
                        ToastUtil.showError(mContext, "url为空");
                        return;
                    }

                    url = DomainUtil.getPage(url);

                    // Navigation settings are looked up by the page's relative URL; when there is
                    // no match, a default that routes to the general web page is built.
                    NavBean navBean = NavUtil.getNavBean(UrlUtil.getRelativeUrl(url));
                    if (navBean == null) {
                        navBean = new NavBean();
                        navBean.setNavStyle(NavStyleEnum.NORMAL);
                        // Nav type values are bit flags combined with OR, so one int can carry
                        // several options such as back plus title.
                        navBean.setNavType(NavTypeOption.PHONE_BACK.getValue()|NavTypeOption.PHONE_TITLE.getValue());
                        navBean.setRoutePath("/landingBase/generalWeb");
                        // With the nav bar hidden, the page gets no status view; otherwise back,
                        // title and the need-login flag are set.
                        if (!showNav) {
                            navBean.setNavStyle(NavStyleEnum.NONE);
                            navBean.setNavType(NavTypeOption.PHONE_NO_STATUS_VIEW.getValue());
                            navBean.setNotifyType(NotifyType.NOTIFY_NONE.getNotifyType());
                        }else {
                            navBean.setNavStyle(NavStyleEnum.NORMAL);
                            navBean.setNavType(NavTypeOption.PHONE_BACK.getValue()|NavTypeOption.PHONE_TITLE.getValue()|NavTypeOption.PHONE_NEED_LOGIN.getValue());
                            navBean.setNotifyType(NotifyType.NOTIFY_NONE.getNotifyType());
                        }
                    }else {
                        // An existing configuration is only changed when the nav bar is to be
                        // hidden; with showNav true it is used as found.
                        if (!showNav) {
                            navBean.setNavStyle(NavStyleEnum.NONE);
                            navBean.setNavType(NavTypeOption.PHONE_NO_STATUS_VIEW.getValue());
                            navBean.setNotifyType(NotifyType.NOTIFY_NONE.getNotifyType());
                        }
                    }

                    ((GeneralWebView) mWebView).setClearHistory(false);
                    // The clear-history flag is reset to false before dispatch, so only
                    // _selfNoHistory leaves it set. mWebView must be a GeneralWebView, or the cast
                    // throws inside this Runnable.
                    if ("_self".equals(target)) {
                        // _self replaces the current page in this WebView and sends the headers
                        // from WebHttpHeader.
                        mWebView.loadUrl(url, WebHttpHeader.getHeader());
                    } else if ("_new".equals(target)) {
                        // _new stores the caller's fn on the nav settings, so the new page carries
                        // the callback name.
                        navBean.setCallback(fn);
                        RoutePageUtil.navPage((Activity) mContext, navBean, url,null);
                    } else if ("_openBrowser".equals(target)) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // The browser is only launched if some Activity can handle the VIEW
                        // intent; otherwise a toast is shown.
                        if (mContext.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                            mContext.startActivity(intent);
                        } else {
                            ToastUtil.showToast(mContext,"未安装浏览器");
                        }
                    } else if ("_selfNoHistory".equals(target)) {
                        ((GeneralWebView) mWebView).getHeaderView().changeVisible(showNav);
                        // _selfNoHistory updates the header, loads in place, then sets the clear
                        // flag and clears the existing back stack, so the user cannot go back to
                        // earlier pages.
                        mWebView.loadUrl(url, WebHttpHeader.getHeader());
                        ((GeneralWebView) mWebView).setClearHistory(true);
                        mWebView.clearHistory();
                    } else if ("_newParam".equals(target)) {//直接跳转原生界面
                        // _newParam copies the params object into a map with its values in their
                        // org.json types, so a nested object stays a JSONObject, and opens a
                        // native screen through navLocal without using the url.
                        HashMap<String, Object> params = new HashMap<>();
                        JSONObject p = dataJson.optJSONObject("params");
                        if(p!=null){
                            Iterator<String> iterator = p.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                Object value = p.opt(key);
                                params.put(key, value);
                            }
                        }
                        RoutePageUtil.navLocal(navBean,params);
                    } else {
                        // Any other target, including an empty one, opens the page as a new screen
                        // and then finishes the current Activity, so the new page replaces it.
                        RoutePageUtil.navPage((Activity) mContext, navBean, url,null);
                        ((Activity) mContext).finish();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            onError(fn, e.getMessage());
        }
    }

    /**
     * 关闭当前页面回到上一个页面
     *
     * @param data
     */
    @JavascriptInterface
    public void closePage(final String data) {
        // Runs on the UI thread because it finishes the Activity.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // actionNum on the application context is decremented once for each page closed
                // this way.
                ContextUtil.getContext().actionNum--;
                // The raw data string is returned to the previous screen as the "data" extra, with
                // result code 7, and the caller's onActivityResult receives it.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("data", data);
                intent.putExtras(bundle);
                ((Activity) mContext).setResult(7, intent);
                ((Activity) mContext).finish();
            }
        });
    }

    /**
     * 关闭当前页面回到上一个页面
     *
     */
    @JavascriptInterface
    public void closePage(int currentActivityIndex) {
        // Index 0 finishes the current Activity; any other index asks ActivityManager to remove
        // the Activity stored at that position.
        if(mWebView==null)
            return;
        if(currentActivityIndex==0){
            ((Activity) mContext).finish();
        }else{
            ActivityManager.getInstance().removeActivity(currentActivityIndex);
        }
    }
    /**
     * 获取网络类型
     *
     * @param fn
     */
    @JavascriptInterface
    public void getNetworkType(final String fn) {
        // The network type is read and returned as fn('type') on the UI thread.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                String type = NetworkUtil.getNetworkType(mContext);
                WebViewUtil.runJavascript(mWebView, fn + "('" + type + "')");
            }
        });
    }
    /**
     * 埋点采集
     *
     * @param data
     */
    @JavascriptInterface
    public void saveClickEvent(String data) throws JSONException {
        // clickId becomes the event id and clickName becomes an attribute, tagged with source
        // "h5". Malformed JSON throws JSONException out of the bridge call instead of reaching a
        // callback.
        if(mWebView==null)
            return;
        Map<String, Object> map = new HashMap<String, Object>();
        JSONObject jsonObject = JsonUtil.parseJson(data);
        String code = jsonObject.optString("clickId");
        String logName = jsonObject.optString("clickName");
        map.put("source", "h5");
        map.put("clickName", logName);
        UmengMockUtil.eventUpload(mContext, code, map);
    }

    /**
     * 调起小程序
     *
     * @param data
     */
    @JavascriptInterface
    public void openXCX(String data) throws JSONException {
        // Blank data, missing WeChat or a blank path all end without a callback; only the
        // missing-app case shows a toast.
        if(mWebView==null)
            return;
        if (!ValidateUtil.isBlank(data)) {
            //判断是否安装微信，有的话打开相应后台的小程序
            if (ThirdAppUtils.isWeixinAvilible(mContext)) {
                JSONObject jsonObject = JsonUtil.parseJson(data);
                String miniProgramPath = jsonObject.optString("path");
                if (!ValidateUtil.isBlank(miniProgramPath)) {
                    WeixinUtil.openMiniProgram(miniProgramPath, mContext);
                }
            }else {
                ToastUtil.showToast(mContext, "请安装微信并登录后再次尝试");
            }
        }
    }

    /**
     * Clears every activity tracked by WebActivityTaskUtil; it does nothing while the WebView has
     * not been set.
     */
    @JavascriptInterface
    public void closeAllWebPage() {
        if(mWebView==null)
           return;
        WebActivityTaskUtil.getInstance().removeAllActivityFromStack();
    }

    /**
     * Same effect as the no-argument overload; the argument is accepted so pages can call it with
     * a value.
     */
    @JavascriptInterface
    public void closeAllWebPage(String data) {
        if(mWebView==null)
           return;
        WebActivityTaskUtil.getInstance().removeAllActivityFromStack();
    }


    @JavascriptInterface
    public void startLoading() {

    }

    @JavascriptInterface
    public void stopLoading() {

    }

    /**
     * GET, POST_FORM, POST_JSON, 默认POST_JSON
     * $.ajax({
     * url: url,
     * type: type,
     * data: _data,   //转发时，走post为字符串类型
     * ...
     * });
     *
     * @param data
     * @param fn
     */
    @JavascriptInterface
    public void ajax(String data, String fn) {
        try {
            // Only a parse failure or an error while building the request reaches the outer catch;
            // network results and errors come through the Observer below.
            JSONObject jsonObject = JsonUtil.parseJson(data);
            String url = jsonObject.optString("url");
            String type = jsonObject.optString("type");
            Observable<ResponseBody> observable;
            // Type matching is case-sensitive, and any value other than GET or POST_FORM,
            // including an empty one, is sent as a JSON POST.
            if (type.equals("GET")) {
                observable = BaseApiUtil.getBaseService().requestByGet(url);
            } else if (type.equals("POST_FORM")) {
                JSONObject json = jsonObject.optJSONObject("data");
                Map<String, String> map = new HashMap<>();
                if(json!=null){
                    Iterator<String> iterator = json.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // Form values go through optString, so numbers and booleans are sent as
                        // text; for example 5 becomes "5".
                        map.put(key, json.optString(key));
                    }
                }
                observable = BaseApiUtil.getBaseService().requestByForm(url, map);
            } else {
                // optString returns the JSON text of a nested object, so data may be an object or
                // a string and is sent as the request body either way.
                String requestString = jsonObject.optString("data");
                LogUtil.debug(">>>POST", requestString);
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestString);
                observable = BaseApiUtil.getBaseService().requestByJSON(url, body);
            }
            // The request runs on the IO scheduler and its result is delivered on the main thread,
            // where the WebView script is run.
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(ResponseBody body) {
                            try {
                                // The body is Base64-encoded without line breaks so it fits in one
                                // single-quoted JS string; the page has to decode it, for example
                                // "hi" arrives as 'aGk='.
                                String result= Base64.encodeToString(body.bytes(),Base64.NO_WRAP);
                                String event = fn + "('" + result+ "')";
                                WebViewUtil.runJavascript(mWebView, event);
                            } catch (IOException e) {
                                e.printStackTrace();
                                // This call resolves to the Observer's own onError(Throwable)
                                // below, not to the outer two-argument onError, so the page gets
                                // the error JSON.
                                onError(e);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            String ret = null;
                            if (e instanceof HttpExceptionHandle.ServerException) {
                                // A server error's data is passed to fn as a raw JavaScript
                                // expression, not as a quoted string.
                                ret = fn + "(" + ((HttpExceptionHandle.ServerException) e).data + ")";
                                LogUtil.error(">>>", ret);
                            } else {
                                // Other failures become a {code, msg} object from
                                // HttpExceptionHandle.
                                HttpExceptionHandle.ResponeException exception = HttpExceptionHandle.handleException(e);
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("code", exception.code);
                                    json.put("msg", exception.message);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                                ret = fn + "(" + json.toString() + ")";
                            }
                            WebViewUtil.runJavascript(mWebView, ret);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            onError(fn, e.getMessage());
        }
    }

    /**
     * linkName: 标签名称
     * linkUrl: 链接地址
     * linkNum# 标签值
     *
     * @param data
     * @param fn
     */
    @JavascriptInterface
    public void changeHeader(String data, String fn) {
        try {
            // With no header view, the call ends without any callback.
            if (iWebView.getHeaderView() == null) {
                return;
            }
            final IHeaderView headerView = iWebView.getHeaderView();
            JSONObject jsonObject = JsonUtil.parseJson(data);
            final String action = jsonObject.optString("action");
            final String dataJsonStr = jsonObject.optString("data");
            // Header changes are posted to the UI thread; a failure inside the Runnable is only
            // logged and fn is never called.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // linkName and linkUrl expect data to be a JSON array text, while "link"
                    // expects an object holding the three arrays; an unknown action does nothing.
                    if ("linkName".equals(action)) {
                        try {
                            headerView.changeLinkName(JsonUtil.parseJsonArray(dataJsonStr));
                        } catch (Exception e) {
                            LogUtil.error(e);
                        }
                    } else if ("linkUrl".equals(action)) {
                        try {
                            headerView.changeLinkUrl(JsonUtil.parseJsonArray(dataJsonStr));
                        } catch (Exception e) {
                            LogUtil.error(e);
                        }
                    } else if ("link".equals(action)) {
                        try {
                            JSONObject jsonObject = JsonUtil.parseJson(dataJsonStr);
                            // A missing array is passed on as null, because optJSONArray returns
                            // null when the key is absent.
                            headerView.changeLinkUrl(jsonObject.optJSONArray("linkUrl"));
                            headerView.changeLinkNum(jsonObject.optJSONArray("linkNum"));
                            headerView.changeLinkName(jsonObject.optJSONArray("linkName"));
                        } catch (Exception e) {
                            LogUtil.error(e);
                        }
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            onError(fn, e.getMessage());
        }
    }

    /**
     * The registered listener takes precedence; without one the Activity is finished, provided the
     * WebView has been set. No callback is made.
     */
    @JavascriptInterface
    public void pageBack(final String data,String fn) {
        if (webPageBackListener != null) {
            webPageBackListener.onPageBack();
        } else if (mWebView != null) {
            ((Activity) mContext).finish();
        }
    }

    /**
     * Returns script text that declares the globals domain and isApp; the page must evaluate it. A
     * domain of "x" gives "var domain = 'x';var isApp = true;".
     */
    @JavascriptInterface
    public String attachJs() {
        String js = "var domain = '" + ContextUtil.getContext().getDomain() + "';";
        js+="var isApp = true;";
        return js;
    }

    /**
     * Puts the text on the system clipboard through the application context, so it does not depend
     * on the Activity.
     */
    @JavascriptInterface
    public void clipboard(String text) {
        if(Build.VERSION.SDK_INT >= 11) {
            ClipboardManager clipboard = (ClipboardManager) ContextUtil.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        }
    }

    /**
     * Replaces the current page with the bundled asset 404.html and shows an alert reading
     * status_description, for example "500_timeout".
     */
    @JavascriptInterface
    public void loadError(String status, String description) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("file:///android_asset/404.html");
                ToastUtil.showAlert(mContext, "错误提示", status + "_" + description);
            }
        });
    }

    /**
     * A blank URL or the literal text "undefined" is stored as null alongside the HTML through
     * WebViewUtil.setContent.
     */
    @JavascriptInterface
    public void getHtmlContent(String htmlStr, String url) {
        if(ValidateUtil.isBlank(url)||url.equals("undefined")){
            url=null;
        }
        WebViewUtil.setContent(htmlStr,url);
    }

    @JavascriptInterface
    public void login(String url,String params, final String fn) {

    }

    @JavascriptInterface
    public void logout() {

    }

    /**
     * Exceptions thrown while starting the login are only logged, so fn is never called in that
     * case.
     */
    @JavascriptInterface
    public void qqLogin(final String fn) {
        try{
            ThirdLoginUtil.thirdLogin((Activity)mContext, SHARE_MEDIA.QQ, new ThirdLoginCallBack() {
                @Override
                public void onResult(String platform, LoginResultBean result) {
                    // JSONObject.quote makes the uid a valid JS string literal, so abc becomes
                    // "abc"; error and cancel pass fixed strings instead.
                    String valuePair = result.getUid();
                    // The trailing void(0) keeps the javascript: URL from replacing the page
                    // content.
                    String event = "javascript:" + fn + "(" + JSONObject.quote(valuePair) + ");void(0);";
                    mWebView.loadUrl(event);
                }
                @Override
                public void onError(String platform, String message) {
                    String event = "javascript:" + fn + "('error');void(0);";
                    mWebView.loadUrl(event);
                }
                @Override
                public void onCancel(String platform) {
                    String event = "javascript:" + fn + "('cancel');void(0);";
                    mWebView.loadUrl(event);
                }
            });

        }catch (Exception e){
            LogUtil.error(e.getMessage());
        }
    }

    /**
     * 重新加载当前页面
     */
    @JavascriptInterface
    public void toReload() {
        // The reload is posted so it runs on the UI thread.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.reload();
            }
        });
    }

    /**
     * 打开分享面板
     * {title,content,imageUrl,url}
     */
    @JavascriptInterface
    public void share(String platform,String shareJsonString, String fn) {
        // JavaScript picks between the share overloads by argument count. This one opens the share
        // panel; a parse failure returns silently, and the callbacks report nothing back to the
        // page.
        JSONObject jsonObject=null;
        try {
            jsonObject= JsonUtil.parseJson(shareJsonString);
        } catch (JSONException e) {
            return;
        }
        ShareBean shareBean=new ShareBean();
        shareBean.setTitle(jsonObject.optString("title"));
        shareBean.setContent(jsonObject.optString("content"));
        // imageUrl is stored as the thumbnail.
        shareBean.setThumb(jsonObject.optString("imageUrl"));
        shareBean.setUrl(jsonObject.optString("url"));
        ShareUtil.openShare((Activity) mContext,shareBean,new ShareCallBack() {
            @Override
            public void onCancel(String media) {
            }

            @Override
            public void onError(String media, String message) {
            }

            @Override
            public void onResult(String media) {
            }
        });
    }
    /**
     * 分享
     * {title,content,imageUrl,url}
     */
    @JavascriptInterface
    public void share(String data, final String fn) {
        // A parse failure ends the call without any callback.
        JSONObject jsonObject=null;
        try {
            jsonObject= JsonUtil.parseJson(data);
        } catch (JSONException e) {
            return;
        }
        final ShareBean shareBean=new ShareBean();
        shareBean.setTitle(jsonObject.optString("title"));
        shareBean.setContent(jsonObject.optString("content"));
        shareBean.setThumb(jsonObject.optString("imageUrl"));
        shareBean.setUrl(jsonObject.optString("url"));
        // shareMedia defaults to 0 when absent; a negative value makes the page receive
        // {"status":"update"} and no share is attempted.
        final int shareMedia=jsonObject.optInt("shareMedia");
        if(shareMedia<0){
            JSONObject canUpdateJson=new JSONObject();
            try {
                canUpdateJson.put("status", "update");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String event = "javascript:"+fn+"("+canUpdateJson+");void(0);";
            mWebView.post(() -> mWebView.loadUrl(event));
            return;
        }
        // A blank imageUrl only shows a toast; fn is not called.
        if(ValidateUtil.isBlank(shareBean.getThumb())) {
            ToastUtil.showToast(mContext,"图片地址不能为空，分享失败");
        }else{
              ShareUtil.shareMessage((Activity) mContext,shareBean,new ShareCallBack() {
                  @Override
                  public void onResult(String platform) {
                      JSONObject jsonObject = new JSONObject();
                      try {
                          jsonObject.put("status", "success");
                      } catch (JSONException e) {
                          e.printStackTrace();
                      }
                      String event = "javascript:"+fn+"("+jsonObject+");void(0);";
                      mWebView.loadUrl(event);
                  }

                  @Override
                  public void onError(String platform, String message) {
                      JSONObject jsonObject = new JSONObject();
                      try {
                          jsonObject.put("message", message);
                          jsonObject.put("status", "error");
                          // When the share fails and the target app is not installed, the status
                          // and message are overwritten with "uninstalled", so the page can tell
                          // the two cases apart.
                          if(!ThirdAppUtils.isShareAppAvilible(shareMedia,mContext)){
                              jsonObject.put("message", "请安装客户端");
                              jsonObject.put("status", "uninstalled");
                          }
                      } catch (JSONException e) {
                          e.printStackTrace();
                      }
                      String event = "javascript:"+fn+"("+jsonObject+");void(0);";
                      mWebView.loadUrl(event);
                  }

                  @Override
                  public void onCancel(String platform) {
                      JSONObject jsonObject = new JSONObject();
                      try {
                          jsonObject.put("status", "cancel");
                      } catch (JSONException e) {
                          e.printStackTrace();
                      }
                      String event = "javascript:"+fn+"("+jsonObject+");void(0);";
                      mWebView.loadUrl(event);
                  }
              },shareMedia);
        }

    }

    @JavascriptInterface
    public void qqJoinGroup(String string,String key,final String fn) {
        // The key is added to the end of an already-encoded URL inside the deep link. fn gets true
        // if startActivity returned normally and false if it threw, for example when no app
        // handles the link.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"+key));
                String jsonObject="false";
                try {
                    mContext.startActivity(intent);
                    jsonObject="true";
                } catch (Exception e) {
                }
                String event = "javascript:"+fn+"("+jsonObject+");void(0);";
                mWebView.loadUrl(event);
            }
        });
    }
    /**
     * ACTION_DIAL only opens the dialer with the number filled in. The intent is started on the
     * bridge thread, and the true or false result is posted back.
     */
    @JavascriptInterface
    public void telCall(final String phone,String fn) {
        String jsonObject="false";
        try{
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone));
            mContext.startActivity(intent);
            jsonObject="true";
        }catch (Exception e){
        }
        String event = "javascript:"+fn+"("+jsonObject+");void(0);";
        mWebView.post(() -> mWebView.loadUrl(event));
    }
    /**
     * Runs only after the storage permission result is "ok"; other results never call fn.
     */
    @JavascriptInterface
    public void savePic(String url,String name,final String fn) {
        PermissionUtil.storagePermission((Activity) mContext, (content, object) -> {
            if("ok".equals(content)){
                String jsonObject="true";
                try{
                    // The file name from the page is joined under the app's h5/pic folder, and
                    // isInsideDir rejects names that escape it, such as "../a.png".
                    String picDir= FileUtil.getBaseDir()+"/h5/pic";
                    String filePath= picDir+"/"+name;
                    if(!isInsideDir(picDir,filePath)){
                        throw new SecurityException("invalid file name");
                    }
                    // An existing file is not downloaded again; a toast is shown and the page
                    // still gets true.
                    if(!FileUtil.isExists(filePath)){
                        downloadFile(url,filePath);
                        // downloadFile does not rethrow save errors, so existence is checked again
                        // to detect a failed save.
                        if(!FileUtil.isExists(filePath)){
                            throw new IOException("save failed");
                        }
                    }else{
                        // 已存在时提示失败不影响回调结果
                        try{
                            ToastUtil.showToast(mContext,"图片已保存到"+filePath);
                        }catch (Exception e){
                            ToastUtil.showToast(mContext,"图片保存失败,请重试");
                        }
                    }
                }catch (SecurityException e){
                    jsonObject="false";
                    ToastUtil.showToast(mContext,"图片保存失败,请重试");
                }catch (Exception e){
                    jsonObject="false";
                    ToastUtil.showToast(mContext,"图片保存失败,请重试");
                }
                String event = "javascript:"+fn+"("+jsonObject+");void(0);";
                mWebView.loadUrl(event);
            }
        });
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the check. Requiring the separator
     * keeps a sibling such as /b/pic2 from matching /b/pic, and a path equal to the folder itself
     * returns false; for example, folder /b/h5/pic with name "../a" resolves to /b/h5/a and is
     * rejected.
     */
    private static boolean isInsideDir(String dir, String path) throws IOException {
        String base = new File(dir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        return target.startsWith(base + File.separator);
    }

    /**
     * Shows the two strings joined together as a tip, then calls fn with no arguments.
     */
    @JavascriptInterface
    public void test(String string,String key,final String fn) {
        ToastUtil.showTip(mContext,string+key);
        final String javascript="javascript:"+fn+"();void(0);";
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(javascript);
            }
        });
    }

    /**
     * 下载文件
     * @param remotePath
     * @param saveFilePath
     */
    public void downloadFile(String remotePath,String saveFilePath){
        // The bitmap is loaded and saved within this call; on a save IOException the partial file
        // is deleted and nothing is thrown, so callers check for the file afterwards.
        Bitmap bitmap= BitmapUtil.loadBitmap(mContext,remotePath);
        try {
            FileUtil.saveBitmap(bitmap,saveFilePath);
            ToastUtil.showToast(mContext,"图片已保存到"+saveFilePath);
            //上面是保存了图片，但是图片还没有被加入系统相册中，
            // 发送广播给系统，通知系统去加载刚刚保存的图片，
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(new File(saveFilePath)));
            // The media-scanner broadcast asks the system to index the new file so that it shows
            // up in the gallery.
            mContext.sendBroadcast(intent);
        } catch (IOException e) {
            e.printStackTrace();
            FileUtil.deleteFile(saveFilePath);
        }
    }
    /**
     * Returns this object for registration as the JavaScript interface.
     */
    @Override
    public Object offer() {
        return this;
    }

    /**
     * Page scripts reach the methods under this name, for example ldkt_message.showToast("hi").
     */
    @Override
    public String offerName() {
        return "ldkt_message";
    }
}
