/*
 * Writes a user-info reply. encode puts the shared command header, the requester ID, the queried
 * user ID and QueryMask. It then picks groups of values by the mask bits and sends them as a
 * one-byte count followed by byte-tag and GBK-string pairs, with numbers turned into decimal text.
 * The caller fills the instance fields before encode; decode returns false, so this class is only
 * written.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.TreeMap;

public class GetUserInfoResPDU extends IPDU {
	
	/**
	 * All 32 bits are set (the int -1), so every group test in encode passes; each group flag
	 * below is a single low bit.
	 */
	public final int		FLAG_USERINFO_ALL			= 0xFFFFFFFF;
	public final int		FLAG_USERINFO_OS			= 0x0001;														// 操作系统
	public final int		FLAG_USERINFO_CPU			= 0x0002;														// CPU
	public final int		FLAG_USERINFO_NETWORK		= 0x0004;														// Network
	public final int		FLAG_USERINFO_AUDIO			= 0x0008;														// Audio
	public final int		FLAG_USERINFO_MEM			= 0x0010;														// MEM
	public final int		FLAG_USERINFO_DISK			= 0x0020;														// DISK
	public final int		FLAG_USERINFO_USER			= 0x0040;														// User
	public final byte		CONST_USERINFO_CPUUSAGE_NA	= 0x7F;
	public final short		CONST_USERINFO_MEM_NA		= 0;
	
	/**
	 * Tags go out as single bytes in the TreeMap's ascending order; all of these values are
	 * positive, so signed byte ordering matches their numeric order.
	 */
	public final byte		INFO_USERINFO_OS									= 0x01;	// 操作系统
	public final byte		INFO_USERINFO_IE									= 0x02;	// Web容器版本
	public final byte	    INFO_USERINFO_VPVER									= 0x03;	// VP版本
	public final byte		INFO_USERINFO_CPU_VENDOR							= 0x0B;	// CPU厂商
	public final byte		INFO_USERINFO_CPU_NUM								= 0x0C;	// CPU数量
	public final byte		INFO_USERINFO_CPU_ID								= 0x0D;	// CPU ID
	public final byte		INFO_USERINFO_CPU_NAME								= 0x0E;	// CPU名称
	public final byte		INFO_USERINFO_CPU_FREQ								= 0x0F;	// CPU频率
	public final byte		INFO_USERINFO_CPU_USAGE								= 0x10;	// CPU总占用
	public final byte		INFO_USERINFO_CPU_VPUSAGE							= 0x11;	// CPU VP占用
	public final byte		INFO_USERINFO_NETWORK_SVRIP							= 0x15;	// 服务器IP
	public final byte		INFO_USERINFO_NETWORK_SVRTYPE						= 0x16;	// 服务器类型
	public final byte		INFO_USERINFO_NETWORK_RTT							= 0x17;	// 网络延迟
	public final byte		INFO_USERINFO_NETWORK_FLUX_IN						= 0x18;	// 网络流量 -- 入
	public final byte		INFO_USERINFO_NETWORK_FLUX_OUT						= 0x19;	// 网络流量 -- 出
	public final byte		INFO_USERINFO_NETWORK_FLUX_IN_NEED					= 0x1A;	// 网络流量 -- 入
	public final byte		INFO_USERINFO_NETWORK_FLUX_OUT_NEED					= 0x1B;	// 网络流量 -- 出
	public final byte		INFO_USERINFO_AUDIO_FREQ_CAP						= 0x1F;	// 采集频率
	public final byte		INFO_USERINFO_AUDIO_FREQ_PLAY						= 0x20;	// 播放频率
	public final byte		INFO_USERINFO_AUDIO_WORK_STATE						= 0x21;	// 声卡工作状态
	public final byte		INFO_USERINFO_MEM_TOTAL								= 0x29;	// 物理内存总数
	public final byte		INFO_USERINFO_MEM_USED								= 0x2A;	// 已使用内存
	public final byte		INFO_USERINFO_MEM_VPUSED							= 0x2B;	// VP已使用内存
	public final byte		INFO_USERINFO_DISK_TOTAL							= 0x33;	// 硬盘总数
	public final byte		INFO_USERINFO_DISK_USED								= 0x34;	// 已使用硬盘
	public final byte		INFO_USERINFO_USER_NAME								= 0x3D;	// 用户名称
	public final byte		INFO_USERINFO_USER_SCHOOL							= 0x3E;	// 用户学校
	public final byte		INFO_USERINFO_USER_CLASS							= 0x3F;	// 用户班级
	public final byte		INFO_USERINFO_USER_PHONE							= 0x40;	// 用户电话
	
	public int			UserID														= 0;							// 用户ID
	public int						 	QueryUserID													= 0;							// 被查询用户ID
	/**
	 * By default every group is asked for, and with all seven groups encode writes 29 entries
	 * (3+7+7+3+3+2+4).
	 */
	public int						 	QueryMask													= FLAG_USERINFO_ALL;			// 查询掩码
	public String							ServerIP													= new String();					// 服务器IP
	public short						 	ServerType													= 0;							// 服务器类型
	public short						 	RTT															= 0;							// 网络延迟
	public CCpuInfo 						cpu_info													= new CCpuInfo();
	public short						wMemTotal													= 0;							// 当前系统总共内存
	public short						wMemUsed													= 0;							// 当前系统已使用内存
	public short						wMemVPUsed													= 0;							// 当前VP应用占用内存
	public short						wDiskTotal													= 0;							// 当前硬盘容量
	public short						wDiskUsed													= 0;							// 当前硬盘使用
	public short						wInFlux														= 0;							// 当前网络流量In
	public short						wOutFlux													= 0;							// 当前网络流量Out
	public short						wNeedInFlux													= 0;							// 网络流量In
	public short						wNeedOutFlux												= 0;							// 网络流量Out
	public String							OSDisplayString			= new String();											// 操作系统
	public String							strVPVER				= new String();											// VP版本
    //UserInfoData
	public float								fCapFreq												= 0;							// 当前音频采集频率
	public float								fPlayFreq												= 0;							// 当前音频播放频率
	public int							iWorkState													= 0;							// 声音设备当前状态
	
	// User
	public String							strName				= new String();
	public String							strSchool			= new String();
	public String							strClass			= new String();
	public String							strPhone			= new String();
	
	@Override
	public void init()
	{
		m_Cmd = (short) 0x8504;
	}
	
	@Override
	public boolean decode(ByteBuffer buffer)
	{
		return false;
	}
	
	@Override
	public boolean encode(ByteBuffer buffer)
	{
		// BaseEncode switches the buffer to little-endian, which every following put depends on.
		if (BaseEncode(buffer) == false)
			return false;
		
		buffer.putInt(UserID);
		buffer.putInt(QueryUserID);
		buffer.putInt(QueryMask);
		
		// Because this is a TreeMap and not insertion order, CPU_NUM (0x0C) is written before
		// CPU_ID (0x0D) even though it is put after it.
		Map<Byte, String>		m_UserInfo				= new TreeMap<>();
		
		// Each test ANDs one flag bit, so the result is either 0 or that positive bit, and > 0
		// means the group was requested.
		if ((QueryMask & FLAG_USERINFO_OS) > 0)
		{
			m_UserInfo.put(INFO_USERINFO_OS, OSDisplayString);
			// The IE slot always carries this fixed client label, not a field value.
			m_UserInfo.put(INFO_USERINFO_IE, "Android Client");
			m_UserInfo.put(INFO_USERINFO_VPVER, strVPVER);
		}
		
		if ((QueryMask & FLAG_USERINFO_CPU) > 0)
		{
			m_UserInfo.put(INFO_USERINFO_CPU_VENDOR, cpu_info.VendorIdentifier);
			m_UserInfo.put(INFO_USERINFO_CPU_ID, cpu_info.Identifier);
			m_UserInfo.put(INFO_USERINFO_CPU_NAME, cpu_info.ProcessorNameString);
			// Numbers become decimal text through String.valueOf, so a ProcesserNum of 4 is sent
			// as "4".
			m_UserInfo.put(INFO_USERINFO_CPU_NUM, String.valueOf(cpu_info.ProcesserNum));
			m_UserInfo.put(INFO_USERINFO_CPU_FREQ, String.valueOf(cpu_info.Frequency));
			
			m_UserInfo.put(INFO_USERINFO_CPU_USAGE, String.valueOf(cpu_info.TotalUsage));
			m_UserInfo.put(INFO_USERINFO_CPU_VPUSAGE, String.valueOf(cpu_info.VPUsage));
		}
		
		if ((QueryMask & FLAG_USERINFO_NETWORK) > 0)
		{
			m_UserInfo.put(INFO_USERINFO_NETWORK_SVRIP, ServerIP);
			m_UserInfo.put(INFO_USERINFO_NETWORK_SVRTYPE, String.valueOf(ServerType));
			m_UserInfo.put(INFO_USERINFO_NETWORK_RTT, String.valueOf(RTT));
			
			m_UserInfo.put(INFO_USERINFO_NETWORK_FLUX_IN, String.valueOf(wInFlux));
			m_UserInfo.put(INFO_USERINFO_NETWORK_FLUX_OUT, String.valueOf(wOutFlux));
			m_UserInfo.put(INFO_USERINFO_NETWORK_FLUX_IN_NEED, String.valueOf(wNeedInFlux));
			m_UserInfo.put(INFO_USERINFO_NETWORK_FLUX_OUT_NEED, String.valueOf(wNeedOutFlux));
		}
		
		if ((QueryMask & FLAG_USERINFO_AUDIO) > 0)
		{
			// Floats keep Java's float text, so a capture rate of 44100 goes out as "44100.0".
			m_UserInfo.put(INFO_USERINFO_AUDIO_FREQ_CAP, String.valueOf(fCapFreq));
			m_UserInfo.put(INFO_USERINFO_AUDIO_FREQ_PLAY, String.valueOf(fPlayFreq));
			m_UserInfo.put(INFO_USERINFO_AUDIO_WORK_STATE, String.valueOf(iWorkState));
		}
		
		if ((QueryMask & FLAG_USERINFO_MEM) > 0)
		{
			m_UserInfo.put(INFO_USERINFO_MEM_TOTAL, String.valueOf(wMemTotal));
			m_UserInfo.put(INFO_USERINFO_MEM_USED, String.valueOf(wMemUsed));
			m_UserInfo.put(INFO_USERINFO_MEM_VPUSED, String.valueOf(wMemVPUsed));
		}
		
		if ((QueryMask & FLAG_USERINFO_DISK) > 0)
		{
			m_UserInfo.put(INFO_USERINFO_DISK_TOTAL, String.valueOf(wDiskTotal));
			m_UserInfo.put(INFO_USERINFO_DISK_USED, String.valueOf(wDiskUsed));
		}
		
		if ((QueryMask & FLAG_USERINFO_USER) > 0)
		{
			m_UserInfo.put(INFO_USERINFO_USER_NAME, strName);
			m_UserInfo.put(INFO_USERINFO_USER_SCHOOL, strSchool);
			m_UserInfo.put(INFO_USERINFO_USER_CLASS, strClass);
			m_UserInfo.put(INFO_USERINFO_USER_PHONE, strPhone);
		}
		
		// The count is a single byte, and the most this method can add is 29 entries, well under
		// 255.
		buffer.put((byte) m_UserInfo.size());
		for (Map.Entry<Byte, String> info : m_UserInfo.entrySet())
		{
			buffer.put(info.getKey());
			// WriteString adds a 2-byte length and the GBK bytes. A null value throws inside it
			// and is caught there, so only the tag byte goes out and encode still returns true.
			WriteString(buffer, info.getValue());
		}
		
		return true;
	}
}
