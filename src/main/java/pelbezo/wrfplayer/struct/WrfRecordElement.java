package pelbezo.wrfplayer.struct;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One record of a WRF file: event code (0..255), record time (ms, file time) and content bytes.
 */
public class WrfRecordElement
{
	public int m_bEvent = 0;

	public long m_uRecordTime = 0;

	public byte[] m_pContent = null;

	public boolean m_bSeek = false;

	private final AtomicInteger m_nRef = new AtomicInteger(1);

	public WrfRecordElement()
	{
	}

	public int getEvent()
	{
		return m_bEvent & 0xFF;
	}

	public long getRecordTime()
	{
		return m_uRecordTime;
	}

	public byte[] getContent()
	{
		return m_pContent;
	}

	public int getContentLength()
	{
		return m_pContent == null ? 0 : m_pContent.length;
	}

	public void setSeek(boolean bSeek)
	{
		m_bSeek = bSeek;
	}

	public void addRef()
	{
		m_nRef.incrementAndGet();
	}
}
