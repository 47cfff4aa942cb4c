/*
 * Holds only constants for meeting action messages, with no methods. String constants without
 * _INFO_ in their name are message codes, _INFO_ strings are keys for fields inside a message, and
 * the int _VALUE_ constants are step or result codes for a single action. Key spellings repeat
 * across actions ("id", "uid", "type", "idindex"), and value numbers restart for each action. A
 * key or value therefore only has meaning together with its action code.
 */
package pelbezo.imeeting;

public class VPActionDef {

	public static final String VP_ACTION_COMMON_INFO_REAL_WEBID="realwebid"; //真实的webid，大小写一致，返回时使用此webid
	public static final String VP_ACTION_COMMON_INFO_REAL_ROLE="realrole";//真实的用户角色，见 USER_ROLE，如果是 有客户端的管理员，需要转化为0
	// use webid!
	public static final String VP_ACTION_SEND_NOTARRIVE_SMS = "vpsmsn"; // 未到会人员
																		// 发送短信
	public static final String VP_ACTION_SEND_OFFLINE_SMS = "vpsmso";// 不在线 人员
																		// 发送短信
	
	
	/*
	 * 会议过程中，服务器发出的事件只有一个，那就是发送短信 短信的服务相应是异步的，有可能几分钟后才能得到结果 所以从这个地方得到的相应
	 * 用来设置在指定时间内是否可以再发送短信了 应答都是由服务器发出
	 */
	public static final String VP_ACTION_SEND_SMS_INFO_COUNT = "num"; // 发送的短信数量
																		// 应答
	public static final int VP_ACTION_SEND_SMS_VALUE_FAILED = 1; // 发送失败
	public static final int VP_ACTION_SEND_SMS_VALUE_SUCCESS = 2; // 发送成功

	public static final String VP_ACTION_VERIFY_QUESTION_TEXT = "verifyqt";
	/*
	 * 题库参考答案
	 */
	public static final String VP_ACTION_VERIFY_QUESTION_TEXTANSWER = "verifyqat";

	/*
	 * 主持人关闭桌面共享功能 不需要客户端进行任何操作，现在只有UI层为主持人加一个 按钮。客户端仅需要忽略掉主持人自己的 桌面共享信息
	 */
	public static final String VP_ACTION_VERIFY_VIDEO = "verifyvideo";
	/*
	 * 文件发布的时候，需要一个信息
	 * 需要客户端根据实际情况来做
	 */
	public static final String VP_ACTION_MEDIA_INFO_FILENAME = "fname";
	public static final String VP_ACTION_MEDIA = "vpmed";// 临时文件就不提供了
	
	public static final String VP_PSVR_JOIN_MEETING = "psvrjm"; //代签到，加入会议

	public static final String VP_ACTION_VERIFY_CHAT_PICTURE = "verifycp";  //web后台验证图片是否呗允许
	public static final String VP_ACTION_VERIFY_CHAT_TEXT = "verifyct";  //web后台验证文字消息是否呗允许 
	public static final String VP_ACTION_VERIFY_INFO_SOURCE_TEXT_CONTENT = "content"; 
	public static final String VP_ACTION_VERIFY_INFO_WEBCHAT_USERID = "wchatuid"; 
	
	
	
	//老版本，问答中主持人选中某个人，其它人都可以剩下看到。新版本只有第一个动画，其它人看不到。
	public static final String VP_ACTION_ASKQUESTION_SELECTED = "vpasks"; //选中某个用户，第一个动画 动画
	/**
	 * A separate code from "vpask" and "vpasks"; no constant here links them.
	 */
	public static final String VP_ACTION_ASKQUESTION2="vpask2"; 
	
	
	public static final String VP_ACTION_DONGLEMEI="vpdlm"; // DONGLE MEI推送
	public static final String VP_ACTION_DONGLEMEI_RES="vpdlmr"; //DONGLE MEI 答案 

	/**************************************************
	 * 举手应该单独提出来
	 **************************************************/
	public static final String VP_ACTION_HANDSUP = "vphds";

	/******************************************************************
	 * 共享文档主席控制 共享文档先进行start， 然后 close 就行了，不需要在客户端进行任何处理
	 ********************************************************************/
	public static final String VP_ACTION_DOC = "vpdoc"; // DOC 控制
	/**
	 * Every code with a 2 suffix is a different string from its first-version partner, so both
	 * ends of an exchange must pick the same one; nothing here maps one to the other.
	 */
	public static final String VP_ACTION_DOC2 = "vpdoc2"; //版本二	
	public static final String VP_ACTION_MIC = "vpmic"; // MIC控制
	public static final String VP_ACTION_MIC2 = "vpmic2"; //版本二
	public static final String VP_ACTION_CARMERA = "vpcam"; // 照相机控制
	public static final String VP_ACTION_CARMERA2 = "vpcam2"; //版本二
	public static final String VP_ACTION_NETDISK = "vpdsk";// 文件存到网盘，不需要做任何处理
	
	
	public static final String VP_ACTION_ATTACK="attack"; //webid 攻击
	/******************************************************************
	 * 聊天禁止消息动作 禁止和允许 聊天 禁止和允许 私信 两个的值配合使用，如果两个都是相同的，那么没有禁止；否则 禁止
	 ********************************************************************/
	public static final String VP_ACTION_CHAT = "vpcht";
	/**
	 * Same spelling as the race and random "uid" keys.
	 */
	public static final String VP_ACTION_CHAT_DENY_INFO_USERID = "uid";
	
	/**
	 * Allow codes are odd, and each matching deny is the next even number: 1/2 for public chat,
	 * 3/4 for private messages, 5/6 for all chat.
	 */
	public static final int VP_ACTION_CHAT_DENY_VALUE_ALLOWPUB = 1;
	public static final int VP_ACTION_CHAT_DENY_VALUE_DENYPUB = 2;
	public static final int VP_ACTION_CHAT_DENY_VALUE_ALLOWPRIV = 3;
	public static final int VP_ACTION_CHAT_DENY_VALUE_DENYPRIV = 4;
	public static final int VP_ACTION_CHAT_DENY_VALUE_ALLOWCHAT = 5;
	public static final int VP_ACTION_CHAT_DENY_VALUE_DENYCHAT = 6;

	public static final String VP_ACTION_CHAT_DENY = "vpchtd"; //调试用消息，需要发送所有人 
    public static final String VP_ACTION_CHAT_DENY2 = "vpchtd2";



	/******************************************************************
	 * 考点签到 无端操作，不用主动发起，当有人签到时，自动跳动动画，并在考试考点的本地摄像头上面显示一个标识
	 ********************************************************************/
	public static final String VP_ACTION_EXAM = "vpexm";
	// 出现考生 就是 flag 为VP_ACTION_EXAM_VALUE_START的时候，需要考点进行的提示信息
	// 直接在考生对应的摄像头上面放一个提示信息 已签到 ， 信息直接发送考生的webid信息过来
	public static final String VP_ACTION_EXAM_INFO_GUID = "id";
	/**
	 * Response code for VP_ACTION_EXAM, named in the same pattern as the roll-call, quick-test and
	 * vote response codes.
	 */
	public static final String VP_ACTION_EXAM_RES = "vpexmr";
	/**
	 * Exam values 0 and 1 collide with the roll-call results 0 and 1, so values must only be
	 * compared within their own action.
	 */
	public static final int VP_ACTION_EXAM_VALUE_START = 0;
	public static final int VP_ACTION_EXAM_VALUE_END = 1;


	public static final String VP_ACTION_RACE = "vprace"; //PK
	public static final String VP_ACTION_RACE2 = "vprace2";//qingge
	/**
	 * Same "id" key as the exam, random and quick-test ids.
	 */
	public static final String VP_ACTION_RACE_INFO_GUID = "id"; // race 的GUID
	public static final String VP_ACTION_RACE_INFO_WEBID = "uid"; // webid
	/**
	 * Spelled "p1endtime", unlike the roll-call key "endtime", so the two cannot be read with one
	 * key.
	 */
	public static final String VP_ACTION_RACE_INFO_ENDTIME="p1endtime"; //服务器的开始时间
	public static final int VP_ACTION_RACE_VALUE_START = 0; // 对应race的开始
	public static final int VP_ACTION_RACE_VALUE_ONEPLACE = 1; // webserver
																// 至数据库
	public static final int VP_ACTION_RACE_VALUE_TOTOP = 2; // 置顶
	public static final int VP_ACTION_RACE_VALUE_END = 3; //结束

	public static final String VP_ACTION_RANDOM = "vprand"; //随机点名 快速测试 名字表
	public static final String VP_ACTION_RANDOM2 = "vprand2";//版本二

	/**
	 * Shares "id" and "uid" with the race keys, so a message's action code decides which constant
	 * set applies.
	 */
	public static final String VP_ACTION_RANDOM_INFO_GUID = "id";
	
	public static final String VP_ACTION_RANDOM_INFO_WEBID = "uid"; 
	public static final int VP_ACTION_RANDOM_VALUE_START = 0; // 表示 即将开始 需要有统计
	public static final int VP_ACTION_RANDOM_VALUE_SELECTED = 1; // 选中了具体的某一人
	public static final int VP_ACTION_RANDOM_VALUE_END = 2;
	
	

	/**
	 * Each praise code has a separately spelled version-two partner below, e.g. "vpprsrand" and
	 * "vpprsrand2".
	 */
	public static final String VP_ACTION_PRAISE = "vpprs"; //送鲜花
	public static final String VP_ACTION_PRAISE_RANDOM ="vpprsrand"; //随机赠送紫旗
	public static final String VP_ACTION_PRAISE_RACE ="vpprsrace"; //PK赛赠送黄旗
	
	public static final String VP_ACTION_PRAISE2 = "vpprs2"; //送鲜花
	public static final String VP_ACTION_PRAISE2_RANDOM ="vpprsrand2"; //随机赠送紫旗
	public static final String VP_ACTION_PRAISE2_RACE ="vpprsrace2"; //PK赛赠送黄旗

	public static final String VP_ACTION_NOTE = "vpnte"; //白板
	
	public static final String VP_ACTION_MARK ="vpmark"; //一键标记
	
	/**
	 * Three mark field keys; "type" is the same string as the quick-test type key.
	 */
	public static final String VP_ACTION_MARK_INFO_TXT ="txt"; //一键标记
	public static final String VP_ACTION_MARK_INFO_TYPE ="type"; //一键标记
	public static final String VP_ACTION_MARK_INFO_COST ="cost"; //一键标记
	
	/**
	 * Mark values run 1 to 3, and VP_ACTION_NOTE_VALUE_OPEN reuses 1 for the whiteboard action.
	 */
	public static final int VP_ACTION_MARK_VALUE_OPEN =1; //一键标记
	public static final int VP_ACTION_MARK_VALUE_CANCEL=2;
	public static final int VP_ACTION_MARK_VALUE_DOMARK=3;
	
	public static final int VP_ACTION_NOTE_VALUE_OPEN = 1; 
	
	/**
	 * Vote has only request and response codes here, with no field keys or values.
	 */
	public static final String VP_ACTION_VOTE = "vpvte"; //投票
	public static final String VP_ACTION_VOTE_RES = "vpvter"; 
	

	public static final String VP_ACTION_ASKQUESTION="vpask"; 
	public static final String VP_ACTION_ASKQUESTION_ANSWER = "vpaska";
	/**
	 * These two keys spell out "webid", whereas the race and random actions use "uid" for their
	 * user fields.
	 */
	public static final String VP_ACTION_ASKQUESTION_INFO_ASKERID="askerwebid";
	public static final String VP_ACTION_ASKQUESTION_INFO_INDEX="idindex";
	public static final String VP_ACTION_ASKQUESTION_INFO_ANSWERERID="answererwebid"; //进行的人员，同时
	
	/**
	 * Question-and-answer steps run 0 to 2, the same numbers as the quick-test values.
	 */
	public static final int VP_ACTION_ASKQUESTION_VALUE_STARTANSWER=0;
	public static final int VP_ACTION_ASKQUESTION_VALUE_ENDANSWER=1;
	public static final int VP_ACTION_ASKQUESTION_VALUE_TEXTANSWER=2;

	public static final String VP_ACTION_QUICKTEST = "vpqts";
	public static final String VP_ACTION_QUICKTEST_RES = "vpqtsr";// 快速测试
																	// 结果
	public static final String VP_ACTION_QUICKTEST_INFO_TYPE = "type";
	/**
	 * Shares the spellings "id" and "type" with other actions.
	 */
	public static final String VP_ACTION_QUICKTEST_INFO_SELNUM = "selnum";
	public static final String VP_ACTION_QUICKTEST_INFO_ID = "id";
	public static final String VP_ACTION_QUICKTEST_INFO_ANSWER = "answer";
	public static final String VP_ACTION_QUICKTEST_INFO_STDANSWER = "stdanswer";

	public static final int VP_ACTION_QUICKTEST_VALUE_START = 0;
	public static final int VP_ACTION_QUICKTEST_VALUE_END = 1;
	/**
	 * Value 2 has the same name ending as the "stdanswer" key above, but it is an int step code,
	 * not a field key.
	 */
	public static final int VP_ACTION_QUICKTEST_VALUE_STDANSWER = 2;

	/*
	 * 点名 考点要显示点名信息，相关的考生摄像头上，需要显示不在场，如果没有收到点名应答，则不用显示 点名出场，需要有一个统计的过程
	 * 点名一人，是服务器及客户端同时进行点名
	 */
	public static final String VP_ACTION_ROLLCALL = "vprcl";
	public static final String VP_ACTION_ROLLCALL_INFO_ENDTIME = "endtime";
	/**
	 * Same "idindex" spelling as VP_ACTION_ASKQUESTION_INFO_INDEX.
	 */
	public static final String VP_ACTION_ROLLCALL_INFO_INDEX = "idindex";
	public static final String VP_ACTION_ROLLCALL_RES = "vprclr";
	/**
	 * Roll-call results start at 0 for OK, whereas the SMS results use 1 for failure and 2 for
	 * success; each action's results must be read with its own constants.
	 */
	public static final int VP_ACTION_ROLLCALL_VALUE_OK = 0;
	public static final int VP_ACTION_ROLLCALL_VALUE_TIMEOUT = 1;

}
