/*
 * Defines the numeric result codes carried in PDUs as short constants, which are implicitly public
 * static final because they sit in an interface. The same numbers index the text table in
 * VP_ErrorDesc, so a new code needs a matching entry there to get a description.
 */
package pelbezo.mtmgr.PDU;

public interface VP_ErrorCode
{
	/**
	 * Zero is the only value meaning success. Codes 37, 40, 52 and 53 are also nonzero, even
	 * though they signal a notice or a request to switch rather than a failure.
	 */
	short	VP_OK										= 0;
	short	VP_ERR_INVALID_VERSION 						= 1;		//客户端、服务器版本号不匹配
	short	VP_ERR_DATA_CONNECTION_FAILED 				= 2;		//数据连接失败
	short	VP_ERR_CMD_CONNECTION_FAILED 				= 3;		//命令连接失败
	short   VP_ERR_LOGIN_CONNECTION_FAILED				= 4;		//登录服务器连接失败
	short   VP_ERR_AUDIO_CODEC_UNMATCH					= 5;		//audio codec不匹配
	
	short	VP_ERR_WEBID_DUPLICATE_LOGIN 				= 6;		//同一个WebID重复登录
	short VP_ERR_RES_TIME_OUT_ROOMSERVER = 7; //RoomServer应答超时，请稍后再试
	short VP_ERR_RES_TIME_OUT_LOGINSERVER = 8; //LoginServer应答超时，请稍后再试
	short VP_ERR_DF_FAILED = 9; //DFServer连接失败
	short VP_ERR_MF_FAILED = 10; //MFServer连接失败

	short VP_ERR_DS_CONNECTION_FAILED =               11; //DS连接失败 
	short VP_ERR_ROOMSERVER_FAILED =                  12; //RoomServer不能使用
	short VP_ERR_MEMORY_ALLOCATE_FAILED =             13; //内存分配失败 
	short VP_ERR_NULL_POINTER =                       14; //NULL pointer
	short VP_ERR_NONE_SERVER =                        15; //没有服务器可以使用
	short VP_ERR_EXCEED_MAX_USER_COUNT =              16; //超过最大用户数量
	short VP_ERR_PACKET_PATTERN_UNMATCH =             17; //包大小不匹配
	short VP_ERR_NEW_MEETING_FAILED =                 18; //实例化CMeeting失败
	short VP_ERR_SHOULD_DATA_DOCVIEW_CONN =           19; //应该是data-docview连接
	short VP_ERR_MEETING_CMD_NOT_JOIN =               20; //CMD连接没有JoinMeeting
	short VP_ERR_SHOULD_NO_USER_IN_USERMAP =          21; //应该是没有用户在usermap
	short VP_ERR_UNKNOWN_CONN_NAME =                  22; //未知的连接名
	short VP_ERR_REQUESTVIDEO =                       23; //视频订阅失败
	short	VP_ERR_SEND_LOGINDATA_FAILED                                = 24; //发送LoginData失败
	short	VP_ERR_BIG_VIDOE_CONNECTION_FAILED                              = 25; //大视频连接建立失败
	short	VP_ERR_ROOMSERVER_RESTART                           = 26; //RoomServer已经被重启,用于代理服务器
	short	VP_ERR_NONE_SYNC_OBJ                                = 27;//取不到同步对象
	short	VP_ERR_PROXY_EXISTS_USERID                          = 28;//代理已经存在此用户ID
	short	VP_ERR_PROXY_RECONNECT                              = 29;//代理断线重连
	short	VP_ERR_INVALID_COMMAND_ID                           = 30;//不可识别的命令ID号
	short	VP_ERR_PROXY_NOT_READY                              = 31;//代理服务器未准备好，请稍后再试
	short VP_ERR_ROOMSVR_NOT_READY =                  32; //交互服务器未准备好，请稍后再试
	short	VP_ERR_PROXY_EXCEED_MAX_USER_COUNT                  = 33;//代理服务器人数超过最大值
	short	VP_ERR_RES_TIME_OUT_PROXYSERVER                     = 34;//ProxyServer应答超时，请稍后再试
	short	VP_ERR_RES_DOG_VERIFY_FAILED                        = 35;//加密狗验证失败
	short	VP_ERR_RES_MEETING_TYPE_MISMATCH                    = 36;//会议类型和服务器类型不匹配（海量会议连到交互/代理 或者普通会议连到海量服务器）
	short	VP_INF_RES_MEETING_INFO_INSIDE                      = 37;//服务器间通信时，PDU包含数据的通知，不是错误
	short	VP_ERR_RES_IP_NOT_CONFIG                            = 38;//服务器IP地址没有配置
	short	VP_ERR_RES_NO_MATCH_ISP                             = 39;//代理服务器与交互服务器没有相同的ISP
	short	VP_ERR_SWITCH_LOGINSERVER                           = 40;// 需要用户切换登录服务器
	/**
	 * VP_ErrorDesc holds no text for 41 to 43, so getDesc returns null for these codes.
	 */
	short	VP_ERR_ALREADY_HAVE_BACKUPLOGIN                     = 41;// 已经制定了备用登录
	short	VP_ERR_ALREADY_HAVE_RECORD                          = 42;//已经有了录制状态
	/**
	 * Numbering skips from 43 to 51, so 44 to 50 are unassigned.
	 */
	short	VP_ERR_TIMERSID_CHANGED                             = 43;//TimerSid改了
	/**
	 * 51 is the only code above 40 that has a description text.
	 */
	short	VP_ERR_ALREADY_KICKOUT                              = 51;// 您已被请出课堂，本节课不允许再进入课堂
	/**
	 * 52 and 53 fall at or beyond the end of the 52-slot description array, so getDesc answers
	 * them with its unknown-error text plus the number.
	 */
	short	VP_ERR_MEET_CHANGESERVER                            = 52;// 需要切换服务器
	short	VP_ERR_SWITCH_TO_SMALL_CLASSROOM                    = 53;// 切换小班课
}
