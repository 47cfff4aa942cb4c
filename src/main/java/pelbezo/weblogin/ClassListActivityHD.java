/*
 * Hosts the logged-in course list screen. It picks a phone/tablet or TV layout and builds two list
 * controllers, one for live classes and one for replay courses, plus a policy-menu controller,
 * then forwards refresh, data-change and error events from VPWebLoginMgr to both lists. Side tabs
 * swap which list is visible, either by click or by remote-control focus, and D-pad focus chains
 * steer through the side panel. Meeting IDs that arrive by intent, or a pending classroom switch
 * seen in onResume, go to the class list controller to join. Logging out shows a loading
 * animation, clears stored login state and returns to LoginActivity after a delay.
 */
package pelbezo.weblogin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pelbezo.common.BaseActivity;
import pelbezo.common.LoginAnimView;
import pelbezo.common.NoClassTipView;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.ClassSwitchMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.viewcontroller.PolicyActivityHD;

public class ClassListActivityHD extends BaseActivity implements PolicyMenuViewController.IPolicyMenuViewController {

    /**
     * Page indices accepted by setViewPagerPostion: U_BODY shows the lists and U_LOAD shows the
     * logout animation.
     */
    private final int U_BODY = 0;
    private final int U_LOAD = 1;
    private LoginAnimView m_LoginAnim = null;
    private LinearLayout m_BodyView = null;

    private ClassListViewController m_classListViewController = null;
    private ReplayCourseListViewController m_replayListViewController = null;
    private PolicyMenuViewController m_policyMenuViewController = null;

    private RelativeLayout m_policy_menu_view = null;
    private FrameLayout m_policy_menu_view_box = null;
    private View m_module_policy_menu_view = null;

    /**
     * Stamp of the last accepted cancel-account click, from VPUtils.timeGetTime; presses within
     * 1000 ticks of it are dropped.
     */
    private int m_lastCancelCountTickcount = 0;
    /**
     * Set when the policy menu starts opening and cleared as soon as closePolicyMenu is called;
     * the privacy link reads it to toggle the menu.
     */
    private boolean m_bIsPolicyMenuShowing = false;
    /**
     * Stamp of the last accepted user-panel click, from VPUtils.timeGetTime64; clicks within 2000
     * ticks of it are ignored.
     */
    private long m_nLastClickListenTime = 0;

    @Override
    protected void finalize() {
        VPLog.logI("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        VPLog.logI("Start");
        // Publishes this instance on the app singleton.
        iMeetingApp.getInstance().m_pClassListActivity = this;

        if (VPUtils.isTVDevice() == false) {
            setContentView(R.layout.meeting_list_hd);
        } else {
            setContentView(R.layout.meeting_list_tv);
        }

        RelativeLayout userlayout1 = (RelativeLayout) findViewById(R.id.userlayout1);
        if (userlayout1 != null) {
            userlayout1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int viewId = v.getId();
                    // Debounces the panel: a click less than 2000 ticks after the last accepted
                    // one is dropped, so repeated taps do not stack UserInfoActivityHD screens.
                    // The stamp moves only for accepted clicks.
                    if(VPUtils.timeGetTime64() - m_nLastClickListenTime < 2000)
                        return;
                    m_nLastClickListenTime = VPUtils.timeGetTime64();
                    switch (viewId) {
                        case R.id.userlayout1:
                            clickUserPanel();
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        // init must run before loadIntent, because loadIntent calls joinMeeting on
        // m_classListViewController, which init creates.
        init();
        loadIntent(getIntent());


        // A null or empty login URL in VPWebLoginMgr ends the activity at once. Otherwise both
        // lists refresh and this activity is registered as the manager's receiver.
        if (VPWebLoginMgr.getInstance().m_strURL != null && !VPWebLoginMgr.getInstance().m_strURL.isEmpty()) {
            this.refreshListActivity();
            VPWebLoginMgr.getInstance().setReceiver(this);
        } else {
            finish();
        }

        VPADMgr.getInstance().setActivity(this);
    }

    private void clickUserPanel() {
        Intent intent = new Intent(this, UserInfoActivityHD.class);
        startActivity(intent);
    }

    private void init() {
        m_BodyView = (LinearLayout) findViewById(R.id.bodyview);
        Button m_LoginOut = (Button) findViewById(R.id.loginout);
        m_LoginOut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logout asks for confirmation first. Only the positive button calls
                // onLoginOutClassList; the negative one just dismisses the dialog.
                new AlertDialog.Builder(ClassListActivityHD.this).setTitle("提示").setMessage("是否退出登录？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onLoginOutClassList();
                    }
                }
                ).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
            }
        });
        //拦截右键和下键
        m_LoginOut.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //将事件拦截在第一步
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // The logout button is the last stop in the side panel's focus chain, so right
                    // and down presses are consumed on key-down to keep D-pad focus from leaving
                    // it that way. Returning false hands every other key, and all key-up events,
                    // to normal handling.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        return true;
                    }
                }
                return false;
            }
        });
        // Up and down steer remote focus along the side panel: replay tab, privacy link,
        // cancel-account link, logout button.
        m_LoginOut.setNextFocusUpId(R.id.cancel_account);

        //绑定隐私政策和注销
        TextView m_txtPrivacyPolicy = (TextView) findViewById(R.id.privacy_policy);
        m_txtPrivacyPolicy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (m_bIsPolicyMenuShowing) {
                    closePolicyMenu();
                } else {
                    showPolicyMenu();
                }
            }
        });
        m_txtPrivacyPolicy.setNextFocusUpId(R.id.dbk_layout);
        m_txtPrivacyPolicy.setNextFocusDownId(R.id.cancel_account);
        TextView m_txtCancelAccount = (TextView) findViewById(R.id.cancel_account);
        m_txtCancelAccount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any open policy menu is closed before leaving for the cancel-account page.
                if (m_bIsPolicyMenuShowing) {
                    closePolicyMenu();
                }
                int nTickcount = VPUtils.timeGetTime();
                // Ignores presses less than 1000 ticks after the last accepted one. For example,
                // stamps 5000 and then 5600 differ by 600, so the second press is dropped.
                if (nTickcount - m_lastCancelCountTickcount < 1000) {
                    return;
                }
                m_lastCancelCountTickcount = VPUtils.timeGetTime();
                Intent intent  = new Intent();
                // Type 6 is the value this link passes to PolicyActivityHD; the policy menu items
                // pass 1 to 5.
                intent.putExtra("type",6);
                intent.setClass(ClassListActivityHD.this,PolicyActivityHD.class);
                startActivity(intent);
            }
        });
        m_txtCancelAccount.setNextFocusUpId(R.id.privacy_policy);
        m_txtCancelAccount.setNextFocusDownId(R.id.loginout);


        View classListView = findViewById(R.id.classlistview);
        View replayListView = findViewById(R.id.replaylistview);
        // Each controller binds to its own list container. Both must exist before
        // refreshListActivity, showErrorView or notifyDataSetChangedPost can reach them.
        m_classListViewController = new ClassListViewController();
        m_classListViewController.initOnCreate(classListView, this);
        m_replayListViewController = new ReplayCourseListViewController();
        m_replayListViewController.initOnCreate(replayListView, this);

        //动画页面初始化
        initAnimView();
        //用户信息初始化
        initUserInfo();
        //直播和点播切换初始化
        initCourseSwitch();

        //政策菜单初始化
        initPolicyMenu();
        //默认显示主体页面
        setViewPagerPostion(0);

    }
        /**
         * Inflates the policy menu module into its box and wires its controller back to this
         * activity as the IPolicyMenuViewController callback target.
         */
        private void initPolicyMenu(){

        m_policy_menu_view = (RelativeLayout)findViewById(R.id.policy_menu_view);
        m_policy_menu_view_box = (FrameLayout)findViewById(R.id.policy_menu_view_box);

        //初始化政策菜单
        m_module_policy_menu_view = View.inflate(this, R.layout.vp_module_policy_menu, null);
        // removeAllViews leaves the box holding only the freshly inflated menu.
        m_policy_menu_view_box.removeAllViews();
        m_policy_menu_view_box.addView(m_module_policy_menu_view);

        m_policyMenuViewController = new PolicyMenuViewController();
        m_policyMenuViewController.initOnCreate(m_module_policy_menu_view,this);

        // Touching the overlay around the menu closes it. Returning false leaves the touch
        // unconsumed.
        m_policy_menu_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closePolicyMenu();
                return false;
            }
        });
    }

    private void initAnimView() {
        // The animation lives in R.id.load_view, which setViewPagerPostion(U_LOAD) makes visible
        // during logout.
        m_LoginAnim = new LoginAnimView(this, R.id.load_view);
        m_LoginAnim.initFlater();
        m_LoginAnim.addViewtoContainer();
        m_LoginAnim.setText("正在退出登录...");
    }

    private void initUserInfo() {
        List<Map<String, String>> userinfo = new ArrayList<Map<String, String>>();
        VPWebLoginMgr.getInstance().CreateUserInfoMap(userinfo, true);
        // The user info list is read by position: entry 0 holds the avatar URL, entry 1 the
        // nickname and entry 2 the account name. With fewer than three entries, both labels are
        // blanked.
        if (userinfo.size() >= 3) {
            //用户头像
            String strUrl = userinfo.get(0).get("headimgurl");
            //用户昵称
            String strUserName = userinfo.get(1).get("name");
            ((TextView) findViewById(R.id.nickname)).setText(strUserName);
            //用户账号
            String strUserAccount = userinfo.get(2).get("username");
            ((TextView) findViewById(R.id.username)).setText(strUserAccount);
        } else {
            ((TextView) findViewById(R.id.nickname)).setText("");
            ((TextView) findViewById(R.id.username)).setText("");
        }
    }

    /**
     * Either tab switches lists on click or on gaining focus, so moving a remote's focus onto a
     * tab is enough to switch.
     */
    private void initCourseSwitch() {
        final View switchview_Meeting = findViewById(R.id.zbk_layout);
        final View switchview_Replay = findViewById(R.id.dbk_layout);

        final View view_Meeting = findViewById(R.id.classlistview);
        final View view_Replay = findViewById(R.id.replaylistview);
        switchview_Meeting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switchToMeeting();
            }
        });
        switchview_Replay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switchToReplay();
            }
        });

        switchview_Meeting.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v == switchview_Meeting && hasFocus) {
                    switchToMeeting();
                }
            }
        });
        switchview_Replay.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v == switchview_Replay && hasFocus) {
                    switchToReplay();
                }
            }
        });

        switchview_Replay.setNextFocusDownId(R.id.privacy_policy);
        // Pressing right moves from each tab into its own list container.
        switchview_Meeting.setNextFocusRightId(R.id.classlistview);
        switchview_Replay.setNextFocusRightId(R.id.replaylistview);

        // On TV, a list container that gains focus passes it to whichever child is visible, the
        // list or its empty-state placeholder, so remote navigation lands on a focusable target.
        if (VPUtils.isTVDevice()) {
            view_Meeting.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (v == view_Meeting && hasFocus) {
                        View meetingListView = v.findViewById(R.id.meetingListView);
                        View meetingNoneListView = v.findViewById(R.id.meetingNoneListView_Container);

                        if (meetingListView.getVisibility() == View.VISIBLE) {
                            meetingListView.requestFocus();
                        }
                        if (meetingNoneListView.getVisibility() == View.VISIBLE) {
                            meetingNoneListView.requestFocus();
                        }
                    }

                }
            });
            view_Replay.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (v == view_Replay && hasFocus) {
                        View replayListView = v.findViewById(R.id.replayCourseListView);
                        View replayNoneListView = v.findViewById(R.id.replayCourseNoneListView_Container);

                        if (replayListView.getVisibility() == View.VISIBLE) {
                            replayListView.requestFocus();
                        }
                        if (replayNoneListView.getVisibility() == View.VISIBLE) {
                            replayNoneListView.requestFocus();
                        }
                    }

                }
            });
        }
    }

    /**
     * Shows the replay list, hides the live list, and moves the highlight colour and splitter line
     * to the replay tab.
     */
    private void switchToReplay() {
        final View switchview_Meeting = findViewById(R.id.zbk_layout);
        final View switchview_Replay = findViewById(R.id.dbk_layout);

        final View view_Meeting = findViewById(R.id.classlistview);
        final View view_Replay = findViewById(R.id.replaylistview);
        final View line1 = findViewById(R.id.spliter_line1);
        final View line2 = findViewById(R.id.spliter_line3);

        view_Meeting.setVisibility(View.GONE);
        view_Replay.setVisibility(View.VISIBLE);

        switchview_Meeting.setBackgroundColor(Color.TRANSPARENT);
        switchview_Replay.setBackgroundColor(iMeetingApp.getInstance().getColor(R.color.vp_bg_sidebar_sel));
        line1.setVisibility(View.INVISIBLE);
        line2.setVisibility(View.VISIBLE);

        VPWebLoginMgr loginMgr = VPWebLoginMgr.getInstance();
        // A request, with argument 1, is issued only while the manager's m_bReplayCourseDelayed is
        // set.
        if (loginMgr.m_bReplayCourseDelayed == true) {
            loginMgr.requestReplayCourseListInfo(1);
        }
    }


    /**
     * Mirrors switchToReplay for the live list; unlike it, this method makes no request.
     */
    private void switchToMeeting() {
        final View switchview_Meeting = findViewById(R.id.zbk_layout);
        final View switchview_Replay = findViewById(R.id.dbk_layout);

        final View view_Meeting = findViewById(R.id.classlistview);
        final View view_Replay = findViewById(R.id.replaylistview);
        final View line1 = findViewById(R.id.spliter_line1);
        final View line2 = findViewById(R.id.spliter_line3);

        view_Meeting.setVisibility(View.VISIBLE);
        view_Replay.setVisibility(View.GONE);

        switchview_Meeting.setBackgroundColor(iMeetingApp.getInstance().getColor(R.color.vp_bg_sidebar_sel));
        switchview_Replay.setBackgroundColor(Color.TRANSPARENT);
        line1.setVisibility(View.VISIBLE);
        line2.setVisibility(View.INVISIBLE);
    }

    private void setViewPagerPostion(int nPos) {
        RelativeLayout rlLoad = (RelativeLayout) findViewById(R.id.load_view);

        // Does nothing if either view is missing. Positions other than U_BODY and U_LOAD change
        // nothing either.
        if (rlLoad == null
                || m_BodyView == null)
            return;

        if (nPos == U_BODY) {
            rlLoad.setVisibility(View.GONE);
            m_BodyView.setVisibility(View.VISIBLE);
        } else if (U_LOAD == nPos) {
            rlLoad.setVisibility(View.VISIBLE);
            m_BodyView.setVisibility(View.GONE);
        }
    }

    /**
     * The delayed switch runs 1000 ms after the synchronous cleanup below. By the time
     * LoginActivity starts, AutoLogin is false in the "LoginInfo" preferences, the INI info is
     * cleared and login requests are stopped.
     */
    private void onLoginOutClassList() {
        setViewPagerPostion(U_LOAD);
        m_LoginAnim.startAnim();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //切换页面
                Intent intent = new Intent(ClassListActivityHD.this, LoginActivity.class);
                // CLEAR_TOP together with SINGLE_TOP reuses a LoginActivity already in the task
                // instead of stacking a new one, and finish() then removes this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                //设置切换动画
                overridePendingTransition(R.anim.vp_fade_out, R.anim.vp_fade_in);
                finish();
            }
        }, 1000);


        iMeetingApp.getInstance().m_bLoginNeedResetAgreementCheck = true;
        SharedPreferences sharedPreferences = this.getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("AutoLogin", false);
        // commit writes synchronously, so the flag is stored before the delayed switch to
        // LoginActivity.
        editor.commit();
        VPWebLoginMgr.getInstance().cleanINIFileInfos();

        VPWebLoginMgr.getInstance().stopLoginRequest();

    }

    /**
     * Forwards the refresh to both list controllers, skipping any that has not been created.
     */
    public void refreshListActivity() {
        if (m_classListViewController != null) {
            m_classListViewController.refreshListActivity();
        }
        if (m_replayListViewController != null) {
            m_replayListViewController.refreshListActivity();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Forces sensor landscape on every resume, skipping the call when that orientation is
        // already requested.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        VPLog.log(" Start");
        // The class list controller resumes only when neither a return to login nor a classroom
        // switch is pending; both cases are handled below.
        if (iMeetingApp.getInstance().m_bReturnToLoginView == false && iMeetingApp.getInstance().m_bSwitchingClassroom == false) {
            if (m_classListViewController != null)
                m_classListViewController.onResume();
        }

        // loadIntent runs again here. Because it resets MeetingID to 0 after reading it, the same
        // intent does not join twice.
        loadIntent(getIntent());
        VPWebLoginMgr.getInstance().setReceiver(this);

        Handler handler = new Handler();
        // Shows a pending exit reason 500 ms after resume. The string is cleared before the dialog
        // opens, so each reason appears once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //	如果有退出原因，则弹出提示框
                if (!iMeetingApp.getInstance().m_strLastExitReason.isEmpty()) {
                    String strTmp = iMeetingApp.getInstance().m_strLastExitReason;
                    iMeetingApp.getInstance().m_strLastExitReason = "";
                    iMeetingApp.getInstance().dialogBox(strTmp);
                }
            }
        }, 500);

        // This flag is one-shot: it is cleared, and then this screen finishes.
        if (iMeetingApp.getInstance().m_bReturnToLoginView == true) {
            iMeetingApp.getInstance().m_bReturnToLoginView = false;
            //回到登录页面
            finish();
        }

        // A pending classroom switch is also one-shot. A non-zero big-classroom meeting ID is
        // joined through the class list controller; if the join fails, a third-party launch is
        // marked invalid on the manager instead of showing a tip.
        if (iMeetingApp.getInstance().m_bSwitchingClassroom == true) {
            iMeetingApp.getInstance().m_bSwitchingClassroom = false;
            //Goto big classroom
            int BigMeetingID = ClassSwitchMgr.getInstance().getBigClassroomMeetingID();
            if (BigMeetingID != 0) {
                VPLog.logI(" ClassSwitch BigMeetingID=%d.", BigMeetingID);
                if (false == m_classListViewController.joinMeeting(BigMeetingID)) {
                    if (VPWebLoginMgr.getInstance().m_b3rdAppCall == true) {
                        VPWebLoginMgr.getInstance().m_bInvalid3rdAppCall = true;
                    } else {
                        iMeetingApp.getInstance().showAppTips("课堂启动参数错误或该课堂不存在");
                    }
                }

            }
        }
        VPLog.log(" Done");
    }

    @Override
    protected void onPause() {
        super.onPause();

        // m_nGoToAction resets only when the activity is actually finishing, not on an ordinary
        // pause.
        if (this.isFinishing()) {
            VPWebLoginMgr.getInstance().m_nGoToAction = 0;
        }

        if (m_classListViewController != null)
            m_classListViewController.onPause();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        int keyCode = event.getKeyCode();
        // Any D-pad key switches VPUtils into TV mode before normal dispatch continues.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_DPAD_UP
                || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            VPUtils.forceSetToTVDevice();
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not finish this screen. It launches the home screen, which puts the app in the
        // background, and skips super.onKeyDown, so the default back handling is not started from
        // here. A RuntimeException from startActivity is only logged. All other keys go to the
        // superclass.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            try {
                final Intent home = new Intent("android.intent.action.MAIN");
                home.addCategory("android.intent.category.HOME");
                home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(home);
            } catch (RuntimeException ex) {
                VPLog.logW("ForceExit() RuntimeException %s", ex.toString());
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The controller is told first; then the new intent's meeting ID and web user ID are read.
        if (m_classListViewController != null)
            m_classListViewController.onNewIntent();

        loadIntent(intent);
        super.onNewIntent(intent);

    }

    /**
     * Reads two optional extras, where 0 means absent for both.
     */
    private void loadIntent(Intent intent) {
        int MeetingID = intent.getIntExtra("MeetingID", 0);

        if (MeetingID != 0) {
            VPLog.logI("MeetingID=%d.", MeetingID);
            // Clearing the extra makes later calls on the same intent, such as the one in
            // onResume, a no-op for the meeting ID.
            intent.putExtra("MeetingID", 0);
            if (MeetingID != 0
                    && false == m_classListViewController.joinMeeting(MeetingID)) {
                // When the join fails, a third-party launch only marks the manager's call as
                // invalid; any other launch shows a tip.
                if (VPWebLoginMgr.getInstance().m_b3rdAppCall == true) {
                    VPWebLoginMgr.getInstance().m_bInvalid3rdAppCall = true;
                } else {
                    iMeetingApp.getInstance().showAppTips("课堂启动参数错误或该课堂不存在");
                }
            }
        }

        long webUserID = intent.getLongExtra("WebUserID", 0);
        // Only a non-zero WebUserID overwrites the manager's stored ID.
        if (webUserID != 0) {
            VPLog.logI("webUserID=%d.", webUserID);
            VPWebLoginMgr.getInstance().m_WebUserID = webUserID;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (m_classListViewController != null)
            m_classListViewController.onDestroy();
    }

    public void notifyDataSetChangedPost() {
        // The work is posted to the UI thread, so this method can be called off the main thread.
        // Both list controllers are notified inside that posted run.
        runOnUiThread(new Runnable() {
            public void run() {
                if (m_classListViewController != null)
                    m_classListViewController.onNotifyDataSetChanged();
                if (m_replayListViewController != null)
                    m_replayListViewController.onNotifyDataSetChanged();
            }
        });
    }

    public void notifyADDownloadedPost() {
        VPADMgr.getInstance().notifyADDownloadedPost();
    }

    /**
     * Sends the same message and type to both lists, so the live and replay views show the same
     * error.
     */
    public void showErrorView(String Msg, NoClassTipView.TypeEnum type) {
        if (m_classListViewController != null)
            m_classListViewController.showErrorView(Msg, type);
        if (m_replayListViewController != null)
            m_replayListViewController.showErrorView(Msg, type);
    }

    /**
     * The menu starts at alpha 0.3 and fades to 1 over 100 ms. setListener(null) is needed because
     * View.animate() returns the same animator each time; without it, the end listener left by
     * closePolicyMenu would hide the menu when this fade-in ends.
     */
    private void showPolicyMenu() {

        m_bIsPolicyMenuShowing = true;
        m_policy_menu_view.setAlpha(0.3f);
        m_policy_menu_view.setVisibility(View.VISIBLE);
        m_policy_menu_view.bringToFront();
        m_policy_menu_view.animate().alpha(1.0f).setDuration(100).setListener(null);
    }

    /**
     * The flag drops immediately, so the privacy link reopens the menu even mid-fade. The view
     * becomes GONE only when the 200 ms fade to alpha 0 ends.
     */
    private void closePolicyMenu() {

        m_bIsPolicyMenuShowing = false;
        m_policy_menu_view.animate().alpha(0.0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                m_policy_menu_view.setVisibility(View.GONE);
                m_bIsPolicyMenuShowing = false;
            }
        });
    }

    /**
     * Each policy item closes the menu and opens PolicyActivityHD with its own type: service 1,
     * privacy 2, personal info 3, system permissions 4, third-party sharing 5.
     */
    @Override
    public void onServiceItemClicked() {
        closePolicyMenu();
        Intent intent  = new Intent();
        intent.putExtra("type",1);
        intent.setClass(this,PolicyActivityHD.class);
        startActivity(intent);
    }

    @Override
    public void onPrivacyItemClicked() {
        closePolicyMenu();
        Intent intent  = new Intent();
        intent.putExtra("type",2);
        intent.setClass(this,PolicyActivityHD.class);
        startActivity(intent);
    }

    @Override
    public void onPersonalInfoItemClicked() {
        closePolicyMenu();
        Intent intent  = new Intent();
        intent.putExtra("type",3);
        intent.setClass(this,PolicyActivityHD.class);
        startActivity(intent);
    }

    @Override
    public void onSystemPermissionsItemClicked() {
        closePolicyMenu();
        Intent intent  = new Intent();
        intent.putExtra("type",4);
        intent.setClass(this,PolicyActivityHD.class);
        startActivity(intent);
    }

    @Override
    public void onThirdPartySharedItemClicked() {
        closePolicyMenu();
        Intent intent  = new Intent();
        intent.putExtra("type",5);
        intent.setClass(this,PolicyActivityHD.class);
        startActivity(intent);
    }
}
