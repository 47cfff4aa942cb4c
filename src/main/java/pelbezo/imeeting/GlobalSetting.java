/*
 * Process-wide singleton of client configuration: client type, UI type and many URLs, flags,
 * limits and strings, all read and written directly through public fields. Field initializers
 * supply the defaults, and myInit writes those same defaults back to every field except
 * m_clientType and m_nVCtrl, which keep their current values.
 */
package pelbezo.imeeting;

public class GlobalSetting {

	/**
	 * Values for m_clientType; isOneToOneMode and isRemoteEducationMode test 3 and 1, and no
	 * predicate tests ClientType_Meeting.
	 */
	public static final int ClientType_RemoteEducation = 1;
	public static final int ClientType_Meeting = 2;
	public static final int ClientType_OneToOne = 3;

	/**
	 * Values for m_nUIType, which defaults to UIType_KeHou; UIType_End follows the last type and
	 * is not assigned here.
	 */
	public static final int UIType_KeHou = 1;
	public static final int UIType_ZeroBook = 2;
	public static final int UIType_LanDing = 3;
	public static final int UIType_TongBu = 4;
	public static final int UIType_MSYK = 5;
	public static final int UIType_End = 6;

	public int m_clientType = ClientType_RemoteEducation;
	public boolean m_bUseMultiServer = false;
	public String m_strUnitInfo = "";
	public String m_strClassInfo = "";
	public String m_strClassInfo2 = "";
	public int m_nChatClass = 0;
	public String m_strContactInfo = "";
	public String m_strMeetingName = "测试课堂";

	public boolean m_bHasLoginDotTXTFile = false;
	public boolean m_bHasUrlLoginDotTXTFile = false;

	/**
	 * The private constructor makes getInstance the only way to reach this object.
	 */
	private static GlobalSetting _instance = new GlobalSetting();
	public String m_strProjectName = "SelmeLia";
	public int m_bShowUserCount = 0;
	public String m_strSnapUploadURL = "";
	public String m_strEvaluateURL = "";
	public int m_dwClassAutoLock = 0;
	public int m_dwShowUserCount = 0;
	public String m_strClassMarkURL = "";
	public String m_strDocURL = "";
	/**
	 * Defaults to -1, unlike the other counters, which default to 0; myInit restores -1.
	 */
	public int m_dwStudentNumber = -1;
	public String m_strUserRosterURL = "";
	public String m_strSMSTempletURL = "";
	public String m_strGiftURL = "";
	public String m_strGiftToken = "";
	public int m_nProxyAllocType = 0;
	public boolean m_bDisableLowFlow = false;
	public boolean m_bDocHighSpeed = false;
	public boolean m_bShowUserList = false;
	public boolean m_bRandomLogin = false;
	public int m_nUIType = UIType_KeHou;
	public int m_nTVUIMode = 1;
	public String m_strSTick = "";
	public String m_strSKey = "";
	public boolean m_bHighVideoQuality = true;
	public String m_strSensitiveWordsURL = "";
	public int m_dwVideoVerifyInterval = 100;
	public String m_strIntegrationEventInfoURL = "";
	public String m_strClassBeginOverEnable = "";
	public String m_strClassTestPublishRank = "";
	public int m_nCCStudyMode = 0;
	public int m_nMaxSpeakerMan = 12;
	public int m_dwAllowOpenSelfAV = 0;
	public int m_nVCtrl = 0;

	private GlobalSetting() {
	}

	public static GlobalSetting getInstance() {
		return _instance;
	}	
	
	/**
	 * For ClientType_Meeting (2), both this and isRemoteEducationMode return false.
	 */
	public boolean isOneToOneMode()
	{
		return m_clientType == ClientType_OneToOne;
	}	
	
	public boolean isRemoteEducationMode()
	{
		return m_clientType == ClientType_RemoteEducation;
	}

	/**
	 * Resets each field to its initializer value, for example m_nMaxSpeakerMan to 12 and
	 * m_dwVideoVerifyInterval to 100. m_clientType and m_nVCtrl are not touched.
	 */
	public void myInit()
	{
		m_nMaxSpeakerMan = 12;
		m_bHasLoginDotTXTFile = false;
		m_bHasUrlLoginDotTXTFile = false;
		m_bUseMultiServer = false;
		m_strUnitInfo = "";
		m_strClassInfo = "";
		m_strClassInfo2 = "";
		m_nChatClass = 0;
		m_strContactInfo = "";
		m_strMeetingName = "测试课堂";
		m_strProjectName = "SelmeLia";
		m_bShowUserCount = 0;
		m_strSnapUploadURL = "";
		m_strEvaluateURL = "";
		m_dwClassAutoLock = 0;
		m_dwShowUserCount = 0;
		m_nUIType = UIType_KeHou;
		m_nTVUIMode = 1;
		m_strClassMarkURL = "";
		m_strDocURL = "";
		m_dwStudentNumber = -1;
		m_strUserRosterURL = "";
		m_strSMSTempletURL = "";
		m_strGiftURL = "";
		m_strGiftToken = "";
		m_nProxyAllocType = 0;
		m_bDisableLowFlow = false;
		m_bShowUserList = false;
		m_bRandomLogin = false;
		m_bDocHighSpeed = false;
		m_strSensitiveWordsURL = "";
		m_strSTick = "";
		m_strSKey = "";
		m_bHighVideoQuality = true;
		m_dwVideoVerifyInterval = 100;
		m_strIntegrationEventInfoURL = "";
		m_strClassBeginOverEnable = "";
		m_strClassTestPublishRank = "";
		m_nCCStudyMode = 0;
		m_dwAllowOpenSelfAV = 0;

	}
}
