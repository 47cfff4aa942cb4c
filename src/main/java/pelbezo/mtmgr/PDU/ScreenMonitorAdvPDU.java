/*
 * Extended screen-monitor command that can name several target users at once, with m_CommandID
 * taking values such as SMADVCID_StudentFocus or SMADVCID_SiftSchool. encode and decode share one
 * layout: the command ID, the source user, a one-byte count of target IDs followed by the IDs,
 * user data, a string, and then a one-byte count of string key and value pairs. The map is a
 * TreeMap, so pairs are written sorted by key.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ScreenMonitorAdvPDU extends IPDU
{	
	//聚焦监控
	public static final int	SMADVCID_StudentFocus				= 0x01;				
	//筛学霸
	public static final int SMADVCID_SiftSchool					= 0x02;
	
	public int m_CommandID;
	public int m_SourceUserID;
	public List<Integer> m_TargetUserIDs;
	public int m_dwUserData;
	public String m_StringData;
	public Map<String,String> m_InfoMap;
	
	public ScreenMonitorAdvPDU()
	{
		m_CommandID=0;
		m_SourceUserID=0;
		m_TargetUserIDs =  new ArrayList<Integer>();
		m_dwUserData=0;
		m_StringData = new String(); 
		m_InfoMap =  new TreeMap<String, String>();
	}
	
	public void init()
	{
		m_Cmd = -32163;
	}
	
	 public boolean encode(ByteBuffer Buf)
	{
		if(!BaseEncode(Buf)) return false;
		Buf.putInt( m_CommandID );
		Buf.putInt( m_SourceUserID );			
		// The target count is one byte. decode reads it as signed, so a count byte above 127
		// becomes negative and no IDs are read.
		Buf.put((byte)m_TargetUserIDs.size() );
		for(int i=0;i<m_TargetUserIDs.size();i++){
			Buf.putInt(m_TargetUserIDs.get(i));	
		}
		Buf.putInt( m_dwUserData );	
		WriteString( Buf, m_StringData );
		Buf.put( (byte)m_InfoMap.size() );
		for(Map.Entry<String,String> iter : m_InfoMap.entrySet())
		{
			WriteString( Buf, iter.getKey() );				
			WriteString( Buf, iter.getValue() );
		
		}	
		
		return true;
	}

	public boolean decode( ByteBuffer Buf )
	{
		if(!BaseDecode(Buf)) return false;

		m_CommandID = Buf.getInt();
		m_SourceUserID = Buf.getInt();
		// The list and the map are each cleared before they are filled, so decoding into a reused
		// instance replaces its earlier contents instead of adding to them.
		m_TargetUserIDs.clear();
		byte n = Buf.get(); 	//得到目标人个数
		for(int i=0;i<n;i++){
			int UserID = Buf.getInt();
			m_TargetUserIDs.add(UserID);
		}
		m_dwUserData = Buf.getInt();
		m_StringData = ReadString( Buf );
		m_InfoMap.clear();
		// A repeated key on the wire keeps only its last value in m_InfoMap.
		byte l = Buf.get();
		for(byte i=0; i<l; i++)
		{
			String key   = ReadString(Buf);
			String value = ReadString(Buf);
			m_InfoMap.put(key, value); 

		}	
		return true;	
	}
}
