/*
 * Keeps a per-user map of status bit sets for the current meeting and keeps it in step with
 * incoming status PDUs. Those PDUs reach m_ReceivePDUHandler through the room sink, and one of
 * three on* methods decodes each of them. Every resulting UserStatusInfo goes to
 * dealUserStatusInfoData, which stores the merged value, may ask UserMgr for the user's data, and
 * broadcasts the old and new status through SyncMgr. setUserStatus and its wrappers only send a
 * PDU and leave the map untouched, while internalSetUserStatus feeds dealUserStatusInfoData
 * directly. The single instance is built when the class loads, so MeetingMgr.getInstance() and its
 * m_RoomSink must be usable by then.
 */
package pelbezo.imeeting;

import android.os.Handler;
import android.os.Message;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import pelbezo.common.VPLog;
import pelbezo.mtmgr.PDU.NotifyUserStatusInfoEXPDU;
import pelbezo.mtmgr.PDU.NotifyUserStatusInfoMassPDU;
import pelbezo.mtmgr.PDU.NotifyUserStatusInfoPDU;
import pelbezo.mtmgr.PDU.UserStatusInfo;

public class UserStatusMgr {
	/**
	 * Maps a target user ID to that user's last accepted status bits; myInit replaces the whole
	 * map, so leaveMeeting drops every user's status at once.
	 */
	private Map<Integer, UserStatusObj> m_UserStatusObjMap;
	private static UserStatusMgr _instance = new UserStatusMgr();
	
	/**
	 * Single-bit flags ORed into one int status; a mask with the same bits selects which flags a
	 * PDU changes, leaving the others alone.
	 */
	public final static int STATUS_SPEAKER_OPEN 		=	0x0001;			// 扬声器打开
	public final static int STATUS_VIDEO 				=	0x0002;			// 视频打开
	public final static int STATUS_VIDEO_INSTALL 		=	0x0004;			// 视频未安装
	public final static int STATUS_SHARING_DESKTOP 		= 	0x0008; 		// 共享桌面
	public final static int STATUS_AUDIO_INSTALL 		= 	0x0040; 		// 音频未安装
	public final static int STATUS_RAISE_HAND 			= 	0x0020; 		// 是否举手
	public final static int STATUS_USING_AEC 			= 	0x0080; 		// 使用回声消除
	public final static int STATUS_DEANTEACH    		= 	0x0100; 		// 取消主讲人身份
    public final static int STATUS_MOBILE_FLAG   		= 	0x0200; 		// 移动终端标记 
    public final static int STATUS_MOBILE_PAD			=   0x2000;
    public final static int STATUS_MOBILE_IOS           =   0x4000;
    public final static int STATUS_SEND_FLUX            =   0x8000;
    
    public final static int STATUS_SHARING_DESKTOP_PAUSED = (1<<20);
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the singleton, so
	 * status PDUs are handled on that thread, and that thread needs a Looper.
	 */
	public Handler m_ReceivePDUHandler;
	class UserStatusObj implements Cloneable
	{
		int m_dwUserID = 0;
		int m_dwStatus = 0;
		
		/**
		 * Both fields are ints, so the shallow Object.clone is a full copy; because the class
		 * implements Cloneable, the catch branch and its null result are not reached.
		 */
		public UserStatusObj clone(){
			UserStatusObj stat = null;
			try{
				stat = (UserStatusObj)super.clone();
			}
			catch(CloneNotSupportedException e){
				e.printStackTrace();
			}
			return stat;
		}
		
		/**
		 * A fresh object (ID 0) first takes the info's ID and raw status, so a new user gets every
		 * bit of UserStatus, even unmasked ones. After that, bits outside the mask keep their
		 * value and bits inside take the info's: status 0x0003, mask 0x0002, UserStatus 0 gives
		 * 0x0001. An info for a different user changes nothing.
		 */
		public void updateFromInfo(UserStatusInfo info) {
			if (m_dwUserID == 0) {
				m_dwUserID = info.TargetUserID;
				m_dwStatus = info.UserStatus;
			}
			
			if (m_dwUserID == info.TargetUserID) {
				int dwStatus = m_dwStatus;
				dwStatus = (dwStatus & ~info.UserStatusMask) | (info.UserStatus&info.UserStatusMask);
				m_dwStatus = dwStatus;
			}
		}
	};	
	/**
	 * Runs once, from the static _instance initializer.
	 */
	private UserStatusMgr(){
		myInit();
		registerPDUReceiver();
	}
	
	public void myInit(){
		m_UserStatusObjMap = new TreeMap<Integer, UserStatusObj>();
	}
	
	public void startInital(){
		VPLog.log("startInital");
	}
	public void leaveMeeting(){
		myInit();
	}
	/**
	 * The same three PDU type numbers appear in the switch and in the setPDUReceiver calls; adding
	 * a type needs both places.
	 */
	private void registerPDUReceiver(){
		m_ReceivePDUHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// msg.obj must be the PDU's ByteBuffer, which each on* method decodes.
				ByteBuffer Bytein = (ByteBuffer)msg.obj;
				// msg.what 为 PDU 类型号
				switch (msg.what) {
				case -32218:
					onNotifyUserStatusInfoEx(Bytein);
					break;
				case -32219:
					onNotifyUserStatusInfo(Bytein);
					break;
				case -32180:
					onNotifyUserStatusInfoMass(Bytein);
					break;
				default:
					VPLog.logW("UserStatusMgr Handler Unknown Message " + msg.what + " " + msg.arg1 + " " + msg.arg2);			
				}				
			}
		};
		
		MeetingMgr.getInstance().m_RoomSink.setPDUReceiver((short) -32218, m_ReceivePDUHandler);
		MeetingMgr.getInstance().m_RoomSink.setPDUReceiver((short) -32219, m_ReceivePDUHandler);
		MeetingMgr.getInstance().m_RoomSink.setPDUReceiver((short) -32180, m_ReceivePDUHandler);
	}
	
	protected void onNotifyUserStatusInfo(ByteBuffer Bytein){
		NotifyUserStatusInfoPDU notifPdu = new NotifyUserStatusInfoPDU();
		notifPdu.decode(Bytein);
		dealUserStatusInfoData(notifPdu.UserStatusInfoData, notifPdu.ReqSourceUserID);
	}
	/**
	 * This variant carries a list of infos with no requester, so -1 is passed as reqUserID, which
	 * is only logged.
	 */
	protected void onNotifyUserStatusInfoEx(ByteBuffer Bytein){
		NotifyUserStatusInfoEXPDU notifPdu = new NotifyUserStatusInfoEXPDU();
		notifPdu.decode(Bytein);
		int nlen = notifPdu.StatusInfoArray.size();
		for(int i = 0;i<nlen;i++){
			UserStatusInfo usinfo = notifPdu.StatusInfoArray.get(i);
			dealUserStatusInfoData(usinfo, -1);
		}
	}
	protected void onNotifyUserStatusInfoMass(ByteBuffer Bytein){
		NotifyUserStatusInfoMassPDU notifPdu = new NotifyUserStatusInfoMassPDU();
		notifPdu.decode(Bytein);
		// One UserStatusInfo is reused for every user ID; this works because
		// dealUserStatusInfoData only reads info and keeps no reference to it.
		UserStatusInfo usinfo = new UserStatusInfo();
		usinfo.UserStatus = notifPdu.UserStatus;
		usinfo.UserStatusMask = notifPdu.UserStatusMask;
		int nlen = notifPdu.UserIDVector.size();
		for (int i = 0; i < nlen; i++){
			usinfo.TargetUserID = notifPdu.UserIDVector.get(i);
			dealUserStatusInfoData(usinfo, notifPdu.ReqSourceUserID);
		}
	}
	/**
	 * For an unknown user the 'old' value is a blank object with status 0, so the broadcast shows
	 * every set bit as newly on.
	 */
	private void dealUserStatusInfoData(UserStatusInfo info, int reqUserID){
		UserStatusObj NewUserStatus = new UserStatusObj();
		UserStatusObj OldUserStatus = m_UserStatusObjMap.get(info.TargetUserID);
		boolean bTriggerRequestUserData = true;
		if (OldUserStatus == null){
			NewUserStatus.updateFromInfo(info);
			m_UserStatusObjMap.put(info.TargetUserID, NewUserStatus);
			OldUserStatus = new UserStatusObj();
			OldUserStatus.m_dwUserID = info.TargetUserID;
			if(info.TargetUserID == MeetingMgr.myUserID())
				VPLog.logI("My new status UserStatus=0x%04x UserStatusMask=0x%04x ReqSourceUserID=%d", 
						info.UserStatus, info.UserStatusMask, reqUserID);
		}
		else{
			// The stored object is replaced, never mutated, so OldUserStatus keeps the value from
			// before this info while NewUserStatus is merged.
			OldUserStatus = OldUserStatus.clone();
			NewUserStatus = OldUserStatus.clone();
			
			if(info.TargetUserID == MeetingMgr.myUserID())
				VPLog.logI("Status changed OldUserStatus=0x%04x NewUserStatus=0x%04x NewUserStatusMask=0x%04x ReqSourceUserID=%d",
						OldUserStatus.m_dwStatus,info.UserStatus,info.UserStatusMask,reqUserID);
			
			// While reconnecting, the local user's stored status is kept rather than overwritten.
			// If the info would change it, NewUserStatus is reset to the old value and the old
			// bits are resent with a full mask, so the broadcast reports no change.
			if(MeetingMgr.getInstance().m_bReconnecting == 0)
			{
				NewUserStatus.updateFromInfo(info);
				m_UserStatusObjMap.put(info.TargetUserID, NewUserStatus);
			}
			else
			{
				NewUserStatus.updateFromInfo(info);
			
				if(info.TargetUserID != MeetingMgr.myUserID())
					m_UserStatusObjMap.put(info.TargetUserID, NewUserStatus);
				else if(OldUserStatus.m_dwStatus != NewUserStatus.m_dwStatus)
				{
					// 重连期间保留自己原有的状态，并重新同步给服务器
					NewUserStatus.m_dwStatus = OldUserStatus.m_dwStatus;
					setUserStatus(MeetingMgr.myUserID(), OldUserStatus.m_dwStatus, 0xffffffff);
				}
			}
		}
		// 角色为 2 时，他人仅举手状态变化不重新请求用户数据
		if(info.TargetUserID != MeetingMgr.myUserID() 
				&& UserMgr.getInstance().getUserRole(MeetingMgr.myUserID()) == 2
				&& (OldUserStatus.m_dwStatus ^ NewUserStatus.m_dwStatus) == STATUS_RAISE_HAND)
		{
			// The XOR equals STATUS_RAISE_HAND only when that is the sole differing bit: 0x0003 to
			// 0x0023 gives 0x0020 and skips the request, but 0x0003 to 0x0021 gives 0x0022 and
			// still requests.
			bTriggerRequestUserData = false;
		}
		if(bTriggerRequestUserData)
		{
			UserMgr.getInstance().getUserDataByID(info.TargetUserID);
		}
		// Runs even when the status did not change, so listeners can receive dwStatus equal to
		// dwOldStatus.
		onSetUserStatus(OldUserStatus, NewUserStatus);
	}
	
	private void onSetUserStatus(UserStatusObj oldUserStatus,UserStatusObj newUserStatus){
		//通知用户状态发生变化
		UserStatusChange statusObj = new UserStatusChange();
		statusObj.dwUserID = newUserStatus.m_dwUserID;
		statusObj.dwStatus = newUserStatus.m_dwStatus;
		if(oldUserStatus == null){
			statusObj.dwOldStatus = 0;
		}
		else{
			statusObj.dwOldStatus = oldUserStatus.m_dwStatus;
		}
		// The user ID goes in the first broadcast parameter, and the full change record goes in
		// the object.
		SyncMgr.getInstance().broadMessage(SyncMgr.BWM_USER_STATUS, statusObj.dwUserID, 0L, statusObj);
	}
	public static UserStatusMgr getInstance(){
		return _instance;
	}
	
	/**
	 *  在本地直接更新用户状态，不发送PDU
	 * @param dwUserID
	 * @param dwUserStatus
	 */	
	public void internalSetUserStatus(int dwUserID, int dwUserStatus){
		UserStatusInfo info = new UserStatusInfo();
		info.TargetUserID = dwUserID;
		info.UserStatus = dwUserStatus;
		// A full mask replaces every bit. The target ID is passed as reqUserID, which only reaches
		// the log. The user-data request, the broadcast and the reconnect rule all still apply.
		info.UserStatusMask = 0xffffffff;
		dealUserStatusInfoData(info, dwUserID);
	}
	/**
	 * 设置状态信息
	 * @param dwUserID ——用户ID号
	 * @param dwStatus ——各个掩码对应得状态值
	 * @param dwStatusMask —— 掩码，标记哪些位有需要修改
	 */
	public void setUserStatus(int dwUserID,int dwStatus,int dwStatusMask){
		NotifyUserStatusInfoPDU pdu = new NotifyUserStatusInfoPDU();
		pdu.UserStatusInfoData.UserStatus = dwStatus;
		pdu.UserStatusInfoData.UserStatusMask = dwStatusMask;
		pdu.ReqSourceUserID = MeetingMgr.myUserID();
		pdu.UserStatusInfoData.TargetUserID = dwUserID;
		// Nothing is sent while the local ID or the target is 0.
		if(pdu.ReqSourceUserID == 0 || pdu.UserStatusInfoData.TargetUserID == 0)
			return;
		MeetingMgr.getInstance().m_Room.sendPDU2(pdu);
	}
	public void enableUserStatus(int dwUserID,int dwUserStatus){
		VPLog.logI("dwUserID=%d dwUserStatus=0x%04x", dwUserID, dwUserStatus);
		// The value equals the mask, so the given bits are set and all others are left as they
		// are.
		setUserStatus(dwUserID, dwUserStatus, dwUserStatus);
	}
	public void disableUserStatus(int dwUserID,int dwUserStatus){
		VPLog.logI("dwUserID=%d dwUserStatus=0x%04x", dwUserID, dwUserStatus);
		// A value of 0 under the given mask clears just those bits.
		setUserStatus(dwUserID, 0, dwUserStatus);
	}
	public void enableMyStatus(int dwUserStatus){
		VPLog.logI("dwUserStatus=0x%04x", dwUserStatus);
		setUserStatus(MeetingMgr.myUserID(), dwUserStatus, dwUserStatus);
	}
	public void disableMyStatus(int dwUserStatus){
		VPLog.logI("dwUserStatus=0x%04x", dwUserStatus);
		setUserStatus(MeetingMgr.myUserID(), 0, dwUserStatus);
	}
	
	public void disableUserStatusMass(List<Integer> UserList, int userStatus)
	{
		VPLog.logI("size=%d dwUserStatus=0x%04x", UserList.size(), userStatus);
		NotifyUserStatusInfoMassPDU pdu = new NotifyUserStatusInfoMassPDU();
		pdu.ReqSourceUserID = MeetingMgr.myUserID();
		pdu.UserStatus = 0;
		pdu.UserStatusMask = userStatus;
		for(int i = 0; i < UserList.size(); i++)
		{
			// Whenever addUserID returns true, the accumulated IDs are sent and the list is
			// cleared; any IDs left after the loop go out in one last PDU.
			if(pdu.addUserID(UserList.get(i)))
			{
				MeetingMgr.getInstance().m_Room.sendPDU2(pdu);
				pdu.UserIDVector.clear();
			}
		}
		 if(pdu.UserIDVector.size() > 0)
		{
			MeetingMgr.getInstance().m_Room.sendPDU2(pdu);
			pdu.UserIDVector.clear();
		}
	}
	
	public boolean hasUserStatus(int dwUserID, int userStatus){
		UserStatusObj  statusObj = m_UserStatusObjMap.get(dwUserID);
		if(statusObj != null){
			// True if any requested bit is set, not all: status 0x0002 asked with 0x0003 gives
			// true. Unknown users read as having no bits.
			return (statusObj.m_dwStatus & userStatus) == 0 ? false:true;
		}
		return false;
	}
	public boolean  hasUserStatus(int userStatus){
		return hasUserStatus(MeetingMgr.myUserID(), userStatus);
	}
	
	public int getUserStatus(int dwUserID)
	{
		UserStatusObj statusObj = m_UserStatusObjMap.get(dwUserID);
		if(statusObj != null)
			return statusObj.m_dwStatus;
		return 0;
	}
	public class UserStatusChange{
		public int dwUserID = 0;
		public int dwStatus = 0;
		public int dwOldStatus = 0;
		/**
		 * Package-private, so only code in this package creates change records.
		 */
		UserStatusChange()
		{
		}
	}
}
