/*
 * Decodes the server's notice that a user has joined a meeting, filling the public fields in wire
 * order after the common header that BaseDecode reads. The fixed part ends at wRole. After it,
 * dwNextOpt, ullRoomSvrStartTime and the ExtInfo list are each read only while enough bytes
 * remain, so a shorter message still decodes as valid. Encoding is not supported: encode writes
 * nothing and returns false.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class NotifyJoinMeetingPUD extends IPDU
{
	public int dwResult = 0;
	public int dwUserID = 0;
	public int dwMeetingID = 0;
	public int dwPublicIP = 0;
	public byte bMeetingMode = 0;
	
	public int dwServerTime	= 0;	//当前服务器时间
	public short wRole = 0;
	/**
	 * The VP_NEXTOPT_* constants below give the non-zero values 1, 2 and 4, each a distinct bit.
	 */
	public int dwNextOpt = 0;//0是正常,1是机房重启，2是机房切换，4是timesid改变了
	public long ullRoomSvrStartTime=0;          //机房启动的时间
	public Map<Byte,String> ExtInfo = new HashMap<Byte,String>();
	
	//ExtInfo目前的类型包括：
	public static final int	EXTINFO_LOGIN_INDEX					= 0x01;
	public static final int	EXTINFO_NEW_PRIVATE_CHAT			= 0x02;
	public static final int	EXTINFO_NEW_SCREEN_MONITOR_NOTIFY	= 0x03;
	public static final int	EXTINFO_ROOM_DATE_VER				= 0x04;
	public static final int	EXTINFO_MEET_NEWSERVERDOMAIN		= 0x05; // 进入后，重定向的服务器Domain

	public static final int VP_NEXTOPT_BASE					 	= 	0x01;		//在此基础上加上
	public static final int VP_NEXTOPT_ROOMSERVERRESTART 		=	0x01;		//机房重启
	public static final int VP_NEXTOPT_ROOMSERVERSWITCH     	= 	0x02;		//机房切换
	public static final int VP_NEXTOPT_TIMESIDCHANGED       	= 	0x04;		//timesid变化
	
	public void init()
	{
		m_Cmd = -32254;
	}
	
	public boolean decode( ByteBuffer Buf )
	{
		if( !this.BaseDecode( Buf ) ) return false;
		this.dwResult = Buf.getInt();
		this.dwUserID = Buf.getInt();
		this.dwMeetingID = Buf.getInt();
		this.dwPublicIP = Buf.getInt();
		this.bMeetingMode = Buf.get();
		this.dwServerTime = Buf.getInt();
		this.wRole = Buf.getShort();

		// Each optional field is read only when its full width remains; otherwise decoding
		// succeeds with defaults. For example, with 6 bytes left after wRole, dwNextOpt is read,
		// then 2 < 8 ends decoding with ullRoomSvrStartTime still 0.
		if (Buf.remaining() < 4)
		{
			return true;
		}
		this.dwNextOpt = Buf.getInt();
		if( Buf.remaining() < 8 )
			return true;
		this.ullRoomSvrStartTime = Buf.getLong();
		if( Buf.remaining() < 1 )
			return true;
		// ExtInfo arrives as a one-byte entry count, then for each entry a type byte and a string;
		// a repeated type keeps the later string.
		byte len = Buf.get();
		for(byte i = 0; i < len; i++)
		{
			byte type = Buf.get();
			String value = this.ReadString(Buf);
			this.ExtInfo.put(type, value);
		}
		
		return true;
	}

	
	public boolean encode(ByteBuffer Buf)
	{
		return false;
	}

}
