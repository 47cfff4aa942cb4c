/*
 * Plays one MP4 or M3U8 video named by the launching Intent, full screen in landscape, with a
 * tap-toggled toolbar, a seek bar, a speed button, end/resume/error panels and played-time
 * reporting. parseParam reads the extras, and a worker thread then follows HTTP redirects, prefers
 * the M3U8 URL over the MP4 one and posts playerInit back to the main thread. MediaPlayer's
 * prepared, error and completion listeners then start playback, fall back to MP4, or show the end
 * or error panel. While playing, a one-second Timer feeds a main-thread Handler that moves the
 * progress bar and reports played time from time to time. The helpers share flags such as
 * m_bPlayStart, m_bPlayCompletion and m_startTimestamp, and playerStop must reset the MediaPlayer
 * before playerInit gives it a new source.
 */
package pelbezo.imeeting;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import pelbezo.common.BaseActivity;
import pelbezo.common.CustomViewPager;
import pelbezo.common.KeyGen;
import pelbezo.common.MyFrameLayout;
import pelbezo.common.PermissionUtil;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.viewcontroller.ChatViewController;
import pelbezo.imeeting.viewcontroller.CustomActionbar;
import pelbezo.imeeting.viewcontroller.DSViewController;
import pelbezo.imeeting.viewcontroller.DocQuickViewController;
import pelbezo.imeeting.viewcontroller.DocViewController;
import pelbezo.imeeting.viewcontroller.DownToolViewController;
import pelbezo.imeeting.viewcontroller.MTabTeacherViewController;
import pelbezo.imeeting.viewcontroller.MTabViewController;
import pelbezo.imeeting.viewcontroller.QUnderstandTeacherViewController;
import pelbezo.imeeting.viewcontroller.TanmuViewController;
import pelbezo.imeeting.viewcontroller.VideoViewController;
import pelbezo.wrfplayer.WrfPlayerMainActivity.ENUM_VIEWTYPE;
import pelbezo.wrfplayer.WrfVideoViewController;

/**
 * Implements IMainActivity so the app singleton can hold it as its main activity. Most of the
 * interface methods at the end have empty bodies or return null, false or 0.
 */
public class VPMP4PlayerMainActivity extends BaseActivity implements IMainActivity
{


    /**
     * Wake lock created in onCreate. It is acquired there and in onResume and released in onPause
     * and onDestroy; m_bWklk records whether it is currently held.
     */
    private PowerManager.WakeLock			m_wklk;
    private String							m_strTitle = "";
    private String							m_strUrlMp4 = "";													// 原始的MP4URL
    private String							m_strUrlM3U8 = "";													// m3u8URL
    private String							m_strPlayingReportURL = "";											// 播放报告URL模板，需要再拼接播放时间等参数
    private String							m_strVPPlayID = "";													// 同一次播放中，vpplayid不变。
    private String                          m_strSeekTo = ""; 													// 拖到指定位置

    private String							m_strStartPlayTips = "";
    private String                          m_strHTTPReferer = "";                                              // 身份验证凭证，解码后用作HTTP Referer

    /**
     * 是否启用倍速播放功能。为否时不能切换播放速度。
     */
    private boolean                         m_bUsePlaySpeed = true;

    private String							m_strFileUrl = "";													// 当前进行MediaPlayer.setDataSource()的视频文件URL
    /**
     * True while m_wklk is held. Every acquire and release site checks it, so neither call runs
     * twice in a row.
     */
    private boolean							m_bWklk	= false;
    private CustomActionbar					m_actionbar = null;
    private VPMP4PlayerControlBar			m_PlayProBar = null;
    /**
     * Tick of the last accepted actionbar back tap. Taps within 1000 ms of it are ignored.
     */
    private int								m_lastBackTickcount = 0;

    private MyFrameLayout					m_MainViewBox = null;
    private SurfaceView						m_SurfaceView = null;
    private LinearLayout					m_BufferViewBox = null;
    private View							m_PlayOverView = null;
    /**
     * Whether the toolbar layout is shown. Single taps read it to decide between showing and
     * hiding.
     */
    public boolean							m_bShowButtonView = false;
    /**
     * Set by a successful playerPlay and cleared by playerStop. Seeking, reporting, replay and
     * retry choose their path from it.
     */
    private boolean							m_bPlayStart = false;
    /**
     * Set in onCompletion before playerStop runs. playerPlay and playerStop clear it again.
     */
    private boolean							m_bPlayCompletion = false;
    private boolean							m_bAutoPause = false;

    private int									m_lCurrTime = 0;													// 当前播放时间
    /**
     * Counts one-second timer ticks and is never reset. Every 300th tick triggers a played-time
     * report.
     */
    private int									m_nTimerCounter = 0;
    /**
     * Tick of the last accepted play-over panel click. All five panel buttons share it for a 1000
     * ms debounce.
     */
    private int									m_lastClickTickcount = 0;
    /**
     * Played media time in ms that has not been reported yet. reportPlayTotalTime sends whole
     * seconds and leaves the remainder here.
     */
    private int									m_totalTime = 0;
    private int									m_startTimestamp = 0;												// 每次开始播放时的时间戳
    /**
     * Tick of the last report, used to drop reports that come less than 2000 ms apart.
     */
    private int									m_lastReportTimestamp = 0;
    /**
     * Created by playerPlay only when null and cancelled and nulled by playerStop, so at most one
     * progress timer runs.
     */
    private Timer								m_playerTimer = null;

    //Media Player
    private MediaPlayer							m_MediaPlayer = null;
    /**
     * Reason shown on the error panel when playerInit fails. isValidateMediaUrl and playerInit
     * write it.
     */
    private String								m_strErrorText = "";


public static final int						MP4PLAYER_SPEED_100 = 100;					// 普通速度
public static final int						MP4PLAYER_SPEED_125 = 125;					// 1.25倍速播放
public static final int						MP4PLAYER_SPEED_150 = 150;					// 1.5倍速播放
public static final int						MP4PLAYER_SPEED_200 = 200;					// 2倍速播放
private int									m_nPlayerSpeed = 0;							// 0表示尚未初始化


/**
 * Handler事件
 */
Handler m_actionBarHideHandler = new Handler();
/**
 * Posted 10000 ms after showToolBar to hide the toolbar again. It is removed when the toolbar
 * hides or the seek bar is pressed.
 */
Runnable m_actionBarHideRunnable = new Runnable()
{
    @Override
    public void run()
    {
        hideToolBar();
    }
};

Handler m_sectionItemClickHandler = new Handler();
/**
 * Hides the seek-time bubble 1500 ms after showSectionTimeByPosTime last updated it.
 */
Runnable m_sectionItemClickRunnable = new Runnable()
{
    @Override
    public void run() {
        showSectionTimeByPosPercent(false, 0);
    }
};

/**
 * Created on the main thread while the activity is constructed, so a post from parseParam's worker
 * thread runs playerInit on the main thread.
 */
Handler m_playerInitHandler = new Handler();
Runnable m_playerInitRunnable = new Runnable()
{
    @Override
    public void run() {
        // On failure, m_strErrorText holds the reason set by isValidateMediaUrl or playerInit.
        if (!playerInit())
        {
            showWhichOverView(ENUM_VIEWTYPE.EVT_PLAY_ERR);
            updatePlayErrText(m_strErrorText);
        }
    }
};

////////////////////////////////////////////////////////////////////////
/////////////////////////////////MP4播放器///////////////////////////////
////////////////////////////////////////////////////////////////////////

private int									m_nParseParamCounter = 0;
/**
 * Duration in ms, read in onPrepared. getReportUrl treats a position at or past it as the end.
 */
private long								m_nDuration = 0;


/**
 * Cleared for 400 ms after each double tap, so a burst of taps toggles play and pause only once.
 */
private boolean								m_bCanDoubleClickScreen = true;
/**
 * Pending relayout flag. A forced recalcLayout sets it, and the next call that gets past the pad
 * check clears it.
 */
private boolean								m_bNeedRecalcLayout = false;
/**
 * Display size seen by the last unforced recalcLayout. An unforced call only relays out when the
 * current size differs from it.
 */
private int									m_screenWidthAfterLastLayout = 0;
private int									m_screenHeightAfterLastLayout = 0;


/**
 * Set when the M3U8 source failed with -10102, so re-resolving keeps the MP4 URL.
 */
private boolean m_bM3U8Failed = false;

/**
 * Sends a HEAD request carrying a Referer. On a 301, 302 or 303 reply it returns the Location
 * target, but only if that target also passes isValidateMediaUrl. Otherwise, and on a null
 * connection or any exception, it returns strUrl unchanged. Only one hop is followed. The call
 * does network I/O, so parseParam runs it on a worker thread.
 */
private String getRealMediaUrl(String strUrl)
{
    String strRealUrl = "";
    try
    {
        if (isValidateMediaUrl(strUrl))
        {
            HttpURLConnection httpConn = VPUtils.createHttpConnection(strUrl, 5000, 5000, "HEAD");
            if (httpConn == null)
                return strUrl;
            String strRefValue;

            // The decoded Verify extra is used as the Referer when it is present; otherwise a
            // fixed default is sent.
            strRefValue = (m_strHTTPReferer != null && !m_strHTTPReferer.isEmpty()) ? m_strHTTPReferer : "http://defaultref.videohost.example";
            httpConn.setRequestProperty("Referer", strRefValue);

            int responseCode = httpConn.getResponseCode();
            // Any other status, including 200, leaves strRealUrl empty. The empty value fails the
            // check below, so the input URL is returned.
            if (responseCode == 301 || responseCode == 302 || responseCode == 303)
            {
                strRealUrl = httpConn.getHeaderField("Location");
            }
            httpConn.disconnect();
        }
    }
    catch (MalformedURLException e)
    {
        e.printStackTrace();
    }
    catch (IOException e)
    {
        e.printStackTrace();
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }

    if (isValidateMediaUrl(strRealUrl))
        return strRealUrl;
    return strUrl;
}

/**
 * Reads the launch extras into fields, then resolves the media URLs on a worker thread, which ends
 * by posting m_playerInitRunnable to the main thread. onCreate calls it, and so do onPrepared,
 * replay and retry. Each call therefore re-reads the Intent and resolves again, while the play ID
 * and start tips are taken only on the first call.
 */
private boolean parseParam()
{

    // The counter lets the first call set the per-session values and limits onPrepared to a single
    // retry.
    m_nParseParamCounter++;

    Intent intent = getIntent();
    m_strTitle = intent.getStringExtra("Title");
    m_strUrlMp4 = intent.getStringExtra("URLMP4");
    m_strUrlM3U8 = intent.getStringExtra("URLM3U8");

    String strSeekTime = intent.getStringExtra("SeekTo");                       // "123" 代表123秒，字符串形式。
    // Passes the SeekTo extra and the joined raw Intent URLs to calcSeekTime. onPrepared consumes
    // the result once and then clears it.
    m_strSeekTo = iMeetingApp.getInstance().calcSeekTime(m_strUrlMp4 + m_strUrlM3U8, strSeekTime);

    m_strPlayingReportURL = intent.getStringExtra("PlayingReportURL");
    String strUsePlaySpeed = intent.getStringExtra("UsePlaySpeed");
    // A missing or empty UsePlaySpeed extra enables speed switching. Only a value that parses to 0
    // disables it.
    if (strUsePlaySpeed == null || strUsePlaySpeed.isEmpty())
        strUsePlaySpeed = "1";
    int iUsePlaySpeed = VPUtils.atouid(strUsePlaySpeed);
    m_bUsePlaySpeed = (iUsePlaySpeed == 0) ? false : true;

    if (m_nParseParamCounter == 1)
    {
        // 同一次播放中，vpplayid不变。
        this.m_strVPPlayID = VPUtils.generateGUID();

        m_strStartPlayTips = intent.getStringExtra("StartPlayTips");

        if (m_strStartPlayTips == null)
            m_strStartPlayTips = "";
    }

    m_strHTTPReferer = intent.getStringExtra("Verify");
    if (m_strHTTPReferer == null)
        m_strHTTPReferer = "";
    // If decoding throws, the Referer is cleared, and getRealMediaUrl then sends its default
    // Referer.
    try
    {
        KeyGen oKeyGen = new KeyGen("PELBEZO");
        if (!m_strHTTPReferer.isEmpty())
        {
            m_strHTTPReferer = oKeyGen.decodeStr(m_strHTTPReferer);
        }
    }
    catch (Exception e)
    {
        m_strHTTPReferer = "";
    }


    // 在后台线程中解析301/302/303跳转后的真实视频地址
    new Thread(new Runnable()
    {
        @Override
        public void run()
        {
            String strTmp;
            // A URL is resolved only if it already ends in mp4 or m3u8. Any other URL stays as
            // read and fails the same check when the source is chosen below.
            if (isValidateMediaUrl(m_strUrlMp4))
            {
                strTmp = getRealMediaUrl(m_strUrlMp4);
                m_strUrlMp4 = strTmp;
            }

            if (isValidateMediaUrl(m_strUrlM3U8))
            {
                strTmp = getRealMediaUrl(m_strUrlM3U8);
                m_strUrlM3U8 = strTmp;
            }


            // The M3U8 URL is preferred whenever it passes isValidateMediaUrl and has not failed
            // with -10102. Otherwise the MP4 URL is used.
            m_strFileUrl = m_strUrlMp4;
            if (!m_bM3U8Failed && isValidateMediaUrl(m_strUrlM3U8))
                m_strFileUrl = m_strUrlM3U8;

            // 回到主线程初始化播放器
            m_playerInitHandler.postDelayed(m_playerInitRunnable, 0);
        }
    }).start();

    return true;
}

/**
 * 获取一个形如"2.0X"的播放速度文字。
 */
private String getPlaySpeedText(int iSpeed)
{
    // The text is chosen from m_nPlayerSpeed; for example, 150 gives "1.5X". A speed outside the
    // four constants keeps "1.0X".
    String strSpeed = "1.0X";

    if (iSpeed != MP4PLAYER_SPEED_100)
    {
        if (m_nPlayerSpeed == MP4PLAYER_SPEED_125)
            strSpeed = "1.25X";
        else if (m_nPlayerSpeed == MP4PLAYER_SPEED_150)
            strSpeed = "1.5X";
        else if (m_nPlayerSpeed == MP4PLAYER_SPEED_200)
            strSpeed = "2.0X";
    }

    return strSpeed;
}

/**
 * Steps the speed through 100, 125, 150, 200 and back to 100, and updates the button text only
 * when setPlaySpeed succeeds. While m_nPlayerSpeed is still 0, the first call picks 100 even if
 * speed switching is disabled. After that, a disabled player only shows a tip.
 */
private void setNextPlayerSpeed()
{
    if (!m_bUsePlaySpeed && m_nPlayerSpeed != 0)
    {
        iMeetingApp.getInstance().showAppTips("当前不支持倍速播放");
        return;
    }

    int iSpeed = MP4PLAYER_SPEED_100;
    if (m_nPlayerSpeed != 0)
    {
        if (m_nPlayerSpeed == MP4PLAYER_SPEED_100)
            iSpeed = MP4PLAYER_SPEED_125;
        else if (m_nPlayerSpeed == MP4PLAYER_SPEED_125)
            iSpeed = MP4PLAYER_SPEED_150;
        else if (m_nPlayerSpeed == MP4PLAYER_SPEED_150)
            iSpeed = MP4PLAYER_SPEED_200;
        else if (m_nPlayerSpeed == MP4PLAYER_SPEED_200)
            iSpeed = MP4PLAYER_SPEED_100;
        else
            iSpeed = 0;
    }

    // Only a successful setPlaySpeed commits the new value. A current value outside the cycle maps
    // to 0 above.
    if (setPlaySpeed(iSpeed))
    {
        m_nPlayerSpeed = iSpeed;
        String strSpeed = getPlaySpeedText(m_nPlayerSpeed);
        m_PlayProBar.setSpeedButtonText(strSpeed);
    }

}

/**
 * Applies iPlaySpeed percent as a PlaybackParams speed; for example, 125 becomes 1.25f. It returns
 * false with no player, below API 23 where PlaybackParams is unavailable, or on any exception.
 * Callers store the new speed only when it returns true.
 */
private boolean setPlaySpeed(int iPlaySpeed)
{
    try
    {
        if (m_MediaPlayer != null)
        {
            if (Build.VERSION.SDK_INT >= 23)       // 安卓版本不低于6.0
            {
                VPLog.logI("setPlaySpeed() iPlaySpeed == " + iPlaySpeed);
                boolean bIsPlaying = m_MediaPlayer.isPlaying();
                PlaybackParams params = m_MediaPlayer.getPlaybackParams();
                params.setSpeed(iPlaySpeed / 100.0f);
                m_MediaPlayer.setPlaybackParams(params);
                // Folds the time played so far at the old speed (m_nPlayerSpeed is still the old
                // one), so each span is scaled by the speed that was in effect during it.
                setPlayTotalTime();

                // 通过pause和start来强制刷新播放速度
                m_MediaPlayer.pause();
                // The player restarts only if it was playing, so a paused player stays paused with
                // no open time span. The new timestamp opens a span that is scaled by the speed
                // the caller stores next.
                if (bIsPlaying)
                {
                    m_MediaPlayer.start();
                    m_startTimestamp = VPUtils.getTickCount();
                }
            }
            else
            {
                return false;
            }

            return true;
        }
    }
    catch (Exception ex)
    {
        VPLog.logE("setPlaySpeed() Exception");
    }
    return false;
}

/**
 * 获取当前播放速度（百分比），失败时返回普通速度
 */
private int getPlaySpeed()
{
    // Reads the speed back as a percentage; for example, 1.5f gives 150. With no player, below API
    // 23 or on an exception, it reports 100.
    try
    {
        if (m_MediaPlayer != null)
        {
            if (Build.VERSION.SDK_INT >= 23)       // 安卓版本不低于6.0
            {
                PlaybackParams params = m_MediaPlayer.getPlaybackParams();
                return (int)(params.getSpeed() * 100.0f);
            }
        }
    }
    catch (Exception ex)
    {

    }
    return MP4PLAYER_SPEED_100;
}


/**
 * Registers itself with the app singleton, holds a wake lock, starts URL resolution, then builds
 * the views. parseParam runs before setContentView, but its worker posts playerInit to the main
 * looper. That looper cannot run it until onCreate returns, so the player and views exist by then.
 */
@SuppressLint("InvalidWakeLockTag")
@SuppressWarnings("deprecation")
@Override
protected void onCreate(Bundle savedInstanceState)
{
    super.onCreate(savedInstanceState);

    VPLog.logI(" Start");
    iMeetingApp.getInstance().m_pMainActivity = this;

    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
    int memClass = am.getMemoryClass();
    int memLargeClass = am.getLargeMemoryClass();
    VPLog.logI(" memClass=%dMB memLargeClass=%dMB", memClass, memLargeClass);

    iMeetingApp.getInstance().setClientWorkMode(iMeetingApp.ENUM_CLIENT_WORK_MODE.CWM_MP4PLAYER);
    PowerManager powerManager = (PowerManager) getSystemService("power");
    // Created once here. m_bWklk is still false at this point, so the lock is acquired straight
    // away.
    m_wklk = powerManager.newWakeLock(10, "cn");
    if (!m_bWklk)
    {
        m_wklk.acquire();
        m_bWklk = true;
    }

    iMeetingApp.getInstance().setIsInMeeting(true);

    parseParam();

    // 加载播放布局
    setContentView(R.layout.vpmp4player_main);

    // initMediaPlayer runs before initModuleView so the surface callbacks find a player.
    // initToolBarLayout must come before hideToolBar and before playerInit, because playerStop
    // uses m_PlayProBar.
    initMediaPlayer();
    initModuleView();
    initToolBarLayout();
    initPlayOverView();
    initBufferView();
    hideToolBar();

    // System bar changes alter the usable screen area, so they force a relayout.
    getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
    {
        @Override
        public void onSystemUiVisibilityChange(int arg0)
        {
            recalcLayout(true);
        }
    });

    // On phones every global layout pass calls recalcLayout unforced. Its size comparison stops a
    // relayout on every pass, including the pass caused by its own setLayoutParams.
    if (!VPUtils.isPadDevice())
    {
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                recalcLayout(false);
            }
        });
    }

    // On Android 6.0 and later without storage permission, the request result is routed to
    // afterPermissionCheck. Otherwise afterPermissionCheck is called at once with no results.
    boolean bHaveSDPermission = PermissionUtil.checkSDStoragePermission();
    if (PermissionUtil.isAndroidMOrLater() && !bHaveSDPermission)
    {
        PermissionUtil.requestOnePermission(this,
                123,
                "VP.permission.STORAGE",
                "",
                new PermissionUtil.PermissionCallBack()
                {
                    @Override
                    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
                    {
                        afterPermissionCheck(requestCode, permissions, grantResults);
                    }
                });

    }
    else
    {
        afterPermissionCheck(0, null, null);
    }

    VPLog.logI("Done");
}

/**
 * Receives the permission results, or nulls when no request was made. A granted read or write
 * storage permission resets VPLog. In every case the permission is checked again 1000 ms later,
 * and a dialog asks the user to enable it if it is still missing.
 */
private void afterPermissionCheck(int requestCode, String[] permissions, int[] grantResults)
{
    // 判断存储权限是否已被授予
    if (permissions != null && grantResults != null)
    {
        boolean bRestarDue2SDPermission = false;
        // The two arrays are read in step by index, so grantResults must be at least as long as
        // permissions.
        for (int i = 0; i < permissions.length; i++)
        {
            String param = permissions[i];
            int state = grantResults[i];
            if (param != null && (param.compareToIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0 ||
                    param.compareToIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE) == 0))
            {
                if (state == PackageManager.PERMISSION_GRANTED)
                    bRestarDue2SDPermission = true;
            }
        }

        if (bRestarDue2SDPermission)
        {
            VPLog.reset();
        }
    }

    new Handler().postDelayed(new Runnable()
    {
        @Override
        public void run()
        {
            boolean bHaveSDPermission = PermissionUtil.checkSDStoragePermission();
            if (!bHaveSDPermission)
                iMeetingApp.getInstance().dialogBox("请在手机或Pad的应用权限管理中打开APP的读写存储权限，以便查看课件内容。");
        }
    }, 1000);
}

/**
 * 调整mediaplayer的播放视图
 */
private void adjustMediaPlayerSize()
{
    // Fits the video into the real screen size by giving the SurfaceView equal margins. It first
    // fits to the screen height: on a 1920x1080 screen a 640x480 video gives rw = 1080*640/480 =
    // 1440, so each side gets (1920-1440)/2 = 240. If the width would overflow it fits to the
    // width instead: a 2000x800 video gives rw 2700, so rh = 1920*800/2000 = 768 and top and
    // bottom each get 156.
    if (m_MediaPlayer == null)
        return;

    int videoWidth = m_MediaPlayer.getVideoWidth();
    int videoHeight = m_MediaPlayer.getVideoHeight();

    // The size is 0 before onPrepared and for audio-only sources. In that case the surface keeps
    // its current layout.
    if (videoHeight == 0 || videoWidth == 0)
        return;

    int[] rct = VPUtils.getRealScreenSize(VPMP4PlayerMainActivity.this);
    int screenWidth = rct[0];
    int screenHeight = rct[1];

    int rw = screenHeight * videoWidth / videoHeight;
    int pad = (screenWidth - rw) / 2;
    if (pad >= 0)
    {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(pad, 0, pad, 0);
        m_SurfaceView.setLayoutParams(layoutParams);
    }
    else
    {
        int rh = screenWidth * videoHeight / videoWidth;
        pad = (screenHeight - rh) / 2;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, pad, 0, pad);
        m_SurfaceView.setLayoutParams(layoutParams);
    }
}

/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
////////////////////////// 初始化视图 //////////////////////////////////////
/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

private void initMediaPlayer()
{
    // Creates the single MediaPlayer and wires its listeners. playerInit sets the source later and
    // reuses this instance, after a reset, for every replay and retry.
    m_MediaPlayer = new MediaPlayer();
    if (m_MediaPlayer == null)
        return;

    // Uses the music stream, so the media volume keys control playback.
    m_MediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

    final VPMP4PlayerMainActivity pThis = this;
    m_MediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
    {
        @Override
        public void onPrepared(MediaPlayer mp)
        {
            int videoWidth = mp.getVideoWidth();
            int videoHeight = mp.getVideoHeight();
            VPLog.logI("MediaPlayer onPrepared() OK width=%d height=%d", videoWidth, videoHeight);

            // A prepared source with no video size is re-resolved and re-initialised from scratch
            // through parseParam once. After that it plays as it is, for example audio only.
            if ((videoHeight == 0 || videoWidth == 0) && m_nParseParamCounter == 1)
            {
                parseParam();
                return;
            }

            // A successful prepare starts playback straight away, so m_bPlayStart is already true
            // when the seek check below runs.
            pThis.adjustMediaPlayerSize();
            showHideBufferView(false);
            long iTotalTime = mp.getDuration();
            m_nDuration = iTotalTime;
            m_PlayProBar.setTotalTimeText(VPUtils.formatTime(iTotalTime));
            playerPlay();

            // A speed chosen before a re-init is applied again. On the first prepare
            // m_nPlayerSpeed is 0, so setNextPlayerSpeed sets it to 100.
            if (m_nPlayerSpeed != 0)
            {
                if (setPlaySpeed(m_nPlayerSpeed))
                {
                    String strSpeed = getPlaySpeedText(m_nPlayerSpeed);
                    m_PlayProBar.setSpeedButtonText(strSpeed);
                }
            }
            else
            {
                setNextPlayerSpeed();
            }

            // An explicit SeekTo overrides the position saved in onPause and is used only once;
            // for example, "90" seeks to 90000 ms.
            int iSeekTime = m_lCurrTime;
            if (m_strSeekTo != null && !m_strSeekTo.isEmpty())
            {
                iSeekTime = VPUtils.atouid(m_strSeekTo) * 1000;
                m_strSeekTo = "";
            }

            // The seek runs 500 ms after start and is skipped if playback stopped in the meantime.
            if (iSeekTime > 0 && m_bPlayStart)
            {
                final int needToSeek = iSeekTime;
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            if (m_MediaPlayer != null && m_bPlayStart)
                                m_MediaPlayer.seekTo(needToSeek);
                        }
                        catch (IllegalStateException ex)
                        {
                            VPLog.logE("m_MediaPlayer.seekTo() IllegalStateException");
                        }
                    }
                }, 500);
            }

            // Start tips are shown once per activity, because the field is emptied here and only
            // the first parseParam reads it.
            if (m_strStartPlayTips != null && !m_strStartPlayTips.isEmpty())
            {
                final String strStartPlayTips = m_strStartPlayTips;
                m_strStartPlayTips = "";
                new Handler().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        iMeetingApp.getInstance().showAppTips(strStartPlayTips);
                    }
                });
            }
        }
    });

    // Maps the error to a message, shows the error panel and stops the player. Returning true
    // marks the error as handled, so MediaPlayer does not also call the completion listener.
    m_MediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
    {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra)
        {
            boolean bShowerror = false;
            String strNetError = "哦，网络似乎开小差了～";
            String strError = "播放失败，可能文件不存在或网络问题！";

            if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED)
            {
                VPLog.logI("MediaPlayer OnErrorListener() 网络服务错误");
                strError = strNetError;
                bShowerror = true;
            }
            else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN)
            {
                if (extra == MediaPlayer.MEDIA_ERROR_IO)
                {
                    VPLog.logI("MediaPlayer OnErrorListener() 网络文件错误");
                }
                else if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT)
                {
                    VPLog.logI("MediaPlayer OnErrorListener() 网络超时");
                    strError = strNetError;
                }
                else
                {
                    VPLog.logI("MediaPlayer OnErrorListener() 播放失败");
                }
                bShowerror = true;
            }
            else if (what == -10102)
            {
                // Error code -10102 with a usable MP4 URL switches m_strFileUrl to MP4 and sets
                // m_bM3U8Failed. The next parseParam, for example from the retry button, then
                // keeps the MP4 URL.
                if (isValidateMediaUrl(m_strUrlMp4))
                {
                    m_strFileUrl = m_strUrlMp4;
                    m_bM3U8Failed = true;
                    VPLog.logI("MediaPlayer OnErrorListener() what == -10102 change to MP4");
                }
                else
                {
                    VPLog.logI("MediaPlayer OnErrorListener() what == -10102");
                    strError = "播放失败，不支持当前文件的播放！";
                }
                bShowerror = true;
            }
            else
            {
                // Other codes are only logged, and the panel is left as it is.
                VPLog.logI("MediaPlayer OnErrorListener() 异常错误，不应该出现");
            }

            if (bShowerror)
            {
                // The panel is skipped only when playback had both started and completed. In every
                // other case the error ends playback.
                if (!m_bPlayStart || !m_bPlayCompletion)
                {
                    showHideBufferView(false);
                    showWhichOverView(ENUM_VIEWTYPE.EVT_PLAY_ERR);
                    updatePlayErrText(strError);
                    playerStop();
                }
            }

            return true;
        }
    });

    // Marks completion before playerStop, so any report sent from inside playerStop carries time=0
    // and stores 0 as the resume point. m_bPlayStart is false afterwards, so replay goes through
    // parseParam.
    m_MediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
    {
        @Override
        public void onCompletion(MediaPlayer player)
        {
            VPLog.logI("MediaPlayer onCompletion() OK");
            m_bPlayCompletion = true;
            playerStop();
            // Clearing m_lCurrTime keeps a later prepare from seeking back to the old end
            // position.
            m_PlayProBar.setCurTimeText(VPUtils.formatTime(0));
            m_PlayProBar.setProgress(0);
            m_lCurrTime = 0;
            showHideBufferView(false);
            showWhichOverView(ENUM_VIEWTYPE.EVT_PLAY_END);
        }
    });

    // Hides the buffer view that a seek-bar drag showed.
    m_MediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener()
    {
        @Override
        public void onSeekComplete(MediaPlayer mediaPlayer)
        {
            showHideBufferView(false);

        }
    });

    m_MediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener()
    {
        @Override
        public void onBufferingUpdate(MediaPlayer mediaPlayer, int i)
        {
        }
    });

}

/**
 * Hooks taps on the main view box and the SurfaceView's surface life cycle up to the player.
 */
private void initModuleView()
{
    m_MainViewBox = (MyFrameLayout)findViewById(R.id.mainview_box);
    // A single tap toggles the toolbar and a double tap toggles play and pause. Both return false,
    // leaving the events unconsumed.
    m_MainViewBox.setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener()
    {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e)
        {
            onButtonViewClicked();
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e)
        {
            onButtonViewDoubleClicked();
            return false;
        }
    });

    m_SurfaceView = (SurfaceView)m_MainViewBox.findViewById(R.id.surfaceView);

    SurfaceHolder holder = m_SurfaceView.getHolder();
    holder.addCallback(new SurfaceHolder.Callback()
    {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder)
        {
            VPLog.logI("MediaPlayer surfaceCreated() OK");
            if (m_MediaPlayer == null)
                return;

            // The surface is recreated whenever onResume makes the SurfaceView visible again, so
            // the display is attached on every creation.
            m_MediaPlayer.setDisplay(surfaceHolder);

            // When playback has started but is paused, seeking to the current position has the
            // player draw a frame on the new surface.
            if (m_bPlayStart && !m_MediaPlayer.isPlaying())
            {
                try
                {
                    m_MediaPlayer.seekTo(m_MediaPlayer.getCurrentPosition());
                }
                catch (IllegalStateException ex)
                {
                    VPLog.logE("m_MediaPlayer.seekTo() IllegalStateException");
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2)
        {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder)
        {
            if (m_MediaPlayer != null)
            {
                // Detaches the display before the surface goes away. onPause destroys the surface
                // by setting the SurfaceView to GONE.
                m_MediaPlayer.setDisplay(null);
            }
            VPLog.logI("MediaPlayer surfaceDestroyed() OK");
        }
    });

}

/**
 * Inflates the end, resume and error panel layout into playoverview_box, using the HD layout on
 * pads, and starts it hidden.
 */
private void initPlayOverView()
{
    LinearLayout playViewBox = (LinearLayout)findViewById(R.id.playoverview_box);
    LayoutInflater inflater = getLayoutInflater();

    if (VPUtils.isPadDevice())
        m_PlayOverView = inflater.inflate(R.layout.wrfplayer_overview_hd, playViewBox, false);
    else
        m_PlayOverView = inflater.inflate(R.layout.wrfplayer_overview, playViewBox, false);

    playViewBox.removeAllViews();
    playViewBox.addView(m_PlayOverView);
    if (VPUtils.isTVDevice())
    {
        View iPlayButton = m_PlayOverView.findViewById((R.id.btn_retry));
        iPlayButton.setBackgroundResource(R.drawable.btn_play_bg);
    }

    // Consumes every touch on the panel, so touches stop at the panel.
    m_PlayOverView.setOnTouchListener(new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            return true;
        }
    });

    setClickListen(R.id.btn_replay, m_PlayOverView);            // 重新播放按钮
    setClickListen(R.id.btn_backkehounet, m_PlayOverView);      // 展示返回按钮1
    setClickListen(R.id.btn_backkehounet2, m_PlayOverView);     // 展示返回按钮2
    setClickListen(R.id.btn_resumeplay, m_PlayOverView);        // 继续播放按钮
    setClickListen(R.id.btn_retry, m_PlayOverView);             // 重试按钮
    showHidePlayOverView(false, ENUM_VIEWTYPE.EVT_NULL);
}

/**
 * The loading animation starts once here and keeps running. showHideBufferView only toggles the
 * visibility of the box.
 */
private void initBufferView()
{
    m_BufferViewBox = (LinearLayout)findViewById(R.id.bufferview_box);
    LayoutInflater inflater = getLayoutInflater();
    View bufferView = inflater.inflate(R.layout.wrfplayer_bufferview, m_BufferViewBox, false);
    TextView bufferTipText = (TextView)bufferView.findViewById(R.id.wrfbuffertext);
    bufferTipText.setTextColor(Color.parseColor("#999999"));
    m_BufferViewBox.removeAllViews();
    m_BufferViewBox.addView(bufferView);
    ImageView bufferImg = (ImageView)bufferView.findViewById(R.id.buffertipimg);
    AnimationDrawable drawable = (AnimationDrawable)bufferImg.getBackground();
    drawable.start();
    showHideBufferView(false);
}

/**
 * 设置按钮点击
 *
 * @param btnid
 */
public void setClickListen(final int btnid, final View SupView)
{
    // Routes the play-over panel buttons. Replay and retry restart in place while the player is
    // still started; otherwise they call parseParam to resolve the URLs and prepare again. btnid
    // must name a Button inside SupView.
    Button oButton = (Button)SupView.findViewById(btnid);
    oButton.setOnClickListener(new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Allows one click per second across all panel buttons, so a quick double tap cannot
            // start two re-inits.
            if ((VPUtils.timeGetTime() - m_lastClickTickcount) < 1000)
                return;
            m_lastClickTickcount = VPUtils.timeGetTime();

            int id = v.getId();
            if (id == R.id.btn_backkehounet || id == R.id.btn_backkehounet2)
            {
                onExit();
            }
            else if (id == R.id.btn_replay)
            {
                if (m_bPlayStart && m_MediaPlayer != null)
                {
                    try
                    {
                        m_MediaPlayer.seekTo(0);
                    }
                    catch (IllegalStateException ex)
                    {
                        VPLog.logE("m_MediaPlayer.seekTo() IllegalStateException");
                    }
                    playerPlay();
                }
                else
                {
                    parseParam();
                }
            }
            else if (id == R.id.btn_resumeplay)
            {
                playerPlay();
            }
            else if (id == R.id.btn_retry)
            {
                if (m_bPlayStart)
                    playerPlay();
                else
                    parseParam();
            }
        }
    });
}

/**
 * Builds the top actionbar and the bottom control bar, and connects their touches and buttons to
 * the toolbar auto-hide and to the player controls.
 */
private void initToolBarLayout()
{
    String strTitle = m_strTitle;
    m_actionbar = new CustomActionbar(this, null, R.id.actionBarContainer, 3, strTitle);
    m_actionbar.setActionbar(3);
    m_actionbar.setBackGround("#c0000000");

    // 屏蔽actionbar区域的点击
    RelativeLayout actionbarLayout = (RelativeLayout)findViewById(R.id.actionBarContainer);
    // The actionbar consumes its touches, so they stop there.
    actionbarLayout.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    });

    m_actionbar.setBackCtrlListener(new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Back taps within 1000 ms of the last accepted one are ignored, so only one exit
            // dialog opens.
            if ((VPUtils.timeGetTime() - m_lastBackTickcount) < 1000)
                return;
            m_lastBackTickcount = VPUtils.timeGetTime();

            exitMeeting();
        }
    });

    m_PlayProBar = new VPMP4PlayerControlBar(this, R.id.playproContainer);
    m_PlayProBar.setActionbar();
    iMeetingApp.getInstance().adjustViewHeightOnPad(m_PlayProBar.getPlayCtrlBarView(), R.id.seekbarlayout, R.dimen.vp_seekbar_h_hd);
    m_PlayProBar.setProgress(0);

    // A press on the control bar shows the toolbar again and restarts its 10 s hide timer.
    m_PlayProBar.setOnListener(new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                showToolBar();
            }
            return true;
        }
    });

    m_PlayProBar.setOnSeekBarListener(new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    // 正在拖动进度，取消自动隐藏工具栏
                    m_actionBarHideHandler.removeCallbacks(m_actionBarHideRunnable);
                    break;

                case MotionEvent.ACTION_UP:
                    showToolBar();
                    break;
            }

            // Before playback starts this returns true, which consumes the touch, so the seek bar
            // cannot be dragged until playerPlay succeeds.
            return !m_bPlayStart;
        }
    });

    m_PlayProBar.setOnPlayListener(new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            playerPlay();
        }
    });

    m_PlayProBar.setOnPauseListener(new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            if (m_MediaPlayer == null)
                return;

            if (m_MediaPlayer.isPlaying())
            {
                playerPause(true);
            }
        }
    });

    m_PlayProBar.setOnSpeedListener(new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            setNextPlayerSpeed();
        }
    });

    m_PlayProBar.setOnSeekBarChangeListener(new VPMP4PlayerControlBar.MyOnSeekBarChangeListener(new VPMP4PlayerControlBar.MyOnSeekBarChangeListener.ShowSectionTime()
    {
        @Override
        public void doShowSectionTime(boolean show, int iPos, boolean fromUser)
        {
            if (m_MediaPlayer == null)
                return;

            if (fromUser && m_bPlayStart)
            {
                // iPos is in thousandths of the bar: with a 600000 ms duration, iPos 500 seeks to
                // 300000 ms. The long cast keeps iPos times duration from overflowing int for
                // videos longer than about 35 minutes.
                int iPosTime = (int)((long)iPos * m_MediaPlayer.getDuration() / 1000);
                // The buffer view stays up until onSeekComplete hides it.
                showHideBufferView(true);
                try
                {
                    m_MediaPlayer.seekTo(iPosTime);
                }
                catch (IllegalStateException ex)
                {
                    VPLog.logE("m_MediaPlayer.seekTo() IllegalStateException");
                }
            }

            showSectionTimeByPosPercent(show, iPos);
        }
    }));

}

/**
 * Converts a per-mille position to ms and shows or hides the seek-time bubble. Before playback
 * starts it does nothing, including when the delayed hide calls it.
 */
private void showSectionTimeByPosPercent(boolean show, int iPosPercent)
{
    if (m_MediaPlayer == null)
        return;

    if (!m_bPlayStart)
        return;

    int iPosTime = (int)((long)iPosPercent * m_MediaPlayer.getDuration() / 1000);
    showSectionTimeByPosTime(show, iPosTime);
}

/**
 * 进度拖动时，展示当前时间轴
 *
 * @param lPosTime  当前进度对应的时间长度
 */
private void showSectionTimeByPosTime(final boolean show, long lPosTime)
{
    // Shows the seek-time bubble with lPosTime, given in ms, and schedules it to hide 1500 ms
    // after the latest update. Hiding fades it out over 200 ms and does nothing if the bubble is
    // not visible.
    final RelativeLayout layout = (RelativeLayout)findViewById(R.id.sectionseektime);

    if (show)
    {
        // set sectionTime text first
        String strText = getSectionTime((int)(lPosTime / 1000));

        TextView textView = (TextView)layout.findViewById(R.id.sectionseektimetext);
        textView.setText(strText);

        layout.setVisibility(View.VISIBLE);

        // Removing the pending hide first keeps the bubble up during continuous dragging.
        m_sectionItemClickHandler.removeCallbacks(m_sectionItemClickRunnable);
        m_sectionItemClickHandler.postDelayed(m_sectionItemClickRunnable, 1500);
    }
    else
    {
        if (layout.getVisibility() != View.VISIBLE)
            return;

        AlphaAnimation showAlpha = new AlphaAnimation(1, 0);
        showAlpha.setDuration(200);
        showAlpha.setFillAfter(false);

        showAlpha.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // GONE is set only after the fade ends, so the bubble stays visible until then. It
                // is posted so it runs outside the animation callback.
                new Handler().post(new Runnable() {
                    public void run() {
                        layout.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        });
        layout.startAnimation(showAlpha);
    }
}

/**
 * 返回一个时间格式的字符串 00:00:00
 *
 * @param time 秒
 */
public String getSectionTime(int time)
{
    // Formats seconds as mm:ss, or as hh:mm:ss from one hour on: 125 gives "02:05" and 3725 gives
    // "01:02:05". Zero and negative input give "00:00".
    String strText = "00:00";
    if(time > 0)
    {
        //计算时分秒
        int min=(time%3600)/60; //分
        int hour=time/3600;     //时
        int second=time%60;     //分钟的秒
        if(hour>0)
            strText = String.format("%02d:%02d:%02d",hour,min,second);
        else
            strText = String.format("%02d:%02d",min,second);
    }

    return strText;
}

/**
 * Toggles the toolbar on a confirmed single tap, using m_bShowButtonView as the current state.
 */
public void onButtonViewClicked()
{
    if (m_bShowButtonView)
    {
        hideToolBar();
    }
    else
    {
        showToolBar();
    }
}

/**
 * Toggles play and pause on a double tap, then blocks further double taps for 400 ms. Before
 * playback starts, only the block is applied.
 */
public void onButtonViewDoubleClicked()
{
    if (m_MediaPlayer == null)
        return;

    if (!m_bCanDoubleClickScreen)
        return;

    if (m_bPlayStart)
    {
        if (m_MediaPlayer.isPlaying())
            playerPause(true);
        else
            playerPlay();
    }

    m_bCanDoubleClickScreen = false;
    new Handler().postDelayed(new Runnable()
    {
        @Override
        public void run()
        {
            m_bCanDoubleClickScreen = true;
        }
    }, 400);
}

/**
 * Shows the toolbar unless a play-over panel is up. It fades the toolbar in only if it was hidden,
 * and restarts the 10000 ms auto-hide on every call.
 */
public void showToolBar()
{
    if (m_PlayOverView.getVisibility() == View.VISIBLE)
        return;

    m_bShowButtonView = true;
    Animation alphaAnimation = getAlphaAnimation(0f, 1f, 500);
    RelativeLayout toolBarLayout = (RelativeLayout)findViewById(R.id.toolBarLayout);

    if (toolBarLayout.getVisibility() != View.VISIBLE)
        toolBarLayout.startAnimation(alphaAnimation);
    toolBarLayout.setVisibility(View.VISIBLE);

    // 取消自动隐藏顶栏的Runnable
    m_actionBarHideHandler.removeCallbacks(m_actionBarHideRunnable);
    // 开启自动隐藏顶栏的Runnable
    m_actionBarHideHandler.postDelayed(m_actionBarHideRunnable, 10000);
}

/**
 * Hides the toolbar at once and cancels any pending auto-hide. The fade-out runs only if the
 * toolbar was not already GONE.
 */
private void hideToolBar()
{
    m_bShowButtonView = false;
    RelativeLayout toolBarLayout = (RelativeLayout)findViewById(R.id.toolBarLayout);
    Animation alphaAnimation = getAlphaAnimation(1f, 0f, 500);

    if (toolBarLayout.getVisibility() != View.GONE)
    {
        toolBarLayout.setVisibility(View.GONE);
        toolBarLayout.startAnimation(alphaAnimation);
    }

    // 取消自动隐藏顶栏的Runnable
    m_actionBarHideHandler.removeCallbacks(m_actionBarHideRunnable);
}

/**
 * 透明度变化
 *
 * @param fromAlpha ：变化的起始透明度
 * @param toAlpha   ：变化的结束透明度
 * @param duration  ：变化耗时(毫秒)
 */
public Animation getAlphaAnimation(float fromAlpha, float toAlpha, int duration)
{
    // Builds a decelerating alpha animation lasting duration ms, used for the toolbar fades.
    AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
    alphaAnimation.setInterpolator(new DecelerateInterpolator());
    alphaAnimation.setDuration(duration);
    return alphaAnimation;
}

/**
 * Showing the panel also hides the toolbar, except for the resume panel on TV, where the toolbar
 * stays as it was.
 */
private void showHidePlayOverView(boolean bShow, ENUM_VIEWTYPE eType)
{
    if (bShow)
    {
        if (m_PlayOverView.getVisibility() != View.VISIBLE)
            m_PlayOverView.setVisibility(View.VISIBLE);

        if (VPUtils.isTVDevice() && eType == ENUM_VIEWTYPE.EVT_PLAY_RESUME)
        {
            return;
        }

        hideToolBar();
    }
    else
    {
        if (m_PlayOverView.getVisibility() != View.GONE)
            m_PlayOverView.setVisibility(View.GONE);
    }
}

/**
 * 展示哪个类型的OverView面板
 *
 * @param eType
 */
private void showWhichOverView(ENUM_VIEWTYPE eType)
{
    // Shows the overlay and exactly one of its three sub-panels. End, preview end and validation
    // failure share the end panel, while resume and error each have their own. Any other type
    // shows the overlay and leaves the sub-panels unchanged.
    showHidePlayOverView(true, eType);

    RelativeLayout endView = (RelativeLayout)(m_PlayOverView.findViewById(R.id.palyendview));
    RelativeLayout resumeView = (RelativeLayout)(m_PlayOverView.findViewById(R.id.playresumeview));
    RelativeLayout errView = (RelativeLayout)(m_PlayOverView.findViewById(R.id.playneterrview));

    if (eType == ENUM_VIEWTYPE.EVT_PLAY_END || eType == ENUM_VIEWTYPE.EVT_PREVIEW_END || eType == ENUM_VIEWTYPE.EVT_VALIDATION_FAILED)
    {
        VPLog.logI("ENUM_VIEWTYPE.EVT_PLAY_END || EVT_PREVIEW_END || EVT_VALIDATION_FAILED");
        if (endView.getVisibility() != View.VISIBLE)
            endView.setVisibility(View.VISIBLE);
        if (resumeView.getVisibility() == View.VISIBLE)
            resumeView.setVisibility(View.GONE);
        if (errView.getVisibility() == View.VISIBLE)
            errView.setVisibility(View.GONE);
    }
    else if (eType == ENUM_VIEWTYPE.EVT_PLAY_RESUME)
    {
        VPLog.logI("ENUM_VIEWTYPE.EVT_PLAY_RESUME");
        if (resumeView.getVisibility() != View.VISIBLE)
            resumeView.setVisibility(View.VISIBLE);

        if (endView.getVisibility() == View.VISIBLE)
            endView.setVisibility(View.GONE);
        if (errView.getVisibility() == View.VISIBLE)
            errView.setVisibility(View.GONE);
    }
    else if (eType == ENUM_VIEWTYPE.EVT_PLAY_ERR)
    {
        VPLog.logI("ENUM_VIEWTYPE.EVT_PLAY_ERR");
        if (errView.getVisibility() != View.VISIBLE)
            errView.setVisibility(View.VISIBLE);

        if (resumeView.getVisibility() == View.VISIBLE)
            resumeView.setVisibility(View.GONE);
       if (endView.getVisibility() == View.VISIBLE)
            endView.setVisibility(View.GONE);
    }

}

private void updatePlayOverText(String strText)
{
    TextView uploadPercentText = (TextView)m_PlayOverView.findViewById(R.id.tiptext);
    uploadPercentText.setText(strText);
}

/**
 * Sets the error text shown on the panel after playerInit fails or onError fires.
 */
private void updatePlayErrText(String strText)
{
    TextView uploadPercentText = (TextView)m_PlayOverView.findViewById(R.id.tiptext2);
    uploadPercentText.setText(strText);
}

/**
 * playerInit and seek-bar drags show the loading box. Prepare, seek completion, errors and
 * completion hide it.
 */
private void showHideBufferView(boolean bShow)
{
    if (bShow)
    {
        if (m_BufferViewBox.getVisibility() != View.VISIBLE)
            m_BufferViewBox.setVisibility(View.VISIBLE);
    }
    else
    {
        if (m_BufferViewBox.getVisibility() != View.GONE)
            m_BufferViewBox.setVisibility(View.GONE);
    }

}

/**
 * 每次播放一段结束后 或 报告前 调用
 */
private void setPlayTotalTime()
{
    // Closes the open playing span, if any, and adds it to m_totalTime scaled by speed: 10000 ms
    // of wall time at speed 150 adds 15000 ms. A zero m_startTimestamp means no span is open, so
    // repeated calls add nothing.
    if(m_startTimestamp > 0)
    {
        int iCurrentTime = VPUtils.getTickCount();
        int iTimePass = iCurrentTime - m_startTimestamp;

        // 如果当前播放加速了，那么上报时间应该为播放时长
        if (m_nPlayerSpeed > 0)
            iTimePass = iTimePass * m_nPlayerSpeed / 100;

        m_totalTime += iTimePass;
        m_startTimestamp = 0;
    }
}

/**
 * Appends the played seconds, the session play ID, a fresh report ID, the MAC address and the
 * current position in seconds to the report template. It also stores that position as the local
 * resume point for these URLs. It reads m_MediaPlayer, so the player must not be null.
 */
private String getReportUrl(int totalSeconds)
{
    String strTotalSeconds = Integer.toString(totalSeconds);

    String strFinalReportURL = m_strPlayingReportURL + "&played=" + strTotalSeconds;
    // 同一次播放中，vpplayid不变
    strFinalReportURL += "&vpplayid=" + m_strVPPlayID;
    //用一个uuid标识每次报告
    strFinalReportURL += "&vpreportid=" + VPUtils.generateGUID();
    // 报告时加入mac地址
    String sMac = VPUtils.getLocalMacAddress(iMeetingApp.getInstance().getMainActivity());
    strFinalReportURL += "&mac=" + sMac;

    // 表示当前播放时间点
    int iCurrTime = m_MediaPlayer.getCurrentPosition();
    // A position at or past the end, or any position after completion, is reported and stored as
    // 0.
    if ((iCurrTime >= m_nDuration && m_nDuration > 0) || m_bPlayCompletion)
        iCurrTime = 0;
    // Milliseconds become whole seconds by truncation, so 59999 gives 59.
    iCurrTime /= 1000;  // 毫秒 转 秒
    strFinalReportURL += "&time=" + iCurrTime;
    // The key is the intent's MP4 URL concatenated with its M3U8 URL, the same form parseParam
    // passes to calcSeekTime.
    iMeetingApp.getInstance().setLocalSeekTime(getIntent().getStringExtra("URLMP4") + getIntent().getStringExtra("URLM3U8"), iCurrTime);

    return strFinalReportURL;
}

/**
 * Sends the played time since the last report on a new thread. It returns early with no player,
 * with a report URL shorter than 5 characters, or within 2000 ms of the last report.
 */
private void reportPlayTotalTime()
{
    if (m_MediaPlayer == null)
        return;

    if (m_strPlayingReportURL == null || m_strPlayingReportURL.length() < 5)
        return;

    if((VPUtils.getTickCount() - m_lastReportTimestamp) < 2000)
        return;

    m_lastReportTimestamp = VPUtils.getTickCount();
    setPlayTotalTime();

    // setPlayTotalTime has just closed the old span, so a player that is still playing opens a new
    // one now.
    if(m_MediaPlayer.isPlaying())
        m_startTimestamp = VPUtils.getTickCount();

    // Whole seconds are sent and the rest is carried: 12345 ms sends 12 and keeps 345.
    int totalSeconds = m_totalTime/1000;
    m_totalTime -= totalSeconds*1000;

    // Less than one second of played time is not sent; it stays in m_totalTime for the next
    // report.
    if(totalSeconds > 0)
    {
        final String strFinalReportURL = getReportUrl(totalSeconds);
        Thread thread = new Thread()
        {
            public void run()
            {
                VPUtils.downloadURL(strFinalReportURL, "", "");
            }
        };
        VPLog.logI(strFinalReportURL);
        thread.start();
        try
        {
            // Off the main thread, blocks the calling thread for up to 3 s waiting for the report
            // request. After that the request thread carries on by itself.
            if (Looper.myLooper() != Looper.getMainLooper())
                thread.join(3000);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }
}

/**
 * Accepts a URL whose text after the last dot is mp4 or m3u8, in any case, and rejects m3u8 below
 * Android 4.4. Any failure except null input also sets m_strErrorText. The extension is the
 * literal tail of the string, so "a.mp4?x=1" is rejected.
 */
private boolean isValidateMediaUrl(String strUrl)
{
    if (strUrl == null)
    {
        return false;
    }

    int iIndex = strUrl.lastIndexOf(".");
    // No dot at all, or a dot only at index 0, counts as an empty link.
    if (iIndex <= 0)
    {
        m_strErrorText = "视频链接为空";
        VPLog.logE("isValidateMediaUrl() error=%s strUrl=%s", m_strErrorText, strUrl);
        return false;
    }

    String strSubString = strUrl.substring(iIndex + 1, strUrl.length());
    if (!"m3u8".equalsIgnoreCase(strSubString) && !"mp4".equalsIgnoreCase(strSubString))
    {
        m_strErrorText = "不支持此视频格式";
        VPLog.logE("isValidateMediaUrl() error=%s strUrl=%s", m_strErrorText, strUrl);
        return false;
    }


    // Below Android 4.4, m3u8 is refused without a log entry.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && "m3u8".equalsIgnoreCase(strSubString))
    {
        m_strErrorText = "不支持此视频格式";
        return false;
    }


    return true;
}

/**
 * Stops and resets the player and picks a valid source, falling back to the MP4 URL if
 * m_strFileUrl fails the check. It then starts an asynchronous prepare that continues in
 * onPrepared. On false, m_strErrorText holds the reason that m_playerInitRunnable shows.
 */
private boolean playerInit()
{
    showHidePlayOverView(false, ENUM_VIEWTYPE.EVT_NULL);
    // playerStop ends with reset, which returns the player to the idle state that setDataSource
    // requires.
    playerStop();

    if (m_MediaPlayer == null)
    {
        m_strErrorText = "播放器创建失败";
        return false;
    }

    boolean bHasValidateMediaUrl = isValidateMediaUrl(m_strFileUrl);

    if (!bHasValidateMediaUrl)
    {
        // An MP4 URL under 5 characters is not tried. m_strErrorText then keeps the message from
        // the failed check above.
        if (m_strUrlMp4 == null || m_strUrlMp4.length() < 5)
        {
            return false;
        }

        m_strFileUrl = m_strUrlMp4;
        bHasValidateMediaUrl = isValidateMediaUrl(m_strFileUrl);
        if (!bHasValidateMediaUrl)
        {
            return false;
        }
    }

    try
    {
        m_MediaPlayer.setDataSource(m_strFileUrl);
    }
    catch (Exception e)
    {
        m_strErrorText = "播放失败";
        VPLog.logE("playerInit() m_MediaPlayer.setDataSource() Exception");
        return false;
    }

    try
    {
        m_MediaPlayer.prepareAsync();
    }
    catch (IllegalStateException e)
    {
        m_strErrorText = "播放失败";
        VPLog.logE("playerInit() m_MediaPlayer.prepareAsync() IllegalStateException");
        return false;
    }

    showHideBufferView(true);
    m_PlayProBar.setProgress(0);

    return bHasValidateMediaUrl;
}

/**
 * Starts or resumes playback and returns true once the player is playing. False means there is no
 * player or start was refused in the current state. The first successful call after a stop also
 * starts the one-second progress timer.
 */
public boolean playerPlay()
{
    showHidePlayOverView(false, ENUM_VIEWTYPE.EVT_NULL);
    if (m_MediaPlayer == null)
        return false;

    if (m_MediaPlayer.isPlaying())
    {
        m_PlayProBar.showPauseBtn();
        return true;
    }

    try
    {
        m_MediaPlayer.start();
    }
    catch (IllegalStateException ex)
    {
        VPLog.logE("playerPlay() m_MediaPlayer.start() IllegalStateException");
        return false;
    }

    m_PlayProBar.showPauseBtn();
    if (m_playerTimer == null)
    {
        m_playerTimer = new Timer();

        // The Handler is created here on the main thread, so the Timer's thread only sends
        // messages and all view updates run on the main thread.
        final Handler timerHandler = new Handler()
        {
            public void handleMessage(Message msg)
            {
                if (msg.what == 11)
                {
                    if (!m_bPlayStart || m_MediaPlayer == null)
                        return;
                    int iCurrTime = m_MediaPlayer.getCurrentPosition();
                    m_lCurrTime = iCurrTime;
                    m_nTimerCounter++;
                    int iTotalTime = m_MediaPlayer.getDuration();
                    // Clamps the position to the duration, then shows it in thousandths: 30000 of
                    // 120000 ms gives 250. Values above 995 snap to 1000 so the bar reaches its
                    // end.
                    if (iCurrTime > iTotalTime)
                        iCurrTime = m_MediaPlayer.getDuration();
                    m_PlayProBar.setCurTimeText(VPUtils.formatTime(iCurrTime));
                    int iValue = (iTotalTime > 0) ? (int)((long)iCurrTime * 1000 / iTotalTime) : 0;
                    if (iValue > 995)
                        iValue = 1000;
                    m_PlayProBar.setProgress(iValue);

                    // Every 300th tick, about every five minutes while the timer runs, sends a
                    // played-time report.
                    if ((m_nTimerCounter % 300) == 0)
                    {
                        reportPlayTotalTime();
                    }
                }
            }
        };

        TimerTask timerTask = new TimerTask()
        {
            @Override
            public void run()
            {
                Message msg = new Message();
                msg.what = 11;
                timerHandler.sendMessage(msg);
            }
        };
        // Fires at once and then every 1000 ms on the Timer's own thread.
        m_playerTimer.schedule(timerTask, 0, 1000);

    }

    // m_bPlayStart enables seeking. setPlayTotalTime closes any open span before the new one
    // starts.
    m_bAutoPause = false;
    m_bPlayStart = true;
    m_bPlayCompletion = false;
    m_PlayProBar.setCanSeek(m_bPlayStart);

    setPlayTotalTime();
    m_startTimestamp = VPUtils.getTickCount();
    return true;
}

/**
 * Pauses, reports the played time and shows the play button. With bNeedShowResumeView, the resume
 * panel is posted to appear 200 ms later.
 */
private void playerPause(boolean bNeedShowResumeView)
{
    if (bNeedShowResumeView)
    {
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                showWhichOverView(ENUM_VIEWTYPE.EVT_PLAY_RESUME);
            }
        }, 200);
    }

    if (m_MediaPlayer == null)
        return;

    if(m_bPlayStart)
    {
        try
        {
            m_MediaPlayer.pause();
        }
        catch (IllegalStateException ex)
        {
            VPLog.logE("playerPause() m_MediaPlayer.pause() IllegalStateException");
        }
        // The report closes the current span. The player is now paused, so the report does not
        // open a new span.
        reportPlayTotalTime();
    }

    m_PlayProBar.showPlayBtn();
    setPlayTotalTime();
}

/**
 * Stops and resets the player, sends a report if playback had started, cancels the progress timer
 * and clears the started and completion flags. Calling it when nothing is playing still resets the
 * player and the bar.
 */
private void playerStop()
{
    showSectionTimeByPosTime(false, 0);

    if (m_MediaPlayer == null)
        return;
    if (m_bPlayStart)
    {
        try
        {
            m_MediaPlayer.stop();
        }
        catch (IllegalStateException ex)
        {
            VPLog.logE("playerStop() m_MediaPlayer.stop() IllegalStateException");
        }
        reportPlayTotalTime();
    }
    // reset runs even when playback never started, leaving the player idle for the next
    // setDataSource.
    m_MediaPlayer.reset();
    m_PlayProBar.setCurTimeText(VPUtils.formatTime(0));
    m_PlayProBar.setProgress(0);
    m_PlayProBar.showPlayBtn();
    if (m_playerTimer != null)
    {
        // Cancelling and nulling the timer lets the next playerPlay create a fresh one.
        m_playerTimer.cancel();
        m_playerTimer = null;
    }

    m_bPlayStart = false;
    m_bPlayCompletion = false;
    m_PlayProBar.setCanSeek(m_bPlayStart);
    setPlayTotalTime();
}

/**
 * Asks for confirmation. Only the positive button exits, through onExit.
 */
public void exitMeeting()
{
    new AlertDialog.Builder(this).setTitle("退出")
            .setMessage("是否退出播放？").setPositiveButton("确定", new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            onExit();
        }
    }).setNegativeButton("取消", new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            dialog.cancel();
        }
    }).show();
}

/**
 * Stops and releases the player before finishing. onDestroy then finds it null and skips its own
 * release.
 */
@Override
public void onExit()
{
    playerStop();

    if (m_MediaPlayer != null)
    {
        m_MediaPlayer.release();
        m_MediaPlayer = null;
    }

    finish();
}

/**
 * Saves the position and pauses with the resume panel shown. It then hides the SurfaceView, which
 * destroys its surface, and releases the wake lock while in the background.
 */
@SuppressLint("Wakelock")
@SuppressWarnings("deprecation")
@Override
protected void onPause()
{
    super.onPause();
    VPLog.logI(" Start");

    if(m_MediaPlayer != null && m_bPlayStart)
    {
        m_lCurrTime = m_MediaPlayer.getCurrentPosition();
        if (m_MediaPlayer.isPlaying())
        {
            m_bAutoPause = true;
            playerPause(true);
        }
    }
    m_SurfaceView.setVisibility(View.GONE);

    if(m_bWklk)
    {
        m_wklk.release();
        m_bWklk = false;
    }
}

/**
 * Shows the SurfaceView again so its surface is recreated, and locks the orientation to sensor
 * landscape. It then schedules a forced relayout and takes the wake lock back.
 */
@Override
protected void onResume()
{
    VPLog.logI("onResume");

    super.onResume();

    m_SurfaceView.setVisibility(View.VISIBLE);

    if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

    if (m_SurfaceView.getHolder() == null)
    {
        VPLog.logI("onResume() m_SurfaceView.getHolder() == null");
    }

    // 延迟到下一次消息处理时再重新计算布局
    new Handler().post(new Runnable()
    {
        @Override
        public void run()
        {
            recalcLayout(true);
        }
    });
    if(!m_bWklk)
    {
        m_wklk.acquire();
        m_bWklk = true;
    }
}

@Override
protected void onDestroy()
{
    VPLog.logI("Start");

    super.onDestroy();

    if(m_wklk != null)
    {
        if(m_bWklk)
        {
            m_wklk.release();
            m_bWklk = false;
        }
        m_wklk = null;
    }

    if (m_MediaPlayer != null)
    {
        playerStop();
        m_MediaPlayer.release();
        m_MediaPlayer = null;
    }

    iMeetingApp.getInstance().setIsInMeeting(false);
    // The reference is cleared only while it still points here, so an activity that registered
    // itself later keeps its reference.
    if(iMeetingApp.getInstance().m_pMainActivity == this)
        iMeetingApp.getInstance().m_pMainActivity = null;

    VPLog.logI("Done");
}

/**
 * Offers every key to onKeyDownVP first. Keys it consumes never reach the normal dispatch.
 */
@Override
public boolean dispatchKeyEvent(KeyEvent event)
{
    int id = event.getKeyCode();
    if (onKeyDownVP(id, event))
        return true;

    return super.dispatchKeyEvent(event);
}

/**
 * Handles D-pad keys on TV devices only. While the overlay shows any panel other than resume, keys
 * fall through to normal handling. Otherwise all five D-pad keys are consumed on both down and up,
 * and act only on down.
 */
public boolean onKeyDownVP(int keyCode, KeyEvent event)
{
    if (!VPUtils.isTVDevice())
        return false;

    if (m_PlayOverView.getVisibility() == View.VISIBLE)
    {
        RelativeLayout resumeView = (RelativeLayout) (m_PlayOverView.findViewById(R.id.playresumeview));
        if (resumeView.getVisibility() != View.VISIBLE)
            return false;
    }

    switch (keyCode)
    {
        case KeyEvent.KEYCODE_DPAD_UP:
            if (event.getAction() == KeyEvent.ACTION_DOWN)
                onKeyUpDown();
            return true;

        case KeyEvent.KEYCODE_DPAD_DOWN:
            if(event.getAction() == KeyEvent.ACTION_DOWN)
                onKeyDownDown();
            return true;

        case KeyEvent.KEYCODE_DPAD_LEFT:
            if(event.getAction() == KeyEvent.ACTION_DOWN)
                onKeyLeftDown();
            return true;

        case KeyEvent.KEYCODE_DPAD_RIGHT:
            if(event.getAction() == KeyEvent.ACTION_DOWN)
                onKeyRightDown();
            return true;

        case KeyEvent.KEYCODE_DPAD_CENTER:
            if(event.getAction() == KeyEvent.ACTION_DOWN)
                onKeyCenterDown();
            return true;
    }

    return false;
}


/**
 * Center shows the toolbar and toggles play and pause.
 */
private void onKeyCenterDown()
{
    VPLog.logI("");
    if (m_MediaPlayer == null)
        return;
    showToolBar();
    if (m_MediaPlayer.isPlaying())
        playerPause(true);
    else
        playerPlay();
}

/**
 * Left and right seek 10 s back or forward from the current position through seekFromCurrent.
 */
private void onKeyLeftDown()
{
    VPLog.logI("");
    seekFromCurrent(-10);
}

private void onKeyRightDown()
{
    VPLog.logI("");
    seekFromCurrent(10);
}

/**
 * Up and down are consumed by onKeyDownVP but only logged.
 */
private void onKeyUpDown()
{
    VPLog.logI("");
}

private void onKeyDownDown()
{
    VPLog.logI("");
}

/**
 * Seeks iSec seconds from the current position, resuming playback first if it was paused. The
 * target is capped at 2000 ms before the end and then at 0. At 95000 of 100000 ms, +10 gives
 * 105000, which is capped to 98000; at 5000 ms, -10 gives 0. Nothing happens before start or after
 * completion.
 */
private void seekFromCurrent(int iSec)
{
    if (m_MediaPlayer == null)
        return;

    if (!m_bPlayStart || m_bPlayCompletion)
        return;

    if (!m_MediaPlayer.isPlaying())
        playerPlay();

    showToolBar();
    long lNewTime = m_MediaPlayer.getCurrentPosition() + iSec*1000;
    if (lNewTime > m_MediaPlayer.getDuration() - 2000)
        lNewTime = m_MediaPlayer.getDuration() - 2000;
    if (lNewTime <= 0L)
        lNewTime = 0L;
    try
    {
        m_MediaPlayer.seekTo((int) lNewTime);
    }
    catch (IllegalStateException ex)
    {
        VPLog.logE("m_MediaPlayer.seekTo() IllegalStateException");
    }
    showSectionTimeByPosTime(true, lNewTime);
}

/**
 * Back opens the exit confirmation. False is returned for every key.
 */
@Override
public boolean onKeyDown(int keyCode, KeyEvent event)
{
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
        exitMeeting();
    }
    return false;
}

/**
 * Configuration changes delivered here force a relayout for the new orientation or size.
 */
@Override
public void onConfigurationChanged(Configuration newConfig)
{
    super.onConfigurationChanged(newConfig);
    recalcLayout(true);
}

/**
 * Re-applies bar visibility and notch padding for the current orientation, then refits the video.
 * Pads return at once. On other devices a forced call always relays out. An unforced call from the
 * global layout listener relays out only when the display size differs from the last size seen.
 */
public void recalcLayout(boolean bForce)
{
    if (VPUtils.isPadDevice())
        return;

    if (bForce)
    {
        m_bNeedRecalcLayout = true;
    }
    else if (!m_bNeedRecalcLayout)
    {
        // 再判断是否需要强制更新
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int iScreenWidth = displayMetrics.widthPixels;
        int iScreenHeight = displayMetrics.heightPixels;

        if (m_screenWidthAfterLastLayout != iScreenWidth || m_screenHeightAfterLastLayout != iScreenHeight)
        {
            m_screenWidthAfterLastLayout = iScreenWidth;
            m_screenHeightAfterLastLayout = iScreenHeight;
            m_bNeedRecalcLayout = true;
        }
    }

    if (!m_bNeedRecalcLayout)
        return;
    m_bNeedRecalcLayout = false;

    int iOrientation = getResources().getConfiguration().orientation;
    // Portrait shows the system bars with no side padding. Landscape hides them and pads both bars
    // on notched screens.
    if(iOrientation == Configuration.ORIENTATION_PORTRAIT)
    {
        VPUtils.showHideAllBars(this, true);
        if (m_actionbar != null)
            m_actionbar.setPaddingLeftRight(0);     // 全屏幕的
        
        if (m_PlayProBar != null)
            m_PlayProBar.setPaddingLeftRight(0);
    }
    else if(iOrientation == Configuration.ORIENTATION_LANDSCAPE)
    {
        VPUtils.showHideAllBars(this, false);   //隐藏所有
        boolean isNotchScreen = VPUtils.isNotchScreenNow(this);

        if (m_actionbar != null)
            m_actionbar.setPaddingLeftRight((int)(isNotchScreen ? VPUtils.dip2px(VPUtils.NOTCH_SIZE) : 0));
        
        if (m_PlayProBar != null)
            m_PlayProBar.setPaddingLeftRight((int)(isNotchScreen ? VPUtils.dip2px(VPUtils.NOTCH_SIZE) : 0));
    }

    adjustMediaPlayerSize();
}

////////////////////////////////////////////////////////////////以下代码为IMainActivity规定的接口////////////////////////////////
@Override
public void onTimer(int nTimerID)
{

}
/**
 * Most IMainActivity methods from here on have empty bodies or return null, false or 0;
 * getActivity and isFullScreenMode are the exceptions.
 */
@Override
public void alertWarning(String sMsg)
{

}
@Override
public void kickout(int nReason)
{

}
@Override
public void recalcLayoutPost()
{

}
@Override
public void recalcLayoutPost(boolean isDelaied)
{

}
@Override
public void showNotify(int nNotifyType, Object oData)
{

}
@Override
public void setVideoMode(boolean bVideoMode)
{

}
@Override
public boolean isDesktopShareViewShow()
{
    return false;
}
@Override
public void checkToolViews()
{

}
@Override
public void showAppTips(String tips)
{

}
@Override
public void onImageViewOpen(String url_src, ArrayList<String> oEximgList)
{

}
@Override
public int getCurrentShowControllerType()
{
    return 0;
}
@Override
public IMainActivity.VideoDocShowType getCurrentVideoDocShowType()
{
    return null;
}

@Override
public void setVideoDocShowMode(VideoDocShowType eMode)
{

}
@Override
public void onQExamButtonClicked()
{

}

@Override
public void finishVoteEdit(int nResultVoteID, String ResultVoteName)
{

}

@Override
public void showVoteEditPage(int nVoteID, String sVoteName)
{

}

@Override
public void showQExamController()
{

}

@Override
public void closeQExamController()
{
}

@Override
public int getLastTestTickcount()
{
    return 0;
}

@Override
public int getLastVoteTickcount()
{
    return 0;
}

@Override
public int getLastQExamTickcount()
{
    return 0;
}

@Override
public DownToolViewController getDownToolViewController()
{
    return null;
}

@Override
public void onSAttendeeButtonClicked()
{

}

@Override
public void closeShowController(int type)
{

}

@Override
public void switchShowController(int type)
{

}

@Override
public void onVoteButtonClicked()
{

}

@Override
public void onCTestButtonClicked()
{

}

/**
 * All view-controller getters here return null, so callers holding IMainActivity must null-check
 * the result.
 */
@Override
public WrfVideoViewController getWrfVideoViewController()
{
    return null;
}

@Override
public VideoViewController getVideoViewController()
{
    return null;
}

@Override
public TanmuViewController getTanmuViewController()
{
    return null;
}

@Override
public Handler getLoginResultHandler()
{
    return null;
}


@Override
public void showOpenDocFileActivity()
{

}

@Override
public boolean isUIInVideoMode()
{
    return false;
}

@Override
public MTabViewController getMTabViewController()
{
    return null;
}

@Override
public MTabTeacherViewController getMTabTeacherViewController()
{
    return null;
}

@Override
public ChatViewController getChatViewController()
{
    return null;
}

/**
 * Returns this activity, for callers that only hold the IMainActivity.
 */
@Override
public Activity getActivity()
{
    return this;
}

@Override
public DSViewController getDSViewController()
{
    return null;
}

@Override
public void hideSoftInput()
{

}

@Override
public void startMarkCustom()
{

}

@Override
public void endMarkCustom()
{

}

@Override
public void onRemoteVideoSizeChanged()
{

}

@Override
public void onLocalVideoSizeChanged()
{

}

@Override
public void onDesktopShareCheckPaused()
{

}

@Override
public void onDesktopShareStartStop(boolean bIsEnd)
{

}

/**
 * Reports full-screen mode as on for this player.
 */
@Override
public boolean isFullScreenMode()
{
    return true;
}

@Override
public QUnderstandTeacherViewController getUnderstandTeacherViewController()
{
    return null;
}

@Override
public void setNeedClearData(String key, Object value)
{

}

@Override
public Object getNeedClearDataVal(String key)
{
    return null;
}

@Override
public View getChatViewPager()
{
    return null;
}

@Override
public DocViewController getDocViewController()
{
    return null;
}

@Override
public DocQuickViewController getDocQuickViewController()
{
    return null;
}

@Override
public CustomViewPager getChatCustomViewPager()
{
    return null;
}

@Override
public View getUserListViewPager()
{
    return null;
}

@Override
public View getAskViewPager()
{
    return null;
}

@Override
public View getHandsUpViewPager()
{
    return null;
}

@Override
public View getClassTestViewPager()
{
    return null;
}

@Override
public View getVideoModeViewPager()
{
    return null;
}

@Override
public View getDocQuickViewPager()
{
    return null;
}

@Override
public void closeShowOpenDocMenuController(View toolbarview)
{

}

@Override
public void resetVideoViewSizeIfCornor()
{

}

}
