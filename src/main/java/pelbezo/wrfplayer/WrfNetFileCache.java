package pelbezo.wrfplayer;

import java.util.BitSet;

import pelbezo.common.VPUtils;

/**
 * Which blocks of a downloading WRF file are already in the local cache. Block 0 holds the header.
 */
public class WrfNetFileCache
{
	private final int m_nBlockSize;

	private final BitSet m_Blocks = new BitSet();

	private volatile boolean m_bAbort = false;

	private final Object m_Event = new Object();

	public WrfNetFileCache(int nBlockSize)
	{
		m_nBlockSize = nBlockSize;
	}

	public int getPosBlock(long pos)
	{
		return (int) (pos / m_nBlockSize);
	}

	public synchronized boolean isHeaderDownloaded()
	{
		return m_Blocks.get(0);
	}

	/** First missing block in [start, stop], or 0 when all are present. */
	public synchronized int checkAllBlockOK(int nStart, int nStop)
	{
		for (int i = nStart; i <= nStop; i++)
		{
			if (!m_Blocks.get(i))
				return i;
		}
		return 0;
	}

	public synchronized boolean isRangeDownloaded(long nFrom, long nTo)
	{
		for (int i = getPosBlock(nFrom); i <= getPosBlock(nTo); i++)
		{
			if (!m_Blocks.get(i))
				return false;
		}
		return true;
	}

	/** Marks [start, stop] as present; true asks the downloader to abort. */
	public boolean onDownLoadProcess(long nStartPos, long nStopPos)
	{
		synchronized (this)
		{
			m_Blocks.set(getPosBlock(nStartPos), getPosBlock(nStopPos) + 1);
		}
		VPUtils.doNotify(m_Event);
		return m_bAbort;
	}

	public void setAbort()
	{
		m_bAbort = true;
		VPUtils.doNotify(m_Event);
	}

	public void waitForData(int nMs)
	{
		VPUtils.doWaitFor(m_Event, nMs);
	}
}
