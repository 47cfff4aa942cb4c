/*
 * Builds the join-meeting request. The caller fills the public fields, packs options into
 * dwMeetingAttrib through the bit helpers and adds tagged strings to ExtraInfo. encode then writes
 * the command header, the protocol version read fresh from IPDU, the fixed fields and the extra
 * entries in ascending tag order. decode returns false, so this class is only written.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.TreeMap;

public class JoinMeetingPDU extends IPDU
{
	// Join扩展信息
	public static final byte  	JOIN_EXTRAINFO_ISP_INFO 					= 13;
	
    public static final byte    JOIN_EXTRAINFO_RSTOOL                   	= 12;

    public static final byte    JOIN_EXTRAINFO_TEACHER_UI               	= 10;

    public static final byte    JOIN_EXTRAINFO_SCHOOL                   	= 1;

    public static final byte    JOIN_EXTRAINFO_CLASS                    	= 2;

    public static final byte    JOIN_EXTRAINFO_PHONE                    	= 3;

    public static final byte    JOIN_EXTRAINFO_MAC_ADDR                   	= 5;

    public static final byte    JOIN_EXTRAINFO_USERIP                   	= 4;

    public static final byte    JOIN_EXTRAINFO_NOTIFYWEBROLE            	= 9;
    
    public static final byte    JOIN_EXTRAINFO_TEACHER_UI2             		= 11;

	public static final byte	JOIN_EXTRAINFO_STICK  						= 14;
	public static final byte	JOIN_EXTRAINFO_SKEY  						= 15;
	public static final byte	JOIN_EXTRAINFO_SECURE_RESULT 				= 16;
	public static final byte	JOIN_EXTRAINFO_USERPORT						= 17;
    public static final byte    JOIN_EXTRAINFO_CLIENTVER        			= 18;
    public static final byte    JOIN_EXTRAINFO_CLIENTVER2        			= 19;
    public static final byte    JOIN_EXTRAINFO_CLIENTLOCALIP 				= 20;

    /**
     * The device, pad and iOS values sit in separate bits (low bits, bit 4, bit 8), so OR-ing them
     * never overlaps: 1 | 0x10 | 0x100 = 0x111.
     */
    public static final int		TYPE_DEVICE_UNKNOWN                     	= 0;
    public static final int		TYPE_DEVICE_MOBILE                      	= TYPE_DEVICE_UNKNOWN + 1;														// 0-1	手机端
    public static final int		TYPE_DEVICE_PC											= TYPE_DEVICE_UNKNOWN + 2;														// 0-2	PC端

    public static final int		TYPE_MD_PHONE                           	= 0;                                         									// 0 手机
    public static final int		TYPE_MD_PAD                             	= 1 << 4;                                          								// 1 PAD(平板)

    public static final int		TYPE_MOS_ANDROID                        	= 0;                                               								// 0 安卓

    public static final int		TYPE_MOS_IOS                            	= 1 << 8;                                               						// 1 IOS
    /**
     * This is set at construction but overwritten in encode, so a version switch made between the
     * two is what gets sent.
     */
    public int 					dwVersion 									= IPDU.getPDUVersion();
	public int 			 		dwMeetingID 								= 0;
	public int 			 		dwUserID 									= 0;
	public String 				szNickName 									= new String();
	public int 					dwProxyServerID 							= 0;
	public long 	 			ullWebUserID 								= 0;
	public int 					dwCompanyID 								= 0;
	public short 				wUserRole 									= 0;
	public int 				dwMeetingAttrib 							= 0;
	public short 				wtimesId									= 0;
    public int                  dwClientType                                = TYPE_DEVICE_MOBILE;
    public Map<Byte, String> 	ExtraInfo 									= new TreeMap<>();
    
    public JoinMeetingPDU() {
		super();
	}
 

	@Override
	public void init()
	{
		m_Cmd = (short) 0x8201;
	}
	
	// dwMeetingAttrib相关
    public void setPermanentMeeting(Boolean enable) {
        if (enable) {
            dwMeetingAttrib |= 1;
        } else {
            dwMeetingAttrib &= ~1;
        }
    }
    
    public int getPacketPattern() {
        // Reads bits 1 to 3, so an attribute of 0x0B (binary 1011) gives 5.
        return (dwMeetingAttrib >> 1) & 0x07; // 取出第2、3、4位
    }

    public void setPacketPattern(int enable) {
    	// This ORs the value in without clearing the old bits, so setting 5 and then 2 reads back
    	// as 7; setAudioPacketType and setAudioChannelType likewise can only set their bit.
    	dwMeetingAttrib |= ((enable & 0x07) << 1); // 传入2、3、4位
    }

    public int getAudioType() {
        return (dwMeetingAttrib >> 4) & 0x0F;
    }

    public void setAudioType(int enable) {
        // Clears bits 4 to 7 before writing, so setAudioType(3) on 0x0F1 gives 0x031.
        dwMeetingAttrib &= ~(0x0F << 4);
        // 第4到7位是音频模式
        dwMeetingAttrib |= ((enable & 0x0F) << 4);
    }
    
    // 音频模式扩充
    public int getAudioAttribute() {
        // The six bits from bit 4 cover the audio type plus the packet-type and channel bits 8 and
        // 9.
        return (dwMeetingAttrib >> 4) & 0x3F;
    }

    // 第8位 音频封包类型
    public void setAudioPacketType(int enable) {
        dwMeetingAttrib |= ((enable & 0x01) <<  8);
    }

    // 第9位 声道模式
    public void setAudioChannelType(int enable) {
        dwMeetingAttrib |= ((enable & 0x01) <<  9);
    }

    // 第12位 服务器类型
    public void setServerType(Boolean enable) {
        if (enable) {
            // Uses bit 11, mask 0x800.
            this.dwMeetingAttrib |= (1 << 11);
        } else {
            this.dwMeetingAttrib &= ~(1 << 11);
        }
    }

    public int getServerType() {
        return (this.dwMeetingAttrib >> 11) & 0x01;
    }
    
    // 第11位是 为0进音频不用混音模式   为1进音频用混音模式
    public void setAudioMixType(Boolean enable) {
        if (enable) {
            // Uses bit 10, mask 0x400.
            this.dwMeetingAttrib |= (1 << 10);
        } else {
            this.dwMeetingAttrib &= ~(1 << 10);
        }
    }

    public int getAudioMixType() {
        return (this.dwMeetingAttrib >> 10) & 0x01;
    }
    
    public int getMeetingAttrib() {
        return dwMeetingAttrib;
    }

    public void setMeetingAttrib(int dwMeetingAttrib) {
        this.dwMeetingAttrib = dwMeetingAttrib;
    }
    
	@Override
	public boolean encode(ByteBuffer buffer)
	{
		if (!BaseEncode(buffer))
			return false;
			
		dwVersion = IPDU.getPDUVersion();
		// The fixed part up to the extra count is 45 bytes plus the nickname's GBK length n: 2
		// command, 12 for three ints, 2+n, 4, 8, 4, 2, 4, 2, 4 and the 1 count byte.
		buffer.putInt(dwVersion);
		buffer.putInt(dwMeetingID);
		buffer.putInt(dwUserID);
		WriteString(buffer, szNickName);
		buffer.putInt(dwProxyServerID);
		buffer.putLong(ullWebUserID);
		buffer.putInt(dwCompanyID);
		buffer.putShort(wUserRole);
		buffer.putInt(dwMeetingAttrib);
		buffer.putShort(wtimesId);
        buffer.putInt(dwClientType);
		// A one-byte count follows, and the TreeMap sends tags in ascending order, so SCHOOL (1)
		// goes before ISP_INFO (13) whatever the insertion order.
		buffer.put((byte) ExtraInfo.size());

        for(Map.Entry<Byte, String> entry : ExtraInfo.entrySet())
        {
            buffer.put(entry.getKey());
            WriteString(buffer, entry.getValue());
        }

        return true;
	}
	
	@Override
	public boolean decode(ByteBuffer buffer)
	{
		return false;
	}
}
