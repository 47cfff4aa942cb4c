/*
 * Drives the multi-video screen by switching among several grid layouts of user videos, plus a
 * fading exit button. initOnCreate must run first: it binds the views, registers seven top-bar
 * layout buttons, and creates one layout view per type, all hidden, in the videos container.
 * refreshVideoList reads the user list and layout type from VideoMgr in meeting mode, or from
 * WrfPlayerCtrlMgr otherwise, then calls setActiveLayoutType. That call shows the chosen layout,
 * hides the previous one and highlights the matching button. showButtons and hideButtons fade the
 * exit button in and out, and a Handler hides it again 5 seconds after each show.
 */
package pelbezo.imeeting.videomode;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import pelbezo.common.MyFrameLayout;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MainActivityTeacherHD;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.PrivilegeMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.VideoMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.videomode.VideoModeXX.VideoMode1X1ViewLayout;
import pelbezo.imeeting.videomode.VideoModeXX.VideoMode1X4ViewLayout;
import pelbezo.imeeting.videomode.VideoModeXX.VideoMode1X7ViewLayout;
import pelbezo.imeeting.videomode.VideoModeXX.VideoMode2X2ViewLayout;
import pelbezo.imeeting.videomode.VideoModeXX.VideoMode2X4ViewLayout;
import pelbezo.imeeting.videomode.VideoModeXX.VideoMode3X3ViewLayout;
import pelbezo.imeeting.videomode.VideoModeXX.VideoModeFullScreenViewLayout;
import pelbezo.imeeting.videomode.VideoModeXX.VideoModeLayoutBase;
import pelbezo.wrfplayer.WrfFastTestMgr;
import pelbezo.wrfplayer.WrfPlayerCtrlMgr;

public class MoreVideoViewController {
    public MoreVideoViewController(){

    }

    /**
     * Looked up from iMeetingApp in initOnCreate; used for the Activity context and for layout
     * recalculation after the buttons show or hide.
     */
    private IMainActivity                m_pIMainActivity = null;			// iMeeting的主Activity

    /**
     * Keyed by each layout's own getLayoutType(); a TreeMap keeps iteration in key order. At most
     * one entry is VISIBLE at a time, because every entry starts GONE and setActiveLayoutType
     * swaps exactly one pair.
     */
    private Map<Integer, VideoModeLayoutBase> m_VideoModeViewGroupsMap = null;   //ViewGroups的数组，按布局类型存放
    /**
     * Keyed by the layout type number each top-bar button selects; updateVideoModeBtn walks it to
     * swap normal and selected images.
     */
    private Map<Integer, BtnInfo> m_VideoModeViewImageBtnMap = null;     //按钮信息的数组

    /**
     * -1 means no layout has been activated yet. setActiveLayoutType only ever stores a key that
     * exists in m_VideoModeViewGroupsMap.
     */
    private int                        		m_nActiveLayoutType = -1;     //当前展示的布局类型
    /**
     * A copy of the list last passed to the active layout, so later changes to the manager's list
     * don't reach it.
     */
    private List<Integer>    m_VideoUserIDList = null;

    private RelativeLayout m_buttonView = null;

    private RelativeLayout m_topBarView = null;

    private ViewGroup m_MoreVideoView_Frame = null;
    private ViewGroup m_MoreVideoView_ViewsFrame = null;
    private RelativeLayout m_videosView = null;
    /**
     * Drives which fade checkButtonsInButtonView plays: true fades the exit button in, false fades
     * it out.
     */
    private boolean m_bIsButtonViewShow = false;

    private ViewGroup m_View_BG_LocalVideo_Layout = null;
    /**
     * Shows the local user's video behind the main layout while the maximized view belongs to
     * another user; see refreshVideoList.
     */
    private VideoViewSingleVideoLayout m_View_BG_Layout_VideoLayout = null;
    /**
     * Square size of the exit button, read from a dimension resource in initOnCreate; it stays 0
     * before that call.
     */
    private int             TOOL_BTN_SIZE_HD   = 0;
    public static int      TOOL_BTN_MARGIN_DP_HD  = 24;
    public static int      WRF_BAR_HEIGHT_DP      = 44;

    /**
     * The steps run in a fixed order. m_topBarView must be bound before initLayoutButtons looks up
     * the buttons in it. initLayoutButtons must fill the button map before createViewGroups,
     * because createViewGroups ends in setActiveLayoutType, which iterates that map.
     */
    public  void initOnCreate(View view) {
        TOOL_BTN_SIZE_HD   = (int)iMeetingApp.getInstance().getDimension(R.dimen.vp_tool_btn_size_hd);

        m_MoreVideoView_Frame = (ViewGroup)view;
        m_MoreVideoView_ViewsFrame = (ViewGroup)view.findViewById(R.id.videomode_viewsframe);

        m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();
        m_videosView = (RelativeLayout) m_MoreVideoView_Frame.findViewById(R.id.videomode_videos_layout);
        m_buttonView = (RelativeLayout) m_MoreVideoView_Frame.findViewById(R.id.videomode_buttonview);
        m_topBarView =(RelativeLayout) m_MoreVideoView_Frame.findViewById(R.id.videomodeview_topbar);
        initLayoutButtons();
        createViewGroups();
        checkButtonsInButtonView();

        // Raising both bars after the layouts were added to the videos container keeps them drawn
        // above the videos.
        m_buttonView.bringToFront();
        m_topBarView.bringToFront();
        // The layout-switch top bar is shown only in teacher pad mode; otherwise it takes no
        // space.
        if(iMeetingApp.getInstance().isTeacherPadMode()) {
            m_topBarView.setVisibility(View.VISIBLE);
        }
        else{
            m_topBarView.setVisibility(View.GONE);
        }

        m_View_BG_LocalVideo_Layout = (ViewGroup)m_MoreVideoView_ViewsFrame.findViewById(R.id.bg_localvideo_layout);
        m_View_BG_Layout_VideoLayout = new VideoViewSingleVideoLayout(m_pIMainActivity.getActivity());
        m_View_BG_Layout_VideoLayout.setVideoID("视频模式后台本地视频");
        m_View_BG_LocalVideo_Layout.addView(m_View_BG_Layout_VideoLayout);

        setTouchListener(m_buttonView, R.id.button_exitvideomode);
        checkListener();
    }

    /**
     * Each BtnInfo ties one top-bar ImageButton to a layout type and to its two image resources.
     * The types used are 6, 7, 0, 4, 5, 8 and 1, so pressing a button asks for that numbered
     * layout.
     */
    private void initLayoutButtons(){
        m_VideoModeViewImageBtnMap = new TreeMap<>();

        BtnInfo btnInfoFull = new BtnInfo();
        btnInfoFull.nVideoLayoutType = 6;
        btnInfoFull.nNormalImgID = R.drawable.icon_dlsp_01;
        btnInfoFull.nSelectedImgID = R.drawable.icon_dlsp_01_sel;
        btnInfoFull.imgBtn = (ImageButton) m_topBarView.findViewById(R.id.button_dlsp_01);
        m_VideoModeViewImageBtnMap.put(btnInfoFull.nVideoLayoutType, btnInfoFull);

        BtnInfo btnInfo1_1 = new BtnInfo();
        btnInfo1_1.nVideoLayoutType = 7;
        btnInfo1_1.nNormalImgID = R.drawable.icon_dlsp_02;
        btnInfo1_1.nSelectedImgID = R.drawable.icon_dlsp_02_sel;
        btnInfo1_1.imgBtn = (ImageButton) m_topBarView.findViewById(R.id.button_dlsp_02);
        m_VideoModeViewImageBtnMap.put(btnInfo1_1.nVideoLayoutType, btnInfo1_1);

        BtnInfo btnInfo2_2 = new BtnInfo();
        btnInfo2_2.nVideoLayoutType = 0;
        btnInfo2_2.nNormalImgID = R.drawable.icon_dlsp_03;
        btnInfo2_2.nSelectedImgID = R.drawable.icon_dlsp_03_sel;
        btnInfo2_2.imgBtn = (ImageButton) m_topBarView.findViewById(R.id.button_dlsp_03);
        m_VideoModeViewImageBtnMap.put(btnInfo2_2.nVideoLayoutType, btnInfo2_2);

        BtnInfo btnInfo3_3 = new BtnInfo();
        btnInfo3_3.nVideoLayoutType = 4;
        btnInfo3_3.nNormalImgID = R.drawable.icon_dlsp_04;
        btnInfo3_3.nSelectedImgID = R.drawable.icon_dlsp_04_sel;
        btnInfo3_3.imgBtn = (ImageButton) m_topBarView.findViewById(R.id.button_dlsp_04);
        m_VideoModeViewImageBtnMap.put(btnInfo3_3.nVideoLayoutType, btnInfo3_3);

        BtnInfo btnInfo2_N = new BtnInfo();
        btnInfo2_N.nVideoLayoutType = 5;
        btnInfo2_N.nNormalImgID = R.drawable.icon_dlsp_05;
        btnInfo2_N.nSelectedImgID = R.drawable.icon_dlsp_05_sel;
        btnInfo2_N.imgBtn = (ImageButton) m_topBarView.findViewById(R.id.button_dlsp_05);
        m_VideoModeViewImageBtnMap.put(btnInfo2_N.nVideoLayoutType, btnInfo2_N);

        BtnInfo btnInfo1_N = new BtnInfo();
        btnInfo1_N.nVideoLayoutType = 8;
        btnInfo1_N.nNormalImgID = R.drawable.icon_dlsp_06;
        btnInfo1_N.nSelectedImgID = R.drawable.icon_dlsp_06_sel;
        btnInfo1_N.imgBtn = (ImageButton) m_topBarView.findViewById(R.id.button_dlsp_06);
        m_VideoModeViewImageBtnMap.put(btnInfo1_N.nVideoLayoutType, btnInfo1_N);

        BtnInfo btnInfoNM = new BtnInfo();
        btnInfoNM.nVideoLayoutType = 1;
        btnInfoNM.nNormalImgID = R.drawable.icon_dlsp_07;
        btnInfoNM.nSelectedImgID = R.drawable.icon_dlsp_07_sel;
        btnInfoNM.imgBtn = (ImageButton) m_topBarView.findViewById(R.id.button_dlsp_07);
        m_VideoModeViewImageBtnMap.put(btnInfoNM.nVideoLayoutType, btnInfoNM);

        // A local final copy of the type is captured for each listener, so every button reports
        // its own layout type.
        for (final BtnInfo info : m_VideoModeViewImageBtnMap.values()) {
            final int nVideoLayoutType = info.nVideoLayoutType;
            info.imgBtn.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // The request fires on ACTION_UP, even if the finger has slid off the button.
                    // Returning false leaves the event to the button's normal touch handling.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        onVideoLayoutBtnClicked(nVideoLayoutType);
                    }

                    return false;
                }
            });
        }
    }

    public void checkListener(){

    }

    /**
     * The frame is cast to MyFrameLayout, so the view given to initOnCreate must be one. Before
     * initOnCreate the call does nothing.
     */
    public void setMyOnGestureListener(GestureDetector.SimpleOnGestureListener listener){
        if (m_MoreVideoView_Frame != null) {
            ((MyFrameLayout) m_MoreVideoView_Frame).setMyOnGestureListener(listener);
        }
    }

    /**
     * Looks the button up inside the given parent and acts only when its id is the exit button.
     * Any other id gets a listener that does nothing.
     */
    public void setTouchListener(View button, final int btnID){
        final View btn = button.findViewById(btnID);

        btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (btn.getId() == R.id.button_exitvideomode) {
                        onExitVideoModeClicked();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Doesn't switch the local layout itself. It only sends the request to
     * VideoMgr.setVideoModeLayout. In Wrf player mode the click has no effect here, and without
     * sync privilege, or for an isAttendee2 user, only a tip is shown.
     */
    public void onVideoLayoutBtnClicked(int videoLayoutType){
        if (! iMeetingApp.getInstance().isWrfPlayerMode()) { // 白板间模式，跳过同步条件判断
            if(!PrivilegeMgr.getInstance().hasPrivilegeToSync() || UserMgr.getInstance().isAttendee2()){
                iMeetingApp.getInstance().showAppTips("抱歉，当前没有同步权限");
            }
            else{
                VideoMgr.getInstance().setVideoModeLayout(videoLayoutType);
            }
        }
    }

    /**
     * Each layout is added to the videos container, centered, wrapped to its content and hidden.
     * Then type 8 is tried as the default. If no layout reports type 8, setActiveLayoutType
     * ignores it and nothing becomes active.
     */
    private void createViewGroups(){
        m_VideoModeViewGroupsMap = new TreeMap<>();

        Activity activity = m_pIMainActivity.getActivity();

        VideoModeFullScreenViewLayout videoModeViewLayoutFullScreen = new VideoModeFullScreenViewLayout(activity);
        m_VideoModeViewGroupsMap.put(videoModeViewLayoutFullScreen.getLayoutType(), videoModeViewLayoutFullScreen);

        VideoMode1X1ViewLayout videoMode1X1ViewLayout = new VideoMode1X1ViewLayout(activity);
        m_VideoModeViewGroupsMap.put(videoMode1X1ViewLayout.getLayoutType(), videoMode1X1ViewLayout);

        VideoMode2X2ViewLayout videoMode2X2ViewLayout = new VideoMode2X2ViewLayout(activity);
        m_VideoModeViewGroupsMap.put(videoMode2X2ViewLayout.getLayoutType(),videoMode2X2ViewLayout);

        VideoMode3X3ViewLayout videoMode3X3ViewLayout = new VideoMode3X3ViewLayout(activity);
        m_VideoModeViewGroupsMap.put(videoMode3X3ViewLayout.getLayoutType(),videoMode3X3ViewLayout);

        VideoMode2X4ViewLayout videoMode2X4ViewLayout = new VideoMode2X4ViewLayout(activity);
        m_VideoModeViewGroupsMap.put(videoMode2X4ViewLayout.getLayoutType(),videoMode2X4ViewLayout);

        VideoMode1X4ViewLayout videoMode1X4ViewLayout = new VideoMode1X4ViewLayout(activity);
        m_VideoModeViewGroupsMap.put(videoMode1X4ViewLayout.getLayoutType(),videoMode1X4ViewLayout);

        VideoMode1X7ViewLayout videoMode1X7ViewLayout = new VideoMode1X7ViewLayout(activity);
        m_VideoModeViewGroupsMap.put(videoMode1X7ViewLayout.getLayoutType(),videoMode1X7ViewLayout);

        for(VideoModeLayoutBase videoModeLayoutBase: m_VideoModeViewGroupsMap.values()){
            m_videosView.addView(videoModeLayoutBase);
            videoModeLayoutBase.setBackgroundColor(Color.BLACK);

            // Read after addView, so the params are of the RelativeLayout type that the cast and
            // the CENTER_IN_PARENT rule need.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)videoModeLayoutBase.getLayoutParams();
            params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.addRule(RelativeLayout.CENTER_IN_PARENT,1);
            videoModeLayoutBase.setLayoutParams(params);
            videoModeLayoutBase.setVisibility(View.GONE);
        }

        setActiveLayoutType(8);
    }

    /**
     * The source of the list and layout type depends on the mode. A type of -1 from the source
     * falls back to 8. In meeting mode a nonzero getNeedMaxVideoMaxUserID overrides both: the
     * layout becomes 6 and the list becomes that single user.
     */
    public void refreshVideoList(boolean forceRestartCamera){
        List<Integer> videoUserIDList = null;
        int videoModeLayoutType = -1;
        if (! iMeetingApp.getInstance().isWrfPlayerMode()) { // 会议模式
            videoUserIDList = VideoMgr.getInstance().getVideoModeUserList(); //获得要显示的用户列表
            videoModeLayoutType = VideoMgr.getInstance().getVideoModeLayout(); //获得视频模式显示的样式
        } else { // 白板间模式
            videoUserIDList = WrfPlayerCtrlMgr.getInstance().getVideoModeUserList();
            videoModeLayoutType = WrfPlayerCtrlMgr.getInstance().getVideoModeLayout();
        }
        if (videoModeLayoutType == -1) {
            videoModeLayoutType = 8;
        }
        // 视频同步列表中是否有本端用户
        boolean bHasLocalUser = false;
        // Always false in Wrf player mode, so the background local video is used only in meeting
        // mode.
        if (! iMeetingApp.getInstance().isWrfPlayerMode()) {
            bHasLocalUser = videoUserIDList.contains(MeetingMgr.myUserID());
        }

        if (! iMeetingApp.getInstance().isWrfPlayerMode()) {
            int maxVideoUserID = VideoMgr.getInstance().getNeedMaxVideoMaxUserID();
            if (maxVideoUserID != 0) {
                videoModeLayoutType = 6;
                videoUserIDList = new ArrayList<>(1);
                videoUserIDList.add(maxVideoUserID);

                // Example: my ID is 5, the list is [3, 5] and the maximized ID is 3. Layout 6
                // shows only user 3, and user 5 is shown in the background layout.
                if (bHasLocalUser && maxVideoUserID != MeetingMgr.myUserID()) {
                    m_View_BG_Layout_VideoLayout.showUserVideo(MeetingMgr.myUserID()); //最大画面显示他人时，在后台显示本端视频
                }
            }
        }


        // Renders are closed before the layout switch and before the new list is displayed, so the
        // active layout starts them again from scratch.
        if (forceRestartCamera) {
            // 关闭Render
            iMeetingApp.getInstance().getVideoSurfaceViewCollection().closeAllVideoRender();
        }

        // If the type has no matching layout, the previous layout stays active and receives this
        // list. Example: type 3 is requested while no layout reports 3, so the old grid keeps
        // showing.
        setActiveLayoutType(videoModeLayoutType);
        m_VideoUserIDList = new ArrayList<>(videoUserIDList);

        VideoModeLayoutBase activeVideoModeLayout = m_VideoModeViewGroupsMap.get(m_nActiveLayoutType);
        // Null only while no layout has ever been activated, that is, m_nActiveLayoutType is still
        // -1.
        if (activeVideoModeLayout == null) {
            return;
        }

        activeVideoModeLayout.displayAsVideoUserIDList(videoUserIDList);
    }

    /**
     * A repeated type or an unknown type returns early, with no view or button change. Otherwise
     * it shows the new layout, hides the previous one and leaves the rest untouched, because they
     * are already GONE.
     */
    public void setActiveLayoutType(int nLayoutType){
        if(m_nActiveLayoutType == nLayoutType){
            // VideoLayoutType不变，不需要更新view
            return;
        }

        if (! m_VideoModeViewGroupsMap.containsKey(nLayoutType)) {
            // 没有该类型的布局
            return;
        }

        for (Integer nType : m_VideoModeViewGroupsMap.keySet()) {
            // Integer keys are unboxed for these == comparisons, so values are compared, not
            // object identity.
            if(nType == nLayoutType){
                m_VideoModeViewGroupsMap.get(nType).setVisibility(View.VISIBLE);
            }
            else if(nType == m_nActiveLayoutType){
                m_VideoModeViewGroupsMap.get(nType).setVisibility(View.GONE);
            }
        }
        m_nActiveLayoutType = nLayoutType;
        updateVideoModeBtn(nLayoutType);
    }

    public void onButtonViewShowHide(boolean bShow) {
        if (bShow) {
            showButtons();
        }
        else {
            hideButtons();
        }
    }

    /**
     * Removing the pending hide before posting a new one restarts the 5000 ms timer, so repeated
     * shows keep the button up 5 s after the last show, with no earlier hide left queued.
     */
    public  void		    showButtons() {
        m_bIsButtonViewShow = true;
        if (m_buttonView != null) {
            m_buttonView.setVisibility(View.VISIBLE);
            m_buttonView.bringToFront();
        }
        checkButtonsInButtonView();

        m_buttonsViewHideHandler.removeCallbacks(m_buttonsViewHideRunnable);
        m_buttonsViewHideHandler.postDelayed(m_buttonsViewHideRunnable, 5000);

        m_pIMainActivity.recalcLayoutPost();
    }

    /**
     * Cancels any pending auto-hide, so a later timer can't run hideButtons a second time.
     */
    public  void		    hideButtons() {
        m_bIsButtonViewShow = false;
        checkButtonsInButtonView();

        m_buttonsViewHideHandler.removeCallbacks(m_buttonsViewHideRunnable);

        m_pIMainActivity.recalcLayoutPost();
    }

    /**
     * Sizes the exit button to TOOL_BTN_SIZE_HD and sets its left and bottom margins to the
     * converted TOOL_BTN_MARGIN_DP_HD. If dip2px gives 48 for 24 and 88 for 44, the bottom margin
     * in Wrf player mode is 48 + 88 = 136.
     */
    public  void		    adjustButtonsInButtonView() {
        if (m_buttonView == null) {
            return;
        }

        Button exitVideoModeBtn = (Button)m_buttonView.findViewById(R.id.button_exitvideomode);

        if (exitVideoModeBtn == null) {
            return;
        }


        int nBtnW = TOOL_BTN_SIZE_HD;
        int nBtnH = TOOL_BTN_SIZE_HD;
        int nBtnMarginPx = (int) VPUtils.dip2px(TOOL_BTN_MARGIN_DP_HD);

        // On pad devices the whole button bar sits flush with the bottom of its parent.
        if (VPUtils.isPadDevice()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)m_buttonView.getLayoutParams();
            params.bottomMargin = 0;
            m_buttonView.setLayoutParams(params);
        }

        RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams)exitVideoModeBtn.getLayoutParams();
        buttonParams.width = nBtnW;
        buttonParams.height = nBtnH;
        buttonParams.bottomMargin = nBtnMarginPx;
        // The extra bar height is added in Wrf player mode, except when exam mode and testing are
        // both true.
        if(iMeetingApp.getInstance().isWrfPlayerMode() && (WrfFastTestMgr.getInstance().isExamMode() == false || WrfFastTestMgr.getInstance().isTesting() == false)) { // 当前在白板间模式
            buttonParams.bottomMargin += (int)VPUtils.dip2px(WRF_BAR_HEIGHT_DP);
        }
        buttonParams.leftMargin =  nBtnMarginPx;
        exitVideoModeBtn.setLayoutParams(buttonParams);
    }

    /**
     * New 500 ms decelerating fades are built on every call. Layout params are applied first, so
     * the fade plays at the final size and position.
     */
    private void checkButtonsInButtonView() {
        if (m_buttonView == null) {
            return;
        }

        int nDuration = 500;

        Animation alphaAnimShow = getAlphaAnimation(0.0f, 1.0f,  nDuration);
        Animation alphaAnimHide = getAlphaAnimation(1.0f, 0.0f, nDuration);

        Button exitVideoModeBtn = (Button)m_buttonView.findViewById(R.id.button_exitvideomode);

        adjustButtonsInButtonView();

        if (m_bIsButtonViewShow) {
            animatShowButton(exitVideoModeBtn, alphaAnimShow);
        }
        else {
            animatHideButton(exitVideoModeBtn, alphaAnimHide);
        }
    }

    private Animation getAlphaAnimation(float fromAlpha, float toAlpha, int nDuration) {
        Animation alphaAnim = new AlphaAnimation(fromAlpha, toAlpha);
        alphaAnim.setInterpolator(new DecelerateInterpolator());
        alphaAnim.setDuration(nDuration);
        return alphaAnim;
    }

    /**
     * Only an exit button that isn't already VISIBLE fades in. A repeated show doesn't restart the
     * fade.
     */
    private void	animatShowButton(final Button button, final Animation animation) {
        if (button.getVisibility() != View.VISIBLE) {

            button.clearAnimation();
            button.startAnimation(animation);
            button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * If any animation is still attached, such as a fade-in under way, it is cancelled and the
     * fade-out starts from full opacity. Otherwise it fades out only when it isn't already
     * INVISIBLE. INVISIBLE keeps the button's space in the layout.
     */
    private void	animatHideButton(final Button button, final Animation animation) {
        if (button.getAnimation() != null) { // 正在动画过程中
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
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * builds this controller.
     */
    Handler m_buttonsViewHideHandler = new Handler();
    Runnable m_buttonsViewHideRunnable = new Runnable() {
        @Override
        public void run() {
            hideButtons();
            // Also clears the teacher activity's button-view flag, so its state matches the
            // auto-hidden button.
            if(m_pIMainActivity instanceof MainActivityTeacherHD){
                ((MainActivityTeacherHD)m_pIMainActivity).m_bShowButtonView = false;
            }
        }
    };

    /**
     * Leaves video mode through the main activity. In meeting mode it then calls
     * VideoMgr.syncVideoSend. Nothing happens while no main activity is registered.
     */
    private void onExitVideoModeClicked(){
        if (iMeetingApp.getInstance().getIMainActivity() == null) {
            return;
        }
        iMeetingApp.getInstance().getIMainActivity().setVideoMode(false);
        if(! iMeetingApp.getInstance().isWrfPlayerMode()){
            VideoMgr.getInstance().syncVideoSend();
        }
    }

    /**
     * Exactly the button whose type matches gets its selected image, and all others get their
     * normal image. An unmatched type leaves every button normal.
     */
    private void        updateVideoModeBtn(int videoModeType){
        for (BtnInfo info : m_VideoModeViewImageBtnMap.values()) {
            if (info.nVideoLayoutType == videoModeType) {
                info.imgBtn.setImageResource(info.nSelectedImgID);
            } else {
                info.imgBtn.setImageResource(info.nNormalImgID);
            }
        }
    }

    /**
     * Scans all layouts for one reporting this type and returns its window count. The result is 0
     * when none matches.
     */
    public int getVideoModeLayoutMaxCount(int VideoModeLayoutType){
        int maxCount = 0;
        for(VideoModeLayoutBase videoModeLayout: m_VideoModeViewGroupsMap.values()){
            if(videoModeLayout.getLayoutType() == VideoModeLayoutType){
                maxCount = videoModeLayout.getVideoWindowNum();
            }
        }

        return maxCount;
    }

    /**
     * Returns null until a layout has been activated. Otherwise it returns the visible layout.
     */
    public VideoModeLayoutBase getCurrentVideoModeLayout(){
        if(m_nActiveLayoutType == -1){
            return null;
        }
        return m_VideoModeViewGroupsMap.get(m_nActiveLayoutType);
    }

    /**
     * Holds one top-bar button with its layout type and the two image resource ids that
     * updateVideoModeBtn switches between.
     */
    private class BtnInfo{
        int         nVideoLayoutType = 0;
        int         nNormalImgID = 0;
        int         nSelectedImgID = 0;
        ImageButton imgBtn = null;
    }
}
