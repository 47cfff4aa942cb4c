package pelbezo.wrfplayer.struct;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps file time (ms, as recorded) to display time (ms from the shown start): display time leaves
 * out the deleted head and every pause of the recording (REC_PAUSE_RESUME begin/end pairs).
 */
public class WrfPauseTimeCalc
{
	private final List<long[]> m_Pauses = new ArrayList<long[]>();

	private long m_uStart = 0;

	private long m_uStop = 0;

	private long m_uHeader = 0;

	public WrfPauseTimeCalc()
	{
	}

	public void clear()
	{
		m_Pauses.clear();
	}

	public void setPauseResumeInfo(int uBegin, int uEnd)
	{
		if (Integer.compareUnsigned(uEnd, uBegin) > 0)
			m_Pauses.add(new long[] { uBegin & 0xFFFFFFFFL, uEnd & 0xFFFFFFFFL });
	}

	public void setStartStopTime(long uStart, long uStop)
	{
		m_uStart = uStart;
		m_uStop = uStop;
	}

	public void setHeaderTailTime(long uHeader, long uTail)
	{
		m_uHeader = uHeader;
	}

	public long getTotalPausedTime()
	{
		long uTotal = 0;
		for (long[] p : m_Pauses)
			uTotal += p[1] - p[0];
		return uTotal;
	}

	/** Paused ms before the given file time. */
	public long getPausedTime(int uFileTime)
	{
		long uTotal = 0;
		long uT = uFileTime & 0xFFFFFFFFL;
		for (long[] p : m_Pauses)
		{
			if (uT > p[0])
				uTotal += Math.min(uT, p[1]) - p[0];
		}
		return uTotal;
	}

	/** Deleted head (shown ms) as a file-time length from the record start. */
	public long convertDeletedHeader(long uHeader)
	{
		if (uHeader == 0)
			return 0;
		return fileTimeAfterPlayed(m_uStart, uHeader) - m_uStart;
	}

	/** Deleted tail (shown ms) as a file-time length back from the record end. */
	public long convertDeletedTail(long uTail)
	{
		if (uTail == 0)
			return 0;
		long t = m_uStop;
		long uLeft = uTail;
		while (uLeft > 0)
		{
			long[] p = pauseEndingAtOrBefore(t);
			long uSegStart = p == null ? Long.MIN_VALUE : p[1];
			if (t - uLeft >= uSegStart)
				return m_uStop - (t - uLeft);
			uLeft -= t - uSegStart;
			t = p[0];
		}
		return m_uStop - t;
	}

	public long getFileTimeFromDisplayTime(long uDisplayTime)
	{
		return fileTimeAfterPlayed(m_uStart, m_uHeader + uDisplayTime);
	}

	/** -1 when the file time lies in a pause. */
	public long getDisplayTimeFromFileTime(long uFileTime)
	{
		for (long[] p : m_Pauses)
		{
			if (uFileTime > p[0] && uFileTime < p[1])
				return -1;
		}
		long uRet = uFileTime - m_uStart - m_uHeader - getPausedTime((int) uFileTime);
		return uRet < 0 ? 0 : uRet;
	}

	private long fileTimeAfterPlayed(long uFrom, long uPlayed)
	{
		long t = uFrom + uPlayed;
		for (long[] p : sortedPauses())
		{
			if (p[0] >= uFrom && p[0] < t)
				t += p[1] - p[0];
		}
		return t;
	}

	private long[] pauseEndingAtOrBefore(long t)
	{
		long[] best = null;
		for (long[] p : m_Pauses)
		{
			if (p[1] <= t && (best == null || p[1] > best[1]))
				best = p;
		}
		return best;
	}

	private List<long[]> sortedPauses()
	{
		List<long[]> l = new ArrayList<long[]>(m_Pauses);
		java.util.Collections.sort(l, (a, b) -> Long.compare(a[0], b[0]));
		return l;
	}
}
