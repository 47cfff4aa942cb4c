/*
 * Runs the app's web login and class-list flow through one shared manager. It builds signed
 * request URLs, downloads the server's INI answer on worker threads and posts the bytes to a
 * main-thread Handler created by setUIThread. That Handler classifies the answer with checkINIData
 * and parses it with IniReader into per-section maps: users, classes, replay courses and files,
 * ads, update and misc info. It turns those maps into display rows and calls back whichever login,
 * list or other activity last registered through setReceiver. A failed download walks a chain of
 * URL forms (plain http, http on port 8099, https), and an upgrade check runs in the worker before
 * success is reported. A direct join temporarily replaces the stored URL, credentials, user list
 * and class list, and restoreURLNamePass puts them back.
 */
package pelbezo.weblogin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import pelbezo.common.BaseActivity;
import pelbezo.common.IniReader;
import pelbezo.common.MD5;
import pelbezo.common.NoClassTipView;
import pelbezo.common.PermissionUtil;
import pelbezo.common.RSA;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.common.WebViewActivity;
import pelbezo.common.WebViewActivityHD;
import pelbezo.imeeting.AssistantActivity;
import pelbezo.imeeting.MainActivity;
import pelbezo.imeeting.MainActivityHD;
import pelbezo.imeeting.MainActivityTeacher;
import pelbezo.imeeting.MainActivityTeacherHD;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

/**
 * Eager singleton reached through getInstance. Its state is shared between the UI thread and the
 * worker threads started by doRequestFromWeb and the download helpers. Only the update-info map is
 * guarded by a lock.
 */
@SuppressLint("NewApi")
public class VPWebLoginMgr {
    /**
     * Where onLoginSuccess sends the login screen next. GOTO_CLASSLIST calls gotoListActivity and
     * GOTO_WRFPLAYER calls gotoWRFPlay. GOTO_NONE matches neither branch, so nothing is opened.
     */
    public static final int GOTO_NONE = 0;
    public static final int GOTO_CLASSLIST = 1;
    public static final int GOTO_WRFPLAYER = 2;

    /**
     * Order in which doRequestFromWeb walks URL forms after a failed login: ORIGINAL (http), then
     * VPPORT (http with :8099 inserted), then HTTPS. requestListDataFromWeb uses NORETRY as the
     * marker that the chain has ended and the failure must be reported.
     */
    public static final int USINGURL_NORETRY = 0;
    public static final int USINGURL_ORIGINAL = 1;
    public static final int USINGURL_VPPORT = 2;
    public static final int USINGURL_HTTPS = 3;

    /**
     * A login that fails while m_nUsingURL equals this value is posted to the Handler as a
     * failure, and m_nUsingURL goes back to ORIGINAL for the next attempt.
     */
    public static final int USINGURL_LAST = USINGURL_HTTPS;

    /**
     * Marks a launch by another app. It decides which launch page is shown after a failed login,
     * and it suppresses the change-password dialog and the direct-join tips.
     */
    public boolean m_b3rdAppCall = false;

    /**
     * Credentials used by createURL. m_strDirectJoinURL and m_strAppParamURL are alternative
     * request URLs. startLogin2 tries the app-parameter URL first, then the direct-join URL, then
     * these credentials.
     */
    public String m_strURL = null;
    private String m_strDirectJoinURL = null;
    private String m_strAppParamURL = null;
    private String m_strURLEncodeType = null;
    private String m_strFinishScheme = null;
    private String m_strAppRunFrom = null;
    private String m_strChargeToken = null;

    private String m_strUserName = null;
    private String m_strPassword = null;
    /**
     * Plain (or empty) means m_strPassword is clear text; MD5 means it is already hashed.
     * createURL picks the pwd/pwd2 parameters from this value. setLoginParam calls
     * compareToIgnoreCase on it, so it must not be null there.
     */
    private String m_strPasswordEncodeType = null;

    private String m_strRequestURL = null;

    /**
     * Credentials saved by the direct-join setLoginParam overload, so restoreURLNamePass can put
     * them back once the direct join succeeds or fails.
     */
    public String m_strURLStored = null;
    public String m_strUserNameStored = null;
    public String m_strPasswordStored = null;

    /**
     * Main-thread Handler that receives every request result. It stays null until setUIThread
     * runs; results produced before then are logged and dropped.
     */
    private Handler m_MainThreadHandler = null;

    /**
     * Created eagerly when the class loads, so the private constructor runs once and every caller
     * shares this instance.
     */
    private static VPWebLoginMgr _instance = new VPWebLoginMgr();

    public static  VPWebLoginMgr getInstance() {
        return _instance;
    }

    /**
     * m_bHaveClass is set by checkINIData from whether mtid or nsmtid holds any text, and is
     * cleared on error id 9. m_bHaveReplayCourse becomes true once a course page lists any course;
     * only cleanINIFileInfos without restore clears it.
     */
    public boolean m_bHaveClass = true;
    public boolean m_bHaveReplayCourse = false;
    /**
     * True while the replay courses of this login are still pending. startLogin2 and the delayed
     * loader set it, and any course-list answer clears it in loadReplayCourseListInfoOnly.
     */
    public boolean m_bReplayCourseDelayed = true;
    /**
     * Tick count of the latest doRequestFromWeb call, taken before its thread starts.
     */
    public int m_nLastRequestTickcount = 0;
    /**
     * Highest replay course page merged into m_ReplayCourseDataList, and whether that page was the
     * last. Page 1 resets both, and createReplayCourseListAdapter derives the next-page footer
     * from them.
     */
    private int m_nReplayCourseLoadedPage = 0;
    private boolean m_bReplayCourseAllPageLoaded = false;
    /**
     * Reset to GOTO_CLASSLIST on every login success and class-list answer. onLoginSuccess changes
     * it to GOTO_WRFPLAYER only for a URL-join answer that carries a WRFPlay URL.
     */
    public int m_nGoToAction = GOTO_CLASSLIST;
    public boolean m_bBackToLogin = false;
    public boolean m_bInvalid3rdAppCall = false;

    /**
     * Id of the only thread allowed to deliver the current login result. doRequestFromWeb sets it
     * before the thread starts, a newer login overwrites it, and stopLoginRequest zeroes it. An
     * outdated login thread therefore quits without posting. RequestDefault threads ignore it.
     */
    private volatile long m_AvaibleLoginThreadID = 0;
    /**
     * setReceiver keeps at most one of these three non-null. The Handler reads them when a result
     * arrives, not when the request starts, so the callback reaches whichever screen registered
     * last.
     */
    private LoginActivity m_ReceiverLogin = null;
    private BaseActivity m_ReceiverList = null;
    private BaseActivity m_ReceiverActivity = null;

    public int m_disid = -1;  //今天第一个不可加入课节的索引
    public long m_ClassStartTime = 0L;    //课程开始时间
    public long m_ClassBeforeMilliSecs = 0L;  //课前时间

    /**
     * When non-zero, class sections whose userId differs from it are left out of both the class
     * list and its display rows.
     */
    public long m_WebUserID = 0L;

    /**
     * Reader for the last answer that reached the Handler as a success. onLoginSuccess reads the
     * WRFPlay and class sections from it.
     */
    public IniReader m_IniFile = null;
    /**
     * Set by createReplayFileParamMap, which fills m_ReplayFileParamMap with one replay file's
     * key/value pairs for getReplayFileParamMap to return.
     */
    public boolean m_bUseReplayFileParamMap = false;
    private Map<String, String> m_ReplayFileParamMap = null;

    /**
     * Guarded by m_UpdateInfoDataMapLock, because a worker thread refills it through
     * loadUpdateInfo while the UI thread reads the update directories.
     */
    private Map<String, String> m_UpdateInfoDataMap = new HashMap<String, String>(); //解析ini,更新Info信息

    private Map<String, String> m_MiscInfoDataMap = new HashMap<String, String>(); //解析ini,存MiscInfo信息
    private Map<String, String> m_ADInfoDataMap = new HashMap<String, String>(); //解析ini,存adinfo信息

    private List<Map<String, String>> m_UserInfoDataList = new ArrayList<Map<String, String>>();   //解析ini,userinfo信息

    private List<Map<String, String>> m_MeetingDataList = new ArrayList<Map<String, String>>();   //解析ini,meeting信息列表

    /**
     * Filled only by cleanINIFileInfos(true) and read back by restoreURLNamePass. A direct join
     * can therefore replace the user and class lists and return to the previous ones afterwards.
     */
    private List<Map<String, String>> m_UserInfoDataListBackup = new ArrayList<Map<String, String>>();   //userinfo信息备份
    private List<Map<String, String>> m_MeetingDataListBackup = new ArrayList<Map<String, String>>();   //meeting信息列表备份

    private List<Map<String, String>> m_ReplayCourseDataList = new ArrayList<Map<String, String>>();   //解析ini,点播课程信息列表
    /**
     * Keyed by the CourseID of each ReplayFileList answer. Each entry holds the course header
     * values and the file rows of every page loaded so far.
     */
    private Map<String, OneReplayCourseInfo> m_ReplayFileDataList = new HashMap<String, OneReplayCourseInfo>();   //解析ini,点播文件信息列表

    /**
     * Display rows built from the parsed lists. The getters hand out these same list objects,
     * which is why the builders clear and refill them in place instead of replacing them.
     */
    private List<Map<String, Object>> m_MeetingAdapterDataList = new ArrayList<Map<String, Object>>(); //列表显示信息
    private List<Map<String, Object>> m_ReplayCourseAdapterDataList = new ArrayList<Map<String, Object>>(); //列表显示信息
    private volatile long m_WebServerTime = 0; //从服务器得到的时间 (ms),可能为0,代表没取到
    private volatile long m_ServerTimeResponseTime = 0; //收到服务器时间的时间点 (ms),可能为0,代表没取到

    /**
     * Name and values of the needReplayInfo query parameter. The server echoes the value as
     * NeedReplayInfo in MiscInfo, and checkINIData maps it back to an INITypeEnum. The OLD value
     * is treated the same as LoginAndCourseList.
     */
    public static final String REQUEST_NAME_NEEDREPLAYINFO = "needReplayInfo";

    public static final String REQUEST_VALUE_NEEDREPLAYINFO_LOGINANDCOURSELIST = "LoginAndCourseList";
    public static final String REQUEST_VALUE_NEEDREPLAYINFO_LOGINANDCOURSELIST_OLD = "CourseListAndReplayCourseList";
    public static final String REQUEST_VALUE_NEEDREPLAYINFO_MEETINGLISTONLY = "MeetingListOnly";
    public static final String REQUEST_VALUE_NEEDREPLAYINFO_REPLAYCOURSELIST = "ReplayCourseList";
    public static final String REQUEST_VALUE_NEEDREPLAYINFO_REPLAYFILELIST = "ReplayFileList";

    public String m_strLastURL = "";
    public String m_strLastUserName = "";
    public String m_strLastPassword = "";

    /**
     * Kind of answer that checkINIData detects, from MiscInfo's NeedReplayInfo or from which
     * sections are present. The Handler picks the loader from it; WRFPlay and UnknownType load
     * nothing there.
     */
    enum INITypeEnum {
        UnknownType,
        MeetingOnly,
        WRFPlay,
        MeetingAndReplayCourse,
        ReplayCourseOnly,
        ReplayFileOnly,
        LoginAndCourseList
    }

    /**
     * Outcome of checkINIData. The Handler treats InvalidFormat and ResultWithError as failures,
     * and Default, OneUserResult and MultiUserResult as login success. The two list results are
     * handled as replay-list updates.
     */
    enum RetINIEnum {
        Default,
        InvalidFormat,
        ResultWithError,
        OneUserResult,
        MultiUserResult,
        ReplayCourseListInfoResult,
        ReplayFileListInfoResult
    }

    /**
     * Section and key names in the server's INI answer. Several constants share one text (List,
     * Page, IsLastPage, Index_INI), so the course list and the file list use the same literal.
     */
    public static final String INI_SECTION_ADINFO = "adinfo";
    public static final String INI_SECTION_ONEUSERINFO = "userinfo";
    public static final String INI_SECTION_MEETINGLIST = "list";
    public static final String INI_SECTION_MISCINFO = "MiscInfo";
    public static final String INI_SECTION_COURSELIST = "ReplayCourseList";

    public static final String INI_SECTION_ONECOURSEINFO = "ReplayCourse";
    public static final String INI_SECTION_FILELIST = "ReplayFileList";
    public static final String INI_SECTION_ONEFILEINFO = "ReplayFile";
    public static final String INI_SECTION_WRFPLAY = "WRFPlay";
    public static final String INI_FILELISTITEM_FILELIST = "List";
    public static final String INI_COURSELISTITEM_COURSELIST = "List";
    public static final String INI_FILELISTITEM_CURRENTPAGE = "Page";
    public static final String INI_COURSELISTITEM_CURRENTPAGE = "Page";
    public static final String INI_FILELISTITEM_ISLASTPAGE = "IsLastPage";
    public static final String INI_COURSELISTITEM_ISLASTPAGE = "IsLastPage";
    public static final String INI_FILELISTITEM_TOTALNUM = "TotalNum";
    public static final String INI_FILELISTITEM_TOTALNUM2 = "TotalNum2";
    public static final String INI_FILELISTITEM_SUBJECTNAME = "SubjectName";
    public static final String INI_FILELISTITEM_PRESENTERNAME = "PresenterName";
    public static final String INI_FILELISTITEM_COURSENAME = "CourseName";
    public static final String INI_FILELISTITEM_COURSEID = "CourseID";
    public static final String INI_FILELISTITEM_EXPIREDTIP2 = "ExpiredTip2";
    public static final String INI_REPLAYCOURSEITEM_COURSENAME = "CourseName";
    public static final String INI_REPLAYCOURSEITEM_PRESENTERNAME = "PresenterName";
    public static final String INI_REPLAYCOURSEITEM_TOTALNUM = "TotalNum";
    public static final String INI_REPLAYCOURSEITEM_TOTALNUM2 = "TotalNum2";
    public static final String INI_REPLAYCOURSEITEM_SUBJECTNAME = "SubjectName";
    public static final String INI_REPLAYCOURSEITEM_COURSEID = "CourseID";
    /**
     * Index_INI is not a server key. The loaders add it to each row with the INI index the row
     * came from, so the row can be found again later.
     */
    public static final String INI_REPLAYCOURSEITEM_INDEX = "Index_INI";
    public static final String INI_REPLAYCOURSEITEM_UPDATETO = "UpdateTo";
    public static final String INI_REPLAYCOURSEITEM_LEARNEDTO = "LearnedTo";
    public static final String INI_REPLAYCOURSEITEM_EXPIREDTIP1 = "ExpiredTip1";
    public static final String INI_REPLAYFILEITEM_INDEX = "Index_INI";
    public static final String INI_REPLAYFILEITEM_ALLOWPLAYTIME = "AllowPlayTime";
    public static final String INI_REPLAYFILEITEM_PREVIEWTIME = "PreviewTime";
    public static final String INI_REPLAYFILEITEM_SHOWCHAT = "ShowChat";
    public static final String INI_REPLAYFILEITEM_PREVIEWENDTIPS = "PreviewEndTips";
    public static final String INI_REPLAYFILEITEM_STARTPLAYTIPS = "StartPlayTips";
    public static final String INI_REPLAYFILEITEM_VERIFY = "Verify";
    public static final String INI_REPLAYFILEITEM_FILESTATE = "FileState";
    public static final String INI_REPLAYFILEITEM_FILETIME = "FileTime";
    public static final String INI_REPLAYFILEITEM_FILETYPE = "FileType";

    public static final String INI_REPLAYFILEITEM_USEPLAYSPEED = "UsePlaySpeed";
    public static final String INI_REPLAYFILEITEM_CONFIRMSTARTPLAY = "ConfirmStartPlay";
    public static final String INI_REPLAYFILEITEM_URL = "URL";
    public static final String INI_REPLAYFILEITEM_PLAYREPORTURL = "PlayReportURL";
    public static final String INI_REPLAYFILEITEM_PLAYINGREPORTURL = "PlayingReportURL";
    public static final String INI_REPLAYFILEITEM_RECENTLEARNED = "RecentLearned";
    public static final String INI_REPLAYFILEITEM_EXPIREREMAINTIME = "ExpireRemainTime";
    public static final String INI_REPLAYFILEITEM_TITLE = "Title";
    public static final String INI_REPLAYFILEITEM_CLASSMARKURL = "ClassMarkURL";
    public static final String INI_REPLAYFILEITEM_PLAYSTATE = "PlayState";
    public static final String INI_REPLAYFILEITEM_SEEKTO = "SeekTo";
    public static final String INI_REPLAYFILEITEM_SEEKTOMARKTIME = "SeekToMarkTime";
    public static final String INI_REPLAYFILEITEM_VALIDATIONURL = "ValidationURL";
    public static final String INI_REPLAYFILEITEM_VALIDATIONTIMEOUT = "ValidationTimeOut";

    public static final String INI_MISCINFOITEM_NEEDREPLAYINFO = "NeedReplayInfo";
    public static final String INI_MISCINFOITEM_CALLTYPE = "CallType";
    public static final String INI_MISCINFOITEM_CALLTYPEVALUE_REMOTE_CONTROL_PAD = "rcp";

    public static final String INI_ADINFOITEM_PICURLBIG = "PicURLBig";
    public static final String INI_ADINFOITEM_PICURLPHONE = "PicURLPhone";
    public static final String INI_ADINFOITEM_PICURLPAD = "PicURLPad";
    public static final String INI_ADINFOITEM_H5URL = "H5URL";
    public static final String INI_ADINFOITEM_PICURLBIG_LOCALFILE = "PicFileBig_LOCAL";
    public static final String INI_ADINFOITEM_PICURLBANNER_LOCALFILE = "PicFileBanner_LOCAL";

    public static final String INI_MEETINGLISTITEM_MEETINGINDEX = "mtid";
    public static final String INI_MEETINGLISTITEM_NSMEETINGINDEX = "nsmtid";

    public static final String INI_MEETINGITEM_INDEX = "Index_INI";
    public static final String INI_MEETINGITEM_NICKNAME = "NickName";
    public static final String INI_MEETINGITEM_LISTENTYPE = "listenType";
    public static final String INI_MEETINGITEM_USERID = "userId";
    public static final String INI_MEETINGITEM_MEETID = "MeetId";

    /**
     * Keys under which createMeetingListAdapter stores its display text and the local picture
     * path. They are not read from the INI.
     */
    public static final String INI_MEETINGITEM_COURSETIMESINFO_TEXT = "CourseTimesInfo_Text";
    public static final String INI_MEETINGITEM_CLASSLISTIMAGE_FILENAME = "ClassListImage_FileName";
    public static final String INI_MEETINGITEM_JIGOU_TEXT = "Jigou_Text";
    public static final String INI_MEETINGITEM_COURSEBIGPICTUREURL = "Course-Big-PictureUrl";
    public static final String INI_MEETINGITEM_COURSETOTALTIME = "Course-Total-time";
    public static final String INI_MEETINGITEM_MEETINGCHAIRMAN = "Meeting-Chairman";
    public static final String INI_MEETINGITEM_MEETINGSUBJECT = "Meeting-Subject";
    public static final String INI_MEETINGITEM_MEETINGADDTIME = "Meeting-AddTime";
    public static final String INI_MEETINGITEM_MEETINGPROJECT = "Meeting-Project";
    public static final String INI_MEETINGITEM_MEETSTARTTIME = "MeetStartTime";
    public static final String INI_MEETINGITEM_MEETINGBEFORETIME = "Meeting-BeforeTime";
    public static final String INI_MEETINGITEM_MEETINGCHAIRMAN_TEXT = "MeetingChairman_Text";
    public static final String INI_MEETINGITEM_MEETINGDURATION = "Meeting-Duration";
    public static final String INI_MEETINGITEM_MEETINGDURATION_TEXT = "MeetingDuration_Text";
    /**
     * Added by loadMeetingListInfoOnly to every class row as 1 or 0; not a server key.
     */
    public static final String INI_MEETINGITEM_CANJOIN = "CanJoin_Added";

    public static final String INI_MEETINGITEM_TIMESID = "timesId";
    public static final String INI_MEETINGITEM_PROJECTNAME = "ProjectName";
    public static final String INI_MEETINGITEM_STUCLASS = "StuClass";
    public static final String INI_MEETINGITEM_STUSCHOOL = "StuSchool";
    public static final String INI_MEETINGITEM_EASTIMATETIME = "EastimateTime";

    public static final String INI_USERINFOITEM_NAME = "name";
    public static final String INI_USERINFOITEM_USERNAME = "username";
    public static final String INI_USERINFOITEM_PROJECTNAME = "projectname";
    public static final String INI_USERINFOITEM_UNIT = "unit";
    public static final String INI_USERINFOITEM_CLASSNAME = "classname";
    public static final String INI_USERINFOITEM_HEADIMGURL = "headimgurl";

    /**
     * Row-type keys and values for the replay adapters. Each list ends with one footer row: either
     * NoMorePage, or LoadNextPage with Next_Page holding the page number to request.
     */
    public static final String ADAPTERITEM_COURSEINFO_ITEMTYPE = "ItemType";
    public static final String ADAPTERITEM_COURSEINFOVALUE_NORMALITEM = "NormalItem";
    public static final String ADAPTERITEM_COURSEINFOVALUE_LOADNEXTPAGE = "LoadNextPage";
    public static final String ADAPTERITEM_COURSEINFOVALUE_NOMOREPAGE = "NoMorePage";
    public static final String ADAPTERITEM_COURSEINFO_NEXTPAGE = "Next_Page";

    public static final String ADAPTERITEM_FILEINFO_ITEMTYPE = "Item_Type";
    public static final String ADAPTERITEM_FILEINFOVALUE_COURSEINFOITEM = "CourseInfoItem";
    public static final String ADAPTERITEM_FILEINFOVALUE_NORMALITEM = "NormalItem";
    public static final String ADAPTERITEM_FILEINFOVALUE_LOADNEXTPAGE = "LoadNextPage";
    public static final String ADAPTERITEM_FILEINFOVALUE_NOMOREPAGE = "NoMorePage";
    public static final String ADAPTERITEM_FILEINFO_NEXTPAGE = "Next_Page";

    /**
     * Filled by decodeQRCode. A login QR code fills the site, user, encoded password, salt and
     * meeting id; a join QR code fills only m_DirectJoinURL.
     */
    public class QRResult {
        String m_SiteURL; //网址,不含http://
        String m_UserName; //用户名
        String m_EncodedPassword; //编码后的密码
        String m_Salt; //盐值
        String m_MeetingID; //会议号
        String m_DirectJoinURL; //直接进入会议的URL,含http://
    }

    /**
     * Action a worker thread runs when its download fails. It replaces the m_nUsingURL retry chain
     * of doRequestFromWeb.
     */
    private abstract class Call {
        public abstract void doCall();
    }

    /**
     * Request kinds sent as arg2 of the Handler message. Non-default kinds are tied to
     * m_AvaibleLoginThreadID. RequestLoginAndJoin and RequestUrlJoin also need a well-formed INI
     * answer before a download counts as done.
     */
    public static int RequestDefault = 0;
    public static int RequestLogin = 1;
    public static int RequestLoginAndJoin = 2;
    public static int RequestUrlJoin = 3;
    /**
     * HTTP status of the last download, written by the worker thread. After a successful download
     * it becomes 1 when the upgrade check fails and 2 when an upgrade is mandatory. The Handler
     * branches on these values.
     */
    public volatile int m_HTTPResult;

    /**
     * Current step of the login retry chain. createURL uses it in startLogin2, and list requests
     * start from it; resetRequest sets it back to ORIGINAL.
     */
    private int m_nUsingURL = USINGURL_ORIGINAL;

    /**
     * Meeting id read from a URL-join answer or set through setMeetingID. It is set to -1 when a
     * direct-join or app-parameter login is prepared.
     */
    private int m_MeetingID;

    /**
     * Reports a failed login. A live login screen gets a dialog; otherwise a live list screen
     * shows a network-error view. Error id 13 offers a change-password dialog when there is no
     * third-party caller and VPUtils.isWxbAppEdition() is true; other failures go through
     * alertWithExit. strExtraMsg carries the passwordurl and passwordurlopeninside values that
     * checkINIData reads for error 13.
     */
    public void onLoginFailed(int iErrId, String strErrMsg, String[] strExtraMsg, LoginActivity receiverLogin, BaseActivity listActivity){
        // The launch page is reset before the error shows. A third-party call shows the launch
        // view on page 1; a normal start hides it and returns to page 0.
        if (receiverLogin != null){
            if (VPWebLoginMgr.getInstance().m_b3rdAppCall){
                receiverLogin.onShowLaunchView(true);
                receiverLogin.setViewPagerPostion(1);
            }else{
                receiverLogin.onShowLaunchView(false);
                receiverLogin.setViewPagerPostion(0);
            }
        }
        if(receiverLogin != null && !receiverLogin.isFinishing()){
            boolean bForceOpenInside = false;
            String strPasswordUrl = "";
            String strPasswordUrlOpenInside = "";
            String strSiteDomain = "";

            if (iErrId == 13 && !VPWebLoginMgr.getInstance().m_b3rdAppCall && VPUtils.isWxbAppEdition()) {
                if (strExtraMsg != null && strExtraMsg.length >= 1) {
                    strPasswordUrl = strExtraMsg[0];
                    if (strExtraMsg.length >= 2){
                        strPasswordUrlOpenInside = strExtraMsg[1];
                    }else{
                        strPasswordUrlOpenInside = "";
                    }

                    // Only the literal value 1 forces the page to open inside the app. Any other
                    // value uses the system browser, unless the device check below forces the
                    // in-app view.
                    if(strPasswordUrlOpenInside != null && !strPasswordUrlOpenInside.isEmpty() && strPasswordUrlOpenInside.equals("1")){
                        bForceOpenInside = true;
                    }
                } else {
                    strPasswordUrl = "";
                }

                if (VPUtils.isGuanKongPingBan()){
                    bForceOpenInside = true;
                }

                if(strPasswordUrl == null || strPasswordUrl.isEmpty()) {
                    strSiteDomain = dealSiteDomain(receiverLogin.getLoginURL());
                    strPasswordUrl = strSiteDomain;
                    if (strSiteDomain != null && !strSiteDomain.isEmpty()) {
                        strPasswordUrl = "http://" + strSiteDomain;
                    }
                }
                // An empty URL here leaves nowhere to send the user, so the exiting alert is shown
                // instead of the dialog.
                if (strPasswordUrl.isEmpty()) {
                    iMeetingApp.getInstance().alertWithExit(strErrMsg, receiverLogin);
                }else {
                    // Copied into final locals because the click listener runs after this method
                    // returns, and anonymous classes can only capture effectively final locals.
                    final boolean bFinalForceOpenInside = bForceOpenInside;
                    final String strFinalPasswordUrl = strPasswordUrl;
                    iMeetingApp.getInstance().dialogBox(
                            strErrMsg, "提示", "修改密码",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // In-app page: the HD web view on pads, or the phone web view
                                    // with a slide animation. Both load the URL with a
                                    // change-password title and a JavaScript bridge class named by
                                    // string.
                                    if (bFinalForceOpenInside) {
                                        if(VPUtils.isPadDevice()) {
                                            Intent intent = new Intent(receiverLogin, WebViewActivityHD.class);
                                            intent.putExtra("openURL", strFinalPasswordUrl);
                                            intent.putExtra("titleAuto", "修改密码");
                                            intent.putExtra("jsBridgeClassName", "pelbezo.weblogin.VPAndroidJavaScriptInterfaceNewPassword");
                                            receiverLogin.startActivity(intent);
                                        }else{
                                            Intent intent = new Intent(receiverLogin, WebViewActivity.class);
                                            intent.putExtra("openURL", strFinalPasswordUrl);
                                            intent.putExtra("titleAuto", "修改密码");
                                            intent.putExtra("jsBridgeClassName", "pelbezo.weblogin.VPAndroidJavaScriptInterfaceNewPassword");
                                            receiverLogin.startActivity(intent);
                                            receiverLogin.overridePendingTransition(R.anim.vp_push_left_in, R.anim.vp_push_left_out);
                                        }
                                    } else {
                                        // External page: an ACTION_VIEW intent lets the system
                                        // choose the app that opens the URL.
                                        Intent intent = new Intent();
                                        intent.setAction("android.intent.action.VIEW");
                                        intent.setData(Uri.parse(strFinalPasswordUrl));
                                        receiverLogin.startActivity(intent);
                                    }

                                    // The old password field is emptied and flagged for focus, so
                                    // the user types the new password after coming back.
                                    receiverLogin.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            View editTextTmp = receiverLogin.findViewById(R.id.editTextPassword);
                                            if (editTextTmp != null) {
                                                ((TextView) editTextTmp).setText("");
                                                receiverLogin.m_bNeedFocusPassword = true;
                                            }
                                        }
                                    });
                                }
                            }
                            ,"取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }
                            ,null, null
                    );
                }
            }else{
                iMeetingApp.getInstance().alertWithExit(strErrMsg, receiverLogin);
            }
        }
        else if(listActivity != null && !listActivity.isFinishing()){
            // Only these four list screen types show the error. An activity of any other type gets
            // no message.
            if(listActivity instanceof ClassListActivity) {
                ((ClassListActivity) listActivity).showErrorView(strErrMsg, NoClassTipView.TypeEnum.NetworkError);
            }else if(listActivity instanceof ClassListActivityHD){
                ((ClassListActivityHD)listActivity).showErrorView(strErrMsg, NoClassTipView.TypeEnum.NetworkError);
            }else if(listActivity instanceof ReplayFileListActivity){
                ((ReplayFileListActivity)listActivity).showErrorView(strErrMsg, NoClassTipView.TypeEnum.NetworkError);
            }else if(listActivity instanceof ReplayFileListActivityHD){
                ((ReplayFileListActivityHD)listActivity).showErrorView(strErrMsg, NoClassTipView.TypeEnum.NetworkError);
            }
        }
    }

    /**
     * Handles a failed direct join. Unless a third-party app started the login, the user-info
     * screen returns to page 0 and shows a tip with the error id appended: message(13) for id 13,
     * no suffix for 0. For any non-null activity, the saved URL, credentials and lists are
     * restored.
     */
    public void onDirectJoinFailed(int iErrId, String strErrMsg, BaseActivity activity){
        if(activity != null){
            if (!VPWebLoginMgr.getInstance().m_b3rdAppCall && activity instanceof UserInfoActivity) {
                ((UserInfoActivity)activity).setViewPagerPostion(0);
                if(iErrId != 0){
                    strErrMsg = strErrMsg + "(" + String.valueOf(iErrId) + ")";
                }
                iMeetingApp.getInstance().showAppTips(strErrMsg);
            }
            VPWebLoginMgr.getInstance().restoreURLNamePass();
        }
    }

    public void onLoginSuccess(int iRequestType, LoginActivity receiverLogin, BaseActivity receiverList){
        // Exceptions while reading m_IniFile, including a null reader before any answer was
        // parsed, are caught below. The action then stays GOTO_CLASSLIST and navigation still
        // happens.
        try{
            VPWebLoginMgr.getInstance().m_nGoToAction = GOTO_CLASSLIST;
            // Only URL-join answers can select the player. It is chosen when the WRFPlay section
            // carries a URL; otherwise the meeting id is read from the class section.
            if(iRequestType == RequestUrlJoin) {
                String strValue = m_IniFile.getValue(INI_SECTION_WRFPLAY, INI_REPLAYFILEITEM_URL, "");
                if(!strValue.isEmpty()){
                    VPWebLoginMgr.getInstance().m_nGoToAction = GOTO_WRFPLAYER;
                }else {
                    String strNumTemp = m_IniFile.getValue(INI_SECTION_MEETINGLIST, INI_MEETINGLISTITEM_MEETINGINDEX, "");
                    if (strNumTemp != null) {
                        // The meeting id comes from MeetId in the section named mt plus the mtid
                        // value. A missing key yields 0 through the default text.
                        String strSectionNameTemp = "mt" + strNumTemp;
                        m_MeetingID = VPUtils.atouid(m_IniFile.getValue(strSectionNameTemp, INI_MEETINGITEM_MEETID, "0"));
                    } else {
                        m_MeetingID = 0;
                    }
                    if(m_MeetingID != 0){
                        VPWebLoginMgr.getInstance().m_nGoToAction = GOTO_CLASSLIST;
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        // The login screen moves on to the chosen screen. A list screen that triggered the login
        // only refreshes.
        if(receiverLogin != null){
            if(VPWebLoginMgr.getInstance().m_nGoToAction == GOTO_WRFPLAYER){
                receiverLogin.gotoWRFPlay();
            }else if(VPWebLoginMgr.getInstance().m_nGoToAction == GOTO_CLASSLIST){
                receiverLogin.gotoListActivity();
            }
        } else if (receiverList != null){
            // Pad and phone builds use different list activity classes, so only the pair matching
            // the device is refreshed.
            if(VPUtils.isPadDevice()){
                if(receiverList instanceof ClassListActivityHD) {
                    ((ClassListActivityHD) receiverList).refreshListActivity();
                }
                if(receiverList instanceof ReplayFileListActivityHD) {
                    ((ReplayFileListActivityHD) receiverList).refreshListActivity();
                }
            }else {
                if(receiverList instanceof ClassListActivity) {
                    ((ClassListActivity) receiverList).refreshListActivity();
                }
                if(receiverList instanceof ReplayFileListActivity) {
                    ((ReplayFileListActivity) receiverList).refreshListActivity();
                }
            }
        }
    }

    /**
     * Refreshes after a replay course or replay file answer. On pads the HD class list refreshes
     * for either kind and the HD file list only for file answers. On phones each screen refreshes
     * only for its own kind of answer.
     */
    public void onReplaySuccess(RetINIEnum retEnum, BaseActivity receiverList){
        if(receiverList != null) {
            if (VPUtils.isPadDevice()) {
                if (receiverList instanceof ClassListActivityHD) {
                    ((ClassListActivityHD) receiverList).refreshListActivity();
                }
                if (retEnum == RetINIEnum.ReplayFileListInfoResult) {
                    if (receiverList instanceof ReplayFileListActivityHD) {
                        ((ReplayFileListActivityHD) receiverList).refreshListActivity();
                    }
                }
            }else{
                if (retEnum == RetINIEnum.ReplayCourseListInfoResult) {
                    if (receiverList instanceof ClassListActivity) {
                        ((ClassListActivity) receiverList).refreshListActivity();
                    }
                }
                if (retEnum == RetINIEnum.ReplayFileListInfoResult) {
                    if (receiverList instanceof ReplayFileListActivity) {
                        ((ReplayFileListActivity) receiverList).refreshListActivity();
                    }
                }
            }
        }
    }

    /**
     * Finishes a direct join in a fixed order. It first joins the first listed class (-1), because
     * the join reads the rows built from the direct-join answer. Then it restores the saved
     * credentials and lists and rebuilds the class rows from them.
     */
    public void onDirectJoinSuccess(BaseActivity activity){
        if(activity == null){
            return;
        }

        joinMeeting(activity, -1);
        if (activity instanceof UserInfoActivity) {
            ((UserInfoActivity)activity).setViewPagerPostion(0);
        }
        restoreURLNamePass();
        createMeetingListAdapter();
    }

    /**
     * Finds a class row and opens the meeting screen for it. With -1, the first row that has both
     * Index_INI and MeetId is used; otherwise, the first row whose MeetId parses to nMeetingID.
     * The row's INI properties go to MeetingMgr. False is returned, and the start parameters are
     * cleared, when they are missing or MeetingMgr rejects them.
     */
    protected boolean joinMeeting(Context activity, Integer nMeetingID){
        String nsMeetID = "";
        String nsMtid = "";
        boolean bFound = false;

        VPLog.logI("MeetingID=%d.", nMeetingID);
        List<Map<String, Object>> list = getClassDataList();
        for (Map<String, Object> item : list) {
            if (item.get(INI_MEETINGITEM_INDEX) != null) {
                nsMeetID = item.get(INI_MEETINGITEM_INDEX).toString();
            } else {
                nsMeetID = null;
            }

            if (item.get(INI_MEETINGITEM_MEETID) != null) {
                nsMtid = item.get(INI_MEETINGITEM_MEETID).toString();
            } else {
                nsMtid = null;
            }
            if(nsMeetID != null && nsMtid != null) {
                if (nMeetingID == -1 || nMeetingID.compareTo(VPUtils.atouid(nsMtid)) == 0) {
                    bFound = true;
                    break;
                }
            }
        }
        // With no match the index is blanked, so GetMeetingPropByIndex can only match a class
        // whose Index_INI is empty.
        if (!bFound) {
            nsMeetID = "";
        }

        iMeetingApp.getInstance().setClientWorkMode(iMeetingApp.ENUM_CLIENT_WORK_MODE.CWM_IMEETING);

        Properties prop = VPWebLoginMgr.getInstance().GetMeetingPropByIndex(nsMeetID);
        if (prop == null) {
            MeetingMgr.getInstance().setMeetingStartParam(null);
            return false;
        }
        MeetingMgr.getInstance().setMeetingStartParam(prop);
        if (!MeetingMgr.getInstance().loadLoginInfoFromProperties()) {
            MeetingMgr.getInstance().setMeetingStartParam(null);
            return false;
        }

        Intent intent = new Intent();
        intent.putExtra("LoginMode", "Param");
        // listenType must parse as a number. -2 marks the teacher role: the teacher screen opens,
        // or the assistant screen on a phone in assistant mode. Any other value opens the student
        // screen.
        Short listenType = Short.valueOf(MeetingMgr.getInstance().getStartParam(INI_MEETINGITEM_LISTENTYPE));
        boolean isTeacher = (listenType == -2 ? true : false);
        if(isTeacher){
            if(VPUtils.isPadDevice()){
                intent.setClass(activity, MainActivityTeacherHD.class);
            }else {
                if(iMeetingApp.getInstance().isAssistantMode()){
                    intent.setClass(activity, AssistantActivity.class);
                }else{
                    intent.setClass(activity, MainActivityTeacher.class);
                }
            }
        }else{
            if(VPUtils.isPadDevice()){
                intent.setClass(activity, MainActivityHD.class);
            }else {
                intent.setClass(activity, MainActivity.class);
            }
        }
        activity.startActivity(intent);

        return true;
    }

    /**
     * Creates the Handler that turns worker results into UI actions. A no-argument Handler binds
     * to the calling thread's looper, so this must run on the main thread before any request
     * starts. A message carries the success flag in arg1, the request type in arg2 (plus 10000 for
     * replay-list requests) and the downloaded ByteArrayOutputStream in obj.
     */
    public void setUIThread() {
        m_MainThreadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                boolean bSucceed = false;
                if(msg.arg1 == 1){
                    bSucceed = true;
                }
                int iArg2 = msg.arg2;
                boolean bRequestReplayList = false;
                // Removes the 10000 offset added by doRequestFromWeb. Example: arg2 10001 is a
                // RequestLogin that asked for a replay list.
                if(iArg2 >= 10000){
                    bRequestReplayList = true;
                    iArg2 -= 10000;
                }
                int iRequestType = iArg2;
                // Receivers are read at delivery time, so the result goes to whichever screen last
                // called setReceiver.
                BaseActivity receiverList = m_ReceiverList;
                LoginActivity receiverLogin = m_ReceiverLogin;
                BaseActivity receiverActivity = m_ReceiverActivity;
                if(receiverLogin != null){
                    receiverLogin.loginFinished();
                }

                boolean isDirectJoin = false;
                // A non-empty direct-join URL sends both failure and success to the direct-join
                // handlers instead of the login handlers.
                if(m_strDirectJoinURL != null && !m_strDirectJoinURL.isEmpty()){
                    isDirectJoin = true;
                }

                // Failure messages from the end of a retry chain carry no obj, so this branch
                // returns before msg.obj is read.
                if(!bSucceed){
                    String strErrMsg;
                    // Message chosen by m_HTTPResult. 200 is an HTTP success that still counted as
                    // a failed download; 0 is no connection; 1 is a failed upgrade file. Any other
                    // value is shown with its HTTP code.
                    if (m_HTTPResult == 200){
                        strErrMsg = "临时文件读写失败或您输入了错误的网址";
                    }else if (m_HTTPResult == 0){
                        strErrMsg = "网络连接失败";
                        // The wrong-address hint is added only when no live list screen exists.
                        if (receiverList == null || receiverList.isFinishing()) {
                            strErrMsg += "或您输入了错误的网址";
                        }
                        VPLog.logI("网络连接失败:m_HTTPResult == 0");
                    }else if(m_HTTPResult == 1){
                        strErrMsg = "升级文件下载失败，暂缓升级，请检查网络情况以及APP是否有读写存储权限";
                    } else{
                        strErrMsg = "HTTP请求失败，错误码" + m_HTTPResult;
                    }
                    if (isDirectJoin) {
                        onDirectJoinFailed(0, strErrMsg, receiverActivity);
                    }else {
                        onLoginFailed(0, strErrMsg, null, receiverLogin, receiverList);
                    }
                    // One second after a failure, storage permission is checked. If it is missing,
                    // it is requested with code 123 on Android M and later, or handled directly on
                    // older versions.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(!PermissionUtil.checkSDStoragePermission()) {
                                if (PermissionUtil.isAndroidMOrLater()) {
                                    PermissionUtil
                                            .requestOnePermission(receiverLogin, 123,
                                                    "VP.permission.STORAGE",
                                                    "",
                                                    new PermissionUtil.PermissionCallBack() {
                                                        @Override
                                                        public void onRequestPermissionsResult(int permissionRequestCode, String[] permissions,
                                                                                               int[] grantResults) {
                                                            afterPermissionCheck(permissionRequestCode, permissions, grantResults);
                                                        }
                                                    });
                                } else {
                                    afterPermissionCheck(0, null, null);
                                }
                            }
                        }
                    }, 1000);
                    return;
                }

                // Only the success post in doRequestFromWeb sets arg1 to 1, and it always attaches
                // the worker's buffer.
                byte[] iniData = ((ByteArrayOutputStream)msg.obj).toByteArray();
                Boolean[] bNeedSaveTmp = new Boolean[1];
                String[] strErrMsgTmp = new String[1];
                INITypeEnum[] typeEnum = new INITypeEnum[1];
                int[] iErrIdTmp = new int[1];
                String[] strErrMsgExtra = new String[2];
                RetINIEnum retEnum = RetINIEnum.Default;

                // checkINIData fills the one-element arrays as out parameters and can also change
                // m_bHaveClass.
                retEnum = checkINIData(iniData, bNeedSaveTmp, iErrIdTmp, strErrMsgTmp, strErrMsgExtra, typeEnum);

                try {
                    // The parsed reader replaces m_IniFile before loading, so onLoginSuccess reads
                    // this answer. An IOException skips the assignment and all loading.
                    IniReader iniTmp = new IniReader(iniData);
                    m_IniFile = iniTmp;

                    // A MeetingOnly answer to a replay-list request is merged as a replay course
                    // page instead of a class list.
                    if (typeEnum[0] == INITypeEnum.MeetingOnly) {
                        if(bRequestReplayList){
                            loadReplayCourseListInfoOnly_AndCreateAdapter(iniTmp);
                        }else {
                            loadMeetingListInfoOnly_AndCreateAdapter(iniTmp);
                            VPWebLoginMgr.getInstance().m_nGoToAction = GOTO_CLASSLIST;
                        }
                    }else if(typeEnum[0] == INITypeEnum.MeetingAndReplayCourse){
                        loadMeetingAndReplayCourse_AndCreateAdapter(iniTmp);
                        VPWebLoginMgr.getInstance().m_nGoToAction = GOTO_CLASSLIST;
                    }else if(typeEnum[0] == INITypeEnum.LoginAndCourseList){
                        loadMeetingAndReplayCourseDelayed_AndCreateAdapter(iniTmp);
                        VPWebLoginMgr.getInstance().m_nGoToAction = GOTO_CLASSLIST;
                    }else if(typeEnum[0] == INITypeEnum.ReplayCourseOnly){
                        loadReplayCourseListInfoOnly_AndCreateAdapter(iniTmp);
                    }else if(typeEnum[0] == INITypeEnum.ReplayFileOnly){
                        loadReplayFileListInfoOnly_AndCreateAdapter(iniTmp);
                    }
                }catch (IOException e){
                    e.printStackTrace();
                }

                // Credentials are saved only when checkINIData allowed it and a login screen is
                // registered. The flag tells saveParams that the answer was error 13.
                if(bNeedSaveTmp[0] && receiverLogin != null){
                    receiverLogin.saveParams((iErrIdTmp[0] == 13));
                }

                // m_HTTPResult 1 (failed upgrade file) hides the launch view when the answer is
                // not a login result. 2 (mandatory upgrade) closes the login screen and stops
                // handling here.
                if(m_HTTPResult == 1) {
                    if (receiverLogin != null && (retEnum != RetINIEnum.OneUserResult && retEnum != RetINIEnum.MultiUserResult && retEnum != RetINIEnum.Default)) {
                        receiverLogin.onShowLaunchView(false);
                        receiverLogin.setViewPagerPostion(0);
                    }
                }else if(m_HTTPResult == 2){
                    if (receiverLogin != null) {
                        iMeetingApp.getInstance().m_bLaunchViewShow = false;
                        receiverLogin.finish();
                        return;
                    }
                }

                if (retEnum == RetINIEnum.InvalidFormat || retEnum == RetINIEnum.ResultWithError){
                    if (isDirectJoin) {
                        onDirectJoinFailed(iErrIdTmp[0], strErrMsgTmp[0], receiverActivity);
                    }else{
                        onLoginFailed(iErrIdTmp[0], strErrMsgTmp[0], strErrMsgExtra, receiverLogin, receiverList);
                    }
                }else if (retEnum == RetINIEnum.OneUserResult || retEnum == RetINIEnum.MultiUserResult || retEnum == RetINIEnum.Default ) {
                    if (isDirectJoin) {
                        onDirectJoinSuccess(receiverActivity);
                    }else{
                        onLoginSuccess(iRequestType, receiverLogin, receiverList);
                    }
                }else if (retEnum == RetINIEnum.ReplayFileListInfoResult || retEnum == RetINIEnum.ReplayCourseListInfoResult) {
                    // A login answer that turned out to be a replay list is shown first. The login
                    // is then sent again with the old replay value, and this return skips the
                    // upgrade-failure dialog below.
                    onReplaySuccess(retEnum, receiverList);
                    if(iRequestType == RequestLogin){
                        getInstance().startLogin2(true);
                        return;
                    }
                }

                // After an upgrade-file failure, the dialog appears one second later, but only
                // when update directories are known. Storage permission is checked one second
                // after that.
                if(m_HTTPResult == 1){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(getInstance().getUpdateURLDirs().size() == 0) {
                                return;
                            }
                            iMeetingApp.getInstance().dialogBox("升级文件下载失败，暂缓升级，请检查网络情况以及APP是否有读写存储权限");

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(!PermissionUtil.checkSDStoragePermission()) {
                                        if (PermissionUtil.isAndroidMOrLater()) {
                                            PermissionUtil
                                                    .requestOnePermission(receiverLogin, 123,
                                                            "VP.permission.STORAGE",
                                                            "",
                                                            new PermissionUtil.PermissionCallBack() {
                                                                @Override
                                                                public void onRequestPermissionsResult(int permissionRequestCode, String[] permissions,
                                                                                                       int[] grantResults) {
                                                                    afterPermissionCheck(permissionRequestCode, permissions, grantResults);
                                                                }
                                                            });
                                        } else {
                                            afterPermissionCheck(0, null, null);
                                        }
                                    }
                                }
                            }, 1000);
                        }
                    }, 1000);
                }

            }
        };
    }

    /**
     * Runs after a storage permission request. If read or write storage was granted, VPLog is
     * reset. A second later, a dialog asks for storage access if it is still missing. Null arrays
     * (the pre-M path) go straight to that delayed check; the two arrays are read in parallel by
     * index.
     */
    private void afterPermissionCheck(int requestCode, String[] permissions,
                                      int[] grantResults) {
        if (permissions != null && grantResults != null) {
            boolean bRestartVPLog = false;

            for (int index = 0; index < permissions.length; index++) {
                String thePermission = permissions[index];
                int theGrantResult = grantResults[index];
                if (thePermission != null && (thePermission
                        .compareToIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0
                        || thePermission
                        .compareToIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE) == 0)) {
                    if (theGrantResult == PackageManager.PERMISSION_GRANTED) {
                        // 重新加载VPLog
                        bRestartVPLog = true;
                    }
                }
            }
            if (bRestartVPLog) {
                VPLog.reset();
            }
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!PermissionUtil.checkSDStoragePermission()) {
                    iMeetingApp.getInstance().dialogBox("请在手机或Pad的应用权限管理中打开APP的读写存储权限，以便查看课件内容。");
                }
            }
        }, 1000);
    }

    /**
     * Returns true when a class can no longer be entered: its row is missing, it is marked not
     * joinable, or its estimated end has passed by server time. The end is MeetStartTime plus
     * EastimateTime minutes plus Meeting-AddTime minutes. Example: start 10:00:00.000 with 45 and
     * 15 gives 11:00, so at server time 10:59 the result is false.
     */
    public boolean checkMeetingEnd(int mtid) {

        Map<String, String> thisItem = null;
        for (Map<String, String> item : m_MeetingDataList) {
            // Rows are matched on Index_INI. If several rows match, any not-joinable one ends the
            // search with true; otherwise the last match is used.
            if (VPUtils.atouid(item.get(INI_MEETINGITEM_INDEX)) != mtid) {
                continue;
            } else {
                if (VPUtils.atouid(item.get(INI_MEETINGITEM_CANJOIN)) == 0){
                    return true;
                }
            }
            thisItem = item;
        }

        if (thisItem == null) {
            return true;
        } else {
            String WebStartTime = new String(thisItem.get(INI_MEETINGITEM_MEETSTARTTIME));
            // 23 characters is the length of yyyy-MM-dd HH:mm:ss.SSS, so longer text is cut to
            // that length. Text without milliseconds is tried with the second format.
            if (WebStartTime.length() > 23){
                WebStartTime = WebStartTime.substring(0, 23);
            }
            long MeetingEastimateMinute = VPUtils.atolong(thisItem.get(INI_MEETINGITEM_EASTIMATETIME));
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date webstarttime = null;
            try {
                webstarttime = df.parse(WebStartTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (webstarttime == null){
                try {
                    webstarttime = df2.parse(WebStartTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // A start time that parses with neither format falls back to the device's current
            // time, so the class is treated as starting now.
            if (webstarttime == null){
                webstarttime = new Date(System.currentTimeMillis());
            }
            if(webstarttime != null) {
                long nowtime = webstarttime.getTime();
                long eatimetime = 60L * MeetingEastimateMinute * 1000L + nowtime;
                int nAddTime = VPUtils.atouid(thisItem.get(INI_MEETINGITEM_MEETINGADDTIME));
                VPLog.log("mtid=%d webstarttime:%s nowtime:%s addTime=%d MeetingEastimateMinute=%d", VPUtils.atouid(thisItem.get(INI_MEETINGITEM_MEETID)), webstarttime.toString(), getWebServerTime().toString(), nAddTime, MeetingEastimateMinute);
                // Minutes to milliseconds. Example: an AddTime of 15 becomes 900,000 ms.
                nAddTime *= (60L * 1000L);
                if (eatimetime + nAddTime > getWebServerTime().getTime()) {
                    return false;
                } else {
                    VPLog.log("meeting is end,can not be onclicked");
                    return true;
                }
            }else{
                VPLog.log("meeting is end and WebStartTime is null");
                return true;
            }
        }
    }

    /**
     * Builds the two-line user label from the first userinfo section. Project, name, school and
     * class come from the first class section when the user section lacks them, and the literal
     * text null is blanked. Example: name A, user name a01, project P and class C give A(a01) and
     * then P, C. With no project, school or class there is no second line.
     */
    public String getUserInfoStr(){
        if(m_UserInfoDataList == null){
            return "";
        }
        if(m_UserInfoDataList.size() == 0){
            return "";
        }
        Map<String, String> item = m_UserInfoDataList.get(0);
        if(item == null){
            return "";
        }

        String strUserName = "";
        String strName = "";
        String strProject = "";
        String strSchool = "";
        String strClass = "";
        String strAll = "";

        if(item.containsKey(INI_USERINFOITEM_USERNAME)){
            strUserName = item.get(INI_USERINFOITEM_USERNAME);
        }
        if(item.containsKey(INI_USERINFOITEM_NAME)){
            strName = item.get(INI_USERINFOITEM_NAME);
        }
        if(item.containsKey(INI_USERINFOITEM_PROJECTNAME)){
            strProject = item.get(INI_USERINFOITEM_PROJECTNAME);
        }
        if(item.containsKey(INI_USERINFOITEM_UNIT)){
            strSchool = item.get(INI_USERINFOITEM_UNIT);
        }
        if(item.containsKey(INI_USERINFOITEM_CLASSNAME)){
            strClass = item.get(INI_USERINFOITEM_CLASSNAME);
        }

        if(!m_MeetingDataList.isEmpty()) {
            if (strProject == null || strProject.isEmpty()) {
                strProject = m_MeetingDataList.get(0).get(INI_MEETINGITEM_PROJECTNAME);
            }
            if(strProject != null){
                if(strProject.equals("null")){
                    strProject = "";
                }
            }
            if (strName == null || strName.isEmpty()) {
                strName = m_MeetingDataList.get(0).get(INI_MEETINGITEM_NICKNAME);
            }
            if(strName != null){
                if(strName.equals("null")){
                    strName = "";
                }
            }
            if (strSchool == null || strSchool.isEmpty()) {
                strSchool = m_MeetingDataList.get(0).get(INI_MEETINGITEM_STUSCHOOL);
            }
            if(strSchool != null){
                if(strSchool.equals("null")){
                    strSchool = "";
                }
            }
            if (strClass == null || strClass.isEmpty()) {
                strClass = m_MeetingDataList.get(0).get(INI_MEETINGITEM_STUCLASS);
            }
            if(strClass != null){
                if(strClass.equals("null")){
                    strClass = "";
                }
            }
        }
        String strLineSeparator = ", ";
        // A name or user name that is still null is printed as the text null by String.format.
        strAll = String.format("%s(%s)", strName, strUserName);

        String strBottom = "";
        if(strProject != null && !strProject.isEmpty()){
            strBottom += strProject;
        }
        if(strSchool != null && !strSchool.isEmpty()){
            if(!strBottom.isEmpty()) {
                strBottom += strLineSeparator;
            }
            strBottom += strSchool;
        }
        if(strClass != null && !strClass.isEmpty()){
            if(!strBottom.isEmpty()) {
                strBottom += strLineSeparator;
            }
            strBottom += strClass;
        }

        if(!strBottom.isEmpty()){
            strAll += "\n";
            strAll += strBottom;
        }

        return strAll;
    }

    /**
     * Refills list with the user panel's rows, each a one-entry map whose key names the row. With
     * bUserHeardImgOnly, the rows are head image URL, name and user name, and the head image
     * download starts. Otherwise the rows are the menu entries, some of them phone-only. The list
     * stays empty when there is no userinfo section.
     */
    public void CreateUserInfoMap(List<Map<String, String>> list, boolean bUserHeardImgOnly){
        if(list == null){
            return;
        }
        list.clear();
        if(m_UserInfoDataList == null){
            return;
        }
        if(m_UserInfoDataList.size() == 0){
            return;
        }
        Map<String, String> item = m_UserInfoDataList.get(0);
        if(item == null){
            return;
        }

        String strUserHeardImgURL = "";
        if(item.containsKey(INI_USERINFOITEM_HEADIMGURL)){
            strUserHeardImgURL = item.get(INI_USERINFOITEM_HEADIMGURL);
        }


        String strVersion = VPUtils.getAppVersionName(iMeetingApp.getInstance().m_pCurrentActivity);
        String strTeleNumber = "400-000-0000";
        String strUserAll = getUserInfoStr();

        if(bUserHeardImgOnly){
            Map<String, String> mapItemHeardImg = new HashMap<String, String>();
            mapItemHeardImg.put(USERINFO_HEADIMGURL, strUserHeardImgURL);
            list.add(mapItemHeardImg);

            String strUserName = "";
            String strName = "";
            if(item.containsKey(INI_USERINFOITEM_USERNAME)){
                strUserName = item.get(INI_USERINFOITEM_USERNAME);
            }
            if(item.containsKey(INI_USERINFOITEM_NAME)){
                strName = item.get(INI_USERINFOITEM_NAME);
            }

            // The name falls back to the first class's NickName and the text null is blanked, the
            // same rule getUserInfoStr applies.
            if(!m_MeetingDataList.isEmpty()) {
                if (strName == null || strName.isEmpty()) {
                    strName = m_MeetingDataList.get(0).get(INI_MEETINGITEM_NICKNAME);
                }
                if(strName != null){
                    if(strName.equals("null")){
                        strName = "";
                    }
                }
            }

            Map<String, String> mapItemName = new HashMap<String, String>();
            mapItemName.put(USERINFO_NAME, strName);
            list.add(mapItemName);

            Map<String, String> mapItemUserName = new HashMap<String, String>();
            mapItemUserName.put(USERINFO_USERNAME, strUserName);
            list.add(mapItemUserName);

            // The local file name is the URL's last path segment without a trailing ?1. Example:
            // .../img/a.png?1 is saved as a.png in the ClassListImage directory.
            if(strUserHeardImgURL != null && !strUserHeardImgURL.isEmpty()) {
                String strTmpHeardImgUrl = strUserHeardImgURL;
                String strFileName = "";
                int nLastSlash = strTmpHeardImgUrl.lastIndexOf("/");
                nLastSlash++;
                int nFileNameEnd = strTmpHeardImgUrl.length();
                if (strTmpHeardImgUrl.endsWith("?1")) {
                    nFileNameEnd -= 2;
                    strFileName = strTmpHeardImgUrl.substring(nLastSlash, nFileNameEnd);
                } else {
                    strFileName = strTmpHeardImgUrl.substring(nLastSlash, nFileNameEnd);
                }
                String strBigPicFilePath = VPUtils.getVPLocalDir("ClassListImage") + strFileName;
                downloadURLAsync2(strUserHeardImgURL, strBigPicFilePath);
            }

        }else {

            // Menu rows are added in a fixed order. The pad build leaves out the six policy and
            // account rows, the QR scan row and the logout row.
            if (strUserAll != null && !strUserAll.isEmpty()) {
                Map<String, String> mapItemName = new HashMap<String, String>();
                mapItemName.put(USERINFO_ALLSTR, strUserAll);
                list.add(mapItemName);
            }

            {
                Map<String, String> mapItem = new HashMap<String, String>();
                mapItem.put(USERINFO_WORKPATH, VPUtils.getVPLocalDir(""));
                list.add(mapItem);
            }

            {
                Map<String, String> mapItem = new HashMap<String, String>();
                mapItem.put(USERINFO_EDITION, strVersion);
                list.add(mapItem);
            }

            {
                Map<String, String> mapItem = new HashMap<String, String>();
                mapItem.put(USERINFO_TELE_NO, strTeleNumber);
                list.add(mapItem);
            }

            if(!VPUtils.isPadDevice()) {
                {
                    Map<String, String> mapItem = new HashMap<String, String>();
                    mapItem.put(USERINFO_SERVICES, "");
                    list.add(mapItem);
                }

                {
                    Map<String, String> mapItem = new HashMap<String, String>();
                    mapItem.put(USERINFO_PRIVACY, "");
                    list.add(mapItem);
                }

                {
                    Map<String, String> mapItem = new HashMap<String, String>();
                    mapItem.put(USERINFO_PERSONAL_INFO, "");
                    list.add(mapItem);
                }

                {
                    Map<String, String> mapItem = new HashMap<String, String>();
                    mapItem.put(USERINFO_SYSTEM_PERMISSIONS, "");
                    list.add(mapItem);
                }

                {
                    Map<String, String> mapItem = new HashMap<String, String>();
                    mapItem.put(USERINFO_THIRD_PARTY_SHARED, "");
                    list.add(mapItem);
                }

                {
                    Map<String, String> mapItem = new HashMap<String, String>();
                    mapItem.put(USERINFO_CANCEL_ACCOUNT, "");
                    list.add(mapItem);
                }
            }

            if(!VPUtils.isPadDevice()) {
                {
                    Map<String, String> mapBlank = new HashMap<>();
                    mapBlank.put(USERINFO_BLANK, "");
                    list.add(mapBlank);
                }
                {
                    Map<String, String> mapQRScan = new HashMap<>();
                    mapQRScan.put(USERINFO_QRSCAN, "");
                    list.add(mapQRScan);
                }
            }else{
                {
                    Map<String, String> mapBlank = new HashMap<>();
                    mapBlank.put(USERINFO_BLANK, "");
                    list.add(mapBlank);
                }
            }

            {
                // The two codec option rows use plain string keys instead of USERINFO constants
                // and are added on both device types.
                Map<String, String> mapBlank = new HashMap<>();
                mapBlank.put("useH264Hw", "");
                list.add(mapBlank);
            }

            {
                Map<String, String> mapBlank = new HashMap<>();
                mapBlank.put("useH265", "");
                list.add(mapBlank);
            }

            {
                Map<String, String> mapItem = new HashMap<String, String>();
                mapItem.put(USERINFO_CLEAN, "");
                list.add(mapItem);
            }

            if(!VPUtils.isPadDevice()) {
                {
                    Map<String, String> mapItem = new HashMap<String, String>();
                    mapItem.put(USERINFO_LOGINOUT, "");
                    list.add(mapItem);
                }
            }
        }
    }

    /**
     * Clears the parsed answer without keeping a backup.
     */
    public void cleanINIFileInfos() {
        cleanINIFileInfos(false);
    }

    /**
     * Empties the parsed answer before a new one is loaded. The update map is cleared under its
     * lock because a worker thread may be writing it. With bSaveRestore, the user and class lists
     * are first copied to the backups for restoreURLNamePass.
     */
    public void cleanINIFileInfos(boolean bSaveRestore){
        synchronized (m_UpdateInfoDataMapLock) {
            m_UpdateInfoDataMap.clear();
        }

        m_MiscInfoDataMap.clear();
        m_ADInfoDataMap.clear();

        if(bSaveRestore){
            m_UserInfoDataListBackup.clear();
            m_UserInfoDataListBackup.addAll(m_UserInfoDataList);
            m_MeetingDataListBackup.clear();
            m_MeetingDataListBackup.addAll(m_MeetingDataList);
        }

        m_UserInfoDataList.clear();
        m_MeetingDataList.clear();

        // A login saved for restore (a scanned class) keeps the replay courses that the list still shows:
        // restoreURLNamePass brings back only the users and classes.
        if(!bSaveRestore){
            m_ReplayCourseDataList.clear();
            m_ReplayFileDataList.clear();
            m_bHaveReplayCourse = false;
        }
    }

    /**
     * Full reload for an answer with both classes and replay courses. All parsed data is dropped,
     * every section group is loaded, and both sets of rows are rebuilt.
     */
    private void loadMeetingAndReplayCourse_AndCreateAdapter(IniReader iniReader){
        cleanINIFileInfos();
        loadUpdateAndUsersInfo(iniReader);
        loadADInfo(iniReader);
        loadMiscInfo(iniReader);
        loadMeetingListInfoOnly(iniReader);
        loadReplayCourseListInfoOnly(iniReader);
        createMeetingListAdapter();
        createReplayCourseListAdapter();
    }

    /**
     * Like the full reload, but replay courses are left for a later request. The course rows are
     * rebuilt from the just-cleared list, so only the footer row remains.
     */
    private void loadMeetingAndReplayCourseDelayed_AndCreateAdapter(IniReader iniReader){
        cleanINIFileInfos();
        loadUpdateAndUsersInfo(iniReader);
        loadADInfo(iniReader);
        loadMiscInfo(iniReader);
        loadMeetingListInfoOnly(iniReader);
        m_bReplayCourseDelayed = true;
        createMeetingListAdapter();
        createReplayCourseListAdapter();
    }

    /**
     * Class-only refresh. Nothing is cleared first, so replay course pages loaded earlier are
     * kept; each loader still empties its own map before refilling it.
     */
    private void loadMeetingListInfoOnly_AndCreateAdapter(IniReader iniReader){
        loadUpdateAndUsersInfo(iniReader);
        loadADInfo(iniReader);
        loadMiscInfo(iniReader);
        loadMeetingListInfoOnly(iniReader);
        createMeetingListAdapter();
    }

    /**
     * Merges one replay course page and rebuilds the course rows, footer included.
     */
    private void loadReplayCourseListInfoOnly_AndCreateAdapter(IniReader iniReader){
        loadReplayCourseListInfoOnly(iniReader);
        createReplayCourseListAdapter();
    }

    /**
     * File rows are not built here; createReplayFileListAdapter builds them on demand for one
     * course.
     */
    private void loadReplayFileListInfoOnly_AndCreateAdapter(IniReader iniReader){
        loadReplayFileListInfoOnly(iniReader);
    }

    /**
     * Guards m_UpdateInfoDataMap, which doRequestFromWeb's worker thread refills through
     * loadUpdateInfo while the UI thread reads it.
     */
    private Object m_UpdateInfoDataMapLock = new Object();
    
    /**
     * First update directory URL, or an empty string when the update section lacks it.
     */
    public String getUpdateURLDir(){
        String strResult = "";
        synchronized (m_UpdateInfoDataMapLock) {
            if (m_UpdateInfoDataMap != null) {
                strResult = m_UpdateInfoDataMap.get("updatedirurl");
            }
            if (strResult == null) {
                strResult = "";
            }
        }
        return strResult;
    }

    /**
     * Collects the non-empty values of updatedirurl and updatedirurl2 through updatedirurl5, in
     * that order. Example: only updatedirurl and updatedirurl3 set gives a two-element list. The
     * Handler treats an empty list as nothing to warn about.
     */
    public List<String> getUpdateURLDirs(){
        List<String> listInfo = new ArrayList<String>();
        synchronized (m_UpdateInfoDataMapLock) {
            for (int i = 0; i < 5; i++) {
                String strValue = "";
                String strKey = "";
                if (i == 0) {
                    strKey = "updatedirurl";
                } else {
                    strKey = String.format("updatedirurl%d", i + 1);
                }
                if(m_UpdateInfoDataMap != null) {
                    strValue = m_UpdateInfoDataMap.get(strKey);
                }
                if (strValue == null) {
                    strValue = "";
                }
                if (!strValue.isEmpty()) {
                    listInfo.add(strValue);
                }
            }
        }
        return listInfo;
    }

    /**
     * Copies the update section under the lock, replacing the previous content. A missing section
     * leaves the map empty.
     */
    private void loadUpdateInfo(IniReader iniReader){
        synchronized (m_UpdateInfoDataMapLock) {
            m_UpdateInfoDataMap.clear();
            Properties propItem = iniReader.getSection("update");
            if (propItem != null) {
                for (Map.Entry<Object, Object> entry : propItem.entrySet()) {
                    Object objKey = entry.getKey();
                    Object objValue = entry.getValue();
                    m_UpdateInfoDataMap.put(objKey.toString(), objValue.toString());
                }
            }
        }
    }

    /**
     * Copies MiscInfo as strings, replacing the previous content. getMiscInfoItem returns an empty
     * string for absent keys.
     */
    private void loadMiscInfo(IniReader iniReader){
        m_MiscInfoDataMap.clear();
        Properties propItem = iniReader.getSection(INI_SECTION_MISCINFO);
        if(propItem != null){
            for (Map.Entry<Object, Object> entry : propItem.entrySet()) {
                Object objKey = entry.getKey();
                Object objValue = entry.getValue();
                m_MiscInfoDataMap.put(objKey.toString(), objValue.toString());
            }
        }
    }

    /**
     * CallType from MiscInfo, empty when absent. rcp is the one value defined here.
     */
    public String getMiscInfoCallType(){
        return getMiscInfoItem(INI_MISCINFOITEM_CALLTYPE);
    }

    private String getMiscInfoItem(String strKey){
        String strValue = "";
        if(m_MiscInfoDataMap.containsKey(strKey)){
            strValue = m_MiscInfoDataMap.get(strKey);
        }
        return strValue;
    }

    /**
     * Local picture paths set by loadADInfo; empty when no ad was set up.
     */
    public String getADBigPicFile(){
        return getADInfoItem(INI_ADINFOITEM_PICURLBIG_LOCALFILE);
    }

    public String getADBannerPicFile(){
        return getADInfoItem(INI_ADINFOITEM_PICURLBANNER_LOCALFILE);
    }

    public String getADH5URL(){
        return getADInfoItem(INI_ADINFOITEM_H5URL);
    }

    /**
     * Loads the adinfo section and sets local paths for the big picture and the pad or phone
     * banner. Each path is the ADImage directory plus the lowercase MD5 of the picture URL plus
     * .png, so a changed URL gets a new file. If either URL is missing, every ad is hidden.
     * Otherwise both files are downloaded in the background.
     */
    private void loadADInfo(IniReader iniReader){
        m_ADInfoDataMap.clear();
        // -- When in TV mode, Skip this section --
        if(VPUtils.isTVDevice() || VPUtils.isGuanKongPingBan()) {
            return;
        }
        Properties propItem = iniReader.getSection(INI_SECTION_ADINFO);
        if(propItem != null){
            for (Map.Entry<Object, Object> entry : propItem.entrySet()) {
                Object objKey = entry.getKey();
                Object objValue = entry.getValue();
                m_ADInfoDataMap.put(objKey.toString(), objValue.toString());
            }
        }
        String strBigPicUrl = getADInfoItem(INI_ADINFOITEM_PICURLBIG);
        String strBannerPicUrl = "";
        if(VPUtils.isPadDevice()){
            strBannerPicUrl = getADInfoItem(INI_ADINFOITEM_PICURLPAD);
        }else{
            strBannerPicUrl = getADInfoItem(INI_ADINFOITEM_PICURLPHONE);
        }

        if(strBigPicUrl != null && !strBigPicUrl.isEmpty()) {
            String strPicUrlBigMD5 = MD5.stringMD5(strBigPicUrl).toLowerCase();
            String strBigPicFile = String.format("%s%s.png", VPUtils.getVPLocalDir("ADImage"), strPicUrlBigMD5);
            m_ADInfoDataMap.put(INI_ADINFOITEM_PICURLBIG_LOCALFILE, strBigPicFile);

            if(strBannerPicUrl != null && !strBannerPicUrl.isEmpty()) {
                String strPicUrlBannerMD5 = MD5.stringMD5(strBannerPicUrl).toLowerCase();
                String strBannerPicFile = String.format("%s%s.png", VPUtils.getVPLocalDir("ADImage"), strPicUrlBannerMD5);
                m_ADInfoDataMap.put(INI_ADINFOITEM_PICURLBANNER_LOCALFILE, strBannerPicFile);
                downloadURLAsyncForAD(strBigPicUrl, strBigPicFile, strBannerPicUrl, strBannerPicFile);
            }else{
                VPADMgr.getInstance().notifyADHideAllPost();
            }
        }else{
            VPADMgr.getInstance().notifyADHideAllPost();
        }
    }

    private String getADInfoItem(String strKey){
        String strValue = "";
        if(m_ADInfoDataMap.containsKey(strKey)){
            strValue = m_ADInfoDataMap.get(strKey);
        }
        return strValue;
    }

    /**
     * Reloads the update info, then the user sections userinfo1, userinfo2 and so on. It stops at
     * the first missing number or after userinfo99.
     */
    private void loadUpdateAndUsersInfo(IniReader iniReader){
        loadUpdateInfo(iniReader);

        m_UserInfoDataList.clear();

        for (int i = 1; i < 100; i++) {
            String strSectionNameTemp = INI_SECTION_ONEUSERINFO + String.format("%d", i);
            Properties propItem = iniReader.getSection(strSectionNameTemp);
            if (propItem == null) {
                break;
            }
            Map<String, String> mapItem = new HashMap<String, String>();
            for (Map.Entry<Object, Object> entry : propItem.entrySet()) {
                Object objKey = entry.getKey();
                Object objValue = entry.getValue();
                mapItem.put(objKey.toString(), objValue.toString());
            }
            m_UserInfoDataList.add(mapItem);
        }
    }

    /**
     * Rebuilds m_MeetingDataList from the list section. mtid and nsmtid hold comma-separated
     * indices, and index N names section mtN. Each row gets its INI index and a CanJoin_Added
     * flag. Every section read also refreshes the server clock.
     */
    private void loadMeetingListInfoOnly(IniReader iniReader){
        m_MeetingDataList.clear();

        String[] strMeetingIndices = iniReader.getValue(INI_SECTION_MEETINGLIST, INI_MEETINGLISTITEM_MEETINGINDEX, "").split(",");
        String[] strNSMeetingIndices = iniReader.getValue(INI_SECTION_MEETINGLIST, INI_MEETINGLISTITEM_NSMEETINGINDEX, "").split(",");
        if(strNSMeetingIndices[0] == ""){
            strNSMeetingIndices = new String[]{};
        }
        if(strMeetingIndices[0] == ""){
            strMeetingIndices[0] = "0";
        }
        int nMeetingCount = strMeetingIndices.length + strNSMeetingIndices.length;
        String[] strMeetingIndicesFinal = new String[nMeetingCount];
        System.arraycopy(strMeetingIndices, 0, strMeetingIndicesFinal, 0, strMeetingIndices.length);
        System.arraycopy(strNSMeetingIndices, 0, strMeetingIndicesFinal, strMeetingIndices.length, strNSMeetingIndices.length);

        // 仅mtid中的课节可加入, nsmtid中的课节不可加入
        int nValidMeetingCount = strMeetingIndices.length;
        {
            // Indices are joined as mtid entries then nsmtid entries, and a row is joinable while
            // its position is within the mtid count. Example: mtid 5,7 and nsmtid 9 make 5 and 7
            // joinable and 9 not.
            int nMeetingCounter = 0;
            for (String str : strMeetingIndicesFinal) {
                nMeetingCounter++;
                int mtid = VPUtils.atouid(str);
                // An index that parses to 0 is skipped and sets the joinable count to 0, so every
                // entry after it is listed as not joinable.
                if (mtid == 0) {
                    nValidMeetingCount = 0;
                    continue;
                }
                String strSectionNameTemp = "mt" + mtid;
                Properties propItem = iniReader.getSection(strSectionNameTemp);
                // Called for every section, including ones filtered out below, so the server time
                // comes from the last section that carries MeetCurrTime.
                updateWebServerTime(propItem);
                long uid = (propItem != null) ? VPUtils.atolong(propItem.getProperty(INI_MEETINGITEM_USERID)) : 0;
                // The counter has already advanced, so a row skipped for another user still uses
                // up its joinable position.
                if(m_WebUserID != 0 && uid != m_WebUserID){
                    continue;
                }
                boolean bCanJoin = (nMeetingCounter > nValidMeetingCount) ? false : true;
                // A listed index without a matching section adds no row.
                if (propItem != null) {
                    Map<String, String> mapItem = new HashMap<String, String>();
                    for (Map.Entry<Object, Object> entry : propItem.entrySet()) {
                        Object objKey = entry.getKey();
                        Object objValue = entry.getValue();
                        mapItem.put(objKey.toString(), objValue.toString());
                    }

                    mapItem.put(INI_MEETINGITEM_CANJOIN, String.format("%d", (bCanJoin ? 1 : 0)));
                    mapItem.put(INI_MEETINGITEM_INDEX, str);
                    m_MeetingDataList.add(mapItem);
                }
            }
        }
    }

    /**
     * Merges one page of replay courses. Page 1 starts over, and a page number not above the last
     * loaded one is ignored, so a repeated or late answer adds no duplicate rows. Example: after
     * pages 1 and 2, a page 3 answer is appended, while a second page 2 answer is dropped.
     */
    private void loadReplayCourseListInfoOnly(IniReader iniReader){
        String[] strReplayCourseIndices = iniReader.getValue(INI_SECTION_COURSELIST, INI_COURSELISTITEM_COURSELIST, "").split(",");
        if(strReplayCourseIndices[0] == ""){
            strReplayCourseIndices = new String[]{};
        }
        if(strReplayCourseIndices.length != 0){
            m_bHaveReplayCourse = true;
        }
        // Cleared even when the page is then ignored, because any course-list answer means the
        // courses are no longer pending.
        m_bReplayCourseDelayed = false;

        String strNumPage = iniReader.getValue(INI_SECTION_COURSELIST, INI_COURSELISTITEM_CURRENTPAGE, "");
        String strNumIsLastPage = iniReader.getValue(INI_SECTION_COURSELIST, INI_COURSELISTITEM_ISLASTPAGE, "");
        
        int nNumPage = 0;
        // A missing IsLastPage counts as the last page. A missing Page becomes 0, which is never
        // above the loaded page, so nothing is added.
        boolean bIsLastPage = true;
        
        if(strNumPage != null && !strNumPage.isEmpty()){
            nNumPage = VPUtils.atouid(strNumPage);
        }
        if(strNumIsLastPage != null && !strNumIsLastPage.isEmpty()){
            if(strNumIsLastPage.compareTo("1") == 0){
                bIsLastPage = true;
            }else{
                bIsLastPage = false;
            }
        }

        if(nNumPage == 1){
            m_ReplayCourseDataList.clear();
            m_nReplayCourseLoadedPage = 0;
            m_bReplayCourseAllPageLoaded = false;
        }

        if(nNumPage <= m_nReplayCourseLoadedPage){
            return;
        }
        m_nReplayCourseLoadedPage = nNumPage;
        m_bReplayCourseAllPageLoaded = bIsLastPage;

        for (String strIndexINI : strReplayCourseIndices) {
            String strSectionNameTemp = INI_SECTION_ONECOURSEINFO + strIndexINI;
            Properties propItem = iniReader.getSection(strSectionNameTemp);
            if (propItem != null) {
                Map<String, String> mapItem = new HashMap<String, String>();
                for (Map.Entry<Object, Object> entry : propItem.entrySet()) {
                    Object objKey = entry.getKey();
                    Object objValue = entry.getValue();
                    mapItem.put(objKey.toString(), objValue.toString());
                }

                mapItem.put(INI_REPLAYCOURSEITEM_INDEX, strIndexINI);
                m_ReplayCourseDataList.add(mapItem);
            }
        }
    }

    /**
     * Merges one page of replay files into the OneReplayCourseInfo for the answer's CourseID. An
     * unseen course or page 1 gets a new entry holding the header values. Later answers append
     * their file rows to the existing entry, whatever their page number.
     */
    private void loadReplayFileListInfoOnly(IniReader iniReader){
        String[] strReplayFileIndices = iniReader.getValue(INI_SECTION_FILELIST, INI_FILELISTITEM_FILELIST, "").split(",");
        if(strReplayFileIndices[0] == ""){
            strReplayFileIndices = new String[]{};
        }

        int nReplayFileCount = strReplayFileIndices.length;
        String strNumPage = iniReader.getValue(INI_SECTION_FILELIST, INI_FILELISTITEM_CURRENTPAGE, "");
        String strNumIsLastPage = iniReader.getValue(INI_SECTION_FILELIST, INI_FILELISTITEM_ISLASTPAGE, "");
        String strNumTotalCount = iniReader.getValue(INI_SECTION_FILELIST, INI_FILELISTITEM_TOTALNUM, "");
        String strNumTotalCount2 = iniReader.getValue(INI_SECTION_FILELIST, INI_FILELISTITEM_TOTALNUM2, "");
        String strSubjectName = iniReader.getValue(INI_SECTION_FILELIST, INI_FILELISTITEM_SUBJECTNAME, "");
        String strPresenterName = iniReader.getValue(INI_SECTION_FILELIST, INI_FILELISTITEM_PRESENTERNAME, "");
        String strCourseName = iniReader.getValue(INI_SECTION_FILELIST, INI_FILELISTITEM_COURSENAME, "");
        String strCourseID = iniReader.getValue(INI_SECTION_FILELIST, INI_FILELISTITEM_COURSEID, "");
        String strExpiredTip2 = iniReader.getValue(INI_SECTION_FILELIST, INI_FILELISTITEM_EXPIREDTIP2, "");

        int nNumPage = VPUtils.atouid(strNumPage);
        boolean bIsLastPage = true;

        // Only the text 1 marks the last page here; a missing IsLastPage means more pages follow.
        if(strNumIsLastPage.compareTo("1") == 0){
            bIsLastPage = true;
        }else{
            bIsLastPage = false;
        }

        // TotalNum2 falls back to TotalNum when the answer lacks it.
        if(strNumTotalCount2 == null || strNumTotalCount2.isEmpty()){
            strNumTotalCount2 = strNumTotalCount;
        }

        OneReplayCourseInfo oneReplayCourseInfo = null;
        if(!m_ReplayFileDataList.containsKey(strCourseID) || nNumPage == 1){
            oneReplayCourseInfo = new OneReplayCourseInfo();
            oneReplayCourseInfo.m_ReplayCourseInfoMap.put(INI_FILELISTITEM_TOTALNUM, strNumTotalCount);
            oneReplayCourseInfo.m_ReplayCourseInfoMap.put(INI_FILELISTITEM_TOTALNUM2, strNumTotalCount2);
            oneReplayCourseInfo.m_ReplayCourseInfoMap.put(INI_FILELISTITEM_SUBJECTNAME, strSubjectName);
            oneReplayCourseInfo.m_ReplayCourseInfoMap.put(INI_FILELISTITEM_PRESENTERNAME, strPresenterName);
            oneReplayCourseInfo.m_ReplayCourseInfoMap.put(INI_FILELISTITEM_COURSENAME, strCourseName);
            oneReplayCourseInfo.m_ReplayCourseInfoMap.put(INI_FILELISTITEM_COURSEID, strCourseID);
            oneReplayCourseInfo.m_ReplayCourseInfoMap.put(INI_FILELISTITEM_EXPIREDTIP2, strExpiredTip2);
            m_ReplayFileDataList.put(strCourseID, oneReplayCourseInfo);
        }else{
            oneReplayCourseInfo = m_ReplayFileDataList.get(strCourseID);
        }

        oneReplayCourseInfo.m_nLoadedPage = nNumPage;
        oneReplayCourseInfo.m_bAllPageLoaded = bIsLastPage;

        for (String strIndexINI : strReplayFileIndices) {
            String strSectionNameTemp = INI_SECTION_ONEFILEINFO + strIndexINI;
            Properties propItem = iniReader.getSection(strSectionNameTemp);
            if (propItem != null) {
                Map<String, String> mapItem = new HashMap<String, String>();
                for (Map.Entry<Object, Object> entry : propItem.entrySet()) {
                    Object objKey = entry.getKey();
                    Object objValue = entry.getValue();
                    mapItem.put(objKey.toString(), objValue.toString());
                }

                mapItem.put(INI_REPLAYFILEITEM_INDEX, strIndexINI);
                oneReplayCourseInfo.m_ReplayFileInfoList.add(mapItem);
            }
        }

    }

    /**
     * Turns m_MeetingDataList into class-list rows: subject, chairman, time range, role,
     * joinability, lesson counter, local picture path and project text. Rows that are not joinable
     * also get a date prefix. The first such row dated today sets m_disid, m_ClassStartTime and
     * m_ClassBeforeMilliSecs.
     */
    private void createMeetingListAdapter(){
        m_disid = -1;
        m_ClassStartTime = 0L;
        m_MeetingAdapterDataList.clear();
        for (Map<String, String> item : m_MeetingDataList) {
            String strSubject = item.get(INI_MEETINGITEM_MEETINGSUBJECT);
            String strListenType = item.get(INI_MEETINGITEM_LISTENTYPE);
            String strTimesId = item.get(INI_MEETINGITEM_TIMESID);

            String strCourseBigPictureUrl = item.get(INI_MEETINGITEM_COURSEBIGPICTUREURL);
            String strCourseTotalTime = item.get(INI_MEETINGITEM_COURSETOTALTIME);

            String strProject = item.get(INI_MEETINGITEM_MEETINGPROJECT);
            if(strProject == null){
                strProject = item.get(INI_MEETINGITEM_PROJECTNAME);
            }

            long uid = VPUtils.atolong(item.get(INI_MEETINGITEM_USERID));
            if(m_WebUserID != 0 && uid != m_WebUserID){
                continue;
            }

            String strCanJoin = item.get(INI_MEETINGITEM_CANJOIN);
            // loadMeetingListInfoOnly adds CanJoin_Added to every row, and the backups copy those
            // same rows, so the key is present here.
            boolean bCanJoin = (strCanJoin.compareTo("1") == 0 ? true : false);

            String strMeetingIndexINI = item.get(INI_MEETINGITEM_INDEX);
            String strMeetID = item.get(INI_MEETINGITEM_MEETID);
            String strChairMan = item.get(INI_MEETINGITEM_MEETINGCHAIRMAN);
            // Every class section must carry Meeting-Chairman and Meeting-Duration. An empty
            // chairman is shown as a none marker.
            if(strChairMan.isEmpty()){
                strChairMan = "无";
            }
            String strDuration = item.get(INI_MEETINGITEM_MEETINGDURATION);
            // Seconds are cut from both ends of a range of 17 or more characters. Example:
            // 08:00:00-09:30:00 has its dash at 8, giving 08:00 plus -09:30, i.e. 08:00-09:30.
            if(strDuration.length() >= 17) {
                // 去掉起止时间中的秒
                int nDashIndex = strDuration.indexOf("-");
                strDuration = strDuration.substring(0, nDashIndex - 3) + strDuration.substring(nDashIndex, strDuration.length() - 3);
            }

            if(!bCanJoin) {
                // Midnight today and midnight tomorrow in local time, built with the deprecated
                // Date fields, are the comparison points for the class date.
                Date nowDate = new Date();
                Date minDate = new Date(nowDate.getYear(), nowDate.getMonth(), nowDate.getDate());
                long lMillisecondsToDays = 1000L * 60 * 60 * 24;
                Date tomorrowDate = new Date(minDate.getTime() + lMillisecondsToDays);

                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                String strMeetStartTime = item.get(INI_MEETINGITEM_MEETSTARTTIME);
                String strBeforeTime = item.get(INI_MEETINGITEM_MEETINGBEFORETIME);
                Date classDate = null;

                try {
                    classDate = df.parse(strMeetStartTime);
                } catch (ParseException e) {
                }

                // The start is reduced to its local midnight: year, month and day are written back
                // unchanged, the clock fields are zeroed and milliseconds dropped. It then equals
                // minDate exactly when the class is today.
                if (classDate != null) {
                    int year = classDate.getYear();
                    int month = classDate.getMonth();
                    int day = classDate.getDate();
                    classDate.setYear(year);
                    classDate.setMonth(month);
                    classDate.setDate(day);
                    classDate.setHours(0);
                    classDate.setMinutes(0);
                    classDate.setSeconds(0);
                    classDate.setTime(classDate.getTime() - classDate.getTime() % 1000);
                    String strClassTime = "";
                    boolean bCanJoinByTime = false;
                    // Today gets a today label and tomorrow a tomorrow label. Any other day gets a
                    // month-day label built from the one-based month and the day of month.
                    if (classDate.compareTo(minDate) == 0) {
                        strClassTime = "今天 ";
                        bCanJoinByTime = true;
                    } else if (classDate.compareTo(tomorrowDate) == 0) {
                        strClassTime = "明天 ";
                    } else {
                        strClassTime = String.format("%d月%d日 ", classDate.getMonth() + 1, classDate.getDate());
                    }
                    // The first not-joinable class of today sets the start markers: midnight plus
                    // the range's start time, and Meeting-BeforeTime minutes in milliseconds.
                    // Example: 14:30-15:15 with BeforeTime 10 gives midnight + 52,200,000 ms and
                    // 600,000 ms.
                    if (bCanJoinByTime && m_disid == -1) {
                        long lClassStartTime = classDate.getTime() + getStdTime(strDuration);
                        long lBeforeMilliSecs = getBeforeTime(strBeforeTime) * 1000L;
                        m_disid = VPUtils.atouid(strMeetingIndexINI);
                        m_ClassStartTime = lClassStartTime;
                        m_ClassBeforeMilliSecs = lBeforeMilliSecs;
                    }
                    // The pad layout puts a comma between the date label and the range; the phone
                    // layout puts nothing.
                    if (VPUtils.isPadDevice()) {
                        strDuration = strClassTime + "," + strDuration;
                    } else {
                        strDuration = strClassTime + strDuration;
                    }
                }
            }

            String strCourseTimesInfo = "";
            // The lesson counter is built only when Course-Total-time exists, even if it is empty.
            // Pads spell out lesson N of M and phones show N/M; an empty total shows only N.
            if (strCourseTotalTime != null) {
                if(VPUtils.isPadDevice()){
                    if (strCourseTotalTime != null && !strCourseTotalTime.isEmpty()) {
                        strCourseTimesInfo = "第" + strTimesId + "节课（共" + strCourseTotalTime + "节）";
                    }else {
                        strCourseTimesInfo = "第" + strTimesId + "节课";
                    }
                }else{
                    if (strCourseTotalTime != null && !strCourseTotalTime.isEmpty()) {
                        strCourseTimesInfo = strTimesId + "/" + strCourseTotalTime + "节课";
                    } else {
                        strCourseTimesInfo = strTimesId + "节课";
                    }
                }
            }

            String strClassListImageFileName = null;
            // The picture's local file is the ClassListImage directory plus the lowercase MD5 of
            // its URL plus .jpg. The download is skipped when the file exists, and the list is
            // told to redraw either way.
            if (strCourseBigPictureUrl != null && !strCourseBigPictureUrl.isEmpty()) {
                String strCourseBigPictureUrlMD5 = MD5.stringMD5(strCourseBigPictureUrl).toLowerCase();
                strClassListImageFileName = String.format("%s%s.jpg", VPUtils.getVPLocalDir("ClassListImage"), strCourseBigPictureUrlMD5);
                downloadURLAsync(strCourseBigPictureUrl, strClassListImageFileName);
            }
            Map<String, Object> mapItem = new HashMap<String, Object>();
            mapItem.put(INI_MEETINGITEM_MEETINGSUBJECT, strSubject);
            mapItem.put(INI_MEETINGITEM_MEETINGCHAIRMAN_TEXT, strChairMan);
            mapItem.put(INI_MEETINGITEM_MEETINGDURATION_TEXT, strDuration);
            mapItem.put(INI_MEETINGITEM_LISTENTYPE, strListenType);
            mapItem.put(INI_MEETINGITEM_INDEX, strMeetingIndexINI);
            mapItem.put(INI_MEETINGITEM_CANJOIN, strCanJoin);
            mapItem.put(INI_MEETINGITEM_COURSETIMESINFO_TEXT, strCourseTimesInfo);
            mapItem.put(INI_MEETINGITEM_CLASSLISTIMAGE_FILENAME, strClassListImageFileName);
            mapItem.put(INI_MEETINGITEM_JIGOU_TEXT, strProject);

            mapItem.put(INI_MEETINGITEM_MEETINGCHAIRMAN, strChairMan);
            mapItem.put(INI_MEETINGITEM_MEETID, strMeetID);

            m_MeetingAdapterDataList.add(mapItem);
        }
    }

    /**
     * Rebuilds the course rows: one NormalItem row per loaded course with all its INI keys, then
     * one footer. Example: page 2 loaded and not last gives LoadNextPage with Next_Page 3. After
     * the last page the footer is NoMorePage.
     */
    private void createReplayCourseListAdapter(){
        m_ReplayCourseAdapterDataList.clear();

        for (Map<String, String> item1 : m_ReplayCourseDataList) {
            Map<String, Object> mapItem = new HashMap<String, Object>();
            mapItem.put(ADAPTERITEM_COURSEINFO_ITEMTYPE, ADAPTERITEM_COURSEINFOVALUE_NORMALITEM);
            for (Map.Entry<String, String> entry : item1.entrySet()) {
                mapItem.put(entry.getKey(), entry.getValue());
            }
            m_ReplayCourseAdapterDataList.add(mapItem);
        }
        Map<String, Object> mapItem = new HashMap<String, Object>();
        if(m_bReplayCourseAllPageLoaded){
            mapItem.put(ADAPTERITEM_COURSEINFO_ITEMTYPE, ADAPTERITEM_COURSEINFOVALUE_NOMOREPAGE);
        }else{
            mapItem.put(ADAPTERITEM_COURSEINFO_ITEMTYPE, ADAPTERITEM_COURSEINFOVALUE_LOADNEXTPAGE);
            mapItem.put(ADAPTERITEM_COURSEINFO_NEXTPAGE, String.valueOf(m_nReplayCourseLoadedPage + 1));
        }

        m_ReplayCourseAdapterDataList.add(mapItem);
    }

    /**
     * Builds the file-list rows for one course on every call: a header row from the course list,
     * one row per loaded file, then a footer. An empty list comes back for a course missing from
     * the course list, and only the header when its files are not loaded. The file answer's header
     * values are merged into the header row, overwriting keys of the same name.
     */
    public List<Map<String, Object>> createReplayFileListAdapter(String strCourseID){
        List<Map<String, Object>> adapterList = new ArrayList<Map<String, Object>>();
        Map<String, Object> mapCourseInfo = null;

        for(Map<String, String> item1 : m_ReplayCourseDataList){
            // Every course row must carry CourseID. If several rows share it, each gets a header
            // row, and only the last receives the file-answer values below.
            if(item1.get(INI_REPLAYCOURSEITEM_COURSEID).compareTo(strCourseID) == 0){
                mapCourseInfo = new HashMap<String, Object>();
                mapCourseInfo.put(ADAPTERITEM_FILEINFO_ITEMTYPE, ADAPTERITEM_FILEINFOVALUE_COURSEINFOITEM);
                for (Map.Entry<String, String> entry : item1.entrySet()) {
                    mapCourseInfo.put(entry.getKey(), entry.getValue());
                }
                adapterList.add(mapCourseInfo);
            }
        }

        if(adapterList.isEmpty()){
            return adapterList;
        }

        OneReplayCourseInfo oneReplayCourseInfo = m_ReplayFileDataList.get(strCourseID);
        if(oneReplayCourseInfo == null){
            return adapterList;
        }

        for (Map.Entry<String, String> entry : oneReplayCourseInfo.m_ReplayCourseInfoMap.entrySet()) {
            mapCourseInfo.put(entry.getKey(), entry.getValue());
        }

        for (Map<String, String> item1 : oneReplayCourseInfo.m_ReplayFileInfoList) {
            Map<String, Object> mapItem = new HashMap<String, Object>();
            mapItem.put(ADAPTERITEM_FILEINFO_ITEMTYPE, ADAPTERITEM_FILEINFOVALUE_NORMALITEM);
            for (Map.Entry<String, String> entry : item1.entrySet()) {
                mapItem.put(entry.getKey(), entry.getValue());
            }
            adapterList.add(mapItem);
        }

        // The footer follows the same rule as the course list, with Next_Page set to the course's
        // loaded page plus one.
        Map<String, Object> mapItem = new HashMap<String, Object>();
        if(oneReplayCourseInfo.m_bAllPageLoaded){
            mapItem.put(ADAPTERITEM_FILEINFO_ITEMTYPE, ADAPTERITEM_FILEINFOVALUE_NOMOREPAGE);
        }else{
            mapItem.put(ADAPTERITEM_FILEINFO_ITEMTYPE, ADAPTERITEM_FILEINFOVALUE_LOADNEXTPAGE);
            mapItem.put(ADAPTERITEM_FILEINFO_NEXTPAGE, String.valueOf(oneReplayCourseInfo.m_nLoadedPage + 1));
        }

        adapterList.add(mapItem);

        return adapterList;
    }

    /**
     * Returns the live row list that createMeetingListAdapter refills, not a copy.
     */
    public List<Map<String, Object>> getClassDataList() {
        return m_MeetingAdapterDataList;
    }

    /**
     * Values set by setLoginParam or setLoginParam2; the direct-join overload resets them to empty
     * strings.
     */
    public String get3rdFinishScheme(){
        return m_strFinishScheme;
    }
    public String get3rdRunFrom(){return m_strAppRunFrom; }
    public String getChargeToken(){ return m_strChargeToken; }

    /**
     * Downloads a list picture in the background, only in the isWxbAppEdition build and only when
     * the file is missing. The class list screen is then asked to redraw.
     */
    private void downloadURLAsync(final String strResultURL, final String strFileName) {
        if(!VPUtils.isWxbAppEdition()) {
            return;
        }
        Thread thread = new Thread() {
            @Override
            public void run() {
                boolean isFileExists = VPUtils.isFilePathExists(strFileName);
                if(!isFileExists) {
                    VPUtils.downloadURL(strResultURL, strFileName, "");
                }
                notifyDataSetChangedPost();
            }
        };

        thread.start();
    }

    /**
     * Downloads the head image like downloadURLAsync, then shows it on the UI thread of the
     * registered class list activity as an 80 dp round picture in the userheadimg view.
     */
    private void downloadURLAsync2(final String strResultURL, final String strFileName) {
        if(!VPUtils.isWxbAppEdition()) {
            return;
        }
        Thread thread = new Thread() {
            @Override
            public void run() {
                boolean isFileExists = VPUtils.isFilePathExists(strFileName);
                if(!isFileExists) {
                    VPUtils.downloadURL(strResultURL, strFileName, "");
                }
                // The class list activity is cast to the HD type; with none registered nothing is
                // shown.
                final ClassListActivityHD ClassListHD = (ClassListActivityHD) iMeetingApp.getInstance().m_pClassListActivity;
                if (ClassListHD == null) {
                    return;
                }
                ClassListHD.runOnUiThread(new Runnable() {
                    public void run() {
                        if (ClassListHD != null) {
                            Boolean bInitPicError = true;
                            Bitmap bitmap = null;
                            try {
                                if (strFileName != null) {
                                    File file = new File(strFileName);
                                    if (file.exists()) {
                                        bitmap = BitmapFactory.decodeFile(strFileName);
                                        // A missing file, a bitmap that fails to decode or has a
                                        // zero side, or an OutOfMemoryError leads to the default
                                        // head drawable below.
                                        if (bitmap == null || bitmap.getHeight() == 0 || bitmap.getWidth() == 0) {
                                            bInitPicError = true;
                                        } else {
                                            bInitPicError = false;
                                        }
                                    }
                                }
                            } catch (OutOfMemoryError e) {
                                bInitPicError = true;
                            }
                            try {
                                if (bInitPicError) {
                                    bitmap = BitmapFactory.decodeResource(ClassListHD.getResources(), R.drawable.img_photo_defalut_hd);
                                }

                                // Scaled to an 80 dp square with filtering and rounded by
                                // VPUtils.makeRoundBitmap. Afterwards the decoded and scaled
                                // bitmaps are recycled and only the round copy stays in the view.
                                Bitmap betmapTmp = Bitmap.createScaledBitmap(bitmap, (int) VPUtils.dip2px(80), (int) VPUtils.dip2px(80), true);
                                Bitmap betmapRound = VPUtils.makeRoundBitmap(betmapTmp);
                                ImageView talkerHeardImg = (ImageView) ClassListHD.findViewById(R.id.userheadimg);
                                talkerHeardImg.setImageBitmap(betmapRound);

                                if (bitmap != null) {
                                    bitmap.recycle();
                                }
                                if (betmapTmp != null) {
                                    betmapTmp.recycle();
                                }
                            } catch (OutOfMemoryError e) {
                            }
                        }
                    }
                });
            }
        };

        thread.start();
    }

    /**
     * Downloads the big and banner ad pictures on one thread, skipping files already present. Ads
     * are announced only if both files exist afterwards; otherwise all ads are hidden.
     */
    private void downloadURLAsyncForAD(final String strURLBig, final String strFileNameBig, final String strURLBanner, final String strFileNameBanner) {
        if(!VPUtils.isWxbAppEdition()) {
            return;
        }
        Thread thread = new Thread() {
            @Override
            public void run() {
                boolean isFileExists = VPUtils.isFilePathExists(strFileNameBig);
                if(!isFileExists) {
                    VPUtils.downloadURL(strURLBig, strFileNameBig, "");
                }
                isFileExists = VPUtils.isFilePathExists(strFileNameBanner);
                if(!isFileExists) {
                    VPUtils.downloadURL(strURLBanner, strFileNameBanner, "");
                }
                if(VPUtils.isFilePathExists(strFileNameBig) && VPUtils.isFilePathExists(strFileNameBanner)){
                    notifyADDownloadedPost();
                }else{
                    VPADMgr.getInstance().notifyADHideAllPost();
                }
            }
        };

        thread.start();
    }

    /**
     * Forwards the ad-ready notice to a registered class list screen of either device type. Other
     * receivers get nothing.
     */
    private void notifyADDownloadedPost() {
        if(m_ReceiverList != null) {
            if (m_ReceiverList instanceof ClassListActivityHD) {
                ((ClassListActivityHD) m_ReceiverList).notifyADDownloadedPost();
            }else if(m_ReceiverList instanceof ClassListActivity){
                ((ClassListActivity) m_ReceiverList).notifyADDownloadedPost();
            }
        }
    }

    /**
     * Converts a minute count to seconds. Example: 10 gives 600. Null or empty gives 0; any other
     * text must be an integer or parseInt throws.
     */
    private int getBeforeTime(String strBeforeTime){
        int nReturnValue = 0;
        if(strBeforeTime != null && strBeforeTime.compareTo("") != 0){
            nReturnValue = Integer.parseInt(strBeforeTime) * 60;
        }
        return nReturnValue;
    }

    // 取"HH:mm-..."中开始时刻对应的毫秒数
    private long getStdTime(String strMeetDurationTime){
        // The text needs a colon before a dash, as in 14:30-15:15. Example: hour 14 and minute 30
        // give (50,400 + 1,800) s = 52,200,000 ms.
        long lclassTime = 0;
        int nStartMin = 0;
        int nStartAfterMin = 0;
        String strHour = "";
        String strMinute = "";
        int i = strMeetDurationTime.indexOf('-');
        int j = strMeetDurationTime.indexOf(':');
        int k = 0;
        strHour = strMeetDurationTime.substring(k,j);
        strMinute = strMeetDurationTime.substring(j + 1,i);
        nStartMin = Integer.parseInt(strMinute) * 60;
        nStartAfterMin = 60 * 60 * Integer.parseInt(strHour);
        lclassTime = (nStartAfterMin + nStartMin) * 1000L;
        return lclassTime;
    }

    /**
     * Each overload registers one result receiver and clears the other two, so the Handler calls
     * back a single screen. Login, list and other screens take different callbacks.
     */
    public void setReceiver(LoginActivity receiver) {
        m_ReceiverLogin = receiver;
        m_ReceiverList = null;
        m_ReceiverActivity = null;
    }
    public void setReceiver(ClassListActivity receiver) {
        m_ReceiverList = receiver;
        m_ReceiverLogin = null;
        m_ReceiverActivity = null;
    }
    public void setReceiver(ClassListActivityHD receiver) {
        m_ReceiverList = receiver;
        m_ReceiverLogin = null;
        m_ReceiverActivity = null;
    }
    public void setReceiver(ReplayFileListActivity receiver) {
        m_ReceiverList = receiver;
        m_ReceiverLogin = null;
        m_ReceiverActivity = null;
    }
    public void setReceiver(ReplayFileListActivityHD receiver) {
        m_ReceiverList = receiver;
        m_ReceiverLogin = null;
        m_ReceiverActivity = null;
    }
    public void setReceiver(BaseActivity receiver) {
        m_ReceiverList = null;
        m_ReceiverLogin = null;
        m_ReceiverActivity = receiver;
    }

    /**
     * Private, so the eager instance from getInstance is the only one.
     */
    private VPWebLoginMgr() {
        VPLog.logI("done");
    }

    /**
     * Prepares a user-name and password login. The direct-join and app-parameter URLs are blanked,
     * so startLogin2 falls through to these credentials. The run-from text picks the app's
     * run-from type by case-insensitive match against two known values; null texts become empty.
     */
    public void setLoginParam(String strURL, String strUserName, String strPassword, String strPasswordEncodeType, String strFinishScheme, String strAppRunFrom, String strChargeToken){
        m_strURL = strURL;
        m_strUserName = strUserName;
        m_strPassword = strPassword;
        m_strPasswordEncodeType = strPasswordEncodeType;
        m_strDirectJoinURL = "";
        m_strAppParamURL = "";
        m_strURLEncodeType = "";

        m_strFinishScheme = strFinishScheme;
        m_strAppRunFrom = strAppRunFrom;
        m_strChargeToken = strChargeToken;
        if(m_strAppRunFrom == null){
            m_strAppRunFrom = "";
        }
        if(m_strChargeToken == null){
            m_strChargeToken = "";
        }
        if(m_strAppRunFrom.compareToIgnoreCase("Kehou") == 0){
            iMeetingApp.getInstance().setRunFromType(iMeetingApp.ENUM_RUNFROM_TYPE.RUNFROM_TYPE_KEHOU);
        }else if(m_strAppRunFrom.compareToIgnoreCase("Zerobook") == 0){
            iMeetingApp.getInstance().setRunFromType(iMeetingApp.ENUM_RUNFROM_TYPE.RUNFROM_TYPE_ZEROBOOK);
        }else{
            iMeetingApp.getInstance().setRunFromType(iMeetingApp.ENUM_RUNFROM_TYPE.RUNFROM_TYPE_NULL);
        }

        // Both branches write the same line, with the password masked as *.
        if(m_strPasswordEncodeType.compareToIgnoreCase("Plain") == 0) {
            VPLog.logI("m_strURL=%s m_strUserName=%s m_strPassword=* m_strPasswordEncodeType=%s m_MeetingID=%d" +
                            " m_strFinishScheme=%s m_strAppRunFrom=%s, m_strChargeToken=%s",
                    m_strURL, m_strUserName, m_strPasswordEncodeType, m_MeetingID,
                    m_strFinishScheme, m_strAppRunFrom, m_strChargeToken);
        }else{
            VPLog.logI("m_strURL=%s m_strUserName=%s m_strPassword=* m_strPasswordEncodeType=%s m_MeetingID=%d" +
                            " m_strFinishScheme=%s m_strAppRunFrom=%s, m_strChargeToken=%s",
                    m_strURL, m_strUserName, m_strPasswordEncodeType, m_MeetingID,
                    m_strFinishScheme, m_strAppRunFrom, m_strChargeToken);
        }
    }

    /**
     * Prepares a login through a URL passed in by another app. The stored credentials are blanked,
     * so startLogin2 requests this URL first.
     */
    public void setLoginParam2(String strAppParamURL, String strURLEncodeType, String strFinishScheme, String strAppRunFrom, String strChargeToken){
        String strAppParamURLFinal = strAppParamURL;

        // The wxbm flag is appended with &, so the URL must already carry a query. It is 0 in the
        // isWxbAppEdition build and 1 otherwise.
        strAppParamURLFinal += "&wxbm=";
        if(VPUtils.isWxbAppEdition()) {
            strAppParamURLFinal += "0";
        }else{
            strAppParamURLFinal += "1";
        }
        m_strDirectJoinURL = "";
        m_strURL = "";
        m_strUserName = "";
        m_strPassword = "";
        m_strPasswordEncodeType = "";
        m_strAppParamURL = "";
        m_MeetingID = -1;

        m_strAppParamURL = strAppParamURLFinal;
        m_strURLEncodeType = strURLEncodeType;
        m_strFinishScheme = strFinishScheme;
        m_strAppRunFrom = strAppRunFrom;
        m_strChargeToken = strChargeToken;
        if(m_strAppRunFrom == null){
            m_strAppRunFrom = "";
        }
        if(m_strChargeToken == null){
            m_strChargeToken = "";
        }
        if(m_strAppRunFrom.compareToIgnoreCase("Kehou") == 0){
            iMeetingApp.getInstance().setRunFromType(iMeetingApp.ENUM_RUNFROM_TYPE.RUNFROM_TYPE_KEHOU);
        }else if(m_strAppRunFrom.compareToIgnoreCase("Zerobook") == 0){
            iMeetingApp.getInstance().setRunFromType(iMeetingApp.ENUM_RUNFROM_TYPE.RUNFROM_TYPE_ZEROBOOK);
        }else{
            iMeetingApp.getInstance().setRunFromType(iMeetingApp.ENUM_RUNFROM_TYPE.RUNFROM_TYPE_NULL);
        }
        VPLog.logI("m_strAppParamURL=%s,m_strURLEncodeType=%s m_strFinishScheme=%s m_strAppRunFrom=%s m_strChargeToken=%s",
                m_strAppParamURL, m_strURLEncodeType, m_strFinishScheme, m_strAppRunFrom, m_strChargeToken);
    }

    /**
     * Switches to a direct join. The current URL, user name and password are saved in the *Stored
     * fields before being blanked; the third-party values are emptied and the meeting id set to
     * -1. restoreURLNamePass undoes the credential part.
     */
    public void setLoginParam(String strDirectJoinURL){
        m_strURLStored = m_strURL;
        m_strUserNameStored = m_strUserName;
        m_strPasswordStored = m_strPassword;
        m_strDirectJoinURL = strDirectJoinURL;
        m_strURL = "";
        m_strUserName = "";
        m_strPassword = "";
        m_strPasswordEncodeType = "";
        m_strURLEncodeType = "";
        m_strAppParamURL = "";

        m_strFinishScheme = "";
        m_strAppRunFrom = "";
        m_strChargeToken = "";
        m_MeetingID = -1;
    }

    /**
     * Puts back the lists saved by cleanINIFileInfos(true) and the credentials saved by the
     * direct-join setLoginParam. It also blanks the direct-join URL, so the next startLogin2 uses
     * the credentials again.
     */
    public void restoreURLNamePass(){
        m_UserInfoDataList.clear();
        m_UserInfoDataList.addAll(m_UserInfoDataListBackup);
        m_MeetingDataList.clear();
        m_MeetingDataList.addAll(m_MeetingDataListBackup);

        m_strDirectJoinURL = "";
        m_strURL = m_strURLStored;
        m_strUserName = m_strUserNameStored;
        m_strPassword = m_strPasswordStored;
    }

    public void setFinishScheme(String strFinishScheme){
        m_strFinishScheme = strFinishScheme;
    }

    /**
     * Login without the old replay-course value.
     */
    public Boolean startLogin(){
        return startLogin2(false);
    }

    /**
     * Starts the login request on a worker thread and returns true, or returns false when there is
     * nothing to log in with. Priority: app-parameter URL, then direct-join URL, then the stored
     * credentials with a createURL URL for the current retry step. Missing credentials send a list
     * screen back to the login screen, which is told one second later that the login expired.
     */
    public Boolean startLogin2(boolean bRetreiveReplayCourseList){
        VPLog.logI("m_nUsingURL=%d", m_nUsingURL);
        m_bReplayCourseDelayed = true;
        if (m_strAppParamURL != null && !m_strAppParamURL.isEmpty()){
            // App-parameter logins pass no retry call. A failed download therefore steps
            // m_nUsingURL and calls startLogin again with the same URL until the chain ends.
            m_AvaibleLoginThreadID = doRequestFromWeb(m_strAppParamURL, RequestUrlJoin, true, false, null);
            return true;
        } else if(m_strDirectJoinURL != null && !m_strDirectJoinURL.isEmpty()){
            // A failed direct join is not retried; the call posts a failure message with no data.
            m_AvaibleLoginThreadID = doRequestFromWeb(m_strDirectJoinURL, RequestLoginAndJoin, true, false, new Call(){
                @Override
                public void doCall(){
                    if (m_MainThreadHandler != null) {
                        Message msg = m_MainThreadHandler.obtainMessage(0, 0, RequestDefault);
                        m_MainThreadHandler.sendMessage(msg);
                    }else{
                        VPLog.logW(" m_MainThreadHandler=null");
                    }
                }
            });

            return true;
        } else if (m_strURL != null && m_strUserName != null && m_strPassword != null) {
            if(m_strURL.isEmpty() || m_strUserName.isEmpty() || m_strPassword.isEmpty()){
                VPLog.logI("m_strURL = %s,m_strUserName = %s,m_strPassword = *", m_strURL, m_strUserName);
                if(m_ReceiverList != null){
                    Intent intent = new Intent(m_ReceiverList, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    m_ReceiverList.startActivity(intent);
                    m_ReceiverList.overridePendingTransition(R.anim.vp_fade_out, R.anim.vp_fade_in);
                    // m_ReceiverLogin is read when the runnable fires a second later, so it is
                    // whichever login screen has registered by then.
                    new Handler().postDelayed(new Runnable(){
                        @Override
                        public void run() {
                            m_ReceiverLogin.onLoginInfoExpired();
                        }
                    }, 1000);
                }
                return false;
            }

            String strRequestURL = createURL(m_strURL, m_strUserName, m_strPassword, m_nUsingURL);
            // The flag picks the needReplayInfo value. The old value is used when the Handler
            // re-sends a login whose answer was a replay list, the current value otherwise.
            if(bRetreiveReplayCourseList) {
                strRequestURL += "&";
                strRequestURL += REQUEST_NAME_NEEDREPLAYINFO;
                strRequestURL += "=";
                strRequestURL += REQUEST_VALUE_NEEDREPLAYINFO_LOGINANDCOURSELIST_OLD;
            }else{
                strRequestURL += "&";
                strRequestURL += REQUEST_NAME_NEEDREPLAYINFO;
                strRequestURL += "=";
                strRequestURL += REQUEST_VALUE_NEEDREPLAYINFO_LOGINANDCOURSELIST;
            }
            VPLog.logI("strRequestURL=%s", strRequestURL);
            m_AvaibleLoginThreadID = doRequestFromWeb(strRequestURL, RequestLogin, true, false, null);

            return true;
        } else {
            VPLog.logI("m_strURL = %s,m_strUserName = %s,m_strPassword = *", m_strURL, m_strUserName);
            if(m_ReceiverList != null){
                Intent intent = new Intent(m_ReceiverList, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                m_ReceiverList.startActivity(intent);
                m_ReceiverList.overridePendingTransition(R.anim.vp_fade_out, R.anim.vp_fade_in);
                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        m_ReceiverLogin.onLoginInfoExpired();
                    }
                }, 1000);
            }
            return false;
        }
    }

    /**
     * Restarts the URL retry chain from the plain http form.
     */
    public void resetRequest(){
        m_nUsingURL = USINGURL_ORIGINAL;
    }

    /**
     * Requests a class list, replay course page or replay file page with the stored credentials.
     * If any credential is null or empty it does nothing. It runs as RequestDefault, so a newer
     * login does not cancel it. Each failed download retries with the next URL form, and a failure
     * message is posted after the HTTPS form fails.
     */
    private void requestListDataFromWeb(INITypeEnum typeEnum, int nRequestPage, String nsReplayCourseIndexINI, int iUsingURL){
        VPLog.logI("typeEnum=%s, nPage=%d, strCourseID=%s, nUsingURL=%d.", typeEnum.toString(), nRequestPage, nsReplayCourseIndexINI, iUsingURL);
        if (m_strURL != null && m_strUserName != null && m_strPassword != null) {
            if(m_strURL.isEmpty() || m_strUserName.isEmpty() || m_strPassword.isEmpty()){
                return;
            }
            String strRequestURL = createURL(m_strURL, m_strUserName, m_strPassword, iUsingURL);
            boolean bRequestReplayList = false;
            if(typeEnum == INITypeEnum.MeetingOnly){
                strRequestURL += "&";
                strRequestURL += REQUEST_NAME_NEEDREPLAYINFO;
                strRequestURL += "=";
                strRequestURL += REQUEST_VALUE_NEEDREPLAYINFO_MEETINGLISTONLY;
            }else if(typeEnum == INITypeEnum.LoginAndCourseList){
                strRequestURL += "&";
                strRequestURL += REQUEST_NAME_NEEDREPLAYINFO;
                strRequestURL += "=";
                strRequestURL += REQUEST_VALUE_NEEDREPLAYINFO_LOGINANDCOURSELIST;
            }else if(typeEnum == INITypeEnum.ReplayCourseOnly){
                strRequestURL += "&";
                strRequestURL += REQUEST_NAME_NEEDREPLAYINFO;
                strRequestURL += "=";
                strRequestURL += REQUEST_VALUE_NEEDREPLAYINFO_REPLAYCOURSELIST;
                strRequestURL += "&CoursePage=";
                strRequestURL += String.valueOf(nRequestPage);
                bRequestReplayList = true;
            }else if(typeEnum == INITypeEnum.ReplayFileOnly){
                strRequestURL += "&";
                strRequestURL += REQUEST_NAME_NEEDREPLAYINFO;
                strRequestURL += "=";
                strRequestURL += REQUEST_VALUE_NEEDREPLAYINFO_REPLAYFILELIST;
                strRequestURL += "&";
                strRequestURL += "ReplayFilePage=";
                strRequestURL += String.valueOf(nRequestPage);
                strRequestURL += "&";
                strRequestURL += "ReplayCourseID=";
                strRequestURL += nsReplayCourseIndexINI;
                bRequestReplayList = true;
            }

            // 失败后依次改用下一种地址重试
            if(iUsingURL == USINGURL_HTTPS){
                iUsingURL = USINGURL_NORETRY;
            }else if(iUsingURL == USINGURL_ORIGINAL){
                iUsingURL = USINGURL_VPPORT;
            }else if(iUsingURL == USINGURL_VPPORT){
                iUsingURL = USINGURL_HTTPS;
            }

            // Only class-list and player requests run the upgrade check; replay list requests skip
            // it.
            boolean bNeedCheckUpdate = false;
            if(typeEnum == INITypeEnum.WRFPlay || typeEnum == INITypeEnum.LoginAndCourseList || typeEnum == INITypeEnum.MeetingOnly){
                bNeedCheckUpdate = true;
            }
            
            // The retry closure captures the next step and the original arguments, and re-enters
            // this method from the worker thread.
            final int nFinalRetryUsingURL_Closure = iUsingURL;
            doRequestFromWeb(strRequestURL, RequestDefault, bNeedCheckUpdate, bRequestReplayList, new Call(){
                @Override
                public void doCall(){
                    // The failure message carries RequestDefault without the replay offset and no
                    // data, so the Handler only shows the error.
                    if(nFinalRetryUsingURL_Closure == USINGURL_NORETRY){
                        if (m_MainThreadHandler != null) {
                            Message msg = m_MainThreadHandler.obtainMessage(0, 0, RequestDefault);
                            m_MainThreadHandler.sendMessage(msg);
                        }else{
                            VPLog.logW(" m_MainThreadHandler=null");
                        }
                    }else{
                        requestListDataFromWeb(typeEnum, nRequestPage, nsReplayCourseIndexINI, nFinalRetryUsingURL_Closure);
                    }
                }
            });
        }
    }

    /**
     * Cancels the pending login. With the id zeroed, the login thread quits at its next check
     * without posting.
     */
    public void stopLoginRequest(){
        m_AvaibleLoginThreadID = 0;
    }

    /**
     * Estimates the server's current time as the last server time plus the monotonic time since it
     * arrived. With no server time read, the device clock is used. Example: 10:00:00.000 received
     * at monotonic 5,000,000 ms, read at 5,030,000 ms, gives 10:00:30.000.
     */
    public Date getWebServerTime(){
        long timeNow = System.nanoTime() / 1000 / 1000;
        long serverTimeNow = 0;

        if(m_ServerTimeResponseTime == 0 || m_WebServerTime == 0){
            return new Date(System.currentTimeMillis());
        }
        serverTimeNow = m_WebServerTime + timeNow - m_ServerTimeResponseTime;
        return new Date(serverTimeNow);
    }

    /**
     * Reads MeetCurrTime from a class section and records it with the monotonic time of receipt.
     * Text that fits neither format stores 0, so getWebServerTime falls back to the device clock.
     * A section without MeetCurrTime leaves both values unchanged.
     */
    public void updateWebServerTime(Properties propItem){
        if(propItem == null){
            return;
        }
        String strWebTime = propItem.getProperty("MeetCurrTime");
        if(strWebTime == null){
            return;
        }
        if (strWebTime.length() > 23){
            strWebTime = strWebTime.substring(0, 23);
        }
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date date = null;

        try {
            date = df.parse(strWebTime);
        } catch (Exception e) {
        }

        if (date == null){
            try {
                date = df2.parse(strWebTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(date != null) {
            m_WebServerTime = date.getTime();
        }else{
            m_WebServerTime = 0;
        }
        // nanoTime is monotonic, so the elapsed time used by getWebServerTime is not affected when
        // the device clock changes.
        m_ServerTimeResponseTime = System.nanoTime() / 1000 / 1000;
        VPLog.log("updateWebServerTime strWebTime=%s", strWebTime);
    }

    public String dealSiteDomain(String strSite){
        strSite = strSite.trim();
        strSite = strSite.replace(" ", "");

        String strPrefixHTTP = "http://";
        String strPrefixHTTPS = "https://";

        if(strSite.length() >= strPrefixHTTP.length()){
            String strTemp = strSite.substring(0, strPrefixHTTP.length());
            if(strTemp.equalsIgnoreCase(strPrefixHTTP)){
                strSite = strSite.substring(strPrefixHTTP.length(), strSite.length());
            }
        }

        if(strSite.length() >= strPrefixHTTPS.length()){
            String strTemp = strSite.substring(0, strPrefixHTTPS.length());
            if(strTemp.equalsIgnoreCase(strPrefixHTTPS)){
                strSite = strSite.substring(strPrefixHTTPS.length(), strSite.length());
            }
        }

        return strSite;
    }

    /**
     * Builds the login URL for one retry step: domain normalised, default path added, port 8099
     * for VPPORT, scheme by step, then uid, password hash, salt, callfrom, mac and wxbm. The salt
     * is the current Unix time in seconds and goes into every hash, so each request carries fresh
     * hashes.
     */
    private String createURL(String strURL, String strUserName, String strPassword, int iUsingURL){
        Long timeStamp = Long.valueOf(System.currentTimeMillis() / 1000);
        String strSalt = timeStamp.toString();
        String strURLTmp = strURL;
        strURLTmp = dealSiteDomain(strURLTmp);

        // A bare host gets /courseList.action and a path ending in / gets courseList.action; any
        // longer path is kept. Example: a.b becomes a.b/courseList.action.
        if(!strURLTmp.contains("/")){
            strURLTmp += "/courseList.action";
        }else if(strURLTmp.endsWith("/")){
            strURLTmp += "courseList.action";
        }
        // The port goes before the first slash, which the step above guarantees exists. Example:
        // a.b/courseList.action becomes a.b:8099/courseList.action.
        if(iUsingURL == USINGURL_VPPORT){
            int nSlashIndex = strURLTmp.indexOf('/');
            strURLTmp = strURLTmp.substring(0, nSlashIndex) + ":8099" + strURLTmp.substring(nSlashIndex, strURLTmp.length());
        }
        if(iUsingURL == USINGURL_ORIGINAL || iUsingURL == USINGURL_VPPORT) {
            strURLTmp = "http://" + strURLTmp;
        }
        if(iUsingURL == USINGURL_HTTPS) {
            strURLTmp = "https://" + strURLTmp;
        }
        // Parameters are joined with ? when the URL has no query yet, or with & when its query
        // does not already end in &.
        if(!strURLTmp.contains("?")){
            strURLTmp += "?";
        }else if( !strURLTmp.endsWith("&")){
            strURLTmp += "&";
        }
        // The user name is trimmed once here and the trimmed form is used in both the uid
        // parameter and the hashes. The uid value is URL-encoded as UTF-8.
        strUserName = strUserName.trim();
        strURLTmp += "uid=";
        try {
            strURLTmp += URLEncoder.encode(strUserName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            strURLTmp += strUserName;
        }

        String strPasswordMD5;
        String strPasswordMD5Md5;

        // Plain or empty type: pwd is the MD5 of user name, password, salt and a fixed suffix, and
        // pwd2 uses the MD5 of the password in the password's place. MD5 type: the stored value is
        // already that hash, so only pwd2 is sent. Any other type sends no password parameter. All
        // hashes are lowercased.
        if(m_strPasswordEncodeType.isEmpty() || m_strPasswordEncodeType.compareToIgnoreCase("Plain") == 0) {
            strPasswordMD5 = MD5.stringMD5(strUserName + strPassword + strSalt + "SALT_PLACEHOLDER");
            strPasswordMD5 = strPasswordMD5.toLowerCase();
            strPasswordMD5Md5 = MD5.stringMD5(strPassword);
            strPasswordMD5Md5 = MD5.stringMD5(strUserName + strPasswordMD5Md5.toLowerCase() + strSalt + "SALT_PLACEHOLDER").toLowerCase();
            strURLTmp += "&pwd=";
            strURLTmp += strPasswordMD5;
            strURLTmp += "&pwd2=";
            strURLTmp += strPasswordMD5Md5;
        }else if(m_strPasswordEncodeType.compareToIgnoreCase("MD5") == 0) {
            strPasswordMD5Md5 = MD5.stringMD5(strUserName + strPassword + strSalt + "SALT_PLACEHOLDER");
            strPasswordMD5Md5 = strPasswordMD5Md5.toLowerCase();
            strURLTmp += "&pwd2=";
            strURLTmp += strPasswordMD5Md5;
        }

        strURLTmp += "&salt=";
        strURLTmp += strSalt;

        strURLTmp += "&callfrom=vpAndroid";

        strURLTmp += "&mac=";
        // The mac parameter is whatever VPUtils.getLocalMacAddress returns for the main activity.
        String strAndroidId = VPUtils.getLocalMacAddress(iMeetingApp.getInstance().getMainActivity());
        strURLTmp += strAndroidId;

        strURLTmp += "&wxbm=";
        if(VPUtils.isWxbAppEdition()) {
            strURLTmp += "0";
        }else{
            strURLTmp += "1";
        }
        return strURLTmp;
    }

    /**
     * Downloads one URL on a named worker thread: at most two attempts, optional VPSign check,
     * upgrade check, then a post to the Handler. On failure it runs retryCall if given; otherwise
     * it steps m_nUsingURL and restarts the login, posting a failure only after the last step.
     * Returns the thread id, which non-default requests also store before start.
     */
    private long doRequestFromWeb(final String strRequestURL, final int iRequestType, final boolean bNeedCheckUpdate, final boolean bRequestReplayList, final Call retryCall) {
        m_nLastRequestTickcount = VPUtils.getTickCount();
        Thread thread = new Thread() {

            @Override
            public void run() {
                // One-element array so VPUtils.downloadURL can hand back the HTTP status.
                Integer[] retHttpCode = {0};
                // -- 接收并解析ini文件
                final ByteArrayOutputStream writer = new ByteArrayOutputStream();
                boolean bDownloadResult = false;
                // Two attempts. The buffer is reset before each, so a partial first body does not
                // mix with the second.
                for (int nIndex = 0; nIndex < 2; nIndex++) {
                    VPLog.logI("nIndex=%d", nIndex);
                    writer.reset();
                    Map<String, String> respMap = new HashMap<String, String>();
                    respMap.put("VPSign", "");
                    bDownloadResult = VPUtils.downloadURL(strRequestURL, "", writer, "GBK", retHttpCode, null, respMap);
                    String strVPSign = respMap.get("VPSign");
                    // The signature is checked only when the response carries a non-empty VPSign
                    // header. A mismatch empties the buffer, so that body is not passed on.
                    if(strVPSign != null && !strVPSign.isEmpty()){
                        if(!verifyVPSign(writer.toByteArray(), strVPSign)){
                            VPLog.logE("verify failed.");
                            writer.reset();
                        }
                    }


                    // A login thread that is no longer current, because a newer login started or
                    // stopLoginRequest ran, exits without posting.
                    if(iRequestType != RequestDefault){
                        if(m_AvaibleLoginThreadID != this.getId()){
                            VPLog.logI("terminate m_AvaibleLoginThreadID=%d this.getId()=%d", m_AvaibleLoginThreadID, this.getId());
                            return;
                        }
                    }
                    
                    // RequestDefault and RequestLogin accept any completed download. The join
                    // kinds also need an answer that checkINIData does not call InvalidFormat;
                    // otherwise the attempt counts as failed.
                    if((iRequestType < RequestLoginAndJoin) && bDownloadResult) {
                        break;
                    }
                    if((iRequestType >= RequestLoginAndJoin) && bDownloadResult) {
                        Boolean[] bNeedSaveTmp = new Boolean[1];
                        String[] strErrMsgTmp = new String[1];
                        INITypeEnum[] typeEnum = new INITypeEnum[1];
                        int[] iErrIdTmp = new int[1];
                        String[] strErrMsgExtra = new String[2];
                        RetINIEnum retEnum = checkINIData(writer.toByteArray(), bNeedSaveTmp, iErrIdTmp, strErrMsgTmp, strErrMsgExtra, typeEnum);
                        if(retEnum != RetINIEnum.InvalidFormat) {
                            break;
                        }else{
                            bDownloadResult = false;
                        }
                    }

                    // The 500 ms pause follows each attempt that did not break out, the second
                    // included.
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The HTTP code is stored before the message is posted, and the Handler reads it
                // when handling the message.
                m_HTTPResult = retHttpCode[0];
                if (bDownloadResult) {
                    boolean bSucceed = false;
                    // Requests without the update check succeed at once. All others load the
                    // update section and run VPUpgradeMgr's check; for non-default requests its
                    // last-check time is reset first.
                    if(iRequestType == RequestDefault && !bNeedCheckUpdate){
                        bSucceed = true;
                    }else {
                        try {
                            byte[] iniData = writer.toByteArray();
                            IniReader iniUpdate = new IniReader(iniData);
                            loadUpdateInfo(iniUpdate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if(iRequestType != RequestDefault) {
                            VPUpgradeMgr.getInstance().m_lastCheckUpgradeTime = 0;
                        }
                        bSucceed = VPUpgradeMgr.getInstance().checkUpgrade();
                    }
                    // A failed check sets m_HTTPResult to 1, and a passed check with a mandatory
                    // upgrade sets 2. The message reports failure only when the check failed and
                    // an upgrade is mandatory.
                    if(!bSucceed){
                        m_HTTPResult = 1;
                    }
                    if(bSucceed && VPUpgradeMgr.getInstance().m_bUserMustUpgrade){
                        m_HTTPResult = 2;
                    }
                    if(!bSucceed && VPUpgradeMgr.getInstance().m_bUserMustUpgrade){
                        bSucceed = false;
                    }else{
                        bSucceed = true;
                    }

                    VPLog.logI("m_HTTPResult=" + m_HTTPResult);
                    if (m_MainThreadHandler != null) {
                        int iArg2 = iRequestType;
                        // 10000 is added to mark a replay-list request; the Handler removes it
                        // again.
                        if(bRequestReplayList){
                            iArg2 = iRequestType + 10000;
                        }
                        Message msg = m_MainThreadHandler.obtainMessage(0, bSucceed ? 1 : 0, iArg2, writer);
                        m_MainThreadHandler.sendMessage(msg);
                    }else{
                        VPLog.logW(" m_MainThreadHandler=null");
                    }
                }else{
                    if(retryCall != null){
                        retryCall.doCall();
                    }else {
                        // Without retryCall, ORIGINAL moves to VPPORT and VPPORT to HTTPS, each
                        // time restarting startLogin. A failure at HTTPS posts the failure and
                        // resets the step to ORIGINAL.
                        if(m_nUsingURL == USINGURL_LAST){
                            VPLog.logI("USINGURL_LAST failed");
                            m_nUsingURL = USINGURL_ORIGINAL;
                            if (m_MainThreadHandler != null) {
                                int iArg2 = iRequestType;
                                if (bRequestReplayList) {
                                    iArg2 = iRequestType + 10000;
                                }
                                Message msg = m_MainThreadHandler.obtainMessage(0, 0, iArg2, writer);
                                m_MainThreadHandler.sendMessage(msg);
                            } else {
                                VPLog.logW(" m_MainThreadHandler=null");
                            }
                        }else if(m_nUsingURL == USINGURL_ORIGINAL){
                            VPLog.logI("switch to USINGURL_VPPORT");
                            m_nUsingURL = USINGURL_VPPORT;
                            startLogin();
                        }else if(m_nUsingURL == USINGURL_VPPORT){
                            VPLog.logI("switch to USINGURL_HTTPS");
                            m_nUsingURL = USINGURL_HTTPS;
                            startLogin();
                        }
                    }
                }
            }
        };
        // The id is stored before start(), so the thread's first check already sees itself as
        // current.
        thread.setName("MeetingListLoader.NetworkThread");
        if(iRequestType != RequestDefault){
            m_AvaibleLoginThreadID = thread.getId();
        }
        thread.start();

        return thread.getId();
    }

    /**
     * Classifies a raw answer without storing its data. Results come back through the one-element
     * arrays, which are reset first; strErrMsgExtra needs two slots. They carry the save flag, the
     * error id and message, the error-13 password URL values and the INITypeEnum. It also sets
     * m_bHaveClass, and an IOException from IniReader counts as InvalidFormat.
     */
    private RetINIEnum checkINIData(byte[] iniData, Boolean[] bNeedSaveTmp, int[] iErrIdTmp, String[] strErrMsgTmp, String[] strErrMsgExtra, INITypeEnum[] typeEnum){
        RetINIEnum retEnum = RetINIEnum.Default;
        bNeedSaveTmp[0] = false;
        typeEnum[0] = INITypeEnum.UnknownType;
        iErrIdTmp[0] = 0;
        strErrMsgTmp[0] = "";
        strErrMsgExtra[0] = "";
        strErrMsgExtra[1] = "";

        try {
            // -- 检查登录结果：result与resultend均为1才视为有效应答
            IniReader iniTmp = new IniReader(iniData);
            // Missing keys read as empty text, so an answer without these sections fails the
            // result check.
            String strResultValue = iniTmp.getValue("result", "result", "");
            String strResultEndValue = iniTmp.getValue("resultend", "resultend", "");
            String strErrMsgValue = iniTmp.getValue("error", "message", "");
            String strErrIdValue = iniTmp.getValue("error", "errid", "");
            iErrIdTmp[0] = VPUtils.atouid(strErrIdValue);
            // Error 13 carries the password-change URL values and still allows the credentials to
            // be saved.
            if(iErrIdTmp[0] == 13){
                strErrMsgExtra[0] = iniTmp.getValue("error", "passwordurl", "");
                strErrMsgExtra[1] = iniTmp.getValue("error", "passwordurlopeninside", "");
                bNeedSaveTmp[0] = true;
            }
            if (!strResultValue.equals("1") || !strResultEndValue.equals("1")) {
                strErrMsgTmp[0] = "登录地址错或服务器应答错误";
                retEnum = RetINIEnum.InvalidFormat;
            } else if (strErrIdValue.equals("9")) {
                m_bHaveClass = false;
                bNeedSaveTmp[0] = true;
                retEnum = RetINIEnum.OneUserResult;
            } else if(!strErrMsgValue.isEmpty()) {
                strErrMsgTmp[0] = strErrMsgValue;
                retEnum = RetINIEnum.ResultWithError;
            } else {
                bNeedSaveTmp[0] = true;
            }

            // A direct-join answer clears the save flag whatever the result.
            if (m_strDirectJoinURL != null && !m_strDirectJoinURL.isEmpty()) {
                bNeedSaveTmp[0] = false;
            }
            
            typeEnum[0] = INITypeEnum.UnknownType;
            Properties propItem = iniTmp.getSection(INI_SECTION_MISCINFO);
            // NeedReplayInfo in MiscInfo decides the type when present. The two replay values also
            // turn the result into a replay-list result.
            if(propItem != null && retEnum != RetINIEnum.InvalidFormat && retEnum != RetINIEnum.ResultWithError){
                String strReplayInfo = propItem.getProperty(INI_MISCINFOITEM_NEEDREPLAYINFO);
                if(strReplayInfo != null && !strReplayInfo.isEmpty()) {
                    if (strReplayInfo.compareTo(REQUEST_VALUE_NEEDREPLAYINFO_MEETINGLISTONLY) == 0) {
                        typeEnum[0] = INITypeEnum.MeetingOnly;
                    } else if(strReplayInfo.compareTo(REQUEST_VALUE_NEEDREPLAYINFO_LOGINANDCOURSELIST) == 0 || strReplayInfo.compareTo(REQUEST_VALUE_NEEDREPLAYINFO_LOGINANDCOURSELIST_OLD) == 0) {
                        typeEnum[0] = INITypeEnum.LoginAndCourseList;
                    } else if(strReplayInfo.compareTo(REQUEST_VALUE_NEEDREPLAYINFO_REPLAYCOURSELIST) == 0) {
                        typeEnum[0] = INITypeEnum.ReplayCourseOnly;
                        retEnum = RetINIEnum.ReplayCourseListInfoResult;
                    } else if(strReplayInfo.compareTo(REQUEST_VALUE_NEEDREPLAYINFO_REPLAYFILELIST) == 0) {
                        typeEnum[0] = INITypeEnum.ReplayFileOnly;
                        retEnum = RetINIEnum.ReplayFileListInfoResult;
                    }
                }
            }
            // Without a matching NeedReplayInfo, the type comes from which sections exist. WRFPlay
            // is tested first, then combinations of list, ReplayCourseList and ReplayFileList,
            // then a lone userinfo1 section as a one-user class answer.
            if(typeEnum[0] == INITypeEnum.UnknownType && retEnum != RetINIEnum.InvalidFormat && retEnum != RetINIEnum.ResultWithError){
                Properties propItemTmp = iniTmp.getSection(INI_SECTION_MEETINGLIST);
                Properties propItemTmp2 = iniTmp.getSection(INI_SECTION_COURSELIST);
                Properties propItemTmp3 = iniTmp.getSection(INI_SECTION_FILELIST);
                Properties propItemTmp4 = iniTmp.getSection(INI_SECTION_WRFPLAY);
                Properties propItemTmp5 = iniTmp.getSection(INI_SECTION_ONEUSERINFO + "1");
                if (propItemTmp4 != null) {
                    typeEnum[0] = INITypeEnum.WRFPlay;
                } else if (propItemTmp2 == null && propItemTmp3 == null && propItemTmp != null) {
                    typeEnum[0] = INITypeEnum.MeetingOnly;
                } else if (propItemTmp2 != null && propItemTmp3 == null && propItemTmp != null) {
                    typeEnum[0] = INITypeEnum.MeetingAndReplayCourse;
                } else if (propItemTmp2 != null && propItemTmp3 == null && propItemTmp == null) {
                    typeEnum[0] = INITypeEnum.ReplayCourseOnly;
                    retEnum = RetINIEnum.ReplayCourseListInfoResult;
                } else if (propItemTmp2 == null && propItemTmp3 != null && propItemTmp == null) {
                    typeEnum[0] = INITypeEnum.ReplayFileOnly;
                    retEnum = RetINIEnum.ReplayFileListInfoResult;
                } else if(propItemTmp5 != null){
                    typeEnum[0] = INITypeEnum.MeetingOnly;
                    retEnum = RetINIEnum.OneUserResult;
                } else {
                    typeEnum[0] = INITypeEnum.UnknownType;
                }
            }

            // For class answers, m_bHaveClass follows whether mtid or nsmtid has any text. The
            // result becomes MultiUserResult when userinfo2 has a name and OneUserResult
            // otherwise, replacing any earlier result.
            if (typeEnum[0] == INITypeEnum.MeetingOnly || typeEnum[0] == INITypeEnum.MeetingAndReplayCourse || typeEnum[0] == INITypeEnum.LoginAndCourseList) {
                String strMeetingIndices = iniTmp.getValue(INI_SECTION_MEETINGLIST, INI_MEETINGLISTITEM_MEETINGINDEX, "");
                String strNSMeetingIndices = iniTmp.getValue(INI_SECTION_MEETINGLIST, INI_MEETINGLISTITEM_NSMEETINGINDEX, "");
                if((strMeetingIndices != null && !strMeetingIndices.isEmpty())
                        || (strNSMeetingIndices != null && !strNSMeetingIndices.isEmpty())) {
                    m_bHaveClass = true;
                }else{
                    m_bHaveClass = false;
                }

                String strTest = iniTmp.getValue(INI_SECTION_ONEUSERINFO + "2", "name", "");
                if (strTest.isEmpty()) {
                    retEnum = RetINIEnum.OneUserResult;
                } else {
                    retEnum = RetINIEnum.MultiUserResult;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            retEnum = RetINIEnum.InvalidFormat;
            typeEnum[0] = INITypeEnum.UnknownType;
        }
        return retEnum;
    }

    public boolean decodeQRCode(String strRequestURL, QRResult result) {
        if(strRequestURL == null){
            return false;
        }
        boolean bNormalURL = false;
        boolean bNSQRCodeURL = false;
        if(strRequestURL.startsWith("http://")){
            bNormalURL = true;
        }
        if(strRequestURL.startsWith("VP.JoinMeeting:http://")){
            bNSQRCodeURL = true;
        }

        if(!bNormalURL && !bNSQRCodeURL){
            return false;
        }

        if(bNormalURL) {
            boolean bResult = false;

            Uri loginUriTmp = Uri.parse(strRequestURL);
            loginUriTmp.getScheme();
            String strHost = loginUriTmp.getHost();
            loginUriTmp.getPath();
            loginUriTmp.getQueryParameterNames();
            String strSiteURL = loginUriTmp.getQueryParameter("domain");
            String strUserName = loginUriTmp.getQueryParameter("UN");
            String strPassword = loginUriTmp.getQueryParameter("EP");
            String strSalt = loginUriTmp.getQueryParameter("ST");
            String strMeetingID = loginUriTmp.getQueryParameter("MI");

            if (strSiteURL != null && !strSiteURL.isEmpty()) {
                result.m_SiteURL = strSiteURL;
                if(strUserName == null){
                    result.m_UserName = "";
                }else {
                    result.m_UserName = strUserName;
                }
                if(strPassword == null){
                    result.m_EncodedPassword = "";
                }else {
                    result.m_EncodedPassword = strPassword;
                }
                if(strSalt == null){
                    result.m_Salt = "";
                }else {
                    result.m_Salt = strSalt;
                }
                if(strMeetingID == null){
                    result.m_MeetingID = "";
                }else {
                    result.m_MeetingID = strMeetingID;
                }
            } else {
                result.m_SiteURL = strHost;
                result.m_UserName = "";
                result.m_EncodedPassword = "";
                result.m_Salt = "";
                result.m_MeetingID = "";
            }

            bResult = true;

            return bResult;
        }else if(bNSQRCodeURL) {
            final String strPrefix = "VP.JoinMeeting:";
            int nPos = strRequestURL.indexOf(strPrefix);
            if (nPos == -1) {
                return false;
            }
            result.m_DirectJoinURL = strRequestURL.substring(nPos + strPrefix.length());
            return true;
        }

        return false;
    }

    /**
     * Asks a registered class list screen of either device type to redraw; the download threads
     * call it.
     */
    private void notifyDataSetChangedPost(){
        if(m_ReceiverList != null) {
            if (m_ReceiverList instanceof ClassListActivityHD) {
                ((ClassListActivityHD) m_ReceiverList).notifyDataSetChangedPost();
            }else if(m_ReceiverList instanceof ClassListActivity){
                ((ClassListActivity) m_ReceiverList).notifyDataSetChangedPost();
            }
        }
    }

    public void setMeetingID(int nMeetingID){
        m_MeetingID = nMeetingID;
    }

    public int getMeetingID(){
        return m_MeetingID;
    }

    /**
     * Returns the live course row list that createReplayCourseListAdapter refills.
     */
    public List<Map<String, Object>> getReplayCourseDataList() {
        return m_ReplayCourseAdapterDataList;
    }
    /**
     * Builds a new row list for the course on every call.
     */
    public List<Map<String, Object>> getReplayFileDataList(String strCourseID) {
        return createReplayFileListAdapter(strCourseID);
    }

    /**
     * Each list request starts at the current login retry step. A list request after a login that
     * needed HTTPS therefore starts with HTTPS.
     */
    public void requestMeetingListInfo(){
        requestListDataFromWeb(INITypeEnum.MeetingOnly, 0, "", m_nUsingURL);
    }

    public void requestReplayCourseListInfo(int nPage){
        requestListDataFromWeb(INITypeEnum.ReplayCourseOnly, nPage, "", m_nUsingURL);
    }

    public void requestReplayFileListInfo(String nsReplayCourseIndexINI, int nPage){
        requestListDataFromWeb(INITypeEnum.ReplayFileOnly, nPage, nsReplayCourseIndexINI, m_nUsingURL);
    }
    
    /**
     * Copies the first class row whose Index_INI equals the argument into a new Properties,
     * including the added Index_INI and CanJoin_Added keys. Returns null when no row matches. The
     * argument must not be null.
     */
    public Properties GetMeetingPropByIndex(String strMeetingIndexINI) {
        Properties prop = null;

        if(m_MeetingDataList == null){
            return null;
        }

        List<Map<String, String>> classlist = m_MeetingDataList;
        for (Map<String, String> item : classlist) {
            if (strMeetingIndexINI.compareTo(item.get(INI_MEETINGITEM_INDEX)) == 0) {
                prop = new Properties();
                for (Map.Entry<String, String> entry : item.entrySet()) {
                    Object objKey = entry.getKey();
                    Object objValue = entry.getValue();
                    prop.put(objKey.toString(), objValue.toString());
                }
                break;
            }
        }

        return prop;
    }

    /**
     * Copies the matching replay file row (by Index_INI) into a new map for playback. The use flag
     * is set even for an unknown course, in which case the previous map is kept. For an unknown
     * file the new map stays empty.
     */
    public void createReplayFileParamMap(String strCourseIndexINI, String strFileIndexINI){
        m_bUseReplayFileParamMap = true;
        OneReplayCourseInfo oneReplayCourseInfo = m_ReplayFileDataList.get(strCourseIndexINI);
        if(oneReplayCourseInfo == null) {
            return;
        }

        m_ReplayFileParamMap = new HashMap<String, String>();

        for (Map<String, String> item1 : oneReplayCourseInfo.m_ReplayFileInfoList) {
            if(item1.get(INI_REPLAYFILEITEM_INDEX).compareTo(strFileIndexINI) == 0){
                for (Map.Entry<String, String> entry : item1.entrySet()) {
                    String strKey = entry.getKey();
                    String strValue = entry.getValue();
                    m_ReplayFileParamMap.put(strKey, strValue);
                }
                break;
            }
        }
    }

    /**
     * Returns the map last built by createReplayFileParamMap; null before the first build.
     */
    public Map<String, String> getReplayFileParamMap(){
        return m_ReplayFileParamMap;
    }
    
    /**
     * Replay files of one course: header values from its ReplayFileList answer, file rows of all
     * pages loaded so far, the last loaded page and whether it was the last.
     */
    public class OneReplayCourseInfo {
        public Map<String, String> m_ReplayCourseInfoMap = new HashMap<String, String>();
        public List<Map<String, String>> m_ReplayFileInfoList = new ArrayList<Map<String, String>>();
        public int m_nLoadedPage = 0;
        public boolean m_bAllPageLoaded = false;
    }

    /**
     * Row keys for the user panel built by CreateUserInfoMap, where each row map has a single key
     * naming the row.
     */
    public static final String USERINFO_SCHOOL = "schoolname";
    public static final String USERINFO_PROJECT = "projectname";
    public static final String USERINFO_CLASS = "classname";
    public static final String USERINFO_ALLSTR = "userallstr";
    public static final String USERINFO_USERNAME = "username";
    public static final String USERINFO_NAME = "name";
    public static final String USERINFO_HEADIMGURL = "headimgurl";
    public static final String USERINFO_WORKPATH = "workpath";
    public static final String USERINFO_EDITION = "softedition";
    public static final String USERINFO_TELE_NO = "teleno";
    public static final String USERINFO_PERSONAL_INFO = "userpersonalinfo";
    public static final String USERINFO_CLEAN = "clean";
    public static final String USERINFO_LOGINOUT = "loginout";
    public static final String USERINFO_QRSCAN = "qrscan";
    public static final String USERINFO_BLANK = "blank";
    public static final String USERINFO_SERVICES = "userservices";
    public static final String USERINFO_PRIVACY = "userprivacy";
    public static final String USERINFO_SYSTEM_PERMISSIONS = "usersystempermissions";
    public static final String USERINFO_THIRD_PARTY_SHARED = "userthirdpartyshared";
    public static final String USERINFO_CANCEL_ACCOUNT = "cancelacount";

    /**
     * Checks the response body against the VPSign header. The header must be Base64 that decodes
     * to exactly 256 bytes. The body is turned into a String with the platform charset, re-encoded
     * as GBK, and verified by RSA.verify against the embedded key text. Any decoding or
     * verification exception returns false.
     */
    public boolean verifyVPSign(byte[] strMD5, String strVPSign){
        if(strVPSign == null || strVPSign.isEmpty()){
            return false;
        }
        if(strMD5 == null || strMD5.length == 0){
            return false;
        }
        byte[] logoBusinessBytes = null;
        try {
            logoBusinessBytes = Base64.decode(strVPSign, Base64.DEFAULT);
        }catch (IllegalArgumentException e){
            return false;
        }catch (Exception e){
            return false;
        }
        if(logoBusinessBytes == null || logoBusinessBytes.length != 256){
            return false;
        }

        String strText = new String(strMD5);
        try {
            strMD5 = strText.getBytes("GBK");
            return RSA.verify(strMD5, logoBusinessBytes, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwkiw9WfJJWz8lJKhKHRg7KPgzta8MINy5Lsos7/V5+KyR0ELXP1ETMorWUyd2yUImjHdjmNGUEx5zLkLJceiqZNWZ0dkSrX7D8AJuAtw1+ajLNYtplp0Qe4d0mF8Gn+UNZ+U3iUDWm5Rc/sifR72gD9N+uCZLB1jlO+FGi46nB5VUYUpAiCd1zf+K9n9nrBuxU8DfV4z0hd4MVavUZsOX9GzobdAYIQVJ2LJrY6Ywfp9XMBAgm6w8Z0FkG1fkciDK+CHxJsRxha2VT+upllff/Fjqz9X83DS8S3QqamRz+/P2SjwvjghBrYOruyp84AB8H6gMUNF2JLoREttp5+WYwIDAQAB\r\n");
        }catch (UnsupportedEncodingException e){
            return false;
        }catch (Exception e){
            return false;
        }
    }
}
