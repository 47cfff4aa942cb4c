/*
 * Keeps one shared record of which meeting video this client shows: nothing, one remote user, or
 * its own camera. It also keeps nine video slots of user IDs and mirrors the window state held by
 * SyncMgr, which it listens to as both a window-sync and a broadcast-message receiver. Incoming
 * window changes are parsed into slot lists through phraseVideoUserList and then drive
 * setVideoMode, displayVideo and closeVideo. Managers and assistants publish their own slot list
 * back through syncVideoSend, which batches calls to at most about one per second. The D-FBAR tab
 * value picks the encoding: a colon list in Sync2Video outside video mode, or "user:slot&" entries
 * in VM_SYNC inside it.
 */
package pelbezo.imeeting;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pelbezo.av.LocalVideoEngine;
import pelbezo.common.PermissionUtil;
import pelbezo.common.TfxStr;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.docview.DocManger;
import pelbezo.imeeting.videomode.VideoModeViewController;
import pelbezo.imeeting.videomode.VideoSurfaceViewCollection;
import pelbezo.imeeting.viewcontroller.TeacherMainViewController;
import pelbezo.imeeting.viewcontroller.VideoViewController;
import pelbezo.netobj.NetObjClientImpl;

/**
 * Registered with SyncMgr in startInital and removed in leaveMeeting. Between those calls, window
 * and broadcast callbacks reach onSetWindowStatus and onBroadMessage.
 */
public class VideoMgr implements SyncMgr.IWindowSync, SyncMgr.IMsgStation {
    /**
     * Created eagerly when the class loads and never reassigned, so getInstance cannot return
     * null. The constructor has already built an engine and a surface collection by then.
     */
    private static VideoMgr _instance = new VideoMgr();
    /**
     * Holds one of the SHOW_VIDEO_* values. setShowVideoStatus and clearShowVideoStatus change it,
     * and displayVideo, closeVideo and the camera button branch on it.
     */
    private int m_nShowVideoStatus = 0;
    /**
     * The remote user now shown in the single video view, with 0 meaning none. Unlike
     * getShowVideoUserID, which re-reads the synced windows, this is local state.
     */
    private int m_CurrentShowVideoUserID = 0;
    public static final int SHOW_VIDEO_NONE = 0;
    public static final int SHOW_VIDEO_REMOTE = 1;
    public static final int SHOW_VIDEO_LOCAL = 2;
    private int m_RemoteVideoWidth = 0;
    private int m_RemoteVideoHeight = 0;
    private int m_LocalVideoWidth = 0;
    private int m_LocalVideoHeight = 0;
    private int m_LocalVideoOrientation = 0;
    /**
     * Tick time captured in onReconnect when the own camera was showing, or 0. onLoginOKDelay and
     * setNotNeedCheckCameraPermission use it to restore the camera, for non-role-4 users only
     * within 60 seconds.
     */
    private long m_ullLastLocalVideoViewShoweTime = 0;
    /**
     * Last camera-button time. onCameraButtonClicked2 drops clicks that come within 500 ms of it.
     */
    private long m_ullLastVideoButtonClickedTime = 0;
    private LocalVideoEngine m_LocalVideoEngine;
    private boolean m_bLocalUIInVideoMode = false;
    /**
     * Layout sent in the VM and VM_SYNC windows. myInit resets it to VM_TYPICAL_1B7STILE.
     */
    private int m_nVideoModeLayout = 8;
    /**
     * Nine slots parsed from the synced window parameter. Users who are offline still keep their
     * slot here.
     */
    private List<Integer> m_VideoUserList = new ArrayList<Integer>();
    /**
     * Same nine slots, but a slot is filled only if its user is online and has the video status
     * bit or an allocated slot. getVideoUserList and isShowInVideoList read this list.
     */
    private List<Integer> m_VideoUserListOnline = new ArrayList<Integer>();
    /**
     * Nine positions this client assigns itself; 0 marks a free slot. Only a presenter changes it
     * (see allocLocalVideoPos), and it is the source that syncVideoSend2 publishes.
     */
    private List<Integer> m_VideoUserAllocList = new ArrayList<Integer>();
    public static final int LAYOUTTYPE_PORTRAIT = 0X00000001;
    public static final int LAYOUTTYPE_LANDSCAPE = 0X00000002;
    /**
     * The custom mask is the top bit of a 16-bit value (0x8000), and the typical mask is the lower
     * fifteen bits (0x7FFF).
     */
    public static final int VM_CUSTOM_MASK = 32768;
    public static final int VM_TYPICAL_MASK = 32767;
    public static final int VM_TYPICAL_22TILE = 0;
    public static final int VM_TYPICAL_33TILE = 1;
    public static final int VM_TYPICAL_44TILE = 2;
    public static final int VM_TYPICAL_HKEY = 3;
    public static final int VM_TYPICAL_LKEY = 4;
    public static final int VM_TYPICAL_2B4STILE = 5;
    public static final int VM_TYPICAL_FULLSCREEN = 6;
    public static final int VM_TYPICAL_2KEY = 7;
    public static final int VM_TYPICAL_1B7STILE = 8;
    public static final int VQL_NODEF = 0;
    public static final int VQL_LOW = 1;
    public static final int VQL_MEDIUM = 2;
    public static final int VQL_HIGH = 3;
    public static final int VQL_EXTRAHIGH = 4;
    /**
     * Bit tested in user status words to mean the user's camera is on.
     */
    private static final int STATUS_VIDEO = 2;
    private static final String WND_FBAR = "D-FBAR";
    private static final String WND_VM = "VM";
    private static final String WND_VM_SYNC = "VM_SYNC";
    private static final String WND_VMAX = "VMAX";
    private static final String WND_SYNC2VIDEO = "Sync2Video";
    private static final String WND_SYNC2_VIDEOLAYOUT = "Sync2_VideoLayout";
    // D-FBAR tab value while the synced UI is in video mode
    private static final int TAB_FBAR = 0x00008077;
    // D-FBAR tab value while the synced UI is not in video mode
    private static final int TAB_WBAR = 0x00008068;
    private VideoViewController m_VideoViewController = null;
    private VideoModeViewController m_VideoModeViewController = null;
    private TeacherMainViewController m_TeacherMainViewController = null;
    private VideoSurfaceViewCollection m_VideoSurfaceViewCollection=null;
    /**
     * Snapshot taken by cacheLowFlow and compared by isLowFlowChangedSinceCache.
     */
    private boolean m_bCachedLowFlow = false;

    /**
     * Handler and runnable used by syncVideoSend to delay and merge publishes. Removing the
     * runnable before posting keeps at most one pending send.
     */
    Handler m_syncVideoSendHandler = new Handler();
    Runnable m_syncVideoSendRunnable = new Runnable() {
        @Override
        public void run() {
            syncVideoSend2();
        }
    };

    /**
     * Time of the last syncVideoSend2. A value of 0 after myInit means the next syncVideoSend
     * waits the full second instead of sending at once.
     */
    private long m_ullLastSyncVideoSendTime = 0;

    public static VideoMgr getInstance() {
        return _instance;
    }

    /**
     * Delegates to the current engine. startInital calls this before it replaces the engine, so
     * the flag comes from the engine made earlier.
     */
    public boolean getH264Hw(){
        return getLocalVideoEngine().getH264Hw();
    }
    /**
     * Order matters here. State is reset first and the hardware-decode flag is recorded, and only
     * then is a new engine created and the object registered with SyncMgr, so the first callbacks
     * see clean state.
     */
    public void startInital(){
        myInit();
        m_bLastUseH264Hw=getH264Hw();
        m_LocalVideoEngine = new LocalVideoEngine();
        m_LocalVideoEngine.initOnCreate();
        SyncMgr.getInstance().registerWindowSync(this);
        SyncMgr.getInstance().registerMsgStation(this);
    }
    /**
     * Resets state and stops both kinds of SyncMgr callbacks. The engine object is kept until the
     * next startInital.
     */
    public void leaveMeeting(){
        myInit();
        SyncMgr.getInstance().unRegisterMsgStation(this);
        SyncMgr.getInstance().unRegisterWindowSync(this);
    }
    /**
     * Puts every field back to its start value. Renders on the old surface collection are closed
     * before a new one is built, so no render stays bound to the discarded collection.
     */
    private void myInit() {
        m_ullLastSyncVideoSendTime = 0;
        m_ullLastLocalVideoViewShoweTime = 0;
        m_nShowVideoStatus = SHOW_VIDEO_NONE;
        m_CurrentShowVideoUserID = 0;
        m_RemoteVideoWidth = 0;
        m_RemoteVideoHeight = 0;
        m_LocalVideoWidth = 0;
        m_LocalVideoHeight = 0;
        m_LocalVideoOrientation = 0;
        m_ullLastVideoButtonClickedTime = 0;
        m_nVideoModeLayout = VM_TYPICAL_1B7STILE;

        m_VideoUserAllocList.clear();
        // Nine zeros, so slot indexes 0 to 8 can be set directly by allocLocalVideoPos.
        for (int i = 0; i < 9; i++) {
            m_VideoUserAllocList.add(0);
        }
        m_VideoUserList.clear();
        m_VideoUserListOnline.clear();
        if(m_VideoSurfaceViewCollection!=null)
            m_VideoSurfaceViewCollection.closeAllVideoRender2();
        m_VideoSurfaceViewCollection = new VideoSurfaceViewCollection();
        m_VideoSurfaceViewCollection.initOnCreate();
    }

    public LocalVideoEngine getLocalVideoEngine() {
        return m_LocalVideoEngine;
    }
    public VideoSurfaceViewCollection getVideoSurfaceViewCollection() {
        return m_VideoSurfaceViewCollection;
    }

    /**
     * Private constructor for the singleton. It prepares state and an engine so accessors work
     * before startInital runs.
     */
    private VideoMgr() {
        myInit();
        m_LocalVideoEngine = new LocalVideoEngine();
        m_LocalVideoEngine.initOnCreate();
    }


    /**
     * The target user is read from synced state before closeVideo clears the local show state. The
     * view is then reopened only if that user is still online with the video bit set.
     */
    @Override
    public void onSyncUserIDChange(int oldUserID, int newUserID) {
        int CurrentShowVideoUserID = getShowVideoUserID();
        closeVideo();
        if (CurrentShowVideoUserID != 0 && UserStatusMgr.getInstance().hasUserStatus(CurrentShowVideoUserID, STATUS_VIDEO) && UserMgr.getInstance().isUserOnline(CurrentShowVideoUserID)) {
            displayVideo(CurrentShowVideoUserID);
        }
    }

    /**
     * True when the user named by the synced windows is online and has the video bit set. It does
     * not check whether this client is showing that user.
     */
    public boolean isRemoteVideoOpen(){
        int CurrentShowVideoUserID=getShowVideoUserID();
        return UserStatusMgr.getInstance().hasUserStatus(CurrentShowVideoUserID, STATUS_VIDEO)&& UserMgr.getInstance().isUserOnline(CurrentShowVideoUserID);
    }
    public int getShowVideoStatus() {
        return m_nShowVideoStatus;
    }

    /**
     * Only forgets what is shown and clears the local-video flag on the view controller. It closes
     * no stream, so callers that switch users close the old stream first.
     */
    public void clearShowVideoStatus() {
        VPLog.logI("clearShowVideoStatus m_CurrentShowVideoUserID=%d m_nShowVideoStatus=%d", m_CurrentShowVideoUserID, m_nShowVideoStatus);
        m_CurrentShowVideoUserID = 0;
        m_nShowVideoStatus = SHOW_VIDEO_NONE;
        IMainActivity mainActivity = iMeetingApp.getInstance().getIMainActivity();
        if (mainActivity != null) {
            VideoViewController videoViewController = mainActivity.getVideoViewController();
            if (videoViewController != null) {
                videoViewController.setShowLocalVideoFlag(false);
            }
        }
    }

    /**
     * Logs only real changes, then stores the value.
     */
    private void setShowVideoStatus(int dwShowVideoStatus) {
        if (m_nShowVideoStatus != dwShowVideoStatus) {
            VPLog.logI("m_nShowVideoStatus changed from %d to %d", m_nShowVideoStatus, dwShowVideoStatus);
        }
        m_nShowVideoStatus = dwShowVideoStatus;
    }

    /**
     * Handles user status, add, delete and role broadcasts. For status changes, transitions are
     * worked out from the video bit in the old and new status. For example, old 0 and new 2 is a
     * start, old 2 and new 0 is a stop, and old 3 and new 2 is neither, though the video is still
     * on.
     */
    @Override
    public void onBroadMessage(int dwCmd, int dwUserId, long dwParam, Object lpParam) {
        if (dwCmd == SyncMgr.BWM_USER_STATUS) {
            UserStatusMgr.UserStatusChange statusChange = (UserStatusMgr.UserStatusChange) lpParam;
            boolean bRemoteVideoStop = false;
            boolean bRemoteVideoStart = false;
            boolean bRemoteVideoOn = (statusChange.dwStatus & STATUS_VIDEO) > 0;
            if ((statusChange.dwStatus & STATUS_VIDEO) == 0 && (statusChange.dwOldStatus & STATUS_VIDEO) > 0) {
                bRemoteVideoStop = true;
            }
            if ((statusChange.dwStatus & STATUS_VIDEO) > 0 && (statusChange.dwOldStatus & STATUS_VIDEO) == 0) {
                bRemoteVideoStart = true;
            }
            if (bRemoteVideoStop) {
                // Closes the single view when the stopping user is the one shown, or when it is
                // this user while the local camera view is showing.
                if (dwUserId == m_CurrentShowVideoUserID || (m_nShowVideoStatus == SHOW_VIDEO_LOCAL && dwUserId == MeetingMgr.myUserID())) {
                    closeVideo();
                }
                if (isShowInVideoList(dwUserId)) {
                    phraseVideoUserList();
                }
                // Frees the user's slot on stop. This happens only for a presenter, because
                // removeLocalVideoPos checks that.
                removeLocalVideoPos(dwUserId);
                DesktopShareMgr.getInstance().checkCloseDSVideo(dwUserId);
            }
            // This runs for any status change while the video bit is set, not only for a start.
            // Changes to other bits therefore also refresh the display and the slot lists.
            if (MeetingMgr.getInstance().isMeetingLogined() && bRemoteVideoOn) {
                if (dwUserId == getShowVideoUserID()) {
                    displayVideo();
                }
                if (isShowInVideoList(dwUserId)) {
                    phraseVideoUserList();
                }
                DesktopShareMgr.getInstance().checkOpenDSVideo(dwUserId);
            }
            if (MeetingMgr.getInstance().isMeetingLogined()) {
                if (UserMgr.getInstance().isManagerOrAssister()) {
                    // By Java precedence this reads as (start and already slotted) or stop.
                    // Managers republish when a slotted user starts or when any user stops.
                    if (bRemoteVideoStart && inLocalVideoPos(dwUserId) || bRemoteVideoStop) {
                        syncVideoSend();
                    }
                }
            }
            // Tips are shown only when the change concerns this client's own user.
            if (dwUserId == MeetingMgr.myUserID()) {
                if (bRemoteVideoStop) {
                    iMeetingApp.getInstance().showAppTips("你的摄像头已关闭");
                } else if (bRemoteVideoStart) {
                    iMeetingApp.getInstance().showAppTips("你的摄像头将被打开");
                }
            }
        } else if (dwCmd == SyncMgr.BWM_DELETEUSER) {
            // Only the single view is closed here. The slot and the list are refreshed later on
            // BWM_AFTERDELETEUSER.
            if (dwUserId == m_CurrentShowVideoUserID) {
                closeVideo();
            }
        } else if (dwCmd == SyncMgr.BWM_ADDUSER) {
            // Re-parses so that a user who was kept in m_VideoUserList while offline can now enter
            // the online list.
            if (m_VideoUserList.contains(dwUserId)) {
                phraseVideoUserList();
            }
        } else if (dwCmd == SyncMgr.BWM_AFTERDELETEUSER) {
            if (m_VideoUserList.contains(dwUserId)) {
                phraseVideoUserList();
            }
            // Removes the departed user from this client's slots and lets DesktopShareMgr close
            // any desktop-share video for that user.
            removeLocalVideoPos(dwUserId);
            DesktopShareMgr.getInstance().checkCloseDSVideo(dwUserId);
        } else if (dwCmd == SyncMgr.BWM_USER_ROLE_CHANGE) {
            // The role value read for the user is tested for bit value 4. If it is set, that user
            // is passed to the AV engine as presenter.
            int oldPrivilder = UserMgr.getInstance().getUserRole(Integer.valueOf(dwUserId));
            if ((oldPrivilder & 4) == 4) {
                MeetingMgr.getInstance().m_avEngine.SetPresenterID(dwUserId);
            }
        }
    }

    @Override
    public void onSetWindowStatus(String lpWnd, int dwStatus) {
        if (lpWnd.equals(WND_SYNC2VIDEO)) {
            sync2VideoRecv();
        }
        if (lpWnd.equals(WND_VM_SYNC)) {
            syncVideoModeRecv();
        }
        if (lpWnd.equals(WND_FBAR)) {
            syncVideoModeRecv();
        }
        if (lpWnd.equals(WND_VMAX)) {
            syncVideoMaxRecv();
        }
    }

    /**
     * A missing D-FBAR window counts as 0, which is outside video mode.
     */
    public void syncVideoModeRecv() {
        int nFBar=0;
        {
            boolean [] bExist = new boolean[1];
            nFBar = SyncMgr.getInstance().getWindowStatus(WND_FBAR, bExist);
            if (bExist[0] == false)
            {
                nFBar = 0;
            }
        }
        if(nFBar!=TAB_FBAR) {
            // Outside video mode, a max-video user takes priority. If syncVideoMaxRecv reports
            // that it did not set the mode, the mode is set here from getNeedMaxVideo.
            if(!syncVideoMaxRecv())
            {
                setVideoMode(getNeedMaxVideo());
            }
        }else{
            // In video mode the VM_SYNC list is parsed first, so the mode switch and
            // getShowVideoUserID see the new slots. The single view is then shown or closed to
            // match.
            phraseVideoUserList();
            setVideoMode(getNeedMaxVideo());
            int CurrentShowVideoUserID = getShowVideoUserID();
            if (CurrentShowVideoUserID != 0 && UserStatusMgr.getInstance().hasUserStatus(CurrentShowVideoUserID, STATUS_VIDEO) && UserMgr.getInstance().isUserOnline(CurrentShowVideoUserID)) {
                displayVideo(CurrentShowVideoUserID);
            } else {
                closeVideo();
            }
        }
    }

    /**
     * Returns true when it set the video mode itself. That happens either for a max-video user,
     * which is also displayed, or outside video mode. Inside video mode it only asks the
     * controllers to check their mode switch.
     */
    public boolean syncVideoMaxRecv(){
        boolean bRet=false;
        int nUserID=getNeedMaxVideoMaxUserID();
        if(nUserID==0)
        {
            int nFBar=0;
            {
                boolean [] bExist = new boolean[1];
                nFBar = SyncMgr.getInstance().getWindowStatus(WND_FBAR, bExist);
                if (bExist[0] == false)
                {
                    nFBar = 0;
                }
            }
            if(nFBar!=TAB_FBAR) {
                setVideoMode(getNeedMaxVideo());
                bRet=true;
            }else{
                checkVideoModeSwitch();
                bRet=false;
            }
        }else{
            setVideoMode(getNeedMaxVideo());
            displayVideo(nUserID);
            bRet=true;
        }
        return bRet;
    }

    public int getNeedMaxVideoMaxUserID(){
        // Desktop sharing always cancels the max-video request.
        if (DesktopShareMgr.getInstance().isDesktopSharing())
        {
            return 0;
        }
        int dwNeedMaxVideoUser = 0;
        {
            // The VMAX parameter holds one user ID. Each later test can zero it, so only an online
            // user with the video bit set survives.
            String addParam = SyncMgr.getInstance().getWindowAddParam(WND_VMAX);
            if (addParam.isEmpty())
            {
                dwNeedMaxVideoUser = 0;
            }
            else
            {
                dwNeedMaxVideoUser = VPUtils.atouid(addParam);
            }
            if (!UserMgr.getInstance().isUserOnline(dwNeedMaxVideoUser))
            {
                dwNeedMaxVideoUser = 0;
            }
            if (!UserStatusMgr.getInstance().hasUserStatus(dwNeedMaxVideoUser, STATUS_VIDEO))
            {
                dwNeedMaxVideoUser = 0;
            }
            // On a phone the result is also 0 when the ID is this client's own, or when the local
            // view is showing. On a pad both are kept.
            if (!VPUtils.isPadDevice())
            {
                if ((MeetingMgr.myUserID() == dwNeedMaxVideoUser) || (m_nShowVideoStatus == SHOW_VIDEO_LOCAL))
                {
                    dwNeedMaxVideoUser = 0;
                }
            }
        }
        return dwNeedMaxVideoUser;
    }
    /**
     * True only when the D-FBAR window exists and equals TAB_FBAR.
     */
    private boolean getNeedMaxVideoMode() {
        int nFBar=0;
        {
            boolean [] bExist = new boolean[1];
            nFBar = SyncMgr.getInstance().getWindowStatus(WND_FBAR, bExist);
            if (bExist[0] == false)
            {
                nFBar = 0;
            }
        }
        return nFBar==TAB_FBAR;
    }
    /**
     * True only when there is no document object, a document frame has been received, and the
     * remote video view is showing. If only the local view is showing, the result falls through to
     * false.
     */
    private boolean getNeedMaxNoDoc() {
        {
            if (!NetObjClientImpl.getInstance().m_bHaveDocObj &&
                            DocManger.getInstance().getIsDocFrameReceived() )
            {
                IMainActivity mainActivity=iMeetingApp.getInstance().getIMainActivity();
                VideoViewController vv=mainActivity.getVideoViewController();
                if(vv==null)
                {
                    return false;
                }
                if (vv.isRemoteVideoViewShowed())
                    return true;
                else if (vv.isLocalVideoViewShowed())
                ;
                else
                    return false;
            }else{
                return false;
            }
        }
        return false;
    }
    /**
     * On a pad, the result is true when the synced tab is TAB_FBAR or a max-video user exists.
     * getSyncTabID returns -1 when the window is missing, so a missing window never matches. On
     * other devices, desktop sharing forces false; otherwise it is true when either a max user
     * exists or the tab is video mode.
     */
    public boolean getNeedMaxVideo() {
        if(VPUtils.isPadDevice()){
            if (getSyncTabID()==TAB_FBAR||getNeedMaxVideoMaxUserID()!= 0)
                return true;
            else
                return false;
        }else{
            if (DesktopShareMgr.getInstance().isDesktopSharing())
                return false;
            boolean bNeedMax_MaxVideoUser = getNeedMaxVideoMaxUserID()!= 0;
            boolean bNeedMax_VideoMode = getNeedMaxVideoMode();
            if (VPUtils.isPadDevice()){
                return bNeedMax_MaxVideoUser||bNeedMax_VideoMode;
            }else{
                return bNeedMax_MaxVideoUser||bNeedMax_VideoMode;
            }
        }
    }
    /**
     * Returns the locally shown remote user, as opposed to getShowVideoUserID, which works out the
     * synced target.
     */
    public int getCurShowVideoUserID()
    {
        return m_CurrentShowVideoUserID;
    }
    /**
     * The result is built in order of priority. The base is field 1 of the active window parameter
     * (Sync2Video outside video mode, VM_SYNC inside it). A non-zero max-video user replaces it.
     * If this client's own user is in the video list, its own ID replaces both.
     */
    public int getShowVideoUserID() {
        boolean [] bExist = new boolean[1];
        int nFBar = SyncMgr.getInstance().getWindowStatus(WND_FBAR, bExist);
        if (bExist[0] == false)
        {
            nFBar = 0;
        }
        String strUserInfo;
        if (nFBar != TAB_FBAR)
        {
            String addParam = SyncMgr.getInstance().getWindowAddParam(WND_SYNC2VIDEO);
            VPLog.logI("GetShowVideoUserID WND_SYNC2VIDEO info = %s", addParam);
            strUserInfo=TfxStr.tfxGetParm(addParam, ":", 1);
        }else{
            String addParam = SyncMgr.getInstance().getWindowAddParam(WND_VM_SYNC);
            VPLog.logI("GetShowVideoUserID WND_VM_SYNC info = %s", addParam);
            strUserInfo=TfxStr.tfxGetParm(addParam, ":", 1);
        }
        int dwUserID = 0;
        if (!strUserInfo.isEmpty()) {
            dwUserID = VPUtils.atouid(strUserInfo);
        }
        // An unknown ID is looked up on the server, and 0 is used for now. The later BWM_ADDUSER
        // broadcast then re-parses the lists.
        if (!UserMgr.getInstance().isUserOnline(dwUserID)) {
            if (dwUserID != 0)
                UserMgr.getInstance().searchUserFromServer(dwUserID);
            dwUserID = 0;
        }
        int dwNeedMaxVideoMaxUserID = getNeedMaxVideoMaxUserID();
        if (dwNeedMaxVideoMaxUserID != 0) {
            dwUserID = dwNeedMaxVideoMaxUserID;
        }
        boolean bInVideoList = isShowInVideoList(MeetingMgr.myUserID());
        if (bInVideoList) {
            dwUserID = MeetingMgr.myUserID();
        }
        return dwUserID;
    }

    /**
     * Returns -1 when the VM window is absent, so callers can tell that apart from layout 0
     * (VM_TYPICAL_22TILE).
     */
    public int getVideoModeLayout() {
        boolean [] bExist = new boolean[1];
        int dwLayout = SyncMgr.getInstance().getWindowStatus(WND_VM, bExist);
        if (bExist[0] == false)
        {
            return -1;
        }
        return dwLayout;
    }

    /**
     * Slots are packed to the front on a layout change, because syncVideoSend2 drops slots at or
     * beyond the new layout's maximum count. For example, [0,1234,0,5678,...] becomes
     * [1234,5678,0,...].
     */
    public void setVideoModeLayout(int dwLayout) {
        if (m_nVideoModeLayout != dwLayout) {
            m_nVideoModeLayout = dwLayout;
            adjustLocalVideoPos();
            if (UserMgr.getInstance().isManagerOrAssister())
                syncVideoSend();
        }
    }

    /**
     * Raw D-FBAR value, or -1 if the window is missing. The value -1 never equals TAB_FBAR or
     * TAB_WBAR.
     */
    public int getSyncTabID() {
        boolean [] bExist = new boolean[1];
        int dwLayout = SyncMgr.getInstance().getWindowStatus(WND_FBAR, bExist);
        if (bExist[0] == false)
        {
            return -1;
        }
        return dwLayout;
    }

    /**
     * Old copies are kept so listeners are told only when a list really changed.
     */
    private void phraseVideoUserList()  {
        List<Integer> videoUserList = new ArrayList<Integer>(m_VideoUserList);
        List<Integer> videoUserListOnline = new ArrayList<Integer>(m_VideoUserListOnline);
        m_VideoUserList.clear();
        m_VideoUserListOnline.clear();
        List<String> strParams = new ArrayList<String>(10);
        int count = 0;
        // In video mode, VM_SYNC is split on "&" into "user:slot" entries; "1234:0&5678:3&" fills
        // slots 0 and 3. Otherwise Sync2Video is split on ":" into bare IDs, so "1234:5678" fills
        // slots 0 and 1 by their index.
        if (getSyncTabID() == TAB_FBAR) {
            String strWndAddParam = SyncMgr.getInstance().getWindowAddParam(WND_VM_SYNC);
            count = TfxStr.tfxSplitParm(strWndAddParam, "&", strParams);
        } else {
            String strWndAddParam = SyncMgr.getInstance().getWindowAddParam(WND_SYNC2VIDEO);
            count = TfxStr.tfxSplitParm(strWndAddParam, ":", strParams);
        }
        // Both lists are rebuilt as nine zeros before filling, so slots not named in the parameter
        // end up empty.
        for (int i = 0; i < 9; i++) {
            m_VideoUserList.add(0);
            m_VideoUserListOnline.add(0);
        }

        for (int i = 0; i < count; i++) {
            int dwUserID = 0;
            int dwPos = 0;
            String strParam = strParams.get(i);
            if (!strParam.isEmpty()) {
                if (strParam.contains(":")) {
                    String strPos = TfxStr.tfxGetParm(strParam, ":", 2);
                    strParam = TfxStr.tfxGetParm(strParam, ":", 1);
                    dwPos = VPUtils.atouid(strPos);
                } else {
                    dwPos = i;
                }
                dwUserID = VPUtils.atouid(strParam);
            }
            // Entries with user 0 or a slot outside 0 to 8 are dropped. Offline users stay in
            // m_VideoUserList but not in the online list until a later re-parse.
            if (dwUserID != 0 && dwPos >= 0 && dwPos < m_VideoUserList.size()) {
                m_VideoUserList.set(dwPos, dwUserID);
                if (!UserMgr.getInstance().isUserOnline(dwUserID)) {
                    UserMgr.getInstance().searchUserFromServer(dwUserID);
                } else
                if (UserStatusMgr.getInstance().hasUserStatus(dwUserID, STATUS_VIDEO) || inLocalVideoPos(dwUserID)) {
                    m_VideoUserListOnline.set(dwPos, dwUserID);
                    // Keeps this client's own slots in step with the parsed list. This only has an
                    // effect for a presenter.
                    allocLocalVideoPos(dwUserID);
                }
            }
        }
        // The controllers are told to re-check the mode and view on every parse.
        // onVideoUserListChanged is sent only when either list differs from before.
        checkVideoModeSwitch();
        checkViewStatus();
        if (!videoUserList.equals(m_VideoUserList) || !videoUserListOnline.equals(m_VideoUserListOnline)) {
            if (m_VideoModeViewController != null)
                m_VideoModeViewController.onVideoUserListChanged();
            if (m_TeacherMainViewController != null)
                m_TeacherMainViewController.onVideoUserListChanged();
        }
    }

    /**
     * Only one controller is set at a time (see the setters), so in practice one call goes
     * through.
     */
    private void checkVideoModeSwitch(){
        if (m_VideoModeViewController != null)
            m_VideoModeViewController.checkVideoModeSwitch();
        if (m_TeacherMainViewController != null)
            m_TeacherMainViewController.checkVideoModeSwitch();
    }
    public void checkViewStatus() {
        if (m_VideoModeViewController != null)
            m_VideoModeViewController.checkViewStatus();
        if (m_TeacherMainViewController != null)
            m_TeacherMainViewController.checkViewStatus();
    }

    /**
     * Works only in teacher phone mode, and only through the TeacherMain controller.
     */
    public void checkVideo2SizeDelayed() {
        if (!iMeetingApp.getInstance().isTeacherPhoneMode())
            return;
        if (m_TeacherMainViewController != null)
            m_TeacherMainViewController.checkVideo2SizeDelayed();
    }
    /**
     * List view is decided by the VideoMode controller's show type: 3 or 4 on a pad, 1 or 2
     * otherwise. Without that controller, the TeacherMain controller decides.
     */
    public boolean isShowVideoList() {
        if (m_VideoModeViewController != null) {
            int nVideoModeShowType = m_VideoModeViewController.getVideoModeShowType();
            if (VPUtils.isPadDevice()){
                return nVideoModeShowType == 3 || nVideoModeShowType == 4;
            }else
                return nVideoModeShowType == 1 || nVideoModeShowType == 2;
        } else if (m_TeacherMainViewController != null) {
            return m_TeacherMainViewController.isShowVideoList();
        }
        return false;
    }

    /**
     * True if the user has the video bit or a local slot, even before the next parse. Otherwise
     * the online slot list is searched.
     */
    public boolean isShowInVideoList(int dwUserID){
        if (UserStatusMgr.getInstance().hasUserStatus(dwUserID, STATUS_VIDEO) || inLocalVideoPos(dwUserID)) {
            return true;
        }
        boolean bInVideoList = false;
        for (int i = 0; i < m_VideoUserListOnline.size(); i++) {
            if (m_VideoUserListOnline.get(i) != 0 && m_VideoUserListOnline.get(i) == dwUserID) {
                bInVideoList = true;
                break;
            }
        }
        return bInVideoList;
    }

    /**
     * A packed copy without zeros, in slot order. For example, slots [0,1234,0,5678] give
     * [1234,5678].
     */
    public List<Integer> getVideoUserList() {
        List<Integer> videoUserList = new ArrayList<Integer>(10);
        for (int i = 0; i < m_VideoUserListOnline.size(); i++) {
            if (m_VideoUserListOnline.get(i) != 0) {
                videoUserList.add(m_VideoUserListOnline.get(i));
            }
        }
        return videoUserList;
    }
    /**
     * Returns the internal list itself, zeros included, so any change made through it alters this
     * manager's state.
     */
    public List<Integer> getVideoModeUserList() {
        return m_VideoUserListOnline;
    }
    /**
     * Ignored in video mode, where VM_SYNC governs. Otherwise it re-parses and shows or closes the
     * single view to match.
     */
    public void sync2VideoRecv() {
        boolean [] bExist = new boolean[1];
        int nFBar = SyncMgr.getInstance().getWindowStatus(WND_FBAR, bExist);
        if (bExist[0] == false)
        {
            nFBar = 0;
        }
        if(nFBar==TAB_FBAR)return;
        phraseVideoUserList();
        int CurrentShowVideoUserID = getShowVideoUserID();
        if (CurrentShowVideoUserID != 0 && UserStatusMgr.getInstance().hasUserStatus(CurrentShowVideoUserID, STATUS_VIDEO) && UserMgr.getInstance().isUserOnline(CurrentShowVideoUserID)) {
            displayVideo(CurrentShowVideoUserID);
        } else {
            closeVideo();
        }
    }


    /**
     * Sends at once if the last send was more than a second ago. Otherwise it reschedules one send
     * a second from now, so a burst of calls results in one publish. For example, after a send at
     * t=0, a call at t=400 sends at t=1400, while a call at t=2500 sends at once.
     */
    public void syncVideoSend() {
        if (m_ullLastSyncVideoSendTime != 0 && (VPUtils.timeGetTime64() - m_ullLastSyncVideoSendTime > 1000)) {
            syncVideoSend2();
            return;
        }

        m_syncVideoSendHandler.removeCallbacks(m_syncVideoSendRunnable);
        m_syncVideoSendHandler.postDelayed(m_syncVideoSendRunnable, 1000);
    }

    /**
     * The time is stamped before the privilege checks, so a refused send also restarts the
     * one-second window.
     */
    public void syncVideoSend2() {
        m_ullLastSyncVideoSendTime = VPUtils.timeGetTime64();
        if (!PrivilegeMgr.getInstance().hasPrivilegeToSync())
            return;
        if(UserMgr.getInstance().isAttendee())
            return;
        int UserID = 0;
        // The shown user is worked out only for the log-free status check below. The published
        // data comes from m_VideoUserAllocList.
        if (m_nShowVideoStatus == SHOW_VIDEO_LOCAL)
            UserID = MeetingMgr.myUserID();
        else if (m_nShowVideoStatus == SHOW_VIDEO_REMOTE)
            UserID = m_CurrentShowVideoUserID;
        boolean bUIInVideoMode = false;
        IMainActivity mainActivity = iMeetingApp.getInstance().getIMainActivity();
        if (mainActivity != null)
            bUIInVideoMode =  iMeetingApp.getInstance().getIMainActivity().isUIInVideoMode();
        // Outside video mode, D-FBAR is set to TAB_WBAR and Sync2Video is given at most the first
        // two allocated IDs. The status is the number of IDs sent.
        if (!bUIInVideoMode) {
            SyncMgr.getInstance().setWindowStatus(WND_FBAR, TAB_WBAR);
            List<Integer> videoUserAllocList = new ArrayList<Integer>();
            for (int i = 0; i < m_VideoUserAllocList.size(); i++) {
                Integer userId = m_VideoUserAllocList.get(i);
                if (userId != 0) {
                    videoUserAllocList.add(userId);
                }
            }
            // For example, slots [0,1234,5678,9012] give "1234:5678" with status 2. With no slots
            // the text is "0" and the status is 1.
            String strInfo = "";
            int dwAddStatus = 1;
            if (videoUserAllocList.size() > 0) {
                for (int i = 0; i < videoUserAllocList.size(); i++) {
                    String strUserID = MeetingMgr.getUserIDString(videoUserAllocList.get(i));
                    if (i != 0) {
                        strInfo += ":";
                        dwAddStatus = 2;
                        strInfo += strUserID;
                        // at most two users are sent
                        break;
                    } else {
                        strInfo += strUserID;
                    }
                }
            } else {
                strInfo += "0";
            }
            SyncMgr.getInstance().setWindowStatusEx(WND_SYNC2VIDEO, dwAddStatus, strInfo);
            // The Sync2_VideoLayout window is written only when two or more users are allocated.
            // It is left unchanged otherwise.
            if (videoUserAllocList.size() > 1){
                SyncMgr.getInstance().setWindowStatus(WND_SYNC2_VIDEOLAYOUT, 2);
            }
            // Firing the window event locally makes this client apply the same state through
            // onSetWindowStatus and sync2VideoRecv.
            SyncMgr.getInstance().fireOnSetWindowStatus(WND_SYNC2VIDEO, dwAddStatus);
        } else {
            int maxCount = 0;
            // TeacherMain's limit replaces the layout limit when that controller is set. The
            // setters make them mutually exclusive.
            if (m_VideoModeViewController != null)
                maxCount = m_VideoModeViewController.getVideoModeLayoutMaxCount(m_nVideoModeLayout);
            if (m_TeacherMainViewController != null)
                maxCount = m_TeacherMainViewController.getAllowedMaxCount();
            int cnt = 0;
            for (int i = 0; i < m_VideoUserAllocList.size(); i++) {
                Integer userId = m_VideoUserAllocList.get(i);
                if (userId != 0) {
                    cnt++;
                }
            }

            // Each entry is "id:slot&" for slots below maxCount. For example, with maxCount 4 and
            // users at slots 0, 2 and 6, the text is "1234:0&5678:2&" and slot 6 is not sent.
            String strPosEx = "";
            if (cnt > 0) {
                for (int i = 0; i < m_VideoUserAllocList.size(); i++) {
                    if (i < maxCount) {
                        Integer userId = m_VideoUserAllocList.get(i);
                        if (userId != 0) {
                            strPosEx+=String.format("%d:%d&",userId,i);
                        }
                    }
                }
            }

            int nVideoModeLayout=m_nVideoModeLayout;
            // In teacher phone mode the layout follows the allocated count, which includes slots
            // beyond maxCount. A count of 0 or 1 gives fullscreen, 2 gives two-key, 3 or 4 gives a
            // 2x2 tile, and 5 or more gives a 3x3 tile.
            if (iMeetingApp.getInstance().isTeacherPhoneMode()){
                if (cnt <=1)
                    nVideoModeLayout=VM_TYPICAL_FULLSCREEN;
                else if (cnt <=2)
                    nVideoModeLayout=VM_TYPICAL_2KEY;
                else if (cnt <=4)
                    nVideoModeLayout=VM_TYPICAL_22TILE;
                else
                    nVideoModeLayout=VM_TYPICAL_33TILE;
            }
            // All three windows are written before either event fires. The local VM_SYNC event
            // then reaches syncVideoModeRecv, and it sees the complete new state.
            SyncMgr.getInstance().setWindowStatus(WND_FBAR, TAB_FBAR);
            SyncMgr.getInstance().setWindowStatus(WND_VM, nVideoModeLayout);
            SyncMgr.getInstance().setWindowStatusEx(WND_VM_SYNC, nVideoModeLayout, strPosEx);
            SyncMgr.getInstance().fireOnSetWindowStatus(WND_VM, nVideoModeLayout);
            SyncMgr.getInstance().fireOnSetWindowStatus(WND_VM_SYNC, nVideoModeLayout);
        }
    }

    /**
     * Only the VideoMode controller handles layout buttons. It is a no-op when TeacherMain is the
     * active controller.
     */
    public void onVideoLayoutBtnClicked(int dwLayout) {
        if (m_VideoModeViewController != null)
            m_VideoModeViewController.onVideoLayoutBtnClicked(dwLayout);
    }

    public void onLoginOK() {
        VPLog.logI("OnLoginOK");
        // An ID of 0 is passed to DesktopShareMgr's open check after login.
        DesktopShareMgr.getInstance().checkOpenDSVideo(0);
    }
    /**
     * Role-4 users skip the next camera permission check if their own camera was showing before a
     * reconnect. Other users skip it only with permission already granted and a reconnect less
     * than 60 seconds (60 × 1000 ms) ago.
     */
    public void setNotNeedCheckCameraPermission(){
        if (UserMgr.getInstance().userHaveRole((short) 4)) {
            if (m_ullLastLocalVideoViewShoweTime != 0) {
                PermissionUtil.setNotNeedCheckCameraPermission();
            }
        }else if (PermissionUtil.getCameraPermissionResult() && m_ullLastLocalVideoViewShoweTime != 0 && VPUtils.getTickCount64() - m_ullLastLocalVideoViewShoweTime < 60 * 1000){
            PermissionUtil.setNotNeedCheckCameraPermission();
        }
    }
    /**
     * Restores the camera after a reconnect. Role-4 users reopen or close their own video by
     * current permission and republish. Others ask the presenter through event 10048 with text
     * such as "1234#ReconnectOpenSelf", which onRequestOpenMyVideo uses to relax its manager-only
     * check.
     */
    public void onLoginOKDelay() {
        VPLog.logI("onLoginOKDelay");

        if (UserMgr.getInstance().userHaveRole((short) 4)) {
            if (PermissionUtil.getCameraPermissionResult()&&m_ullLastLocalVideoViewShoweTime!=0) {
                openSelfVideo();
                syncVideoSend();
            }
            if (!PermissionUtil.getCameraPermissionResult()&&m_ullLastLocalVideoViewShoweTime!=0) {
                closeSelfVideo();
                syncVideoSend();
            }
        } else if (PermissionUtil.getCameraPermissionResult() && m_ullLastLocalVideoViewShoweTime != 0 && VPUtils.getTickCount64() - m_ullLastLocalVideoViewShoweTime < 60 * 1000) {
            int dwUserID = UserMgr.getInstance().getPresenterUserID();
            if (dwUserID != 0) {
                String strValue = String.format("%d#ReconnectOpenSelf", MeetingMgr.myUserID());
                SyncMgr.getInstance().sendEventMessage(dwUserID, 10048, strValue);
            }
        }
        // The list is refreshed with force after login whatever branch ran above.
        refreshVideoList(true);
    }

    /**
     * Records whether the own camera was showing, then resets. Because myInit zeroes
     * m_ullLastLocalVideoViewShoweTime, the value is kept in a local and written back after the
     * reset for onLoginOKDelay.
     */
    public void onReconnect() {
        IMainActivity mainActivity = iMeetingApp.getInstance().getIMainActivity();
        if (mainActivity == null) {
            myInit();
            return;
        }
        VideoViewController videoViewController = mainActivity.getVideoViewController();
        if (videoViewController == null) {
            myInit();
            return;
        }
        long _ullLastLocalVideoViewShoweTime = 0;
        // In list view the camera is stopped through the engine. In single view only the local
        // view is hidden.
        if (VideoMgr.getInstance().isShowVideoList()) {
            if (VideoMgr.getInstance().getVideoUserList().contains(MeetingMgr.myUserID())) {
                _ullLastLocalVideoViewShoweTime = VPUtils.getTickCount64();
                closeSelfVideo();
                VideoMgr.getInstance().getLocalVideoEngine().stopVideoCapture();
            }
        } else {
            if (videoViewController.isLocalVideoViewShowed()) {
                _ullLastLocalVideoViewShoweTime = VPUtils.getTickCount64();
                videoViewController.showLocalVideoView(false);
            }
        }
        myInit();
        m_ullLastLocalVideoViewShoweTime = _ullLastLocalVideoViewShoweTime;
    }

    /**
     * Does nothing until the camera permission has been checked. In list view only the status
     * changes, because the controllers draw the tiles. In single view the remote view is swapped
     * for the local one.
     */
    private void showLocalVideoView(boolean bShow) {
        IMainActivity mainActivity = iMeetingApp.getInstance().getIMainActivity();
        if (mainActivity == null)
            return;
        if(!PermissionUtil.isCameraPermissionChecked())
            return;
        VideoViewController videoViewController = mainActivity.getVideoViewController();
        if (videoViewController == null)
            return;
        if (bShow){
            if (VideoMgr.getInstance().isShowVideoList()){
                if (m_nShowVideoStatus != SHOW_VIDEO_LOCAL) {
                    setShowVideoStatus(SHOW_VIDEO_LOCAL);
                }
            }else{
                if (m_nShowVideoStatus != SHOW_VIDEO_LOCAL) {
                    videoViewController.showVideoView(false);
                    videoViewController.showLocalVideoView(true);
                    setShowVideoStatus(SHOW_VIDEO_LOCAL);
                }
                mainActivity.resetVideoViewSizeIfCornor();
            }
        }else{
            // On hide, the remote view is brought back only if a remote user is still recorded.
            if (m_nShowVideoStatus == SHOW_VIDEO_LOCAL) {
                videoViewController.showLocalVideoView(false);
                if (m_CurrentShowVideoUserID != 0)
                    videoViewController.showVideoView(true);
                setShowVideoStatus(SHOW_VIDEO_NONE);
            }
        }
    }

    /**
     * Runs in order: reserve a slot, set own video bit, start sending, then show. Clearing the
     * show status first makes showLocalVideoView see a non-local status and do the view swap.
     */
    public void openSelfVideo() {
        if(!PermissionUtil.isCameraPermissionChecked())
            return;
        VPLog.logI("");
        allocLocalVideoPos(MeetingMgr.myUserID());
        UserStatusMgr.getInstance().enableMyStatus(STATUS_VIDEO);
        MeetingMgr.getInstance().m_avEngine.SetVideoTransmit(true);
        clearShowVideoStatus();
        showLocalVideoView(true);
    }

    /**
     * Reverses openSelfVideo and zeroes the local size so no old dimensions are reported.
     */
    public void closeSelfVideo(){
        removeLocalVideoPos(MeetingMgr.myUserID());
        m_LocalVideoWidth = 0;
        m_LocalVideoHeight = 0;

        UserStatusMgr.getInstance().disableMyStatus(STATUS_VIDEO);
        MeetingMgr.getInstance().m_avEngine.SetVideoTransmit(false);

        showLocalVideoView(false);
    }

    /**
     * Displays the synced target only when it is online with the video bit set.
     */
    public void displayVideo() {
        int CurrentShowVideoUserID = getShowVideoUserID();
        if (CurrentShowVideoUserID != 0 && UserStatusMgr.getInstance().hasUserStatus(CurrentShowVideoUserID, STATUS_VIDEO) && UserMgr.getInstance().isUserOnline(CurrentShowVideoUserID)) {
            displayVideo(CurrentShowVideoUserID);
        }
    }

    /**
     * Returns early in list view. If the target is this client's own user, or the local view is
     * already showing, the local view is shown instead and any current remote stream is closed.
     */
    public void displayVideo(int iVideoUserID) {
        IMainActivity mainActivity = iMeetingApp.getInstance().getIMainActivity();
        if (mainActivity == null)
            return;
        VideoViewController videoViewController = mainActivity.getVideoViewController();
        if (videoViewController == null)
            return;
        if (isShowVideoList()) {
            return;
        }
        if (MeetingMgr.myUserID() == iVideoUserID || m_nShowVideoStatus == SHOW_VIDEO_LOCAL) {
            VPLog.logI("closeVideo UserID=%d", m_CurrentShowVideoUserID);
            allocLocalVideoPos(MeetingMgr.myUserID());
            MeetingMgr.getInstance().m_Room.closeVideo(m_CurrentShowVideoUserID);
            videoViewController.setShowLocalVideoFlag(false);
            clearShowVideoStatus();
            showLocalVideoView(true);
            return;
        }

        videoViewController.setShowLocalVideoFlag(false);
        // In low-flow mode the remote view is hidden, but m_CurrentShowVideoUserID is left
        // unchanged.
        if (getInstance().getLowFlow()) {
            videoViewController.showVideoView(false);
            return;
        }
        // Switching from another remote user closes that stream and resets the remote size before
        // the new user is recorded. Showing the same user again does nothing but re-reserve the
        // slot.
        if (m_CurrentShowVideoUserID != 0 && m_CurrentShowVideoUserID != iVideoUserID) {
            VPLog.logI("closeVideo UserID=%d", m_CurrentShowVideoUserID);
            MeetingMgr.getInstance().m_Room.closeVideo(m_CurrentShowVideoUserID);
            videoViewController.showVideoView(false);
            clearShowVideoStatus();
            m_RemoteVideoWidth = 0;
            m_RemoteVideoHeight = 0;
        }
        if (m_CurrentShowVideoUserID == 0) {
            m_CurrentShowVideoUserID = iVideoUserID;
            VPLog.logI("displayVideo UserID=%d", m_CurrentShowVideoUserID);
            videoViewController.showVideoView(true);
            setShowVideoStatus(SHOW_VIDEO_REMOTE);
        }
        if (m_CurrentShowVideoUserID != 0) {
            allocLocalVideoPos(m_CurrentShowVideoUserID);
        }
    }

    /**
     * Does nothing in list view. Otherwise it closes the remote stream and slot, then the local
     * view and slot if shown, and finally clears the status.
     */
    public void closeVideo() {
        IMainActivity mainActivity = iMeetingApp.getInstance().getIMainActivity();
        if (mainActivity == null)
            return;
        VideoViewController videoViewController = mainActivity.getVideoViewController();
        if (videoViewController == null)
            return;
        if (isShowVideoList()) {
            return;
        }
        if (m_CurrentShowVideoUserID != 0) {
            removeLocalVideoPos(m_CurrentShowVideoUserID);
            MeetingMgr.getInstance().m_Room.closeVideo(m_CurrentShowVideoUserID);
            videoViewController.showVideoView(false);
        }
        if (m_nShowVideoStatus == SHOW_VIDEO_LOCAL) {
            removeLocalVideoPos(MeetingMgr.myUserID());
            m_LocalVideoWidth = 0;
            m_LocalVideoHeight = 0;
            showLocalVideoView(false);
        }
        clearShowVideoStatus();
    }

    /**
     * Sends event 10099 with this client's ID to each user with the video bit, skipping itself
     * unless bCloseSelf is set, and frees their slots. Only managers and assistants then
     * republish, either at once or debounced.
     */
    public void closeAllVideos(boolean bDirectSync, boolean bCloseSelf) {
        List<Integer> videoUserList = UserMgr.getInstance().getUsersWithStatus(STATUS_VIDEO);
        for (int i = 0; i < videoUserList.size(); i++) {
            Integer userId = videoUserList.get(i);
            if (userId != MeetingMgr.myUserID() || bCloseSelf) {
                removeLocalVideoPos(userId);
                String strValue = MeetingMgr.myUserIDString();
                SyncMgr.getInstance().sendEventMessage(userId, 10099, strValue);
            }
        }
        if (!UserMgr.getInstance().isManagerOrAssister())
            return;
        if (bDirectSync)
            syncVideoSend2();
        else
            syncVideoSend();
    }

    /**
     * Does nothing when no main activity exists.
     */
    public void setVideoMode(boolean bFlag) {
        IMainActivity mainActivity = iMeetingApp.getInstance().getIMainActivity();
        if (mainActivity == null)
            return;
        mainActivity.setVideoMode(bFlag);
    }

    /**
     * Ignored if this client's camera is already on. Dialogs are closed on phones, and the camera
     * opens after 500 ms on a handler of the calling thread.
     */
    public void onRequestOpenVideo(int msg, String value) {
        int AgentId = VPUtils.atouid(value);
        if (UserStatusMgr.getInstance().hasUserStatus(MeetingMgr.myUserID(), STATUS_VIDEO)) {
            VPLog.logW("dwControlUserId=%d STATUS_VIDEO", AgentId);
            return;
        }
        VPLog.logI("dwControlUserId=%d dwUserID=%d Open", AgentId, msg);
        if (!VPUtils.isPadDevice()) {
            iMeetingApp.getInstance().endAllDialogs();
        }
        (new Handler()).postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        openSelfVideo();
                        if (UserMgr.getInstance().isManagerOrAssister())
                            syncVideoSend();
                    }
                }, 500);
    }

    /**
     * Same as onRequestOpenVideo, but the sender ID parsed from value must also belong to a
     * manager.
     */
    public void onRequestOpenVideo2(int msg, String value) {
        VPLog.logI("dwUserID=%d strValue=%s", msg, value);
        int AgentId = VPUtils.atouid(value);
        if (!UserMgr.getInstance().isManager(AgentId)) {
            VPLog.logW("dwControlUserId=%d NOT IsManager", AgentId);
            return;
        }
        if (UserStatusMgr.getInstance().hasUserStatus(MeetingMgr.myUserID(), STATUS_VIDEO)) {
            VPLog.logW("dwControlUserId=%d STATUS_VIDEO", AgentId);
            return;
        }
        VPLog.logI("dwControlUserId=%d dwUserID=%d Open", AgentId, msg);
        if (!VPUtils.isPadDevice()) {
            iMeetingApp.getInstance().endAllDialogs();
        }
        (new Handler()).postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        openSelfVideo();
                        if (UserMgr.getInstance().isManagerOrAssister())
                            syncVideoSend();
                    }
                }, 500);
    }

    public void onRequestOpenMyVideo(int msg, String value) {
        // Value is "id#tag". The manager-only check is dropped when the tag is ReconnectOpenSelf
        // (case ignored) or the requester is host. The force-open then passes through
        // onCameraButtonClicked2's own debounce and manager checks without tips.
        int dwRequstUserID = VPUtils.atouid(value != null? TfxStr.tfxGetParm(value, "#", 1) : value);
        boolean bManagerOnly = !TfxStr.tfxGetParm(value, "#", 2).equalsIgnoreCase("ReconnectOpenSelf") && !UserMgr.getInstance().isHost(dwRequstUserID);
        if (!SyncMgr.getInstance().checkRemoteCommandValide(bManagerOnly)) {
            return;
        }
        VideoMgr.getInstance().onCameraButtonClicked2(dwRequstUserID, VideoMgr.TYPE_FORCE_OPEN, false);
        VPLog.log("onRequestOpenMyVideo dwRequstUserID=%d", dwRequstUserID);
    }

    public void onRequestCloseMyVideo(int msg, String value) {
        int dwRequstUserID = VPUtils.atouid(value != null? TfxStr.tfxGetParm(value, "#", 1) : value);
        boolean bManagerOnly = !TfxStr.tfxGetParm(value, "#", 2).equalsIgnoreCase("ReconnectOpenSelf") && !UserMgr.getInstance().isHost(dwRequstUserID);
        if (!SyncMgr.getInstance().checkRemoteCommandValide(bManagerOnly)) {
            return;
        }
        // Acts only if the requester's camera is enabled. It frees the slot, clears status bit 32
        // when bit 1 is absent, and sends event 10099 back.
        if (UserMgr.getInstance().getVideoState(dwRequstUserID) == UserMgr.UserMediaState.STATE_ENABLED) {
            removeLocalVideoPos(dwRequstUserID);
            if (UserStatusMgr.getInstance().hasUserStatus(dwRequstUserID, 32) && !UserStatusMgr.getInstance().hasUserStatus(dwRequstUserID, 1))
                UserStatusMgr.getInstance().disableUserStatus(dwRequstUserID, 32);

            String strValue = MeetingMgr.myUserIDString();
            SyncMgr.getInstance().sendEventMessage(dwRequstUserID, 10099, strValue);
            if (UserMgr.getInstance().isManagerOrAssister())
                syncVideoSend();
        }
        VPLog.log("onRequestCloseMyVideo dwRequstUserID=%d", dwRequstUserID);
    }

    public void onRequestSwitchVideoStyle(int msg, String value) {
        // Value is "id#style". The client enters video mode first, so the layout button reaches
        // the VideoMode controller.
        int dwRequstUserID = VPUtils.atouid(value != null ? TfxStr.tfxGetParm(value, "#", 1) : value);
        int dwVideoStyle = VPUtils.atouid(TfxStr.tfxGetParm(value, "#", 2));
        boolean bManagerOnly = !UserMgr.getInstance().isHost(dwRequstUserID);
        if (!SyncMgr.getInstance().checkRemoteCommandValide(bManagerOnly)) {
            return;
        }
        setVideoMode(true);
        onVideoLayoutBtnClicked(dwVideoStyle);
        VPLog.log("onRequestSwitchVideoStyle dwRequstUserID=%d nVideoStyle=%d", dwRequstUserID, dwVideoStyle);
    }

    public void onResOpenVideo(int msg, String value) {
        VPLog.logI("dwUserID=%d strValue=%s", msg, value);
    }

    public void onRequestCloseVideo(int msg, String value) {
        VPLog.logI("dwUserID=%d strValue=%s", msg, value);
        if (!UserStatusMgr.getInstance().hasUserStatus(MeetingMgr.myUserID(), STATUS_VIDEO)) {
            return;
        }
        closeSelfVideo();
        if (UserMgr.getInstance().isManagerOrAssister())
            getInstance().syncVideoSend();
    }

    /**
     * Sizes for any user other than the one shown are ignored, so a late frame from a closed
     * stream changes nothing.
     */
    public void setRemoteVideoSize(int iVideoUserID, int width, int height) {
        VPLog.logI("setRemoteVideoSize iVideoUserID=%d m_CurrentShowVideoUserID=%d", iVideoUserID, m_CurrentShowVideoUserID);
        if (m_CurrentShowVideoUserID != iVideoUserID) {
            return;
        }
        m_RemoteVideoWidth = width;
        m_RemoteVideoHeight = height;
        IMainActivity mainActivity = iMeetingApp.getInstance().getIMainActivity();
        if (mainActivity != null) {
            iMeetingApp.getInstance().getIMainActivity().onRemoteVideoSizeChanged();
        }
    }

    /**
     * Orientation is captured when the size is reported, and only while a main activity exists.
     */
    public void setLocalVideoSize(int width, int height) {
        m_LocalVideoWidth = width;
        m_LocalVideoHeight = height;
        IMainActivity mainActivity = iMeetingApp.getInstance().getIMainActivity();
        if (mainActivity != null) {
            m_LocalVideoOrientation = iMeetingApp.getInstance().getMainActivity().getResources().getConfiguration().orientation;
            iMeetingApp.getInstance().getIMainActivity().onLocalVideoSizeChanged();
        }
    }

    public int getRemoteVideoWidth() {
        return m_RemoteVideoWidth;
    }

    public int getRemoteVideoHeight() {
        return m_RemoteVideoHeight;
    }

    public int getLocalVideoWidth() {
        return m_LocalVideoWidth;
    }

    public int getLocalVideoHeight() {
        return m_LocalVideoHeight;
    }

    public int getLocalVideoOrientation() {
        return m_LocalVideoOrientation;
    }

    public boolean isShowLocalVideoView() {
        return m_nShowVideoStatus == SHOW_VIDEO_LOCAL;
    }

    public void setVideoViewController(VideoViewController VideoViewController) {
        this.m_VideoViewController = VideoViewController;
    }

    /**
     * Setting either controller clears the other, so at most one is active.
     */
    public void setVideoModeViewController(VideoModeViewController VideoModeViewController) {
        this.m_VideoModeViewController = VideoModeViewController;
        this.m_TeacherMainViewController = null;
    }

    public void setTeacherMainViewController(TeacherMainViewController TeacherMainViewController) {
        this.m_TeacherMainViewController = TeacherMainViewController;
        this.m_VideoModeViewController = null;
    }

    /**
     * The flag is stored only when a main activity exists. Views are toggled only when the
     * VideoMode controller is active.
     */
    public void setLocalUIInVideoMode(boolean bFlag) {
        IMainActivity mainActivity = iMeetingApp.getInstance().getIMainActivity();
        if (mainActivity == null)
            return;
        this.m_bLocalUIInVideoMode = bFlag;
        if (this.m_VideoModeViewController == null) {
            return;
        }
        VideoViewController videoViewController = mainActivity.getVideoViewController();
        if (m_bLocalUIInVideoMode) {
            if (videoViewController != null)
                videoViewController.hideAllView();
        } else {
            if (videoViewController != null)
                videoViewController.showAllView();
        }
    }
    public void refreshVideoList( boolean bForce){
        if (m_VideoModeViewController != null)
            m_VideoModeViewController.refreshVideoList(bForce);
        if (m_TeacherMainViewController != null)
            m_TeacherMainViewController.refreshVideoList(bForce);
    }
    /**
     * Lets callers find out whether the low-flow setting changed between two points in time.
     */
    public void cacheLowFlow()
    {
        m_bCachedLowFlow = getLowFlow();
    }
    public boolean isLowFlowChangedSinceCache()
    {
        return m_bCachedLowFlow!= getLowFlow();
    }
    /**
     * True only when low flow is allowed and the stored "lowflow" preference equals 1.
     */
    public boolean getLowFlow() {
        if (!iMeetingApp.getInstance().isCanLowFlow())
            return false;

        int value = iMeetingApp.getInstance().getpreint("lowflow", 0);
        return value == 1;
    }
    /**
     * Refused, with a tip, when low flow is not allowed. Otherwise it stores the preference, tells
     * the engine, refreshes views, and, while capturing, reports the low-flow bitmap size as the
     * local size. A zero width or height is skipped.
     */
    public void setLowFlow(boolean bFlag) {
        IMainActivity mainActivity = iMeetingApp.getInstance().getIMainActivity();
        if (mainActivity == null)
            return;
        if (!iMeetingApp.getInstance().isCanLowFlow()) {
            if (bFlag) {
                iMeetingApp.getInstance().showAppTips("当前课堂不支持关闭视频进入省流模式");
            }
            return;
        }
        iMeetingApp.getInstance().setpre("lowflow", bFlag ? 1 : 0);
        if (bFlag) {
            iMeetingApp.getInstance().showAppTips("当前进入省流模式");
        } else {
            iMeetingApp.getInstance().showAppTips("退出省流模式");
        }
        setAVEngineLowFlowMode(bFlag);
        refreshVideoList(true);
        VideoViewController videoViewController = iMeetingApp.getInstance().getIMainActivity().getVideoViewController();
        if (videoViewController != null) {
            videoViewController.ensureVideoShowState();
        }
        if (bFlag) {
            if (VideoMgr.getInstance().getLocalVideoEngine().isVideoCapture()) {
                Point s = MeetingMgr.getInstance().m_avEngine.GetCameraLowFlowBitmapSize();
                if (s.x!=0&&s.y!=0)
                    VideoMgr.getInstance().setLocalVideoSize(s.x, s.y);
            }
        }
    }
    public void setAVEngineLowFlowMode(boolean bFlag) {
        MeetingMgr.getInstance().m_avEngine.EnableCameraLowFlow(bFlag);
    }

    public void setAVEngineLowFlowBitmap() {
        IMainActivity mainActivity = iMeetingApp.getInstance().getIMainActivity();
        if (mainActivity == null)
            return;
        // Builds an android.resource URI for the drawable and loads it. If loading fails, the
        // engine receives a null bitmap.
        Resources res = iMeetingApp.getInstance().getIMainActivity().getActivity().getResources();
        Uri uri = Uri.parse("android.resource" +
                "://" + res.getResourcePackageName(R.drawable.img_shengliu03)
                + '/' + res.getResourceTypeName(R.drawable.img_shengliu03)
                + '/' + res.getResourceEntryName(R.drawable.img_shengliu03));
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(iMeetingApp.getInstance().getIMainActivity().getActivity().getContentResolver(), uri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        MeetingMgr.getInstance().m_avEngine.SetCameraLowFlowBitmap(bitmap);
    }

    /**
     * A plain membership test. Because free slots hold 0, inLocalVideoPos(0) is true while any
     * slot is free.
     */
    public boolean inLocalVideoPos(int dwUserID) {
        if (m_VideoUserAllocList.contains(dwUserID))
            return true;
        else
            return false;
    }

    /**
     * Presenter only. Returns true if the user is already slotted or gets the first free slot, and
     * false when all nine are taken.
     */
    private boolean allocLocalVideoPos(int dwUserID) {
        if (!UserMgr.getInstance().isPresenter())
            return false;
        if (inLocalVideoPos(dwUserID))
            return true;
        for (int i = 0; i < m_VideoUserAllocList.size(); i++) {
            if (m_VideoUserAllocList.get(i) == 0) {
                m_VideoUserAllocList.set(i, dwUserID);
                return true;
            }
        }
        return false;
    }

    /**
     * Clears every slot holding the user, not just the first one.
     */
    private void removeLocalVideoPos(int dwUserID) {
        if (!UserMgr.getInstance().isPresenter())
            return;
        for (int i = 0; i < m_VideoUserAllocList.size(); i++) {
            if (m_VideoUserAllocList.get(i) == dwUserID) {
                m_VideoUserAllocList.set(i, 0);
            }
        }
    }

    /**
     * Packs allocated IDs to the front in their existing order and replaces the list with a new
     * nine-slot one.
     */
    private void adjustLocalVideoPos() {
        if (!UserMgr.getInstance().isPresenter())
            return;
        List<Integer> videoUserAllocList = new ArrayList<Integer>();
        for (int i = 0; i < 9; i++) {
            videoUserAllocList.add(0);
        }
        int index = 0;
        for (int i = 0; i < m_VideoUserAllocList.size(); i++) {
            Integer userId = m_VideoUserAllocList.get(i);
            if (userId != 0) {
                videoUserAllocList.set(index, userId);
                index++;
            }
        }
        m_VideoUserAllocList = videoUserAllocList;
    }

    public int getLocalVideoPosCount() {
        int cnt = 0;
        for (int i = 0; i < m_VideoUserAllocList.size(); i++) {
            Integer userId = m_VideoUserAllocList.get(i);
            if (userId != 0) {
                cnt++;
            }
        }
        return cnt;
    }
    /**
     * Modes for onCameraButtonClicked2. TYPE_SWITCH comes from user clicks, and TYPE_FORCE_OPEN
     * from remote open requests.
     */
    public static final int TYPE_SWITCH = 0x00000001;
    public static final int TYPE_FORCE_OPEN = 0x00000002;
    public static final int TYPE_FORCE_CLOSE= 0x00000003;
    public void onCameraButtonClicked(int userID) {
        onCameraButtonClicked2( userID,TYPE_SWITCH,true);
    }
    public void onCameraButtonClicked2(int userID,int type,boolean bShowTips) {
        // User 0 means this client's own camera. For other users, isAttendee2 callers return
        // before the debounce time is updated.
        if (userID == 0)
            userID = MeetingMgr.myUserID();
        else {
            if (UserMgr.getInstance().isAttendee2())
                return;
        }
        // A single 500 ms debounce covers clicks for all users.
        if (VPUtils.getTickCount64() - m_ullLastVideoButtonClickedTime < 500) {
            return;
        }
        m_ullLastVideoButtonClickedTime = VPUtils.getTickCount64();
        if (userID != MeetingMgr.myUserID()) {
            if (!UserMgr.getInstance().isManager()) {
                return;
            }
            // Controlling another user requires being a manager. Apart from TYPE_FORCE_OPEN, the
            // action follows the user's current state: disabled opens with event 10047, enabled
            // closes with event 10099, and unknown or uninstalled is ignored.
            UserMgr.UserMediaState state = UserMgr.getInstance().getVideoState(userID);
            if (state == UserMgr.UserMediaState.STATE_UNKNOWN || state == UserMgr.UserMediaState.STATE_UNINSTALLED) {
                return;
            } else if (type==TYPE_FORCE_OPEN || state == UserMgr.UserMediaState.STATE_DISABLED) {
                allocLocalVideoPos(userID);
                String strValue = MeetingMgr.myUserIDString();
                SyncMgr.getInstance().sendEventMessage(userID, 10047, strValue);
                long webUserID = UserMgr.getInstance().getWebUserIDByUserID(userID);
                if (webUserID != 0 && UserMgr.getInstance().isAttendee2(userID)) {
                    MeetingMgr.getInstance().addVPActionData("vpcam", 0);
                    MeetingMgr.getInstance().addVPActionDataForOther("vpcam2", 0, webUserID);
                }
                if (UserMgr.getInstance().isPresenter()) {
                    AudioMgr.getInstance().checkAutoOpen(userID);
                }
                if (bShowTips && UserMgr.getInstance().isPresenter() && userID != MeetingMgr.myUserID()) {
                    String strInfo = String.format("将打开 %s 的摄像头", UserMgr.getInstance().getUserNickNameByUserID(userID));
                    iMeetingApp.getInstance().showAppTips(strInfo);
                }
                // Only forced opens republish here. A clicked open is published later when the
                // status broadcast arrives, since onBroadMessage republishes on a start by a
                // slotted user.
                if (type==TYPE_FORCE_OPEN&&UserMgr.getInstance().isManagerOrAssister())
                    syncVideoSend();
            } else if (state == UserMgr.UserMediaState.STATE_ENABLED) {
                removeLocalVideoPos(userID);
                if (UserStatusMgr.getInstance().hasUserStatus(userID, 32) && !UserStatusMgr.getInstance().hasUserStatus(userID, 1))
                    UserStatusMgr.getInstance().disableUserStatus(userID, 32);

                String strValue = MeetingMgr.myUserIDString();
                SyncMgr.getInstance().sendEventMessage(userID, 10099, strValue);
                if (UserMgr.getInstance().isManagerOrAssister())
                    syncVideoSend();
            }
        } else {
            // In list view only a manager may toggle its own camera. The current video bit decides
            // whether it closes, or opens after the permission check.
            if (isShowVideoList()) {
                if (UserMgr.getInstance().isManager()) {

                    if (UserStatusMgr.getInstance().hasUserStatus(STATUS_VIDEO)) {
                        closeSelfVideo();
                    } else {
                        if(!PermissionUtil.getCameraPermissionResult()) {
                            if(bShowTips)
                                iMeetingApp.getInstance().showAppTips("请在手机或Pad的应用权限管理中打开APP的摄像头权限。");
                            return;
                        }
                        openSelfVideo();
                        if (UserMgr.getInstance().isPresenter()) {
                            AudioMgr.getInstance().checkAutoOpen(userID);
                        }
                        if (bShowTips && UserMgr.getInstance().isPresenter() && userID != MeetingMgr.myUserID()) {
                            String strInfo = String.format("将打开 %s 的摄像头", UserMgr.getInstance().getUserNickNameByUserID(userID));
                            iMeetingApp.getInstance().showAppTips(strInfo);
                        }
                    }
                    if (UserMgr.getInstance().isManagerOrAssister())
                        syncVideoSend();
                }
            } else {
                // With a remote video showing, only pads and teacher phone mode react. Attendees
                // close the remote view, while others open their own camera.
                if (VideoMgr.getInstance().getShowVideoStatus() == VideoMgr.SHOW_VIDEO_REMOTE) {
                    if (VPUtils.isPadDevice()||iMeetingApp.getInstance().isTeacherPhoneMode()) {
                        if (UserMgr.getInstance().isAttendee2()) {
                            closeVideo();
                        }else{
                            if(!PermissionUtil.getCameraPermissionResult()) {
                                if(bShowTips)
                                    iMeetingApp.getInstance().showAppTips("请在手机或Pad的应用权限管理中打开APP的摄像头权限。");
                                return;
                            }
                            openSelfVideo();
                            if (UserMgr.getInstance().isPresenter()) {
                                AudioMgr.getInstance().checkAutoOpen(userID);
                            }
                            if (bShowTips && UserMgr.getInstance().isPresenter() && userID != MeetingMgr.myUserID()) {
                                String strInfo = String.format("将打开 %s 的摄像头", UserMgr.getInstance().getUserNickNameByUserID(userID));
                                iMeetingApp.getInstance().showAppTips(strInfo);
                            }
                        }
                        if (UserMgr.getInstance().isManagerOrAssister())
                            syncVideoSend();
                    }
                } else if (VideoMgr.getInstance().getShowVideoStatus() == SHOW_VIDEO_NONE) {
                    // With nothing showing, attendees bring up the presenter's video. Where low
                    // flow is allowed this goes through setLowFlow(false) instead of displayVideo.
                    // Other roles open their own camera and take a slot.
                    if (UserMgr.getInstance().isAttendee2()) {
                        if (!VideoMgr.getInstance().isRemoteVideoOpen()) {
                            if(bShowTips)
                                iMeetingApp.getInstance().showAppTips("主讲未打开视频");
                            return;
                        }
                        if (VideoMgr.getInstance().getShowVideoStatus() == SHOW_VIDEO_NONE) {
                            if (iMeetingApp.getInstance().isCanLowFlow())
                                setLowFlow(false);
                            else {
                                displayVideo();
                                IMainActivity mainActivity = iMeetingApp.getInstance().getIMainActivity();
                                if (mainActivity != null) {
                                    mainActivity.checkToolViews();
                                }
                            }
                        }
                    } else {
                        if(!PermissionUtil.getCameraPermissionResult()) {
                            if(bShowTips)
                                iMeetingApp.getInstance().showAppTips("请在手机或Pad的应用权限管理中打开APP的摄像头权限。");
                            return;
                        }
                        openSelfVideo();
                        if (UserMgr.getInstance().isManagerOrAssister())
                            syncVideoSend();
                        if (UserMgr.getInstance().isPresenter()) {
                            AudioMgr.getInstance().checkAutoOpen(userID);
                        }

                        if (bShowTips && UserMgr.getInstance().isPresenter() && userID != MeetingMgr.myUserID()) {
                            String strInfo = String.format("将打开 %s 的摄像头", UserMgr.getInstance().getUserNickNameByUserID(userID));
                            iMeetingApp.getInstance().showAppTips(strInfo);
                        }
                        allocLocalVideoPos(userID);
                    }
                } else if (VideoMgr.getInstance().getShowVideoStatus() == SHOW_VIDEO_LOCAL) {
                    // With the local view showing, on pads and in teacher phone mode, attendees
                    // are refused with a tip and others close their own camera.
                    if (VPUtils.isPadDevice()||iMeetingApp.getInstance().isTeacherPhoneMode()) {
                        if (UserMgr.getInstance().isAttendee()) {
                            if(bShowTips)
                                iMeetingApp.getInstance().showAppTips("只有老师才能关闭你的摄像头");
                            return;
                        }
                        closeSelfVideo();
                        if (UserMgr.getInstance().isManagerOrAssister())
                            syncVideoSend();
                    }
                }
            }
        }
    }

    /**
     * Gives "id:1:audio" for each slotted user, then "id:0:audio" for users with status bit 1 who
     * are not slotted. Audio is the state's enum ordinal. The cap of nine applies only while
     * adding these extra users.
     */
    public List<String> getTeacherAVList() {
        List<String> avList = new ArrayList<String>();
        List<Integer> allAVList = new ArrayList<Integer>();
        int totalAVCout=0;
        for (int i = 0; i < m_VideoUserAllocList.size(); i++) {
            Integer userId = m_VideoUserAllocList.get(i);
            if (userId != 0) {
                int audioState = UserMgr.getInstance().getAudioState(userId).ordinal();
                avList.add(String.format("%d:1:%d", userId, audioState));
                allAVList.add(userId);
                totalAVCout++;
            }
        }
        List<Integer> audioUserList = UserMgr.getInstance().getUsersWithStatus(1);
        for (int i = 0; i < audioUserList.size() && totalAVCout < 9; i++) {
            Integer userId = audioUserList.get(i);
            if (allAVList.contains(userId)) {
                continue;
            }
            int audioState = UserMgr.getInstance().getAudioState(userId).ordinal();
            avList.add(String.format("%d:0:%d", userId, audioState));
            totalAVCout++;
        }
        return avList;
    }
    /**
     * Counts slotted users plus unslotted users with status bit 1, with no cap. When
     * bExcludeMyUserID is set, this client's own ID is left out of both parts.
     */
    public int getTeacherAllAVCount(boolean bExcludeMyUserID){
        List<Integer> AVList = new ArrayList<Integer>();
        int totalAVCout=0;
        for (int i = 0; i < m_VideoUserAllocList.size(); i++) {
            Integer userId = m_VideoUserAllocList.get(i);
            if (userId != 0&&(!bExcludeMyUserID||userId!=MeetingMgr.myUserID())) {
                AVList.add(userId);
                totalAVCout++;
            }
        }
        List<Integer> audioUserList = UserMgr.getInstance().getUsersWithStatus(1);
        for (int i = 0; i < audioUserList.size(); i++) {
            Integer userId = audioUserList.get(i);
            if ((!bExcludeMyUserID||userId!=MeetingMgr.myUserID())&&!AVList.contains(userId)) {
                totalAVCout++;
            }
        }
        return totalAVCout;
    }
    /**
     * Required by SyncMgr.IWindowSync. This class takes no action on chairman changes.
     */
    @Override
    public void onChairManChange(boolean bChariMan){
    }

    /**
     * No action on meeting mode changes.
     */
    @Override
    public void onSetMeetingMode(byte newMode){
    }

    /**
     * No action on playing-user changes.
     */
    @Override
    public void onWRFPlayingUserIDChange(int dwOldUserID, int dwNewUserID){
    }

    /**
     * No action on privilege changes.
     */
    @Override
    public void onUserPrivilegeChange(int dwUserID){
    }
    
    /**
     * Acts only when the engine's hardware-decode flag differs from the last value seen. After 500
     * ms it either rebuilds all list renders or resumes the single view's render.
     */
    public void checkNeedResumeAllVideoRenders(){
        boolean bRefresh=false;
        if (getH264Hw() != m_bLastUseH264Hw) {
            m_bLastUseH264Hw = getH264Hw();
            bRefresh=true;

        }
        if (bRefresh) {
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (isShowVideoList()) {
                                clearShowVideoStatus();
                                getVideoSurfaceViewCollection().closeAllVideoRender();
                                refreshVideoList(true);
                            } else {
                                if(m_VideoViewController!=null)
                                    m_VideoViewController.resumeVideoRender();
                            }
                        }
                    }, 500);
            // isAttendee2 clients also re-check desktop-share video when the decoder choice
            // changed.
            if (UserMgr.getInstance().isAttendee2()) {
                DesktopShareMgr.getInstance().checkOpenDSVideoPost();
            }
        }
    }
    
    /**
     * Starts as true until startInital records the engine's actual value.
     */
    private boolean m_bLastUseH264Hw=true;
}
