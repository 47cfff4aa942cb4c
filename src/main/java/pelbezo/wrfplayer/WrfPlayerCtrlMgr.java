/*
 * Singleton controller that plays back a recorded session: it loads play parameters, opens the
 * file through WrfRecordReader, paces its elements against the audio clock or the local clock, and
 * routes them to document, chat, video, audio, ask-question and fast-test handling. play() starts
 * a local file at once, or starts a network file after an async download whose completion reaches
 * executePlay through m_RenderHandler. onMyMSTimer reads elements into m_RenderList, and
 * rendPlayList releases due ones through the play-message queue to doParseRecordElement, which
 * posts displayable ones back to m_RenderHandler for playElement. Three lock objects guard the
 * timer pass, the render list and the message queue. stop() tears everything down once its open
 * count reaches zero.
 */
package pelbezo.wrfplayer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

import pelbezo.common.BaseActivity;
import pelbezo.common.FormatTransfer;
import pelbezo.common.KeyGen;
import pelbezo.common.PermissionUtil;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.ClassMarkMgr;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.SyncMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.videomode.VideoViewSingleVideoLayout;
import pelbezo.mtmgr.PDU.ChatPDU;
import pelbezo.netobj.NetObjClientImpl;
import pelbezo.netobj.VPByteStream;
import pelbezo.netobj.VPByteStreamImpl;
import pelbezo.weblogin.VPWebLoginMgr;
import pelbezo.wrfplayer.struct.WrfOneRecordSection;
import pelbezo.wrfplayer.struct.WrfPauseTimeCalc;
import pelbezo.wrfplayer.struct.WrfRecordElement;
import pelbezo.wrfplayer.struct.WrfRecordElementSet;
import pelbezo.wrfplayer.struct.WrfRecordFileHeader;
import pelbezo.wrfplayer.struct.WrfRecordReaderDef;

public class WrfPlayerCtrlMgr
{
	/*
	 * WRF文件播放错误码定义
	 * 
	 * */
	//*WRF文件不存在
	public final static int					WRF_ERR_FILE_INVALID					= 1;
	//*文件格式不对
	public final static int					WRF_ERR_FILE_FORMAT						= 2;
	//*文件版本不支持
	public final static int					WRF_ERR_FILE_VERSION					= 3;
	//*网络连接失败
	public final static int					WRF_ERR_CONNECT							= 4;
	//*没有错误 
	public final static int					WRF_ERR_NONE							= 0;
	
	/**
	 * Message codes for m_RenderHandler. Its switch handles 104, 105, 106 and 108; any other code
	 * that reaches it falls to the default branch and is ignored.
	 */
	static public final int					WM_MYMSTIMER							= 101;
	static public final int					WM_REALSTOP								= 102;
	static public final int					WM_CHECKNOVIDEO							= 104;
	static public final int					WM_PLAYELEMENT							= 105;
	static public final int					WM_FINISH_BUFFER						= 106;
	static public final int					WM_AVOPT								= 107;
	static public final int					WM_AVSTART								= 108;
	
	//错误信息文字
	public final static String	        	WRF_ERR_FILE_INVALID_TEXT		        = "播放失败，可能文件不存在或网络问题！";
	public final static String          	WRF_ERR_FILE_FORMAT_TEXT		        = "播放失败，不支持当前文件的播放！";
	public final static String	            WRF_ERR_FILE_VERSION_TEXT		        = "播放失败，不支持当前版本文件的播放！";
	public final static String	        	WRF_ERR_CONNECT_TEXT		      	    = "哦，网络似乎开小差了～";	
	
	/**
	 * Number of consecutive checks with the same video or no-video result after which
	 * isVideoNumMaxWithUpdate reports true.
	 */
	private final static int				REGULAR_VIDEO_MAXNUM					= 5;
	/**
	 * Upper bound on the chat messages rendChatTo returns. Its counter starts at 1 and the walk
	 * stops once the counter is above this value, so at most 100 messages are kept.
	 */
	private final static int				SEEK_CHAT_MSG_COUNT						= 100;
	
	/**
	 * Activity used by showForceMsg for its dialog and by the one-second timer to run validation
	 * and progress reporting on the UI thread. While it is null, both are skipped.
	 */
	public BaseActivity									m_wrfPlayerMainActivity 				= null;
	private WrfRecordReader					m_pRecordReader							= null;
	//录播文件的URL
	public String							m_strMediaFile							= null;
	//内网调试录播文件的URL
	public String							m_strTestMediaFile						= null;				/*urllogin.txt*/
	public String							m_strStartPlayTips						= null;				//点击播放时提示信息
	/**
	 * Base of the progress report; reportProgressToWeb appends the elapsed seconds directly after
	 * its last character, followed by further query parameters.
	 */
	public String							m_strPlayReportURL						= null;
	public String							m_strPreviewEndTips						= null;				//试看时间到时提示信息
	/**
	 * Decoded in loadInfoFromProperties when non-empty, and set to empty if decoding throws.
	 */
	public String							m_strHTTPReferer						= null;
	//记录播放ID，用于统计
	private String							m_strVPPlayID							= "";			
	//定时器次数
	private int								m_nTimerCounter							= 0;
	/**
	 * Local cache path of the file being played. isWrfFileInUse compares against it, and myInit
	 * clears it.
	 */
	private String							m_strLocalFileCache						= null;
	//保护播放忙等消息的临界区
	private Object							m_TimerCritSec    						= new Object();//这是一个对象锁
	//保护m_RenderList的临界区
	private Object							m_RenderListCritSec						= new Object();
	//保护m_playMsgQ的临界区
	private Object							m_playMsgQCritSec						= new Object();
	//录播文件是否为网络文件
	private boolean							m_bNetworkFile							= false;
	//标记当前是否在拖动播放，true则在拖动过程中，不重新播放，false拖动完毕
	private volatile boolean				m_bIsSeeking							= false;
	//标记seek开始时是否在暂停状态，true则表示seek开始时处于暂停中
	private volatile boolean				m_bPauseSeek							= false;
	/**
	 * Set when the first main-video frame has been announced to the main handler (code 4, arg1 1).
	 * checkNoVideo clears it after 3 s without frames, so the next frame announces video again.
	 */
	private volatile boolean			    m_bHasSendVideoM						= false;        // 是否发送了有视频的消息
	/**
	 * DS counterpart of the flag above. playVideo sets it when it opens the DS view on the first
	 * DS frame, and checkNoVideo clears it after 3 s without DS frames.
	 */
	private volatile boolean				m_bHasSendDSVideoM						= false;		// 是否发送了有视频的消息
	//标记是否有视频
	private volatile boolean				m_bHaveVideo							= false;				
	/**
	 * Mirrors header attribute bit 4 and is fixed in executePlay, unlike m_bHaveVideo, which
	 * tracks frames that actually arrive.
	 */
	private volatile boolean				m_bWrfHaveVideo							= false;
	/**
	 * Together with m_nKeyFrameCounter, this gates events through checkDoIt. Events pass while
	 * this flag is true, or while no 255 event has been counted since the last 254 event.
	 */
	private volatile boolean				m_bProcessMainFrame						= true;
	private AtomicInteger					m_nKeyFrameCounter						= new AtomicInteger(0);
	//true表示当前录播文件记录的对象同步为暂停
	private volatile boolean				m_bWaitForResume						= false;
	//标记播放准备就绪
	private volatile boolean				m_bPrepareOK							= false;
	/**
	 * When set, reportProgressToWeb reports zero progress. play() clears it when it starts from
	 * stop.
	 */
	public volatile boolean					m_bPlayToEnd							= false;
	//是否显示文字对话
	private boolean        					m_bShowChat    							= true;
	//是否显示私聊对话
	private boolean        					m_bShowPrivateChat						= true;
	/**
	 * True while the player UI is paused. setWrfInPause records the status at that moment, so
	 * isPlayBeforPause can tell whether playback was running.
	 */
	private boolean							m_bWrfInPause						    = false;	
	public boolean							m_bTrackingTouchToEnd					= false;
	public boolean							m_bTrackingTouch						= false;
	//网络是否正常
	public boolean         					m_bIsNetworkOK    						= true;
	//最近一个帧的文件时间
	private long							m_nLastFrameTimeStamp					= 0;
	//最近一个帧的本地时间
	private long							m_nLastLocalTimeStamp					= 0;
	/**
	 * Tick of the last main-video frame. checkNoVideo treats more than 3000 ms since this tick as
	 * video lost.
	 */
	private volatile long					m_nLastPlayWRFFrameTime					= 0;
	/**
	 * Prevents repeated no-video notices. checkNoVideo sets it when it sends a notice; each
	 * main-video frame and each successful seek clear it.
	 */
	private volatile boolean				m_bNoticed								= false;				// 是否告知doc收不到视频包
	//播放文件时间对应的最后时间
	private long							m_uLastPlayTimeForDisplay				= 0;
	/**
	 * Durations removed from the head and tail of the recording, as read from the header.
	 * getTotalTime and getCurrTime subtract them directly.
	 */
	private long							m_OriginalDeleteTimeHeader				= 0;
	private long							m_OriginalDeleteTimeTail				= 0;
	/**
	 * Computed in executePlay as the header end time minus m_DeleteTimeTail. doParseRecordElement
	 * ends playback at the first element at or past this time; zero disables the check.
	 */
	private long							m_RecordFileEndTime						= 0;					// 记录文件中有效结束，因为后面有可能有删除的录制内容
	private long							m_DeleteTimeHeader						= 0;					// 头部需要删除时间
	private long							m_DeleteTimeTail						= 0;					// 尾部需要删除时间
	/**
	 * File time that a successful seek targets. After the seek's first key frame, onMyMSTimer
	 * renders all elements up to this time at once and then resets it to zero.
	 */
	private long							m_uSeekTime								= 0;
	//试看时长
	public long								m_lPreviewTime							= 0;
	//设置从多少时间开始播放
	public long								m_lSeekTo								= 0;
	/**
	 * Tick taken in startInital. reportProgressToWeb sends the seconds since then as the start
	 * parameter.
	 */
	private long							m_ullStartTick							= 0;
	/**
	 * Tick at which the current playing stretch began, or zero when no stretch is open.
	 * checkCalcTotalPlayedTime adds the stretch and zeroes this tick, so every caller that keeps
	 * playing must set it again.
	 */
	private long							m_ullLastPlayTick						= 0;
	/**
	 * Played milliseconds, scaled by play speed, accumulated until reportProgressToWeb sends them
	 * and resets the total to zero.
	 */
	private long							m_dwTotalPlayedTime						= 0;
	/**
	 * Tick of the last DS video frame; seekPosition also resets it. checkNoVideo closes the DS
	 * view after 3000 ms without a DS frame.
	 */
	private volatile long					m_nLastDSPlayWRFFrameTime				= 0;
	private volatile boolean				m_bDSNoticed							= false;		// 是否告知doc收不到视频包
	
	private WrfVideoDecoderAndRenderHelper	m_DecoderAndRenderHelper				= null;
	
	/**
	 * Error code stored by showPlayErrMaskView for the error mask.
	 */
	public int 								m_playErrStauts							= 0;

	/**
	 * Consecutive-result counters for isVideoNumMaxWithUpdate. At most one of them is non-zero
	 * after each call, and both are reset on seek and in myInit.
	 */
	private int                             m_nRegularCheckNeedVideoMaxNum	    	= 0;
	private int                             m_nRegularCheckNoNeedVideoMaxNum		= 0;

	
	/**
	 * Eagerly created single instance. Its field initialisers create m_ControlHandler and
	 * m_RenderHandler, so both handlers bind to the looper of the thread that first loads this
	 * class.
	 */
	static private WrfPlayerCtrlMgr			_instance								= new WrfPlayerCtrlMgr();
	/**
	 * Async download job for network files. play() exits any previous job before starting a new
	 * one, and stop() exits it.
	 */
	private WrfAsyncFileReaderJob			m_pAsyncFile							= null;
	/**
	 * Thread that receives the 10 ms P_TIME ticks through m_ControlHandler. startMyTimer creates
	 * it and stopMyTimer exits it.
	 */
	private WrfControlThread				m_controlThread							= null;
	/**
	 * Main playback state. Several threads write it, and the isXxx helpers read it without a lock.
	 */
	private volatile PLAY_STATUS			m_Status								= PLAY_STATUS.PS_STOP;
	private volatile PLAY_STATUS			m_statusBeforePause						= PLAY_STATUS.PS_STOP;
	/**
	 * Open count for the current file. openRecordFile sets it to 1, and stop() tears down only
	 * when its decrement reaches zero. While it is null (before opening, or after myInit), stop()
	 * does nothing.
	 */
	private AtomicInteger					m_nRef									= null;
	
	private TimerTask						m_TimerTask								= null;
	private Timer							m_MyTimer								= null;
	
	/**
	 * Which mask overlay the main handler should show. Each change is followed by main message 3
	 * with arg1 1.
	 */
	public WrfPlayerMainActivity.ENUM_VIEWTYPE	m_maskViewType                      = WrfPlayerMainActivity.ENUM_VIEWTYPE.EVT_NULL;	// 当前显示的Mask Window
	
	/**
	 * Maps between file time and display time by removing pause/resume gaps read from the
	 * descriptive data. readDescribData clears and refills it.
	 */
	private WrfPauseTimeCalc				m_PauseTimeCalc							= new WrfPauseTimeCalc();
	/**
	 * Key/value strings from descriptive event 10, read back by getDescInfo. An example is the
	 * StartRecordTime used by changeGMTTimeToDisplayTime.
	 */
	private Map<String, String>				m_DescMap    							= new HashMap<String, String>();	// 描述信息
	/**
	 * Chat IDs collected from descriptive event 13.
	 */
	private Set<Integer>	       			m_DeletedChatIDMap                  	= new HashSet<Integer>();			// 删除的chat
	/**
	 * Elements waiting for their play time. They are in read order, except chat events, which are
	 * placed by time. Guarded by m_RenderListCritSec.
	 */
	private List<WrfRecordElement>			m_RenderList							= new ArrayList<WrfRecordElement>();
	/**
	 * Elements due for parsing, consumed first-in first-out by doPlayMsg. Guarded by
	 * m_playMsgQCritSec.
	 */
	private List<WrfRecordReaderDef.PlayMessage>	m_playMsgQ						= new ArrayList<WrfRecordReaderDef.PlayMessage>();
	
	/**
	 * Receives the numeric codes sent by sendMainMsg. It is null after leaveMeeting, which makes
	 * sendMainMsg drop its messages.
	 */
	private Handler							m_wrfMainHandler						= null;
	/**
	 * Receives WrfPlayerMainActivity message codes such as stop, pause, chat and
	 * close-all-documents requests.
	 */
	private Handler							m_wrfMsgHandler							= null;
	private TimerTask						m_TimerTask2							= null;
	private Timer							m_MyTimer2								= null;
		
	/**
	 * Play transaction counter. Each queued play message is stamped with it, and stop() increments
	 * it, so doPlayMsg discards messages queued before the stop.
	 */
	static public long						g_uTransactionId						= 0;
	
	/**
	 * Outcomes of loadValidationJson. doValidation adds one failure for the first, clears the
	 * failures for the second, and jumps straight to the limit for the third.
	 */
	private final static int				JSON_FORMAT_WRONG						= 1;			// Json格式错误
	private final static int				JSON_ALLOW_PLAY							= 2;			// Json允许播放
	private final static int				JSON_NOTALLOW_PLAY						= 3;			// Json不允许播放
	public  static final String 			Default_Referer							= "http://defaultref.example";
	public  String 							m_strValidationURL						= "";
	public  long   							m_lValidationTimeOut					= 0;
	public  String 							m_strValidationFailedPromptMessage		= "";
	/**
	 * Failure count at which doValidation sets the forced-stop prompt.
	 */
	private static final int 				MaxValidationFailedCount				= 5;
	/**
	 * Tick counter advanced by each doValidation call that passes its early checks. A download
	 * starts whenever the counter is 1 modulo m_lValidationTimeOut.
	 */
	private int    							m_nValidaterCounter						= 0;
	private int    							m_nValidationFailedCount				= 0;
	/**
	 * True once the current download's result has been read, so each download round is parsed only
	 * once.
	 */
	private boolean							m_bValidaterJsonLoaded					= false;
	private String 							m_strValidationFilePath					= "";
	
	// 第二个双流视频控件，只用来播放双流视频，隐藏的
	private VideoViewSingleVideoLayout		m_DSViewVideo							= null;
	/**
	 * DS state last passed to checkOpenCloseDSVideo. An open request opens the view only when this
	 * is still false.
	 */
	private boolean							m_bDSOpen								= false;
	public  String							m_strClassMarkURL						= "";
	public  long							m_lSeekToMarkTime						= 0;
	
	/**
	 * Code ("what") of the 10 ms timer message posted to m_ControlHandler.
	 */
	public static final int		    		P_TIME				       				= 1;
	/**
	 * Whether speed changes are allowed, taken from the UsePlaySpeed parameter; any value that
	 * parses to 0 disables them.
	 */
	private boolean							m_bUsePlaySpeed							= true;
		
	/**
	 * Playback states. PS_START covers the span in play() between leaving PS_STOP and opening the
	 * file. PS_BUFFERING lasts while a network file is being fetched. PS_BUFFER_FINISH is set once
	 * the fetched file has been prepared and lasts until executePlay sets PS_PLAY.
	 */
	public static enum PLAY_STATUS
	{
		PS_START,
		PS_STOP,
		PS_PLAY,
		PS_PAUSE,
		PS_BUFFERING,
		PS_BUFFER_FINISH
	}

	/**
	 * Records the error code and switches the mask to the error view, then asks the main handler
	 * to show the mask with message 3, arg1 1.
	 */
	public void showPlayErrMaskView(int playErrStauts)
	{
		m_playErrStauts = playErrStauts;
		m_maskViewType  = WrfPlayerMainActivity.ENUM_VIEWTYPE.EVT_PLAY_ERR;
		sendMainMsg(3, 1, 0);
	}
	
	/**
	 * Posts a message to the main UI handler, and does nothing while no handler is set.
	 */
	public void sendMainMsg(int wMsgID, int p1, int p2)
	{
		if (m_wrfMainHandler != null)
		{
			Message m = m_wrfMainHandler.obtainMessage(wMsgID, p1, p2);
			m_wrfMainHandler.sendMessage(m);
		}
	}
	
	public void sendMainMsg(int wMsgID, int p1, int p2, Object p3)
	{
		if (m_wrfMainHandler != null)
		{
			Message m = m_wrfMainHandler.obtainMessage(wMsgID, p1, p2, p3);
			m_wrfMainHandler.sendMessage(m);
		}
	}
	
    public long getDisplayTimeFromFileTime(long uFileTime)
	{
		return m_PauseTimeCalc.getDisplayTimeFromFileTime(uFileTime);
	}
	
	/**
	 * 
	 * 初始化播放器
	 */
	public void startInital()
	{
		// Resets the per-session parameters and play state, makes MeetingMgr initialise with role
		// 0, then checks storage permission. On Android M or later without the permission,
		// afterPermissionCheck runs from the permission callback; if no activity is available, the
		// request is skipped and afterPermissionCheck is not called. Otherwise
		// afterPermissionCheck runs immediately with null arrays.
		m_bUsePlaySpeed = true;
		
		m_ullStartTick = VPUtils.getTickCount();
		m_strMediaFile = null;
		m_strStartPlayTips = null;
		m_strPlayReportURL = null;
		m_strPreviewEndTips = null;
		m_strHTTPReferer = null;
		m_lSeekTo = 0;
		m_lPreviewTime = 0;
		m_bPrepareOK = false;
		m_bShowChat        = true;
      	m_bShowPrivateChat = true;
		
		myInit();		
		MeetingMgr.getInstance(); // 调用此函数来初始化基础模块
		MeetingMgr.setMyRole((short) 0);
		
		WrfFastTestMgr.getInstance().startInital();
	
		boolean bHasPermission = PermissionUtil.checkSDStoragePermission();
		if (PermissionUtil.isAndroidMOrLater() && (!bHasPermission))
		{
			BaseActivity activity = iMeetingApp.getInstance().m_pCurrentActivity;
			if (activity == null)
			{
				activity = iMeetingApp.getInstance().getMainActivity();
				VPLog.logI(" Activity=%s", String.valueOf(activity));
			}
			if (activity != null)
			{
				PermissionUtil.requestOnePermission(activity, 
						123,
						"VP.permission.STORAGE", 
						"", 
						new PermissionUtil.PermissionCallBack() {
							
							@Override
							public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
								afterPermissionCheck(requestCode, permissions, grantResults);
							}
						});
			}
		}
		else
			afterPermissionCheck(0, null, null);
	}
		
	private void afterPermissionCheck(int requestCode, String[] permissions, int[] grantResults)
	{
		// Only a real permission result carries arrays; the direct call passes null and goes
		// straight to the delayed check. The loop indexes grantResults with the permissions index,
		// so both arrays need the same length.
		if(permissions != null && grantResults != null)
 		{
			boolean bSDCardPermissionAllowed = false;
			for(int i = 0; i < permissions.length; ++i)
			{
				String sPermission = permissions[i];
				int nGrantResult = grantResults[i];
				// Either the read or the write storage permission counts, and one grant is enough.
				if(sPermission != null && (sPermission.compareToIgnoreCase("android.permission.WRITE_EXTERNAL_STORAGE")==0 
						|| sPermission.compareToIgnoreCase("android.permission.READ_EXTERNAL_STORAGE")==0))
 				{
					if(nGrantResult == PackageManager.PERMISSION_GRANTED)
					{
						bSDCardPermissionAllowed = true;
 					}
 				}				
 			}
			if(bSDCardPermissionAllowed)
			{
				// 申请完SD卡权限后，立即重新创建 log
				VPLog.reset();
 			}
  			// Redraws the document view after a permission answer, when the main activity and its
  			// document controller exist.
  			if(iMeetingApp.getInstance().getIMainActivity() != null && iMeetingApp.getInstance().getIMainActivity().getDocViewController() != null)
 				iMeetingApp.getInstance().getIMainActivity().getDocViewController().invalidateDocView();			
 		} 
		
		// This Handler binds to the calling thread's looper. One second later, storage permission
		// is checked again, and a dialog asks the user to enable it if it is still missing.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!PermissionUtil.checkSDStoragePermission()) {
					iMeetingApp.getInstance().dialogBox("请在手机或Pad的应用权限管理中打开APP的读写存储权限，以便查看课件内容。");
				}
			}
		}, 1000);
	}
	
	/**
	 * 
	 * 退出应用程序
	 */
	public void doExit()
	{
		if(iMeetingApp.getInstance().getIMainActivity() != null)
 			iMeetingApp.getInstance().getIMainActivity().onExit();
	}
	
	/**
	 * 
	 * 离开会议
	 */
	public void leaveMeeting()
	{
		// Resets play state and each helper manager, then detaches both handlers so later posts
		// are dropped. The DS display preference returns to its default, and the above-mask video
		// layouts are forgotten.
		myInit();
		iMeetingApp.getInstance().setIsInMeeting(false);
		WrfPlayerAVMgr.getInstance().leaveMeeting();	
		WrfPlayerDocViewMgr.getInstance().leaveMeeting();
		ClassMarkMgr.getInstance().leaveMeeting();
		WrfFastTestMgr.getInstance().leaveMeeting();
		setWrfMainHandler(null);
		setWrfMsgHandler(null);	
		m_bDSOpenUINeeded = true;
		m_VideoLayoutAbove1 = null;
		m_VideoLayoutAbove2 = null;
	}
	
	/**
	 * 
	 * 初始化变量
	 */
	private void myInit()
	{
		// The reader is dropped under the timer lock, so an onMyMSTimer pass, which holds the same
		// lock, does not lose the reader mid-pass.
		if (m_pRecordReader != null)
		{
			synchronized(m_TimerCritSec)
			{  
				m_pRecordReader = null;
			}
		}
		m_nKeyFrameCounter.getAndSet(0);
		m_bNetworkFile = false;
		m_bWaitForResume = false;
		m_bProcessMainFrame = true;
		m_bPauseSeek = false;
		m_bIsSeeking = false;
		m_bTrackingTouch = false;
		m_bIsNetworkOK = true;
		m_bHasSendVideoM = false;
		m_bHasSendDSVideoM = false;
		m_bHaveVideo = false;
		m_bWrfHaveVideo = false;
		m_bNoticed = false;
		m_nLastPlayWRFFrameTime = 0L;
		m_nLastFrameTimeStamp = 0;
		m_nLastLocalTimeStamp = 0;
		m_uLastPlayTimeForDisplay = 0L;
		m_nRegularCheckNeedVideoMaxNum = 0;
		m_nRegularCheckNoNeedVideoMaxNum = 0;
		m_pAsyncFile = null;
		m_controlThread = null;
		m_Status = PLAY_STATUS.PS_STOP;
		m_statusBeforePause = PLAY_STATUS.PS_STOP;
		// Resetting m_nRef to null makes any further stop() call a no-op until openRecordFile sets
		// a new count.
		m_nRef = null;
		m_strLocalFileCache = null;
		m_uSeekTime = 0L;
		m_dwLastCheckNoVideoTime = 0L;
		// Stops the timers and the control thread, then empties the render list, the message queue
		// and the AV buffers and closes the documents.
		stopMyTimer();
		cleanPlayData();
	}
	
	/**
	 * 
	 * 消息传入
	 * @param fromWhenceHandler
	 */
	public void setWrfMainHandler(Handler fromWhenceHandler)
	{
		this.m_wrfMainHandler	= fromWhenceHandler;
	}
	
	public void setWrfMsgHandler(Handler fromWhenceHandler)
	{
		this.m_wrfMsgHandler	= fromWhenceHandler;
	}
	
	/**
	 * 
	 * 设置当前正在播放的本地缓存文件地址
	 * @param strCache
	 */
	public void setLocalFileCache(String strCache)
	{
		m_strLocalFileCache = strCache;
	}
	
	/**
	 * 
	 * 录播文件的URL地址
	 * @param strFile
	 */
	public void setMediaFile(String strFile)
	{
		m_strMediaFile = strFile;
		String urlLowwerCase = m_strMediaFile;
		urlLowwerCase = urlLowwerCase.toLowerCase();
		// 是否为网络文件
		m_bNetworkFile = (urlLowwerCase.indexOf("http://") == 0) || (urlLowwerCase.indexOf("https://") == 0);		
	}
	
	public void setSeeking(boolean bIsSeeking)
	{
		m_bIsSeeking = bIsSeeking;
	}
	
	public void setWrfInPause(boolean bIsInPause)
	{
		// Entering pause records the current status, so isPlayBeforPause can later tell whether
		// playback was running. Leaving pause does not touch the recorded status.
		this.m_bWrfInPause = bIsInPause;
		if(this.m_bWrfInPause)
		{
			m_statusBeforePause = m_Status;
		}
	}
	
	public void setStatusBeforePause(PLAY_STATUS m_statusBeforePause) {
		this.m_statusBeforePause = m_statusBeforePause;
	}
	
	public long getTotalTime()
	{
		// Display length in ms: the header total minus the deleted head and tail and all paused
		// time. Example: total 600000, head 10000, tail 5000 and paused 20000 give 565000. Returns
		// 0 when no file is open.
		if (m_pRecordReader == null)
			return 0;
				
		long uPauseTime = m_PauseTimeCalc.getTotalPausedTime();
		return m_pRecordReader.getRecordFileHeader().getRecordTotalTime()- m_OriginalDeleteTimeHeader - m_OriginalDeleteTimeTail  - uPauseTime;
	}
	
	public long getCurrTime()
	{
		// Elapsed display time in ms of the last released element: its file time minus the record
		// start, the deleted head and the pauses before it, clamped at 0. Example: start 1000,
		// last element 71000, head 10000 and earlier pauses 5000 give 55000.
		if (m_pRecordReader == null)
			return 0;
		
		long uRecordStart = m_pRecordReader.getRecordFileHeader().getRecordStart();
		long uPauseTime = m_PauseTimeCalc.getPausedTime((int)m_uLastPlayTimeForDisplay);
		
		long uRet;
		
		if (m_uLastPlayTimeForDisplay == 0)
			uRet = 0;
		else
			uRet = m_uLastPlayTimeForDisplay - uRecordStart - 
			m_OriginalDeleteTimeHeader - uPauseTime;
		
		return uRet < 0? 0:uRet;
	}
	
	public boolean isSeeking()
	{
		return m_bIsSeeking;
	}
	
    //是否显示文字对话
	public boolean isShowChat()
	{
	    return m_bShowChat;
	}
	  //是否显示私聊文字对话
	public boolean isShowPrivateChat()
	{
	    return m_bShowPrivateChat;
	}
	
	/**
	 * 
	 * 拖放播放
	 * @param uTime
	 */
	public long seekPosition(long uTime)
	{
		// Returns -1 without seeking while buffering, stopped, starting or already seeking.
		if (m_Status == PLAY_STATUS.PS_BUFFERING ||	isStop() || isStart())
			return -1;
		
		if (m_bIsSeeking)
			return -1;
		
		WrfFastTestMgr.getInstance().onEndTest(true);
		
		if (isPause()) {//拖动播放时需要自动播放
			BaseActivity activity = iMeetingApp.getInstance().getMainActivity();
			if(activity != null)
			{
				if(activity instanceof WrfPlayerMainActivity)
				{
					((WrfPlayerMainActivity)activity).playerPlay("");
				}else if(activity instanceof WrfPlayerMainActivityHD)
				{
					((WrfPlayerMainActivityHD)activity).playerPlay("");
				}			
			}		
		}
		
		// Broadcasts the seek, then clears per-user video state and closes the question view
		// before the reader moves.
		SyncMgr.getInstance().broadMessage(SyncMgr.BWM_WRF_SEEK, 0, 0L, null);
		
		m_pRecordReader.getRecordFileHeader().getRecordAttrib();
		
		//关闭未关闭的视频
		m_DecoderAndRenderHelper.clearUsersVideoInfo();		
		
		closeAskQ();
		
   		m_uSeekTime = 0;
   		m_bProcessMainFrame = true;
		// The requested time is in display units; pause gaps are added back to get the file time
		// the reader seeks to.
		long uFileTime = m_PauseTimeCalc.getFileTimeFromDisplayTime(uTime);
		
		long uRet = m_pRecordReader.seekTimePosition(uFileTime);
		// On success, the flags below put onMyMSTimer into seek mode. It discards elements until a
		// key frame (event 255), requests the chat list, then renders everything up to uFileTime
		// at once. The no-video notices are re-armed, and the DS frame timer restarts from now.
		if (uRet != -1)
		{
			m_bNoticed = false;
			m_bDSNoticed = false;
			m_nLastDSPlayWRFFrameTime = VPUtils.getTickCount();
			m_uSeekTime = uFileTime;
		    m_uLastPlayTimeForDisplay  = uFileTime;              //更新当前播放的文件时间
			m_bIsSeeking = true;
			// Remembers whether the player was paused at seek time. During such a pause,
			// onMyMSTimer keeps processing until the seek completes.
			m_bPauseSeek = isPause();
			m_nRegularCheckNeedVideoMaxNum = 0;
			m_nRegularCheckNoNeedVideoMaxNum = 0;
			cleanPlayData();
		}
		else
		{
			VPLog.logI("uTime = %d", (int)uFileTime);
		}
	
		return uRet;
	}
		
	/***********************************************
	 * Name:isWrfFileInUse
	 * Description:判断录播文件是否正被使用
	 ***********************************************/
	public boolean isWrfFileInUse(String strFile)
	{
		// True only when strFile equals the cached path exactly (case-sensitive); false when no
		// cache path is set.
		if (m_strLocalFileCache == null)
			return false;
				
		if (m_strLocalFileCache.compareTo(strFile) == 0) {
			return true;
		} else {
			return false;
		}
	}
	
	public void stopPrepare() {
		// Needs m_pRecordReader to be set.
		m_pRecordReader.stopPrepare();
	}
	/***********************************************
	 * Name:Pause
	 * Description:暂停播放
	 ***********************************************/
	public boolean pause()
	{
		// Returns false while buffering. Otherwise it marks the player paused under the timer
		// lock, so the next onMyMSTimer pass sees the change, closes the current played-time
		// stretch and sends a progress report.
		synchronized (m_TimerCritSec)
		{	
			if ( m_Status == PLAY_STATUS.PS_BUFFERING )  //如果在缓冲状态，不处理
			{ 
			  return false;
			}
			
			m_Status = PLAY_STATUS.PS_PAUSE;
			checkCalcTotalPlayedTime();
			reportProgressToWeb();
		}
		
		return true;
	}
	
	/***********************************************
	 * Name:Stop
	 * Description:停止录播
	 ***********************************************/
	public boolean stop()
	{
		// Tears down only when the open count falls to zero. The status block inside runs only if
		// playback is not already stopped, and its increment of g_uTransactionId invalidates
		// messages already queued.
		if (m_nRef != null)
		{
			if (m_nRef.decrementAndGet() == 0)
			{
				closeAskQ();
				if (m_Status != PLAY_STATUS.PS_STOP)
				{
					m_Status = PLAY_STATUS.PS_STOP;
					
					sendMainMsg(1, 3, 1);
					sendMainMsg(2, 0, 0);
					reportProgressToWeb();
					if (m_pRecordReader != null)
						m_pRecordReader.setStopPrepareFlag();
					g_uTransactionId ++;
				}
								
				// Resources are released in order: download job, reader, fast test, timers, queued
				// data. Then the stop is broadcast, the AV engine is stopped, and myInit resets
				// state and nulls m_nRef.
				if (m_pAsyncFile != null)
					m_pAsyncFile.exit();
				if (m_pRecordReader != null)
					m_pRecordReader.poststop();
				WrfFastTestMgr.getInstance().onEndTest(true);
				stopMyTimer();
				cleanPlayData();
				
				SyncMgr.getInstance().broadMessage(SyncMgr.BWM_WRF_STOP, 0, 0L, null);
				
				WrfPlayerAVMgr.getInstance().stop();				
				sendMainMsg(4, 0, 0);
				myInit();
			}
		}
		return true;
	}

	
	/**
	 * Speed is a percentage, 100 being normal, as checkCalcTotalPlayedTime and rendPlayList divide
	 * it by 100. The time played so far is closed at the old speed and a new stretch opened if
	 * playing, so each stretch is counted at its own speed.
	 */
	public boolean setPlayerSpeed(int i) {
		if (!m_bUsePlaySpeed) {
			iMeetingApp.getInstance().showAppTips("当前不支持倍速播放");
			return false;
		}
		
		checkCalcTotalPlayedTime();
		if (isPlay()) {
			m_ullLastPlayTick = VPUtils.getTickCount();
		}
		return WrfPlayerAVMgr.getInstance().setPlayerSpeed(i);
	}

	public int getPlayerSpeed() {
		return WrfPlayerAVMgr.getInstance().getPlayerSpeed();
	}
	/***********************************************
	 * Name:LoadInfoFromProperties
	 * Description:读取录播的url、点击播放时的提示信息等
	 ***********************************************/
	public boolean loadInfoFromProperties()
	{
		// Reads the play parameters from the web-login parameter map, or, when that map is not in
		// use, from the WRFPlay section of the INI file. It fills defaults, decodes the recording
		// URL and referer, and sets the media file. Returns false when the source is missing or
		// empty, or when the URL cannot be decoded.
		String strPreview = null;
		String strRecord = null;
		String strPreviewTime = null;
		String strShowChat = null;
		String strValidationTimeOut = null;
		String Valuetemp = null;
		String strSeekToMarkTime = null;
		String strUsePlaySpeed = null;
		
		if (VPWebLoginMgr.getInstance().m_bUseReplayFileParamMap) {
			Map<String, String> paramMap = VPWebLoginMgr.getInstance().getReplayFileParamMap();
			if (paramMap.isEmpty()) {
				VPLog.logE("paramMap.isEmpty()");
				return false;
			} else {
				strPreview           = paramMap.get("URL");//录播的URL（加密）
				strRecord            = paramMap.get("SeekTo");//seek的值
				strPreviewTime       = paramMap.get("PreviewTime");//试看时间
				strShowChat          = paramMap.get("ShowChat");//是否显示文字对话（公共&私聊）
				strValidationTimeOut = paramMap.get("ValidationTimeOut");
				m_strPlayReportURL   = paramMap.get("PlayReportURL");
				m_strPreviewEndTips  = paramMap.get("PreviewEndTips");
				m_strStartPlayTips   = paramMap.get("StartPlayTips");
				m_strHTTPReferer     = paramMap.get("Verify");
				m_strValidationURL   = paramMap.get("ValidationURL");
				m_strClassMarkURL    = paramMap.get("ClassMarkURL");
				strSeekToMarkTime    = paramMap.get("SeekToMarkTime");
				strUsePlaySpeed = paramMap.get("UsePlaySpeed");
				//录播播放统计ID
				m_strVPPlayID = VPUtils.generateGUID();
			}
		} else {
			if (VPWebLoginMgr.getInstance().m_IniFile == null) {
				VPLog.logE("m_IniFile is null");
				return false;
			} else {
				strPreview           = VPWebLoginMgr.getInstance().m_IniFile.getValue("WRFPlay",
						"URL",
						"");												//录播的URL（加密）
				strRecord            = VPWebLoginMgr.getInstance().m_IniFile.getValue("WRFPlay",
						"SeekTo",
						"0");											//seek的值
				strPreviewTime       = VPWebLoginMgr.getInstance().m_IniFile.getValue("WRFPlay",
						"PreviewTime",
						"0");											//试看时间
				strShowChat          = VPWebLoginMgr.getInstance().m_IniFile.getValue("WRFPlay", 
						"ShowChat", 
						"show");										//是否显示文字对话（公共&私聊）
				strValidationTimeOut = VPWebLoginMgr.getInstance().m_IniFile.getValue("WRFPlay",
						"ValidationTimeOut",
						"0");
				m_strPlayReportURL   = VPWebLoginMgr.getInstance().m_IniFile.getValue("WRFPlay",
						"PlayReportURL",
						"");
				m_strPreviewEndTips  = VPWebLoginMgr.getInstance().m_IniFile.getValue("WRFPlay",
						"PreviewEndTips",
						"");
				m_strStartPlayTips   = VPWebLoginMgr.getInstance().m_IniFile.getValue("WRFPlay",
						"StartPlayTips",
						"");
				m_strHTTPReferer     = VPWebLoginMgr.getInstance().m_IniFile.getValue("WRFPlay",
						"Verify",
						"");
				this.m_strValidationURL  = VPWebLoginMgr.getInstance().m_IniFile.getValue("WRFPlay",
						"ValidationURL",
						"");
				m_strClassMarkURL    = VPWebLoginMgr.getInstance().m_IniFile.getValue("WRFPlay",
						"ClassMarkURL",
						"");
				strSeekToMarkTime    = VPWebLoginMgr.getInstance().m_IniFile.getValue("WRFPlay",
						"SeekToMarkTime",
						"");
				strUsePlaySpeed = VPWebLoginMgr.getInstance().m_IniFile.getValue("WRFPlay", 
						"UsePlaySpeed", 
						"1");//是否允许使用倍速播放
				//录播播放统计ID
				m_strVPPlayID = VPUtils.generateGUID();
			}
		}

		//属性为NULL时设为默认值
		if (strPreview == null)
		{
			strPreview = "";
		}
		
		if (strRecord == null || strRecord.isEmpty())
		{
			strRecord = "0";
		}
		
		if (strPreviewTime == null || strPreviewTime.isEmpty())
		{
			strPreviewTime = "0";
		}
		
		if (strValidationTimeOut == null || strValidationTimeOut.isEmpty()) {
		    strValidationTimeOut = "0";
		}
		
		if (strShowChat == null || strShowChat.isEmpty()) {
			strShowChat = "show";
		}
		
		if (strSeekToMarkTime == null || strSeekToMarkTime.isEmpty()) {
			strSeekToMarkTime = "0";
		}
		
		if (strUsePlaySpeed == null || strUsePlaySpeed.isEmpty()) {
			strUsePlaySpeed = "1";
		}
		
		if (m_strPlayReportURL == null) {
			m_strPlayReportURL = "";
		}
		
		if (m_strPreviewEndTips == null) {
			m_strPreviewEndTips = "";
		}
		
		if (m_strStartPlayTips == null) {
			m_strStartPlayTips = "";
		}
		
		if (m_strHTTPReferer == null) {
			m_strHTTPReferer = "";
		}
		
		if (m_strValidationURL == null) {
			m_strValidationURL = "";
		}
		
		if (m_strClassMarkURL == null) {
			m_strClassMarkURL = "";
		}
		
		// Any value that parses to 0 disables speed control; the default "1" enables it.
		m_bUsePlaySpeed = VPUtils.atouid(strUsePlaySpeed) != 0;
		
		// These values must be decimal strings. Parsing follows the defaults above, so missing
		// values become 0.
		m_lPreviewTime = Long.parseLong(strPreviewTime);
		
		m_lValidationTimeOut = Long.parseLong(strValidationTimeOut);
		m_strValidationFailedPromptMessage = "";
		m_nValidationFailedCount = 0;
		
		m_lSeekToMarkTime = Long.parseLong(strSeekToMarkTime); 
		
		// The device MAC is appended as a further query parameter, so the validation URL needs to
		// already contain a query part.
		if(m_strValidationURL != null && !m_strValidationURL.isEmpty())
		{
			m_strValidationURL += "&mac=";
			m_strValidationURL += VPUtils.getLocalMacAddress(iMeetingApp.getInstance().getMainActivity());
		}
		
		// Matching is case-insensitive. "show" enables both chat kinds, "showpubliconly" enables
		// only public chat, and "hide" or any other value disables both.
		String strLowerShowChat = strShowChat.toLowerCase();
    	if (strLowerShowChat.compareTo("show") == 0)
    	{
    		m_bShowChat        = true;
    		m_bShowPrivateChat = true;

    	}
    	else if (strLowerShowChat.compareTo("showpubliconly") == 0)
    	{
    		m_bShowChat        = true;
    		m_bShowPrivateChat = false;
    	}
    	else if(strLowerShowChat.compareTo("hide") == 0)
    	{
    		m_bShowChat        = false;
    		m_bShowPrivateChat = false;
    	}
    	else
    	{
    		m_bShowChat        = false;
    		m_bShowPrivateChat = false;		
    	}        	   

		VPLog.logI("WRFPlay URL is %s Before decodeStr", strPreview);
        
		//解码录播地址
        try {
        	KeyGen keyGen = new KeyGen("KEYGEN_KEY_PLACEHOLDER");
        	// Any decoding failure aborts loading, so an undecoded URL never reaches setMediaFile.
        	Valuetemp = keyGen.decodeStr(strPreview);
        } catch (Exception e) {
        	VPLog.logE("decode is failed");
        	return false;
        }
        
        //录播url和seek值传给服务端计算开始播放的时间
        m_lSeekTo = Long.parseLong(iMeetingApp.getInstance().calcSeekTime(Valuetemp, strRecord)) * 1000;
		
		//解码Referer
        try {
        	KeyGen keyGen = new KeyGen("KEYGEN_KEY_PLACEHOLDER");
        	
        	// Only a non-empty referer is decoded, and a decoding failure leaves it empty instead
        	// of aborting.
        	if(m_strHTTPReferer.isEmpty() == false)
        	{
	 			m_strHTTPReferer = keyGen.decodeStr(m_strHTTPReferer);
        	}
        } catch (Exception e) {
        	m_strHTTPReferer = "";
        }
        
        this.setMediaFile(Valuetemp);
                
        return true;
	}
	
	public boolean hasRecordChatMoreInfo()
	{
		return m_bHaveRecordChatMoreInfo;
	}

	/**
	 * Set from header attribute bit 0x10000 in openRecordFile. It tells getChatMsgFromElement that
	 * each chat record ends with a property list.
	 */
	private boolean m_bHaveRecordChatMoreInfo = false;
	/**
	 * Tick of the last WM_CHECKNOVIDEO post; doParseRecordElement posts at most one every 200 ms.
	 */
	private long m_dwLastCheckNoVideoTime = 0;
	
	/***********************************************
	 * Name:openRecordFile
	 * Description:打开录播文件
	 ***********************************************/
	public boolean openRecordFile()
	{
		// Creates the reader if needed and opens the file, then picks the video layout mode from
		// the header. The open count is set to 1 before anything can fail, so stop() still tears
		// down after a failed open.
		int uRecordAttrib = 0;
		
		m_bHaveRecordChatMoreInfo = false;
		
		m_nRef = new AtomicInteger(1);
		
		if (!createRecordReader())
		{
			VPLog.logE("createRecordReader failed");
			return false;
		}
		
		if (!m_pRecordReader.openRecordFile(m_bShowChat))
		{
			VPLog.logE("openRecordFile failed");
			return false;
		}
		
		uRecordAttrib = m_pRecordReader.getRecordFileHeader().getRecordAttrib();
		
		if ((uRecordAttrib & 0x10000) != 0)
			m_bHaveRecordChatMoreInfo = true;	
		
		// A new decoder helper is created for each open, and it receives any notification handler
		// set earlier.
		m_DecoderAndRenderHelper = new WrfVideoDecoderAndRenderHelper();   
		m_DecoderAndRenderHelper.setPostUserVideoStatusNotification(m_PostUserVideoStatusNotificationHandler);
		
		// Mode choice: bit 0x1000 gives two videos; otherwise bit 8 gives one video. Without
		// either bit, the window count decides: at most 1 window gives no video, 2 windows without
		// bit 0x2000 give one video, and anything else gives two. Example: attribute 0x2000 with 2
		// windows gives two videos.
		if((uRecordAttrib & 0x1000) != 0)
		{
			m_DecoderAndRenderHelper.setWRFMode(WrfVideoDecoderAndRenderHelper.WRFMODE_TWOVIDEO);
		}	
		else if((uRecordAttrib & 8) == 8)
		{
			m_DecoderAndRenderHelper.setWRFMode(WrfVideoDecoderAndRenderHelper.WRFMODE_ONEVIDEO);	
		}
		else
		{
			short nWindowCount = m_pRecordReader.getRecordFileHeader().getWindowCount(); 
			if(nWindowCount <= 1) // 音频也录成一个窗口
				m_DecoderAndRenderHelper.setWRFMode(WrfVideoDecoderAndRenderHelper.WRFMODE_ZEROVIDEO);
			else if(nWindowCount == 2 && ((uRecordAttrib & 0x2000) == 0))
				m_DecoderAndRenderHelper.setWRFMode(WrfVideoDecoderAndRenderHelper.WRFMODE_ONEVIDEO);
			else
			{
				m_DecoderAndRenderHelper.setWRFMode(WrfVideoDecoderAndRenderHelper.WRFMODE_TWOVIDEO);
			}
		}
		
		VPLog.logI("openRecordFile success");
		
		return true;
	}

	/***********************************************
	 * Name:Play
	 * Description:开始播放
	 ***********************************************/
	public boolean play()
	{
		// Handles three starting states. Buffering does nothing and reports success, pause resumes
		// playback, and stop opens and starts the file. Any other state (already playing or
		// starting) returns false.
		boolean bRet = true;	
		if(m_Status == PLAY_STATUS.PS_BUFFERING || m_Status == PLAY_STATUS.PS_BUFFER_FINISH )//*如果缓冲中
		{
			bRet = true;
		}
		else
        if(m_Status == PLAY_STATUS.PS_PAUSE)
		{
        	// Runs under the timer lock, so an onMyMSTimer pass sees the cleared clock anchors
        	// together with the new status. rendPlayList then re-anchors local pacing on the next
        	// element instead of counting the pause as elapsed time.
        	synchronized (m_TimerCritSec)
        	{
        		m_nLastLocalTimeStamp = 0;
				m_nLastFrameTimeStamp = 0;
				m_Status = PLAY_STATUS.PS_PLAY;
				retryDownload();
			}
			checkCalcTotalPlayedTime();
			m_ullLastPlayTick = VPUtils.getTickCount();
			bRet = true;
		}
		else if (m_Status == PLAY_STATUS.PS_STOP)
		{
			m_Status = PLAY_STATUS.PS_START;
			m_bPlayToEnd      = false;
			m_bTrackingTouchToEnd = false;
			// The network flag is recomputed here because myInit clears it after a stop.
			String urlLowwerCase = m_strMediaFile;

			if (urlLowwerCase != null)
			{			
				urlLowwerCase = urlLowwerCase.toLowerCase();
			    // 是否为网络文件
			    m_bNetworkFile = (urlLowwerCase.indexOf("http://") == 0) || (urlLowwerCase.indexOf("https://") == 0);
			}
			
			// For a network file not yet prepared, main message 2 is sent with arg1 1 and the
			// thread sleeps 500 ms before opening; other files send arg1 0.
			if(isNetworkFile() && !isPrepareOK())
			{
				sendMainMsg(2, 1, 0);
				
				try {
					Thread.sleep(500);
				} catch (Exception e) {
				}
			}
			else
			{
				sendMainMsg(2, 0, 0);
			}
				
			bRet = openRecordFile();
			// A stop during opening makes isStop() true, so neither the failure message nor the
			// start runs.
			if (!bRet && !isStop()) 
			{
				Message m = m_wrfMsgHandler.obtainMessage(WrfPlayerMainActivity.WM_STOPPLAY, WrfPlayerMainActivity.PLAYER_STOPPLAY_ABNORMAL, 0, null);
				m_wrfMsgHandler.sendMessage(m);		
			}
			else if(!isStop())
			{
				// Local files are prepared and started synchronously. Network files enter
				// buffering with a fresh async job; later, a successful doPrepareData(true) posts
				// WM_FINISH_BUFFER, whose handler runs executePlay.
				if (!m_bNetworkFile) //如果不是网络文件
				{
        			doPrepareData(false);
			    	executePlay();
				}
				else //如果是网络文件
				{
					m_Status = PLAY_STATUS.PS_BUFFERING;
					if (m_pAsyncFile != null) {
	        			//退出异步获取类
	        			m_pAsyncFile.exit();
	        			m_pAsyncFile = null;
	        		}
        			
        			//新建异步获取类
        			m_pAsyncFile = new WrfAsyncFileReaderJob();
        			
        			//启动异步获取类线程
        			m_pAsyncFile.start();
        			
        			//启动异步获取类异步下载录播文件	
        			m_pAsyncFile.startRun();
				}
				bRet = true;
			}			
		}
		else {
			bRet = false;
		}
		// The played-time stretch is closed and reopened even when false is returned.
		checkCalcTotalPlayedTime();
		m_ullLastPlayTick = VPUtils.getTickCount();
		
		VPLog.logI("onPlay result is %b", bRet);
		
		return bRet;
	}
	
	/**
	 * Asks the reader to prepare its data. On the buffered network path (bBufferFinished), success
	 * moves to PS_BUFFER_FINISH and posts WM_FINISH_BUFFER, whose handler marks preparation done
	 * and calls executePlay. The local path passes false and starts playback itself. Any failure
	 * asks the activity for an abnormal stop.
	 */
	public boolean doPrepareData(boolean bBufferFinished) 
	{
		boolean bPrepareOK = false;
		
		if(m_pRecordReader != null)
			bPrepareOK = m_pRecordReader.prepareData();
		if(bBufferFinished && bPrepareOK)
		{
			m_Status = PLAY_STATUS.PS_BUFFER_FINISH;
			Message m = m_RenderHandler.obtainMessage(WM_FINISH_BUFFER, 1, 0, null);
			m_RenderHandler.sendMessage(m);
		}
		if(!bPrepareOK )
		{
			if ( !(m_wrfMsgHandler== null)   )
			{
				Message m = m_wrfMsgHandler.obtainMessage(WrfPlayerMainActivity.WM_STOPPLAY, WrfPlayerMainActivity.PLAYER_STOPPLAY_ABNORMAL, 0, null);
				m_wrfMsgHandler.sendMessage(m);	
			}
		}
		
		return bPrepareOK;
	}
	
	/***********************************************
	 * Name:IsVideoNumMax
	 * Description:是否达到定时器检测次数的最大数目
	 ***********************************************/
	public boolean isVideoNumMaxWithUpdate(boolean bHaveVideo)
	{
		// Counts consecutive calls with the same bHaveVideo, and switching value resets the other
		// counter. Returns true only on the fifth consecutive call; the counter then stays at 5,
		// and later calls return false until the value flips. Example: five true calls return
		// false, false, false, false, true, and a sixth returns false.
		int nCount;
		if(bHaveVideo) // 如果有视频
		{
			if (m_nRegularCheckNeedVideoMaxNum < REGULAR_VIDEO_MAXNUM)
			{
				m_nRegularCheckNeedVideoMaxNum++;
				nCount = m_nRegularCheckNeedVideoMaxNum;
			}
			else
			{
				nCount = 0;
			}
			m_nRegularCheckNoNeedVideoMaxNum = 0;
		}
		else
		{
			m_nRegularCheckNeedVideoMaxNum = 0;
			if (m_nRegularCheckNoNeedVideoMaxNum < REGULAR_VIDEO_MAXNUM)
			{
				m_nRegularCheckNoNeedVideoMaxNum++;
				nCount = m_nRegularCheckNoNeedVideoMaxNum;
			}
			else
			{	
				nCount = 0;
			}
		}
		return nCount == REGULAR_VIDEO_MAXNUM;
	}
	
	/***********************************************
	 * Name:GetWPLocalCacheDir
	 * Description:获取录播临时文件目录
	 ***********************************************/		
	public static String getWPLocalCacheDir()
	{
		return VPUtils.getVPLocalDir("WPLocalCache");
	}
	
	/***********************************************
	 * Name:GetImgDir
	 * Description:获取录播Img目录
	 ***********************************************/	
	public static String getImgDir()
	{
		return VPUtils.getVPLocalDir("WrfImg/");
	}

	/***********************************************
	 * Name:GetVmgDir
	 * Description:获取录播Vmg目录
	 ***********************************************/	
	public static String getVmgDir()
	{
		return VPUtils.getVPLocalDir("WrfVmg/");
	}
	
	/***********************************************
	 * Name:getInstance
	 * Description:取得播放管理类实例
	 ***********************************************/
	public static WrfPlayerCtrlMgr getInstance()
	{
		return _instance;
	}
	
	// 手动播放时对录播下载进行重试
	public void retryDownload() {
		// Asks the reader to retry its download; play() calls this when resuming from pause.
		if (m_pRecordReader != null) {
			m_pRecordReader.retryDownload();
		}
	}
	
	/***********************************************
	 * Name:executePlay
	 * Description:播放入口函数
	 ***********************************************/
	private boolean executePlay()
	{
		// Starts playback of an opened file. Returns false when there is no reader or header, or
		// when the reader fails to start.
		if (m_pRecordReader == null)
			return false;
		
		WrfRecordFileHeader pHeader = m_pRecordReader.getRecordFileHeader();
		if (pHeader == null)
			return false;
		
		// Descriptive data is read before the reader starts, because the pause table and
		// description map it fills feed the time conversions set up below.
		ClassMarkMgr.getInstance().cleanWrfInfo();
		
		readDescribData(); // 读描述信息
		
		if (!m_strClassMarkURL.isEmpty()) {
			ClassMarkMgr.getInstance().getMarkItemListFromURL(m_strClassMarkURL);
		}
		
		sendMainMsg(1, 2, 0);
		
		if (!m_pRecordReader.start())
			return false;
		
		int uRecordAttrib = pHeader.getRecordAttrib();
		m_DecoderAndRenderHelper.clearUsersVideoInfo();
		// Header bit 4 decides m_bWrfHaveVideo. The flags for video actually received start false,
		// and playVideo sets them when frames arrive.
		if((uRecordAttrib & 4) == 0)
		{
			m_bHasSendVideoM = false;
			m_bHasSendDSVideoM = false;
			m_bHaveVideo = false;
			m_bWrfHaveVideo  = false;
		}
		else
		{
			m_bHasSendVideoM = false;
			m_bHasSendDSVideoM = false;
			m_bHaveVideo = false;
			m_bWrfHaveVideo  = true;
		}
		
		sendMainMsg(4, 0, 0);
		// The AV engine is started on the render handler's thread.
		Message m = m_RenderHandler.obtainMessage(WM_AVSTART);
		m_RenderHandler.sendMessage(m);
		
		sendMainMsg(2, 0, 0);
    	startMyTimer();
		// PS_PLAY is set before the head-deletion seek below, because seekPosition refuses to run
		// while starting or stopped.
		m_Status = PLAY_STATUS.PS_PLAY;
		m_OriginalDeleteTimeHeader = pHeader.getDeletedHeadTimes();//从开头删除的时长       		
		m_OriginalDeleteTimeTail   = pHeader.getDeletedTailTimes();//从结尾删除的时长
		// The pause calculator needs the record span and the deleted head and tail first.
		// m_DeleteTimeHeader and m_DeleteTimeTail are those durations converted by it.
		m_PauseTimeCalc.setStartStopTime(pHeader.getRecordStart(), pHeader.getRecordEndTime());
		m_PauseTimeCalc.setHeaderTailTime(m_OriginalDeleteTimeHeader,m_OriginalDeleteTimeTail);
		m_DeleteTimeHeader = m_PauseTimeCalc.convertDeletedHeader(m_OriginalDeleteTimeHeader);
		m_DeleteTimeTail = m_PauseTimeCalc.convertDeletedTail(m_OriginalDeleteTimeTail);

		// With a deleted head, seeking to display time 0 skips the removed part.
		if (m_DeleteTimeHeader != 0)
			seekPosition(0);
		
		m_RecordFileEndTime = pHeader.getRecordEndTime() - m_DeleteTimeTail;
		
		// If the UI was paused in the meantime, asks the activity to pause and shows the resume
		// mask, unless an error mask is already up.
		if (isWrfInPause())
		{
			Message msg = m_wrfMsgHandler.obtainMessage(WrfPlayerMainActivity.WM_PAUSEPLAY, 0, 0, null);
			m_wrfMsgHandler.sendMessage(msg);
			
			if (m_maskViewType != WrfPlayerMainActivity.ENUM_VIEWTYPE.EVT_PLAY_ERR)
			{
				m_maskViewType = WrfPlayerMainActivity.ENUM_VIEWTYPE.EVT_PLAY_RESUME;
				sendMainMsg(3, 1, 0);
			}				
		}
		sendMainMsg(5, 0, 0);
		
		return true;
	 }

	public void onMyMSTimer()
	{
		// The whole pass runs under the timer lock. Buffer state 1 forces pause. Buffer state 2
		// resumes, unless the network is down (error mask) or the UI is paused (then it records
		// that playback should resume). The pass stops early when paused outside a paused seek, or
		// while buffering.
		synchronized (m_TimerCritSec)
		{
			// 每轮都重新检查缓冲状态，continue 时读取下一个元素
			while (!isStop() && !isStart())
			{
				int nArray[] = new int[1];
				long nTimeArray[] = new long[1];
				m_pRecordReader.getBufferStates(nArray, nTimeArray);
				int uStates = nArray[0];
				long uRet = nTimeArray[0];
				
				if (uStates == 1)	//缓冲阶段
				{	
					m_Status = PLAY_STATUS.PS_PAUSE;
				}	
				else if (uStates == 2)
				{  
					if (!m_bIsNetworkOK) 						//网络中断
					{
						if (m_maskViewType != WrfPlayerMainActivity.ENUM_VIEWTYPE.EVT_PLAY_ERR)
						{
							showPlayErrMaskView(WRF_ERR_CONNECT);
						}
					}
					else
					{	
						if (!isWrfInPause()) 
						{
							m_Status = PLAY_STATUS.PS_PLAY;
						}		
						else															//否则视频处于暂停阶段
						{
							m_statusBeforePause = PLAY_STATUS.PS_PLAY;
							Message msg = m_wrfMsgHandler.obtainMessage(WrfPlayerMainActivity.WM_PAUSEPLAY, 0, 0, null);
							m_wrfMsgHandler.sendMessage(msg);
						}
					}
				}
				// A seek started during pause keeps the pass going until the seek completes.
				if ((m_Status == PLAY_STATUS.PS_PAUSE) && !m_bPauseSeek)
				{
					return;
				}
				if (m_Status == PLAY_STATUS.PS_BUFFERING || m_Status == PLAY_STATUS.PS_BUFFER_FINISH)
				{
					return;
				}
									
				if ( m_bWaitForResume )
					rendPlayList(); 											//播放列表中的播放帧
				
				// Reads another element only while no more than 500 ms of audio is queued, so
				// reading keeps just ahead of audio output.
				if (WrfPlayerAVMgr.getInstance().getAudioDataRemainMS() <= 500)
				{
					WrfRecordElement []pElement = new WrfRecordElement[1];
					boolean bSucc = m_pRecordReader.readMessageElement(pElement, false);
					if (bSucc == true)
					{
						// Seek mode. While waiting for resume, only event 9 passes. Otherwise
						// queued data is cleared for each element read: event 9 is applied and
						// skipped, and everything except key frame event 255 is dropped. The first
						// 255 ends the skipping.
						if (m_bIsSeeking)
						{
							if (m_bWaitForResume)
							{
								if (pElement[0].getEvent() != 9)
								{
									pElement[0] = null;
									continue;
								}
							}
							else
							{
								cleanPlayData();
								if (pElement[0].getEvent() == 9) {
									onPauseResume(pElement[0].getContent());
									pElement[0] = null;
									continue;
								} else if (pElement[0].getEvent() != 255) {
									pElement[0] = null;
									continue;
								}							
							}
							// Posts a seek-chat request carrying this element's time, then waits
							// on objLocker, which the message carries, before continuing; the
							// timer lock stays held during the wait.
							Object objLocker = new Object();
							Message msg = m_wrfMsgHandler.obtainMessage(WrfPlayerMainActivity.WM_PLAYER_CHATMSG, WrfPlayerMainActivity.PLAYER_CHATMSG_SEEK_CHAT, (int)pElement[0].getRecordTime(), objLocker);
							m_wrfMsgHandler.sendMessage(msg);
							VPUtils.doWaitFor(objLocker);
							
							// A stop during the wait ends the pass.
							if (isStop())
								return;
							
							// Elements from the key frame up to the seek target are collected and
							// rendered at once, without pacing. The first element past the target
							// stays in pElement and continues through the normal path below.
							if ( m_uSeekTime != 0 ) //确保渲染拖动的那块数据
							{
								List<WrfRecordElement> pList   = new ArrayList<WrfRecordElement>();
								while(true)
								{
								    if ( pElement[0].getRecordTime() > m_uSeekTime) 
									break;

								    //保证拖动的那块数据被渲染
								    pushToPlayList(pElement[0], pList);
								    pElement[0] = null;

								    bSucc = m_pRecordReader.readMessageElement(pElement, true);
								    if (!bSucc)
									break;
								}
								rendPlayList(pList);
							}
							m_uSeekTime = 0;
							m_bIsSeeking = false;
							if ( m_bPauseSeek )
								m_bPauseSeek = false;			
						}
						if (pElement[0] == null)
						{
							continue;
						}
						
						int Event = pElement[0].getEvent();
						// Audio events 240 and 242 go straight to the AV manager and are played
						// only in PS_PLAY. Other events wait in the render list for their time.
						if ((Event == 240) || (Event == 242))
						{
							if ( m_Status == PLAY_STATUS.PS_PLAY)
							{
								WrfPlayerAVMgr.getInstance().playAudio(pElement[0]);
							}
							pElement[0].m_pContent = null;
							pElement[0] = null;
						}
						else
						{
							synchronized (m_RenderListCritSec)
							{
								pushToPlayList(pElement[0], m_RenderList);
							}
						}
						
						// 渲染队列保留3000ms
						if (getPlayListTimes() <= 3000)
						{
							// Reading continues while the queued span is at most 3000 ms. Once it
							// is longer, the loop falls through to release due elements and end
							// the pass.
							continue;
						}
					}
				}
				
				// Reached when enough audio is queued, when a read fails, or when the render list
				// spans more than 3000 ms.
				rendPlayList();
				return;
			}
		}		
	}

	public String getDescInfo(String strKey)
	{
		return m_DescMap.get(strKey);
	}
	
	/**
	 * Reloads the pause table, description map and deleted-chat set from the reader's descriptive
	 * elements. Event 9 gives a pause's begin and end, 10 a key/value pair, and 13 a deleted chat
	 * ID after a skipped boolean; other events are ignored. An exception ends reading but keeps
	 * what was already parsed.
	 */
	private void readDescribData()
	{
		if (m_pRecordReader == null)
			return;
		
		m_PauseTimeCalc.clear();
		m_DescMap.clear();
		m_DeletedChatIDMap.clear();
		boolean bSucc = false;
		try
		{
			while(true)
			{
				WrfRecordElement pElement = new WrfRecordElement();
				bSucc = m_pRecordReader.readNextDescribElement(pElement);
				if (!bSucc)
					break;
				ByteArrayInputStream in = new ByteArrayInputStream(pElement.getContent());
		        VPByteStream vpstream = new VPByteStreamImpl(in);
		        int ek = pElement.getEvent() & 0xFF;
				switch(ek)
				{
				case 9://停录、续录
				{
					int uBegin = vpstream.readInt();
					int uEnd = vpstream.readInt();
					in.close();
					m_PauseTimeCalc.setPauseResumeInfo(uBegin, uEnd);
				}
				break;
				case 10:
					{
						//key - value 都是string
						String sKey = vpstream.readVPString();
				        String sValue = vpstream.readVPString();
				        in.close();
				        m_DescMap.put(sKey, sValue);
					}
					break;						
				case 13:
					{//删除的聊天记录
						vpstream.readBoolean();
						int uID = vpstream.readInt();//删除的聊天记录id
						in.close();
						m_DeletedChatIDMap.add(uID);
					}
					break;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Outside the video list, 3000 ms without a main frame sends one no-video notice (main message
	 * 4, arg1 0), and no further notice is sent until a new frame arrives. With the video list
	 * shown, per-user checks go to the helper. DS video follows the same 3000 ms rule, and its
	 * view is closed.
	 */
	private void checkNoVideo()
	{
		if (!isShowVideoList())
		{
			long llTick = VPUtils.getTickCount();
			
			if(llTick - m_nLastPlayWRFFrameTime  > 3000 && !m_bNoticed)
			{
				m_bNoticed = true;
				m_bHasSendVideoM = false;
				m_bHaveVideo = false;
				m_nLastPlayWRFFrameTime = VPUtils.getTickCount();
				sendMainMsg(4, 0, 0);
			}
		}
		else
		{
			if (m_DecoderAndRenderHelper != null)
				m_DecoderAndRenderHelper.checkUsersVideoTick();
		}
		
		if(VPUtils.getTickCount() - m_nLastDSPlayWRFFrameTime  > 3000 && !m_bDSNoticed)
		{
			m_bHasSendDSVideoM = false;
			m_bDSNoticed = true;
			m_nLastDSPlayWRFFrameTime = VPUtils.getTickCount();
			checkOpenCloseDSVideo(false, 0, "");
		}
	}
	
	/**
	 * Takes the oldest queued message and parses it only if it belongs to the current play
	 * transaction, so messages from before a stop are dropped.
	 */
	private void doPlayMsg()
	{
		WrfRecordReaderDef.PlayMessage pPlayMsg = getPlayMsg();
		if (pPlayMsg == null)
			return;
		
		if (pPlayMsg.m_uTransactionID == g_uTransactionId) { //只处理当前播放事务的消息
			pPlayMsg.pRecordElement.setSeek(pPlayMsg.m_bSeeking);
			doParseRecordElement(pPlayMsg.pRecordElement);//播放录播数据
		}
	}

	/**
	 * Queues a reference to the element (not a copy) stamped with the current transaction, then
	 * processes the oldest queued message on the same thread, so each push drains one message.
	 * Always returns true.
	 */
	private boolean pushToPlayMsgQ(WrfRecordElement pRecordElement, boolean bSeek)
	{
		boolean bSucc = true;
		
		WrfRecordReaderDef.PlayMessage pMsg = new WrfRecordReaderDef.PlayMessage();
		pMsg.m_bSeeking = bSeek;
		pMsg.pControl = this;
		pMsg.pRecordElement = pRecordElement;//浅拷贝
		pMsg.m_uTransactionID = g_uTransactionId;
		
		synchronized(m_playMsgQCritSec)
		{
			m_playMsgQ.add(pMsg);
		}
		
		doPlayMsg();
    	
		return bSucc;
	}

	/**
	 * Removes and returns the head of the queue, or null when the queue is empty.
	 */
	private WrfRecordReaderDef.PlayMessage getPlayMsg()
	{
		WrfRecordReaderDef.PlayMessage retMessage = null;
		
		synchronized(m_playMsgQCritSec)
		{
			if( m_playMsgQ.size() != 0)
			{ //从消息队列里取出消息
				retMessage = m_playMsgQ.get(0);
				m_playMsgQ.remove(0);
			}
		}

		return retMessage;
	}
	
	/**
	 * Drops all queued playback data: resets local pacing, empties both queues, asks the activity
	 * to close all documents and clears old AV data. Called on seek, stop and reset, and for each
	 * element skipped during a seek.
	 */
	private void cleanPlayData(){
		m_nLastLocalTimeStamp = 0;
		m_nLastFrameTimeStamp = 0;
		synchronized (m_RenderListCritSec)//保护m_RenderList的临界区
		{
			m_RenderList.clear();
		}
		synchronized (m_playMsgQCritSec)//保护m_playMsgQ的临界区
		{
			m_playMsgQ.clear();
		}
		if ( !(m_wrfMsgHandler== null)  )
		{
			Message m = m_wrfMsgHandler.obtainMessage(WrfPlayerMainActivity.WM_PLAYER_CLOSEALLDOC);
			m_wrfMsgHandler.sendMessage(m);
		}
		
		WrfPlayerAVMgr.getInstance().cleanOldAVData();
	}

	public boolean isNetworkFile()
	{
		return m_bNetworkFile;
	}
	
	public boolean isPrepareOK()
	{
		return m_bPrepareOK;
	}
	
	public PLAY_STATUS getPlayStatus()
	{
		return m_Status;
	}
	
	public boolean isPause()
	{
		if (m_Status == PLAY_STATUS.PS_PAUSE)
			return true;
		
		return false;
	}
	
	public boolean isPlay()
	{
		if (m_Status == PLAY_STATUS.PS_PLAY)
			return true;
		
		return false;
	}
	
	public boolean isStop(){
		if (m_Status == PLAY_STATUS.PS_STOP)
			return true;
		
		return false;
	}
	
	public boolean isStart()
	{
		if (m_Status == PLAY_STATUS.PS_START)
			return true;
		
		return false;
	}
	
	public boolean isPlayBeforPause(){
		if (m_statusBeforePause == PLAY_STATUS.PS_PLAY)
			return true;
		
		return false;	
	}
	
	public boolean isWrfInPause(){
		return this.m_bWrfInPause;
	}
	
	public boolean isWrfHaveVideo(){
		return this.m_bWrfHaveVideo;
	}
	
	public boolean isHaveVideo(){
		return this.m_bHaveVideo;
	}

	public WrfRecordFileHeader getRecordFileHeader()
	{
		if (m_pRecordReader == null)
			return null;

		return m_pRecordReader.getRecordFileHeader();
	}
	
	/**
	 * The content is one boolean; a failed read leaves it true, which is treated as pause. Pause
	 * puts onMyMSTimer into waiting mode, which drops everything until the next event 9. Resume
	 * clears waiting and seeking and re-enables main-frame processing.
	 */
	private void onPauseResume(byte[] bEvent)
	{
		ByteArrayInputStream Ins = new ByteArrayInputStream(bEvent);
	    VPByteStream ms = new VPByteStreamImpl(Ins);
	    boolean bPause  = true;	
	    try {
	    	bPause = ms.readBoolean();
		} catch (Exception e) {
			e.printStackTrace();
		}
	    if(bPause)
	    {
	    	m_bWaitForResume = true;
	    	m_bIsSeeking = true;
		}
	    else
	    {
	    	m_bIsSeeking = false;
	    	m_bWaitForResume = false;
	    	m_bProcessMainFrame = true;
	    }
	}
	
	/**
	 * Chat event 243 is inserted before the first element with a later time, so it lands after any
	 * element with an equal time; other events are appended. Example: times 100, 200, 300 plus a
	 * chat at 250 give 100, 200, 250, 300.
	 */
	private void pushToPlayList(WrfRecordElement pElement, List<WrfRecordElement> pList)
	{
		if (pElement == null)
			return;
		WrfRecordElement pItem = null;
		if (pElement.getEvent() == 243)//录播聊天事件按时间插入
		{
			boolean inserted = false;
			for(int i=0; i<pList.size();i++)
			{
				pItem = pList.get(i);
				if (pItem == null)
					continue;
				if (pItem.getRecordTime() > pElement.getRecordTime())
				{
					pList.add(i,pElement);
					inserted = true;
					break;
				}
			}
			
			if (!inserted)
				pList.add(pElement);
		}
		else
			pList.add(pElement);
	}
				
	/**
	 * Adds the time since m_ullLastPlayTick scaled by the speed percent (10000 ms at speed 150
	 * adds 15000), then zeroes the tick so a second call adds nothing.
	 */
	private void checkCalcTotalPlayedTime()
	{ 
		if(m_ullLastPlayTick != 0)
		{
			long llPlayerSpeed = (long)getPlayerSpeed();
			
			m_dwTotalPlayedTime += (VPUtils.getTickCount() - m_ullLastPlayTick)*llPlayerSpeed/100;
			m_ullLastPlayTick = 0;
		}
		
	}
	
	/**
	 * Sends a progress report on a background thread. It carries the elapsed seconds, the seconds
	 * since startInital, the speed-scaled seconds played since the last report, the MAC, the play
	 * ID and a fresh report ID. Does nothing when no report URL is set.
	 */
	private void reportProgressToWeb() 
	{
		long uPastTime = getCurrTime();
		long uTotalTime = getTotalTime();
		if (m_strPlayReportURL == null || m_strPlayReportURL.isEmpty()) { 
    		return;
    	}
    	
		if (m_bPlayToEnd) {
			uPastTime = 0;
			uTotalTime = 0;
		}
    	
		// Reaching or passing the total counts as finished and reports 0. Example: 125400 ms
		// elapsed of 600000 reports 125.
		if( uPastTime  >= uTotalTime )	 uPastTime  = 0; //结束则清零
    	String strReport = m_strPlayReportURL + String.format("%d",uPastTime/1000);
    	
    	long rcdTime = uPastTime/1000;
    	// The position is also stored locally, in seconds, for the media file.
    	iMeetingApp.getInstance().setLocalSeekTime(m_strMediaFile, (int)rcdTime);
    	
    	long llTotalTime =  (VPUtils.getTickCount() - m_ullStartTick)/1000;		
    	strReport+=String.format("&start=%d",llTotalTime);
    	
    	// Closes the current stretch and resets the played total, so each report covers only the
    	// time since the previous one; a new stretch starts if still playing.
    	checkCalcTotalPlayedTime();
    	final long llPlaySeconds = m_dwTotalPlayedTime/1000;
    	m_dwTotalPlayedTime = 0;
	   	if (isPlay()) {
    		m_ullLastPlayTick = VPUtils.getTickCount();
    	}
	   	strReport+=String.format("&played=%d",llPlaySeconds);
    	String strMac = VPUtils.getLocalMacAddress(iMeetingApp.getInstance().getMainActivity());
	   	
	   	strReport += String.format("&mac=%s", strMac);
  		     
	   	strReport += "&vpplayid="+ m_strVPPlayID;
	   	
	   	String strGUID = VPUtils.generateGUID();
	   	strReport += "&vpreportid="+ strGUID;
	   	
	   	final String strFinalReportURL = strReport;
	   	
	   	Thread t = new Thread(){
	   		@Override
	   		public void run(){
	   			VPUtils.downloadURL(strFinalReportURL, "", "");
	   		}
	   	};
	   	VPLog.logI(strFinalReportURL);
		t.start();
		try {
			// Off the main thread only, so a slow report never freezes the player.
			if (Looper.myLooper() != Looper.getMainLooper())
				t.join(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	
	/*
	 * 从sd卡上的urllogin.txt读取调试用的录播地址（第二行）
	 * */
	public void loadWrfLoginInfoFromSDFile(){
	
		// Reads a test recording location from the second line of urllogin.txt in the app's local
		// folder, skipping the first line. A value not starting with http is taken as a file name
		// in the local cache folder. When the file exists and both lines are read, the flag is set
		// and validation is turned off. A file with fewer than two lines returns early and leaves
		// both unchanged.
		GlobalSetting.getInstance().m_bHasUrlLoginDotTXTFile = false;
		
		m_strTestMediaFile = "";
		
		File localFile = new File(VPUtils.getVPLocalDir("") + "urllogin.txt");	
		
		if( localFile.isFile() && localFile.exists() ){
  			try {
  				/*通过这个BufferedReader可以按行读取txt的内容*/
  				InputStreamReader inputStreamReader  = new InputStreamReader(new FileInputStream(localFile), "UTF-8");  				
  				BufferedReader br = new BufferedReader(inputStreamReader);
  				try {
  					if( br.readLine() == null  ){
  						return;
  					}
  					String line = br.readLine();
  					if( line == null  ) return;
  					m_strTestMediaFile	= line.trim();
  					//local文件路径不含有http网络路径的标志符
	  				if( (!m_strTestMediaFile.startsWith("http")) && (!m_strTestMediaFile.startsWith("https")) ){
	  					m_strTestMediaFile = getWPLocalCacheDir()+ File.separator + m_strTestMediaFile;
	  				}  
  				} catch(Exception e){
  					e.printStackTrace();
  				} finally {
  					br.close();
  				}
  				
  				GlobalSetting.getInstance().m_bHasUrlLoginDotTXTFile = true;
  				
  			}catch(Exception e){
  				e.printStackTrace();
  			}
			
			m_strValidationURL = "";
			m_lValidationTimeOut = 0;
			m_strValidationFailedPromptMessage = "";
			m_nValidationFailedCount = 0;
		}
	}
	
	/**
	 * Shows the validation failure prompt in a dialog whose OK button exits through the main
	 * activity. Does nothing without a player activity.
	 */
	public void showForceMsg(){
		if( m_wrfPlayerMainActivity == null )return;
		
		new AlertDialog.Builder(m_wrfPlayerMainActivity)
								.setTitle("提示")
								.setMessage(WrfPlayerCtrlMgr.getInstance().m_strValidationFailedPromptMessage)
								.setPositiveButton("确定", new DialogInterface.OnClickListener(){

									@Override
									public void onClick(DialogInterface dialog,int which) {
										if (iMeetingApp.getInstance().getIMainActivity() != null)
											iMeetingApp.getInstance().getIMainActivity().onExit();
										
									}
									
								})
								.show();
	}
	
	/**
	 * Restarts the timers. It creates a new control thread and a 10 ms timer that posts P_TIME to
	 * m_ControlHandler, which forwards each tick to that thread. A 1 s timer runs validation and
	 * progress reporting on the UI thread. Timer tasks run on timer threads, which is why both
	 * timers post their work instead of doing it directly.
	 */
	private void startMyTimer()
	{
		stopMyTimer();
		
		m_controlThread = new WrfControlThread();
		m_controlThread.start();
		
			m_TimerTask = new TimerTask(){

			@Override
			public void run() {	
				Message m = m_ControlHandler.obtainMessage(P_TIME);
				m_ControlHandler.sendMessage(m);
			} 
		};
		
		m_MyTimer = new Timer();
		m_MyTimer.schedule(m_TimerTask, 10, 10);
		
		m_TimerTask2 = new TimerTask(){

			@Override
			public void run() {						
			    if( m_wrfPlayerMainActivity==null)
			    	return;
			    
				m_wrfPlayerMainActivity.runOnUiThread(new Runnable(){
					@Override
					public void run() {						 
						// Counts seconds for doReportProgressToWeb.
						m_nTimerCounter++;
						doValidation(); 
						doReportProgressToWeb();
					}
				});
			}			
		};		
		m_MyTimer2 = new Timer();
		m_MyTimer2.schedule(m_TimerTask2, 1000, 1000);
	}
	
	/**
	 * Cancels both timers and their tasks and exits the control thread. Each is nulled, so a
	 * second call does nothing.
	 */
	private void stopMyTimer(){
	    if (m_MyTimer != null ){
	    	m_MyTimer.cancel();
	    	m_MyTimer = null;
	    }
		if (m_TimerTask != null){
			m_TimerTask.cancel();
			m_TimerTask = null;
		}
		
		if (m_controlThread != null)
		{
			m_controlThread.exit(); 
			m_controlThread = null;
		}
		
		if (m_MyTimer2 != null ){
			m_MyTimer2.cancel();
			m_MyTimer2 = null;
		}
		if (m_TimerTask2 != null){
			m_TimerTask2.cancel();
			m_TimerTask2 = null;
		}
	}
	
	/**
	 * Time span of the render list from its first to its last element; 1000 to 4200 gives 3200.
	 * Returns 0 when the list is empty.
	 */
	private long getPlayListTimes()
	{
		synchronized(m_RenderListCritSec)
		{
			if (m_RenderList.size() == 0)
				return 0;
			
			WrfRecordElement pStart = m_RenderList.get(0);
			WrfRecordElement pStop = m_RenderList.get(m_RenderList.size() - 1);
			return pStop.getRecordTime() - pStart.getRecordTime();
		}
	}
	
	/**
	 * Moves due elements out of the render list under its lock, then pushes them to the
	 * play-message queue outside the lock. The scan continues past elements that are not yet due,
	 * so a later element can be released before an earlier one.
	 */
	private void rendPlayList()
	{
		boolean bShouldDo;
		List<WrfRecordElement> pList = new ArrayList<WrfRecordElement>();
		int i;
		synchronized(m_RenderListCritSec)
		{
			long uTime = WrfPlayerAVMgr.getInstance().getLastTimestamp();
			for(i=0; i < m_RenderList.size();)
			{
				bShouldDo = false;
				WrfRecordElement pElem = m_RenderList.get(i);//取渲染队列中的数据
				if (pElem == null) {
					m_RenderList.remove(i);//移除某条数据
					continue;
				}
				long uRecordTime = pElem.getRecordTime();
								
				if (uTime == 4294967295L) // 没有音频时间戳时按本地时钟播放
				{
					// With no anchor yet, or while waiting for resume, this element becomes the
					// anchor and is due now. A later element is due once local elapsed time
					// reaches its record-time distance divided by speed/100. Example: anchored at
					// record time 5000, an element at 5600 with speed 200 is due after 300 ms.
					if (((m_nLastLocalTimeStamp == 0) && (m_nLastFrameTimeStamp==0)) || m_bWaitForResume)
					{
						bShouldDo = true;
						m_nLastFrameTimeStamp = uRecordTime;
						m_nLastLocalTimeStamp = VPUtils.getTickCount64();
					}
					else
					{		
						long uDiffRecordTime = uRecordTime-m_nLastFrameTimeStamp;
						long uDiffTime  = VPUtils.getTickCount64()-m_nLastLocalTimeStamp;
						
						if(uDiffTime <  ((float)uDiffRecordTime)/(getPlayerSpeed()/100.f) )								
							bShouldDo = false;
						else
							bShouldDo = true;
					}
				}
				else
				{
					// With an audio clock, the local anchors are dropped, and an element is due
					// once its record time is at or before the last audio timestamp.
					m_nLastFrameTimeStamp = 0;
					m_nLastLocalTimeStamp = 0;
					if ( uRecordTime <= uTime )
					{
						bShouldDo = true;
					}
					else
					{
						bShouldDo = false;
					}
				}
				// While waiting for resume, every element is released regardless of its time.
				if (m_bWaitForResume)
					bShouldDo = true;
				
				if (bShouldDo)
				{	
					// 出队列时才改变m_uLastPlayTimeForDisplay
					m_uLastPlayTimeForDisplay = pElem.getRecordTime();
					m_RenderList.remove(i);
					pList.add(pElem);//加到不需缓冲的队列中
				}
				else
				{
					i++;
				}
			}	
		}
		
		i = 0;
		
		while (i < pList.size())
		{
			WrfRecordElement pEle = pList.get(i);
			pushToPlayMsgQ(pEle, false);
			i++;
		}
		pList.clear();
	}
	
	/**
	 * Renders a seek burst without pacing, in two passes. The first pass collects the IDs of fast
	 * tests closed within the burst. The second updates the audio timestamp for audio events,
	 * skips fast-test events whose test was closed, and queues the rest marked as seek. A parse
	 * error keeps the event.
	 */
	private void rendPlayList(List<WrfRecordElement> pList)
	{
		// 拖动时如果已经有“结束测试”，则不再显示该快速测验
		Set<String> delfasttestList = new HashSet<String>();
		for (int i=0; i < pList.size(); i++)    //第一轮循环，找出已结束的快速测验
		{
			WrfRecordElement  pElement = pList.get(i);
			if (pElement==null)
				continue;
			
			int Event = pElement.getEvent();
			if(Event == 18) {
		    	byte[] contentbuffer = pElement.getContent();
		    	//解析消息内容到数据流
				ByteArrayInputStream in = new ByteArrayInputStream(contentbuffer); // 二进制流
			    VPByteStream pStream = new VPByteStreamImpl(in);
		        try {
					int commandID = pStream.readInt();
					if (commandID == WrfRecordFileHeader.VALUE_REC_FASTTEST_CLOSE) {//关闭快速测试
						String strTestID = pStream.readVPString();
						delfasttestList.add(strTestID);
					}					
				} catch (Exception e) {
					e.printStackTrace();
				}		        
			}
		}
		
		for (int i=0; i < pList.size(); i++)    //第二轮循环，播放
		{ 
			WrfRecordElement  pElement = pList.get(i);
			if (pElement == null) 
			{
				continue;
			}
			int Event = pElement.getEvent();
			long uRecordTimer = pElement.getRecordTime();	
	        if (Event == 240 || Event == 242)
			{
	        	WrfPlayerAVMgr.setAudioTimestamp(uRecordTimer);
			}
			else
			{
				boolean bFastTestUsing = true;
				if (Event == 18) 
				{
					byte[] contentbuffer = pElement.getContent();
			    	//解析消息内容到数据流
					ByteArrayInputStream in = new ByteArrayInputStream(contentbuffer); // 二进制流
				    VPByteStream pStream = new VPByteStreamImpl(in);
			        try {
						int commandID = pStream.readInt();
						String strTestID;
						if (commandID == WrfRecordFileHeader.VALUE_REC_FASTTEST_CREATE ) 
						{
							strTestID = pStream.readVPString();
						} 
						else if (commandID == WrfRecordFileHeader.VALUE_REC_FASTTEST_CLOSE) {
							strTestID = pStream.readVPString();
						}
						else if (commandID == WrfRecordFileHeader.VALUE_REC_FASTTEST_STDANSWER) {
							strTestID = pStream.readVPString();
						}
						else {
							strTestID = "";
						}
						if (!strTestID.isEmpty() && delfasttestList.contains(strTestID))
							bFastTestUsing = false;//不显示已结束的快速测验
					} catch (Exception e) {
						e.printStackTrace();
						bFastTestUsing = true;
					}
				}
		        				
				// The display time advances even for a skipped fast-test event.
				m_uLastPlayTimeForDisplay = pElement.getRecordTime();
				if(bFastTestUsing)
				pushToPlayMsgQ(pElement, true);
			}
		}
	}
	
	/**
	 * An event passes while main-frame processing is on, or while no key frame has been counted
	 * since it was turned off.
	 */
	private boolean checkDoIt()
	{
		if (m_bProcessMainFrame || m_nKeyFrameCounter.get() == 0)
			return true;
		
		return false;
	}

	//播放录播数据
	private void doParseRecordElement(WrfRecordElement pElement)
	{
		// Applies one due element on the parsing thread. Elements arriving after a stop are
		// ignored, and reaching the effective end time stops playback normally and shows the end
		// mask. Document, sync, question and fast-test events pass only when not waiting for
		// resume and checkDoIt allows them. Video events always go to the render handler, and chat
		// events go to the activity.
		if (pElement == null)
			return;
		
		if (m_Status == PLAY_STATUS.PS_STOP)
			return;
		int Event = pElement.getEvent() & 0xFF;
		long uRecordTime = pElement.getRecordTime();
		
		// 超过有效结束时间即视为播放完毕
		if ((m_RecordFileEndTime != 0) && (uRecordTime >= m_RecordFileEndTime) && (Event != 7))
		{
			sendMainMsg(4, 0, 0);
			Message m = m_wrfMsgHandler.obtainMessage(WrfPlayerMainActivity.WM_STOPPLAY, WrfPlayerMainActivity.PLAYER_STOPPLAY_NORMAL, 0, null);
			m_wrfMsgHandler.sendMessage(m);
			
			m_maskViewType = WrfPlayerMainActivity.ENUM_VIEWTYPE.EVT_PLAY_END;
			sendMainMsg(3, 1, 0); 
						
			return;
		}
		
		switch(Event)   //根据不同的事件类型进行相应的处理   
    	{
		// Event 7 ends playback the same way as the end-time check, but only when checkDoIt allows
		// it.
		case 7:
			if (checkDoIt()) 
			{
				sendMainMsg(4, 0, 0);
				Message m = m_wrfMsgHandler.obtainMessage(WrfPlayerMainActivity.WM_STOPPLAY, WrfPlayerMainActivity.PLAYER_STOPPLAY_NORMAL, 0, null);
				m_wrfMsgHandler.sendMessage(m);
				
				m_maskViewType = WrfPlayerMainActivity.ENUM_VIEWTYPE.EVT_PLAY_END;
				sendMainMsg(3, 1, 0);
				return;
			}
			break;
		case 9:
			if (checkDoIt())
				onPauseResume(pElement.getContent());
			break;
		// 254 turns main-frame processing off and resets the key-frame count. Each 255 then
		// counts, and once the count is above zero checkDoIt blocks gated events, until a seek or
		// a resume turns processing back on.
		case 254:
			m_bProcessMainFrame = false; // 从P或B帧开始处理
			m_nKeyFrameCounter.getAndSet(0);
			break;
		case 255://I帧
			m_nKeyFrameCounter.getAndIncrement();
			break;
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 8:
		case 14:
		case 15:
		case 16:
		case 18:
			if(!m_bWaitForResume && checkDoIt())
			{
				postPlayElement(pElement);
			}
			break;
		case 225:
		case 226:
		case 227:
		case 228:
		case 229:
		case 241:
			postPlayElement(pElement);
			break;
		case 12:
		case 243://录播文字对话事件
			playChat(pElement);
			break;
		default:
			break;
    	}
		
		// Throttles no-video checks to at most one post per 200 ms.
		if (VPUtils.getTickCount64() - m_dwLastCheckNoVideoTime >= 200)
		{
			m_dwLastCheckNoVideoTime = VPUtils.getTickCount64();
			Message m = m_RenderHandler.obtainMessage(WM_CHECKNOVIDEO, 0, 0, null);
			m_RenderHandler.sendMessage(m);
		}
	}
	
	/**
	 * Ask-question events. Open reads the event number, question and answer, skipping the other
	 * fields, and shows the answer view. Close skips three ints and hides the view. Read failures
	 * are printed and ignored.
	 */
	private void playAskQ(WrfRecordElement pElement)
	{
		byte[] content = pElement.getContent();
    	//解析消息内容到数据流
		ByteArrayInputStream Ins = new ByteArrayInputStream(content); // 二进制流
	    VPByteStream ms = new VPByteStreamImpl(Ins);
        try {
			int commandID = ms.readInt();
			if (commandID == WrfRecordFileHeader.VALUE_REC_ASKQ_OPEN ) 
			{
				int nEventSN = ms.readInt();
				String QuestionContent = ms.readVPString();
				ms.readLong();
				String m_strAnswerContent_ = ms.readVPString();
				ms.readInt();
				ms.readInt();
				WrfPlayerDocViewMgr.getInstance().showAskQuestionTeacherAnswerView(nEventSN,QuestionContent, m_strAnswerContent_);
			} else if (commandID == WrfRecordFileHeader.VALUE_REC_ASKQ_CLOSE) {
				ms.readInt();
				ms.readInt();
				ms.readInt();
				closeAskQ();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void closeAskQ()
	{
		WrfPlayerDocViewMgr.getInstance().hideAskQuestionTeacherAnswerView();
	}
	
	/**
	 * Current time in whole seconds since the Unix epoch.
	 */
	public int getServerTime2()
	{
		return (int)(new Date(System.currentTimeMillis()).getTime() / 1000L);
	}
	
	/**
	 * Fast-test events: create, close and standard-answer commands are read here and applied on
	 * the UI thread through WrfFastTestMgr. Requires a main activity; read failures are printed
	 * and ignored.
	 */
	private void playFastTest(WrfRecordElement pElement)
	{
		byte[] contentbuffer = pElement.getContent();
		VPByteStream pStream = new VPByteStreamImpl(contentbuffer);
        try {
			int commandID = pStream.readInt();
			if (commandID == WrfRecordFileHeader.VALUE_REC_FASTTEST_CREATE ) 
			{
				//建立快速测试：测试ID、测试类型、测试选项
				final String strTestID = pStream.readVPString();
				final int nTestType = pStream.readInt();
				final int nTestOptions = pStream.readInt();
				iMeetingApp.getInstance().getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						WrfFastTestMgr.getInstance().onFastTestCreate(strTestID, nTestType, nTestOptions);
					}
				});
			} else if (commandID == WrfRecordFileHeader.VALUE_REC_FASTTEST_CLOSE) {
				final String strTestID = pStream.readVPString();
				iMeetingApp.getInstance().getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						WrfFastTestMgr.getInstance().onFastTestClose(strTestID);
					}
				});
			} else if (commandID == WrfRecordFileHeader.VALUE_REC_FASTTEST_STDANSWER) {
				//设置标准答案
				final String strTestID = pStream.readVPString();
				final Byte bFinalStandardAnswer = pStream.readByte();
				iMeetingApp.getInstance().getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						WrfFastTestMgr.getInstance().onFastTestStandardAnswer(strTestID, bFinalStandardAnswer.byteValue());
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reuses an existing reader; a newly created reader is registered with NetObjClientImpl.
	 */
	private boolean createRecordReader()
	{
		if (m_pRecordReader != null)
			return true;
		
		m_pRecordReader = new WrfRecordReader();
		NetObjClientImpl.getInstance().setWrfRecordReader(m_pRecordReader);
		return m_pRecordReader != null;
	}
	
	/**
	 * Sends a chat element to the activity unless getChatMsgFromElement filters it out.
	 */
	private void playChat(WrfRecordElement pElement)
	{
		if (pElement == null)
			return;
		
		WrfRecordReaderDef.ChatMsg pChatMsg = getChatMsgFromElement(pElement);
		
		if ( pChatMsg != null )
		{
			Message msg = m_wrfMsgHandler.obtainMessage(WrfPlayerMainActivity.WM_PLAYER_CHATMSG, WrfPlayerMainActivity.PLAYER_CHATMSG_CHAT, 0, pChatMsg);
			m_wrfMsgHandler.sendMessage(msg);
		}	
	}

	/**
	 * Turns event 243 into a chat message and event 12 into a delete request. A null result means
	 * the message should not be shown.
	 */
	private WrfRecordReaderDef.ChatMsg getChatMsgFromElement(WrfRecordElement pElement)
	{
		if (pElement == null)
			return null;
		byte []content = pElement.getContent();
		VPByteStream ms = new VPByteStreamImpl(content);
		
		WrfRecordReaderDef.ChatMsg pChatMsg = new WrfRecordReaderDef.ChatMsg();
		boolean bNeedButNoAdd = false;
		
		//消息内容为文字聊天消息
		if (pElement.getEvent() == 243)
		{
			String strOption = "";
			String strContent = "";
			byte bMessageType = 0;
			int dwChatID = 0;
			int dwChatAttribute = 0;
			String strSenderRoleName = "";
			
			try {
				strOption = ms.readVPString(); 
				strContent = ms.readVPString(); 												//最终读出的聊天内容
				// Trailing fields are read only while enough bytes remain, so shorter records
				// leave them at their defaults.
				if(ms.available()>=1) bMessageType = ms.readByte(); 	//消息类型
				if(ms.available()>=4) dwChatID = ms.readInt(); 		//消息chat id
				if(ms.available()>=4) dwChatAttribute = ms.readInt();  //消息attribute
				if(ms.available()>=4) strSenderRoleName = ms.readVPString();              //消息角色
				
				//如果是点对点消息，而且是网络播放，那么不显示该条聊天信息
				bNeedButNoAdd = (bMessageType == ChatPDU.MSG_TYPE_TO_THE_ONE && m_bNetworkFile);
				
				//处理私信文字对话
				if (bMessageType != ChatPDU.MSG_TYPE_PUBLIC) {
					// Besides point-to-point messages during network play, any non-public message
					// is hidden when private chat is turned off.
					if (!m_bShowPrivateChat) {
						bNeedButNoAdd = true;
					}
				}
				
				// With extra chat info, a count byte is followed by that many id/value pairs, each
				// also read only if enough bytes remain.
				if (m_bHaveRecordChatMoreInfo)
				{
					byte nCount = ms.readByte();
					for(int i=0; i<nCount;i++ )
					{
						Byte bID = 0;
						String value = "";
						if( ms.available()>=1 ) bID = ms.readByte();
						if( ms.available()>=4 ) value = ms.readVPString();
						pChatMsg.RecordChatPropMap.put((int)bID.byteValue() , value);
					}					
				}								
				
			} catch (Exception e) {
				e.printStackTrace();
			}
				
			pChatMsg.bDeleteOpt        = false;						//是否删除该条聊天信息
			pChatMsg.csCaption         = strOption;					//聊天内容摘要信息
			pChatMsg.csMsgInfo         = strContent;				//聊天详细内容
			pChatMsg.bMessageType      = bMessageType;				//聊天内容信息类型
			pChatMsg.dwWrfChatID       = dwChatID;					//录播聊天ID
			pChatMsg.dwChatAttribute   = dwChatAttribute;
			pChatMsg.csSenderRoleName = strSenderRoleName;
			
		}
		else if (pElement.getEvent() == 12) 
		{
			byte		bMessageType = 0;
			int 		dwChatID	= 0;
			// 删除标志:
			try {
				// A delete record holds a boolean, stored as type 1 or 0, followed by the ID of
				// the chat to remove.
				bMessageType=ms.readBoolean()?(byte)1:(byte)0;
				dwChatID	=ms.readInt();
			}
			catch(Exception e){
				e.printStackTrace();
			}
									
			pChatMsg.bDeleteOpt      = true;						//是否删除该条聊天记录
			pChatMsg.bMessageType    = bMessageType;				//聊天内容类型
			pChatMsg.dwWrfChatID     = dwChatID;					//录播中存储的ID
		}
		bNeedButNoAdd = (bNeedButNoAdd ||
		  	    (pElement.getEvent() == 243
		   && !(pChatMsg.dwWrfChatID==0)
		   && isDeletedChat(pChatMsg.dwWrfChatID)));
		
		return bNeedButNoAdd?null:pChatMsg;		
	}
	
	private boolean isDeletedChat(int dwChatID) {
		return false;
	}

	/**
	 * 
	 * 取得到指定时间为止的聊天记录
	 */
	public List<WrfRecordReaderDef.ChatMsg> rendChatTo(long uSeekTime)
	{
		// Collects up to 100 visible chat messages recorded up to uSeekTime, oldest first. Returns
		// null when there is no reader, while buffering, or when the reader finds nothing.
		if (m_pRecordReader == null)
			return null;
		else if(m_Status == PLAY_STATUS.PS_BUFFERING) //判断是否在缓冲阶段
			return null;
		
		WrfRecordElementSet[] pElementSet = new WrfRecordElementSet[1];//录播记录集合
		if ( m_pRecordReader.readChatMsg(uSeekTime, pElementSet) < 1)
		{
			return null;
		}
		
		List<WrfRecordReaderDef.ChatMsg> pChatList   = new ArrayList<WrfRecordReaderDef.ChatMsg>();//聊天集合列表
		int uCount = 1;
		int i;		
		
		if (pElementSet[0].getCount() > 0)
			i = pElementSet[0].getCount() - 1;
		else
		{
			i = -1;
		}
		
		// Walks from the newest element backward. The first kept message is appended and each
		// older one is inserted at the front, so the list ends up in time order.
		while (i >= 0)
		{
			WrfRecordElement pElement = pElementSet[0].getRecordElement(i);//取录播聊天出来
			if (pElement != null)
			{
				if ((pElement.getEvent() == 243) ||
				    (pElement.getEvent() == 12))
				{
				    if ( uCount > SEEK_CHAT_MSG_COUNT )
						break; //超过最大条数就退出
					
				    WrfRecordReaderDef.ChatMsg pChatMsg = getChatMsgFromElement(pElement);
					if (pChatMsg != null)
					{
					    if ( uCount == 1 )
						    pChatList.add(pChatMsg);//插入到列表中
					    else
						    pChatList.add(0,pChatMsg);//插入到列表中
					    uCount++;
					}
				}
			}
			i--;
		}
		pElementSet[0].release();
		
		return pChatList;	
	}

	/**
	 * Takes an extra reference on the element before handing it to the render handler's thread.
	 */
	private void postPlayElement(WrfRecordElement pElement)
	{
		if (pElement == null)
			return;
		
		pElement.addRef();
		Message m = m_RenderHandler.obtainMessage(WM_PLAYELEMENT, 0, 0, pElement);//添到缓存处理
		m_RenderHandler.sendMessage(m);
	}
	
	/**
	 * Runs on the render handler. Dispatches by event code, masked to 0–255, to the document,
	 * video, sync, question and fast-test handlers, and logs any other code.
	 */
	private void playElement(WrfRecordElement pElement)
	{
		if (pElement == null)
			return;
		int uEvent = pElement.getEvent() & 0xFF;
		switch(uEvent)   //根据不同的事件类型进行相应的处理   
    	{
		case 1:
			WrfPlayerDocViewMgr.getInstance().onCreateDocument(pElement.getContent(), pElement.getContentLength());
			WrfPlayerDocViewMgr.getInstance().refreshCurView();
			break;
	    case 2:
	    	WrfPlayerDocViewMgr.getInstance().onDropDocument(pElement.getContent(), pElement.getContentLength());
	      break;
	    case 3:
	    	WrfPlayerDocViewMgr.getInstance().onDocFunction(pElement.getContent(), pElement.getContentLength());
	      break;
	    case 4:
	      WrfPlayerDocViewMgr.getInstance().onSetCurView(pElement.getContent(), pElement.getContentLength());
	      WrfPlayerDocViewMgr.getInstance().refreshCurView();
	      break;
	    case 5:
	      WrfPlayerDocViewMgr.getInstance().onScrollView(pElement.getContent(), pElement.getContentLength());
	      break;
	    case 6:
	      WrfPlayerDocViewMgr.getInstance().onCPSMove(pElement.getContent(), pElement.getContentLength());
	      break;
	    case 8:
	    	WrfPlayerDocViewMgr.getInstance().onLocalViewPage(pElement.getContent(), pElement.getContentLength());
	      break;
		case 14:
			onVideoOpenClose(pElement);
			break;
		case 15:
			onSyncObj(pElement);
			break;
		case 16:
			playAskQ(pElement);
			break;
		case 18:
			playFastTest(pElement);
			break;
		case 225:
		case 226:
		case 227:
		case 228:
		case 229:
		case 241:
			playVideo(pElement);
			break;
    	default:
    		VPLog.logW("unknown event. bEvent=%d", uEvent);
	     	break;
    	}
	}
	
	/**
	 * Parses the frame header, updates video presence and per-user state, and passes the remaining
	 * bytes to the AV manager as the frame.
	 */
	private void playVideo(WrfRecordElement pElement)
	{
		if (pElement == null)
			return;
		
		byte[] content = pElement.getContent();
		int uDataLen = pElement.getContentLength();
		int uRecordTime = (int)pElement.getRecordTime();
		int Event = pElement.getEvent();
		
		// 帧头格式：0 = RecordVideoFrameInfo，1 = RecordVideoFrameInfoEx，2 = CRecordVideoFrameInfoEx3
		int nExtInfo;
		boolean bKeyFrame;
		// The event selects the header format and the key-frame flag. 225 is a key frame in format
		// 0; 226/227 use format 1, with 227 a key frame; 228/229 use format 2, with 229 a key
		// frame. 241 falls to format 0 without a key frame.
		switch (Event)
		{
		case 225:
			bKeyFrame = true;
			nExtInfo = 0;
			break;
		case 226:
		case 227:
			bKeyFrame = (Event == 227);
			nExtInfo = 1;
			break;
		case 228:
		case 229:
			bKeyFrame = (Event == 229);
			nExtInfo = 2;
			break;
		default:
			bKeyFrame = false;
			nExtInfo = 0;
			break;
		}
		
		// Every format starts with three 4-byte ints (width, height, user), so at least 12 bytes
		// are needed.
		if (content == null || uDataLen < 12 || uDataLen > content.length)
			return;
		
		int uInfoSize;
		int nWidth;
		int nHeight;
		int nUserID;
		boolean bDSVideo;
		boolean bExtFlag2;
		boolean bExtFlag4;
		// The extended formats also hold a fourth int. Format 1 takes the DS flag from the file's
		// header attribute bit 8. Format 2 takes it from bit 1 of a fifth int, whose bits 2 and 4
		// are also passed on.
		if (nExtInfo != 0)
		{
			WrfRecordReaderDef.CRecordVideoFrameInfoEx3 info = new WrfRecordReaderDef.CRecordVideoFrameInfoEx3();
			if (nExtInfo == 1)
			{
				uInfoSize = WrfRecordReaderDef.getRecordVideoFrameInfoExSize();
				if (uDataLen < 16 || uDataLen < uInfoSize)
					return;
				bDSVideo = videoIsDS();
				bExtFlag2 = false;
				bExtFlag4 = false;
			}
			else if (nExtInfo == 2)
			{
				uInfoSize = WrfRecordReaderDef.getRecordVideoFrameInfoEx3Size();
				if (uDataLen < 20 || uDataLen < uInfoSize)
					return;
				info.m_dwExtInfo = FormatTransfer.readInt(content, 16);
				bDSVideo = (info.m_dwExtInfo & 1L) == 1L;
				bExtFlag2 = (info.m_dwExtInfo & 2L) == 2L;
				bExtFlag4 = (info.m_dwExtInfo & 4L) == 4L;
			}
			else
			{
				VPLog.logW("invalid data format nExtInfo=%d", nExtInfo);
				return;
			}
			info.m_nWidth = FormatTransfer.readInt(content, 0);
			info.m_nHeight = FormatTransfer.readInt(content, 4);
			info.m_nUserID = FormatTransfer.readInt(content, 8);
			info.m_dwLocalTime = FormatTransfer.readInt(content, 12);
			nWidth = info.m_nWidth;
			nHeight = info.m_nHeight;
			nUserID = info.m_nUserID;
		}
		else
		{
			WrfRecordReaderDef.RecordVideoFrameInfo info = new WrfRecordReaderDef.RecordVideoFrameInfo();
			info.m_nWidth = FormatTransfer.readInt(content, 0);
			info.m_nHeight = FormatTransfer.readInt(content, 4);
			info.m_nUserID = FormatTransfer.readInt(content, 8);
			nWidth = info.m_nWidth;
			nHeight = info.m_nHeight;
			nUserID = info.m_nUserID;
			uInfoSize = WrfRecordReaderDef.getRecordVideoFrameInfoSize();
			bExtFlag4 = false;
			bDSVideo = false;
			bExtFlag2 = false;
		}
		
		// A DS frame refreshes the DS timer and opens the DS view on the first frame. Frames for a
		// user are dropped until that user's key frame has arrived.
		if (bDSVideo)
		{
			m_nLastDSPlayWRFFrameTime = VPUtils.getTickCount();
			m_bDSNoticed = false;
			if (!m_bHasSendDSVideoM)
			{
				m_bHasSendDSVideoM = true;
				checkOpenCloseDSVideo(true, WrfPlayerAVMgr.m_iFakeDSUserID, "");
			}
			if (m_DecoderAndRenderHelper != null)
			{
				if (bKeyFrame)
					m_DecoderAndRenderHelper.setDSVideoKeyframeArrived(nUserID);
				if (!m_DecoderAndRenderHelper.isDSVideoKeyframeArrived(nUserID))
					return;
			}
		}
		else
		{
			// A main frame refreshes the no-video timer and announces video once. In two-video
			// mode on a non-pad device, only the showing user's frames pass, and each user's
			// frames are dropped until that user's key frame arrives.
			m_nLastPlayWRFFrameTime = VPUtils.getTickCount();
			m_bNoticed = false;
			if (m_DecoderAndRenderHelper != null)
				m_DecoderAndRenderHelper.updateUserVideoTick(nUserID);
			if (!m_bHasSendVideoM)
			{
				m_bHasSendVideoM = true;
				m_bHaveVideo = true;
				sendMainMsg(4, 1, 0);
			}
			if (m_DecoderAndRenderHelper.getWRFMode() == WrfVideoDecoderAndRenderHelper.WRFMODE_TWOVIDEO)
			{
				if (!VPUtils.isPadDevice() && m_DecoderAndRenderHelper.getShowingVideoUserID() != nUserID)
					return;
				if (bKeyFrame)
					m_DecoderAndRenderHelper.setVideoKeyframeArrived(nUserID);
				if (!m_DecoderAndRenderHelper.isVideoKeyframeArrived(nUserID))
					return;
			}
			// Outside the video list, the main video view is resized whenever the frame size
			// differs from its current size.
			if (!isShowVideoList())
			{
				WrfVideoViewController videoViewController = iMeetingApp.getInstance().getIMainActivity().getWrfVideoViewController();
				if (videoViewController != null && (videoViewController.getRemoteVideoHeight() != nHeight
						|| videoViewController.getRemoteVideoWidth() != nWidth))
				{
					videoViewController.setRemoteVideoSize(nWidth, nHeight);
				}
			}
		}
		
		// The payload after the header is copied out; for example, with a 16-byte header and 1016
		// bytes of content, 1000 bytes go to the AV manager.
		if (uInfoSize < 0 || uDataLen < uInfoSize)
			return;
		int nFrameLen = uDataLen - uInfoSize;
		byte[] frameData = new byte[nFrameLen];
		System.arraycopy(content, uInfoSize, frameData, 0, nFrameLen);
		WrfPlayerAVMgr.getInstance().playVideo(frameData, nUserID, uRecordTime, bKeyFrame, (short)nWidth, (short)nHeight, bDSVideo, bExtFlag2, bExtFlag4);
	}
	
	/**
	 * DS is assumed for format-1 frames when header attribute bit 8 is set.
	 */
	public boolean videoIsDS()
	{
		return m_pRecordReader != null && (m_pRecordReader.getRecordFileHeader().getRecordAttrib() & 8) == 8;
	}
	
		/**
		 * Forwards each P_TIME tick to the control thread; ticks are ignored while not in a
		 * meeting.
		 */
		private Handler m_ControlHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// 不在会议中时不处理
				if (!iMeetingApp.getInstance().getIsInMeeting()) {
					return;
				}
				
				if (msg.what == P_TIME && m_controlThread != null)
					m_controlThread.sendTimerMsg();
				super.handleMessage(msg);
			}
		};
		
		/**
		 * Runs element playback, no-video checks, buffering completion and AV start on this
		 * handler's looper thread; messages are ignored while not in a meeting.
		 */
		private Handler m_RenderHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// 不在会议中时不处理
				if (!iMeetingApp.getInstance().getIsInMeeting()) {
					return;
				}
			
				switch (msg.what) 
				{
					case WM_CHECKNOVIDEO://104
						checkNoVideo();
						break;
					case WM_PLAYELEMENT://105
						WrfRecordElement pElement = (WrfRecordElement)msg.obj;
						playElement(pElement);
						break;
					case WM_FINISH_BUFFER://106
						if(msg.arg1 == 1)
						{
							// Marks preparation done before starting playback; play() reads this
							// through isPrepareOK for network files.
							m_bPrepareOK = true;
							executePlay();
						}
						break;
					case WM_AVSTART: //108
						WrfPlayerAVMgr.getInstance().startAVEngine();
						break;
					default:
						break;
				}
				super.handleMessage(msg);
			}
		};
		
		/**
		 * Called once per second on the UI thread, and active only with a validation URL, a
		 * positive period and a playing or paused player. Every m_lValidationTimeOut ticks it
		 * downloads a fresh result; with period 60, downloads start on ticks 1, 61 and 121. A
		 * result file is parsed once and then deleted. If none has arrived by the tick before the
		 * next download (60, 120), that round counts as a failure.
		 */
		private void doValidation()
		{
			if(this.m_strValidationURL == null || this.m_strValidationURL.isEmpty() || m_lValidationTimeOut <= 0)
			{
				return;
			}
			
			if(!this.isPlay() && !this.isPause()) {
				return;
			}
			
			++m_nValidaterCounter;
			
		    if(m_strValidationFilePath == "")
		    {
		    	m_strValidationFilePath = VPUtils.getVPLocalDir("tmp") + "Validation.json";
		    }
		    
		    if(m_nValidaterCounter % m_lValidationTimeOut == 1)
		    {
		    	File file = new File(m_strValidationFilePath);
		    	if(file.exists())
		    	{
		    		file.delete();
		    	}
		    	
		    	VPUtils.downloadURLAsync(m_strValidationURL, m_strValidationFilePath, "GBK");
		    	
		    	m_strValidationFailedPromptMessage = "";
		    	
		    	m_bValidaterJsonLoaded = false;
		    }
		    
		    if(!m_bValidaterJsonLoaded)
		    {
		    	File file = new File(m_strValidationFilePath);
		    	if(file.exists())
		    	{
		    		String strInput = "";
		    		{
			    		StringBuilder sbInput = new StringBuilder();
			    		
			    		try
			    		{
			    			BufferedReader reader = new BufferedReader(new FileReader(m_strValidationFilePath));
			    			
			    			String tmp;
			    			
			    			while( (tmp = reader.readLine()) != null)
			    			{
			    				sbInput.append("\r\n" + tmp);
			    			}
			    			
			    			reader.close();
			    		}
			    		catch(Exception e)
			    		{
			    			e.printStackTrace();
			    		}
			    		
			    		file.delete();
			    		strInput = sbInput.toString();
		    		}
		    		
		    		m_bValidaterJsonLoaded = true;
		    		
		    		// A format error adds a failure, an allow resets the count, and a denial jumps
		    		// straight to the limit.
		    		int ret = loadValidationJson(strInput);
		    		if(ret == JSON_FORMAT_WRONG)
		    		{
		    			m_nValidationFailedCount++;
		    		}
		    		else if(ret == JSON_ALLOW_PLAY)
		    		{
		    			m_nValidationFailedCount = 0;
		    		}
		    		else if(ret == JSON_NOTALLOW_PLAY)
		    		{
		    			m_nValidationFailedCount = MaxValidationFailedCount;
		    		}
		    		else
		    		{
		    			m_nValidationFailedCount++;
		    		}
		    	}
		    	else if(m_nValidaterCounter % m_lValidationTimeOut == 0)
		    	{
		    		m_nValidationFailedCount++;
		    	}
		    }
			
			// At the limit the prompt is set, keeping any message the server supplied.
			if(m_nValidationFailedCount >= MaxValidationFailedCount)
			{
				if(m_strValidationFailedPromptMessage.isEmpty())
				{
					m_strValidationFailedPromptMessage = "验证失败，已被迫停止播放";
				}
			}
		}
		
		/**
		 * Parses the validation result. Play 1 allows playback; Play 0 denies it and takes the
		 * prompt from Message or a default. optInt yields 0 when Play is missing, so a missing
		 * Play also denies. Any other value, or text that does not parse, is a format error.
		 */
		int loadValidationJson(String strJson)
		{
			int ret = JSON_FORMAT_WRONG;
			
			try
			{
				JSONObject json = new JSONObject(strJson);
				int nPlay = json.optInt("Play");
				if(nPlay == 0)
				{
					ret = JSON_NOTALLOW_PLAY;
					
					if(json.has("Message"))
					{
						m_strValidationFailedPromptMessage = json.optString("Message");
					}
					else
					{
						m_strValidationFailedPromptMessage = "您的帐号在其他设备上使用，已被迫退出！";
					}
				}
				else if(nPlay == 1)
				{
					ret = JSON_ALLOW_PLAY;
				}
			}
			catch(JSONException e)
			{
			}
			
			return ret;
		}
		
	 	/**
	 	 * Reports progress every 300 one-second ticks, that is every five minutes, and only while
	 	 * playing.
	 	 */
	 	private void doReportProgressToWeb() 
	 	{
	 		if((m_nTimerCounter % 300 == 0) && (m_Status == PLAY_STATUS.PS_PLAY))    //每300次（定时器间隔为1S）提交一次进度
	 		{
	 			reportProgressToWeb(); 						
	 		}
	 	}
		
		/**
		 * Reads the user ID, open flag, user name and DS flag; a read error discards the event.
		 * Flag 1 stores user info, 2 stores it and opens the video, and 3 closes the video. Flag 4
		 * stores DS info and opens DS when the user ID is non-zero, otherwise closes it. Flag 5
		 * stores DS info and opens DS, and 6 closes DS.
		 */
		private void onVideoOpenClose(WrfRecordElement pElement)
		{
			byte[] content = pElement.getContent();
	    	//解析消息内容到数据流
			ByteArrayInputStream in = new ByteArrayInputStream(content); // 二进制流
		    VPByteStream pStream = new VPByteStreamImpl(in);
		    int csUserID = 0;
		    String  csUserName = "";
		    int nOpenFlag = 0;
		    short nDSFlag = 0;
	        try {
	        	csUserID = pStream.readInt();
	        	nOpenFlag = pStream.readInt();
	        	csUserName = pStream.readVPString();
	        	nDSFlag = pStream.readShort();
	        	pStream.readLong();
			}
			catch(IOException e)
			{
				return;
			}
	        	
        	if(nOpenFlag == 1)
        	{
        		m_DecoderAndRenderHelper.setVideoUserInfo(csUserID, csUserName, nDSFlag);
        	}
        	else if(nOpenFlag == 2)
        	{
        		m_DecoderAndRenderHelper.setVideoUserInfo(csUserID, csUserName, nDSFlag);
        		m_DecoderAndRenderHelper.onVideoOpenClose(csUserID, true);
        	}
        	else if(nOpenFlag == 3)
        	{
        		m_DecoderAndRenderHelper.onVideoOpenClose(csUserID, false);
        	}
        	else if(nOpenFlag == 4)
        	{
        		m_DecoderAndRenderHelper.setDSUserInfo(csUserID, csUserName, nDSFlag);
        		boolean bDSOpen = (csUserID != 0);
        		checkOpenCloseDSVideo(bDSOpen, WrfPlayerAVMgr.m_iFakeDSUserID, csUserName);
        	}
        	else if(nOpenFlag == 5)
        	{
        		m_DecoderAndRenderHelper.setDSUserInfo(csUserID, csUserName, nDSFlag);
        		checkOpenCloseDSVideo(true, WrfPlayerAVMgr.m_iFakeDSUserID, csUserName);
        	}
        	else if(nOpenFlag == 6)
        	{
        		checkOpenCloseDSVideo(false, 0, "");
        	}
		}
		
        private VideoViewSingleVideoLayout m_VideoLayoutAbove1 = null; 
        private VideoViewSingleVideoLayout m_VideoLayoutAbove2 = null;

        
        /**
         * UI toggle for the DS view. Opening takes effect only while DS is active, closing always
         * applies, and the choice is remembered for later DS openings. Does nothing until a DS
         * view is set.
         */
        public void switchOpenCloseDSVideo(boolean bDSOpen)
        {	
        	if(m_DSViewVideo == null)
        	    return;
        	if (bDSOpen == true) {
        		if (this.m_bDSOpen == true) {
        			openCloseDSVideo(true);
        		}
        	} else {
    			openCloseDSVideo(false);
    		}
        	m_bDSOpenUINeeded = bDSOpen;
        } 
        
        /**
         * Whether the user wants the DS view shown; checkOpenCloseDSVideo opens the view only when
         * this is true. leaveMeeting resets it to true.
         */
        private boolean m_bDSOpenUINeeded  = true;
        
        /**
         * Opening clears the view first, then shows WrfPlayerAVMgr.m_iFakeDSUserID with an empty
         * name. Both opening and closing call onDesktopShareStartStop on the main activity.
         */
        private void openCloseDSVideo(boolean bOpen)
        {
        	if(bOpen)
        	{
        		m_DSViewVideo.closeUserVideo();
        		m_DSViewVideo.showUserVideo(WrfPlayerAVMgr.m_iFakeDSUserID);
				m_DSViewVideo.setVideoUserName(""); // 为了不显示名称
				
        		iMeetingApp.getInstance().getIMainActivity().
				onDesktopShareStartStop(bOpen);
        	}
        	else
        	{
        		m_DSViewVideo.closeUserVideo();
        		iMeetingApp.getInstance().getIMainActivity().
				onDesktopShareStartStop(bOpen);
        	}
        }
        
        /**
         * Applies a DS open or close from the recording. The helper is informed, the view opens
         * only on a closed-to-open change when the user wants it, closing always applies, and the
         * new state is stored. Skipped entirely without a DS view.
         */
        private void checkOpenCloseDSVideo(boolean bOpen, int csUserID, String csUserName)
        {
        	if(m_DSViewVideo == null) {
        		return;
        	}
        	
        	m_DecoderAndRenderHelper.onDSOpenClose(csUserID, bOpen);
			
        	if(bOpen)
        	{
        		if(!this.m_bDSOpen) {
        			if(m_bDSOpenUINeeded) 
        			{  
        				openCloseDSVideo(true);
        			}
        		}
        	}
        	else
        	{
        		openCloseDSVideo(false);
        	}
        	
        	m_bDSOpen = bOpen;
        }
        
        public void setDSViewWindows(VideoViewSingleVideoLayout DSViewVoideo)
    	{
            this.m_DSViewVideo = DSViewVoideo;
    	}

        
        // 窗口放在遮罩层上面
        public void setVideoWindowAbove(VideoViewSingleVideoLayout VideoLayoutAbove1, VideoViewSingleVideoLayout VideoLayoutAbove2)
        {
        	m_VideoLayoutAbove1 = VideoLayoutAbove1; 
        	m_VideoLayoutAbove2 = VideoLayoutAbove2;
        	setSurfaceViewZOrderMediaOverlay();
        }
        
        /**
         * Puts both layouts' surfaces in the media-overlay layer so they draw above the mask; null
         * layouts are skipped.
         */
        public void setSurfaceViewZOrderMediaOverlay()
        { 
        	if(m_VideoLayoutAbove1 != null)
        	{
        		m_VideoLayoutAbove1.setSurfaceViewZOrderMediaOverlay(true);
        	}
        	if(m_VideoLayoutAbove2 != null)
        	{
        		m_VideoLayoutAbove2.setSurfaceViewZOrderMediaOverlay(true);
        	}
        }
		
		public boolean isSharingDS()
		{
			if(m_DecoderAndRenderHelper != null)
				return m_DecoderAndRenderHelper.isSharingDS();
			else
				return false;
		}
		 
		/**
		 * Sync object event: the old XML, an unused int, the object ID and the new XML are read
		 * and passed to the helper. A read error drops the event.
		 */
		private void onSyncObj(WrfRecordElement pElement) {
			byte[] content = pElement.getContent();
	    	//解析消息内容到数据流
			ByteArrayInputStream in = new ByteArrayInputStream(content); // 二进制流
		    VPByteStream pStream = new VPByteStreamImpl(in);
		    
		    String strOldXML = "";
	    	int uNonUsed = 0;
	    	int uObjID = 0;
	    	String strNewXML2 = "";
	        try {
	        	strOldXML = pStream.readVPString();
	        	uNonUsed  = pStream.readInt();
	        	uObjID = pStream.readInt();
	        	strNewXML2 = pStream.readVPString();
			}
			catch(IOException e)
			{	
				return;
			}
	        
	        m_DecoderAndRenderHelper.onSyncObj(strOldXML, uNonUsed, uObjID, strNewXML2);
		}
		
		public void setVideoViewController(WrfVideoViewController controller) {
			m_VideoViewController = controller;
		}
		public void setVideoModeViewController(WrfVideoModeViewController controller){
			m_VideoModeViewController = controller;
			
		}
		/**
		 * Stored for helpers created by later openRecordFile calls, and applied to the current
		 * helper.
		 */
		public void setPostUserVideoStatusNotification(Handler handler){
			m_PostUserVideoStatusNotificationHandler = handler;
			if (m_DecoderAndRenderHelper != null)
				m_DecoderAndRenderHelper.setPostUserVideoStatusNotification(handler);
		}
		  private WrfVideoViewController		m_VideoViewController					= null;
		  private WrfVideoModeViewController	m_VideoModeViewController				= null;
		  Handler                               m_PostUserVideoStatusNotificationHandler = null;

		  /**
		   * Video-list mode means show type 3 or 4 of the video-mode controller; returns false
		   * when no controller is set.
		   */
		  public boolean isShowVideoList(){
			  
			  if( m_VideoModeViewController!=null){
				  int showType = m_VideoModeViewController.getVideoModeShowType();
				  return  showType== 4 || showType == 3;
			  }
			  return false;
		  }

		  /*
		   * 功能：获取User视频列表
		   * 
		   * */
		  public List<Integer> getVideoUserList() {
			  // Returns an empty list while no decoder helper exists.
			  if(m_DecoderAndRenderHelper!=null){
				  return m_DecoderAndRenderHelper.getVideoUserList();
			  }  
			  
			  return new ArrayList<Integer>(10);

		  }
		  
		  /*
		   * 功能：获取VideoMode User视频列表
		   * */
		  public List<Integer> getVideoModeUserList() {
			  if(m_DecoderAndRenderHelper!=null){
				  return m_DecoderAndRenderHelper.getVideoModeUserList();
			  }  
			  
			  return new ArrayList<Integer>(10);

		  }
		  
		  public boolean isVideoMode(){
			   if(m_DecoderAndRenderHelper!=null){
				   return m_DecoderAndRenderHelper.isVideoMode();
			   }
			   return false;
		  }
		  
		  public int getVideoModeLayout(){
			   if(m_DecoderAndRenderHelper!=null){
				   return m_DecoderAndRenderHelper.getVideoModeLayout();
			   }
			   return -1;
		  }
		  
		  public void setClearVideoKeyframe(){
			  if(m_DecoderAndRenderHelper!=null){
				   m_DecoderAndRenderHelper.setClearVideoKeyframe(0);
			   }		  
		  }

		public void postUserVideoStatusNotification(int userID) 
		 {
		     if(m_DecoderAndRenderHelper!=null){
					   m_DecoderAndRenderHelper.postUserVideoStatusNotification(userID);
				 }
		 }
		  
		 public String getUserNickNameByUserID(int iUserID)
		 {
			 if(iUserID==0){
				 return "";
			 }
			 if(m_DecoderAndRenderHelper!=null){
				 return m_DecoderAndRenderHelper.getUserNickNameByUserID(iUserID);
			 }
			 return "";
		 }
		 
		 public int getShowingVideoUserID()
		 {
			 if(m_DecoderAndRenderHelper != null)
				 return m_DecoderAndRenderHelper.getShowingVideoUserID();
			 return 0;
		 }
		 
		/**
		 * Returns the reader's sections with display times and consecutive indexes. Walking
		 * backward keeps the unvisited positions valid during removal by index. Sections with no
		 * display time (-1) or within 10 s of the end are dropped; for example, with a total of
		 * 600000, a section at display time 595000 is dropped.
		 */
		public List<WrfOneRecordSection> getSections() 
		 {
			List<WrfOneRecordSection> vPPTPageList = new ArrayList<WrfOneRecordSection>();
			
			if(m_pRecordReader != null)
				m_pRecordReader.getSections(vPPTPageList);
			
			boolean bDelete = false;
			
			for(int i=vPPTPageList.size() - 1;i>=0;i--)
			{
				WrfOneRecordSection departTimePPTInfo = vPPTPageList.get(i);
				long ulFileTime = departTimePPTInfo.m_uTime;
				long ulDisplayTime = m_PauseTimeCalc.getDisplayTimeFromFileTime(ulFileTime);
				
				bDelete = (ulDisplayTime == -1)||(ulDisplayTime + 10000 > getTotalTime());
				if(bDelete)
					vPPTPageList.remove(i);
				else
					departTimePPTInfo.m_uDisplayTime = ulDisplayTime;
			}
			
			if(vPPTPageList.size() > 0)
			{
				for(int i=0; i<vPPTPageList.size();i++)
				{
					vPPTPageList.get(i).m_uIndex = i;
				}
			}

			return vPPTPageList;			 
		 }
		
		/**
		 *  功能：将GMT时间（秒）转换为显示时间
		 *  */
        public long changeGMTTimeToDisplayTime(long uGMTTime)
        {
			// Converts a wall-clock time in seconds to display time, using StartRecordTime from
			// the description map, and returns 0 when that key is missing or empty. Example: a
			// start of 1000 s and a GMT time of 1060 s give a file time 60000 ms past the record
			// start, from which pauses are then removed.
			String sStartRecordTime = getDescInfo("StartRecordTime");
			if(sStartRecordTime==null||sStartRecordTime.isEmpty())
			{
				return 0;
			}
				
			long llStartTime = Long.valueOf(sStartRecordTime);
			return getDisplayTimeFromFileTime((uGMTTime - llStartTime)*1000 + getRecordFileHeader().getRecordStart());	
        }

}
