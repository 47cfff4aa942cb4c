/*
 * Process-wide singleton that holds the app's shared UI state and helpers: the live activity
 * references, the client work mode, kick-out flags, saved site logins, and tracking for alert
 * dialogs and toasts. Activities are reached through the public activity fields, and most helpers
 * quietly do nothing when the field they need is null. startInital drives 100 ms, 500 ms and 1 s
 * ticks from a Timer thread onto a Handler, and onTimer passes them to the meeting managers and
 * the main activity until leaveMeeting stops them. Other parts persist settings in
 * SharedPreferences, prune cache folders, watch for wall-clock jumps and end the process on exit
 * paths.
 */
package pelbezo.imeeting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Field;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import pelbezo.av.AVEngine;
import pelbezo.common.BaseActivity;
import pelbezo.common.CrashHandler;
import pelbezo.common.TouchImageViewActivity;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.exam.FastTestMgr;
import pelbezo.exam.IFastTestMgr;
import pelbezo.imeeting.videomode.VideoSurfaceViewCollection;
import pelbezo.imeeting.viewcontroller.DetailedInfoActivity;
import pelbezo.imeeting.viewcontroller.DetailedInfoActivityHD;
import pelbezo.imeeting.viewcontroller.DocOpenFileActivityHD;
import pelbezo.imeeting.viewcontroller.EvaluateActivity;
import pelbezo.imeeting.viewcontroller.EvaluateActivityHD;
import pelbezo.imeeting.viewcontroller.PolicyActivity;
import pelbezo.imeeting.viewcontroller.PolicyActivityHD;
import pelbezo.imeeting.viewcontroller.PrivilegeInfoActivityHD;
import pelbezo.imeeting.viewcontroller.RollcallInfoActivityHD;
import pelbezo.imeeting.viewcontroller.StudentManagerActivityHD;
import pelbezo.imeeting.viewcontroller.VoteEditActivity;
import pelbezo.imeeting.viewcontroller.VoteEditActivityHD;
import pelbezo.integrationevent.courserecommend.RecommendMgr;
import pelbezo.netobj.NetObjClientImpl;
import pelbezo.und.VPUndDataMgr;
import pelbezo.weblogin.VPWebLoginMgr;
import pelbezo.wrfplayer.WrfFastTestMgr;
import pelbezo.wrfplayer.WrfPlayerAVMgr;
import pelbezo.wrfplayer.WrfPlayerCtrlMgr;

public class iMeetingApp {
	
	/**
	 * Created eagerly when the class loads, so the field initializers run then, including the
	 * Handler in m_pAlertWithExitHandler. The thread that first touches this class must have a
	 * Looper, or creating that Handler throws.
	 */
	private static iMeetingApp _instance = new iMeetingApp();
	public static iMeetingApp getInstance(){
		return _instance;
	}
	
	/**
	 * Used as the toast context by showAppTips and checked by isAppActive; m_pCurrentActivity
	 * below is the host for dialogs, preferences and string lookups.
	 */
	public BaseActivity m_pActiveActivity = null; 
	public BaseActivity m_pCurrentActivity = null; //当前显示的Activity
	public BaseActivity m_pClassListActivity = null; //主页上课/视频列表
	public BaseActivity m_pReplayFileListActivity = null; //录播文件列表
	public BaseActivity m_pMainActivity = null; //主会议界面
	public BaseActivity m_pDetailedInfoActivity=null;  //资料全屏显示界面
	public BaseActivity m_pUserInfoActivity=null;  //详细信息界面（个人信息）
	public BaseActivity m_pPolicyActivity=null;  //服务条款界面
	public BaseActivity m_pVoteEditActivity=null;  //投票添加界面
	public BaseActivity m_pEvaluateActivity = null; //评价老师界面
	public BaseActivity m_pUserListActivity = null; //人员列表界面
	public BaseActivity m_pAnnouncementActivityHD=null;  //公告界面
	public BaseActivity m_pPrivilegeInfoActivityHD=null;  //设置 权限界面
	public BaseActivity m_pRollcallInfoActivityHD=null;  //点名界面
	public BaseActivity m_pDocOpenFileActivityHD=null;  //打开文件界面
	public BaseActivity m_pDocOpenLocalFileActivityHD=null;  //打开文件本地界面
	public BaseActivity m_pUserStatusInfoActivityHD=null;  //用户状态
	
	/**
	 * Null until loadSiteList runs. A LinkedHashMap keeps insertion order, so saveSiteList writes
	 * sites in the order they were loaded or added.
	 */
	public Map<String, SiteInfo> m_SiteMap ; 
	
	protected boolean m_bInMeeting = false; //是否在房间中
	protected boolean m_bIsSideBarShow = false; //侧边栏是否被打开
	
	/**
	 * Reason codes passed to kickout and turned into exit text and return-page flags by
	 * setKickoutInfo.
	 */
	public final static int	Kickout_Reason_ManagerKick = 1;	//管理员踢出用户
	public final static int	Kickout_Reason_DuplicateWebID = 2;//发生重复的webid
	public final static int	Kickout_Reason_ConnFail = 3;//通信失败 
	public final static int	Kickout_Reason_TimeExpired = 4;//课堂时间到用户退出
	public final static int	Kickout_Reason_ManagerStopMeeting = 5;//会议结束
	public final static int	Kickout_Reason_AnotherManager = 6;//切换了管理员
	public final static int	Kickout_Reason_TimeError = 7;//手机时间异常
	public final static int	Kickout_Reason_NotSafe = 8;//不安全的设备
	public final static int	Kickout_Reason_SwitchClassroom = 9;//换课室退出
	
	/**
	 * Filled by setKickoutInfo; a classroom switch leaves it empty.
	 */
	public String m_strLastExitReason = ""; //最后一次退出原因
	public boolean m_bReturnToLoginView = false; //退出到登入页面
	public boolean m_bLaunchViewShow = true; //显示launch页面
	public boolean m_bSwitchingClassroom = false; //正在换课室
	public boolean m_bReturnToClassListView = false; //返回到主页界面
	public boolean m_bNeedRefreshClassListView = false; //需要刷新主页界面
	public boolean m_bLoginNeedDoPermissionCheck = false; //登陆自动的权限检测
	public boolean m_bLoginNeedResetAgreementCheck = false;//登陆同意服务条款的重新检测
	
	//定义AlertDialog对象的集合
	public ArrayList<AlertDialog> m_AlertDialog_L = new ArrayList<AlertDialog>();
	
	/**
	 * Both maps are keyed by the checksum given to calcSeekTime. This one holds the last web time
	 * seen, and m_LocalSeekTimeMap holds the position stored by setLocalSeekTime, both as decimal
	 * strings.
	 */
	private HashMap<String,String> m_WebSeekTimeMap = new HashMap<String,String>();//课件与webtime的映射表
	private HashMap<String,String> m_LocalSeekTimeMap = new HashMap<String,String>();//课件与localtime的映射表
	
	/**
	 * Reflective handles to Toast's private mTN object and its mHandler, used by hook. If the
	 * lookup below fails they stay null, and hook's catch then leaves toasts unwrapped.
	 */
	static private Field sField_TN;
	static private Field sField_TN_Handler;

	static {
		try {
			sField_TN = Toast.class.getDeclaredField("mTN");
			sField_TN.setAccessible(true);
			sField_TN_Handler = sField_TN.getType().getDeclaredField("mHandler");
			sField_TN_Handler.setAccessible(true);
		} catch (Exception e) {
		}
	}
	
	public enum ENUM_CLIENT_WORK_MODE{
		CWM_IMEETING,
		CWM_WREPLAYER, //录播回放
		CWM_ASSISTANT, //助教
		CWM_UNDREADER, //文档
		CWM_MP4PLAYER  //视频
	};
	
	/**
	 * Starts as CWM_IMEETING; every isXxxMode predicate compares against this field.
	 */
	private ENUM_CLIENT_WORK_MODE m_clientWorkMode = ENUM_CLIENT_WORK_MODE.CWM_IMEETING; 
	
	public enum ENUM_RUNFROM_TYPE{
		RUNFROM_TYPE_NULL,
		RUNFROM_TYPE_KEHOU,
		RUNFROM_TYPE_ZEROBOOK	
	};
	
	private ENUM_RUNFROM_TYPE m_RunFromType = ENUM_RUNFROM_TYPE.RUNFROM_TYPE_NULL;
	
	private iMeetingApp(){
	}
	
	/**
	 * The cast requires the main activity to implement IMainActivity; the result is null until
	 * m_pMainActivity is set.
	 */
	public IMainActivity getIMainActivity(){
		if (m_pMainActivity != null){
			return (IMainActivity)m_pMainActivity;
		}
		return null;
	}
	public BaseActivity getMainActivity(){
		if (m_pMainActivity != null){
			return m_pMainActivity;
		}
		return null;
	}
	/**
	 * Requires loadSiteList to have built m_SiteMap; otherwise the credentials are silently
	 * dropped. A missing site is added, then an existing user's password is overwritten or a new
	 * UserInfo is created. Changes stay in memory until saveSiteList.
	 */
	public void setSiteUserPass(String strSite, String strUserName, String strPassword)
	{
		if (null == m_SiteMap) {
    		return;
    	}
		SiteInfo pSiteInfo = m_SiteMap.get(strSite);
		if (null == pSiteInfo) {
    		pSiteInfo = new SiteInfo(strSite);
    		m_SiteMap.put(strSite, pSiteInfo);
    	}
    	
		if (pSiteInfo.m_UserNamePasswordMap.containsKey(strUserName)){
			pSiteInfo.m_UserNamePasswordMap.get(strUserName).m_Password = strPassword;
		}else{
			pSiteInfo.m_UserNamePasswordMap.put(strUserName, pSiteInfo.new UserInfo());
			pSiteInfo.m_UserNamePasswordMap.get(strUserName).m_UserName = strUserName;
			pSiteInfo.m_UserNamePasswordMap.get(strUserName).m_Password = strPassword;
		}
	}
	
	/**
	 * Rebuilds m_SiteMap from scratch. The "SiteInfo" preferences file lists the site keys, and
	 * each site has its own preferences file, named from the sanitized URL, that maps user name to
	 * password. Each stored value is cast to String.
	 */
	public void loadSiteList(Context context){
		m_SiteMap = new LinkedHashMap<String, iMeetingApp.SiteInfo>();
		
		SharedPreferences share = context.getSharedPreferences("SiteInfo", Context.MODE_PRIVATE); 
		
		Map<String, ?> sites = share.getAll();
		for (String siteID : sites.keySet()){
			SiteInfo pSiteInfo = m_SiteMap.get(siteID);
	    	if (null == pSiteInfo) {
	    		pSiteInfo = new SiteInfo(siteID);
	    		m_SiteMap.put(siteID, pSiteInfo);
	    	}
			
	    	String strFileName = siteID.replace("/", "_").replace(":", "_").replace("*", "_").replace("\\", "_").replace("?", "_").replace("<", "_").replace(">", "_").replace("|", "_").replace("\"", "_");
	    	SharedPreferences userSite = context.getSharedPreferences(strFileName, Context.MODE_PRIVATE); 
	    	Map<String, ?> users = userSite.getAll();
	    	for (String userID : users.keySet()){
	    		SiteInfo.UserInfo userInfo = pSiteInfo.new UserInfo();
	    		userInfo.m_UserName = userID;
	    		userInfo.m_Password = (String) users.get(userID);
	    		pSiteInfo.m_UserNamePasswordMap.put(userID, userInfo);
	    	}
		}
	}
	/**
	 * Clears and rewrites the "SiteInfo" list and each listed site's user file from m_SiteMap,
	 * which loadSiteList must have created. A site no longer in the map drops out of the list, but
	 * its own file is not touched.
	 */
	public void saveSiteList(Context context){
		SharedPreferences shareSite = context.getSharedPreferences("SiteInfo", Context.MODE_PRIVATE); 
		SharedPreferences.Editor editSite = shareSite.edit();
		editSite.clear();
		
		for (SiteInfo pSiteInfo : m_SiteMap.values()){

			editSite.putString(pSiteInfo.m_SiteURL, pSiteInfo.m_SiteURL);
			
			String strFileName = pSiteInfo.m_SiteURL.replace("/", "_").replace(":", "_").replace("*", "_").replace("\\", "_").replace("?", "_").replace("<", "_").replace(">", "_").replace("|", "_").replace("\"", "_");
			
			SharedPreferences shareUserSite = context.getSharedPreferences(strFileName, Context.MODE_PRIVATE); 
			SharedPreferences.Editor editUserSite = shareUserSite.edit();
			editUserSite.clear();
			
			for (SiteInfo.UserInfo pInfo : pSiteInfo.m_UserNamePasswordMap.values() ){
				editUserSite.putString(pInfo.m_UserName, pInfo.m_Password);
			}
			
			// commit writes synchronously; each site's user file is written before the site list
			// is committed at the end.
			editUserSite.commit();
		}
		
		editSite.commit();
	}
	
	
	//关闭所有的对话框
	public void cancelAllDialogBox()
	{
		// Dismisses every tracked dialog. An exception from one dismiss ends the loop early, but
		// the list is still cleared afterwards.
		try{
			
			for (int i=0; i<m_AlertDialog_L.size(); i++)
			{
				AlertDialog curDlg = m_AlertDialog_L.get(i);
				if (curDlg != null)
				{
					curDlg.dismiss();
				}
			}
			
		}catch(Exception e)
		{
			
		}
		
		m_AlertDialog_L.clear();
	}
	/**
	 * Builds a non-cancelable info dialog on m_pCurrentActivity and shows nothing when there is
	 * none. Each of the three buttons is added only when both its label and its listener are
	 * non-null. Every button runs the caller's listener, dismisses the dialog and removes it from
	 * m_AlertDialog_L by identity, so cancelAllDialogBox won't touch it again.
	 */
	public void dialogBox(String strText, String strTitle, String strOK, DialogInterface.OnClickListener listenerOK, String strCancel,DialogInterface.OnClickListener listenerCancel, String strMid, DialogInterface.OnClickListener listenerMid) {
		AlertDialog dlg;
		if (m_pCurrentActivity == null) return;
		
		VPLog.logI("strText=%s",strText);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(m_pCurrentActivity);  
        builder.setTitle(strTitle);
		builder.setIcon(android.R.drawable.ic_dialog_info);
	       
		builder.setMessage(strText);
	    // Back and outside taps can't close the dialog, so one built with no buttons stays up
	    // until cancelAllDialogBox.
	    builder.setCancelable(false);  
	    
	    if ((strOK != null) && (listenerOK != null)){
	    	builder.setPositiveButton(strOK, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogCur, int which) {
					
					// The caller's listener runs before dismiss, while the dialog is still
					// showing.
					listenerOK.onClick(dialogCur,which);
					
					dialogCur.dismiss();
					
					for(int i=0;i<m_AlertDialog_L.size();i++)
					{
						if (m_AlertDialog_L.get(i) == dialogCur){
							m_AlertDialog_L.remove(i);
							break;
						}
					}		
				}
			});
	    }
	    
	    if ((strCancel != null) && (listenerCancel != null)){
			builder.setNegativeButton(strCancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogCur, int which) {
					
					listenerCancel.onClick(dialogCur,which);
					
					dialogCur.dismiss();
					
					for(int i=0;i<m_AlertDialog_L.size();i++)
					{
						if (m_AlertDialog_L.get(i) == dialogCur)
						{
							m_AlertDialog_L.remove(i);
							break;
						}
					}
					
				}
			});
	    }
	    
	    if ((strMid != null) && (listenerMid != null)){
			builder.setNeutralButton(strMid, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogCur, int which) {
					
					listenerMid.onClick(dialogCur,which);
					
					dialogCur.dismiss();
					
					for(int i=0;i<m_AlertDialog_L.size();i++){
						if (m_AlertDialog_L.get(i) == dialogCur){
							m_AlertDialog_L.remove(i);
							break;
						}
					}
				}
			});
	    }
	    
	    VPLog.logI(" show");
		dlg = builder.show();

		// Tracked only after show, so cancelAllDialogBox and endAllDialogs can close it later.
		m_AlertDialog_L.add(dlg);
		
	}
	public void dialogBox(String strText, String strTitle) {
		if (m_pCurrentActivity == null) return;
		
        // Passes an empty OK listener because the full overload drops any button whose listener is
        // null; without it this non-cancelable dialog could not be closed.
        dialogBox(strText, strTitle, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}, null, null, null, null);
		
	}
	public void dialogBox(String strText) {
		dialogBox(strText, "提示");
	}
	
	/**
	 * Acts only when the app was started by another app and no classroom switch is in progress. In
	 * the Wxb edition it opens the finish scheme URL and ends the process, but only if some
	 * activity can handle that URL; an empty or unhandled URL leaves everything as it is. Other
	 * editions end the process directly.
	 */
	public void goto3rdApp(Activity activity){
		if (!VPWebLoginMgr.getInstance().m_b3rdAppCall) return;
		if (iMeetingApp.getInstance().m_bSwitchingClassroom) return;
		
		iMeetingApp.getInstance().tryDismissCrashHandler();
		
		if (VPUtils.isWxbAppEdition()){
			String locurl = VPWebLoginMgr.getInstance().get3rdFinishScheme();
			if (locurl != null && !locurl.isEmpty()) {
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(locurl));
				
				// Checking for a matching activity first keeps startActivity from throwing
				// ActivityNotFoundException.
				boolean bHaveRes = activity.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
				if (bHaveRes){
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.vp_fade_out, R.anim.vp_fade_in);//同步跳转页面的效果
					forceEndProcess();	
				}
			}
		}else{
			forceEndProcess();
		}
	}
	
	/**
	 * Finishes every activity. In the Wxb edition it then kills the process, so the crash-handler
	 * call below only runs in other editions.
	 */
	public void forceEndProcess(){
		BaseActivity.finishAll(null);
		
		//微助吧版本下直接结束进程
		if (VPUtils.isWxbAppEdition()){
			VPLog.logI(" isWxbAppEdition so killProcess");
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		
		iMeetingApp.getInstance().tryDismissCrashHandler();
	}
	public void tryDismissCrashHandler(){
		//微助吧版本下不调用dismissCrashHandler
		if (!VPUtils.isWxbAppEdition()){
			VPLog.logI(" !isWxbAppEdition so dismissCrashHandler");
			CrashHandler.getInstance().dismissCrashHandler();
		}
	}
	
	/**
	 * Brings the home screen forward, logging instead of throwing if the launch fails, then
	 * finishes through forceEndProcess.
	 */
	protected void forceExit(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		try {
			activity.startActivity(intent);
		} catch (RuntimeException e) {
			VPLog.logW("ForceExit() RuntimeException %s", e.toString());
		}
		
		forceEndProcess();  
	}
	
	/**
	 * Resets the meeting AV engine first; with no current activity, only the reset happens.
	 */
	public void forceExit(){
		MeetingMgr.getInstance().m_avEngine.Reset();
		
		if (m_pCurrentActivity != null) {
			forceExit(m_pCurrentActivity);
		}
	}
	
	/**
	 * Variant used by the clock-error path. It does the same home launch and finishes all
	 * activities, then calls System.exit(0); all of this happens only when a current activity
	 * exists.
	 */
	public void forceExit2() {
		if (m_pCurrentActivity != null) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			try {
				m_pCurrentActivity.startActivity(intent);
			} catch (RuntimeException e) {
				VPLog.logW("ForceExit() RuntimeException %s", e.toString());
			}
			
			BaseActivity.finishAll(null);
			
			System.exit(0);
		}
	}
	
	//结束所有弹出的dialog的Activity窗体
	public void endAllDialogs()
	{
		// Finishes the top activity only if it is one of the listed overlay screens. This is the
		// same set isAppActive accepts, so keep the two lists in step. The tracked dialog boxes
		// are closed in every case.
		if (m_pCurrentActivity != null) {
			//最上层的any Dialog
			if ((m_pCurrentActivity instanceof DetailedInfoActivityHD) ||
					(m_pCurrentActivity instanceof DetailedInfoActivity)||
					(m_pCurrentActivity instanceof TouchImageViewActivity)||
					(m_pCurrentActivity instanceof ChatUploadImageActivity)||
					(m_pCurrentActivity instanceof VoteEditActivityHD)||
					(m_pCurrentActivity instanceof VoteEditActivity)||
					(m_pCurrentActivity instanceof EvaluateActivity)||
					(m_pCurrentActivity instanceof EvaluateActivityHD)||
					(m_pCurrentActivity instanceof RollcallInfoActivityHD)||
					(m_pCurrentActivity instanceof DocOpenFileActivityHD)||
					(m_pCurrentActivity instanceof AnnouncementActivityHD)||
					(m_pCurrentActivity instanceof QExamActivityTheacherHD)||
					(m_pCurrentActivity instanceof PrivilegeInfoActivityHD)||
					(m_pCurrentActivity instanceof StudentManagerActivityHD)||
					(m_pCurrentActivity instanceof UserListTeacherActivity)||
					(m_pCurrentActivity instanceof PolicyActivity)||
					(m_pCurrentActivity instanceof PolicyActivityHD)) {
				
				m_pCurrentActivity.finish();
			}
		}
		
		cancelAllDialogBox();
    }
	
	public boolean isAppActive()
	{
		// Returns true when the active activity is the main meeting screen or one of the overlays
		// listed in endAllDialogs, and false when nothing is active or another screen, such as the
		// class list, is active.
		if (m_pActiveActivity == null)
		{
			return false;
		}
		if ((m_pMainActivity == m_pActiveActivity) ||
				(m_pActiveActivity instanceof DetailedInfoActivityHD) ||
				(m_pActiveActivity instanceof DetailedInfoActivity) || 
				(m_pActiveActivity instanceof TouchImageViewActivity) ||
				(m_pActiveActivity instanceof ChatUploadImageActivity) ||
				(m_pActiveActivity instanceof VoteEditActivityHD) ||
				(m_pActiveActivity instanceof VoteEditActivity) ||
				(m_pActiveActivity instanceof EvaluateActivity) ||
				(m_pActiveActivity instanceof EvaluateActivityHD) ||
				(m_pActiveActivity instanceof AnnouncementActivityHD) ||
				(m_pActiveActivity instanceof RollcallInfoActivityHD) ||
				(m_pActiveActivity instanceof QExamActivityTheacherHD) ||
				(m_pActiveActivity instanceof DocOpenFileActivityHD)||
				(m_pActiveActivity instanceof StudentManagerActivityHD)||
				(m_pActiveActivity instanceof PrivilegeInfoActivityHD) ||
				(m_pActiveActivity instanceof UserListTeacherActivity) ||
				(m_pActiveActivity instanceof PolicyActivity) ||
				(m_pActiveActivity instanceof PolicyActivityHD))
		{
			return true;
		}
		return false;
	}

	/**
	 * 删除strFolder下的临时文件,nValidHour有效时间,单位小时
	 *
	 */
	public int cleanTmpFiles(String strFolder, int nValidHour) {
		
		// A null folder deletes nothing and returns 0.
		if (null==strFolder) {
			return 0;
		}
		
		int nCount = 0;
		
		try {
			// The folder is resolved by VPUtils.getVPLocalDir. listFiles returns null when the
			// folder is missing or is not a directory, which also yields 0.
			File folder = new File(VPUtils.getVPLocalDir(strFolder));
			File[] files = folder.listFiles();
			if (null==files) {
				return 0;
			}
			for (File file : files) {
				Date date = new Date(file.lastModified());
				long fileTime = date.getTime();// 毫秒
				long curTime = System.currentTimeMillis();
				// Age comes from lastModified. For example, nValidHour 48 gives 172,800,000 ms, so
				// only entries at least two days old are removed; nValidHour 0 makes every entry
				// qualify.
				if (curTime - fileTime >= nValidHour * 60 * 60 * 1000) {
					boolean bDeleteSuccess = false;
					String strFileName = file.getName();
					String strFileNameNoExt = strFileName;
					String strExt = "";
					// The name is split at its last dot: "a.b.png" gives base "a.b" and extension
					// ".png", ".nomedia" gives base "" and extension ".nomedia", and a name with
					// no dot keeps an empty extension.
					if(strFileName.lastIndexOf(".") != -1)
					{
						strFileNameNoExt = strFileName.substring(0, strFileName.lastIndexOf("."));
						strExt = strFileName.substring(strFileName.lastIndexOf("."), strFileName.length());
					}
					// Old subdirectories are removed recursively and counted as deleted whatever
					// deleteFolderFile actually did.
					if(file.isDirectory()) {
						VPUtils.deleteFolderFile(file.getAbsolutePath(), true);
						bDeleteSuccess = true;
					} else {
						// .nomedia markers are kept, and in "bkimg" any image whose base name
						// NetObjClientImpl reports as in use is kept.
						if(strExt.equalsIgnoreCase(".nomedia")) continue;
						if(strFolder.equals("bkimg") && NetObjClientImpl.getInstance().isBKImgInUse(strFileNameNoExt)) continue;
						bDeleteSuccess = file.delete();
					}
					
					if (bDeleteSuccess) {
						++nCount;
					}
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		
		// The count includes only entries reported deleted; a SecurityException stops the scan and
		// returns the count so far.
		return nCount;
	}
	
	/**
	 * 删除strFolder下除excepts中路径以外的临时文件
	 *
	 */
	public int cleanTmpFilesExcept(String strFolder, Set<String> excepts) {
		
		if (null==strFolder) {
			return 0;
		}
		
		// A null exception set deletes nothing, while an empty set lets every plain file go.
		if (null==excepts) {
			return 0;
		}
		
		int nCount = 0;
		
		try {
			File folder = new File(VPUtils.getVPLocalDir(strFolder));
			File[] files = folder.listFiles();
			if (null==files) {
				return 0;
			}
			for (File file : files) {
				boolean bDeleteSuccess = false;
				// Subdirectories are always removed; excepts only protects plain files. The match
				// is on getAbsolutePath, so entries must use that exact form.
				if(file.isDirectory()) {
					VPUtils.deleteFolderFile(file.getAbsolutePath(), true);
					bDeleteSuccess = true;
				} else {
					if (!excepts.contains(file.getAbsolutePath())){
						bDeleteSuccess = file.delete();
					}
				}
				
				if (bDeleteSuccess) {
					++nCount;
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		VPLog.logI("cleanTmpFilesExcept delete temp file %d",nCount);
		
		return nCount;
	}
	
	/**
	 * Prunes each cache folder at a 48-hour age, while WPLocalCache uses 0 hours and is emptied on
	 * every call. Returns the total deleted.
	 */
	public int cleanAllTmpFiles(){
		int nDelCount = 0;
		
		nDelCount += cleanTmpFiles("bkimg",48);
		nDelCount += cleanTmpFiles("Image",48);
		nDelCount += cleanTmpFiles("VoiceMsg",48);

		nDelCount += cleanTmpFiles("WrfImg",48);
		nDelCount += cleanTmpFiles("WrfVmg",48);
		
		
		nDelCount += cleanTmpFiles("und",48);
		nDelCount += cleanTmpFiles("sectionImg",48);
		nDelCount += cleanTmpFiles("ADImage",48);
		nDelCount += cleanTmpFiles("Mark",48);
		
		//本地课件缓存全部删除
		nDelCount += cleanTmpFiles("WPLocalCache",0);
		
		VPLog.logI("cleanAllTmpFiles delete temp file %d",nDelCount);
		
		return nDelCount;
	}
	
	/**
	 * Runs only on TV devices, with a 2-hour age, and leaves ADImage and WPLocalCache alone.
	 */
	public int cleanTmpFilesOnTV(){
		if (!VPUtils.isTVDevice()) return 0;
		
		int nDelCount = 0;
		
		nDelCount += cleanTmpFiles("bkimg",2);
		nDelCount += cleanTmpFiles("Image",2);
		nDelCount += cleanTmpFiles("VoiceMsg",2);
		
		nDelCount += cleanTmpFiles("WrfImg",2);
		nDelCount += cleanTmpFiles("WrfVmg",2);
		
		nDelCount += cleanTmpFiles("und",2);
		nDelCount += cleanTmpFiles("sectionImg",2);
		
		nDelCount += cleanTmpFiles("Mark",2);
		
		VPLog.logI("cleanTmpFilesOnTV delete temp file %d",nDelCount);
		
		return nDelCount;
	}
	
	/**
	 * The outer Handler needs a Looper on the calling thread. The cleanup starts only after the
	 * current message finishes, and it runs on a new thread so the file deletion does not block
	 * that Looper.
	 */
	public void cleanAllTmpFilesPost(){
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				new Thread(new Runnable() {
					@Override
					public void run() {
						VPLog.logI("cleanAllTmpFilesPost Start");
						iMeetingApp.getInstance().cleanAllTmpFiles();
						VPLog.logI("cleanAllTmpFilesPost Done");	
					}
				}).start();
			}
		});
	}

	//替换Toast内部Handler，吞掉显示时的异常
	private static void hook(Toast toast) {
		// Swaps the toast's internal handler for a SafelyHandlerWarpper around the original. Any
		// reflection failure, including null fields from the static block, is caught, and the
		// toast then shows unwrapped.
		try {
			Object tn = sField_TN.get(toast);
			Handler preHandler = (Handler) sField_TN_Handler.get(tn);
			sField_TN_Handler.set(tn, new SafelyHandlerWarpper(preHandler));
		} catch (Exception e) {
		}
	}

	/**
	 * dispatchMessage swallows any exception raised while a message is handled, including posted
	 * callbacks. Messages without a callback still reach the original handler through
	 * handleMessage, so normal show and hide keep working.
	 */
	private static class SafelyHandlerWarpper extends Handler {

		private Handler impl;

		public SafelyHandlerWarpper(Handler impl) {
			this.impl = impl;
		}

		@Override
		public void dispatchMessage(Message msg) {
			try {
				super.dispatchMessage(msg);
			} catch (Exception e) {
			}
		}

		@Override
		public void handleMessage(Message msg) {
			impl.handleMessage(msg);
		}
	}

	/**
	 * Only the latest toast is kept, so a new tip cancels the previous one instead of queueing
	 * behind it.
	 */
	private Toast m_pLastToast = null;
	
	/**
	 * Uses m_pActiveActivity as the context and drops the tip when none is set; the toast is long
	 * and centered.
	 */
	public void showAppTips(String strText) {
		if (m_pActiveActivity == null) return;
		
		if (m_pLastToast != null){
			m_pLastToast.cancel();
			m_pLastToast = null;
		}
		
		VPLog.logI(" strText=%s", strText);

		m_pLastToast = Toast.makeText(m_pActiveActivity, strText, Toast.LENGTH_LONG);
		m_pLastToast.setGravity(Gravity.CENTER, 0, 0);
		hook(m_pLastToast);
		m_pLastToast.show();
	}
	
	
	/**
	 * Same as above, but on the given activity with default gravity.
	 */
	public void showAppTips(String strText, BaseActivity activity) {
		if (activity == null) return;
		
		if (m_pLastToast != null){
			m_pLastToast.cancel();
			m_pLastToast = null;
		}
		
		m_pLastToast = Toast.makeText(activity, strText, Toast.LENGTH_LONG);
		hook(m_pLastToast);
		m_pLastToast.show();
	}
	
	/**
	 * Starts the ticks. Three TimerTasks on one Timer thread post Message.what 100, 500 and 1000
	 * to m_Timerhandler, which calls onTimer on the thread that ran this method, so that thread
	 * needs a Looper. Calling again replaces the handler but keeps any existing tasks, so ticks
	 * are not doubled; leaveMeeting undoes all of it.
	 */
	public void startInital()
	{
		VPLog.log("startInital");
		
		if (m_Timerhandler != null)
		{
			// Pending ticks on the old handler are dropped so they do not arrive after it is
			// replaced.
			m_Timerhandler.removeMessages(100);
			m_Timerhandler.removeMessages(500);
			m_Timerhandler.removeMessages(1000);
			m_Timerhandler = null;
		}
		m_Timerhandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				onTimer(msg.what);
			}
		};
		
		if (m_timer == null)
		{
			m_timer = new Timer();
		}
		
		if (m_task1Sec == null)
		{
			m_task1Sec = new TimerTask() {  
		        public void run() {  
		        	Message message = new Message();  
		            message.what = 1000;   
		            // The volatile field is read once into a local, so a concurrent leaveMeeting
		            // that nulls it cannot cause a NullPointerException between the check and the
		            // send.
		            Handler handler = m_Timerhandler;
		            if (handler != null) handler.sendMessage(message);  
		        }  
		    };
			// The first run comes after one period and then repeats at that period. schedule is
			// fixed-delay, so a late run shifts later ticks instead of bunching them.
			m_timer.schedule(m_task1Sec, 1000, 1000);
		}
		if (m_task100ms == null)
		{
			m_task100ms = new TimerTask() {  
		        public void run() {  
		        	Message message = new Message();  
		            message.what = 100;   
		            Handler handler = m_Timerhandler;
		            if (handler != null) handler.sendMessage(message);  
		        }  
		    };
			m_timer.schedule(m_task100ms, 100, 100);
		}
		if (m_task500ms == null)
		{
			m_task500ms = new TimerTask() {  
		        public void run() {  
		        	Message message = new Message();  
		            message.what = 500;    
		            Handler handler = m_Timerhandler;
		            if (handler != null) handler.sendMessage(message);  
		        }  
		    };
			m_timer.schedule(m_task500ms, 500, 500);
		}
		
		
	}
	
	/**
	 * Stops the ticks: it cancels the tasks and the Timer thread, drops queued messages and nulls
	 * the handler. A task mid-run then finds no handler and sends nothing. Nulling the tasks lets
	 * the next startInital create fresh ones. The side bar state is also reset.
	 */
	public void leaveMeeting()
	{
		VPLog.log("leaveMeeting");
		
		if (m_task1Sec != null)
		{
			m_task1Sec.cancel();
			m_task1Sec = null;
		}
		if (m_task100ms != null)
		{
			m_task100ms.cancel();
			m_task100ms = null;
		}
		if (m_task500ms != null)
		{
			m_task500ms.cancel();
			m_task500ms = null;
		}
		
		if (m_timer != null)
		{
			m_timer.cancel();
			m_timer = null;
		}
		if (m_Timerhandler != null)
		{
			m_Timerhandler.removeMessages(100);
			m_Timerhandler.removeMessages(500);
			m_Timerhandler.removeMessages(1000);
			m_Timerhandler = null;
		}
		
		m_bIsSideBarShow = false;
		
		VPLog.log("Done");
	}
	
	/**
	 * A 1000 tick goes to MeetingMgr, and in meeting mode also to ScreenMonitorMgr; a 100 tick
	 * goes to AudioMgr in meeting mode. No manager here handles 500. Every tick then goes to the
	 * main activity, if there is one.
	 */
	protected void onTimer(int nTimerID)
	{
		if (nTimerID == 1000)
		{
			// A tick still queued after its task was cancelled skips the managers here.
			if( m_task1Sec != null){
				
				MeetingMgr.getInstance().onTimer(nTimerID);
				
				if (getInstance().isIMeetingMode()){
					ScreenMonitorMgr.getInstance().onTimer(nTimerID);
				}
				
			}
		}
		if (nTimerID == 100)
		{
			if( m_task100ms != null){
				
				if (getInstance().isIMeetingMode()){
					AudioMgr.getInstance().onTimer(nTimerID);
				}
				
			}
		}
		
		if (m_pMainActivity != null){
			((IMainActivity)m_pMainActivity).onTimer(nTimerID);
		}
	}
	
	private Timer m_timer = null;
	private TimerTask m_task1Sec = null, m_task100ms = null, m_task500ms = null;
	/**
	 * volatile because the Timer thread reads it while the main thread replaces or nulls it.
	 */
	private volatile Handler m_Timerhandler = null;

	public boolean isFullScreenMode() {
		if(getIMainActivity() != null)
			return getIMainActivity().isFullScreenMode();
		return false;
	}
	
	public void setIsInMeeting(boolean bIsInMeeting){
		m_bInMeeting = bIsInMeeting;
	}
	public boolean getIsInMeeting(){
		return m_bInMeeting;
	}
	
	public void setSideBarShow(boolean showOrHide){
		m_bIsSideBarShow = showOrHide;
	}
	public boolean isSideBarShow(){
		return m_bIsSideBarShow;
	}
	
	public void setClientWorkMode(ENUM_CLIENT_WORK_MODE mode)
	{
		m_clientWorkMode = mode;
	}
	public ENUM_CLIENT_WORK_MODE getClientWorkMode()
	{
		return m_clientWorkMode;
	}

	public boolean isAssistantMode()
	{
		return (getClientWorkMode() == ENUM_CLIENT_WORK_MODE.CWM_ASSISTANT);
	}
	
	public boolean isWrfPlayerMode(){
		return (getClientWorkMode() == ENUM_CLIENT_WORK_MODE.CWM_WREPLAYER);
	}
	public boolean isMp4PlayerMode(){
		return (getClientWorkMode() == ENUM_CLIENT_WORK_MODE.CWM_MP4PLAYER);
	}
	public boolean isIMeetingMode(){
		return (getClientWorkMode() == ENUM_CLIENT_WORK_MODE.CWM_IMEETING);
	}
	public boolean isUndReaderMode(){
		return (getClientWorkMode() == ENUM_CLIENT_WORK_MODE.CWM_UNDREADER);
	}
	
	/**
	 * Requires a pad device, meeting mode and a presenter; isTeacherPhoneMode below is the same
	 * check for a non-pad device.
	 */
	public boolean isTeacherPadMode(){
		return true && VPUtils.isPadDevice() && isIMeetingMode() && UserMgr.getInstance().isPresenter();
	}
	
	public boolean isTeacherPhoneMode(){
		return true && !VPUtils.isPadDevice() && isIMeetingMode() && UserMgr.getInstance().isPresenter();
	}
	
	/**
	 * Any device in meeting mode where the user is a manager or assister.
	 */
	public boolean isTeacherUseCase(){
		return true && isIMeetingMode() && UserMgr.getInstance().isManagerOrAssister();
	}
	
	/**
	 * A TV device in meeting mode whose m_nTVUIMode setting is 2.
	 */
	public boolean isTVUIMode2(){
		return true && isIMeetingMode() && VPUtils.isTVDevice()
				&& (GlobalSetting.getInstance().m_nTVUIMode==2);
	}
	
	public boolean isUseSimpleVideoBox(){
		return true && (isTVUIMode2()
				|| isSideBarShow()
				);
	}
	
	/**
	 * Low-flow is offered only on non-pad devices, not to a presenter there, and not in replay
	 * mode; isCanLowFlow also requires the global switch to allow it.
	 */
	public boolean isModeSupportLowFlow(){
		return true && 
				(!VPUtils.isPadDevice())//非 Pad
				&& (!isTeacherPhoneMode())
				&& (!isWrfPlayerMode())
				;
	}
	
	public boolean isCanLowFlow(){	
		return true && isModeSupportLowFlow()
				&& !GlobalSetting.getInstance().m_bDisableLowFlow
				;
	}
	
	
	/**
	 * Danmu is allowed only on non-pad devices outside replay mode.
	 */
	public boolean isCanDanMu(){	
		return true
				&& !VPUtils.isPadDevice() //非 Pad
				&& !isWrfPlayerMode() //非录播
				;
	}
	
	public void setRunFromType(ENUM_RUNFROM_TYPE type){
		m_RunFromType = type;
	}
	public ENUM_RUNFROM_TYPE getRunFromType(){
		return m_RunFromType;
	}
	
	
	
	/**
	 * Sending a gift needs a non-empty gift URL, meeting mode and a user who is not the presenter.
	 * Each failed check logs the URL and returns false.
	 */
	public boolean canSendGift(){		
		String strGiftURL = GlobalSetting.getInstance().m_strGiftURL;
		
		if (strGiftURL.isEmpty()) {
			VPLog.logI("strGiftURL=%s",strGiftURL);
			return false;
		}
		
		if (!isIMeetingMode()){
			VPLog.logI("strGiftURL=%s",strGiftURL);
			return false;
		}
		
		if (UserMgr.getInstance().isPresenter()){
			VPLog.logI("strGiftURL=%s",strGiftURL);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Same checks as canSendGift, without the presenter rule.
	 */
	public boolean canShowGift(){		
		String strGiftURL = GlobalSetting.getInstance().m_strGiftURL;
		
		if (strGiftURL.isEmpty()) {
			VPLog.logI("strGiftURL=%s",strGiftURL);
			return false;
		}
		
		if (!isIMeetingMode()){
			VPLog.logI("strGiftURL=%s",strGiftURL);
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Forwarded to the main activity; the warning is dropped when there is none.
	 */
	public void alertWarning(String strWarning) {
		if (m_pMainActivity != null){
			((IMainActivity)m_pMainActivity).alertWarning(strWarning);
		}
	}
	
	/**
	 * Non-static inner classes, so a SiteInfo is created through an iMeetingApp instance and a
	 * UserInfo through a SiteInfo (pSiteInfo.new UserInfo()). m_UserNamePasswordMap holds one
	 * entry per user name.
	 */
	public class SiteInfo{
		public String m_SiteURL ;
		public Map<String, UserInfo> m_UserNamePasswordMap;
		
		public SiteInfo(String strURL){
			m_SiteURL = strURL;
			m_UserNamePasswordMap = new HashMap<String, SiteInfo.UserInfo>();
		}
		
		public class UserInfo{
			public String m_UserName;
			public String m_Password;
		}
	}
	/**
	 * The setpre overloads write one key to the "iMeetingApp" preferences file through the current
	 * activity, with a synchronous commit. With no current activity the value is not saved.
	 */
	public void setpre(String strkey,boolean bFlag){
		
		if (m_pCurrentActivity == null) return;

    	SharedPreferences shareNetConfig=m_pCurrentActivity.getSharedPreferences("iMeetingApp", Context.MODE_PRIVATE); 
    	SharedPreferences.Editor editNetConfig = shareNetConfig.edit();
    	
    	editNetConfig.putBoolean(strkey, bFlag);
    	
    	editNetConfig.commit();
		
	}
	public void setpre(String strkey,String strFlag){
		
		if (m_pCurrentActivity == null) return;

    	SharedPreferences shareNetConfig=m_pCurrentActivity.getSharedPreferences("iMeetingApp", Context.MODE_PRIVATE); 
    	SharedPreferences.Editor editNetConfig = shareNetConfig.edit();
    	
    	editNetConfig.putString(strkey, strFlag);
    	
    	editNetConfig.commit();
		
	}
	
	public void setpre(String strkey,int nValue){
		
		if (m_pCurrentActivity == null) return;

    	SharedPreferences shareNetConfig=m_pCurrentActivity.getSharedPreferences("iMeetingApp", Context.MODE_PRIVATE); 
    	SharedPreferences.Editor editNetConfig = shareNetConfig.edit();
    	
    	editNetConfig.putInt(strkey, nValue);
    	
    	editNetConfig.commit();
		
	}
	
	/**
	 * The getpre readers use the same file and return false, null or the given default when there
	 * is no current activity or the key is absent.
	 */
	public boolean getpreboolean(String strkey){
		
		if (m_pCurrentActivity == null) return false;
		
		SharedPreferences shareNetConfig=m_pCurrentActivity.getSharedPreferences("iMeetingApp", Context.MODE_PRIVATE);
		
		return shareNetConfig.getBoolean(strkey, false);
		
	}
	public String getprestring(String strkey){
		
		if (m_pCurrentActivity == null) return null;
		
		SharedPreferences shareNetConfig=m_pCurrentActivity.getSharedPreferences("iMeetingApp", Context.MODE_PRIVATE); 
		
		return shareNetConfig.getString(strkey,null); 
		
	}
	
	public int getpreint(String strkey,int defaultValue){
		
		if (m_pCurrentActivity == null) return defaultValue;
		
		SharedPreferences shareNetConfig=m_pCurrentActivity.getSharedPreferences("iMeetingApp", Context.MODE_PRIVATE); 
		
		return shareNetConfig.getInt(strkey,defaultValue); 
		
	}
	
	
	/**
	 * Reads through the current activity and returns "" when there is none.
	 */
	public String getString(int strID){
		if(m_pCurrentActivity == null)
			return "";
		
		return m_pCurrentActivity.getString(strID);
	}
	
	//弹出软键盘到view
	public void showSoftInput(View view)
	{
		// Uses the view's own context, so it works without a current activity.
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, 0) ;
	}
	//隐藏系统的软件盘
	public void hideSoftInputSystem() {
		
		if (m_pCurrentActivity == null) return;
		
		Activity mActivity = m_pCurrentActivity;
		
		// 隐藏软键盘
		View curFocus = mActivity.getWindow().peekDecorView() ;
		// peekDecorView returns null when the window has no decor view yet, and then nothing is
		// hidden.
		if (curFocus != null)
		{
			// 获取输入法管理器
			InputMethodManager iminm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) ;
			iminm.hideSoftInputFromWindow(curFocus.getWindowToken(), 0) ;
		}
	}
	/**
	 * Also folds the recommendation list; hideSoftInputNotHideRC leaves that list as it is.
	 */
	public void hideSoftInput(){
		
		//关联词,收起
		RecommendMgr.getInstance().hideList();
		
		hideSoftInputNotHideRC();
	}
	public void hideSoftInputNotHideRC(){
		
		if (m_pCurrentActivity == null) return;
		
		//系统
		hideSoftInputSystem();
		
		// When the main activity is on top, it also hides its own input panel.
		if (getMainActivity()==m_pCurrentActivity){
			getIMainActivity().hideSoftInput();
		}
	}
	
    public int getDPX()
    {
    	BaseActivity activity = getMainActivity();
    	
		if (activity == null) return 0;
    	
    	// Pixels for 1 dp, truncated: at a density of 2.75 this returns 2. Returns 0 when there is
    	// no main activity.
    	int size = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, activity.getResources().getDisplayMetrics());
    	
    	return size;  
    }
    
	/**
	 * Changes the view only on pad devices, using resources from s_pFirstActivity. The view found
	 * by rootID must exist, and the width becomes the dimension in pixels, truncated.
	 */
	public void adjustViewWidthOnPad(View viewCur,int rootID, int id){
		if (BaseActivity.s_pFirstActivity == null) return;
		
		View btn = viewCur.findViewById(rootID);
		ViewGroup.LayoutParams param =  btn.getLayoutParams();
		if (VPUtils.isPadDevice()){
			param.width =  (int)BaseActivity.s_pFirstActivity.getResources().getDimension(id);
			btn.setLayoutParams(param);
		}
	}
	
	public void adjustViewHeightOnPad(View viewCur,int rootID, int id){
		if (BaseActivity.s_pFirstActivity == null) return;
		
		View btn = viewCur.findViewById(rootID);
		ViewGroup.LayoutParams param =  btn.getLayoutParams();
		if (VPUtils.isPadDevice()){
			param.height =  (int)BaseActivity.s_pFirstActivity.getResources().getDimension(id);
			btn.setLayoutParams(param);
		}
	}
	
	/**
	 * Sets width and height to the same dimension, giving a square.
	 */
	public void adjustViewSizeOnPad(View viewCur,int rootID, int id){
		if (BaseActivity.s_pFirstActivity == null) return;
		
		View btn = viewCur.findViewById(rootID);
		ViewGroup.LayoutParams param =  btn.getLayoutParams();
		if (VPUtils.isPadDevice()){
			param.width = (int) getInstance().getDimension(id);
			param.height = (int) getInstance().getDimension(id);
			btn.setLayoutParams(param);
		}
	}
	
	/**
	 * Falls back to 0, 0 or null when there is no first activity; getDimensionDP converts the
	 * pixel value with VPUtils.px2dip.
	 */
	public float getDimension(int id){
		if (BaseActivity.s_pFirstActivity == null) return 0;
		
		return BaseActivity.s_pFirstActivity.getResources().getDimension(id);
	}
	public float getDimensionDP(int id){
		return VPUtils.px2dip(getInstance().getDimension(id));
	}
	
	public int getColor(int id){
		if (BaseActivity.s_pFirstActivity == null) return 0;
		
		return BaseActivity.s_pFirstActivity.getResources().getColor(id);
	}
	public Drawable getDrawable(int id){
		if (BaseActivity.s_pFirstActivity == null) return null;
		
		return BaseActivity.s_pFirstActivity.getResources().getDrawable(id);
	}

	
	public void checkAvailableDiskSize(){
		
		// Runs 1 s later on the caller's Looper. The second value from getSDCardMemory is divided
		// by VPUtils.MBYTES, and any result under 500, such as 300, shows the warning dialog.
		new Handler().postDelayed(new Runnable() {  
            public void run() {  
            	boolean bResult = true;
            	
            	long[] memory = VPUtils.getSDCardMemory();

            	long sdcardInfo =  memory[1]/VPUtils.MBYTES;
            			
        		if (sdcardInfo<500) { //500M
        			bResult = false;
        		}
        		
        		if (bResult==false) {
        			iMeetingApp.getInstance().dialogBox("可用存储空间不足，可能会导致课件无法显示等问题，请及时清理！");
        		}
            }  
        }, 1000);  
	}
	
	/**
	 * When the app was started by another app, it also arms a 20 s timeout. Either the OK button
	 * or the timeout then ends the meeting and replay, returns to that app and finishes the
	 * caller; m_bAlertWithExit makes sure only the first of the two does it. Otherwise OK just
	 * closes the dialog.
	 */
	public void alertWithExit(String strText,final BaseActivity caller){
		
		if (VPWebLoginMgr.getInstance().m_b3rdAppCall) {
			m_bAlertWithExit = true;
			m_bAlertWithExitCaller = caller;
			// Removing the pending runnable before posting means a repeat call restarts the 20 s
			// window instead of exiting twice.
			m_pAlertWithExitHandler.removeCallbacks(m_pAlertWithExitRunnable);
			m_pAlertWithExitHandler.postDelayed(m_pAlertWithExitRunnable, 20000);
		}
		
		dialogBox(strText, "提示", "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (VPWebLoginMgr.getInstance().m_b3rdAppCall) {
					m_pAlertWithExitHandler.removeCallbacks(m_pAlertWithExitRunnable);
					
					if (m_bAlertWithExit) {
						// The flag is cleared before the exit steps, so the timeout runnable finds
						// it false and does nothing.
						m_bAlertWithExit = false;
						MeetingMgr.getInstance().doExit();
						WrfPlayerCtrlMgr.getInstance().doExit();
						iMeetingApp.getInstance().goto3rdApp(caller);
						if (null!=caller){
							caller.finish();
						}
					}
				}
			}
		}, null, null, null, null);
	}
	
	/**
	 * State shared between the OK listener and the timeout runnable; the caller is kept so it can
	 * be finished.
	 */
	BaseActivity m_bAlertWithExitCaller = null;
	boolean m_bAlertWithExit = false;
	/**
	 * Created when the singleton is built, on that thread's Looper.
	 */
	Handler m_pAlertWithExitHandler = new Handler();
	Runnable m_pAlertWithExitRunnable = new Runnable() {
	    @Override
	    public void run() {
	    	if (m_bAlertWithExit) {
				m_bAlertWithExit = false;
				
				MeetingMgr.getInstance().doExit();
				WrfPlayerCtrlMgr.getInstance().doExit();
				iMeetingApp.getInstance().goto3rdApp(m_bAlertWithExitCaller);
				if (null!=m_bAlertWithExitCaller) {
					m_bAlertWithExitCaller.finish();
				}
			}
	    }
	};
	
	public void kickout(int nReason){
		// Forwarded to the main activity; nothing happens when there is none.
		if (getIMainActivity()!=null){
			getIMainActivity().kickout(nReason);
		}
	}
	
	/**
	 * 根据踢出原因设置退出提示及退出后返回的页面
	 */
	public void setKickoutInfo(int Reason){
		// Flags are only raised here, never cleared, so whoever consumes them must reset them; an
		// unknown reason changes nothing. For example, reason 3 sets only the text, while reason 7
		// also sets m_bReturnToLoginView.
		if (Reason == iMeetingApp.Kickout_Reason_ManagerKick) {
			m_strLastExitReason = "抱歉，管理员请你离开！";
			m_bReturnToLoginView = true;
		}else if (Reason == iMeetingApp.Kickout_Reason_DuplicateWebID) {
			m_strLastExitReason = "您的账号在另一处登录，当前客户端被强制下线";
			m_bReturnToLoginView = true;
		}else if (Reason == iMeetingApp.Kickout_Reason_ConnFail) {
			m_strLastExitReason = "抱歉，服务器通信失败，客户端将退出！";
		}else if (Reason == iMeetingApp.Kickout_Reason_TimeExpired) {
			m_strLastExitReason = "课堂时间到，客户端将退出！";
		}else if (Reason == iMeetingApp.Kickout_Reason_ManagerStopMeeting) {
			m_strLastExitReason = "主讲已经结束了课堂，客户端将退出！";
		}else if (Reason == iMeetingApp.Kickout_Reason_AnotherManager) {
			m_strLastExitReason = "新的主讲已在其他设备登录，您已被退出课堂！";
		}else if (Reason == iMeetingApp.Kickout_Reason_TimeError) {
			m_strLastExitReason = "抱歉，您的设备时间异常，请重新登录！";
			m_bReturnToLoginView = true;
		}else if (Reason == iMeetingApp.Kickout_Reason_NotSafe) {
			m_strLastExitReason = "抱歉，您的设备不安全，您已被退出课堂！";
			m_bReturnToLoginView = true;
		}else if (Reason == iMeetingApp.Kickout_Reason_SwitchClassroom) {
			m_strLastExitReason = "";
			m_bSwitchingClassroom = true;
		}
		
		//返回到登入界面需要重新勾选同意服务条款
		if (m_bReturnToLoginView) {
			// A m_bReturnToLoginView still set from an earlier kick-out also triggers this.
			m_bLoginNeedResetAgreementCheck = true;
		}
		
	}
	
	
	/**
	 * Each call reuses notification id 1 and so replaces the previous one. Tapping it opens the
	 * main activity's class, the title is the meeting subject, and FLAG_AUTO_CANCEL removes it on
	 * tap.
	 */
	public void showNotifyBar(String strText) {
		if (getMainActivity() == null)
			return;
		
		NotificationManager manager = (NotificationManager) getMainActivity().getSystemService(Context.NOTIFICATION_SERVICE);
		
		
		PendingIntent pendingIntent = PendingIntent.getActivity(getMainActivity(), 0, 
				new Intent(getMainActivity(), getMainActivity().getClass()), 0);
		
		Notification notify = new Notification.Builder(getMainActivity())
				//通知栏小图标
				.setSmallIcon(R.drawable.icon_statuesbar)
				.setLargeIcon(VPUtils.getBitmapRes(getMainActivity(), R.drawable.icon_statuesbar_big))
				.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
				//第一次提示消息中滚动显示的消息
				.setTicker(strText)
				//通知栏标题
				.setContentTitle(MeetingMgr.getInstance().m_MyMeetingSubject)
				.setContentText(strText)
				//点击后发送pendingIntent
				.setContentIntent(pendingIntent)
				.setNumber(1)
				.getNotification()
				;
		
		notify.flags |= Notification.FLAG_AUTO_CANCEL; //点击通知，自动删除
		manager.notify(1, notify);
	}
	
	public void deleteNotifyBar(Activity activity) {
		
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
	    // cancelAll removes every notification this app posted, not only id 1.
	    manager.cancelAll();
	}
	
	/**
	 * Baseline pair of wall-clock time and elapsedRealtime from the last check. A s_lastTimeMillis
	 * of 0 means there is no baseline, and the comparison is skipped.
	 */
	static long s_lastTimeMillis = 0;
	static long s_lastElapsedMillis = 0;
	private BroadcastReceiver m_dateTimeChangedReceiver = null;
	/**
	 * Resets the baseline, creates the receiver once, and registers it on the main activity for
	 * time zone changes, manual time changes and minute ticks.
	 */
	public void registerDateTimeChangedReceiver() {
		BaseActivity activity = getMainActivity();
		if (activity == null) return;
		
		s_lastTimeMillis = System.currentTimeMillis();
		s_lastElapsedMillis = SystemClock.elapsedRealtime();
		
		checkDateTimeChangedReceiver();
		
		if (m_dateTimeChangedReceiver == null) return;
		
		IntentFilter filterTimezone = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED); // 设置时区变化
		// One receiver is registered under three filters; the single unregisterReceiver in
		// unRegisterDateTimeChangedReceiver removes all of them.
		activity.registerReceiver(m_dateTimeChangedReceiver, filterTimezone);

		IntentFilter filterTime = new IntentFilter(Intent.ACTION_TIME_CHANGED); // 设置时间变化
		activity.registerReceiver(m_dateTimeChangedReceiver, filterTime);
		
		IntentFilter filterTimeTick = new IntentFilter(Intent.ACTION_TIME_TICK); //时间的流逝
		activity.registerReceiver(m_dateTimeChangedReceiver, filterTimeTick);
	}

	public void unRegisterDateTimeChangedReceiver() {
		BaseActivity activity = getMainActivity();
		if (activity == null) return;
		
		// Zeroing the baseline makes a check already posted skip the comparison. Exceptions from
		// unregistering are ignored, and the receiver is dropped so the next register builds a new
		// one.
		s_lastTimeMillis = 0; 
		
		try {
			if(m_dateTimeChangedReceiver != null)
				activity.unregisterReceiver(m_dateTimeChangedReceiver);
		} catch (Exception e) {
		}
		
		m_dateTimeChangedReceiver = null;
	}
	
	/**
	 * Largest allowed gap between wall-clock advance and real elapsed time before the device clock
	 * counts as wrong.
	 */
	private static final long iMeetingTimeThreshold = 10 * 60 * 1000; //10 min

	private void checkDateTimeChangedReceiver(){
		if (m_dateTimeChangedReceiver != null) return;
		
		m_dateTimeChangedReceiver = new BroadcastReceiver(){
    		@Override  
    		public void onReceive(Context context, Intent intent) {  
    			final String action = intent.getAction();
    			
    			if (Intent.ACTION_TIMEZONE_CHANGED.equals(action)
		    			|| Intent.ACTION_TIME_CHANGED.equals(action)
		    			|| Intent.ACTION_TIME_TICK.equals(action)) {
    				
    				// The check runs 1 s later through a Handler on the receiver's thread.
    				new Handler().postDelayed(new Runnable() {  
    		            public void run() { 
    		            	boolean bTimeError = false;
    		            	
    		            	long nowTimeMillis = System.currentTimeMillis();
    		            	long nowElapsedMillis = SystemClock.elapsedRealtime();
    		            	
    		            	// Compares how far the wall clock moved with how far elapsed time
    		            	// moved. For example, 60,000 ms elapsed while the clock moved 960,000
    		            	// ms gives a gap of 900,000, which is over 600,000, so it is an error;
    		            	// ordinary minute ticks give a gap near 0.
    		            	if ((s_lastTimeMillis!=0) && (Math.abs((nowTimeMillis-s_lastTimeMillis)-(nowElapsedMillis-s_lastElapsedMillis)) > iMeetingTimeThreshold)) {
    		            		bTimeError = true;
    		            		VPLog.logE("- iMeetingApp %s bTimeError s_lastTimeMillis=%d nowTimeMillis=%d",action, s_lastTimeMillis, nowTimeMillis);
    		            	} else {
    		            		VPLog.logI("- iMeetingApp %s s_lastTimeMillis=%d nowTimeMillis=%d",action, s_lastTimeMillis, nowTimeMillis);
    		            	}
    		            	
    		            	// The baseline moves forward on every check, so a single jump is
    		            	// reported once.
    		            	s_lastTimeMillis = nowTimeMillis;
    		            	s_lastElapsedMillis = nowElapsedMillis;
    		            	
    		            	if(bTimeError){
	    		            	// The app exits after 20 s even if nobody answers; pressing OK
	    		            	// exits sooner.
	    		            	new Handler().postDelayed(new Runnable() {  
	    		                    @Override  
	    		                    public void run() { 
	    		                    	VPLog.logW("- forceExit2 Runnable");
	    		                		
	    		                    	iMeetingApp.getInstance().forceExit2();	
	    		                    }  
	    		                }, 20000);  
	    		            	
	    		            	iMeetingApp.getInstance().dialogBox("抱歉，您的设备时间异常，请重启App！", "提示", "确定", new DialogInterface.OnClickListener() {
	    							@Override
	    							public void onClick(DialogInterface dialogTime, int which) {
	    								VPLog.logW("- forceExit2 dialogBox");
	    		                    	
	    								iMeetingApp.getInstance().forceExit2();
	    							}
	    						}, null, null, null, null);
    		            	}
    		            }  
    		        }, 1000);
    			}
    		}
    	};
	}
	
	
	public VideoSurfaceViewCollection getVideoSurfaceViewCollection() {
		// Replay mode takes its surfaces from WrfPlayerAVMgr; every other mode uses VideoMgr.
		if (isWrfPlayerMode()){
			return WrfPlayerAVMgr.getInstance().getVideoSurfaceViewCollection();
		}else{
			return VideoMgr.getInstance().getVideoSurfaceViewCollection();
		}
	}

	
	public AVEngine getCurrAVEngine() {
		// Returns null in CWM_MP4PLAYER mode, so callers must check for it.
		if (isWrfPlayerMode()){
			return WrfPlayerAVMgr.getInstance().m_AVEngine;
		}else if (isIMeetingMode() || (isAssistantMode())){
			return MeetingMgr.getInstance().m_avEngine;
		}else if (isUndReaderMode()){
			return VPUndDataMgr.getInstance().m_AVEngine;
		}else{
			return null;
		}
	}
	
	public IFastTestMgr getCurrFastTestMgr() {
		// Replay mode uses the Wrf manager; all other modes share FastTestMgr.
		if (isWrfPlayerMode()){
			return WrfFastTestMgr.getInstance();
		}else{
			return FastTestMgr.getInstance();
		}
	}
	public ClipboardManager getClipboardManager(){
		Activity activity = BaseActivity.s_pFirstActivity;
		// Returns null when there is no first activity.
		if (activity == null) return null;
		
		return (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
	}
	
	public void setLocalSeekTime(String strSum, int nLocaltTime)
	{
		// A null or empty key is ignored; the position is stored as a decimal string.
		if(strSum == null || strSum.isEmpty())
			return;
		
		String balabla = Integer.valueOf(nLocaltTime).toString();
		m_LocalSeekTimeMap.put(strSum, balabla);
	}
	
	/**
	 * For example, the first call with ("a","30") stores "30" and returns "30". After
	 * setLocalSeekTime("a",45), calling ("a","30") again matches and returns "45". A call with
	 * ("a","60") stores "60" and returns "60". The local "45" is kept, so a later ("a","60")
	 * returns "45".
	 */
	public String calcSeekTime(String md5Sum, String webTime)
	{
		String ret = "0";
		String distinctMd5 = "";
		
		// With no checksum it returns "0"; an empty webTime is treated as "0".
		if(md5Sum == null || md5Sum.isEmpty())
			return ret;
		
		if(webTime == null || webTime.isEmpty())
			webTime = "0";
		
		distinctMd5 = m_WebSeekTimeMap.get(md5Sum);
		if(null != distinctMd5 && distinctMd5.compareTo(webTime) == 0){
			ret = m_LocalSeekTimeMap.get(md5Sum);
			// A matching web time with no stored local position falls back to webTime.
			if(null == ret){
				ret = webTime;
			}
		}else{
			m_WebSeekTimeMap.put(md5Sum, webTime);
			ret = webTime;
		}
		return ret;
	}
}
