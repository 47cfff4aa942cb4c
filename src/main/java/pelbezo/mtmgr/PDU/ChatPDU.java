/*
 * Carries one chat message and turns it into bytes and back. encode and decode handle the same
 * fields in the same order after the base header: source user id, target user id, message type
 * byte, the string property map, a one-byte segment count, then each ChatInfo segment. The getters
 * only read PropMap or the segments after decoding, and they turn the short keys into flags,
 * indexes, times, display names and web ids. init() sets m_Cmd to CMD_Chat_New; the constructor
 * leaves it untouched.
 */
package pelbezo.mtmgr.PDU;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import pelbezo.common.TfxStr;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.iMeetingApp;

/**
 * 聊天PDU
 */
public class ChatPDU extends IPDU {
    /**
     * Kinds of system notice a chat entry can stand for; SystemNotifyNone marks an ordinary user
     * message.
     */
    public enum SystemNotifyType {
        SystemNotifyNone, // 正常聊天消息
        SystemNotifyWelcome, // 欢迎消息
        SystemNotifyDenyChat, // 禁言设置消息
        SystemNotifyDenyChatCancel; // 取消禁言设置消息
    }

    public int ReqSourceUserID = 0;
    public SystemNotifyType enumSystemNotifyType = SystemNotifyType.SystemNotifyNone;
    /**
     * Compared with the MSG_TYPE_* constants below; MSG_TYPE_DELETE here makes isChat() return
     * false.
     */
    public byte bMessageType = 0;

    public int ReqTargetUserID = 0;
    /**
     * PropMap is a TreeMap, so its entries are held sorted by key rather than in insertion order.
     */
    public Map<String, String> PropMap = new TreeMap<String, String>(); // 属性集合

    /**
     * Holds the message body as ordered segments; getChatContent() joins them in list order and
     * the voice helpers scan them front to back.
     */
    public ArrayList<ChatInfo> ChatList = new ArrayList<ChatInfo>();

    // 服务端分配的chat索引
    public static String CHATINDEX = "cin"; // 消息索引值
    public static String CHATCLEAR = "clr";
    public static String SENDERID = "sid"; // 发送者内部ID
    public static String SENDERWEBID = "swd"; // 发送者WebID
    public static String DESTWEBID = "dwd"; // 目标WebID
    public static String DESTID = "did"; // 目标内部ID
    public static String DESTUSERNAME = "dnm"; // 目标名称

    public static String WRFCHATID = "wrfcid"; // WRF聊天ID，用于播放时记录和查找聊天内容

    /**
     * Uses the same key string as GIFTMSG below, so both constants name the same PropMap entry.
     */
    public static String CONGIFT = "gift"; // 礼物信息

    // 增加gif guID属性
    public static String CONGIFT_GUID = "gfgd";

    public static String CONEMOTION = "emo"; // 表情

    public static String CONFORMAT = "fmt";
    public static String CONCOLOR = "col"; // 颜色
    public static String CONIMAGE = "img";
    public static String CONSIZE = "siz";
    public static String CONBOLD = "bld";
    public static String CONITALIC = "itc";
    public static String CONUNDERLINE = "udl";
    public static String CONDELETELINE = "dtl"; // 删除线
    public static String CONQUOTE = "qot"; // 引用
    /**
     * These two keys hold their values under the quote entry, not directly in PropMap.
     */
    public static String CONQUOTE_NICKNAME = "1"; // 引用人昵称
    public static String CONQUOTE_CONTENT = "2"; // 引用内容

    public static String CONVOICEMSG = "vmg"; // 语音消息
    public static String CONVOICEMSGLEN = "vln"; // 语音消息时长

    public static String CHATONCECOUNT = "coc";
    public static String CHATOLDINDEX = "coi";

    public static String CHATMINSERIALNUM = "min";
    public static String SENDERTYPE = "sdt";
    public static String SENDERROLENAME = "srn";
    public static String NICKNAME = "nme";
    public static String UNITNAME = "ume";
    public static String DEPTNAME = "dme";
    public static String TIME = "tme";

    public static byte MSG_TYPE_PUBLIC = 1;
    public static byte MSG_TYPE_TO_THE_ONE = 2;
    public static byte MSG_TYPE_TO_ASK_TEACHER = 3;
    public static byte MSG_TYPE_TO_TEACHER_ANSWER = 4;
    public static byte MSG_TYPE_DELETE = 99;

    /**
     * The values of the CHATMSGEND key are the three CHATMSGEND_* strings below, which
     * isServerNoData(), isChat() and isHaveDataSend() compare against.
     */
    public static String CHATMSGTYPE = "ofm";
    public static String CHATMSGEND = "ofe";

    public static String CHATMSGEND_NODATA = "1";
    public static String CHATMSGEND_DATAEND = "2";
    public static String CHATMSGEND_HAVEDATASEND = "3";

    public static String ASSIST_OPT_CPS = "cps:";
    public static String ASSIST_OPT_UPPIC = "uppic:";
    public static String ASSIST_OPT_SWTDOC = "swtdoc";
    public static String ASSIST_OPT_NEXT = "next";
    public static String ASSIST_OPT_PREV = "prev";
    /**
     * Holds the same string as ASSIST_OPT_UPPIC, so which of the two applies depends on the
     * command it travels with.
     */
    public static String ASSIST_RESPONSE_UPPIC = "uppic:";
    public static String ASSIST_RESPONSE_DLPIC = "dlpic:";
    public static String ASSIST_RESPONSE_PICERR = "picerr:";

    public static String CMDKICKOUT = "ko";

    public static String CMDASSIST_OPT = "ao";

    public static String CMDASSIST_RESPONSE = "arsp";

    // 语音视频恢复通道标识字段
    public static String AUDIO_RECON_TOK = "ar";
    public static String VIDEO_RECON_TOK = "vr";

    public static String CMDYUNTAI_SET = "yts";
    public static String CMDYUNTAI_QUERY = "ytq";
    public static String CMDYUNTAI_RESPONSE = "ytr";
    public static String CMDYUNTAI_ACTION = "yta";

    // 标识这个聊天被删除了，不需要在相关的窗口上显示
    public static String CHATDELETED = "chatdel";
    public static String CHATDELETED_V = "1";
    // 标识聊天不能被删除，用本地数据库上的聊天数据进行重绘时标识重要聊天不能被删除
    public static String CHATCANTDELETE = "candel";
    public static String CHATCANTDELETE_V = "1";
    // 用本地数据库上的聊天数据进行重绘时标识礼物命令
    public static String GIFTMSG = "gift";
    public static String GIFTMSG_V = "1";
    public static String ENDTAG = "rtn";

    public ChatPDU() {

    }

    @Override
    public void init() {
        m_Cmd = CMD_PDU_Value.CMD_Chat_New;
    }

    @Override
    public boolean encode(ByteBuffer buffer) {
        if (!super.BaseEncode(buffer)) {
            return false;
        }

        buffer.putInt(ReqSourceUserID);
        buffer.putInt(ReqTargetUserID);
        buffer.put(bMessageType);

        WriteMap(buffer, PropMap, String.class, String.class);
        // The count is a single unsigned byte, so ChatList must stay within 255 entries.
        byte bCnt = (byte) ChatList.size();
        buffer.put(bCnt);
        // The mask turns the signed byte back into 0 to 255; with 300 entries the count byte holds
        // 44, and only the first 44 segments are written.
        for (int i = 0; i < (bCnt & 0xFF); i++) {
            ChatInfo ci = ChatList.get(i);
            ci.encode(this, buffer);
        }

        return true;
    }

    @Override
    public boolean decode(ByteBuffer buffer) {
        if (!super.BaseDecode(buffer)) {
            return false;
        }

        ReqSourceUserID = buffer.getInt();
        ReqTargetUserID = buffer.getInt();
        bMessageType = buffer.get();

        // The property map must be read before the count byte, matching the order encode wrote
        // them in.
        ReadMap(buffer, PropMap, String.class, String.class);
        // The count is one unsigned byte, from 0 to 255.
        byte bCnt = buffer.get();
        // Segments are appended, not replacing earlier ones, so decoding twice into one instance
        // doubles ChatList; decode into a fresh object.
        for (int i = 0; i < (bCnt & 0xFF); i++) {
            ChatInfo ci = new ChatInfo();
            ci.decode(this, buffer);
            ChatList.add(ci);
        }

        return true;
    }

    public void markDeleted() {
        PropMap.put(CHATDELETED, CHATDELETED_V);
    }

    public boolean isDeleted() {
        String value = PropMap.get(CHATDELETED);
        return ((value != null) && value.equals(CHATDELETED_V));
    }

    /**
     * Returns true only when there is no clear flag, the type is not MSG_TYPE_DELETE, and the end
     * marker is either absent or "3". For example, an end marker of "2" gives false, and no end
     * marker gives true.
     */
    public boolean isChat() {
        String value = PropMap.get(CHATMSGEND);
        boolean bRetn = false;
        if (isClearFlag()) {
            bRetn = false;
        } else if (MSG_TYPE_DELETE == bMessageType) {
            bRetn = false;
        } else if ((null == value) || ((null != value) && value.equals(CHATMSGEND_HAVEDATASEND))) {
            bRetn = true;
        }

        return bRetn;
    }

    /**
     * Any non-empty value under the clear key counts, not only a particular one.
     */
    public boolean isClearFlag() {
        boolean bRetn = false;
        String value = PropMap.get(CHATCLEAR);
        if ((null != value) && !value.isEmpty()) {
            bRetn = true;
        }

        return bRetn;
    }

    public boolean isHaveDataSend() {
        String value = PropMap.get(CHATMSGEND);
        return ((null != value) && value.equals(CHATMSGEND_HAVEDATASEND));
    }

    public boolean isServerNoData() {
        String value = PropMap.get(CHATMSGEND);
        return ((null != value) && value.equals(CHATMSGEND_NODATA));
    }

    /**
     * Any non-empty end marker counts, including "3", so a PDU can be both isEnd() and
     * isHaveDataSend().
     */
    public boolean isEnd() {
        String value = PropMap.get(CHATMSGEND);
        return ((null != value) && (!value.isEmpty()));
    }

    /**
     * Integer.valueOf throws NumberFormatException when the stored index is not a decimal integer;
     * an absent or empty value gives 0.
     */
    public int getChatIndex() {
        String value = PropMap.get(CHATINDEX);
        if (null != value && !value.isEmpty()) {
            return Integer.valueOf(value);
        }
        return 0;
    }

    public int getWRFChatID() {
        String value = PropMap.get(WRFCHATID);
        if (null != value && !value.isEmpty()) {
            return Integer.valueOf(value);
        }
        return 0;
    }

    /**
     * 获取聊天消息的发出时间
     *
     */
    public String getChatRecordTimeRaw() {
        String value = PropMap.get(TIME);
        if (value == null) {
            value = "";
        }
        return value;
    }

    /**
     * Keeps the first five characters, HH:MM, and adds the morning prefix when the hour is below
     * 12, otherwise the afternoon prefix. For example "05:28:21" gives "上午 05:28" and "13:02:00"
     * gives "下午 13:02". It returns null when there is no time, and a value shorter than five
     * characters throws StringIndexOutOfBoundsException.
     */
    public String getChatRecordTime() {
        String chatTime = null;
        String value = PropMap.get(TIME);
        if (null != value && !value.isEmpty()) {
            // 05:28:21
            if (value != null && !value.isEmpty()) {
                value = value.substring(0, 5);
            }

            if (Integer.valueOf(value.substring(0, 2)) < 12) {
                chatTime = String.format("上午 %s", value);
            } else {
                chatTime = String.format("下午 %s", value);
            }
        }
        return chatTime;
    }

    /**
     * Cuts the time to its HH:MM prefix, takes two ':'-separated fields and combines them as first
     * × 60 + second, so fields 5 and 28 give 328. It returns 0 when the time is absent or either
     * field comes back empty.
     */
    public int getChatRecordTime2() {
        int chatTimeVal = 0;
        String value = PropMap.get(TIME);
        if (null != value && !value.isEmpty()) {
            // 05:28:21
            if (value != null && !value.isEmpty()) {
                value = value.substring(0, 5);
            }

            String tmp = "";
            tmp = TfxStr.tfxGetParm(value, ":", 1);
            String tmp2 = TfxStr.tfxGetParm(value, ":", 2);

            if (!tmp.isEmpty() && !tmp2.isEmpty()) {
                chatTimeVal = Integer.valueOf(tmp) * 60 + Integer.valueOf(tmp2);
            }
        }
        return chatTimeVal;
    }

    /**
     * The raw role string is used, not the label from getSenderRoleName(), so nickname "Li" with
     * role "teacher" gives "Li(teacher)". A missing nickname gives "" even when a role is set.
     */
    public String getSenderNameWithRole() {
        String value = PropMap.get(SENDERROLENAME);
        if (null == value) {
            value = "";
        }

        String strNickname = PropMap.get(NICKNAME);

        if (null != strNickname && !strNickname.isEmpty()) {
            if (value.isEmpty()) {
                return strNickname;
            } else {
                return String.format("%s(%s)", strNickname, value);
            }
        } else {
            return "";
        }
    }

    public String getSenderName() {
        String value = PropMap.get(NICKNAME);
        if (null != value && !value.isEmpty()) {
            return value;
        } else {
            return "";
        }
    }

    // 新的获取聊天名称
    public String getSenderNameNew() {
        String value = PropMap.get(NICKNAME);
        if (null == value) {
            value = "";
        }
        // In WRF player mode only the bare nickname is shown, whatever the chat class setting.
        if (iMeetingApp.getInstance().isWrfPlayerMode()) {
            return value;
        } else {
            // 加单位，部门，昵称
            String valueUnit = PropMap.get(UNITNAME);
            if (null == valueUnit) {
                valueUnit = "";
            }

            String valuePart = PropMap.get(DEPTNAME);
            if (null == valuePart) {
                valuePart = "";
            }

            // Unit and department are added only for managers or assisters with a non-zero chat
            // class; everyone else sees the nickname alone.
            if (UserMgr.getInstance().isManagerOrAssister() && (GlobalSetting.getInstance().m_nChatClass != 0)) {
                if (GlobalSetting.getInstance().m_nChatClass == 1) {
                    if (!valuePart.isEmpty()) { // 添加'-'
                        // 部门前
                        value += "-";
                        value += valuePart;
                    }
                } else if (GlobalSetting.getInstance().m_nChatClass == 2) {
                    if (!valueUnit.isEmpty() || !valuePart.isEmpty()) {
                        value += "-";
                    }

                    if (!valueUnit.isEmpty()) {
                        value += valueUnit;
                    }

                    if (!valuePart.isEmpty()) {
                        value += valuePart;
                    }
                }
            }
        }
        return value;
    }

    /**
     * Only the three known raw roles are turned into labels; any other value comes back unchanged,
     * and a missing role gives "".
     */
    public String getSenderRoleName() {
        String value = PropMap.get(SENDERROLENAME);
        if (null == value) {
            value = "";
        }
        if (value.equals("assistant")) {
            value = "助教";
        } else if (value.equals("teacher")) {
            value = "主讲";
        } else if (value.equals("answer")) {
            value = "答疑";
        }
        return value;
    }

    public long getSenderWebID() {
        long wID = 0;
        String value = PropMap.get(SENDERWEBID);
        if (null != value && !value.isEmpty()) {
            // Parsing through BigInteger and keeping longValue() holds the low 64 bits, so an
            // unsigned id above Long.MAX_VALUE wraps instead of throwing. For example
            // "18446744073709551615" becomes -1.
            wID = new BigInteger(value).longValue();
        }
        return wID;
    }

    public long getSendToWebID() {
        long wID = 0;
        String value = PropMap.get(DESTWEBID);
        if (null != value && !value.isEmpty()) {
            wID = new BigInteger(value).longValue();
        }
        return wID;
    }

    /**
     * Joins the m_content of each non-null segment in list order; an empty list gives "".
     */
    public String getChatContent() {
        String strContent = "";
        for (int i = 0; i < ChatList.size(); i++) {
            ChatInfo ci = ChatList.get(i);
            if (null != ci) {
                strContent += ci.m_content;
            }
        }
        return strContent;
    }

    public boolean isTeacher() {
        String value = PropMap.get(SENDERTYPE);
        return ((value != null) && value.equalsIgnoreCase("1"));
    }

    // 判读该聊天消息是语音
    public boolean isVoiceMsg() {

        // 获取到媒体信息
        for (int i = 0; i < ChatList.size(); i++) {
            ChatInfo ci = ChatList.get(i);
            if (null != ci) {
                String value = ci.PropMap.get(ChatPDU.CONVOICEMSG);
                if ((value != null) && value.equalsIgnoreCase("1")) {
                    return true;
                }
            }
        }

        return false;
    }

    // 获取语音消息的时长
    public int getVoiceMsgLength() {
        // 获取到媒体信息
        for (int i = 0; i < ChatList.size(); i++) {
            ChatInfo ci = ChatList.get(i);
            if (null != ci) {
                String value = ci.PropMap.get(ChatPDU.CONVOICEMSG);
                if ((value != null) && value.equalsIgnoreCase("1")) {
                    value = ci.PropMap.get(ChatPDU.CONVOICEMSGLEN);
                    if (null != value) {
                        return Integer.valueOf(value);
                    }
                }
            }
        }

        return 0;
    }
}
