/*
 * Answers a roll-call reply with one int, dwResult, written and read right after the common
 * header; REPLY_NAMING_RES_OK is 1 and REPLY_NAMING_RES_FAILED is 0.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

public class ReplyNamingResPDU extends IPDU
{
	public static final int REPLY_NAMING_RES_FAILED		=	0;
	public static final int REPLY_NAMING_RES_OK			=	1;
	
	public int					dwResult;
	
	public ReplyNamingResPDU()
	{
		this.dwResult = 0;		
	}

	public void init()
	{
		this.m_Cmd = -32161;
	}

	@Override
	public boolean encode(ByteBuffer Buf)
	{
		if( !BaseEncode(Buf) ) return false;
		Buf.putInt(dwResult);

		return true;
	}

	@Override
	public boolean decode(ByteBuffer Buf)
	{
		if( !BaseDecode(Buf) ) return false;
		dwResult = Buf.getInt();
		
		return true;
	}	
}
