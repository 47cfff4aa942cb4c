/*
 * Shows a web page with an optional native header, configured either from routing extras or from a
 * deep-link URI that rewrites the url and nav settings. initView parses the intent, registers the
 * activity in WebActivityTaskUtil under its url, builds the header and listens for login
 * refreshes. loadData builds the GeneralWeb view on first use and reloads the url on later calls.
 * The back key walks web history before finishing. File-chooser requests from the page are held in
 * mUploadMessage and answered in onActivityResult, with request code 1119 sending a single Uri and
 * 1120 a Uri array.
 */
package net.quatenex.netstudy.landing.base.generalWeb;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.immersionbar.ImmersionBar;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jyt.tool.utils.FileUtils;
import com.selmelia.jyt.tool.utils.PermissionManager;
import com.selmelia.jyt.tool.utils.ReceiverUtils;
import com.selmelia.jyt.tool.utils.popupwindow.PopupWindowUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.landing.base.R;
import net.quatenex.netstudy.landing.base.R2;
import net.quatenex.netstudy.landing.base.generalWeb.nav.AndroidBug5497Workaround;
import net.quatenex.netstudy.landing.base.generalWeb.nav.NavTypeOption;
import net.quatenex.netstudy.landing.base.mvp.BaseActivity;
import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.utils.DomainUtil;
import net.quatenex.netstudy.landing.base.utils.Observe.NotifyType;
import net.quatenex.netstudy.landing.base.utils.UrlUtil;
import net.quatenex.netstudy.landing.base.utils.nav.PageUtil;
import net.quatenex.netstudy.tool.log.LogUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;
import net.quatenex.netstudy.web.GeneralWeb;
import net.quatenex.netstudy.web.nav.bean.NavStyleEnum;
import net.quatenex.netstudy.web.utils.WebActivityTaskUtil;
import net.quatenex.netstudy.web.view.GeneralWebView;

/**
 * 通用web跳转activity
 */
@Route(path = "/landingBase/generalWeb")
public class GeneralWebViewActivity extends BaseActivity implements WebActivityTaskUtil.WebActivityTaskDelegate, WebPageBackListener, GeneralWebView.WebViewCallback {

    /**
     * The pending file-chooser callback. It is raw because it holds either a ValueCallback<Uri> or
     * a ValueCallback<Uri[]>, and the request code decides which value shape it gets. Only one is
     * kept, and storing a new one first answers the old one with null.
     */
    protected ValueCallback mUploadMessage;
    /**
     * The file Uri handed to the camera. onActivityResult reads it back when the result carries no
     * data Uri.
     */
    protected Uri cameraResult;
    @Autowired
    String url;
    @Autowired
    String backUrl;
    @BindView(R2.id.container)
    LinearLayout container;
    @Autowired
    String navTitle;
    /**
     * Bit flags from NavTypeOption, tested with & throughout the class.
     */
    @Autowired
    long navType;
    @Autowired
    int notifyType;
    @Autowired
    int navStyle;
    @Autowired
    String[] linkName;
    @Autowired
    String[] linkUrl;

    private BroadcastReceiver loginRefresh;

    private GeneralWeb generalWeb;
    private WebHeaderView webHeaderView;

    @Override
    protected ImmersionBar initImmersionBar() {
        // A masked result of zero means the PHONE_NO_STATUS_VIEW bit is clear, so the status bar
        // gets a white background and the content fits below it. Otherwise the bar is transparent
        // and the content does not fit system windows.
        if ((navType&NavTypeOption.PHONE_NO_STATUS_VIEW.getValue())<=0) {
            immersionBar = ImmersionBar.with(this)
                    .statusBarColor(R.color.ldkt_common_white)  //状态栏颜色
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(true);
        }else {
            immersionBar = ImmersionBar.with(this)
                    .transparentStatusBar()  //透明状态栏，不写默认透明色
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(false);
        }
        return immersionBar;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
       return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    @Override
    protected NotifyType initNotifyType() {
        return NotifyType.fromValue(notifyType);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ldkt_common_activity_general_web;
    }

    @Override
    protected void initView() {
        // dealIntent must run first because it may rewrite url, which is the key used for the task
        // stack.
        dealIntent(getIntent());
        WebActivityTaskUtil.getInstance().putActivityToStack(url, this);

        createHeader();
        initReceiver();
        AndroidBug5497Workaround.assistActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The old url key is removed before dealIntent can change url, and the activity is then
        // re-registered under the possibly new url.
        WebActivityTaskUtil.getInstance().removeActivityFromStack(url);
        dealIntent(intent);
        WebActivityTaskUtil.getInstance().putActivityToStack(url, this);
    }

    private void initReceiver() {
        loginRefresh = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                // The receiver only reloads once a web view exists; if it called loadData before
                // the first load, it would build the view early.
                if(null != generalWeb) {
                    loadData();
                }
            }
        };
        ReceiverUtils.registerReceiver(this, loginRefresh, "net.quatenex.netstudy.landing.base_login_refresh");
    }

    private void dealIntent(Intent intent) {
        if (null == intent) {
            return;
        }

        // setIntent keeps getIntent() in step with the intent being handled, including intents
        // from onNewIntent.
        setIntent(intent);
        Uri uri = intent.getData();
        LogUtil.debug("intent.getData--" + uri);
        if (uri == null) {
            LogUtil.debug("uri为空");
            return;
        }
        String scheme = uri.getScheme();
        // Only this scheme and host trigger a rewrite. Any other data URI leaves url and the nav
        // fields as set from the extras.
        if ("landingktkctj".equals(scheme) && "kctj".equals(uri.getHost())) {
            String showNav = UrlUtil.getParamByKey("showNav", uri.toString());
            String toProtocol = UrlUtil.getParamByKey("protocol", uri.toString());
            if (ValidateUtil.isBlank(toProtocol)) {
                toProtocol = "https";
            }
            // With no protocol parameter, toProtocol is "https", so the domain is built for https
            // and followed by the URI path, "?" and the query parameters. The equals check is
            // case-sensitive, so "HTTPS" selects the non-https domain.
            url = UrlUtil.getDomainWithParam(DomainUtil.getDomain(), toProtocol.equals("https")) + uri.getPath()+ "?" + UrlUtil.getParamsString(uri.toString());
            LogUtil.debug("无限宝访问url" + url);
            // Only the exact value "true" shows a back button and title in the normal style. Any
            // other value hides the nav and sets PHONE_NO_STATUS_VIEW, which initImmersionBar
            // turns into a transparent status bar.
            if (!ValidateUtil.isBlank(showNav) && showNav.equals("true")) {
                navType = NavTypeOption.PHONE_BACK.getValue() | NavTypeOption.PHONE_TITLE.getValue();
                navStyle = NavStyleEnum.NORMAL.getValue();
                notifyType = NotifyType.NOTIFY_COURSE.getNotifyType();
            }else {
                navStyle = NavStyleEnum.NONE.getValue();
                navType = NavTypeOption.PHONE_NO_STATUS_VIEW.getValue();
                notifyType = NotifyType.NOTIFY_COURSE.getNotifyType();
            }
        }
    }

    private void createHeader() {
        // The header is configured from the field values at this moment, so it reflects whatever
        // dealIntent set.
        webHeaderView = new WebHeaderView(this)
                .setNavStyle(navStyle)
                .setUrl(url)
                .setNavType(navType)
                .setNavTitle(navTitle)
                .setLinkName(linkName)
                .setLinkUrl(linkUrl)
                .setBackUrl(backUrl)
                .createHeader();
        container.addView(webHeaderView.getHeaderView());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Guarantees a header before webHeaderView.onResume() is called.
        if (null == webHeaderView) {
            createHeader();
        }
        webHeaderView.onResume();
        // Paired with onPageEnd in onPause under the same url-based page name.
        MobclickAgent.onPageStart(url+"--H5展示页");
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void loadData() {
        LogUtil.error(">>>>>>GeneralWebViewActivity loadData url=" + url);
        // The first call builds the web container inside container and loads url with
        // WebHttpHeader's headers. Later calls, such as from the login-refresh receiver, reload
        // url in the existing view. bwai serves both as the JS interface and as the page-back
        // hook, and the PHONE_CAN_RELOAD bit is passed on to WebLayout.
        if (null == generalWeb) {
            BaseWebAppInterface bwai = new BaseWebAppInterface(this, this::onPageBack);
            generalWeb = GeneralWeb.with(this)
                    .setGeneralWebParent(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                    .closeIndicator()
                    .setWebLayout(new WebLayout(this, (navType&NavTypeOption.PHONE_CAN_RELOAD.getValue()) > 0, bwai))
                    .setHeaderView(webHeaderView == null ? null : webHeaderView.getHeaderView())
                    .setJsInteractiveOffer(bwai)
                    .createGeneralWeb()
                    .ready()
                    .go(url, WebHttpHeader.getHeader());
        } else {
            generalWeb.getUrlLoader().loadUrl(url, WebHttpHeader.getHeader());
        }

        ((GeneralWebView) getWebView()).setWebViewCallback(this);
    }

    @Override
    protected void onPause() {
        // Guarded because pause can happen before loadData has created the web view.
        if (null != generalWeb) {
            generalWeb.getWebLifeCycle().onPause();
        }
        MobclickAgent.onPageEnd(url+"--H5展示页");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (null != generalWeb) {
            generalWeb.getWebLifeCycle().onDestroy();
        }
        // The stack entry is removed under the current url, the key it was last registered with.
        WebActivityTaskUtil.getInstance().removeActivityFromStack(url);
        ReceiverUtils.unregisterReceiver(this, loginRefresh);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. A full-screen custom view is hidden first, if a client exists;
        // otherwise pageBack navigates or finishes.
        if ( keyCode == KeyEvent.KEYCODE_BACK ) {
            if (((GeneralWebView) getWebView()).isFullScreen) {
                if (null != ((GeneralWebView) getWebView()).getClient()) {
                    ((GeneralWebView) getWebView()).getClient().onHideCustomView();
                }
            }else {
                pageBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public WebView getWebView() {
        // Precondition: loadData must already have created generalWeb, or this dereferences null.
        return generalWeb.getmWebCreator().getWebView();
    }

    @Override
    public void setCurrentUrl(String url) {
        if(null != webHeaderView) {
            webHeaderView.setCurrentUrl(url);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded to UMShareAPI first, whatever the request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // 1119 comes from openFileChooser and 1120 from onShowFileChooser, both via the camera,
        // the album, video capture or the generic chooser.
        if(requestCode == 1119 || requestCode == 1120) {
            if(resultCode == RESULT_OK) {
                if(mUploadMessage == null) {
                    return;
                }

                // When there is no data Uri but cameraResult is set, the result is taken as the
                // photo written to that file. For example, with code 1120 the page receives a
                // one-element array holding that file's Uri.
                Uri returnUri = data == null ? null : data.getData();
                if(returnUri == null) {
                    if(cameraResult != null) {
                        // 拍照
                        String path=cameraResult.getPath();
                        File file=new File(path);
                        if(requestCode == 1119) {
                            mUploadMessage.onReceiveValue(Uri.fromFile(file));
                        } else {
                            mUploadMessage.onReceiveValue(new Uri[] {Uri.fromFile(file)});
                        }
                        mUploadMessage = null;
                        cameraResult = null;
                    } else {
                        // Answering with null when there is no file keeps the page from waiting on
                        // an unanswered callback.
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }
                } else {
                    if(requestCode == 1119) {
                        mUploadMessage.onReceiveValue(returnUri);
                    } else {
                        mUploadMessage.onReceiveValue(new Uri[] {returnUri});
                    }
                    mUploadMessage = null;
                }
            } else {
                // On cancel or failure the pending callback, if any, is released with null.
                if(mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
            }
        } else if(requestCode == 1116) {
            if(resultCode == RESULT_OK) {
                // Assumes a non-null data intent on RESULT_OK. The callBack string is run as
                // JavaScript through the header.
                String callBack = data.getStringExtra("callBack");
                webHeaderView.loadJs(callBack);
            }
        }
    }

    private void pageBack(){
        // Goes back in web history when possible; finishes when there is no history or no web view
        // yet.
        if(null != generalWeb && generalWeb.getmWebCreator().getWebView().canGoBack()) {
            generalWeb.getmWebCreator().getWebView().goBack();
        }else {
            finish();
        }
    }

    @Override
    public void onPageBack() {
        // BaseWebAppInterface is given this method as its back callback in loadData.
        runOnUiThread(()->{
            // 切换到主线程执行
            pageBack();
        });
    }

    /**
     * web的上传功能
     */
    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        // Any earlier pending request is answered with null before the new callback is stored.
        clearFileUploadMsg();
        mUploadMessage = valueCallback;
        dealFileUpload(Validators.isEmpty(acceptType) ? "image/*" : acceptType, false);
    }


    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onShowFileChooser(ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        clearFileUploadMsg();
        mUploadMessage = valueCallback;
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        dealFileUpload(acceptTypes == null ? "image/*" : acceptTypes[0], true);
    }

    private void dealFileUpload(String acceptTypes, boolean isAndroid5){
        if("image/*".equals(acceptTypes)) {
            showAlbumDialog(acceptTypes, isAndroid5);
        } else if ("video/*".equals(acceptTypes) || "video/webank".equals(acceptTypes)) {
            openVideoChooser(isAndroid5);
        } else {
            openFileChooser(isAndroid5);
        }
    }

    /**
     * 选择图片来源
     */
    private void showAlbumDialog(String acceptTypes, final boolean isAndroid5){
        // The item order matches the listener order below: the first listener opens the camera,
        // the second the album.
        String[] items = {"拍照", "从相册选择"};
        List<PopupWindowUtils.OnPopupItemClick> itemClickListeners = new ArrayList<>();
        itemClickListeners.add(new PopupWindowUtils.OnPopupItemClick() {
            @Override
            public void onClick() {
                // Each failed precondition cancels the pending upload, so the page still gets an
                // answer.
                if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    ToastUtil.showToast(GeneralWebViewActivity.this, "SD卡不存在");
                    clearFileUploadMsg();
                    return;
                }

                if(!PermissionManager.checkPermission(GeneralWebViewActivity.this, "android.permission.READ_EXTERNAL_STORAGE")) {
                    ToastUtil.showToast(GeneralWebViewActivity.this, "没有文件读写权限，无法正常使用拍照");
                    clearFileUploadMsg();
                    return;
                }

                File tempDir = new File(FileUtils.getTempImageDir(GeneralWebViewActivity.this));
                if(!tempDir.exists()) {
                    tempDir.mkdirs();
                }

                String file = FileUtils.getTempImageDir(GeneralWebViewActivity.this)
                        + UUIDUtils.createId() + ".jpg";
                // cameraResult is stored before the camera starts, so onActivityResult can find
                // the photo file when no data Uri comes back.
                cameraResult = Uri.fromFile(new File(file));
                PageUtil.startSystemCamera(GeneralWebViewActivity.this, cameraResult, isAndroid5 ? 1120 : 1119);
            }
        });
        itemClickListeners.add(new PopupWindowUtils.OnPopupItemClick() {
            @Override
            public void onClick() {
                PageUtil.startSystemAlbum(GeneralWebViewActivity.this, isAndroid5? 1120 : 1119);
            }
        });
        // The separate listener given to show cancels the pending upload when it is invoked.
        PopupWindowUtils.show(
                this,
                items,
                itemClickListeners,
                true,
                new PopupWindowUtils.OnPopupItemClick() {

                    @Override
                    public void onClick() {
                        clearFileUploadMsg();
                    }
                },
                false
        ).show();
    }

    /**
     * Answers any pending callback with null and drops it; does nothing when none is pending.
     */
    private void clearFileUploadMsg(){
        if(mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
    }

    /**
     * 选择视频来源
     */
    private void openVideoChooser(final boolean isAndroid5){
        // Without read permission the upload is cancelled at once rather than left pending.
        if(!PermissionManager.checkPermission(GeneralWebViewActivity.this, "android.permission.READ_EXTERNAL_STORAGE")) {
            ToastUtil.showToast(GeneralWebViewActivity.this, "没有文件读写权限，无法选择视频");
            clearFileUploadMsg();

        } else {
            try {
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                // EXTRA_VIDEO_QUALITY 1 asks the recorder for high quality.
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,1);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                startActivityForResult(intent, isAndroid5 ? 1120 : 1119 );
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure to launch the recorder cancels the pending upload.
                clearFileUploadMsg();
            }
        }
    }

    private void openFileChooser(final boolean isAndroid5){
        // Asks for any openable file of any type, whatever type the page requested. The result
        // comes back through the same 1119/1120 handling.
        Intent selectIntent = new Intent(Intent.ACTION_GET_CONTENT);
        selectIntent.addCategory(Intent.CATEGORY_OPENABLE);
        selectIntent.setType("*/*");//设置类型
        startActivityForResult(Intent.createChooser(selectIntent, "文件选择"), isAndroid5? 1120 : 1119);
    }
}
