/*
 * Maps result codes to Chinese description strings through one eagerly built singleton whose array
 * index equals the code. Callers fetch the shared instance with getInstance and pass a code to
 * getDesc. getDesc returns the stored text, null for an index with no text, or a generated
 * unknown-error string for codes past the array.
 */
package pelbezo.mtmgr.PDU;

public class VP_ErrorDesc {
	private static VP_ErrorDesc _instance = new VP_ErrorDesc();
	
	private VP_ErrorDesc(){
        // Length 52 covers indexes 0 to 51, where 51 is the highest filled slot.
        Desc = new String[52];
        Desc[0] = "OK";
        Desc[1] = "客户端、服务器版本号不匹配";
        Desc[2] = "数据连接失败";
        Desc[3] = "命令连接失败";
        Desc[4] = "登录服务器连接失败";
        Desc[5] = "audio codec不匹配";

        Desc[6] = "同一个WebID重复登录";

        Desc[7] = "RoomServer应答超时，请稍后再试";
        Desc[8] = "LoginServer应答超时，请稍后再试";
        Desc[9] = "DFServer连接失败";
        Desc[10] = "MFServer连接失败";
        Desc[11] = "DS连接失败";
        Desc[12] = "RoomServer不能使用";
        Desc[13] = "内存分配失败";
        Desc[14] = "NULL pointer";
        Desc[15] = "没有服务器可以使用";
        Desc[16] = "超过最大用户数量";
        Desc[17] = "包大小不匹配";
        Desc[18] = "实例化CMeeting失败";
        Desc[19] = "应该是data-docview连接";
        Desc[20] = "CMD连接没有JoinMeeting";
        Desc[21] = "应该是没有用户在usermap";
        Desc[22] = "未知的连接名";
        Desc[23] = "视频订阅失败";
        Desc[24] = "发送LoginData失败";
        Desc[25] = "大视频连接建立失败";
        Desc[26] = "RoomServer已经被重启,用于代理服务器";
        Desc[27] = "取不到同步对象";
        Desc[28] = "代理已经存在此用户ID";
        Desc[29] = "RoomServer已经被重启,用于代理服务器";
        Desc[30] = "不可识别的命令ID号";
        Desc[31] = "代理服务器未准备好，请稍后再试";
        Desc[32] = "交互服务器未准备好，请稍后再试";
        Desc[33] = "代理服务器人数超过最大值";
        Desc[34] = "ProxyServer应答超时，请稍后再试";
        Desc[35] = "加密狗验证失败";
        Desc[36] = "会议类型和服务器类型不匹配（海量会议连到交互/代理 或者普通会议连到海量服务器）";
        Desc[37] = "服务器间通信时，PDU包含数据的通知，不是错误";
        Desc[38] = "服务器IP地址没有配置";
        Desc[39] = "代理服务器与交互服务器没有相同的ISP";
        Desc[40] = "需要用户切换登录服务器";
        /*	41     已经制定了备用登录 */
        /*	42     已经有了录制状态 */
        /*	43     TimerSid改了 */
        Desc[51] = "您已被请出课堂，本节课不允许再进入课堂";
        /*	52     需要切换服务器 */
        /*	53     切换小班课 */
	}
	
	public static VP_ErrorDesc getInstance(){
		return _instance;
	}
	
	/**
	 * Declared after the constructor but assigned inside it. The null initializer runs before the
	 * constructor body, so the array that the constructor builds is kept.
	 */
	protected String[] Desc = null;

	public String getDesc(int dwCode) {
        // Only the upper bound is checked, so callers must pass a non-negative code. For example,
        // 60 yields 未知错误60.
        if (dwCode >= Desc.length){
            return ("未知错误" + dwCode);
        }
        return Desc[dwCode];
    }
}
