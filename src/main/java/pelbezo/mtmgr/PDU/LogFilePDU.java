/*
 * Carries remote log requests and replies between a source user and a target user. After the base
 * step come the command byte, both user IDs, a transaction ID, the page total and index, then a
 * counted list of log entries. decode reads them back in the same order and appends one LogInfo
 * per entry.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Forward PDU for remote log collection: m_byCommandID 0 asks for the log file list, 1 is a page of
 * that list (m_byPDUIndex of m_wPduTotalNumber), 2 asks for the files zipped.
 */
public class LogFilePDU extends IPDU
{
	/**
	 * One log file entry; on the wire its eight-byte creation time, four-byte size and directory
	 * byte come before the file name string.
	 */
	public static class LogInfo
	{
		public long lCreateTime = 0;
		public int dwLogFileSize = 0;
		public byte byLogFileDir = 0;
		public String strLogFileName = "";
	}

	public byte m_byCommandID = 0;
	public int m_dwSourceUserID = 0;
	public int m_dwTargetUserID = 0;
	public short m_wTransactionID = 0;
	public short m_wPduTotalNumber = 0;
	/**
	 * Read back as a signed byte, so a stored 200 decodes as -56.
	 */
	public byte m_byPDUIndex = 0;
	public List<LogInfo> m_LogFile = new ArrayList<LogInfo>();

	@Override
	public void init()
	{
		m_Cmd = CMD_PDU_Value.CMD_LogFile;
	}

	@Override
	public boolean encode(ByteBuffer buffer)
	{
		if (!BaseEncode(buffer))
			return false;
		buffer.put(m_byCommandID);
		buffer.putInt(m_dwSourceUserID);
		buffer.putInt(m_dwTargetUserID);
		buffer.putShort(m_wTransactionID);
		buffer.putShort(m_wPduTotalNumber);
		buffer.put(m_byPDUIndex);
		buffer.putShort((short) m_LogFile.size());
		for (LogInfo info : m_LogFile)
		{
			buffer.putLong(info.lCreateTime);
			buffer.putInt(info.dwLogFileSize);
			buffer.put(info.byLogFileDir);
			WriteString(buffer, info.strLogFileName);
		}
		return true;
	}

	@Override
	public boolean decode(ByteBuffer buffer)
	{
		if (!BaseDecode(buffer))
			return false;
		m_byCommandID = buffer.get();
		m_dwSourceUserID = buffer.getInt();
		m_dwTargetUserID = buffer.getInt();
		m_wTransactionID = buffer.getShort();
		m_wPduTotalNumber = buffer.getShort();
		m_byPDUIndex = buffer.get();
		int count = buffer.getShort() & 0xFFFF;
		for (int i = 0; i < count; i++)
		{
			LogInfo info = new LogInfo();
			info.lCreateTime = buffer.getLong();
			info.dwLogFileSize = buffer.getInt();
			info.byLogFileDir = buffer.get();
			info.strLogFileName = ReadString(buffer);
			m_LogFile.add(info);
		}
		return true;
	}
}
