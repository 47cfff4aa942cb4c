/*
 * Singleton that tracks local speaker and microphone activity and turns microphones on and off
 * through status bits in UserStatusMgr, where bit 1 is the microphone. startInital registers it
 * with SyncMgr and resets state; leaveMeeting resets state and unregisters. Status changes come
 * back through onBroadMessage, the place where the room is told to allow or deny speaking for the
 * local user. Every path that opens a microphone first compares the current speaker count with
 * GlobalSetting's m_nMaxSpeakerMan.
 */
package pelbezo.imeeting;

import java.util.List;

import pelbezo.common.PermissionUtil;
import pelbezo.common.TfxStr;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;

public class AudioMgr implements SyncMgr.IWindowSync, SyncMgr.IMsgStation{

	private static AudioMgr _instance = new AudioMgr();
	
	public static AudioMgr getInstance(){
		return _instance;
	}
	
	//====================================================================
	private int m_SpeakerVolume, m_MICVolume;
	/**
	 * Times, from VPUtils.timeGetTime64, of the last volume value of 1; onTimer compares them with
	 * now to expire the "recently using" flags.
	 */
	private long m_SpeakerVolumeLastNotZeroTime, m_MICVolumeLastNotZeroTime;
	private boolean m_bRecentlySpeakerUsing, m_bRecentlyMICUsing;
	/**
	 * Reset by myInit, so the one-time auto-open in checkAudioStatus runs once per startInital or
	 * leaveMeeting cycle.
	 */
	private boolean m_bHasAutoOpenChecked;			//是否已经检测过自动打开麦克风			
		
	private AudioMgr(){
		myInit();
	}
	
	private void myInit(){
		m_SpeakerVolume = 0;
		m_MICVolume = 0;
		m_SpeakerVolumeLastNotZeroTime = 0;
		m_MICVolumeLastNotZeroTime = 0;
		m_bRecentlySpeakerUsing = false;
		m_bRecentlyMICUsing = false;
		m_bHasAutoOpenChecked = false;
	}
	
	public void startInital(){
		SyncMgr.getInstance().registerWindowSync(this);
		SyncMgr.getInstance().registerMsgStation(this);
		myInit();
	}
	
	public void leaveMeeting(){
		myInit();
		SyncMgr.getInstance().unRegisterMsgStation(this);
		SyncMgr.getInstance().unRegisterWindowSync(this);
	}
	
	@Override
	public void onBroadMessage(int dwMsg, int dwUserID, long dwParam,
			Object dwData) {
		
		switch (dwMsg) {
		case SyncMgr.BWM_USER_STATUS: //用户状态变化
			UserStatusMgr.UserStatusChange usc = (UserStatusMgr.UserStatusChange)dwData;
			// Bit 1 of each status word is the microphone. Only a change in that bit for the local
			// user triggers any action; changes for other users are ignored here.
			boolean bNewMIC = (usc.dwStatus & 1) == 1;
			boolean bOldMIC = (usc.dwOldStatus & 1) == 1;
			if ( bNewMIC != bOldMIC ){
				//是自己的麦克风状态变化
				if ( dwUserID == MeetingMgr.myUserID() ){
					if ( bNewMIC ){
						VPLog.logI("AllowSpeak");
						allowSpeak(MeetingMgr.myUserID());						
						if(iMeetingApp.getInstance().isAssistantMode())
							iMeetingApp.getInstance().showAppTips("手机麦克风已开启，并替代电脑麦克风");
						else iMeetingApp.getInstance().showAppTips("你的麦克风将被打开");
					}else{
						VPLog.logI("DenySpeak");
						denySpeak(MeetingMgr.myUserID());
						iMeetingApp.getInstance().showAppTips("你的麦克风已关闭");
					}
				}
			}
			break;
		}
	}
	
	//主持人关闭所有人麦克风
	public void closeAllSpeakers(boolean bIncludeMe){		
		// Covers users with bit 1 set and skips the local user unless bIncludeMe. Bit 32 is also
		// cleared when set, without the bit 2 check that onMicButtonClicked makes.
		List<Integer> ss = UserMgr.getInstance().getUsersWithStatus(1);
		for (int i = 0; i< ss.size() ; i++){
			int dwUserID = (int)ss.get(i);
			if(dwUserID != MeetingMgr.myUserID() || bIncludeMe) {
				UserStatusMgr.getInstance().disableUserStatus(dwUserID, 1);
				if(UserStatusMgr.getInstance().hasUserStatus(dwUserID, 32)) {
					UserStatusMgr.getInstance().disableUserStatus(dwUserID, 32);
				}
			}
		}
	}
	
	//超过1秒没有使用则重置扬声器、麦克风的使用情况
	public void onTimer(int idEvent){

		// Only timer 100 is handled. Example: last value 1 at 5000 ms and now is 6000 ms, a gap of
		// 1000, so the volume drops to 0, the flag clears and the time becomes 6000, and the next
		// reset needs another full second. The now < last test resets when the clock moves
		// backwards.
		if ( idEvent == 100 ){
			long now = VPUtils.timeGetTime64();
			if ( now - m_SpeakerVolumeLastNotZeroTime >= 1000L || now < m_SpeakerVolumeLastNotZeroTime ){
				m_SpeakerVolume = 0;
				m_bRecentlySpeakerUsing = false;
				m_SpeakerVolumeLastNotZeroTime = now;
			}
			if ( now - m_MICVolumeLastNotZeroTime >= 1000L || now < m_MICVolumeLastNotZeroTime ){
				m_MICVolume = 0;
				m_bRecentlyMICUsing = false;
				m_MICVolumeLastNotZeroTime = now;
			}
		}
	}


	//******************************iMeeting******************************
	//开自己的麦克风
	public void allowSpeak( int userID ){
		MeetingMgr.getInstance().m_Room.allowSpeak(userID);
	}
	
	//关自己的麦克风
	public void denySpeak( int userID ){
		MeetingMgr.getInstance().m_Room.denySpeak(userID);
	}
	
	//==================================================================

	//本地扬声器被使用了
	public void setSpeakerVolume( int v ){
		m_SpeakerVolume = v;
		// Every value is stored, but only 1 marks the device as in use and refreshes the time;
		// after other values, onTimer clears the flag.
		if ( v==1 ){
			m_bRecentlySpeakerUsing = true;
			m_SpeakerVolumeLastNotZeroTime = VPUtils.timeGetTime64();
		}
	}
	
	//麦克风被使用了
	public void setMICVolume( int v ){
		m_MICVolume = v;
		if ( v==1 ){
			m_bRecentlyMICUsing = true;
			m_MICVolumeLastNotZeroTime = VPUtils.timeGetTime64();
		}
	}
	
	public int getSpeakerVolume(){
		return m_SpeakerVolume;	
	}
	
	public int getMICVolume(){
		return m_MICVolume;
	}
	
	public boolean isRecentlySpeakerUsing(){
		return m_bRecentlySpeakerUsing;
		} 
	
	public boolean isRecentlyMICUsing(){
		return m_bRecentlyMICUsing;
	}

	//检查当前自己麦克风的状态,必要时候需要打开/关闭麦克风 
	public void checkAudioStatus(){
		boolean bOpenedSilence = false;
		
		// Bit 64 follows the microphone permission result in both branches.
		if(PermissionUtil.getMicPermissionResult()){
			//有麦克风权限，标记音频设备可用
			UserStatusMgr.getInstance().enableMyStatus(64);
			// The auto-open is tried once, only for the presenter whose microphone is off, and
			// only while the speaker count is below the maximum.
			if ( !m_bHasAutoOpenChecked ){//只自动检测一次，尝试把自己的麦克风打开
				m_bHasAutoOpenChecked = true;
				if ( UserMgr.getInstance().isPresenter()){//自己是发言人
					if ( !UserStatusMgr.getInstance().hasUserStatus(1)){//自己的麦克风没有打开
						if ( UserMgr.getInstance().getCurrentSpeakerNum() < GlobalSetting.getInstance().m_nMaxSpeakerMan ){
							UserStatusMgr.getInstance().enableMyStatus(1);
							bOpenedSilence = true;
						} else iMeetingApp.getInstance().showAppTips("已经达到了系统最多允许的说话人数，你需要先关闭一个才能打开自己的麦克风");						
					}
				}
			}
		}
		else{
			//没有麦克风权限，标记音频设备不可用
			UserStatusMgr.getInstance().disableMyStatus(64);
			//关闭自己的麦克风
			UserStatusMgr.getInstance().disableMyStatus(1);
		}	

		// Denies when the microphone was neither opened just above nor already set, when
		// permission is missing, or when the other speakers alone reach the maximum; denying also
		// clears bit 1. Through bOpenedSilence, an open made just above counts without rereading
		// the status. In every other case the room is told to allow speaking.
		if ( (!bOpenedSilence && !UserStatusMgr.getInstance().hasUserStatus(1))
				|| !PermissionUtil.getMicPermissionResult()
				|| UserMgr.getInstance().getCurrentSpeakerNumExceptMe() >= GlobalSetting.getInstance().m_nMaxSpeakerMan ){
			UserStatusMgr.getInstance().disableMyStatus(1);
			denySpeak(MeetingMgr.myUserID());
		}else{
			allowSpeak(MeetingMgr.myUserID());
		}
		
	}
	
	public void onLoginOK() {
		// Runs only in iMeeting or assistant mode; permissions are switched off first when UserMgr
		// says AV must be disabled.
		if ( iMeetingApp.getInstance().isIMeetingMode() || iMeetingApp.getInstance().isAssistantMode()){

			if(UserMgr.getInstance().isNeedDisableAV())
				PermissionUtil.setNotAllowCheckCameraAndMicPermission_And_DisableThem();

			checkAudioStatus();
		}
	}

	/**
	 * Left empty, as are the other SyncMgr.IWindowSync callbacks below, so those events change
	 * nothing here.
	 */
	@Override
	public void onSetWindowStatus(String cmd, int userid) {
	}
	
	//由用户主动点击触发自己或他人的麦克风按钮时候
	public void onMicButtonClicked(int nUserID){
		// A user ID of 0 means the local user.
		if ( nUserID == 0 )
			nUserID = MeetingMgr.myUserID();

		if(nUserID == MeetingMgr.myUserID() && UserMgr.getInstance().isNeedDisableAV()){
			return;
		}

		UserMgr.UserMediaState nMicState = UserMgr.getInstance().getAudioState(nUserID);
		// Unknown or uninstalled devices cannot be toggled; the local user without permission only
		// gets a tip.
		if ( nMicState == UserMgr.UserMediaState.STATE_UNKNOWN || nMicState == UserMgr.UserMediaState.STATE_UNINSTALLED ){
			if(nUserID == MeetingMgr.myUserID() && !PermissionUtil.getMicPermissionResult()){
				iMeetingApp.getInstance().showAppTips("请在手机或Pad的应用权限管理中打开APP的麦克风权限。");
			}
			return;
		} else if ( nMicState == UserMgr.UserMediaState.STATE_DISABLED ){
			
			//麦克风没有打开,则打开
			if(nUserID == MeetingMgr.myUserID() && !PermissionUtil.getMicPermissionResult()){
				iMeetingApp.getInstance().showAppTips("请在手机或Pad的应用权限管理中打开APP的麦克风权限。");				
				return;
			}
			
			// The local user being an attendee without changeable privilege 16 blocks the open,
			// whoever the target is.
			if ( UserMgr.getInstance().isAttendee2() && !PrivilegeMgr.getInstance().hasTheChangeablePriv(16) ){				
				iMeetingApp.getInstance().showAppTips("当前没有打开麦克风的权限");
				return;
			}
			if ( UserMgr.getInstance().getCurrentSpeakerNum() >= GlobalSetting.getInstance().m_nMaxSpeakerMan ){
				iMeetingApp.getInstance().showAppTips("已经达到了系统最多允许的说话人数，你需要先关闭一个才能打开新的");
				return;
			}
			UserStatusMgr.getInstance().enableUserStatus(nUserID, 1);						
			//VPActionLog
			long dwActionUserID = UserMgr.getInstance().getWebUserIDByUserID(nUserID);
			// The action is logged only for a target that has a non-zero web user ID and is an
			// attendee.
			if(dwActionUserID != 0 && UserMgr.getInstance().isAttendee2(nUserID)) {
				MeetingMgr.getInstance().addVPActionData( "vpmic", 0 );
				MeetingMgr.getInstance().addVPActionDataForOther( "vpmic2", 0, dwActionUserID );				
			}
			
			if ( UserMgr.getInstance().isPresenter() && nUserID!=MeetingMgr.myUserID() ){
				String strMsg = String.format("将打开 %s 的麦克风", UserMgr.getInstance().getUserNickNameByUserID(nUserID));
				iMeetingApp.getInstance().showAppTips(strMsg);
			}			
		}else if ( nMicState == UserMgr.UserMediaState.STATE_ENABLED || nMicState == UserMgr.UserMediaState.STATE_SOUNDING ){
			//麦克风有打开，则关闭
			UserStatusMgr.getInstance().disableUserStatus( nUserID, 1 );	
			// Bit 32 is cleared with the microphone only when bit 2 is not set.
			if ( UserStatusMgr.getInstance().hasUserStatus(nUserID, 32)
					&& !UserStatusMgr.getInstance().hasUserStatus(nUserID, 2) ){
				UserStatusMgr.getInstance().disableUserStatus(nUserID, 32);
			}
		}
	}

	//发言人自动打开指定用户的麦克风
	public void checkAutoOpen(int userID){
		// Silent form of the disabled branch of onMicButtonClicked: presenter only, no tips, and
		// nothing happens when the microphone is already on or its state is unknown or
		// uninstalled.
		if ( !UserMgr.getInstance().isPresenter() ){
			return;
		}
		if ( userID == 0 )
			userID = MeetingMgr.myUserID();
		UserMgr.UserMediaState nMicState = UserMgr.getInstance().getAudioState(userID);
		if ( nMicState == UserMgr.UserMediaState.STATE_UNKNOWN || nMicState == UserMgr.UserMediaState.STATE_UNINSTALLED ){
			return;
		} else if ( nMicState == UserMgr.UserMediaState.STATE_DISABLED ){
			//麦克风没有打开,则打开
			if(userID == MeetingMgr.myUserID() && !PermissionUtil.getMicPermissionResult()){
				return;
			}
			if ( UserMgr.getInstance().isAttendee2() && !PrivilegeMgr.getInstance().hasTheChangeablePriv(16) ){				
				return;
			}
			if ( UserMgr.getInstance().getCurrentSpeakerNum() >= GlobalSetting.getInstance().m_nMaxSpeakerMan ){
				return;
			}
			UserStatusMgr.getInstance().enableUserStatus(userID, 1);						
			//VPActionLog
			long dwActionUserID = UserMgr.getInstance().getWebUserIDByUserID(userID);
			if(dwActionUserID != 0 && UserMgr.getInstance().isAttendee2(userID)) {
				MeetingMgr.getInstance().addVPActionData( "vpmic", 0 );
				MeetingMgr.getInstance().addVPActionDataForOther( "vpmic2", 0, dwActionUserID );				
			}
		}
	}

	////////////////////////////同步//////////////////////////////
	@Override
	public void onChairManChange(boolean bIsChairman) {
	}
	
	@Override
	public void onUserPrivilegeChange(int dwOldPrivilege) {
	}

	@Override
	public void onWRFPlayingUserIDChange(int oldPlayingUser, int newPlayingUser) {
	}

	//同步开我的麦克风
	public void onRequestOpenMyAudio(int packetVersion, String strRemoteCmd) {
		// The requesting user ID is parsed from the command. checkRemoteCommandValide skips the
		// host check when the "#" field at index 2 is "ReconnectOpenSelf" (any case) or the
		// requester is the host.
		int dwRequstUserID = VPUtils.atouid(strRemoteCmd);
		boolean bCheckHost = true;
		if(TfxStr.tfxGetParm(strRemoteCmd, "#", 2).equalsIgnoreCase("ReconnectOpenSelf") 
				|| UserMgr.getInstance().isHost(dwRequstUserID)) {
			//"ReconnectOpenSelf"时不必校验
			bCheckHost = false;
		}
		
		if(!SyncMgr.getInstance().checkRemoteCommandValide(bCheckHost)){
			return;
		}

		if ( UserMgr.getInstance().getCurrentSpeakerNum() >= GlobalSetting.getInstance().m_nMaxSpeakerMan ) return;
		
		// Bit 1 is set on the user ID taken from the command, and only after the speaker count
		// check.
		UserStatusMgr.getInstance().enableUserStatus(dwRequstUserID, 1);
		long dwActionUserID = UserMgr.getInstance().getWebUserIDByUserID(dwRequstUserID);
		if(dwActionUserID != 0 && UserMgr.getInstance().isAttendee2(dwRequstUserID)) {
			MeetingMgr.getInstance().addVPActionData( "vpmic", 0 );
			MeetingMgr.getInstance().addVPActionDataForOther( "vpmic2", 0, dwActionUserID );				
		}
		
		VPLog.log("onRequestOpenMyAudio dwRequstUserID=%d", dwRequstUserID);
	}

	//同步关我的麦克风
	public void onRequestCloseMyAudio(int packetVersion, String strRemoteCmd) {
		int dwRequstUserID = VPUtils.atouid(strRemoteCmd);
		boolean bCheckHost = true;
		if(TfxStr.tfxGetParm(strRemoteCmd, "#", 2).equalsIgnoreCase("ReconnectOpenSelf") 
				|| UserMgr.getInstance().isHost(dwRequstUserID)) {
			//"ReconnectOpenSelf"时不必校验
			bCheckHost = false;
		}
		
		if(!SyncMgr.getInstance().checkRemoteCommandValide(bCheckHost)){
			return;
		}
		
		// Validation is the same as for the open request, but no speaker count check applies. Bit
		// 32 is cleared only when bit 2 is not set.
		UserStatusMgr.getInstance().disableUserStatus(dwRequstUserID, 1);
		if(UserStatusMgr.getInstance().hasUserStatus(dwRequstUserID, 32) 
				&& !UserStatusMgr.getInstance().hasUserStatus( dwRequstUserID, 2) ){
			UserStatusMgr.getInstance().disableUserStatus(dwRequstUserID, 32);
		}		
		VPLog.log("onRequestCloseMyAudio dwRequstUserID=%d", dwRequstUserID);
	}

	@Override
	public void onSyncUserIDChange(int oldSyncUserID, int newSyncUserID) {
	}

	@Override
	public void onSetMeetingMode(byte bMode) {
	}
}
