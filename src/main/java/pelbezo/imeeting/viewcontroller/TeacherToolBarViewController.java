/*
 * Runs a meeting toolbar made of a top bar and a bottom bar inside one view. It forwards button
 * taps to a single callback, keeps the meeting title and online count current, and sets the mic,
 * camera and tanmu icons to match permission and media state. initOnCreate must run first, because
 * it stores the view that every other method reads and registers this object with SyncMgr for
 * window and broadcast events; leaveMeeting removes that registration. Visibility is tracked in
 * m_bVisible and changed through fade animations, and a shared handler posts a hide ten seconds
 * after a show. A repeated onTimer call cycles the mic icon through four frames while the
 * microphone is in use.
 */
package pelbezo.imeeting.viewcontroller;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pelbezo.common.PermissionUtil;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.AudioMgr;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.SyncMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.UserStatusMgr;
import pelbezo.imeeting.iMeetingApp;

public class TeacherToolBarViewController implements SyncMgr.IWindowSync, SyncMgr.IMsgStation {
    private IMainActivity m_pIMainActivity = null;
    private View m_View = null;
    private IToolBarViewCallBack m_IToolBarViewCallBack = null;
    /**
     * Incremented on every onTimer call, including calls that do not animate; its value modulo 4
     * picks the mic animation frame.
     */
    private int m_nTimerCounter = 0;
    /**
     * Logical visibility. It is flipped as soon as a fade starts, not when the fade ends, so
     * repeated show or hide calls made during a fade take the early paths.
     */
    private boolean m_bVisible = false;

    /**
     * Shared by both show paths and by hide. Each post is preceded by removeCallbacks, so at most
     * one auto-hide is pending at a time.
     */
    Handler m_HideHandler = new Handler();
    Runnable m_HideRunnable = new Runnable() {
        @Override
        public void run() {
            hideToolbarView();
        }
    };

    /**
     * Receives one call per toolbar tap. Every click helper returns without doing anything while
     * no callback is set.
     */
    public static interface IToolBarViewCallBack {
        public void onCloudDocButtonClicked();

        public void onNewWhiteboardBtn();

        public void onSwitchDocBtn();

        public void onCloseDocBtn();

        public void onMoreButtonClicked();

        public void onMicButtonClicked();

        public void onCameraButtonClicked();

        public void onTanmuButtonClicked();

        public void onBackButtonClicked();
    }

    /**
     * Must be called before any other method, since m_View is assigned here and every other method
     * dereferences it.
     */
    public void initOnCreate(final View v) {
        m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();
        m_View = v;
        SyncMgr.getInstance().registerMsgStation(this);
        SyncMgr.getInstance().registerWindowSync(this);

        // Returning true consumes every touch on the bar itself, so taps on empty bar space stop
        // there. The buttons inside still get their clicks because child views are offered the
        // touch first.
        m_View.findViewById(R.id.toolbar_top_bar).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        m_View.findViewById(R.id.toolbar_bottom_bar).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        //1秒后再检查一次摄像头和麦克风权限
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A second check one second after setup, using the same permission and media-state
                // logic as later status events.
                checkCameraAndMicPermission();
            }
        }, 1000);

        // Fills the title right away and stamps m_ullLastRefreshOnlineInfoTime, so later
        // refreshOnlineInfo calls made after the throttle window can refresh directly.
        refreshOnlineInfo2();

        setClickListener(R.id.toolbar_top_more_btn, 0, m_View);
        setClickListener(R.id.toolbar_top_camera_btn, 0, m_View);
        setClickListener(R.id.toolbar_top_mic_btn, 0, m_View);
        setClickListener(R.id.toolbar_top_more_btn, 0, m_View);
        setClickListener(R.id.toolbar_top_back_btn, 0, m_View);
        setClickListener(R.id.toolbar_top_tanmu_btn, 0, m_View);
        setClickListener(R.id.toolbar_bottom_clouddoc_btn, 0, m_View);
        setClickListener(R.id.toolbar_bottom_newwhiteboard_btn, 0, m_View);
        setClickListener(R.id.toolbar_bottom_switchdoc_btn, 0, m_View);
        setClickListener(R.id.toolbar_bottom_closedoc_btn, 0, m_View);
    }

    /**
     * Stops SyncMgr deliveries to this object and pairs with the two registrations in
     * initOnCreate.
     */
    public void leaveMeeting() {
        SyncMgr.getInstance().unRegisterMsgStation(this);
        SyncMgr.getInstance().unRegisterWindowSync(this);
    }

    @Override
    public void onSetMeetingMode(byte bMode) {
    }

    @Override
    public void onChairManChange(boolean bChairMan) {
    }

    @Override
    public void onSyncUserIDChange(int previousUserID, int currentUserID) {
    }

    @Override
    public void onWRFPlayingUserIDChange(int previousUserID, int currentUserID) {
    }

    @Override
    public void onUserPrivilegeChange(int dwPrivilege) {
    }

    @Override
    public void onSetWindowStatus(String window, int token) {
        // Only the "ROBOT" window status causes a refresh, and that refresh goes through the
        // throttle in refreshOnlineInfo.
        if (window.compareTo("ROBOT") == 0) {
            refreshOnlineInfo();
        }
    }

    @Override
    public void onBroadMessage(int messageID, final int senderID, final long param01, final Object param02) {
        // 1、3: 在线信息变化; 13: 用户状态变化; 20: 弹幕开关变化
        if (messageID == SyncMgr.BWM_ADDUSER || messageID == SyncMgr.BWM_AFTERDELETEUSER) {
            refreshOnlineInfo();
        } else if (messageID == SyncMgr.BWM_USER_STATUS) {
            // Reacts only to changes for the local user. Old and new status words are compared bit
            // by bit, so only the icon whose bit flipped is rechecked. Example: old 1, new 3 means
            // only bit 2 changed, so only checkCameraPermission runs.
            if (senderID == MeetingMgr.myUserID()) {
                UserStatusMgr.UserStatusChange userinfo = (UserStatusMgr.UserStatusChange) param02;
                // 状态位: 1 为麦克风, 2 为摄像头
                boolean bNewMicState = (userinfo.dwStatus & 1) == 1;
                boolean bOldMicState = (userinfo.dwOldStatus & 1) == 1;
                boolean bNewCameraState = (userinfo.dwStatus & 2) == 2;
                boolean bOldCameraState = (userinfo.dwOldStatus & 2) == 2;
                if (bNewMicState != bOldMicState) {
                    checkMicPermission();
                }
                if (bNewCameraState != bOldCameraState) {
                    checkCameraPermission();
                }
            }
        } else if (messageID == SyncMgr.BWM_TANMU_SHOWSTATUS) {
            // A null payload counts as switched off, so the tanmu icon shows its off state.
            Boolean b = (Boolean) param02;
            boolean tanmu_switch = b == null?
                    false : b.booleanValue();
            if (tanmu_switch) {
                setButtonIconTanmuNormal();
            } else {
                setButtonIconTanmuOff();
            }
        }
    }

    Handler m_refreshOnlineInfoHandler = new Handler();
    Runnable m_refreshOnlineInfoRunnable = new Runnable() {
        @Override
        public void run() {
            refreshOnlineInfo2();
        }
    };
    /**
     * Time of the last real title refresh, read from VPUtils.timeGetTime64. Zero means no refresh
     * has happened yet, which forces the delayed path.
     */
    private long m_ullLastRefreshOnlineInfoTime = 0;

    /**
     * Throttles title refreshes. If more than 2000 has passed since the last refresh, it refreshes
     * now. Otherwise it replaces any pending refresh with one posted 2000 ms ahead. Example: last
     * refresh at 10000 and an event at 11500 give 1500, so the refresh is delayed; a further event
     * at 12000 pushes it back again.
     */
    public void refreshOnlineInfo() {
        if (m_ullLastRefreshOnlineInfoTime != 0
                && VPUtils.timeGetTime64()-m_ullLastRefreshOnlineInfoTime > 2000) {
            refreshOnlineInfo2();
        } else {
            m_refreshOnlineInfoHandler.removeCallbacks(m_refreshOnlineInfoRunnable);
            m_refreshOnlineInfoHandler.postDelayed(m_refreshOnlineInfoRunnable, 2000);
        }
    }

    /**
     * Builds the title as the meeting name followed by the count, for example name "Math" with
     * count 12 gives "Math(12人在线)". A negative count leaves only the name, and a null name leaves
     * the text unchanged. The time stamp is set first, even when the title view is missing.
     */
    private void refreshOnlineInfo2() {
        m_ullLastRefreshOnlineInfoTime = VPUtils.timeGetTime64();
        TextView textView = (TextView) m_View.findViewById(R.id.toolbar_top_title);
        if (textView != null) {
            if (GlobalSetting.getInstance().m_strMeetingName != null) {
                String sText = GlobalSetting.getInstance().m_strMeetingName;
                int serverUserCount = UserMgr.getInstance().getServerUserCountForShow();
                if (serverUserCount >= 0)
                    sText += String.format("(%d人在线)", serverUserCount);
                textView.setText(sText);
            }
        }
    }

    /**
     * Replaces the single callback. Passing null turns every tap into a no-op.
     */
    public void setToolBarButtonClickListener(IToolBarViewCallBack l) {
        m_IToolBarViewCallBack = l;
    }

    public void setClickListener(int id, int groupID, View view) {
        view.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatches on the clicked view's id, so one listener body serves every
                // registered button. Ids outside this chain are ignored.
                int id = v.getId();
                if (id == R.id.toolbar_bottom_clouddoc_btn) {
                    clickCloudDocBtn();
                } else if (id == R.id.toolbar_bottom_newwhiteboard_btn) {
                    clickNewWhiteboardBtn();
                } else if (id == R.id.toolbar_bottom_switchdoc_btn) {
                    clickSwitchDocBtn();
                } else if (id == R.id.toolbar_bottom_closedoc_btn) {
                    clickCloseDocBtn();
                } else if (id == R.id.toolbar_top_more_btn) {
                    clickMoreBtn();
                } else if (id == R.id.toolbar_top_camera_btn) {
                    clickCameraBtn();
                } else if (id == R.id.toolbar_top_mic_btn) {
                    clickMicBtn();
                } else if (id == R.id.toolbar_top_tanmu_btn) {
                    clickTanmuBtn();
                } else if (id == R.id.toolbar_top_back_btn) {
                    clickBackBtn();
                }
            }
        });
    }

    private void clickCloudDocBtn() {
        if (m_IToolBarViewCallBack == null) {
            return;
        }
        m_IToolBarViewCallBack.onCloudDocButtonClicked();
    }

    private void clickNewWhiteboardBtn() {
        if (m_IToolBarViewCallBack == null) {
            return;
        }
        m_IToolBarViewCallBack.onNewWhiteboardBtn();
    }

    private void clickSwitchDocBtn() {
        // Shows the toolbar with bAutoHide false before the callback runs. This makes the bottom
        // bar visible unless desktop share is showing, and it runs even when no callback is set.
        showToolbarView(false);
        if (m_IToolBarViewCallBack == null) {
            return;
        }
        m_IToolBarViewCallBack.onSwitchDocBtn();
    }

    private void clickCloseDocBtn() {
        if (m_IToolBarViewCallBack == null) {
            return;
        }
        m_IToolBarViewCallBack.onCloseDocBtn();
    }

    private void clickMoreBtn() {
        if (m_IToolBarViewCallBack == null) {
            return;
        }
        m_IToolBarViewCallBack.onMoreButtonClicked();
    }

    private void clickCameraBtn() {
        if (m_IToolBarViewCallBack == null) {
            return;
        }
        m_IToolBarViewCallBack.onCameraButtonClicked();
    }

    private void clickMicBtn() {
        if (m_IToolBarViewCallBack == null) {
            return;
        }
        m_IToolBarViewCallBack.onMicButtonClicked();
    }

    private void clickTanmuBtn() {
        if (m_IToolBarViewCallBack == null)
            return;
        m_IToolBarViewCallBack.onTanmuButtonClicked();
    }

    private void clickBackBtn() {
        if (m_IToolBarViewCallBack == null)
            return;
        m_IToolBarViewCallBack.onBackButtonClicked();
    }

    public boolean getToolBarViewVisible() {
        return m_bVisible;
    }

    /**
     * The one-argument form always arms the ten-second auto-hide.
     */
    public void showToolbarView(boolean bAutoHide) {
        showToolbarView(bAutoHide, true);
    }

    /**
     * With bAutoHide false and no desktop share view, the bottom bar becomes visible and the more
     * button is hidden. In every other case the bottom bar is made invisible and the more button
     * shown. This layout switch happens on every call, even when the toolbar is already visible.
     */
    public void showToolbarView(boolean bAutoHide, boolean bTimerAutoHide) {
        boolean bShowMore = false;
        if (m_pIMainActivity != null && m_pIMainActivity.isDesktopShareViewShow()) {
            bShowMore = true;
        }
        View toolbarBottomBar = m_View.findViewById(R.id.toolbar_bottom_bar);
        if (!bAutoHide && !bShowMore ){
            if (toolbarBottomBar.getVisibility() != View.VISIBLE) {
                toolbarBottomBar.setVisibility(View.VISIBLE);
            }
            m_View.findViewById(R.id.toolbar_top_more_btn).setVisibility(View.GONE);
        } else {
            if (toolbarBottomBar.getVisibility() != View.INVISIBLE) {
                toolbarBottomBar.setVisibility(View.INVISIBLE);
            }
            m_View.findViewById(R.id.toolbar_top_more_btn).setVisibility(View.VISIBLE);
        }

        // When the toolbar is already visible, only the timer is reset. Example: calling with
        // bTimerAutoHide false removes the pending hide and posts none, so the toolbar stays up
        // until hideToolbarView is called.
        if (m_bVisible) {
            m_HideHandler.removeCallbacks(m_HideRunnable);
            if (bTimerAutoHide)
                m_HideHandler.postDelayed(m_HideRunnable, 10*1000);
            return;
        }
        m_bVisible = true;
        // Fades in from 0 to 1 over 500 ms. m_View is marked VISIBLE only when the animation ends.
        Animation anim = getAlphaAnimation(0, 1, 500);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                m_View.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        m_View.startAnimation(anim);
        m_HideHandler.removeCallbacks(m_HideRunnable);
        if (bTimerAutoHide)
            m_HideHandler.postDelayed(m_HideRunnable, 10*1000);
    }

    /**
     * Does nothing when already hidden. It clears m_bVisible at once, fades from 1 to 0 over 500
     * ms, and sets INVISIBLE when the fade ends.
     */
    public void hideToolbarView() {
        if (false == m_bVisible) {
            return;
        }
        m_bVisible = false;
        Animation anim = getAlphaAnimation(1, 0, 500);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                m_View.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        m_View.startAnimation(anim);
        // Cancels any pending auto-hide so a stale timer cannot run hide again after this hide.
        m_HideHandler.removeCallbacks(m_HideRunnable);
    }

    /**
     * The during value is passed to setDuration, so it is in milliseconds; the decelerate
     * interpolator makes the fade slow down toward its end.
     */
    public Animation getAlphaAnimation(float start, float end, int during) {
        Animation anim = new AlphaAnimation(start, end);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(during);
        return anim;
    }

    /**
     * Animates the mic icon only while the mic was recently used, mic permission is granted and
     * audio state 0 is enabled. In every other case the icon is reset to its static state.
     */
    public void onTimer() {
        m_nTimerCounter++;
        if (AudioMgr.getInstance().isRecentlyMICUsing() &&
                PermissionUtil.getMicPermissionResult() &&
                UserMgr.getInstance().getAudioState(0) == UserMgr.UserMediaState.STATE_ENABLED) {
            // Four frames in a cycle: a counter of 5 gives level 1, so voice202 is shown.
            int soundLevel = m_nTimerCounter % 4;
            int iconID = 0;
            if (soundLevel == 0) {
                iconID = R.drawable.icon_user_voice201;
            } else if (soundLevel == 1) {
                iconID = R.drawable.icon_user_voice202;
            } else if (soundLevel == 2) {
                iconID = R.drawable.icon_user_voice203;
            } else if (soundLevel == 3) {
                iconID = R.drawable.icon_user_voice204;
            }
            setButtonIcon(R.id.toolbar_top_mic_btn, iconID);
        } else {
            checkMicPermission();
        }
    }

    /**
     * Without mic permission the icon shows disabled. With permission, the unknown, uninstalled
     * and disabled states show the off icon, and enabled shows the normal icon. Any other state
     * leaves the icon as it was.
     */
    private void checkMicPermission() {
        //没有该权限,直接设置禁用
        if (!PermissionUtil.getMicPermissionResult()) {
            setButtonIconMicDisable();
            return;
        }

        UserMgr.UserMediaState audioState = UserMgr.getInstance().getAudioState(0);
        if (audioState == UserMgr.UserMediaState.STATE_UNKNOWN || audioState == UserMgr.UserMediaState.STATE_UNINSTALLED) {

            setButtonIconMicOff();
        } else if (audioState == UserMgr.UserMediaState.STATE_DISABLED) {
            setButtonIconMicOff();
        } else if (audioState == UserMgr.UserMediaState.STATE_ENABLED) {
            setButtonIconMicNormal();
        }
    }

    /**
     * Silently skips ids not found in m_View.
     */
    private void setButtonIcon(int id, int src) {
        ImageView imageView = (ImageView) m_View.findViewById(id);
        if (imageView != null) {
            imageView.setImageResource(src);
        }
    }

    private void setButtonIconCameraNormal() {
        setButtonIcon(R.id.toolbar_top_camera_btn, R.drawable.topbar_camera_btn_selector);
    }

    private void setButtonIconCameraOff() {
        setButtonIcon(R.id.toolbar_top_camera_btn,R.drawable.topbar_camera_off_btn_selector);
    }

    private void setButtonIconCameraDisable() {
        setButtonIcon(R.id.toolbar_top_camera_btn, R.drawable.topbar_camera_disable_btn_selector);
    }

    private void setButtonIconMicNormal() {
        setButtonIcon(R.id.toolbar_top_mic_btn, R.drawable.topbar_mic_btn_selector);
    }

    private void setButtonIconMicOff() {
        setButtonIcon(R.id.toolbar_top_mic_btn, R.drawable.topbar_mic_off_btn_selector);
    }

    private void setButtonIconMicDisable() {
        setButtonIcon(R.id.toolbar_top_mic_btn, R.drawable.topbar_mic_disable_btn_selector);
    }

    private void setButtonIconTanmuNormal() {
        setButtonIcon(R.id.toolbar_top_tanmu_btn, R.drawable.icon_topbar_tanmu_switch_on_t);
    }

    private void setButtonIconTanmuOff() {
        setButtonIcon(R.id.toolbar_top_tanmu_btn, R.drawable.icon_topbar_tanmu_switch_off_t);
    }

    /**
     * The permission tests here repeat the ones at the start of each check method, so the outcome
     * matches calling checkCameraPermission and then checkMicPermission.
     */
    public void checkCameraAndMicPermission() {
        //没有该权限,直接设置禁用
        if (!PermissionUtil.getCameraPermissionResult()) {
            setButtonIconCameraDisable();
        } else {
            checkCameraPermission();
        }
        //没有该权限,直接设置禁用
        if (!PermissionUtil.getMicPermissionResult()) {
            setButtonIconMicDisable();
        } else {
            checkMicPermission();
        }
    }

    /**
     * Same mapping as checkMicPermission, but it reads the camera permission and getVideoState(0)
     * and sets the camera icon.
     */
    private void checkCameraPermission() {
        //没有该权限,直接设置禁用
        if (!PermissionUtil.getCameraPermissionResult()) {
            setButtonIconCameraDisable();
            return;
        }

        UserMgr.UserMediaState videoState = UserMgr.getInstance().getVideoState(0);
        if (videoState == UserMgr.UserMediaState.STATE_UNKNOWN || videoState == UserMgr.UserMediaState.STATE_UNINSTALLED) {
            setButtonIconCameraOff();
        } else if (videoState == UserMgr.UserMediaState.STATE_DISABLED) {
            setButtonIconCameraOff();
        } else if (videoState == UserMgr.UserMediaState.STATE_ENABLED) {
            setButtonIconCameraNormal();
        }
    }

    /**
     * Applies only to the five top-bar buttons, through VPUtils.enableImageView; the bottom-bar
     * buttons are not touched.
     */
    public void setButtonEnable(boolean bEnable) {
        ImageView backBtn = (ImageView) m_View.findViewById(R.id.toolbar_top_back_btn);
        ImageView moreBtn = (ImageView) m_View.findViewById(R.id.toolbar_top_more_btn);
        ImageView tanmuBtn = (ImageView) m_View.findViewById(R.id.toolbar_top_tanmu_btn);
        ImageView micBtn = (ImageView) m_View.findViewById(R.id.toolbar_top_mic_btn);
        ImageView cameraBtn = (ImageView) m_View.findViewById(R.id.toolbar_top_camera_btn);

        VPUtils.enableImageView(backBtn, bEnable);
        VPUtils.enableImageView(moreBtn, bEnable);
        VPUtils.enableImageView(tanmuBtn, bEnable);
        VPUtils.enableImageView(micBtn, bEnable);
        VPUtils.enableImageView(cameraBtn, bEnable);
    }

    public void setMyOnGestureListener(GestureDetector.SimpleOnGestureListener l) {
    }

    /**
     * Does nothing on pad devices or when there is no main activity. In landscape, the left and
     * right padding of both bars becomes VPUtils.NOTCH_SIZE converted by dip2px when a notch is
     * detected, or 0 otherwise. In portrait, both sides are set to 0. Top and bottom padding are
     * kept. The values are absolute, so repeated calls give the same layout.
     */
    public void recalcLayout() {
        final Activity activity = iMeetingApp.getInstance().getMainActivity();
        if (VPUtils.isPadDevice() || activity == null)
            return;
        int nOrientation = activity.getResources().getConfiguration().orientation;
        // Notch detection runs once per call, and its result is applied to both bars.
        if (Configuration.ORIENTATION_LANDSCAPE == nOrientation) {
            boolean bNotch = VPUtils.isNotchScreenNow(activity);
            RelativeLayout toolbar_top_bar = (RelativeLayout) m_View.findViewById(R.id.toolbar_top_bar);
            if(toolbar_top_bar != null){
                int paddingLeft = toolbar_top_bar.getPaddingLeft();
                int paddingRight = toolbar_top_bar.getPaddingRight();
                int paddingTop = toolbar_top_bar.getPaddingTop();
                int paddingBottom = toolbar_top_bar.getPaddingBottom();
                toolbar_top_bar.setPadding((int) (bNotch ? VPUtils.dip2px(VPUtils.NOTCH_SIZE) : 0), paddingTop, (int) (bNotch ? VPUtils.dip2px(VPUtils.NOTCH_SIZE) : 0), paddingBottom);
            }

            RelativeLayout toolbar_bottom_bar = (RelativeLayout) m_View.findViewById(R.id.toolbar_bottom_bar);
            if(toolbar_bottom_bar != null){
                int paddingLeft = toolbar_bottom_bar.getPaddingLeft();
                int paddingRight = toolbar_bottom_bar.getPaddingRight();
                int paddingTop = toolbar_bottom_bar.getPaddingTop();
                int paddingBottom = toolbar_bottom_bar.getPaddingBottom();
                toolbar_bottom_bar.setPadding((int) (bNotch ? VPUtils.dip2px(VPUtils.NOTCH_SIZE) : 0), paddingTop, (int) (bNotch ? VPUtils.dip2px(VPUtils.NOTCH_SIZE) : 0), paddingBottom);
            }
        }else{
            RelativeLayout toolbar_top_bar = (RelativeLayout) m_View.findViewById(R.id.toolbar_top_bar);
            if(toolbar_top_bar != null){
                int paddingLeft = toolbar_top_bar.getPaddingLeft();
                int paddingRight = toolbar_top_bar.getPaddingRight();
                int paddingTop = toolbar_top_bar.getPaddingTop();
                int paddingBottom = toolbar_top_bar.getPaddingBottom();
                toolbar_top_bar.setPadding(0, paddingTop, 0, paddingBottom);
            }

            RelativeLayout toolbar_bottom_bar = (RelativeLayout) m_View.findViewById(R.id.toolbar_bottom_bar);
            if(toolbar_bottom_bar != null){
                int paddingLeft = toolbar_bottom_bar.getPaddingLeft();
                int paddingRight = toolbar_bottom_bar.getPaddingRight();
                int paddingTop = toolbar_bottom_bar.getPaddingTop();
                int paddingBottom = toolbar_bottom_bar.getPaddingBottom();
                toolbar_bottom_bar.setPadding(0, paddingTop, 0, paddingBottom);
            }
        }
    }
}
