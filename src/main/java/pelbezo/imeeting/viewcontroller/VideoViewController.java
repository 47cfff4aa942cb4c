/*
 * Drives the meeting screen's video area: a remote video container and a local camera container,
 * plus either tablet overlay buttons or a phone operator bar of normal, maximise and close
 * buttons. initOnCreate must run first, because it looks up every view, builds both single-video
 * layouts, creates the renderer surface and loads the button sizes that the later calls read. The
 * show and hide calls for remote and local video, and onSetVideoMode, keep the show flags, the
 * video-mode flag and the display type in fields, then call checkButtonsInButtonView, which
 * derives each button's visibility and size from those flags. A single shared Handler hides the
 * tablet buttons five seconds after the last interaction. A periodic onTimer call can start a
 * bounded, delayed retry loop that restarts the local camera.
 */
package pelbezo.imeeting.viewcontroller;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import pelbezo.common.MyFrameLayout;
import pelbezo.common.PermissionUtil;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.VideoMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.videomode.VideoViewSingleVideoLayout;

public class VideoViewController  {

    /**
     * Taken from the app in initOnCreate; every relayout request, tool-view refresh and mode
     * change goes through it, so nothing else may be called before initOnCreate.
     */
    private IMainActivity m_pIMainActivity = null;

    /**
     * Root view handed to initOnCreate and cast to MyFrameLayout; its visibility is what
     * showAllView and hideAllView toggle, and getBasePXForToolBtnView returns 0 while it is not
     * visible.
     */
    private View m_Module_MainView;

    // video view stuff:
    private LinearLayout m_remoteVideoView = null;
    /**
     * The remote container's sibling holding the local camera layout; its layout params object is
     * kept in m_smallVideoLayoutParams and resized in place.
     */
    private LinearLayout m_localVideoView = null;
    private RelativeLayout m_module_VideoView;
    /**
     * Tablet overlay that holds the into, exit and open video buttons; every use checks it for
     * null first, except the two tool-button position getters.
     */
    private RelativeLayout m_buttonView = null;
    private SurfaceView m_RemoteVideoSurfaceView = null;
    private VideoViewSingleVideoLayout m_remoteVideoView_Layout; // 显示真正摄像头图像的控件
    private VideoViewSingleVideoLayout m_localVideoView_Layout; // 显示真正摄像头图像的控件
    /**
     * Phone operator bar, inflated without attaching and added to its box only on non-tablet
     * devices, although it is inflated on every device.
     */
    private View m_VideoOperatorLayout = null;
    /**
     * Set by showVideoView even before the meeting login, so the wanted state is kept until video
     * can really be shown.
     */
    private boolean m_bShowRemoteVideo = false;
    private boolean m_bShowLocalVideo = false;
    private boolean m_bInVideoMode = false;
    /**
     * Tablet-only toggle for the overlay buttons: onViewClicked flips it, and the delayed hide
     * runnable clears it.
     */
    private boolean m_bIsButtonViewShow = false;

    /**
     * Starts as VideoCorner; setVideoDocShowType replaces it, isVideoOnly reads it, and
     * recalcLayout pads for a screen notch only when it is VideoOnly.
     */
    private pelbezo.imeeting.IMainActivity.VideoDocShowType m_CurrentVideoDocShowType = pelbezo.imeeting.IMainActivity.VideoDocShowType.VideoCorner;
    /**
     * The same object as the local container's layout params; relayoutLocalVideoView changes its
     * fields and applies it again.
     */
    private RelativeLayout.LayoutParams m_smallVideoLayoutParams = null;
    /**
     * True while a delayed camera restart chain is running, so isNeedResumeCamera does not start a
     * second chain from onTimer.
     */
    private boolean m_bIsResetingLocalCamera = false;
    /**
     * Starts true and is only replaced by the delayed permission check in checkHasCamera; while it
     * is false, showLocalVideoView hides the local view and does not open the camera.
     */
    private boolean m_bHasCamera = true;

    /**
     * Builds the video area from the inflated root view v. The button sizes are read first,
     * because checkButtonsInButtonView, which checkListener and later calls lead to, sizes the
     * tablet buttons from them. Both containers start invisible, so neither video appears until a
     * show call.
     */
    public void initOnCreate(View v) {

        TOOL_BTN_SIZE = (int)iMeetingApp.getInstance().getDimension(R.dimen.vp_tool_btn_size);
        TOOL_BTN_SIZE_HD = (int) iMeetingApp.getInstance().getDimension(R.dimen.vp_tool_btn_size_hd);

        m_Module_MainView = v;
        // Hides the soft keyboard when a touch lands on the video area; returning false leaves the
        // event unconsumed, so child views and gestures still receive it.
        m_Module_MainView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent e) {
                int nAction = e.getActionMasked();
                switch (nAction) {
                    case MotionEvent.ACTION_DOWN:
                        iMeetingApp.getInstance().hideSoftInput();
                        break;
                }
                return false;
            }
        });
        MyFrameLayout vMain = (MyFrameLayout)v;
        if (VPUtils.isPadDevice())
            vMain.setBackgroundColor(Color.rgb(225,227,230));
        m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();
        Activity mainActivity = m_pIMainActivity.getActivity();
        // init video view:
        m_module_VideoView = v.findViewById(R.id.module_videoview);
        m_remoteVideoView = v.findViewById(R.id.videoview);
        m_remoteVideoView.setVisibility(View.INVISIBLE);

        m_localVideoView = v.findViewById(R.id.localVideoview);
        m_localVideoView.setVisibility(View.INVISIBLE);

        m_buttonView = v.findViewById(R.id.buttonview);
        // Saved here because this object is later mutated in place to switch the local view
        // between full size and a 10 by 10 box.
        m_smallVideoLayoutParams = (RelativeLayout.LayoutParams) m_localVideoView.getLayoutParams();

        m_localVideoView.setVisibility(View.INVISIBLE);
        // The renderer surface is made with the activity and handed to MeetingMgr.setContext a few
        // lines below, which is how remote frames reach this view.
        m_RemoteVideoSurfaceView = MeetingMgr.getInstance().createRendererView(m_pIMainActivity.getActivity());
        m_RemoteVideoSurfaceView.setBackgroundColor(0);

        m_remoteVideoView_Layout = new VideoViewSingleVideoLayout(mainActivity);
        m_remoteVideoView_Layout.setVideoID("");
        m_remoteVideoView.addView(m_remoteVideoView_Layout);

        m_localVideoView_Layout = new VideoViewSingleVideoLayout(mainActivity);
        m_localVideoView_Layout.setVideoID("");
        m_localVideoView.addView(m_localVideoView_Layout);

        LayoutInflater layoutInflater = iMeetingApp.getInstance().getMainActivity().getLayoutInflater( );
        RelativeLayout videoLayboutBox = m_Module_MainView.findViewById(R.id.video_operator_layout_box);
        m_VideoOperatorLayout = layoutInflater.inflate(R.layout.video_operator_layout, videoLayboutBox, false);
        // Get the media engine to pass objects to.
        MeetingMgr.getInstance().setContext(m_pIMainActivity.getActivity(), m_RemoteVideoSurfaceView, null);

        // Only before Android M is the camera probed from here, one second later; on later
        // versions m_bHasCamera keeps its value unless checkHasCamera is called elsewhere.
        if(!PermissionUtil.isAndroidMOrLater()){
            checkHasCamera();
        }

        // Tablets get the background image and the into and exit video-mode buttons. Phones get
        // the operator bar with normal, max and close buttons, and setParentFirst(false) is set on
        // the root frame.
        if (VPUtils.isPadDevice()){
            ImageView bgImage = (ImageView)m_Module_MainView.findViewById(R.id.buttonview_bg);
            bgImage.setVisibility(View.VISIBLE);
            setTouchListener(m_buttonView, R.id.button_intovideomode);
            setTouchListener(m_buttonView, R.id.button_exitvideomode);
        }
        else { // not tablet
            vMain.setParentFirst(false);
            if (videoLayboutBox != null) {
                videoLayboutBox.addView(m_VideoOperatorLayout);
                setTouchListener(m_VideoOperatorLayout, R.id.video_normal_btn);
                setTouchListener(m_VideoOperatorLayout, R.id.video_max_btn);
                setTouchListener(m_VideoOperatorLayout, R.id.video_close_btn);
            }
        }
        // The open video button has a listener on both device types whenever the overlay exists.
        if (m_buttonView != null) {
            setTouchListener(m_buttonView, R.id.button_openvideo);
        }
        checkListener();
    }

    /**
     * Posts the permission check to run after 1000 ms on the calling thread's looper, then stores
     * the result in m_bHasCamera; until it runs, the field keeps its earlier value.
     */
    public void checkHasCamera(){
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PermissionUtil.checkCameraPermission();
                m_bHasCamera = PermissionUtil.getCameraPermissionResult();
            }
        }, 1000);

    }

    /**
     * Passes the gesture listener to the root MyFrameLayout, so the root must be that type and
     * initOnCreate must have run.
     */
    public void setMyOnGestureListener(GestureDetector.SimpleOnGestureListener onGestureListener){
        MyFrameLayout frameLayout = (MyFrameLayout)m_Module_MainView;
        frameLayout.setMyOnGestureListener(onGestureListener);
    }

    /**
     * Finds resId inside m_View and acts on it only at ACTION_UP; returning false leaves the touch
     * unconsumed. In TV UI mode 2 the open video and normal buttons are hidden but still get the
     * listener.
     */
    public void setTouchListener(View m_View, final int resId)
    {
        final View btn = m_View.findViewById(resId);
        if (iMeetingApp.getInstance().isTVUIMode2()
                && (resId == R.id.button_openvideo || resId == R.id.video_normal_btn))
            btn.setVisibility(View.GONE);
        btn.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    int id = btn.getId();
                    if (id == R.id.video_normal_btn) {
                        VideoMgr.getInstance().setVideoMode(false);
                        m_pIMainActivity.checkToolViews();
                    }
                    else if (id == R.id.video_max_btn) {
                        VideoMgr.getInstance().setVideoMode(true);
                        m_pIMainActivity.checkToolViews();
                    }
                    else if (id == R.id.video_close_btn) {
                        // Close only acts on remote video: it turns low flow on, closes the video
                        // and refreshes the tool views. When the local camera is showing, a tip is
                        // shown instead of closing it, and both branches can run on the same tap.
                        if(m_bShowRemoteVideo) {
                            VideoMgr.getInstance().setLowFlow(true);
                            VideoMgr.getInstance().closeVideo(); //关闭视频
                            m_pIMainActivity.checkToolViews();
                        }
                        if (m_bShowLocalVideo)
                            iMeetingApp.getInstance().showAppTips("只有老师才能关闭你的摄像头");//不关闭自己摄像头
                    }
                    else if (id == R.id.button_intovideomode) {
                        // Before going into video mode, the understand-teacher controller, if
                        // there is one, is asked to re-check its own view.
                        QUnderstandTeacherViewController uTeacherViewController = iMeetingApp.getInstance().getIMainActivity().getUnderstandTeacherViewController();
                        if (uTeacherViewController != null)
                            uTeacherViewController.checkShowOrHideDongView();
                        onIntoVideoModeClicked();
                    }
                    else if (id == R.id.button_exitvideomode) {
                        onExitVideoModeClicked();
                    }
                    else if (id == R.id.button_openvideo)
                        onVideoIconButtonClicked();
                }
                return false;
            }
        });
    }

    /**
     * Undoes checkListener's click listener and makes the video module not clickable; a later
     * checkListener call on a tablet turns both back on.
     */
    public void removeListener(){
        m_module_VideoView.setOnClickListener(null);
        m_module_VideoView.setClickable(false);
    }

    /**
     * Called at the start and end of most show calls; each tablet call sets a new listener that
     * replaces the old one, which also makes the module clickable again after removeListener.
     */
    public void checkListener(){
        if(VPUtils.isPadDevice()){
            m_module_VideoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onViewClicked();
                }
            });
        }
    }

    // 先隐藏操作图标，300毫秒后再显示
    public void delayShowOperatorBox(){
        // Phone only: the operator box is made invisible at once and shown again 300 ms later, so
        // the buttons appear after the video has been laid out.
        if(VPUtils.isPadDevice())
            return;

        final RelativeLayout videoOperatorBox =
                (RelativeLayout) m_Module_MainView.findViewById(R.id.video_operator_layout_box);
        if(videoOperatorBox == null)
            return;
        if(videoOperatorBox.getVisibility() != View.INVISIBLE)
            videoOperatorBox.setVisibility(View.INVISIBLE);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(videoOperatorBox.getVisibility() != View.VISIBLE){
                    videoOperatorBox.setVisibility(View.VISIBLE);
                }
            }
        }, 300);
    }

    /**
     * Shows or hides the remote video. Before the meeting login it only records bShow and returns.
     * After that it re-attaches the view when video was not yet showing or the attached user
     * differs from VideoMgr's current user, so a new speaker replaces the old one at once.
     */
    public void showVideoView(boolean bShow) {
        VPLog.logI("bShow=" + bShow + " m_bShowRemoteVideo=" + m_bShowRemoteVideo);
        checkListener();
        if (!MeetingMgr.getInstance().isMeetingLogined()) { // 还没有登录会议时，只记录是否显示
            m_bShowRemoteVideo = bShow;
            return;
        }
        if (bShow) {
            if (m_bShowRemoteVideo == false
                    || m_remoteVideoView_Layout.getAttachedVideoUserID() != VideoMgr.getInstance().getCurShowVideoUserID()) { // 如果有了另外一个人的视频要显示，赶紧显示
                showHideOneVideoView(m_remoteVideoView_Layout, true);
            }
        } else {
            showHideOneVideoView(m_remoteVideoView_Layout, false);
            if (m_buttonView != null)
                m_buttonView.postInvalidate();
        }
        m_bShowRemoteVideo = bShow;
        // On phones, while in video mode and not in VideoOnly, the video mode is set again so
        // VideoMgr matches this controller, and the operator box is shown after its 300 ms delay.
        if (m_bShowRemoteVideo) { // 只要显示远程视频，都要求显示远程视频为主模式
            // 显示操作图标
            if(!VPUtils.isPadDevice()) {
                if (m_bInVideoMode) {
                    if (!isVideoOnly())
                        VideoMgr.getInstance().setVideoMode(m_bInVideoMode);
                }
                delayShowOperatorBox();
            }
        }


        // Removing the runnable before posting it keeps at most one pending hide, so the tablet
        // buttons vanish five seconds after the last show call.
        m_buttonsViewHideHandler.removeCallbacks(m_buttonsViewHideRunnable);
        m_buttonsViewHideHandler.postDelayed(m_buttonsViewHideRunnable, 5 * 1000);

        m_pIMainActivity.recalcLayoutPost();
        checkButtonsInButtonView();
        checkListener();

    }

    /**
     * Shows or hides the container that holds videoViewLayout. The local layout always shows this
     * user's own ID and any other layout shows VideoMgr's show-video user. Hiding closes the
     * user's video before hiding the container.
     */
    private void showHideOneVideoView(VideoViewSingleVideoLayout videoViewLayout, boolean bShow) {
        View parent = (View) videoViewLayout.getParent();
        if (bShow) {
            // When showUserVideo reports success, the surface is given media-overlay Z order so it
            // draws above the other video surface.
            int nShowVideoUserID = VideoMgr.getInstance().getShowVideoUserID();
            if (videoViewLayout == m_localVideoView_Layout)
                nShowVideoUserID = MeetingMgr.myUserID();
            if (videoViewLayout.showUserVideo(nShowVideoUserID)) {
                videoViewLayout.setSurfaceViewZOrderMediaOverlay(true);
            }

            if (VPUtils.isPadDevice())
                videoViewLayout.setVideoUserName(UserMgr.getInstance().getUserNickNameByUserID(nShowVideoUserID));
            // On phones, the enlarge animation runs only when the container goes from GONE to
            // visible. Animations on both containers are cleared first so a running shrink cannot
            // end and undo the new state.
            if(!VPUtils.isPadDevice()) {
                Animation animation = enlargeAnim();
                if (parent.getVisibility() == View.GONE) {
                    VPUtils.myClearAnimation(m_remoteVideoView);
                    VPUtils.myClearAnimation(m_localVideoView);
                    parent.startAnimation(animation);
                }
            }
            parent.setVisibility(View.VISIBLE);
            parent.bringToFront();
            if (m_buttonView != null) {
                m_buttonView.bringToFront();
            }

        } else {
            videoViewLayout.closeUserVideo();
            if(!VPUtils.isPadDevice()) {
                Animation animation = reduceAnim();
                if (parent.getVisibility() == View.VISIBLE) {
                    VPUtils.myClearAnimation(m_remoteVideoView);
                    VPUtils.myClearAnimation(m_localVideoView);
                    parent.startAnimation(animation);
                }
            }
            // Hidden with GONE rather than INVISIBLE, so the container leaves the layout, and the
            // next show on a phone sees GONE and runs the enlarge animation.
            parent.setVisibility(View.GONE);
        }
    }

    /**
     * Only changes visibility when it differs, to avoid needless relayouts; hidden means GONE, so
     * the bar takes no space.
     */
    public void showHideVideoOperatorLayout(boolean showIt) {
        if (showIt) {
            if (m_VideoOperatorLayout.getVisibility() != View.VISIBLE)
                m_VideoOperatorLayout.setVisibility(View.VISIBLE);
        }
        else {
            if (m_VideoOperatorLayout.getVisibility() != View.GONE)
                m_VideoOperatorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the local camera view and returns whether that succeeded. With no main
     * activity it returns false at once. With no camera it hides the view and returns !bShow, so a
     * show request reports failure and a hide request reports success.
     */
    public boolean showLocalVideoView(boolean bShow)
    {
        VPLog.logI("bShow=" + bShow);
        checkListener();
        if (iMeetingApp.getInstance().getMainActivity() == null)
            return false;

        if(!m_bHasCamera){
            showHideOneVideoView(m_localVideoView_Layout, false);
            return !bShow;
        }
        boolean bOpenResult = true;
        if (bShow) {
            // Showing first hides the remote view, then stretches the local view to fill its
            // parent; it reopens when not yet showing or when no user is attached.
            if (m_bShowLocalVideo == false || m_localVideoView_Layout.getAttachedVideoUserID() == 0) {
                showHideOneVideoView(m_remoteVideoView_Layout, false);
                showHideOneVideoView(m_localVideoView_Layout, true);
                relayoutLocalVideoView(true);
                // showHideOneVideoView has already called showUserVideo for this user; this second
                // call's result is what the caller receives. When the view was already showing,
                // the method returns the initial true.
                bOpenResult = m_localVideoView_Layout.showUserVideo(MeetingMgr.myUserID());
            }
        } else {
            // The camera is closed only when it was showing; the container is hidden either way,
            // and the remote view is brought back to the front.
            if(m_bShowLocalVideo)//关闭摄像头
            {
                m_localVideoView_Layout.closeUserVideo();
            }

            showHideOneVideoView(m_localVideoView_Layout, false);
            m_remoteVideoView.bringToFront();
            if (m_buttonView != null)
                m_buttonView.postInvalidate();

        }
        // The flag takes bShow even if opening the camera failed, so a failed show still counts as
        // showing until a hide call or setShowLocalVideoFlag changes it.
        m_bShowLocalVideo = bShow;
        m_buttonsViewHideHandler.removeCallbacks(m_buttonsViewHideRunnable);
        m_buttonsViewHideHandler.postDelayed(m_buttonsViewHideRunnable, 5 * 1000);
        m_pIMainActivity.recalcLayoutPost();
        checkButtonsInButtonView();
        checkListener();
        return bOpenResult;
    }



    public boolean isRemoteVideoViewShowed()
    {
        return m_bShowRemoteVideo;
    }

    public boolean isLocalVideoViewShowed()
    {
        return m_bShowLocalVideo;
    }

    /**
     * True only for the VideoOnly type; the phone video-mode resync and the notch padding depend
     * on it.
     */
    public boolean isVideoOnly()
    {
        return (m_CurrentVideoDocShowType == pelbezo.imeeting.IMainActivity.VideoDocShowType.VideoOnly);
    }

    public boolean isInVideoMode()
    {
        return m_bInVideoMode;
    }

    public pelbezo.imeeting.IMainActivity.VideoDocShowType getVideoDocShowType()
    {
        return m_CurrentVideoDocShowType;
    }

    /**
     * Stores the type and recomputes the phone operator bar padding, which depends on whether the
     * type is VideoOnly.
     */
    public void setVideoDocShowType(pelbezo.imeeting.IMainActivity.VideoDocShowType currentVideoDocShowType)
    {
        m_CurrentVideoDocShowType = currentVideoDocShowType;
        recalcLayout();
    }

    /**
     * Edits the shared layout params in place. In the main area the view fills its parent with no
     * margins; otherwise it becomes a 10 by 10 box at margins of -10, which puts it wholly outside
     * the parent's top-left corner.
     */
    void relayoutLocalVideoView(boolean bInMainArea)
    {
        if (bInMainArea) {
            m_smallVideoLayoutParams.leftMargin = 0;
            m_smallVideoLayoutParams.topMargin = 0;
            m_smallVideoLayoutParams.width = RelativeLayout.LayoutParams.FILL_PARENT;
            m_smallVideoLayoutParams.height = RelativeLayout.LayoutParams.FILL_PARENT;
        }
        else {
            m_smallVideoLayoutParams.leftMargin = -10;
            m_smallVideoLayoutParams.topMargin = -10;
            m_smallVideoLayoutParams.width = 10;
            m_smallVideoLayoutParams.height = 10;
        }
        m_localVideoView.setLayoutParams(m_smallVideoLayoutParams);
    }

    /**
     * Hands the camera button press to VideoMgr with argument 0 and changes nothing here.
     */
    public void onVideoIconButtonClicked()
    {
        VideoMgr.getInstance().onCameraButtonClicked(0);
    }

    /**
     * Re-syncs the views with VideoMgr. A show-video status of 0 hides both remote and local
     * views; any other value asks VideoMgr to display the video again, which is expected to call
     * back into the show methods. The tool views are refreshed last either way.
     */
    public void ensureVideoShowState()
    {
        int nType = VideoMgr.getInstance().getShowVideoStatus();
        if (nType == 0) {
            showVideoView(false);
            showLocalVideoView(false);
        }
        else
            VideoMgr.getInstance().displayVideo(); // 重新显示视频内容
        if (m_pIMainActivity != null)
            m_pIMainActivity.checkToolViews();
    }
    /**
     * Tablet only: a tap on the video module toggles the overlay buttons.
     */
    private void onViewClicked() {
        if(VPUtils.isPadDevice()) {
            if(m_bIsButtonViewShow)
                hideButtons();
            else
                showButtons();
        }
    }
    /**
     * Builds a decelerating fade from startA to toA; a duration of 0 gives an immediate change
     * with no visible fade.
     */
    private Animation getAlphaAnimation(float startA, float toA, int duration) {
        AlphaAnimation fadeOut = new AlphaAnimation(startA, toA);
        fadeOut.setInterpolator(new DecelerateInterpolator());
        fadeOut.setDuration(duration);
        return fadeOut;
    }
    /**
     * Only starts the fade when the button is not yet visible, so repeated calls do not restart it
     * and make it flicker.
     */
    private void animatShowButton(Button button, Animation animation) {
        if (button.getVisibility() != View.VISIBLE) {
            button.clearAnimation();
            button.startAnimation(animation);
            button.setVisibility(View.VISIBLE);
        }
    }
    /**
     * When an animation is attached, such as a fade-in still running, the hide always restarts,
     * even if the button is already invisible. Without an animation it only runs when the button
     * is not yet invisible.
     */
    private void animatHideButton(Button button, Animation animation) {
        Animation curAnimation = button.getAnimation();
        if (curAnimation != null) {
            button.clearAnimation();
            button.setVisibility(View.INVISIBLE);
            button.startAnimation(animation);
        }
        else if (button.getVisibility() != View.INVISIBLE) {
            button.clearAnimation();
            button.setVisibility(View.INVISIBLE);
            button.startAnimation(animation);
        }
    }
    /**
     * Shows the tablet overlay, refreshes the buttons and restarts the five-second auto-hide
     * timer.
     */
    public void showButtons()
    {
        m_bIsButtonViewShow = true;
        if(m_buttonView != null) {
            m_buttonView.setVisibility(View.VISIBLE);
            m_buttonView.bringToFront();
        }
        checkButtonsInButtonView();
        m_buttonsViewHideHandler.removeCallbacks(m_buttonsViewHideRunnable);
        m_buttonsViewHideHandler.postDelayed(m_buttonsViewHideRunnable, 5 * 1000);
        m_pIMainActivity.recalcLayoutPost();
    }
    /**
     * Clears the flag and cancels any pending auto-hide. It leaves m_buttonView visible and lets
     * checkButtonsInButtonView fade the individual buttons out.
     */
    public void hideButtons()
    {
        m_bIsButtonViewShow = false;
        checkButtonsInButtonView();
        m_buttonsViewHideHandler.removeCallbacks(m_buttonsViewHideRunnable);
        m_pIMainActivity.recalcLayoutPost();
    }
    /**
     * Derives every button's size and visibility from m_bInVideoMode, m_bIsButtonViewShow and the
     * show flags; on phones it also places the operator bar buttons. New animations are built on
     * each call: fades last 500 ms, and direcHide lasts 0 ms so a button vanishes at once.
     */
    private void checkButtonsInButtonView()
    {
        if (m_buttonView == null)
            return;
        Animation fadeIn = getAlphaAnimation(0.0f, 1.0f, 500);
        Animation fadeOut = getAlphaAnimation(1.0f, 0.0f, 500);
        Animation direcHide = getAlphaAnimation(1.0f, 0.0f, 0);
        Button buttonIntoVideoMode = (Button)m_buttonView.findViewById(R.id.button_intovideomode);
        Button buttonExitVideoMode = (Button)m_buttonView.findViewById(R.id.button_exitvideomode);
        Button buttonOpenVideo = (Button)m_buttonView.findViewById(R.id.button_openvideo);
        Button buttonCloseVideo = (Button)m_buttonView.findViewById(R.id.button_closevideo);
        // On tablets, video mode uses the larger HD button size and the 24 dp margin; otherwise
        // the normal size and the 10 dp margin apply. The into and exit buttons sit on the left
        // margin and the open video button on the right.
        if (VPUtils.isPadDevice()) {
            int nButtonSize;
            int basePixel;
            if (m_bInVideoMode) {
                nButtonSize = TOOL_BTN_SIZE_HD;
                basePixel = (int) VPUtils.dip2px(TOOL_BTN_MARGIN_DP_HD);
            }
            else {
                nButtonSize = TOOL_BTN_SIZE;
                basePixel = (int) VPUtils.dip2px(TOOL_BTN_MARGIN_DP);
            }

            RelativeLayout.LayoutParams layoutParams;
            layoutParams = (RelativeLayout.LayoutParams)buttonIntoVideoMode.getLayoutParams();
            layoutParams.width = nButtonSize;
            layoutParams.height = nButtonSize;
            layoutParams.bottomMargin = basePixel;
            layoutParams.leftMargin = basePixel;
            buttonIntoVideoMode.setLayoutParams(layoutParams);

            layoutParams = (RelativeLayout.LayoutParams)buttonExitVideoMode.getLayoutParams();
            layoutParams.width = nButtonSize;
            layoutParams.height = nButtonSize;
            layoutParams.bottomMargin = basePixel;
            layoutParams.leftMargin = basePixel;
            buttonExitVideoMode.setLayoutParams(layoutParams);

            layoutParams = (RelativeLayout.LayoutParams)buttonOpenVideo.getLayoutParams();
            layoutParams.width = nButtonSize;
            layoutParams.height = nButtonSize;
            layoutParams.bottomMargin = basePixel;
            layoutParams.rightMargin = basePixel;
            buttonOpenVideo.setLayoutParams(layoutParams);

            // While the overlay is showing, exactly one of the into and exit buttons is visible,
            // chosen by the current mode; when it is hidden, both fade out.
            if (m_bIsButtonViewShow)
            {
                if (m_bInVideoMode) {
                    animatHideButton(buttonIntoVideoMode, fadeOut);
                    animatShowButton(buttonExitVideoMode, fadeIn);
                } else {
                    animatShowButton(buttonIntoVideoMode, fadeIn);
                    animatHideButton(buttonExitVideoMode, fadeOut);
                }
                iMeetingApp.getInstance().isUseSimpleVideoBox();
            }
            else
            {
                animatHideButton(buttonIntoVideoMode, fadeOut);
                animatHideButton(buttonExitVideoMode, fadeOut);
                iMeetingApp.getInstance().isUseSimpleVideoBox();
            }
            // With the simple video box, the open and close video buttons are removed. Otherwise
            // the close button is still removed, and the open button is shown when the status is 0
            // outside video mode, and follows the overlay toggle in every other case.
            if (iMeetingApp.getInstance().isUseSimpleVideoBox()) {
                buttonOpenVideo.setVisibility(View.GONE);
                if (buttonCloseVideo != null)
                    buttonCloseVideo.setVisibility(View.GONE);
            } else {
                if (buttonCloseVideo != null)
                    buttonCloseVideo.setVisibility(View.GONE);
                if (VideoMgr.getInstance().getShowVideoStatus() == 0) {
                    if (m_bInVideoMode) {
                        if (m_bIsButtonViewShow)
                            animatShowButton(buttonOpenVideo, fadeIn);
                        else {
                            animatHideButton(buttonOpenVideo, fadeOut);
                        }
                    }
                    else {
                        animatShowButton(buttonOpenVideo, fadeIn);
                    }
                }
                else {
                    if (m_bIsButtonViewShow)
                        animatShowButton(buttonOpenVideo, fadeIn);
                    else
                        animatHideButton(buttonOpenVideo, fadeOut);
                }
            }
        }
        else {
            // Phone path: the close button is invisible only when the mode supports low flow and
            // low flow is disabled in the global settings.
            ImageButton buttonNormal = (ImageButton) m_VideoOperatorLayout.findViewById(R.id.video_normal_btn);
            ImageButton buttonMax = (ImageButton) m_VideoOperatorLayout.findViewById(R.id.video_max_btn);
            ImageButton buttonClose = (ImageButton)m_VideoOperatorLayout.findViewById(R.id.video_close_btn);
            if(iMeetingApp.getInstance().isModeSupportLowFlow() && GlobalSetting.getInstance().m_bDisableLowFlow) {
                buttonClose.setVisibility(View.INVISIBLE);
            }
            else{
                buttonClose.setVisibility(View.VISIBLE);
            }

            // While the local camera is showing, the open video button is hidden and the method
            // returns early, so the normal and max buttons keep their current state.
            if(m_bShowLocalVideo){//显示本地摄像头时隐藏打开视频按钮
                animatHideButton(buttonOpenVideo, fadeOut);
                return;
            }
            // With no video at all, the open button appears and the operator bar is removed; with
            // video, the open button is hidden.
            if (m_bShowRemoteVideo == false && m_bShowLocalVideo == false) {
                animatShowButton(buttonOpenVideo, fadeIn);
                if (m_VideoOperatorLayout.getVisibility() != View.GONE)
                    m_VideoOperatorLayout.setVisibility(View.GONE);
            } else {
                // When the screen is full in video mode, the open button hides at once instead of
                // fading over 500 ms.
                if (iMeetingApp.getInstance().getIMainActivity() != null
                        && iMeetingApp.getInstance().getIMainActivity().isFullScreenMode()
                        && m_bInVideoMode)
                    animatHideButton(buttonOpenVideo, direcHide);
                else {
                    animatHideButton(buttonOpenVideo, fadeOut);
                }
            }
            // In video mode only the normal button shows, placed 10 dp from the left and 50 dp
            // from the top, and a visible close button moves to 50 dp top and 10 dp right. Outside
            // video mode only max shows, and the close button margins are reset to zero.
            if (m_bInVideoMode) {
                if (buttonNormal.getVisibility() != View.VISIBLE)
                    buttonNormal.setVisibility(View.VISIBLE);
                if (buttonMax.getVisibility() != View.GONE)
                    buttonMax.setVisibility(View.GONE);

                int topMarginDp = (int) VPUtils.dip2px(50f);
                int rightMarginDp = (int) VPUtils.dip2px(10f);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) buttonNormal.getLayoutParams();
                layoutParams.setMargins(rightMarginDp, topMarginDp, 0, 0);
                buttonNormal.setLayoutParams(layoutParams);

                if (buttonClose.getVisibility() == View.VISIBLE) {
                    layoutParams = (RelativeLayout.LayoutParams) buttonClose.getLayoutParams();
                    layoutParams.setMargins(0, topMarginDp, rightMarginDp, 0);
                    buttonClose.setLayoutParams(layoutParams);
                }
            }
            else {
                if (buttonNormal.getVisibility() != View.GONE)
                    buttonNormal.setVisibility(View.GONE);
                if (buttonMax.getVisibility() != View.VISIBLE)
                    buttonMax.setVisibility(View.VISIBLE);
                if (buttonClose.getVisibility() == View.VISIBLE) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) buttonClose.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, 0);
                    buttonClose.setLayoutParams(layoutParams);
                }
            }
        }
    }
    /**
     * Created on the thread that builds the controller, so the hide runnable runs on that thread's
     * looper.
     */
    Handler m_buttonsViewHideHandler = new Handler();
    /**
     * The single runnable that every show path re-posts after five seconds; removeCallbacks finds
     * this same instance, which is why it is a field.
     */
    Runnable m_buttonsViewHideRunnable = new Runnable() {
        @Override
        public void run() {
            hideButtons();
        }
    };

    /**
     * Shrinks the view to nothing over 300 ms around a point at 95% of its width and 90% of its
     * height, so it collapses toward the bottom-right. setFillAfter(false) keeps the shrunk
     * transform from staying on the view.
     */
    public Animation reduceAnim() {
        ScaleAnimation shrink = new ScaleAnimation(1f, 0.0f, 1f, 0f,
                Animation.RELATIVE_TO_SELF, 0.95f, Animation.RELATIVE_TO_SELF, 0.9f);
        shrink.setDuration(300);
        shrink.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation)
            {
                VPLog.logI("reduceAnim onAnimationStart!");
            }
            // When the shrink ends, the main activity is switched back to the VideoCorner display
            // type.
            public void onAnimationEnd(Animation animation) {
                VPLog.logI("reduceAnim onAnimationEnd!");
                m_pIMainActivity.setVideoDocShowMode(pelbezo.imeeting.IMainActivity.VideoDocShowType.VideoCorner);
            }
            public void onAnimationRepeat(Animation animation) {
            }
        });
        shrink.setFillAfter(false);
        return shrink;
    }

    /**
     * Grows the view from nothing to full size over 300 ms around a point at 90% of its width and
     * 80% of its height.
     */
    public Animation enlargeAnim() {
        ScaleAnimation enlarge = new ScaleAnimation(0.0f, 1f, 0.0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.9f, Animation.RELATIVE_TO_SELF, 0.8f);
        enlarge.setDuration(300);
        enlarge.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                VPLog.logI("enlargeAnim onAnimationStart!");
                // showHideOneVideoView sets the container visible right after starting this
                // animation, so when the animation starts at least one container is visible and
                // VideoMgr is given the current video mode again.
                if (m_remoteVideoView.getVisibility() == View.VISIBLE
                        || m_localVideoView.getVisibility() == View.VISIBLE) {
                    VideoMgr.getInstance().setVideoMode(m_bInVideoMode);
                }
            }
            public void onAnimationEnd(Animation animation) {
                VPLog.logI("enlargeAnim onAnimationEnd!");
            }
            public void onAnimationRepeat (Animation animation) {}
        });
        enlarge.setFillAfter(false);
        return enlarge;
    }

    /**
     * Periodic hook; each call only checks whether the local camera needs restarting and, if so,
     * starts the delayed retry chain.
     */
    public void onTimer() {
        checkNeedResumeCamera();
    }
    /**
     * The camera only needs restarting while this user is in the video list in list mode, or while
     * the local view is showing otherwise, and no restart chain is running. Then any one signal is
     * enough: a camera change in the detailed info activity, the room's restart flag, or a changed
     * camera rotation.
     */
    private boolean isNeedResumeCamera() {
        if(VideoMgr.getInstance().isShowVideoList()) {
            if(!VideoMgr.getInstance().getVideoUserList().contains(MeetingMgr.myUserID())) {
                return false;
            }
        }
        else if(!isLocalVideoViewShowed()) {
            return false;
        }
        if(m_bIsResetingLocalCamera) {
            return false;
        }
        boolean bNeedResume = false;
        // The detailed info activity is cast to the tablet or phone class to match the device
        // type.
        if (iMeetingApp.getInstance().m_pDetailedInfoActivity != null) {
            if (VPUtils.isPadDevice()) {
                DetailedInfoActivityHD a = (DetailedInfoActivityHD) iMeetingApp.getInstance().m_pDetailedInfoActivity;
                bNeedResume = a.isCameraChange();
            } else {
                DetailedInfoActivity b = (DetailedInfoActivity) iMeetingApp.getInstance().m_pDetailedInfoActivity;
                bNeedResume = b.isCameraChange();
            }
        }
        boolean bNeedRestart = false;
        if (MeetingMgr.getInstance().m_Room != null) {
            bNeedRestart = MeetingMgr.getInstance().m_Room.getNeedRestartCameraFlag();
        }
        boolean bCamChange = VideoMgr.getInstance().getLocalVideoEngine().isCameraRotationChanged();
        // In teacher phone mode, a rotation change is ignored unless the screen is full.
        if (iMeetingApp.getInstance().isTeacherPhoneMode()
                && (iMeetingApp.getInstance().getIMainActivity() != null)
                && !iMeetingApp.getInstance().getIMainActivity().isFullScreenMode())
            bCamChange = false;

        if (bNeedResume || bNeedRestart || bCamChange) {
            return true;
        }
        return false;
    }
    /**
     * Only when the engine exists and there is a non-zero current video user is the remote view
     * hidden and shown again, which re-attaches the renderer.
     */
    public void resumeVideoRender()
    {
        if (MeetingMgr.getInstance().m_avEngine != null) {
            if (VideoMgr.getInstance().getCurShowVideoUserID() != 0) {
                showVideoView(false);
                showVideoView(true); //先关闭再显示
            }
        }
    }
    public void checkNeedResumeCamera() {
        if(isNeedResumeCamera()) {
            delayResetLocalCamera(5);
        }
    }
    /**
     * Sets the running flag, then retries after a delay of (5 - nChances) * 500 ms, with zero
     * raised to 500. Starting from 5, up to six attempts run, with delays of 500, 500, 1000, 1500,
     * 2000 and 2500 ms, about 8 s in all. After the attempt at nChances 0 fails, the local view is
     * hidden.
     */
    public void delayResetLocalCamera(final int nChances) { // for wait some time
        if(!m_bIsResetingLocalCamera)
            m_bIsResetingLocalCamera = true;
        VPLog.logI(" nChances=%d", nChances);
        int handleDelayMillis = (5 - nChances) * 500;
        if (handleDelayMillis <= 0)
            handleDelayMillis = 500;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean bNeedResume = false;
                // Rechecked when the delayed task runs, because the user may have left the video
                // list or closed the camera during the delay; if restarting is no longer needed,
                // the chain stops and the flag is cleared.
                if(VideoMgr.getInstance().isShowVideoList()) {
                    if(!VideoMgr.getInstance().getVideoUserList().contains(MeetingMgr.myUserID())) {
                        bNeedResume = false;
                    }
                    else {
                        bNeedResume = true;
                    }
                }
                else if(isLocalVideoViewShowed()) {
                    bNeedResume = true;
                }

                // Outside list mode, the local view is hidden and shown again and the show result
                // counts as the restart result; in list mode, the engine's restartCapture result
                // is used.
                if(bNeedResume) {
                    boolean bRestartCaptureResult = false;
                    if(!VideoMgr.getInstance().isShowVideoList()) {
                        showLocalVideoView(false); //先关闭，再打开
                        bRestartCaptureResult = showLocalVideoView(true);
                    }
                    else {
                        bRestartCaptureResult = VideoMgr.getInstance().getLocalVideoEngine().restartCapture();
                    }
                    if(!bRestartCaptureResult) {
                        if(nChances == 0) {
                            showLocalVideoView(false);
                            VPLog.logW(" nChances=%d stop retry", nChances);
                            m_bIsResetingLocalCamera = false;
                            return ;
                        }
                        delayResetLocalCamera(nChances - 1);
                    }
                    else {
                        m_bIsResetingLocalCamera = false;
                    }
                }
                else {
                    m_bIsResetingLocalCamera = false;
                }
            }
        }, handleDelayMillis);
    }
    /**
     * Gives the tablet tool-button baseline in pixels. While a video container is visible it is
     * the video module height; otherwise the height is adjusted by the module's screen top minus
     * the open button's screen top. For example, height 400, module top 100 and button top 420
     * give 400 + (100 - 420) = 80.
     */
    public int getBasePXForToolBtnView()
    {
        if (m_Module_MainView.getVisibility() != View.VISIBLE)
            return 0;
        int nTopPixel = m_module_VideoView.getHeight();
        if (m_remoteVideoView.getVisibility() == View.VISIBLE
                || m_localVideoView.getVisibility() == View.VISIBLE) // 如果显示视频，就以视频高度为准
            return nTopPixel;
        Button btnOpenVideo = (Button)m_buttonView.findViewById(R.id.button_openvideo);
        int[] location = new int[2];
        btnOpenVideo.getLocationOnScreen(location);
        int nViewY = location[1];
        m_module_VideoView.getLocationOnScreen(location);
        nTopPixel += (location[1] - nViewY);
        return nTopPixel;
    }

    /**
     * Gives the HD baseline in dp: 24, plus the HD button size converted to dp plus 10 when the
     * overlay and its open button are both visible. If that size converts to 48 dp, the result is
     * 24 + 48 + 10 = 82.
     */
    public int getHDBaseDPForToolBtnView()
    {
        Button btnOpenVideo = (Button)m_buttonView.findViewById(R.id.button_openvideo);
        int nSize = TOOL_BTN_MARGIN_DP_HD;
        if (m_buttonView != null && m_buttonView.getVisibility() == View.VISIBLE
                && btnOpenVideo.getVisibility() == View.VISIBLE)
            nSize += (int) VPUtils.px2dip(TOOL_BTN_SIZE_HD) + 10;
        return nSize;
    }

    /**
     * Stores the mode before refreshing, so checkButtonsInButtonView sizes and shows the buttons
     * for the new mode; it also restarts the auto-hide timer and re-checks the chat view's
     * new-message button.
     */
    public void onSetVideoMode(boolean bIsInVideoMode)
    {
        m_bInVideoMode = bIsInVideoMode;
        m_buttonsViewHideHandler.removeCallbacks(m_buttonsViewHideRunnable);
        m_buttonsViewHideHandler.postDelayed(m_buttonsViewHideRunnable, 5 * 1000);
        m_pIMainActivity.recalcLayoutPost();
        m_pIMainActivity.getChatViewController().checkNeedHideNewMsgBtnView();
        checkButtonsInButtonView();
    }

    /**
     * Both handlers go through the main activity's setVideoMode instead of changing m_bInVideoMode
     * directly; onSetVideoMode is where the flag changes.
     */
    private void onIntoVideoModeClicked()
    {
        if (iMeetingApp.getInstance().getIMainActivity() == null)
            return;
        iMeetingApp.getInstance().getIMainActivity().setVideoMode(true);
    }

    private void onExitVideoModeClicked()
    {
        if (iMeetingApp.getInstance().getIMainActivity() == null)
            return;
        iMeetingApp.getInstance().getIMainActivity().setVideoMode(false);
    }
    /**
     * Phone only: adjusts only the operator bar's left and right padding and keeps its top and
     * bottom padding. In landscape with VideoOnly on a notched screen, both sides get the notch
     * size; in every other case both sides are reset to zero.
     */
    public void recalcLayout()
    {
        Activity mainActivity = iMeetingApp.getInstance().getMainActivity();
        if (VPUtils.isPadDevice()
                || mainActivity == null
                || m_VideoOperatorLayout == null)
            return;
        int orientation = mainActivity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            boolean isNotchInScreen = VPUtils.isNotchScreenNow(mainActivity);

            int paddingLeft = 0;
            int paddingRight = 0;
            int paddingTop = 0;
            int paddingBottom = 0;
            if(m_VideoOperatorLayout != null) {
                paddingLeft = m_VideoOperatorLayout.getPaddingLeft( );
                paddingRight = m_VideoOperatorLayout.getPaddingRight( );
                paddingTop = m_VideoOperatorLayout.getPaddingTop( );
                paddingBottom = m_VideoOperatorLayout.getPaddingBottom( );

                paddingLeft = 0;
                paddingRight = 0;
                if(m_CurrentVideoDocShowType == pelbezo.imeeting.IMainActivity.VideoDocShowType.VideoOnly) {
                    paddingLeft = (int) (isNotchInScreen ? VPUtils.dip2px(VPUtils.NOTCH_SIZE) : 0);
                    paddingRight = (int) (isNotchInScreen ? VPUtils.dip2px(VPUtils.NOTCH_SIZE) : 0);
                }
                m_VideoOperatorLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }

        } else {
            // 切换为竖屏时需要去掉全屏的刘海屏适配

            int paddingLeft = 0;
            int paddingRight = 0;
            int paddingTop = 0;
            int paddingBottom = 0;
            if(m_VideoOperatorLayout != null) {
                paddingLeft = m_VideoOperatorLayout.getPaddingLeft( );
                paddingRight = m_VideoOperatorLayout.getPaddingRight( );
                paddingTop = m_VideoOperatorLayout.getPaddingTop( );
                paddingBottom = m_VideoOperatorLayout.getPaddingBottom( );

                paddingLeft = 0;
                paddingRight = 0;
                m_VideoOperatorLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }
        }
    }
    /**
     * Acts only on a real change. Showing re-syncs the video state, because video may have changed
     * while the module was hidden.
     */
    public void showAllView()
    {
        if (m_Module_MainView.getVisibility() != View.VISIBLE) {
            m_Module_MainView.setVisibility(View.VISIBLE);
            ensureVideoShowState();
            m_pIMainActivity.recalcLayoutPost();
        }
    }

    public void hideAllView()
    {
        if (m_Module_MainView.getVisibility() != View.GONE) {
            m_Module_MainView.setVisibility(View.GONE);
            m_pIMainActivity.recalcLayoutPost();
        }
    }
    /**
     * Margins in dp for the tablet buttons; the HD value is used in video mode and as the base of
     * getHDBaseDPForToolBtnView.
     */
    public static int TOOL_BTN_MARGIN_DP = 10;
    public static int TOOL_BTN_MARGIN_DP_HD = 24;
    /**
     * Button sizes in pixels, read from dimension resources in initOnCreate; they stay 0 until
     * then.
     */
    private int TOOL_BTN_SIZE = 0;
    private int TOOL_BTN_SIZE_HD = 0;
    /**
     * Sets the local show flag without touching any view, so the flag can disagree with what is on
     * screen until the next show call.
     */
    public void setShowLocalVideoFlag(boolean b) {
        m_bShowLocalVideo = b;
    }
}
