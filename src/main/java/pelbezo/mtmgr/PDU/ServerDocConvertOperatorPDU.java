/*
 * Builds the request that opens or cancels a server-side document conversion. The message is only
 * sent: decode returns false. encode writes m_wType (OPEN 1 or CANCEL 2), the host's user ID and
 * web ID, the document length, five strings, and a one-byte count of byte-keyed info entries.
 * m_Info keys are the SERVERDOC_CONVERT_* Byte constants; under SERVERDOC_CONVERT_OUTTYPE the
 * value is one of the string codes "1" or "2".
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.TreeMap;

public class ServerDocConvertOperatorPDU extends IPDU
{
	public static final int SERVERDOC_CONVERT_OPERATOR_TYPE_OPEN  		= 	1;		//开启一个转换(即已经开始转换)
	public static final int	SERVERDOC_CONVERT_OPERATOR_TYPE_CANCEL		= 	2;		//关闭一个转换(主持人取消转换，或者没有和消费端连上就取消，会减少排队数)
	
	public static final String SERVERDOC_CONVERT_OUTTYPE_NONE		= "1";		//不输出
	public static final String SERVERDOC_CONVERT_OUTTYPE_PICTURE	= "2";		//只输出图片文件
	
	/**
	 * The keys are boxed Byte values so they can be used directly as m_Info keys; the TreeMap
	 * sorts them, so entries are written in key order from 1 up to 7.
	 */
	public static final Byte SERVERDOC_CONVERT_OUTTYPE		= (byte)1;	//是否输出图片文档/pdf文档等
	public static final Byte SERVERDOC_CONVERT_DOCNAME		= (byte)2;	//转换文档名
	public static final Byte SERVERDOC_CONVERT_MEETNAME		= (byte)3;	//会议名
	public static final Byte SERVERDOC_CONVERT_MEETID		= (byte)4;	//会议ID
	public static final Byte SERVERDOC_CONVERT_CREATEID		= (byte)5;	//会议创建帐号
	public static final Byte SERVERDOC_CONVERT_ACCESSKEY	= (byte)6;	//会议签署者
	public static final Byte SERVERDOC_CONVERT_SECRETKEY	= (byte)7;	//会议签名
	
	
	public short	m_wType;					//转换时候的本地文档DocServer转换开始和关闭
	public int 		m_dwUserID;					//主持人的UserID
	public long		m_ullWebID;					//主持人的WebID
	public int		m_dwDocLength;				//文档长度
	public String	m_strUserNickName;			//主持人昵称
	public String	m_strDocURL;				//转换后URL
	public String	m_strDocDBID;				//原始的文档的结构化DocID
	public String	m_strDocGUID;				//转换后GUID
	public String	m_strDocName;				//转换后Name
	public Map<Byte,String> m_Info;				//更多的信息，见定义
	
	public ServerDocConvertOperatorPDU()
	{
		m_wType 			= 0;
		m_dwUserID 			= 0;
		m_ullWebID			= 0;
		m_dwDocLength		= 0;
		m_strUserNickName 	= new String();
		m_strDocURL 		= new String();
		m_strDocDBID		= new String();
		m_strDocGUID 		= new String();
		m_strDocName 		= new String();
		m_Info 				= new TreeMap<Byte, String>();
	}
	
	public void init()
	{
		m_Cmd = -32175;
	}
	
	public boolean encode(ByteBuffer Buf)
	{
		if(!BaseEncode(Buf)) return false;
  		// The field order here fixes the wire layout: short, int, long and int, then the nickname,
  		// URL, DB ID, GUID and name strings.
  		Buf.putShort( m_wType );
  		Buf.putInt( m_dwUserID );
  		Buf.putLong( m_ullWebID );
  		Buf.putInt( m_dwDocLength );
  		WriteString( Buf, m_strUserNickName );
		WriteString( Buf, m_strDocURL );
		WriteString( Buf, m_strDocDBID );
  		WriteString( Buf, m_strDocGUID );
  		WriteString( Buf, m_strDocName );
  		// The count byte comes before the entries so the receiver knows how many key-byte and
  		// string pairs follow.
  		Buf.put( (byte)m_Info.size() );

		for(Map.Entry<Byte,String> iter : m_Info.entrySet())
		{
			Buf.put(iter.getKey() );				
			WriteString( Buf, iter.getValue() );
		}
		
		return true;
	}

	public boolean decode(ByteBuffer Buf)
	{
		return false;
	}
}
