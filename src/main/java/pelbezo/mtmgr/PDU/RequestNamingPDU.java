/*
 * Roll-call request sent for dwUserID. encode writes the user ID, bTime and a one-byte count
 * followed by byte-keyed string entries in TreeMap key order, and decode reads the same layout
 * back. Map keys are bytes such as REQUEST_NAMING_KEY_TIMES.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.TreeMap;

public class RequestNamingPDU extends IPDU
{
	public static final byte REQUEST_NAMING_KEY_TIMES	=	0x01;	//发起点名的次数
	
	public int					dwUserID;
	public byte					bTime;
	public Map<Byte,String>		StringInfoMap;
	
	public RequestNamingPDU()
	{
		this.dwUserID = 0;		
		this.bTime = 0;
		this.StringInfoMap =  new TreeMap<Byte, String>();
	}

	public void init()
	{
		this.m_Cmd = -32207;
	}

	@Override
	public boolean encode(ByteBuffer Buf)
	{
		if( !BaseEncode(Buf) ) return false;
		Buf.putInt(dwUserID);
		Buf.put(bTime);
		
		//StringInfoMap
		Buf.put((byte)StringInfoMap.size());
		for(Map.Entry<Byte,String> entry : StringInfoMap.entrySet())
		{
			Buf.put(entry.getKey());			//标记
			WriteString(Buf, entry.getValue());	//值
		}

		return true;
	}

	@Override
	public boolean decode(ByteBuffer Buf)
	{
		if( !BaseDecode(Buf) ) return false;
		dwUserID = Buf.getInt();
		bTime = Buf.get();
		this.StringInfoMap.clear();
		// A message with nothing after bTime carries no map; decoding still succeeds, with the map
		// left empty by the clear above.
		if (!Buf.hasRemaining())
		{
			return true;
		}
		
		//StringInfoMap
		byte mapcount = Buf.get();
		for (byte i = 0; i < mapcount; i ++)
		{
			byte key = Buf.get();
			String value = ReadString(Buf);
			this.StringInfoMap.put(key, value);
		}
		
		return true;
	}	
}
