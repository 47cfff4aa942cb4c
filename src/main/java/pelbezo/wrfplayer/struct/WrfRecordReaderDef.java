/*
 * Defines the fixed-size index and frame-info records used when reading a recording, with static
 * methods giving their byte sizes. It also holds the chat message and play message types. The size
 * methods build on each other, so the extended frame-info and frame-index sizes follow from their
 * base sizes. ChatMsg keeps chat properties in a map keyed by the CHAT_PROP_* codes of
 * WrfRecordFileHeader and reads them back through its getters. doBytesToString turns a zero-padded
 * byte field into a String.
 */
package pelbezo.wrfplayer.struct;

import java.util.Map;
import java.util.TreeMap;

import pelbezo.wrfplayer.WrfPlayerCtrlMgr;

public class WrfRecordReaderDef
{

	/**
	 * Three int fields, matching the 12 bytes returned by getRecordVideoFrameInfoSize.
	 */
	static public class RecordVideoFrameInfo
	{
		public int m_nUserID;

		public int m_nWidth;

		public int m_nHeight;
	}

	static public class RecordVideoFrameInfoEx extends RecordVideoFrameInfo
	{
		public long m_dwLocalTime;
	}

	static public class CRecordVideoFrameInfoEx3 extends RecordVideoFrameInfoEx
	{
		public long m_dwExtInfo;
	}

	/**
	 * Single-bit values, so several can be set in one word and each can be tested with AND.
	 */
	static final public int INFO_RECORDVIDEOFRAMEINFOEX3_FROMDS = 0x01;

	static final public int INFO_RECORDVIDEOFRAMEINFOEX3_FLIP = 0x02;

	static final public int INFO_RECORDVIDEOFRAMEINFOEX3_265 = 0x04;

	static public class ChatVmgIndexObject
	{
		public byte[] m_FileID = new byte[52];

		public String m_csFileID = null;

		public long m_nFilePos = 0;

		public int m_nContentLength = 0;
	}

	static public int getChatVmgIndexObjectSize()
	{
		// 52+8
		return 60;
	}

	static public class ChatImgIndexObject
	{
		public byte[] m_FileID = new byte[52];

		public String m_csFileID = null;

		public long m_nFilePos = 0;

		public int m_nContentLength = 0;
	}

	static public int getChatImgIndexObjectSize()
	{
		// 52+8
		return 60;
	}

	static public class DocIndexObject
	{
		public byte[] m_ObjectID = new byte[40];

		public String m_csObjectID = null;

		public long m_nFilePos = 0;

		public int m_nContentLength = 0;
	}

	static public int getDocIndexObjectSize()
	{
		// 40+8
		return 48;
	}

	static public class FrameBaseIndexObject
	{
		public byte[] m_Desc = new byte[32];

		public long m_uTimePos = 0;

		public long m_nFilePos = 0;
	}

	static public int getFrameBaseIndexObjectSize()
	{
		return 40;// 32+8
	}

	static public class FrameIndexObject extends FrameBaseIndexObject
	{
		public long m_nChatFilePos = 0;
	}

	static public int getFrameIndexObjectSize()
	{
		// 44 bytes: the 40-byte base plus 4 for the added chat file position.
		return getFrameBaseIndexObjectSize() + 4;
	}

	static public int getRecordVideoFrameInfoSize()
	{
		return 12;
	}

	static public int getRecordVideoFrameInfoExSize()
	{
		return getRecordVideoFrameInfoSize() + 4;
	}

	static public int getRecordVideoFrameInfoEx3Size()
	{
		// The sizes go 12 for the base, 16 for the Ex form and 20 here, each extension adding 4
		// bytes for its one added field.
		return getRecordVideoFrameInfoExSize() + 4;
	}

	static public class PlayMessage
	{
		public WrfPlayerCtrlMgr pControl = null;

		public WrfRecordElement pRecordElement = null;

		public long m_uTransactionID = 0;

		public boolean m_bSeeking = false;
	}

	static public class ChatMsg
	{
		public boolean bDeleteOpt = false;

		public String csCaption = "";

		public String csMsgInfo = "";

		public byte bMessageType = 0;

		public int dwWrfChatID = 0;

		public int dwChatAttribute = 0;

		public String csSenderRoleName = "";

		/**
		 * TreeMap keyed by CHAT_PROP_* codes. A missing key reads back as null, and each getter
		 * below deals with that in its own way.
		 */
		public Map<Integer, String> RecordChatPropMap = new TreeMap<Integer, String>();

		public String getSenderNameNew()
		{
			// Returns the nickname property, or an empty string when the key is absent.
			String csName = "";

			String csTempName = RecordChatPropMap
					.get(WrfRecordFileHeader.CHAT_PROP_NICKNAME);
			if (csTempName == null)
				csTempName = "";
			csName += csTempName;

			return csName;
		}

		public String getChatRecordTime()
		{
			String csTime = RecordChatPropMap
					.get(WrfRecordFileHeader.CHAT_PROP_TIME);
			// A null or empty value both give an empty string.
			if (csTime != null && !csTime.isEmpty())
				return csTime;

			return "";
		}

		public String getChatToName()
		{
			String csSenGbk = RecordChatPropMap
					.get(WrfRecordFileHeader.CHAT_PROP_DESTUSERNAME);
			if (csSenGbk != null && !csSenGbk.isEmpty())
				return csSenGbk;

			return "";
		}

		public String getChatContent()
		{
			String csContent;

			// When the quote bit 0x0008 is set, the text comes from property 10 and is null if
			// that key is absent. Otherwise csMsgInfo is returned.
			if ((dwChatAttribute & WrfRecordFileHeader.CHAT_ATTRIB_CONQUOTE) != 0)
				csContent = RecordChatPropMap
						.get(WrfRecordFileHeader.CHAT_PROP_CONQUOTE_CHATCONTENT);
			else
				csContent = csMsgInfo;

			return csContent;
		}

		public String getChatQuoteNickName()
		{
			String csContent = "";
			// Returns an empty string when the quote bit is clear. When it is set, the map value
			// is returned as is, null included.
			if ((dwChatAttribute & WrfRecordFileHeader.CHAT_ATTRIB_CONQUOTE) != 0)
				csContent = RecordChatPropMap
						.get(WrfRecordFileHeader.CHAT_PROP_CONQUOTE_NICKNAME);

			return csContent;
		}

		public String getChatQuoteContent()
		{
			String csContent = "";
			if ((dwChatAttribute & WrfRecordFileHeader.CHAT_ATTRIB_CONQUOTE) != 0)
				csContent = RecordChatPropMap
						.get(WrfRecordFileHeader.CHAT_PROP_CONQUOTE_CONTENT);

			return csContent;
		}
	}

	/**
	 * Reads up to the first zero byte, or to the end of the array if there is none, and decodes
	 * with the platform default charset. For example, the bytes of abc followed by zeros give abc,
	 * an all-zero array gives an empty string, and null gives null.
	 */
	static public String doBytesToString(byte btValue[])
	{
		if (btValue == null)
			return null;
		int nSize = 0;
		while (nSize < btValue.length)
		{
			if (btValue[nSize] == 0)
				break;
			nSize++;
		}

		return new String(btValue, 0, nSize);
	}
}
