/*
 * Server-to-client notification that is only decoded; encode returns false. m_wType, read as a
 * short, selects one of the NOTIFY_TYPE_* codes, and m_Info_Map carries that notice's string
 * parameters. The key constants come in three groups: MEETTIMES_INFO_* for meeting details,
 * MEET_CHANGE_SERVER_* for a change of server, and CLOUDDOC_INFO_* for cloud documents. decode
 * reads a one-byte pair count and then that many key and value strings.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.TreeMap;

public class ServerNotifyPDU extends IPDU
{
	public static final int	NOTIFY_TYPE_MEETINFOCHANGE  				= 0x01;
	public static final int	NOTIFY_TYPE_MEETINFO  						= 0x02;
	public static final int	NOTIFY_TYPE_RECORD_INFO						= 0x3;
	public static final int	NOTIFY_TYPE_TIMESIDCHANGE  					= 0x04;
	public static final int	NOTIFY_TYPE_ROOM_TO_PROXY_MEETINFO			= 0x05;
	public static final int NOTIFY_TYPE_SWITCH_LOGINSERVER				= 0x06;		//给出新的loginserver列表
	public static final int NOTIFY_TYPE_RELOGIN							= 0x07;		//要求重新登录
	public static final int NOTIFY_TYPE_CURRENTTIMESID					= 0x08;		//空会当前时间与timesid
	public static final int NOTIFY_TYPE_CHAT_PICTURE_INVALID			= 0x0C;		//收到的CHATPICTURE不对，再重新获取一次
	public static final int NOTIFY_TYPE_VIDEO_INVALID					= 0x0D;		//收到的VideoInvalid不对，再重新获取一次
	public static final int NOTIFY_TYPE_MEETCHANGESERVER				= 0x0F;		//更换广播服务器
	public static final int NOTIFY_TYPE_MEETCLOUDDOC					= 0x10;		//通知云眸文档

	public static final String MEETTIMES_INFO_SUBJECT			= "msj";
	public static final String MEETTIMES_INFO_STARTTIME			= "mst";	//只以时间戳的方式显示
	/**
	 * This key has the same value, "mtid", as MEET_CHANGE_SERVER_MEETID, so in one map both
	 * constants refer to the same entry.
	 */
	public static final String MEETTIMES_INFO_MEETID			= "mtid";
	public static final String MEETTIMES_INFO_TIMESID			= "tid";
	public static final String MEETTIMES_INFO_NEEDSSR			= "mnr";	//是否需要SSR
	public static final String MEETTIMES_INFO_BEFORETIME		= "mbt";	//建议提前分钟进入会议
	public static final String MEETTIMES_INFO_ADDTIME			= "mat";	//最多延迟分钟数
	public static final String MEETTIMES_INFO_EASTIMATETIME		= "met";	//预设时间
	public static final String MEETTIMES_INFO_SIGNUPCOUNT		= "suc";	//报名人数
	public static final String MEETTIMES_INFO_DURATIONTIME		= "mdt";	//会议持续时间

	//服务器MEETID更换
	public static final String MEET_CHANGE_SERVER_MEETID_SERVER_DOMAIN	= "nsdm";
	public static final String MEET_CHANGE_SERVER_MEET_STARTTIME		= "mtst";
	public static final String MEET_CHANGE_SERVER_MEET_ENDTIME			= "mtet";
	public static final String MEET_CHANGE_SERVER_MEETID				= "mtid";
	public static final String MEET_CHANGE_SERVER_TYPE					= "type";
	/**
	 * These are the values allowed under the MEET_CHANGE_SERVER_TYPE ("type") key: "1" for allow,
	 * "2" for deny and "3" for already denied.
	 */
	public static final String MEET_CHANGE_SERVER_TYPE_VALUE_ALLOW			= "1";
	public static final String MEET_CHANGE_SERVER_TYPE_VALUE_DENY			= "2";
	public static final String MEET_CHANGE_SERVER_TYPE_VALUE_ALREADYDENY	= "3";

	//云眸文档
	public static final String CLOUDDOC_INFO_DOWNLOADURL		= "cdu";
	public static final String CLOUDDOC_INFO_FILENAMEPREFIX		= "cfp";

	
	public ServerNotifyPDU()
	{
		m_wType = 0;
		m_Info_Map = new TreeMap<String, String>();
	}
	
	public void init()
	{
		m_Cmd = -32663;
	}
	
	public boolean encode(ByteBuffer Buf)
	{
		return false;
	}
	
	public boolean decode(ByteBuffer Buf)
	{
		if( !BaseDecode(Buf) ) return false;
  		m_wType = Buf.getShort();
  		// The map is cleared first so that a reused instance holds only this message's pairs; a
  		// key that appears twice keeps its later value.
  		m_Info_Map.clear();
		// The count is read as a signed byte, so a count byte above 127 gives no iterations and an
		// empty map.
		byte l = Buf.get();
  		for(byte i=0; i<l; i++)
  		{
  			String key = new String();
  			String value = new String();

  			key   = ReadString( Buf );
  			value = ReadString( Buf );
  			m_Info_Map.put(key, value);
  		}
  		return true;
	}

	
	/**
	 * These fields are declared after the methods; the constructor sets them to 0 and to an empty
	 * TreeMap.
	 */
	public short 					m_wType;	
	public Map<String,String> 		m_Info_Map;
}
