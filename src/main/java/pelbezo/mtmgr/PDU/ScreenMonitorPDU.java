/*
 * Screen-monitoring message between a source user and one target user. CommandID selects the
 * operation from the SMCID_* codes, and UserData, StringData and InfoMap carry its arguments.
 * encode and decode share one layout: four ints, a string, then a one-byte entry count followed by
 * key and value strings. InfoMap keys are short tags such as SMINFOMAP_RTT, and because InfoMap is
 * a TreeMap, entries are written sorted by key, so "AVL" goes before "RTT".
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.TreeMap;

public class ScreenMonitorPDU extends IPDU
{
	//截屏包
	public static final int	SMCID_SnapShoot						= 0x00;			
	//小图列表
	public static final int SMCID_SmallPicUploaded				= 0x01;			
	//请求大图 -- 包括视频请求
	public static final int SMCID_RequestBigPic					= 0x02;			
	//大图上传结束
	public static final int SMCID_BigPictureUploaded			= 0x03;			
	//错误
	public static final int SMCID_Error							= 0x04;			
	//警告
	public static final int SMCID_Warning						= 0x05;			
	//筛学霸
	public static final int SMCID_SiftSchool					= 0x06;			
	//学生监控
	public static final int SMCID_StudentMonitor				= 0x07;
	//监控快速信息=RTT/传输流量/接收统计/网络连接
	public static final int SMCID_MonitorQuickInfo				= 0x08;
	//聚焦监控
	public static final int SMCID_StudentFocus					= 0x09;
	//登录位置
	public static final int SMCID_LoginNotReady					= 0x0A;
	//用户特定的通信信息：用户连接ISP信息，ExchangerServer地址等
	public static final int SMCID_GetUserCommInfo				= 0x0B;
	//用户特定的通信信息：用户连接ISP信息，ExchangerServer地址等 Response
	public static final int SMCID_GetUserCommInfoRes			= 0x0C;
	//录课下载发出告警信息
	public static final int SMCID_WarningAll					= 0x0D;
	
	/**
	 * The InfoMap keys are compared as exact strings, so "CLS" and "CLSL" are separate entries; in
	 * sorted order "CLS" comes just before "CLSL".
	 */
	public static final String SMINFOMAP_RTT		= "RTT";//InfoMap key : RTT -- Round-Trip-Time
	public static final String SMINFOMAP_TRAFFIC	= "TFC";//InfoMap Key TFC -- Traffic
	public static final String SMINFOMAP_ISP		= "ISP";//InfoMap Key ISP -- Internet Service Provider
	public static final String SMINFOMAP_AVLOST		= "AVL";//InfoMap Key AVL -- AV,Lost,AudioRecv\AudioSend|VideoRecv\VideoSend|AppRecv\AppSend,
	public static final String SMINFOMAP_AVRECONN	= "AVR";//InfoMap Key AVR -- AV,Reconn,IpHistroy|DocReconn

	public static final String SMINFOMAP_CLASS		= "CLS";//InfoMap Key CLS -- TeacherClass|H265...Enable|SDKVer
	public static final String SMINFOMAP_CLASSLIST	= "CLSL";//InfoMap Key CLSL -- TeacherClass|H265...Enable|SDKVer

	/**
	 * CommandID holds an SMCID_* code, for example SMCID_GetUserCommInfo (0x0B) for a request and
	 * SMCID_GetUserCommInfoRes (0x0C) for its response.
	 */
	public int CommandID;
	public int SourceUserID;
	public int TargetUserID;
	public int UserData;
	public String StringData; 
	public Map<String,String> InfoMap;
	
	public ScreenMonitorPDU()
	{
		CommandID=0;
		SourceUserID=0;
		TargetUserID=0;
		UserData=0;
		StringData = new String(); 
		InfoMap =  new TreeMap<String, String>();
	}
	
	public void init()
	{
		m_Cmd = -31477;
	}
	
	 public boolean encode(ByteBuffer Buf)
	{
		if(!BaseEncode(Buf)) return false;
		Buf.putInt( CommandID );
		Buf.putInt( SourceUserID );			
		Buf.putInt(TargetUserID );
		Buf.putInt( UserData );
		WriteString( Buf, StringData );
		// The entry count is a single byte written before the pairs, so decode knows how many key
		// and value strings follow.
		Buf.put( (byte)InfoMap.size() );
		for(Map.Entry<String,String> iter : InfoMap.entrySet())
		{
			WriteString( Buf, iter.getKey() );				
			WriteString( Buf, iter.getValue() );
		}

		return true;
	}

	public boolean decode( ByteBuffer Buf )
	{
		if( !BaseDecode(Buf) ) return false;
		CommandID = Buf.getInt();
		SourceUserID = Buf.getInt();
		TargetUserID = Buf.getInt();
		UserData = Buf.getInt();
		StringData = ReadString( Buf );
		// InfoMap is cleared first so that a decode into a reused object keeps no keys from an
		// earlier message; a key repeated on the wire keeps its last value.
		InfoMap.clear();
		byte l = Buf.get();
		for(byte i=0; i<l; i++)
		{
			String key   = ReadString(Buf);
			String value = ReadString(Buf);
			InfoMap.put(key, value); 

		}	
		
		return true;
	}
}
