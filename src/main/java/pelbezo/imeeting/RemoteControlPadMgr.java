/*
 * Singleton that lets an assistant device drive a presenter: document next, previous and switch
 * commands, a gyroscope pointer, taking and uploading a photo with staged progress, and the
 * microphone. Every remote action first requires a nonzero, online real user ID, and most also
 * reject a mobile presenter, before sending a SendUserMessagePDU through the room to that ID.
 * setCallBackHandler must run before uploads, because it creates the photo thread and sets the
 * handler that gets message 1001 on completion and 1002 on errors. Progress is built from three
 * phases that host notifications update.
 */
package pelbezo.imeeting;

import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;

import java.util.Random;

import pelbezo.assistant.AssistantPhotoThread;
import pelbezo.common.AlbumCom;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.mtmgr.PDU.SendUserMessagePDU;

public class RemoteControlPadMgr {
	public static final int PHOTO_CODE = 1;
	private static final RemoteControlPadMgr _instance = new RemoteControlPadMgr();
	private long m_realWebUserID = 0;
	private int m_realUserID = 0;
	
	private double m_attitude_yaw = 0.0;
	private double m_attitude_pitch = 0.0;
	private double m_attitude_roll = 0.0;
	private SensorManager m_SensorManager = null;
	private Sensor m_GyroscopeSensor = null;

	/**
	 * Pointer position, clamped to [-1, 1]; the Last values hold the position saved when the
	 * gyroscope stops, and the next session starts from them.
	 */
	private double m_cps_Pos_X = 0.0;
	private double m_cps_Pos_Y = 0.0;
	private double m_cps_LastPos_X = 0.0;
	private double m_cps_LastPos_Y = 0.0;
	/**
	 * Negative, so a positive angle moves the pointer toward -1.
	 */
	private static final float ANGLESCALE = -4.3f;
	
	private Handler m_callBackHandler = null;
	
	AssistantPhotoThread m_PhotoThread = null;
	/**
	 * Tick of the last host progress reply; 0 means the timeout clock is not armed.
	 */
	private long m_lastReceiveMsgTimer = 0;
	private int m_nAssistorUploadPicPercent = 0;
	private int m_nHostDownloadPicPercent = 0;
	private int m_nHostUploadDocPercent = 0;
	private static final int  MAXTIMEOUT = 10 * 1000; //ms
	/**
	 * Also stops the photo thread, so setCallBackHandler has to run again before any upload.
	 */
	public void init() {
		m_attitude_yaw = 0.0;
		m_attitude_pitch = 0.0;
		m_attitude_roll = 0.0;
		
		m_cps_Pos_X = 0.0;
		m_cps_Pos_Y = 0.0;
		m_cps_LastPos_X = 0.0;
		m_cps_LastPos_Y = 0.0;
		
		if (m_PhotoThread != null)
			m_PhotoThread.exit();
		m_PhotoThread = null;
		m_nAssistorUploadPicPercent = 0;
		m_nHostDownloadPicPercent = 0;
		m_nHostUploadDocPercent = 0;
		
		m_lastReceiveMsgTimer = 0;
	}
	
	public void  onActionNext() {
		if (!isRealUserOnline()) {
			iMeetingApp.getInstance().showAppTips(
					"主讲不在线，无法操作文档");
			return;
		}
		
		if (UserMgr.getInstance().isMobileUser(m_realUserID)) {
			iMeetingApp.getInstance().showAppTips(
					"主讲是移动设备，不支持授课助手");
			return;
		}
		
		SendUserMessagePDU pdu = new SendUserMessagePDU();
		pdu.PropMap.put(SendUserMessagePDU.CMDASSIST_OPT, SendUserMessagePDU.ASSIST_OPT_NEXT);
		MeetingMgr.getInstance().m_Room.forwardByCommand(pdu, m_realUserID, false);
	}
	
	public void onActionPrev() {
		if (!isRealUserOnline()) {
			iMeetingApp.getInstance().showAppTips(
					"主讲不在线，无法操作文档");
			return;
		}
		
		if (UserMgr.getInstance().isMobileUser(m_realUserID)) {
			iMeetingApp.getInstance().showAppTips(
					"主讲是移动设备，不支持授课助手");
			return;
		}
		SendUserMessagePDU pdu = new SendUserMessagePDU();
		pdu.PropMap.put(SendUserMessagePDU.CMDASSIST_OPT, SendUserMessagePDU.ASSIST_OPT_PREV);
		MeetingMgr.getInstance().m_Room.forwardByCommand(pdu, m_realUserID, false);
	}
	
	/**
	 * takePhoto writes the camera image to this path, and upLoadPic passes the same path to the
	 * photo thread.
	 */
	public static String getImgPath() {
		return VPUtils.getVPLocalDir("Helper/") + "AssistPhoto.png";
	}
	
	/**
	 * A null photo is only logged; an offline presenter yields message 1002 with arg1 2. Progress
	 * and the timer are reset before the photo is queued, and without a photo thread nothing is
	 * queued.
	 */
	public void upLoadPic(Bitmap photo) {
		
		String imgPath = getImgPath();
		VPLog.logI("upload assistant photo to net");
		if (photo == null) {
			VPLog.logI("assistant is failed");
			return;
		}
        
		if (!isRealUserOnline()) {
			if (m_callBackHandler != null) {
				Message msg_err = new Message();
				msg_err.what = 1002;
				msg_err.arg1 = 2;
				m_callBackHandler.sendMessage(msg_err);
			}
			return;
		}
		
		m_lastReceiveMsgTimer = 0;
		m_nAssistorUploadPicPercent = 0;
		m_nHostDownloadPicPercent = 0;
		m_nHostUploadDocPercent = 0;
		if (m_PhotoThread != null)
			m_PhotoThread.pushPhoto(photo, imgPath);
	}

	//to open switch doc list
	public void onActionSwitchDoc() {
		if (!isRealUserOnline()) {
			iMeetingApp.getInstance().showAppTips(
					"主讲不在线，无法切换文档");
			return;
		}
		
		if (UserMgr.getInstance().isMobileUser(m_realUserID)) {
			iMeetingApp.getInstance().showAppTips(
					"主讲是移动设备，不支持授课助手");
			return;
		}
		SendUserMessagePDU pdu = new SendUserMessagePDU();
		pdu.PropMap.put(SendUserMessagePDU.CMDASSIST_OPT, SendUserMessagePDU.ASSIST_OPT_SWTDOC);
		MeetingMgr.getInstance().m_Room.forwardByCommand(pdu, m_realUserID, false);
	}
	
	public void setRealWebUserID(long webUserID) {
		VPLog.logI("realWebUserID=%d", webUserID);
		m_realWebUserID = webUserID;
	}

	public long getRealWebUserID() {
		return m_realWebUserID;
	}

	public void setRealUserID(int userID) {
		VPLog.logI("setRealUserID=%d", userID);
		m_realUserID = userID;
	}
	public int getRealUserID() {
		return m_realUserID;
	}
	/**
	 * An ID of 0 means no presenter is set.
	 */
	public boolean isRealUserOnline() {
		if ((m_realUserID != 0)
				&& (UserMgr.getInstance().isUserOnline(m_realUserID))) {
			return true;
		}
		return false;
	}
	
	
	public void takePhoto()
	{
		VPLog.logI("use system camera to take photo");
		if (!isRealUserOnline()) {
			iMeetingApp.getInstance().showAppTips("主讲不在线，无法拍照");
			return;
		}
		if (UserMgr.getInstance().isMobileUser(m_realUserID)) {
			iMeetingApp.getInstance().showAppTips(
					"主讲是移动设备，不支持授课助手");
			return;
		}
		
		AlbumCom.doTakePhoto(getImgPath());
	}
	
	/**
	 * Position is LastPos plus angle/pi times ANGLESCALE, not a running sum; yaw 0.5 from base 0
	 * gives about -0.684, and pitch 1.0 gives about -1.369, clamped to -1.0. The local position is
	 * updated even when the presenter is offline.
	 */
	public void setAttitude(double dYaw, double dPitch, double dRoll)
	{
		m_attitude_yaw = dYaw;
		m_attitude_pitch = dPitch;
		m_attitude_roll = dRoll;
		
		
		m_cps_Pos_X = m_cps_LastPos_X + m_attitude_yaw/3.1415926 * ANGLESCALE;
		if (m_cps_Pos_X >= 1.0) m_cps_Pos_X = 1.0;
		if (m_cps_Pos_X <= -1.0) m_cps_Pos_X = -1.0;
		
		m_cps_Pos_Y = m_cps_LastPos_Y + m_attitude_pitch/3.1415926 * ANGLESCALE;
		if (m_cps_Pos_Y >= 1.0) m_cps_Pos_Y = 1.0;
		if (m_cps_Pos_Y <= -1.0) m_cps_Pos_Y = -1.0;
		
		if (!isRealUserOnline()) {
			return;
		}
			
		SendUserMessagePDU pdu = new SendUserMessagePDU();
		// The value is the CPS prefix followed by "x,y".
		String strVal = SendUserMessagePDU.ASSIST_OPT_CPS +m_cps_Pos_X +"," +m_cps_Pos_Y;
		pdu.PropMap.put(SendUserMessagePDU.CMDASSIST_OPT,strVal);
		MeetingMgr.getInstance().m_Room.forwardByCommand(pdu, m_realUserID, false);
	}
	

	/**
	 * Dispatches on a reply prefix; strVal must be non-null, and a non-numeric suffix makes
	 * Integer.valueOf throw NumberFormatException.
	 */
	public void onHostNotify(String strVal) {
		
		if (strVal.startsWith(SendUserMessagePDU.ASSIST_RESPONSE_DLPIC))
		{
			String strProgress = strVal.substring(SendUserMessagePDU.ASSIST_RESPONSE_DLPIC.length(), strVal.length());
			setUploadProgressHostDownloadPicProgress(Integer.valueOf(strProgress));
			updateLastReceiveRTimer();
		}
		else if (strVal.startsWith(SendUserMessagePDU.ASSIST_RESPONSE_UPPIC))
		{
			String strProgress = strVal.substring(SendUserMessagePDU.ASSIST_RESPONSE_UPPIC.length(), strVal.length());
			setUploadProgressHostUploadDocProgress(Integer.valueOf(strProgress));
			updateLastReceiveRTimer();
			// Completion needs all three phases at 100, since the weights add up to 100.
			if (m_callBackHandler != null && getTotalProgress() >= 100) {
				Message msg = new Message();
				msg.what = 1001;
				m_callBackHandler.sendMessage(msg);
			}	
		}
		else if (strVal.startsWith(SendUserMessagePDU.ASSIST_RESPONSE_PICERR))
		{
			if (m_callBackHandler != null) {
				Message msg = new Message();
				msg.what = 1002;
				msg.arg1 = 1;
				m_callBackHandler.sendMessage(msg);
			}
		}
	}
	
	private void updateLastReceiveRTimer()
	{
		m_lastReceiveMsgTimer = VPUtils.getTickCount();
	}
	/**
	 * Only checks after the local upload reaches 100. The first call arms the clock, and a 10 s
	 * gap with no host reply gives 1002 with arg1 1. Without a handler the clock is not reset, so
	 * every later call keeps returning true.
	 */
	public boolean checkUploadTimeOut()
	{
		if(m_nAssistorUploadPicPercent < 100)
			return false;
		boolean bRet = false;
		if (m_lastReceiveMsgTimer == 0)
			m_lastReceiveMsgTimer = VPUtils.getTickCount();
 		else if (VPUtils.getTickCount() - m_lastReceiveMsgTimer  >= MAXTIMEOUT)
		{
			bRet = true;
			if (m_callBackHandler != null) {
				m_lastReceiveMsgTimer = 0;
				Message msg = new Message();
				msg.what = 1002;
				msg.arg1 = 1;
				m_callBackHandler.sendMessage(msg);
			}
		}
		
		return bRet;
	}
	/**
	 * Simulated progress: below 10 it adds 3 to 6, otherwise 24 to 27; for example 0, 5, 30, 55,
	 * 80, then 105, which is clamped to 100.
	 */
	public void updateUploadProgressAssistorUploadPicProgress()
	{
		if(m_nAssistorUploadPicPercent < 100)
		{
			Random rand = new Random();
			int ranVal = 0;
			if(m_nAssistorUploadPicPercent < 10)
				ranVal = 3 + rand.nextInt(4);
			else
				ranVal = 24 + rand.nextInt(4);
			m_nAssistorUploadPicPercent += ranVal;
		}
		if (m_nAssistorUploadPicPercent >= 100)
			m_nAssistorUploadPicPercent = 100;
	}
	/**
	 * A host download reply means the local upload phase is done and the doc upload phase has not
	 * started.
	 */
	private void setUploadProgressHostDownloadPicProgress(int percent)
	{
		m_nAssistorUploadPicPercent = 100;
		m_nHostDownloadPicPercent = percent;
		m_nHostUploadDocPercent = 0;
	}
	/**
	 * A doc upload reply means both earlier phases are done.
	 */
	private void setUploadProgressHostUploadDocProgress(int percent)
	{
		m_nAssistorUploadPicPercent = 100;
		m_nHostDownloadPicPercent = 100;
		m_nHostUploadDocPercent = percent;
	}
	public int getTotalProgress()
	{
		// Weights are 25/20/55 percent; assistor 100, download 50 and upload 0 give 25 + 10 = 35.
		int totalPercent = (int) (m_nAssistorUploadPicPercent * 0.25f + m_nHostDownloadPicPercent * 0.2f + m_nHostUploadDocPercent * 0.55f);
		
		return totalPercent;
	}
	
	
	public static RemoteControlPadMgr getInstance() {
		return _instance;
	}
	
	/**
	 * Replaces any running photo thread with a new one bound to the same handler.
	 */
	public void setCallBackHandler(Handler cHandler) {
		if (m_PhotoThread != null) {
			m_PhotoThread.exit();
			m_PhotoThread = null;
		}
		m_callBackHandler = cHandler;
		
		m_PhotoThread = new AssistantPhotoThread(cHandler);
		m_PhotoThread.start();
	}
	
	/**
	 * Saves the current position as the base for the next startGyroscope session.
	 */
	public void stopGyroscope(AssistantActivity activity) {
		if (m_SensorManager != null) {
			VPLog.logI("stop Gyroscope");
			m_cps_LastPos_X = m_cps_Pos_X;
			m_cps_LastPos_Y = m_cps_Pos_Y;
			m_SensorManager.unregisterListener(activity);
		}
	}

	public void startGyroscope(AssistantActivity activity) {
		if (!isRealUserOnline()) {
			iMeetingApp.getInstance().showAppTips("主讲不在线，无法使用激光笔");
			return;
		}
		
		if (UserMgr.getInstance().isMobileUser(m_realUserID)) {
			iMeetingApp.getInstance().showAppTips(
					"主讲是移动设备，不支持授课助手");
			return;
		}
		
		VPLog.logI("start Gyroscope");
		m_SensorManager = (SensorManager) activity
				.getSystemService(activity.SENSOR_SERVICE);
		m_GyroscopeSensor = m_SensorManager
				.getDefaultSensor(Sensor.TYPE_GYROSCOPE);

		if (m_GyroscopeSensor != null) {
			// The activity itself is the listener and receives gyroscope samples at game rate.
			m_SensorManager.registerListener(activity, m_GyroscopeSensor,
					SensorManager.SENSOR_DELAY_GAME);
		} else {
			VPLog.logI("start Gyroscope faild");
			iMeetingApp.getInstance().showAppTips("该手机不支持激光笔");
		}
	}
	
	public void onMicButtonClicked() {
		if (!isSupportAssistantMic()) {
			iMeetingApp.getInstance().showAppTips("服务器版本不匹配，该功能无法使用");
			return;
		}
		
		if (!isRealUserOnline()) {
			iMeetingApp.getInstance().showAppTips(
					"主讲不在线，无法打开麦克风");
			return;
		}
		if (UserMgr.getInstance().isMobileUser(m_realUserID)) {
			iMeetingApp.getInstance().showAppTips(
					"主讲是移动设备,不支持打开麦克风");
			return;
		}
		AudioMgr.getInstance().onMicButtonClicked(0);
	}
	
	
	/**
	 * A null or empty extra info counts as 0, which fails the threshold; a non-numeric value makes
	 * Integer.valueOf throw.
	 */
	public boolean isSupportAssistantMic() {
		String supportedVersion = MeetingMgr.getInstance().m_Room.getJoinResultExtraInfo((byte)4);
		long isSupported = 0;
		if (supportedVersion != null && !supportedVersion.isEmpty()) {
			isSupported = Integer.valueOf(supportedVersion);
		}
		
		return isSupported >=20220228;
	}
	
	/**
	 * Keeps the low 48 bits of realID and sets the top byte to 0x31; realID 5 gives
	 * 0x3100000000000005.
	 */
	public static long createWebUserIDFromRealID(long realID) {
		return 0x3100000000000000l | (realID & 0x0000FFFFFFFFFFFFl);
	}
}
