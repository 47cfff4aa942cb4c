/*
 * Describes race-to-answer and random roll-call events. m_bType picks the event from the
 * SA_TYPE_RACE_* codes (0x01 to 0x07) or the SA_TYPE_RANDOM_* codes (from 0x32). After the common
 * header come the type, count and sequence bytes, the start time, a one-byte count of AttendeeInfo
 * records, and a string map written by WriteMap and read by ReadMap. Each AttendeeInfo record is a
 * nickname string and an eight-byte web ID, and it uses the enclosing PDU's WriteString and
 * ReadString so its strings share the message's string encoding.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class SelectAttendeePDU extends IPDU
{
	public static final byte SA_TYPE_UNKNOWN				= 0X00;		// 未知类型
	public static final byte SA_TYPE_RACE_START				= 0X01;		// 开始抢答
	public static final byte SA_TYPE_RACE_END				= 0X02;		// 主持人终止抢答
	public static final byte SA_TYPE_RACE_ATTENDEE_ANSWER	= 0X03;		// 听众抢答
	public static final byte SA_TYPE_RACE_ANSWER_RESULT		= 0X04;		// 主持人请抢答的人说话，向听众发起广播
	public static final byte SA_TYPE_RACE_STOP				= 0X05;		// 主持人点击不请抢答的人说话
	public static final byte SA_TYPE_RACE_ATTENDEE_SELECTED	= 0X06;		// 主持人点击设置为被选中学生
	public static final byte SA_TYPE_RACE_GOOD_ANSWER		= 0X07;		// 被选中的学生回答问题正确

	public static final byte SA_TYPE_RANDOM_START			= 0X32;		// 开始点名，若干结集合的PDU，不包括结果那一集
	public static final byte SA_TYPE_RANDOM_START_FAILED	= 0X33;		// 点人失败
	public static final byte SA_TYPE_RANDOM_END				= 0X34;		// 点名结束
	public static final byte SA_TYPE_RANDOM_USER_LIST		= 0X35;		// 发送点名的名单列表
	public static final byte SA_TYPE_RANDOM_STOP			= 0X36;		// 结束抢答
	public static final byte SA_TYPE_RANDOM_USER_RESULT		= 0X37;		// 为上台的用户添加结果排序，最长60，没有分页，如果超过60则不用处理或当成60个结果
	public static final byte SA_TYPE_RANDOM_GOOD_ANSWER		= 0X38;		// 被选中的学生回答问题正确
	/**
	 * These are keys for m_Info, which is a TreeMap sorted by key; SA_INFO_VALUE_YES is the value
	 * "1" stored under a flag key such as SA_INFO_SHOW_NOTIFY.
	 */
	public static final String SA_INFO_GUID					= "guid";	// 此次点名或抢答的编号
	public static final String SA_INFO_SHOW_NOTIFY			= "sn";		// 是否需要显示最先抢答的名单
	public static final String SA_INFO_WEBUSERID			= "webid";	// 被选中抢答的学生webid
	public static final String SA_INFO_VALUE_YES			= "1";		// yes的值
	
	public byte				m_bType;	// 类型
	public byte				m_bCount;	// 本类型中列表的总数量
	public byte				m_bTime;	// PDU集合的顺序
	public int				m_dwStartTime;	// 开始时间
	public ArrayList<AttendeeInfo>	m_Attendee_List;
	public Map<String,String>	m_Info;	

	public SelectAttendeePDU()
	{
		m_bType = SA_TYPE_UNKNOWN;
		m_bCount = 0;
		m_bTime = 0;
		m_dwStartTime = 0;
		m_Attendee_List = new ArrayList<AttendeeInfo>();
		m_Info = new TreeMap<String,String>();
	}

	public void init()
	{
		this.m_Cmd = -32168;
	}

	@Override
	public boolean encode(ByteBuffer Buf)
	{
		if (!this.BaseEncode(Buf))
		{
			return false;
		}

		Buf.put(m_bType);
		Buf.put(m_bCount);
		Buf.put(m_bTime);
		Buf.putInt(m_dwStartTime);
		
		// The count and the loop limit are the same byte, so the count written always matches the
		// number of records written. A list longer than 127 gives a negative byte, and then no
		// records are written.
		byte len = (byte) m_Attendee_List.size();
		Buf.put(len);
		for( byte i = 0; i < len; i ++ )
		{
			m_Attendee_List.get(i).encode(this, Buf);
		}
		this.WriteMap(Buf, m_Info, String.class , String.class);

		return true;
	}

	@Override
	public boolean decode(ByteBuffer Buf)
	{
		if (!this.BaseDecode(Buf))
		{
			return false;
		}

		m_bType = Buf.get();
		m_bCount = Buf.get();
		m_bTime = Buf.get();
		m_dwStartTime = Buf.getInt();
		
		byte len = Buf.get();
		// Each record is decoded into a fresh AttendeeInfo and appended in wire order.
		for (int i = 0; i < len; i++)
		{
			AttendeeInfo info = new AttendeeInfo();
			info.decode(this, Buf);
			m_Attendee_List.add(info);
		}
		// m_Info follows the last attendee record and is read with the same String key and value
		// types that encode passes to WriteMap.
		this.ReadMap(Buf, m_Info, String.class , String.class);

		return true;
	}

	public static class AttendeeInfo
	{
		public String strNickName;	// 抢答或右侧点击的听众的网络Nickname
		public long ullWebID;		// 抢答或右侧点击的听众的webid
		
		public AttendeeInfo()
		{
			this.strNickName = new String();	
			this.ullWebID = 0;
		}
		
		/**
		 * Writes the nickname using the owning PDU's string encoding, then the web ID as a long;
		 * decode reads them back in that same order.
		 */
		public void encode(IPDU ipdu, ByteBuffer Buf)
		{
			ipdu.WriteString(Buf, strNickName);
			Buf.putLong(ullWebID);
		}
		
		public void decode(IPDU ipdu, ByteBuffer Buf)
		{

			strNickName = ipdu.ReadString(Buf);
			ullWebID = Buf.getLong();
		}
	}
}
