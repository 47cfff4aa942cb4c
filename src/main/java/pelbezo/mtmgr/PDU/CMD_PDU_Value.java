/*
 * Defines the numeric codes that identify each PDU's command as short constants, plus two byte
 * codes for subscribe and unsubscribe. The PDU classes here copy one of these codes into m_Cmd in
 * init(): ChatPDU, FastTestCreateClosePDU, FastTestStandardAnswerPDU and GetServerInfoPDU each
 * pick their own. Constants declared in a Java interface are implicitly public, static and final,
 * so any class can read them as CMD_PDU_Value.NAME without implementing the interface.
 */
package pelbezo.mtmgr.PDU;

/**
 * function save all Command value
 */
public interface CMD_PDU_Value {
	/**
	 * CMD_BASE equals Short.MIN_VALUE, the lowest value a short can hold, and every other code
	 * below is greater than it.
	 */
	short CMD_BASE				= -32768;
	short CMD_StreamHead_PDU_DEFAULT 	= -31744;
	short CMD_SendBulkData			= -31743;
	short CMD_DS 				= -31742;
	short CMD_Notify_DS 			= -31741;
	short CMD_ForwardHead_DEFAULT 		= -31488;
	short CMD_ForwardMessage 		= -31487;
	short CMD_GetUserComputerStatues 	= -31485;
	/**
	 * Declaration order is not numeric order: this code is one below the one declared just before
	 * it, so look a code up by name, never by position in the file.
	 */
	short CMD_SendUserMessage 		= -31486; 
	
	short CMD_LogFile			= -31471;
	short CMD_GiftAction			= -31467;
	short CMD_Notify_GetUserComputerStatues = -31484;
	short CMD_Call_Host			= -31475;
	short CMD_Call_Presenter 	= -31474;	
	short CMD_Notify_PrivilegeResist 	= -31476;	
	
	/**
	 * When adding a command, choose a value no other constant here already uses; all codes listed
	 * are distinct, and two equal codes could not be told apart by value.
	 */
	short CMD_JoinMeeting 			= -32255;
	short CMD_Connect_Data 			= -32253;
	short CMD_Notify_JoinMeeting 		= -32254;
	short CMD_Notify_Connect_Data 		= -32252;
	short CMD_Notify_UserJoin 		= -32251;
	short CMD_Notify_LeaveMeeting 		= -32249;
	short CMD_Notify_LeaveAWhile 		= -32248;
	
	short CMD_AllowSpeak 			= -32247;
	short CMD_Notify_AllowSpeak 		= -32246;
	short CMD_DenySpeak 			= -32245;
	short CMD_Notify_DenySpeak 		= -32244;
	short CMD_AllowVideo 			= -32243;
	short CMD_Notify_AllowVideo 		= -32242;
	short CMD_DenyVideo 			= -32241;
	short CMD_Notify_DenyVideo 		= -32240;
	
	short CMD_ChangeMeetingMode 		= -32214;
	short CMD_KeepAliveData 		= -32239;
	short CMD_NOTIFY_KeepAliveData 		= -32238;
		
	short CMD_Notify_EndMeeting 		= -32233;
	
	short CMD_LeaveMeeting 			= -32250;
	
	short CMD_RequestPrivilege 		= -32230;
	short CMD_SearchUser 			= -32221;
	
	short CMD_Notify_MeetingPrivilegeInfo 	= -32227;
	
	short CMD_Notify_UserStatusInfo 	= -32219;
	short CMD_UserRoleChange 		= -32220;
	
	short CMD_Notify_UserStatusInfoEX 	= -32218;
	short CMD_Notify_PrivilegeInfoEX 	= -32228;
	short CMD_Notify_PrivilegeInfo 		= -32229;
	short CMD_Notify_UserJoinEX 		= -32224;
	
	short CMD_Notify_WebID_Duplicate 	= -32216;
	short CMD_Notify_UserJoinExOrder 	= -32217;
	
	short CMD_AccountInfo 			= -31473;
	
	short CMD_NotifyNamingInfo 		= -32205;
	
	short CMD_RequestEndNaming 		=  -32204;
	
	short CMD_RequestNaming 		=   -32207;
	short CMD_ReplyNaming 			=  -32206;
	short CMD_RequestNamingRes 		=  -32203;
	
	short CMD_ReplyNamingRes 		=  -32161;

	// server standard simple question
	short CMD_ASK_QUESTION			= -32199;
	/**
	 * ChatPDU.init() stores this code in m_Cmd, so every chat message is sent under it.
	 */
	short CMD_Chat_New			= -32198;
	
	short CMD_RequestAllStudentsInfoForClass	=-32212;
	short CMD_SubmitStudentInfoForClass			=-32213;
	
	short CMD_Notify_RequestAllStudentsInfoForClass =-32211;
	short CMD_Notify_SyncObjectByCMD 		= -32210;
	short CMD_Notify_SyncControlByCMD 		= -32209;
	short CMD_StatComputeInfo 			= -32208;
	
	// exam test command
	short			CMD_CLASSTEST_GET_TESTRESULT					= -32191;
	
	short			CMD_CLASSTEST_NOTIFY_ENDTEST					= -32193;
	short			CMD_CLASSTEST_NOTIFY_TESTRESULT					= -32190;
	short			CMD_CLASSTEST_SUBMIT_TESTSCORE					= -32192;

	// 课程命令
	short			CMD_STOPWATCH_PDU								= -32158;
	short			CMD_ScreenMonitor						= -31477;
	short			CMD_ScreenMonitorAdv_PDU				= -32163;
	short			CMD_REQUEST_NAMINGINFO					= -32183;
	
	short			CMD_SELECT_ATTENDEE_PDU					= -32168;

	// 客户端快速测验命令
	short CMD_FASTTEST_NOTIFY_RESULT 	= -32187;
	short CMD_FASTTEST_ANSWER 		= -32188;	
	/**
	 * FastTestCreateClosePDU.init() uses this code for both creating and closing a quick test; the
	 * type nibble in its bType field carries the detail.
	 */
	short CMD_FASTTEST_CREATE_CLOSE 	= -32189;
	/**
	 * FastTestStandardAnswerPDU.init() uses this code.
	 */
	short CMD_FASTTEST_STANDARD_ANSWER 	= -32162;

	// 客户端分布数据命令
	short CMD_CLIENT_BEHAVIOR_NOTIFY_PDU 	= -32171;
	// 上课同步点名问答命令
	short CMD_QUESTION_TEXTANSWER_PDU	= -32194;

	
	short CMD_SERVER_NOTIFY_PDU = -32663;
	
	// LOGIN_CLIENT_PORT发送
	short CMD_LOGIN2CLIENT_NOTIFY_PDU = -32666;
	
	short CMD_GETSNAPSHOOT_NOTIFY_PDU	 		=   -32684;
	short CMD_SERVERDOC_QUERY_STATUS_RES_PDU 	= -32172;
	short CMD_SERVERDOC_QUERY_STATUS_PDU 		= -32173;
	short CMD_SERVERDOC_CONVERT_OPERATOR_PDU 	= -32175;
	short CMD_SERVERDOC_CONVERT_OPERATOR_RES_PDU	= -32174;
        short CMD_NOTIFY_MEETING_ACTION_PDU = -32165;
        
        //服务DAV交互的命令
        short CMD_WEBDAVSERVER_NOTIFY_PDU	= -32690;        
        short CMD_GETWEBDAVSERVERRES_PDU    = -32688;
        short CMD_GETWEBDAVSERVER_PDU		= -32689;
        
        // 快速回答测试投票设备信息
        short 	CMD_FASTTEST_VOTEDEV_INFO	=	-32177;
        short	CMD_FASTTEST_SUBSCRIB_SOMEONE	=	-32178;
        // 通知一组用户信息
        short   CMD_Notify_UserStatusInfoMass = -32180;

        // 用户计数通知
        short CMD_USERCOUNTS_NOTIFY_PDU = -32728;
        short CMD_SERVER_NOTIFY_CLIENT_PDU = -32737;
        // sub & unsubcribe
        byte FS_TYPE_SUBSCRIB	=  0x01;
    	byte FS_TYPE_UNSUBSCRIB	=  0x02;
        
        short CMD_GETSERVERINFORESEX_PDU	= -32731;
        /**
         * GetServerInfoPDU.init() uses this code, not CMD_GETSERVERINFORESEX_PDU.
         */
        short CMD_GETSERVERINFOEX2_PDU          = -32725;
}
