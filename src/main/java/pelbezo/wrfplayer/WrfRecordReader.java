/*
 * openRecordFile opens a local file directly. For a network file it first downloads into a fresh
 * cache file and waits for the header, then validates it with readHeader. prepareData waits for a
 * network file to arrive in full. It then builds an index of every record's event, time, content
 * offset and length, keeping background images in a separate map by ID. Playback, describing
 * records, chat and sections are all served from that index. Playback and describing records each
 * have their own cursor, and seekTimePosition moves the playback one. m_Entries guards the index
 * and cursors, and m_ReadSync guards the file. poststop aborts waits, stops the downloader and
 * closes the file.
 */
package pelbezo.wrfplayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.netobj.VPByteStream;
import pelbezo.netobj.VPByteStreamImpl;
import pelbezo.wrfplayer.struct.WrfOneRecordSection;
import pelbezo.wrfplayer.struct.WrfRecordElement;
import pelbezo.wrfplayer.struct.WrfRecordElementSet;
import pelbezo.wrfplayer.struct.WrfRecordFileHeader;

/**
 * Reads a WRF recording (local file, or a network file cached block by block through WrfDownloader).
 * Layout, all little-endian: the WrfRecordFileHeader fields in declared order (ints, then the four
 * shorts, then the two deleted-time ints; m_dwSize = offset of the first record), then records of
 * [byte event][int record time ms][int content length][content]. REC_FILE_END ends the records.
 * Describing records (REC_PAUSE_RESUME, REC_KEYVALUE, REC_CHAT_DELETE2) are read by
 * readNextDescribElement; REC_SECTION_INFO holds a section (doc GUID, page GUID, doc name, desc:
 * VP strings; page no, doc attribute: ints; page object data: int length + bytes); REC_DOC_BKIMG and
 * REC_DOC_BKIMG_MOBILE hold a background image (VP string ID, boolean animated, int length + bytes).
 */
public class WrfRecordReader
{
	/**
	 * Every seek-and-read pair, and the close, run under this lock, so concurrent reads never
	 * interleave and the file cannot close in the middle of a read.
	 */
	public static final Object m_ReadSync = new Object();

	/**
	 * This is the cache granularity and the size of the first download, which must hold the
	 * header.
	 */
	private static final int BLOCK_SIZE = 16 * 1024;

	/**
	 * Each waitForRange call gets its own 15 s limit, counted from that call.
	 */
	private static final int NET_WAIT_MS = 15000;

	/**
	 * pos is the offset of the content, just past the record's 9-byte head.
	 */
	private static class Entry
	{
		long pos;
		int event;
		long time;
		int len;
	}

	private final WrfRecordFileHeader m_Header = new WrfRecordFileHeader();

	private RandomAccessFile m_File = null;

	private long m_nFileLen = 0;

	private boolean m_bShowChat = true;

	private boolean m_bNetwork = false;

	private WrfDownloader m_Downloader = null;

	private WrfNetFileCache m_NetCache = null;

	/**
	 * Set from other threads to break out of waitForRange.
	 */
	private volatile boolean m_bStopPrepare = false;

	/**
	 * Holds whether the previous getBufferStates call found the file incomplete.
	 */
	private boolean m_bWaitingData = false;

	private final List<Entry> m_Entries = new ArrayList<Entry>();

	private final Map<String, Entry> m_BKImgs = new HashMap<String, Entry>();

	/**
	 * The playback and describing cursors advance independently over the same index.
	 */
	private int m_nReadIndex = 0;

	private int m_nDescIndex = 0;

	public WrfRecordReader()
	{
	}

	public WrfRecordFileHeader getRecordFileHeader()
	{
		return m_Header;
	}

	public boolean openRecordFile(boolean bShowChat)
	{
		m_bShowChat = bShowChat;
		m_bStopPrepare = false;
		WrfPlayerCtrlMgr ctrl = WrfPlayerCtrlMgr.getInstance();
		String strFile = ctrl.m_strMediaFile;
		if (strFile == null || strFile.isEmpty())
			return false;
		m_bNetwork = ctrl.isNetworkFile();
		try
		{
			if (m_bNetwork)
			{
				// The cache name comes from the file name's hash. Any old file with that name is
				// deleted, so the cache starts empty to match the new empty block map.
				String strCache = WrfPlayerCtrlMgr.getWPLocalCacheDir() + "wrf_" + Integer.toHexString(strFile.hashCode()) + ".cache";
				new File(strCache).delete();
				m_File = new RandomAccessFile(strCache, "rw");
				m_NetCache = new WrfNetFileCache(BLOCK_SIZE);
				m_Downloader = new WrfDownloader();
				m_Downloader.setStartParams(strFile, m_NetCache, m_File, BLOCK_SIZE);
				m_Downloader.start();
				m_Downloader.startDownload(0, BLOCK_SIZE);
				// Only the header bytes are awaited here; the rest of the first block may still be
				// arriving.
				if (!waitForRange(0, WrfRecordFileHeader.getSize() - 1))
					return false;
				// The total length is taken from the downloader only once the header has arrived.
				m_nFileLen = m_Downloader.getFileTotalLen();
			}
			else
			{
				m_File = new RandomAccessFile(strFile, "r");
				m_nFileLen = m_File.length();
			}
			return readHeader();
		}
		catch (IOException e)
		{
			VPLog.logE("open wrf failed msg=%s", e.getMessage());
			return false;
		}
	}

	private boolean waitForRange(long nFrom, long nTo)
	{
		long tEnd = System.currentTimeMillis() + NET_WAIT_MS;
		while (!m_NetCache.isRangeDownloaded(nFrom, nTo))
		{
			if (m_bStopPrepare || System.currentTimeMillis() > tEnd)
				return false;
			m_NetCache.waitForData(200);
		}
		return true;
	}

	private boolean readHeader() throws IOException
	{
		if (m_nFileLen < WrfRecordFileHeader.getSize())
			return false;
		byte[] b = readAt(0, WrfRecordFileHeader.getSize());
		VPByteStream s = new VPByteStreamImpl(b);
		WrfRecordFileHeader h = m_Header;
		h.m_uFileTag = s.readInt();
		h.m_dwSize = s.readInt();
		h.m_uVersion = s.readInt();
		h.m_RecordAttrib = s.readInt();
		// Unsigned ints are masked into longs, so a stored value read as -1 becomes 4294967295.
		h.m_uStartRecordTime = s.readInt() & 0xFFFFFFFFL;
		h.m_uEndRecordTime = s.readInt() & 0xFFFFFFFFL;
		h.m_uPrimaryIntervalSec = s.readInt();
		h.m_uAudioCodec = s.readInt();
		h.m_uAudioSampleRate = s.readInt();
		h.m_uAudioChannels = s.readInt();
		h.m_uVideoCodec = s.readInt();
		h.m_wWindowCount = s.readShort();
		h.m_wVideoBitRate = s.readShort();
		h.m_wVideoWidth = s.readShort();
		h.m_wVideoHeight = s.readShort();
		h.m_dwDeletedHeaderTimes = s.readInt() & 0xFFFFFFFFL;
		h.m_dwDeletedTailTimes = s.readInt() & 0xFFFFFFFFL;
		h.m_readLen = WrfRecordFileHeader.getSize();
		// m_dwSize is where the records begin, so it must lie between the header size and the file
		// length.
		if (h.m_uVersion < WrfRecordFileHeader.WRF_SUPPORTED_VERSION || h.m_dwSize < WrfRecordFileHeader.getSize()
				|| h.m_dwSize > m_nFileLen)
		{
			VPLog.logE("unsupported wrf version=%d size=%d", h.m_uVersion, h.m_dwSize);
			return false;
		}
		return true;
	}

	private byte[] readAt(long pos, int len) throws IOException
	{
		byte[] b = new byte[len];
		synchronized (m_ReadSync)
		{
			if (m_File == null)
				throw new IOException("closed");
			m_File.seek(pos);
			m_File.readFully(b);
		}
		return b;
	}

	/** Network files are fetched whole first; then the record index is built. */
	public boolean prepareData()
	{
		if (m_File == null)
			return false;
		if (m_bNetwork)
		{
			// Block 0 was requested at open, so the rest is requested from BLOCK_SIZE on. For a
			// 40000-byte file that is 23616 bytes starting at 16384, which reaches byte 39999.
			if (m_nFileLen > BLOCK_SIZE)
				m_Downloader.startDownload(BLOCK_SIZE, m_nFileLen - BLOCK_SIZE);
			if (!waitForRange(0, m_nFileLen - 1))
				return false;
		}
		return buildIndex();
	}

	private boolean buildIndex()
	{
		synchronized (m_Entries)
		{
			m_Entries.clear();
			m_BKImgs.clear();
			long pos = m_Header.m_dwSize;
			try
			{
				// 9 bytes is the record head: 1 event byte, a 4-byte time and a 4-byte length. The
				// loop ends when fewer than 9 bytes remain.
				while (pos + 9 <= m_nFileLen)
				{
					VPByteStream s = new VPByteStreamImpl(readAt(pos, 9));
					Entry e = new Entry();
					e.event = s.readByte() & 0xFF;
					e.time = s.readInt() & 0xFFFFFFFFL;
					e.len = s.readInt();
					e.pos = pos + 9;
					// A negative or overrunning length ends the index at the previous record, and
					// the build still succeeds.
					if (e.len < 0 || e.pos + e.len > m_nFileLen)
						break;
					pos = e.pos + e.len;
					if (e.event == WrfRecordFileHeader.REC_DOC_BKIMG || e.event == WrfRecordFileHeader.REC_DOC_BKIMG_MOBILE)
					{
						// Only a bounded prefix is read to get the ID, not the whole image. A
						// later image with the same ID replaces the earlier one, and images never
						// enter m_Entries.
						String strID = new VPByteStreamImpl(readAt(e.pos, Math.min(e.len, 4 + 2 * 128))).readVPString();
						m_BKImgs.put(strID, e);
						continue;
					}
					m_Entries.add(e);
					// The end record is added before stopping, so readers still see it.
					if (e.event == WrfRecordFileHeader.REC_FILE_END)
						break;
				}
			}
			catch (IOException ex)
			{
				VPLog.logE("wrf index failed msg=%s", ex.getMessage());
				return false;
			}
			// A rebuild resets both cursors.
			m_nReadIndex = 0;
			m_nDescIndex = 0;
			return true;
		}
	}

	private static boolean isDescribEvent(int event)
	{
		return event == WrfRecordFileHeader.REC_PAUSE_RESUME || event == WrfRecordFileHeader.REC_KEYVALUE
				|| event == WrfRecordFileHeader.REC_CHAT_DELETE2;
	}

	private static boolean isChatEvent(int event)
	{
		return event == WrfRecordFileHeader.REC_CHAT || event == WrfRecordFileHeader.REC_CHAT_DELETE;
	}

	private WrfRecordElement load(Entry e) throws IOException
	{
		WrfRecordElement p = new WrfRecordElement();
		p.m_bEvent = e.event;
		p.m_uRecordTime = e.time;
		p.m_pContent = readAt(e.pos, e.len);
		return p;
	}

	public boolean start()
	{
		synchronized (m_Entries)
		{
			// Only the playback cursor is rewound; the describing cursor keeps its place.
			m_nReadIndex = 0;
			return m_File != null;
		}
	}

	/** Next playable record; pause/resume records stay in the stream. */
	public boolean readMessageElement(WrfRecordElement[] pElement, boolean bSeek)
	{
		synchronized (m_Entries)
		{
			while (m_nReadIndex < m_Entries.size())
			{
				Entry e = m_Entries.get(m_nReadIndex++);
				// Pause/resume records appear in both streams. The other describing records and
				// all section records are skipped here, and chat is skipped when chat is off.
				if ((isDescribEvent(e.event) && e.event != WrfRecordFileHeader.REC_PAUSE_RESUME)
						|| e.event == WrfRecordFileHeader.REC_SECTION_INFO
						|| (!m_bShowChat && isChatEvent(e.event)))
					continue;
				try
				{
					pElement[0] = load(e);
					return true;
				}
				catch (IOException ex)
				{
					// On a read failure the cursor has already passed the record, so the next call
					// continues after it.
					return false;
				}
			}
			return false;
		}
	}

	public boolean readNextDescribElement(WrfRecordElement pElement)
	{
		synchronized (m_Entries)
		{
			while (m_nDescIndex < m_Entries.size())
			{
				Entry e = m_Entries.get(m_nDescIndex++);
				if (!isDescribEvent(e.event))
					continue;
				try
				{
					WrfRecordElement p = load(e);
					// The result is copied into the caller's object instead of returning a new
					// element.
					pElement.m_bEvent = p.m_bEvent;
					pElement.m_uRecordTime = p.m_uRecordTime;
					pElement.m_pContent = p.m_pContent;
					return true;
				}
				catch (IOException ex)
				{
					return false;
				}
			}
			return false;
		}
	}

	/** Chat records up to the time, oldest first; returns their count. */
	public int readChatMsg(long uSeekTime, WrfRecordElementSet[] pElementSet)
	{
		WrfRecordElementSet set = new WrfRecordElementSet();
		synchronized (m_Entries)
		{
			for (Entry e : m_Entries)
			{
				// The scan follows file order and stops at the first record timed after uSeekTime.
				if (e.time > uSeekTime)
					break;
				// With chat off the scan still runs but collects nothing, so the count is 0.
				if (!m_bShowChat || !isChatEvent(e.event))
					continue;
				try
				{
					set.add(load(e));
				}
				catch (IOException ex)
				{
					// A read error stops collecting, and the records gathered so far are still
					// returned.
					break;
				}
			}
		}
		pElementSet[0] = set;
		return set.getCount();
	}

	/** Moves to the last key-frame start (REC_PRIMARY_KEY_START) at or before the time; -1 if none. */
	public long seekTimePosition(long uFileTime)
	{
		synchronized (m_Entries)
		{
			int nFound = -1;
			for (int i = 0; i < m_Entries.size(); i++)
			{
				Entry e = m_Entries.get(i);
				if (e.time > uFileTime)
					break;
				// For example, with key starts at 0, 5000 and 10000, seeking 7200 lands on 5000
				// and returns 5000. Seeking before the first key start returns -1 and leaves the
				// cursor unchanged.
				if (e.event == WrfRecordFileHeader.REC_PRIMARY_KEY_START)
					nFound = i;
			}
			if (nFound < 0)
				return -1;
			m_nReadIndex = nFound;
			return m_Entries.get(nFound).time;
		}
	}

	public void getSections(List<WrfOneRecordSection> vList)
	{
		synchronized (m_Entries)
		{
			for (Entry e : m_Entries)
			{
				if (e.event != WrfRecordFileHeader.REC_SECTION_INFO)
					continue;
				try
				{
					VPByteStream s = new VPByteStreamImpl(readAt(e.pos, e.len));
					WrfOneRecordSection sec = new WrfOneRecordSection();
					sec.m_uTime = e.time;
					sec.m_strDocGUID = s.readVPString();
					sec.m_strPageGUID = s.readVPString();
					sec.m_strDocName = s.readVPString();
					sec.m_strDesc = s.readVPString();
					sec.m_uPageNo = s.readInt();
					sec.m_dwDocAttribute = s.readInt();
					sec.m_PageObjDataLength = s.readInt();
					// The stored length is cast to int to size the array.
					sec.m_PageObjData = new byte[(int) sec.m_PageObjDataLength];
					s.readFully(sec.m_PageObjData);
					vList.add(sec);
				}
				catch (IOException ex)
				{
					// A malformed section is skipped, and the remaining sections are still
					// collected.
					VPLog.logW("bad section record msg=%s", ex.getMessage());
				}
			}
		}
	}

	/** Writes the image to the background image dir: 0 = not in the file, 2 = animated (.imgz), 1 = plain. */
	public int readBKImg(String strImgID)
	{
		Entry e;
		synchronized (m_Entries)
		{
			// Only the lookup is done under the index lock; the file read happens outside it.
			e = m_BKImgs.get(strImgID);
		}
		if (e == null)
			return 0;
		try
		{
			VPByteStream s = new VPByteStreamImpl(readAt(e.pos, e.len));
			// The leading ID string is skipped, since the caller already has it.
			s.readVPString();
			boolean bAnim = s.readBoolean();
			byte[] img = new byte[s.readInt()];
			s.readFully(img);
			// The image is named by its ID, with the extension chosen by the animated flag; an
			// existing file of that name is overwritten.
			String strPath = VPUtils.getBKImgDir() + strImgID + (bAnim ? ".imgz" : ".img");
			FileOutputStream out = new FileOutputStream(strPath);
			try
			{
				out.write(img);
			}
			finally
			{
				out.close();
			}
			return bAnim ? 2 : 1;
		}
		catch (IOException ex)
		{
			VPLog.logW("read bkimg failed id=%s", strImgID);
			return 0;
		}
	}

	/** State 1 while the network file is not all cached, 2 once when it is again, else 0. */
	public void getBufferStates(int[] nArray, long[] nTimeArray)
	{
		nArray[0] = 0;
		nTimeArray[0] = 0;
		if (m_bNetwork && m_NetCache != null)
		{
			// For example, the first incomplete check gives 1. The first complete check after that
			// gives 2, and later ones give 0.
			boolean bReady = m_NetCache.isRangeDownloaded(0, m_nFileLen - 1);
			if (!bReady)
				nArray[0] = 1;
			else if (m_bWaitingData)
				nArray[0] = 2;
			m_bWaitingData = !bReady;
		}
	}

	public void retryDownload()
	{
		// A restart happens only when the downloader is idle and the file is still incomplete. It
		// always re-requests everything from BLOCK_SIZE to the end.
		if (m_bNetwork && m_Downloader != null && !m_Downloader.getRunning() && m_nFileLen > BLOCK_SIZE
				&& !m_NetCache.isRangeDownloaded(0, m_nFileLen - 1))
			m_Downloader.startDownload(BLOCK_SIZE, m_nFileLen - BLOCK_SIZE);
	}

	public void setStopPrepareFlag()
	{
		// Unlike stopPrepare, this only sets the flag, so a waiting loop notices it within its
		// next 200 ms wait.
		m_bStopPrepare = true;
	}

	public void stopPrepare()
	{
		m_bStopPrepare = true;
		if (m_NetCache != null)
			m_NetCache.setAbort();
	}

	public void poststop()
	{
		// Waits are aborted first so preparing threads leave their loops, then the downloader is
		// stopped. The file is closed last under the read lock, so any later readAt throws.
		stopPrepare();
		if (m_Downloader != null)
		{
			m_Downloader.stopDownload();
			m_Downloader.exit();
			m_Downloader = null;
		}
		synchronized (m_ReadSync)
		{
			try
			{
				if (m_File != null)
					m_File.close();
			}
			catch (IOException e)
			{
			}
			// The reference is cleared even if close failed.
			m_File = null;
		}
	}
}
