/*
 * Carries a user's reply to a roll call in both directions: encode writes dwUserID, bTime and then
 * two byte-keyed maps, and decode reads back the same layout. StringInfoMap holds string values
 * under keys such as the REPLY_NAMING_PARAM_* constants, and MemInfoMap holds raw byte blocks.
 * Both maps are TreeMaps, so entries are written in ascending key order.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.TreeMap;

public class ReplyNamingPDU extends IPDU
{
	public static final int REPLY_NAMING_PARAM_MOUSE_DOWN	=	0x02;	//提问后是否按下鼠标，2表示按下
	public static final int REPLY_NAMING_PARAM_TVFLAG		=	0x03;	//标记是如何点名的，0x01用户的房间号，0x02座位号
	
	public int					dwUserID;
	public byte					bTime;
	public Map<Byte, String>	StringInfoMap;
	public Map<Byte, byte[]>	MemInfoMap;
	
	public ReplyNamingPDU()
	{
		this.dwUserID = 0;		
		this.bTime = 0;
		this.StringInfoMap =  new TreeMap<Byte, String>();
		this.MemInfoMap =  new TreeMap<Byte, byte[]>();
	}

	public void init()
	{
		this.m_Cmd = -32206;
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
	
		//MemInfoMap
		Buf.put((byte)MemInfoMap.size());
		for(Map.Entry<Byte,byte[]> entry : MemInfoMap.entrySet())
		{
			Buf.put(entry.getKey());
			// A null block is sent with length 0, so after a round trip it comes back as an empty
			// array rather than null.
			if (entry.getValue() == null)
			{
				Buf.putShort((short)0);
			}
			else
			{
				Buf.putShort((short)entry.getValue().length);
				Buf.put(entry.getValue());
			}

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
		this.MemInfoMap.clear();
		// A message that ends right after bTime decodes as valid, with both maps empty. The maps
		// are cleared first so that a reused instance keeps no stale entries.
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
		//memmap
		mapcount = Buf.get();
		for (byte i = 0; i < mapcount; i ++)
		{
			byte key = Buf.get();
			// Each block is a key byte, a two-byte length, then that many bytes, matching what
			// encode writes.
			short valueLen = Buf.getShort();
			byte[] value = new byte[valueLen];
			Buf.get(value);
			this.MemInfoMap.put(key, value);
		}

		return true;
	}
	
}
