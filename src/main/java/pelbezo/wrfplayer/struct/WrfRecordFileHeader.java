/*
 * Collects the constants a recording-file reader needs, along with the fields of the file header.
 * The record attribute bits, chat attribute bits, document attribute bits and extra video info
 * bits are masks, tested with AND against a stored word. The REC_* type codes, VALUE_REC_* values
 * and CHAT_PROP_* keys are plain numbers compared for equality. The header fields are public and
 * filled from outside. The getters return them, narrowing some from long to int, and getSize gives
 * a fixed header byte count.
 */
package pelbezo.wrfplayer.struct;

public class WrfRecordFileHeader {

    /**
     * Unlike the final constants, this and the other static int fields without final can be
     * reassigned at run time by any code.
     */
    public static int WRF_SUPPORTED_VERSION = 1100;

    public static int WRF_CURRENT_VERSION = 1503;

    public static int WRF_MOBILEIMG_FLAG = 0x4d494d47;// MIMG

    public static final String KEY_STARTTIME = "StartRecordTime";

    /**
     * Same bit as REC_ATTRIB_AUDIO. Attribute bits are tested with AND: a value of 0x00000003 has
     * both the audio and document bits set, so (attrib & REC_ATTRIB_DOC) != 0 is true.
     */
    public static final int REC_ATTRIB_FLAG = 0x00000001;

    public static final int REC_ATTRIB_AUDIO = 0x00000001;

    public static final int REC_ATTRIB_DOC = 0x00000002;

    public static final int REC_ATTRIB_VIDEO_NORMAL = 0x00000004;

    public static final int REC_ATTRIB_VIDEO_DS = 0x00000008;

    public static final int REC_ATTRIB_CHAT = 0x00000010;

    public static final int REC_ATTRIB_VOTE = 0x00000020;

    public static final int REC_ATTRIB_INCLUDE_IFRAME = 0x00000040;

    public static final int REC_ATTRIB_USERLIST = 0x00000100;

    /**
     * The bit 0x80 fills the gap between REC_ATTRIB_INCLUDE_IFRAME and REC_ATTRIB_USERLIST. Apart
     * from REC_ATTRIB_FLAG, every record attribute keeps its own distinct bit.
     */
    public static final int REC_ATTRIB_VPPT = 0x00000080;

    public static final int REC_ATTRIB_CLASS_TEST = 0x00000200;

    public static final int REC_ATTRIB_SWITCH_VIDEO_WITH_AUDIO = 0x00000400;

    public static final int REC_ATTRIB_RECORD_ALLVIDEO = 0x00001000;
    // 记录所有窗口视频，保存在目录方式的录制中
    public static final int REC_ATTRIB_DOC_MOBILE_USE = 0x00000800;
    // 目录录制支持手机播放
    public static final int REC_ATTRIB_CHAT_MOREINFO = 0x00010000;
    // 聊天信息带用户信息

    public static final int REC_ATTRIB_VIDEO_NEWDS = 0x00002000;
    // 是否使用新的DS录像

    public static final int REC_ATTRIB_SECTION_INFO = 0x00004000;
    // 试听记录添加用户发言标记

    public static final int REC_ATTRIB_FAST_TEST = 0x00008000;
    // 快速测验

    // Video属性
    public static final int VALUE_REC_VIDEO_INFO = 1;// 由视频录制控制记录的标记

    /**
     * The camera and desktop video values run from 1 to 6 as one series. The ask and fast-test
     * series below restart at 1, so a value means something only together with its record type.
     */
    public static final int VALUE_REC_VIDEO_OPEN = 2;// 由视频录制控制记录的标记

    public static final int VALUE_REC_VIDEO_CLOSE = 3;// 由视频录制控制记录的标记

    public static final int VALUE_REC_DS_INFO = 4; // 由桌面视频录制控制记录的标记

    public static final int VALUE_REC_DS_OPEN = 5;// 由桌面视频录制控制记录的标记

    public static final int VALUE_REC_DS_CLOSE = 6;// 由桌面视频录制控制记录的标记

    public static int VALUE_REC_ASKQ_OPEN = 1;

    public static int VALUE_REC_ASKQ_CLOSE = 2;

    public static int VALUE_REC_FASTTEST_CREATE = 1;

    public static int VALUE_REC_FASTTEST_CLOSE = 2;

    public static int VALUE_REC_FASTTEST_STDANSWER = 3;

    /**
     * Record type codes 1 to 10 and 14 to 18 are matched by equality, not used as bit masks.
     */
    public static final int REC_OBJ_CREATE = 1;

    public static final int REC_OBJ_DROP = 2;

    public static final int REC_OBJ_FUNCCALL = 3;

    public static final int REC_SETCURVIEW = 4;

    public final static int REC_SCROLL_VIEW = 5;

    public final static int REC_CPS_VIEW = 6;

    public final static int REC_FILE_END = 7;

    public final static int REC_LOCAL_VIEW_PAGE = 8;

    public final static int REC_PAUSE_RESUME = 9;

    public final static int REC_KEYVALUE = 10;

    public final static int REC_VIDEO_OPENCLOSE = 14;

    public static final int REC_SYNCOBJ_INFO = 15;

    public static final int REC_ASKQ_INFO = 16;// 重要积分抢答信息

    public static final int REC_SECTION_INFO = 17;
    // 试听记录添加用户发言标记

    public static final int REC_FASTTEST_INFO = 18;
    // 快速测验
    public final static int REC_PRIMARY_KEY_START = 0xff;

    public final static int REC_PRIMARY_KEY_STOP = 0xfe;

    public final static int REC_DOC_BKIMG = 0x00;

    public final static int REC_DOC_BKIMG_MOBILE = 0x0b;

    public static final int REC_VIDEO_IFRAME = 0xe1;

    public static final int REC_VIDEO2 = 0xe2;// 扩展类型

    public static final int REC_VIDEO_IFRAME2 = 0xe3;// 扩展类型

    public static final int REC_VIDEO3 = 0xe4;// 扩展类型

    public static final int REC_VIDEO_IFRAME3 = 0xe5;// 扩展类型

    public static final int REC_AUDIO = 0xf0;

    public static final int REC_VIDEO = 0xf1;

    public static final int REC_AUDIO_MUTE = 0xf2;

    public static final int REC_SYNC = 0xf4;

    public static final int REC_CHAT = 0xf3;

    public static final int REC_CHAT_DELETE = 0x0c;

    public static final int REC_CHAT_DELETE2 = 0x0d;

    /**
     * Shares the value 0xf5 with REC_CHAT_IMAGE_OLD.
     */
    public final static int REC_PK_USERLIST = 0xf5;

    public static final int REC_CHAT_IMAGE_OLD = 0xf5;

    public static final int REC_CHAT_VMG = 0xf6;

    public static final int REC_CHAT_IMAGE = 0xf7;

    /**
     * Chat attribute bits are tested against their own word, as ChatMsg does with dwChatAttribute,
     * so their values may repeat record attribute bits. CHAT_ATTRIB_FLAG is the same bit as
     * CHAT_ATTRIB_VOICEMSG.
     */
    public static final int CHAT_ATTRIB_VOICEMSG = 0x0001;

    public static final int CHAT_ATTRIB_FLAG = 0x0001;

    public static final int CHAT_ATTRIB_GIFTMSG = 0x0002;

    public static final int CHAT_ATTRIB_TEACHERMSG = 0x0004;

    public static final int CHAT_ATTRIB_CONQUOTE = 0x0008;

    /**
     * These are keys into ChatMsg.RecordChatPropMap. For example, ChatMsg reads key 2 for the
     * sender nickname and reads keys 8 to 10 only when the quote bit is set.
     */
    public final static int CHAT_PROP_TIME = 1;

    public final static int CHAT_PROP_NICKNAME = 2;

    public final static int CHAT_PROP_UNITNAME = 3;

    public final static int CHAT_PROP_DEPTNAME = 4;

    public final static int CHAT_PROP_DESTUSERNAME = 5;

    public final static int CHAT_PROP_SENDERWEBID = 6;

    public final static int CHAT_PROP_DESTWEBID = 7;

    public final static int CHAT_PROP_CONQUOTE_NICKNAME = 8;

    public final static int CHAT_PROP_CONQUOTE_CONTENT = 9;

    public final static int CHAT_PROP_CONQUOTE_CHATCONTENT = 10;

    /**
     * Bits for extra video info, tested with AND. Zero means neither local time nor extra info is
     * present.
     */
    public static final int VIDEO_EXTINFO_NONE = 0x00; // 为0说明没有

    public static final int VIDEO_EXTINFO_LOCALTIME = 0x01; // 是否包含了本地时间信息

    public static final int VIDEO_EXTINFO_EXTINFO = 0x02; // 是否包含了能否清晰度等信息

    /**
     * Document attribute bits, each a distinct power of two and tested with AND. DOC_ATTRIB_FLAG
     * repeats the whiteboard bit.
     */
    public static final int DOC_ATTRIB_IS_WHITEBOARD = 0x00000001;

    public static final int DOC_ATTRIB_IS_ZIPFORMAT = 0x00000002;

    public final static int DOC_ATTRIB_IS_FITVIEWSIZE = 0x00000004;

    public static final int DOC_ATTRIB_IS_BLACKBG = 0x00000008;

    public static final int DOC_ATTRIB_FLAG = 0x00000001;

    public int m_readLen = 0;

    public int m_uFileTag = 0;

    public int m_dwSize = 0;

    public int m_uVersion = 0;

    public int m_RecordAttrib = 0;

    public long m_uStartRecordTime = 0;

    public long m_uEndRecordTime = 0;

    public int m_uPrimaryIntervalSec = 0;

    public int m_uAudioCodec = 0;

    public int m_uAudioSampleRate = 0;

    public int m_uAudioChannels = 0;

    public int m_uVideoCodec = 0;

    public short m_wWindowCount = 0;

    public short m_wVideoBitRate = 0;

    public short m_wVideoWidth = 0;

    public short m_wVideoHeight = 0;

    /**
     * Both deleted-time counts are held as long, but their getters narrow them to int.
     */
    public long m_dwDeletedHeaderTimes = 0;

    public long m_dwDeletedTailTimes = 0;

    /**
     * Subtracts start from end and narrows the result to int. For example, a start of 1000 and an
     * end of 4600 give 3600, in whatever unit the file stores.
     */
    public int getRecordTotalTime() {
        return (int) (m_uEndRecordTime - m_uStartRecordTime);
    }

    /**
     * Start and end are unsigned 32-bit file times, kept as long.
     */
    public long getRecordStart() {
        return m_uStartRecordTime;
    }

    public long getRecordEndTime() {
        return m_uEndRecordTime;
    }

    public int getVideoCodec() {
        return m_uVideoCodec;
    }

    public int getAudioCodec() {
        return m_uAudioCodec;
    }

    public int getFileTag() {
        return m_uFileTag;
    }

    public int getAudioSampleRate() {
        return m_uAudioSampleRate;
    }

    public int getAudioChannels() {
        return m_uAudioChannels;
    }

    public int getRecordAttrib() {
        return m_RecordAttrib;
    }

    public short getWindowCount() {
        return m_wWindowCount;
    }

    public short getVideoWidth() {
        return m_wVideoWidth;
    }

    public short getVideoHeight() {
        return m_wVideoHeight;
    }

    public short getVideoBitRate() {
        return m_wVideoBitRate;
    }

    public int getFileVersion() {
        return m_uVersion;
    }

    /**
     * The cast keeps only the low 32 bits of the stored long.
     */
    public int getDeletedHeadTimes() {
        return (int) m_dwDeletedHeaderTimes;
    }

    public int getDeletedTailTimes() {
        return (int) m_dwDeletedTailTimes;
    }

    /**
     * A constant 60 that does not depend on any instance field, so it can be called before a
     * header is filled.
     */
    public static int getSize() {
        return 60;
    }

}
