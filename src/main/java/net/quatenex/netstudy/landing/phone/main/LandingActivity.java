/*
 * Runs the phone app's main screen: a three-page pager (home, learn, mine) driven by bottom tab
 * views, the routing of incoming intents, share links and push payloads, and the chat socket
 * session. Each intent goes through dealIntentData, which may open a web URL, select a tab,
 * resolve a short share link, or pass push JSON to dealPush. initSocket installs static callbacks
 * on CallbackHelper, then getJytId fetches the user's id and connectSocket logs in. The shared
 * fields isInit, curJytId and pendingPushJson tie these together, so a push that arrives before
 * the id is known is stashed and replayed once the socket connects. Two broadcast receivers,
 * registered in onCreate and unregistered in onDestroy, start or reset the socket on login and
 * logout.
 */
package net.quatenex.netstudy.landing.phone.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.utils.TextUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gyf.immersionbar.ImmersionBar;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.helper.CallbackHelper;
import com.selmelia.jyt.sdk.helper.ChatHelper;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.sdk.helper.SocketHelper;
import com.selmelia.jyt.sdk.interfaces.ChannelCountCallback;
import com.selmelia.jyt.sdk.interfaces.MsgCallback;
import com.selmelia.jyt.sdk.interfaces.PushCallback;
import com.selmelia.jyt.sdk.interfaces.SocketCallback;
import com.selmelia.jyt.sdk.utils.JsonEntityUtils;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.utils.ReceiverUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quatenex.netstudy.landing.base.adapter.page.BaseFragmentPagerAdapter;
import net.quatenex.netstudy.landing.base.business.autoLogin.LoginDataUtil;
import net.quatenex.netstudy.landing.base.constant.Constant;
import net.quatenex.netstudy.landing.base.db.greendao.message.Message;
import net.quatenex.netstudy.landing.base.db.greendao.message.MessageDaoUtil;
import net.quatenex.netstudy.landing.base.dialog.NoticeDialogUtil;
import net.quatenex.netstudy.landing.base.generalWeb.nav.NavTypeOption;
import net.quatenex.netstudy.landing.base.install.VersionManager2;
import net.quatenex.netstudy.landing.base.mvp.BaseActivity;
import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.utils.DomainUtil;
import net.quatenex.netstudy.landing.base.utils.LoginUtil;
import net.quatenex.netstudy.landing.base.utils.MsgSocketUtil;
import net.quatenex.netstudy.landing.base.utils.Observe.NotifyType;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.base.view.CustomViewPager;
import net.quatenex.netstudy.landing.base.view.LottieTabView;
import net.quatenex.netstudy.landing.phone.R;
import net.quatenex.netstudy.landing.phone.R2;
import net.quatenex.netstudy.landing.phone.fragment.home.HomeFragment;
import net.quatenex.netstudy.landing.phone.fragment.home.HomeModel;
import net.quatenex.netstudy.landing.phone.fragment.learn.LearnFragment;
import net.quatenex.netstudy.landing.phone.fragment.mine.MineFragment;
import net.quatenex.netstudy.tool.log.LogUtil;
import net.quatenex.netstudy.tool.net.util.UrlUtil;
import net.quatenex.netstudy.tool.permission.PermissionTools;
import net.quatenex.netstudy.tool.permission.SoulPermission;
import net.quatenex.netstudy.tool.permission.bean.Permission;
import net.quatenex.netstudy.tool.permission.bean.Permissions;
import net.quatenex.netstudy.tool.permission.callbcak.CheckRequestPermissionsListener;
import net.quatenex.netstudy.tool.uitls.ActivityManager;
import net.quatenex.netstudy.tool.uitls.UserDataUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;
import net.quatenex.netstudy.web.nav.NavUtil;
import net.quatenex.netstudy.web.nav.bean.NavBean;
import net.quatenex.netstudy.web.nav.bean.NavStyleEnum;

import org.apache.commons.lang.StringUtils;

@Route(path = "/landingPhone/main")
public class LandingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Views bound by ButterKnife through R2 ids; the three tab views stand for pager positions 0,
     * 1 and 2 in the order they are declared.
     */
    @BindView(R2.id.view_pager)
    CustomViewPager viewPager;

    @BindView(R2.id.tab_view_zhibo)
    LottieTabView zhiboView;

    @BindView(R2.id.tab_view_xuexi)
    LottieTabView xuexiView;

    @BindView(R2.id.tab_view_wode)
    LottieTabView wodeView;
    private BaseFragmentPagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    /**
     * The order must match the pager positions, because onClick passes the array index to
     * selectItem; a click on tab_view_xuexi (index 1) selects page 1.
     */
    private int[] ids = new int[]{R.id.tab_view_zhibo, R.id.tab_view_xuexi, R.id.tab_view_wode};

    /**
     * Holds the time of the previous back press in milliseconds; starting at -1 makes the first
     * press differ by more than 2000 ms, so the first press only shows the exit hint.
     */
    private long keyDownTime = -1;  //点击返回键的时间

    private Dialog dialog;
    /**
     * Read from the paramMap "index" entry. It is passed to LearnFragment.newInstance and used as
     * the learn sub-page when tab-navigation asks for tab 2. It keeps its old value when the key
     * is absent.
     */
    private int index;  //paramMap传过来的index
    /**
     * Set in onResume before requestPermission so that each resume does not ask again. Only the
     * denial dialog's buttons clear it, so once permission is granted the check does not repeat on
     * later resumes.
     */
    private boolean mIsChecking = false;  // 是否正在检查权限
    /**
     * Null when the extra is missing; openWeb ignores a blank value.
     */
    @Autowired
    String link;
    /**
     * Read from each intent. When true, the "tab" extra chooses the page; otherwise the last
     * persisted tab is restored.
     */
    private boolean isTabNav;   //是否是首页tab的导航
    private HashMap<String, Object> paramMap;

    /**
     * Defaults to 0 and is set by the injector. initView uses it directly as the pager position,
     * while tab-navigation intents use RoutePageUtil's four-tab numbering for it.
     */
    @Autowired
    int tab;

    /**
     * Created and registered in initReceiver, and unregistered in onDestroy.
     */
    private BroadcastReceiver logIn, socketLogout;
    private SocketHelper socketHelper;
    /**
     * True only after the socket callback reports a successful connection. It is cleared on
     * failure, disconnect, kick-out, unbind, logout broadcast and double-back exit, and it keeps
     * onCreate and the login receiver from calling initSocket while it is true.
     */
    boolean isInit = false;
    /**
     * Null until getJytId succeeds; dealPush compares it with a push's receiveId.
     */
    private String curJytId;    //当前用户的教育通id
    /**
     * Holds at most one push; a newer push that arrives before the id overwrites the older one.
     */
    private String pendingPushJson;    //教育通id未获取时暂存的推送参数

    /**
     * Highlights the tab at position, unselects the other two, moves the pager and persists the
     * position under "selectNum" for later restores. It does nothing if that tab is already
     * selected, and ignores positions outside 0..2. For example, selectItem(2) with "mine"
     * unselected shows page 2 and stores "2".
     */
    private void selectItem(int position) {
        switch (position) {
            case 0:
                if (!zhiboView.getSelected()) {
                    zhiboView.selected();
                    xuexiView.unSelected();
                    wodeView.unSelected();
                    viewPager.setCurrentItem(0);
                    seclectNum = 0;
                    UserDataUtil.setData("selectNum", seclectNum + "");

                }

                break;
            case 1:
                if (!xuexiView.getSelected()) {
                    xuexiView.selected();
                    zhiboView.unSelected();
                    wodeView.unSelected();
                    viewPager.setCurrentItem(1);
                    seclectNum = 1;
                    UserDataUtil.setData("selectNum", seclectNum + "");
                }

                break;
            case 2:
                if (!wodeView.getSelected()) {
                    wodeView.selected();
                    zhiboView.unSelected();
                    xuexiView.unSelected();
                    viewPager.setCurrentItem(2);
                    seclectNum = 2;
                    UserDataUtil.setData("selectNum", seclectNum + "");
                }
                break;
            default:

                break;
        }
    }


    /**
     * The last selected position, mirrored as a string in UserDataUtil under "selectNum".
     */
    private int seclectNum = 0;

    @Override
    public void onClick(View v) {
        // Compares the clicked view's id with each tab id; the index of the match becomes the
        // pager position.
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == v.getId()) {
                selectItem(i);
            }
        }
    }

    @Override
    protected ImmersionBar initImmersionBar() {
        // Dark status-bar icons over a transparent status bar, so the page content shows beneath
        // it.
        return ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .transparentStatusBar();
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ldkt_phone_activity_main;
    }

    @Override
    protected BasePresenter createPresenter() {
        // This screen runs without a presenter.
        return null;
    }

    @Override
    protected void initView() {
        VersionManager2.enter = true;
        pagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setDatas(null, getFragments());
        // With swiping disabled, pages change only through selectItem, which keeps the tab
        // highlight and the pager in step.
        viewPager.setScrollForbidden(true);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(tab);
        zhiboView.setOnClickListener(this);
        xuexiView.setOnClickListener(this);
        wodeView.setOnClickListener(this);
        openWeb();
    }

    @Override
    public void loadData() {

    }

    /**
     * 打开传入的链接
     */
    private void openWeb() {
        if (ValidateUtil.isBlank(link)) return;
        RoutePageUtil.openUrl(this, link, "", 0);
    }

    /**
     * Rebuilds the list with new fragment instances on every call but reuses the list object. The
     * order must stay home, learn, mine, because dealIntentData casts element 1 to LearnFragment.
     * The current value of index is passed to the learn page.
     */
    public List<Fragment> getFragments() {
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        fragments.clear();
        fragments.add(HomeFragment.newInstance());
        fragments.add(LearnFragment.newInstance(index));
        fragments.add(MineFragment.newInstance());
        return fragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initReceiver();
        if (LoginUtil.isLogin()&&!isInit) {
            LogUtil.debug("--initSocket--");
            initSocket(this);
        }
        dealIntentData(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent matters because dealIntentData reads paramMap through getIntent(); without it
        // the map from the first launch intent would be read again. A null intent is ignored.
        super.onNewIntent(intent);
        if (intent == null) return;
        setIntent(intent);
        dealIntentData(intent);
    }

    /**
     * Handles the intent in a fixed order. A paramMap URL wins and ends processing. Next comes tab
     * selection. Then, from the data URI, a push JSON is handled first, then a short share link
     * resolved over the network, then a direct courseId or dynamicId query.
     */
    private void dealIntentData(Intent intent) {
        if (intent == null) {
            LogUtil.debug("intent为空");
            return;
        } else {
            LogUtil.debug("intent不为空");
        }
        isTabNav = intent.getBooleanExtra("isTabNav", false);
        paramMap = (HashMap<String, Object>) getIntent().getSerializableExtra("paramMap");
        if (!ValidateUtil.isEmpty(paramMap)) {
            if (paramMap.get("index") != null) {
                index = (Integer) paramMap.get("index");
            }
            String paramUrl = (String) paramMap.get("paramUrl");
            if (!ValidateUtil.isBlank(paramUrl)) {
                // paramUrl is a path joined to the current domain; returning here skips tab
                // selection and all URI handling.
                RoutePageUtil.openUrl(this, DomainUtil.getDomain() + paramUrl, "", 0);
                return;
            }
        }

        if (viewPager != null) {
            if (isTabNav) {
                // The extra falls back to the current tab value.
                tab = intent.getIntExtra("tab", tab);
                // RoutePageUtil counts 0 home, 1 exam, 2 learn, 3 my center; the pager holds home, learn (its exam page), mine
                selectItem(tab == 0 ? 0 : tab == 3 ? 2 : 1);
                // For example, tab 1 selects pager page 1 and shows the learn fragment's
                // PAGE_EXAM; tab 2 selects page 1 and shows sub-page index; tab 3 selects page 2
                // and leaves the learn fragment alone.
                if (tab == 1 || tab == 2) {
                    ((LearnFragment) fragments.get(1)).selectPage(tab == 1 ? LearnFragment.PAGE_EXAM : index);
                }
            } else {
                // A blank value means no tab was stored, for instance after a double-back exit
                // cleared it, and the current page is kept.
                if (!ValidateUtil.isBlank(UserDataUtil.getData("selectNum"))) {
                    seclectNum = Integer.parseInt(UserDataUtil.getData("selectNum"));
                    selectItem(seclectNum);
                }
            }
            // Removing the flag stops a later pass over the same intent from applying the tab
            // selection again.
            intent.removeExtra("isTabNav");
        }

        // The data URI carries deep-link or push parameters; without it processing stops here.
        Uri uri = intent.getData();
        LogUtil.debug("intent.getData--" + uri);
        if (uri == null) {
            LogUtil.debug("uri为空");
            return;
        }

        //判断是否是通过推送跳转过来的
        String pushNoticeParamJson = uri.getQueryParameter("pushNoticeParamJson");
        LogUtil.debug("pushNoticeParamJson：" + pushNoticeParamJson);
        // A push payload takes precedence over share-link handling.
        if (!Validators.isEmpty(pushNoticeParamJson)) {
            dealPush(pushNoticeParamJson);
            return;
        }

        // A host equal to one of the three short-link hosts in Constant marks a short share link,
        // which must be expanded to its full URL before use.
        if (uri.getHost().equals(Constant.RELASE_SHORT_HOST) || uri.getHost().equals(Constant.YFB_SHORT_HOST) || uri.getHost().equals(Constant.TEST_SHORT_HOST)) {
            String homeShareUrl = uri.toString();
            if (ValidateUtil.isBlank(homeShareUrl)) {
                return;
            }
            // The result's toString is taken as the full URL. Its courseId parameter must be
            // numeric: a logged-in user gets the course detail page, others are sent to login. A
            // failure is ignored.
            new HomeModel().requestFullUrl(homeShareUrl, new BaseApiListener() {
                @Override
                public void onSuccess(Object obj) {
                    String homeShareHtmlUrl = obj.toString();
                    if (!ValidateUtil.isBlank(homeShareHtmlUrl)) {
                        String code_courseId = UrlUtil.getParamByKey("courseId", homeShareHtmlUrl);
                        if (!ValidateUtil.isBlank(code_courseId) && StringUtils.isNumeric(code_courseId)) {
                            if (LoginUtil.isLogin()) {
                                RoutePageUtil.startLearnDetail(LandingActivity.this, Integer.parseInt(code_courseId));
                            } else {
                                RoutePageUtil.navLogin();
                            }
                        }
                    }
                }

                @Override
                public void onFail(String errorMsg) {

                }
            });

        } else {
            // A direct link such as "?courseId=123" opens course 123 for a logged-in user;
            // otherwise it opens login.
            String code_courseId = uri.getQueryParameter("courseId");
            if (!ValidateUtil.isBlank(code_courseId) && StringUtils.isNumeric(code_courseId)) {
                if (LoginUtil.isLogin()) {
                    RoutePageUtil.startLearnDetail(LandingActivity.this, Integer.parseInt(code_courseId));
                } else {
                    RoutePageUtil.navLogin();
                }
            } else {
                //单独处理动态分享的
                String code_dynamicId = uri.getQueryParameter("dynamicId");
                // A numeric dynamicId such as 45 opens the dynamic detail page with "dynamicId=45"
                // added. A blank or non-numeric id is ignored.
                if (!ValidateUtil.isBlank(code_dynamicId) && StringUtils.isNumeric(code_dynamicId)) {
                    RoutePageUtil.openUrl(this, UrlUtil.addParams("/h5/dynamic/dynamicDetail", "dynamicId=" + code_dynamicId), "", 0);
                }
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long curTime = System.currentTimeMillis();
            if (curTime - keyDownTime > 2000) {
                ToastUtil.showToast(this, "再点击一下退出程序");
            } else {
                // Before exiting, the stored tab and living type are cleared and isInit is reset,
                // so the next launch starts on the default tab.
                isInit = false;
                UserDataUtil.setData("selectNum","");
                LoginDataUtil.saveLivingType("");
                ActivityManager.getInstance().finishAllActivity();
            }
            keyDownTime = curTime;
            // Returning true consumes the back key, so the activity is not finished by the default
            // handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 请求存储权限，4.4及以下不处理
     */
    private void requestPermission() {
        // On API 19 (KITKAT) and lower the request is skipped entirely.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            return;
        }
        SoulPermission.getInstance().checkAndRequestPermissions(Permissions.build(android.Manifest.permission.WRITE_EXTERNAL_STORAGE), new CheckRequestPermissionsListener() {
            @Override
            public void onAllPermissionOk(Permission[] allPermissions) {
            }

            @Override
            public void onPermissionDenied(Permission[] refusedPermissions) {
                // Wrapped in an array so that the anonymous click listener below can read and
                // change the flag.
                final boolean[] HAS_STORAGE = {true};
                String name = null;
                String content = "";
                for (int i = 0; i < refusedPermissions.length; i++) {
                    if (refusedPermissions[i].permissionName.equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        HAS_STORAGE[0] = false;
                        name = "存储";
                    }
                    // Appends name on every pass through the loop; the result is shown twice in
                    // the dialog message.
                    content = content + name;
                }
                // Kept in a field so that onDestroy can dismiss it.
                dialog = ToastUtil.showConfirm(LandingActivity.this, "", content + "权限未开启，请到设置中允许蓝叮课堂使用" + content, "去设置",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the app's permission settings and clears mIsChecking, so
                                // the next onResume checks again.
                                PermissionTools.jumpPermissionPage(LandingActivity.this);
                                mIsChecking = false;
                            }
                        }, "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // When storage was refused, cancel only dismisses the dialog and
                                // leaves mIsChecking true, so later resumes do not ask again.
                                if (!HAS_STORAGE[0]) {
                                    dialog.dismiss();
                                    return;
                                }
                                mIsChecking = false;
                            }
                        });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.debug("--onResume--");
        if (mIsChecking) return;
        mIsChecking = true;
        requestPermission();
    }

    @Override
    protected void onDestroy() {
        LogUtil.debug("onDestroy 进入");
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (socketHelper != null) {
            socketHelper.onDestroy();
        }
        ReceiverUtils.unregisterReceiver(this, socketLogout);
        ReceiverUtils.unregisterReceiver(this, logIn);
    }


    /**
     * Puts the login token in the Authorization header on JytEnvConfigs and creates the
     * SocketHelper. It then replaces the four static callbacks on CallbackHelper, each bound to
     * this activity, and every call overwrites those from earlier calls. Finally it calls
     * getJytId, which ends in the socket login.
     */
    public void initSocket(Activity activity) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("Authorization", LoginDataUtil.getToken());
        JytEnvConfigs.getInstance().setWebHeaderMap(hashMap);
        // The activity is passed through a WeakReference, so the helper does not hold it strongly.
        socketHelper = new SocketHelper(new WeakReference<>(activity), activity.getApplication());

        //socket状态监听
        CallbackHelper.sSocketCallback = new SocketCallback() {
            @Override
            public void connected(boolean success, String msg) {
                LogUtil.debug("jyt socket登录成功");
                if (success) {
                    LogUtil.debug(msg);
                    isInit = true;
                    LoginDataUtil.saveSocketStatus("true");
                    // Replays a push that was stashed while the id was unknown. The field is
                    // cleared before the call so that dealPush can stash the push again if
                    // curJytId is still empty.
                    if (pendingPushJson != null) {
                        String pushJson = pendingPushJson;
                        pendingPushJson = null;
                        dealPush(pushJson);
                    }
                } else {
                    LogUtil.error(msg);
                    isInit = false;
                    LoginDataUtil.saveSocketStatus("");
                }
            }

            @Override
            public void disconnect() {
                LogUtil.debug("jyt socket断开连接");
                isInit = false;
                LoginDataUtil.saveSocketStatus("");
            }

            @Override
            public void kickedOut() {
                LogUtil.debug("jyt socket被踢，即将断开socket");
                // On kick-out the app goes home, logs the socket out, clears the stored login and
                // shows the kick-out notice.
                RoutePageUtil.navHome();
                LoginDataUtil.saveSocketStatus("");
                if (socketHelper != null) {
                    socketHelper.logout();
                }
                LoginDataUtil.clearUserLoginInfo();
                isInit = false;
                NoticeDialogUtil.showKickOutComfirm(activity);
            }

            @Override
            public void unbind() {
                LogUtil.debug("jyt socket注销");
                isInit = false;
                LoginDataUtil.saveSocketStatus("");
            }

            @Override
            public void otherDeptChanged(String msg) {
            }

            @Override
            public void userIconChanged(String msg) {
            }

            @Override
            public void userStateRefresh() {
            }
        };

        //短信息总数监听
        CallbackHelper.sChannelCountCallback = new ChannelCountCallback() {
            @Override
            public int setChannelCount(long sessionId, int len, long timestamp, String lastMessage, boolean isLastSession) {
                // Sets the session's unread count to len, tells listeners that the session
                // changed, and returns the total unread count over all sessions.
                updateSession(sessionId, len, timestamp, lastMessage, isLastSession);
                notifyRefreshSession(activity, sessionId);
                //统计未读总数
                return MsgSocketUtil.calculateAllSession();
            }

            @Override
            public int addChannelCount(long sessionId, int len, long timestamp, String lastMessage, boolean isLastSession) {
                Message session = MessageDaoUtil.getMessage(LoginDataUtil.getUserId(), sessionId);
                // Adds len to the stored count: stored 3 plus len 2 gives 5; with no stored
                // session the result is just len.
                int newLen = (session == null ? 0 : session.getUnreadNum()) + len;
                updateSession(sessionId, newLen, timestamp, lastMessage, isLastSession);
                notifyRefreshSession(activity, sessionId);
                return MsgSocketUtil.calculateAllSession();
            }
        };

        //推送回调
        CallbackHelper.sPushCallback = new PushCallback() {
            @Override
            public void bind(boolean success, String msg) {
                LogUtil.debug("jyt bind---success：" + success + "，msg：" + msg);
            }

            @Override
            public void unbind(boolean success, String msg) {
                LogUtil.debug("jyt unbind---success：" + success + "，msg：" + msg);
            }

            @Override
            public void getPushToken(boolean success, String token, int pushType, String msg) {
                LogUtil.debug("jyt getPushToken---success：" + success + "，pushType：" + pushType + "，msg：" + msg);
            }

            @Override
            public void handleMessage(String event, String msg) {
                LogUtil.debug("jyt handleMessage--msg：" + msg);
                if (Validators.isEmpty(msg)) {
                    LogUtil.debug("消息为空");
                    return;
                }
                JSONObject json = JSON.parseObject(msg);
                // Only messages that carry a pushNoticeParamJson key are routed; anything else is
                // only logged.
                if (json.containsKey("pushNoticeParamJson")) {
                    dealPush(JsonEntityUtils.getNotNullString(json, "pushNoticeParamJson"));
                }
            }
        };

        //网页跳转
        CallbackHelper.sMsgCallback = new MsgCallback() {
            @Override
            public void clickByOutApp(String msg) {
                LogUtil.debug("json=" + msg);
                try {
                    JSONObject json = JSONObject.parseObject(msg);
                    String openType = json.getString("openType");
                    boolean showNav = json.getBoolean("showNav");
                    // An empty openType or "webview" opens linkUrl in a web page; "outapp" opens a
                    // native page from navUrl with every navParamMap entry copied as a parameter.
                    // Other types are ignored, and any parse error ends in a "data error" toast.
                    if (Validators.isEmpty(openType) || openType.equals("webview")) {
                        String linkUrl = json.getString("linkUrl");
                        String targetLinkUrl = UrlUtil.getRelativeUrl(linkUrl);
                        NavBean navBean = NavUtil.getNavBean(targetLinkUrl);
                        // 作业页面或不展示标题时，不显示导航
                        if (targetLinkUrl.equals("/h5/homework/doHomework") || targetLinkUrl.equals("/h5/homework/homeworkReport") || !showNav) {
                            navBean.setNavStyle(NavStyleEnum.NONE);
                            navBean.setNavType(NavTypeOption.PHONE_NO_STATUS_VIEW.getValue());
                            navBean.setNotifyType(NotifyType.NOTIFY_NONE.getNotifyType());
                        }
                        RoutePageUtil.navPage(LandingActivity.this, navBean, linkUrl, null, true);
                    } else if (openType.equals("outapp")) {
                        String navUrl = json.getString("navUrl");
                        HashMap<String, Object> navParams = new HashMap<String, Object>();
                        JSONObject paramJson = json.getJSONObject("navParamMap");
                        for (String key : paramJson.keySet()) {
                            navParams.put(key, paramJson.get(key));
                        }
                        RoutePageUtil.navLocal(NavUtil.getNavBean(navUrl), navParams);
                    }
                } catch (Exception e) {
                    LogUtil.error(e.getMessage());
                    ToastUtil.showToast(LandingActivity.this, "数据异常");
                }
            }
        };
        getJytId(activity, LoginDataUtil.getUserId(), socketHelper);
    }

    /**
     * 获取教育通id
     */
    public void getJytId(Context context, String appUserId, SocketHelper mSocketHelper) {
        if (TextUtils.isEmpty(appUserId)) {
            LogUtil.error("请先填写app用户id");
            return;
        }
        JytUserHelper.getJytUserId(context, true, appUserId, new CommonCallback() {
            @Override
            public void onFailed(Results results) {
                if (results != null && !TextUtils.isEmpty(results.getMessage())) {
                    LogUtil.debug(results.getMessage());
                } else {
                    LogUtil.error("获取教育通id失败");
                }
                isInit = false;
                LoginDataUtil.saveSocketStatus("");
                connectSocket(context, "-1", mSocketHelper);
            }

            @Override
            public void onSuccess(Results results) {
                curJytId = (String) results.getObject();
                connectSocket(context, curJytId, mSocketHelper);

            }
        });
    }

    /**
     * 连接socket服务
     */
    public void connectSocket(Context context, String jytId, SocketHelper mSocketHelper) {
        // A blank id aborts. For "-1" the first two login flags are passed as false, and for a
        // real id as true.
        if (TextUtils.isEmpty(jytId)) {
            LogUtil.error("教育通id为空");
            return;
        }
        String userName = LoginDataUtil.getUserName();
        String headIcon = LoginDataUtil.getUserHeadIcon();
        LogUtil.debug("socket登录 curJytId=" + jytId);
        if ("-1".equalsIgnoreCase(jytId)) {
            mSocketHelper.login(false, false, jytId, userName, headIcon, false);
        } else {
            mSocketHelper.login(true, true, jytId, userName, headIcon, false);
        }

    }

    //socket通知改变数据库
    private void updateSession(long sessionId, int len, long timestamp, String lastMessage, boolean isLastSession) {
        // For the last session only the session id and unread count are written; otherwise a full
        // record is built with the last message and a time made from the millisecond timestamp.
        if (isLastSession) {
            Message message = new Message();
            message.setSessionId(sessionId);
            message.setUnreadNum(len);
            MessageDaoUtil.updateMessage(LoginDataUtil.getUserId(), message, isLastSession);
        } else {
            Date createTime = new Date(timestamp);
            Message message = new Message(null, LoginDataUtil.getUserId(), sessionId, lastMessage, createTime, len);
            MessageDaoUtil.updateMessage(LoginDataUtil.getUserId(), message, isLastSession);
        }

    }

    //广播通知刷新会话
    private static void notifyRefreshSession(Context context, long sessionId) {
        // The session id goes out as the "session_id" extra of this broadcast.
        Intent intent = new Intent("net.quatenex.netstudy.landing.baserefresh_session");
        intent.putExtra("session_id", sessionId);
        context.sendBroadcast(intent);
    }

    /**
     * Handles a push only for the current user. For example, curJytId null with receiveId "A"
     * stashes it; curJytId "A" with receiveId "B" drops it. After checking that the socket is
     * initialised and a tagCode exists, chat tags open a single or group chat with the sender's
     * id, name and logo; any other tag opens the channel message page.
     */
    private void dealPush(String pushNoticeParamJson) {
        LogUtil.debug("pushNoticeParamJson：" + pushNoticeParamJson);
        if (Validators.isEmpty(pushNoticeParamJson)) {
            LogUtil.debug("pushNoticeParamJson内容为空，不是sdk的业务");
            return;
        }

        JSONObject params = JSONObject.parseObject(pushNoticeParamJson);

        String receiveId = JsonEntityUtils.getNotNullString(params, "receiveId");
        // The push is stashed only while the id is unknown and a receiver is named; a push without
        // receiveId falls through and is dropped below.
        if (Validators.isEmpty(curJytId) && !Validators.isEmpty(receiveId)) {
            pendingPushJson = pushNoticeParamJson;
            return;
        }
        if (Validators.isEmpty(curJytId) || Validators.isEmpty(receiveId) || !receiveId.equals(curJytId)) {
            LogUtil.debug("消息接收者不是当前用户");
            return;
        }
        LogUtil.debug("消息接收者与当前用户一致");

        if (!LoginUtil.isSocketInit()) {
            LogUtil.error("sdk没有初始化");
            return;
        }
        String tagCode = JsonEntityUtils.getNotNullString(params, "tagCode");
        LogUtil.debug("tagCode：" + tagCode);
        if (Validators.isEmpty(tagCode)) {
            LogUtil.debug("tagCode为空");
            return;
        }
        if ("jytSingleChat".equals(tagCode) || "groupChat".equals(tagCode)) {
            String sendObjId = JsonEntityUtils.getNotNullString(params, "sendObjId");
            String sendObjName = JsonEntityUtils.getNotNullString(params, "sendObjName");
            String sendObjLogo = JsonEntityUtils.getNotNullString(params, "sendObjLogo");

            if ("jytSingleChat".equals(tagCode)) {
                ChatHelper.jumpSingleChatByJytId(LandingActivity.this, curJytId,
                        sendObjId, sendObjName, sendObjLogo);
            } else {
                ChatHelper.jumpGroupChatByJytId(LandingActivity.this, curJytId,
                        sendObjId, sendObjName, sendObjLogo);
            }
        } else {
            // fastjson returns 0 for a missing channelId or channelCode.
            long channelId = params.getLongValue("channelId");
            int channelCode = params.getIntValue("channelCode");
            String channelName = JsonEntityUtils.getNotNullString(params, "channelName");
            ChatHelper.jumpMessagePage(LandingActivity.this, channelCode, channelId, channelName);
        }
    }

    private void initReceiver() {
        // On a logout broadcast, the socket is logged out and then logged in again with id "-1" so
        // that it stays connected without a user.
        socketLogout = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                LogUtil.debug("--onReceive--");
                if (socketHelper != null) {
                    LogUtil.debug("--socketHelper.logout--");
                    socketHelper.logout();
                    connectSocket(context, "-1", socketHelper);
                    LoginDataUtil.saveSocketStatus("");
                    isInit = false;
                }
            }
        };
        // On a login broadcast, the socket is started unless it is already connected.
        logIn = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                LogUtil.debug("--onReceive--");
                if (LoginUtil.isLogin() && !isInit) {
                    LogUtil.debug("--initSocket--");
                    initSocket(LandingActivity.this);
                }
            }
        };
        // These action strings must match the ones used when the login and socket-logout
        // broadcasts are sent.
        ReceiverUtils.registerReceiver(this, logIn, "net.quatenex.netstudy.landing.base_login");
        ReceiverUtils.registerReceiver(this, socketLogout, "net.quatenex.netstudy.landing.basesocket_logout");
    }


}
