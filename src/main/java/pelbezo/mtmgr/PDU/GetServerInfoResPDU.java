/*
 * Reads a server-info reply from a little-endian buffer. After the shared command check it takes a
 * response code and an address, and stops there when the code is 1. Otherwise it reverses the
 * address bytes and reads, in this fixed order, three ports, two IDs, a provider set, two GBK
 * strings and a string map. encode returns false, so this class is only ever read.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GetServerInfoResPDU extends IPDU {
	public short 							response 				= (short)0;
	public int svrip=0;

	public short svrport[]=new short[3];

	public int proxyid=0;
	public int dwUserID=0;
	public Set<String>					Provider				= new HashSet<>();
	public String							szType					= new String();
	// m_Info 中的键
	public static final String INFOMAP_NEWSVRDOMAIN = "NSD";
	public static final String INFOMAP_SWITCHTOSMALL = "SWT";
	public String							NetDiskParam			= new String();
	public Map<String, String>				m_Info					= new HashMap<>();
	
	@Override
	public void init()
	{
		m_Cmd = (short) 0x8025;
	}
	
	@Override
	public boolean encode(ByteBuffer buffer)
	{
		return false;
	}
	
	@Override
	public boolean decode(ByteBuffer buffer)
	{
		if (BaseDecode(buffer) == false)
		{
			return false;
		}
		
		response = buffer.getShort();
		svrip = buffer.getInt();

		// On code 1 only response and svrip are filled; svrip keeps its little-endian value and
		// every other field keeps its default.
		if(response == (short)1)
			return  true;
		
		// 反转 svrip 的字节序
		byte  b [] = new byte[4];
		// Swaps the four bytes of the int, so a value read as 0x0A000001 becomes 0x0100000A.
		b[3] = (byte) (svrip & 0xFF);
		b[2] = (byte) ((svrip >> 8) & 0xFF);
		b[1] = (byte) ((svrip >> 16) & 0xFF);
		b[0] = (byte) ((svrip >> 24) & 0xFF);
		svrip= (b[0] & 0xFF) |
				((b[1] & 0xFF) << 8) |
				((b[2] & 0xFF) << 16) |
				((b[3] & 0xFF) << 24);
		svrport[0] = buffer.getShort();
		svrport[1] = buffer.getShort();
		svrport[2] = buffer.getShort();

		proxyid = buffer.getInt();
		dwUserID = buffer.getInt();

		ReadSet(buffer, Provider, String.class);
		szType = ReadString(buffer);
		NetDiskParam = ReadString(buffer);
		ReadMap(buffer, m_Info, String.class, String.class);
		
		return true;
	}

}
