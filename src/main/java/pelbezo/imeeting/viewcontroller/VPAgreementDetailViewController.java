/*
 * Shows one of six policy pages in a WebView, choosing its title, bundled asset path and online
 * address from the policy type set before initOnCreate runs. The online copy is tried first. The
 * first failure reported by either error callback reloads the bundled asset, and a second failure
 * marks the load as failed. onPageFinished then shows either the page or an error message. A page
 * that ends outside the allowed https host or the asset folder also counts as failed. The screen
 * chrome differs between pad and phone, doExit closes the hosting activity, and destroyWebview
 * releases the WebView.
 */
package pelbezo.imeeting.viewcontroller;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import pelbezo.common.BaseActivity;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.MainActivity;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

public class VPAgreementDetailViewController {
    //服务协议
    public static final int SERVICE = 1;
    //隐私政策
    public static final int PRIVACY = 2;
    //个人信息收集与使用清单
    public static final int PERSONAL_INFO = 3;
    //系统权限申请与使用清单
    public static final int SYSTEM_PERMISSIONS = 4;
    //第三方共享信息清单
    public static final int THIRD_PARTY_SHARED = 5;
    //注销无限宝账号
    public static final int CANCEL_ACCOUNT = 6;
    /**
     * Root of the inflated layout, stored by initOnCreate; every view lookup in this class goes
     * through it.
     */
    View m_View = null;
    /**
     * Created only on phones, and only when the app holds a policy activity.
     */
    CustomActionbar m_actionbar = null;
    private String m_strTitle = "";
    /**
     * Set by the error callbacks and by the URL check, and read in onPageFinished. It is cleared
     * only when a first failure starts the asset fallback.
     */
    private boolean m_loadError = false;
    /**
     * The default 0 matches none of the constants, so setPolicyType must be called before
     * initOnCreate or no title or URLs are chosen.
     */
    private int m_policyType = 0;
    private String m_strPolicyURL = "";
    private String m_strPolicyHTTPURL = "";
    private WebView m_policyHtml;
    private ProgressBar m_progressBar;
    private TextView m_text;
    private Context m_context = null;
    protected int m_activityCloseEnterAnimation;
    protected int m_activityCloseExitAnimation;

    /**
     * Shared by both error callbacks. For example, an online 404 raises it to 1 and loads the
     * asset, and a failure while loading the asset raises it to 2 and sets the error state.
     */
    private int m_nTryCounter = 0;
    /**
     * Host that an https page must have for isAllowedPolicyUrl to accept it, compared without
     * regard to case.
     */
    private String m_strAllowURLHost = "www.agreements.example";
    /**
     * URL prefix of bundled assets, which isAllowedPolicyUrl always accepts.
     */
    private String m_strAllowLocalFile = "file:///android_asset/";

    public VPAgreementDetailViewController(Context context) {
        m_context = context;
    }

    public void initOnCreate(View view) {
        m_View = view;

        if (m_policyType == SERVICE) {
            m_strTitle = "无限宝用户服务协议";
            m_strPolicyURL = "file:///android_asset/agreement.html";
            // The time value in the query makes each request URL distinct, so a cached response to
            // an earlier address does not match.
            m_strPolicyHTTPURL = String.format("https://www.agreements.example/html/agreement.html?t=%d", VPUtils.timeGetTime());

        } else if (m_policyType == PRIVACY) {
            m_strTitle = "无限宝隐私政策";
            m_strPolicyURL = "file:///android_asset/privacy.html";
            m_strPolicyHTTPURL = String.format("https://www.agreements.example/html/privacy.html?t=%d", VPUtils.timeGetTime());
        } else if (m_policyType == PERSONAL_INFO) {
            m_strTitle = "无限宝个人信息收集与使用清单";
            m_strPolicyURL = "file:///android_asset/user_info.html";
            m_strPolicyHTTPURL = String.format("https://www.agreements.example/html/user_info.html?t=%d", VPUtils.timeGetTime());
        } else if (m_policyType == SYSTEM_PERMISSIONS) {
            m_strTitle = "无限宝系统权限申请与使用清单";
            m_strPolicyURL = "file:///android_asset/system.html";
            m_strPolicyHTTPURL = String.format("https://www.agreements.example/html/system.html?t=%d", VPUtils.timeGetTime());
        } else if (m_policyType == THIRD_PARTY_SHARED) {
            m_strTitle = "无限宝第三方共享信息清单";
            m_strPolicyURL = "file:///android_asset/third_party.html";
            m_strPolicyHTTPURL = String.format("https://www.agreements.example/html/third_party.html?t=%d", VPUtils.timeGetTime());
        } else if (m_policyType == CANCEL_ACCOUNT) {
            m_strTitle = "无限宝注销账号";
            m_strPolicyURL = "file:///android_asset/logout.html";
            m_strPolicyHTTPURL = String.format("https://www.agreements.example/html/logout.html?t=%d", VPUtils.timeGetTime());
        }

        // Both setup paths read m_strTitle, so the title must be chosen above before either runs.
        if (VPUtils.isPadDevice()) {
            initForPad();
        } else {
            initForMobile();
        }

        m_policyHtml = m_View.findViewById(R.id.policy_html);
        // Kept hidden until onPageFinished decides whether to show the page or the error text.
        m_policyHtml.setVisibility(View.INVISIBLE);

        WebSettings ws = m_policyHtml.getSettings();
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setDomStorageEnabled(true);
        ws.setJavaScriptEnabled(true);

        m_progressBar = (ProgressBar) m_View.findViewById(R.id.progressBar);
        m_text = (TextView) m_View.findViewById(R.id.load_text);

        //优先加载在线地址，失败时回退到本地文件
        String strURL = m_strPolicyHTTPURL;
        // The online URL is empty only when the type matched none of the branches above.
        if (strURL.length() < 1)
            strURL = m_strPolicyURL;

        m_policyHtml.loadUrl(strURL);
        m_policyHtml.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads each followed link in this same WebView; returning true tells WebView the
                // navigation has been handled.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Runs again for the asset fallback load, so the loading text reappears during the
                // retry.
                m_progressBar.setVisibility(View.VISIBLE);
                m_text.setText("加载中，请稍后...");
                m_text.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);
                m_progressBar.setVisibility(View.GONE);

                // Any page that ends outside the allowed host or the asset folder, for example
                // after a redirect, is treated as a failed load.
                if (!isAllowedPolicyUrl(url))
                    m_loadError = true;

                if (m_loadError == true) {
                    m_text.setText("服务器开小差了...");
                    m_text.setVisibility(View.VISIBLE);
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.VISIBLE);
                    m_text.setVisibility(View.GONE);
                    if (url.contains("msg")) {
                    }
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // WebResourceRequest exists only from API 21. Sub-resource and favicon errors
                // return early, so only a failure of the page itself triggers the fallback.
                if (Build.VERSION.SDK_INT >= 21) {
                    if (!request.isForMainFrame() || request.getUrl().getPath().contains("favicon.ico")) {
                        return;
                    }

                    int code = errorResponse.getStatusCode();

                    // Any status outside 200 to 299 counts as a failure, for example 304 or 500.
                    if ((code < 200) || (code > 299)) {
                        m_nTryCounter++;

                        if (m_nTryCounter == 1) {
                            m_loadError = false;
                            view.loadUrl(m_strPolicyURL);
                        } else {
                            // Hides the progress bar and the text, leaving onPageFinished to show
                            // the error message.
                            m_loadError = true;
                            m_progressBar.setVisibility(View.GONE);
                            m_text.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // Increments the same counter as the HTTP-error callback, so one failure of either
                // kind uses up the single fallback.
                m_nTryCounter++;

                if (m_nTryCounter == 1) {
                    m_loadError = false;
                    view.loadUrl(m_strPolicyURL);
                } else {
                    m_loadError = true;
                    m_progressBar.setVisibility(View.GONE);
                    m_text.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load, and unlike the other error callbacks this path does
                // not start the asset fallback.
                handler.cancel();//证书无效时拒绝加载
            }
        });
    }

    /**
     * Returns false for null and true for any asset URL. Otherwise the scheme must be https and
     * the host must equal the allowed host exactly, so an http address or a subdomain of that host
     * is rejected.
     */
    private boolean isAllowedPolicyUrl(String url) {
        if (url == null)
            return false;
        if (url.startsWith(m_strAllowLocalFile))
            return true;
        Uri uri = Uri.parse(url);
        return "https".equalsIgnoreCase(uri.getScheme())
                && m_strAllowURLHost.equalsIgnoreCase(uri.getHost());
    }

    /**
     * Reads the theme's window animation style, then reads that style's close enter and close exit
     * animation ids, falling back to 0 when missing. Each TypedArray is recycled after use.
     */
    private void initAnim() {
        TypedArray styleTypedArray = m_context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
        int animRid = styleTypedArray.getResourceId(0, 0);
        styleTypedArray.recycle();
        TypedArray typedArray = m_context.getTheme().obtainStyledAttributes(animRid, new int[]{
                android.R.attr.activityCloseEnterAnimation,
                android.R.attr.activityCloseExitAnimation});
        m_activityCloseEnterAnimation = typedArray.getResourceId(0, 0);
        m_activityCloseExitAnimation = typedArray.getResourceId(1, 0);
        typedArray.recycle();

    }

    /**
     * Pad layout: writes the title into the layout's title view and wires the close image to
     * doExit.
     */
    private void initForPad() {
        TextView pElemTitle = (TextView) m_View.findViewById(R.id.policy_text);
        pElemTitle.setText(m_strTitle);

        ImageView pCloseBtn = (ImageView) m_View.findViewById(R.id.policy_closetbtn);
        pCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doExit();
            }
        });

        initAnim();
    }

    /**
     * Builds the action bar on the policy activity held by the app singleton. If that activity is
     * not set, it returns and the screen gets no back control.
     */
    private void initForMobile() {
        BaseActivity activity = iMeetingApp.getInstance().m_pPolicyActivity;
        if (activity == null)
            return;

        m_actionbar = new CustomActionbar(activity,
                MainActivity.class,
                R.id.actionBarContainer,
                3,
                m_strTitle);

        m_actionbar.setActionbar(1);
        m_actionbar.setBackCtrlListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doExit();
            }
        });
    }

    /**
     * Casts the context to Activity, so the controller must be constructed with an Activity.
     * overridePendingTransition is called right after finish so the closing transition is
     * replaced.
     */
    public void doExit() {
        if (VPUtils.isPadDevice()) {
            ((Activity) m_context).finish();
            ((Activity) m_context).overridePendingTransition(BaseActivity.m_activityCloseExitAnimation, BaseActivity.m_activityCloseEnterAnimation);
        } else {
            ((Activity) m_context).finish();
            ((Activity) m_context).overridePendingTransition(R.anim.vp_push_right_out, R.anim.vp_push_right_in);
        }
    }

    /**
     * Setting the field to null after destroy makes a second call do nothing.
     */
    public void destroyWebview() {
        if (m_policyHtml != null) {
            m_policyHtml.destroy();
            m_policyHtml = null;
        }
    }

    /**
     * Takes effect only if called before initOnCreate.
     */
    public void setPolicyType(int policyType) {
        m_policyType = policyType;
    }

    /**
     * initOnCreate replaces this title for all six known policy types.
     */
    public void setTitle(String strTitle) {
        m_strTitle = strTitle;
    }
}
