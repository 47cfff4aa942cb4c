/*
 * Downloads byte ranges of a remote file over HTTP on a thread with its own Looper, writes them
 * into a ByteBuffer or RandomAccessFile, and reports each completed block to a WrfNetFileCache.
 * Callers start the thread, pass a URL, cache and destination through setStartParams, then request
 * a range with startDownload(start, length); that queues one item and posts a message whose
 * handler runs execute on this thread. execute learns the file length with a HEAD request and asks
 * the cache which blocks are missing. onReceiveContent then issues a Range GET, whose body
 * Request_Complete reads in chunks and flushes one notify block at a time. stopDownload clears the
 * running flag, wakes the waits and, while execute is active, blocks on m_stopEvent until it
 * returns.
 */
package pelbezo.wrfplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.DataInputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;

/**
 * execute is reached only through the handler created in run, so every network read and every
 * write to the destination happens on this thread.
 */
public class WrfDownloader extends Thread {
	private final int ON_START_DOWNLOAD = 1;
	/**
	 * Read-loop results: Request_Complete returns -1 on error, 0 while more data remains and 1
	 * when the transfer has ended, and onReceiveContent compares against these values.
	 */
	private final int DOWN_URL_ERROR = -1;
	private final int DOWN_URL_DOWNING = 0;
	private final int DOWN_URL_FINISHED = 1;
	private final int DOWN_URL_CLOSE = 2;
	private final int DOWN_URL_REDIRECT = 3;
	private final int DOWN_URL_PROCESS = 4;
	/**
	 * Upper bound on the bytes asked of the stream in one read.
	 */
	private final int  m_nDownloadBlockSize = 1024;
	private volatile Handler m_Handler = null;;
	private Looper m_Looper = null;
	/**
	 * File offset where the bytes now held in m_dataCache belong; it advances by a whole flushed
	 * chunk.
	 */
	private long m_nCurrentReadPos = 0;
	/**
	 * Bytes filled in m_dataCache since the last flush, from 0 up to m_nNotifyBlockSize.
	 */
	private int m_nCurrentCacheReadPos = 0;
	/**
	 * Start offset of the next block to report to the cache; it advances by m_nNotifyBlockSize per
	 * flush.
	 */
	private long m_nCurrentNotifiedPos = 0;
	private long m_nFromPos = 0;
	private long m_nToPos = 0;
	private long m_nFileTotalLen = 0;
	/**
	 * Bytes left in the current response according to its Content-Length; each flush reduces it,
	 * and reaching 0 ends the read loop.
	 */
	private long m_nAvailContentLen = 0;
	/**
	 * Block size: positions map to blocks of this size, and data is flushed and reported in units
	 * of it.
	 */
	private long m_nNotifyBlockSize = 0;
	private String m_strFileURL = null;
	private byte[] m_dataCache = null;
	private boolean m_bFinished = false;
	private boolean m_bSucceed = false;
	public boolean m_bDownloadFlag = false;
	/**
	 * True while execute runs, so stopDownload knows it must wait on m_stopEvent.
	 */
	public volatile boolean m_bNeedWaitStopEvent = false;
	/**
	 * Set false each time m_downloadEvent is signalled because a request completed.
	 */
	public volatile boolean m_bDownloadEventTimeOut = true;
	private volatile boolean m_isRunning = false;
	/**
	 * m_Event wakes the idle wait in execute, m_NotifyEvent ties start to run, m_downloadEvent
	 * signals a finished request and m_stopEvent signals that execute returned.
	 */
	public Object m_Event = new Object();
	public Object m_NotifyEvent = new Object();
	public Object m_downloadEvent = new Object();
	public Object m_stopEvent = new Object();
	private DataInputStream m_dataStream = null;
	private HttpURLConnection	m_urlConnect = null;
	private WrfNetFileCache m_pNetFileCache = null;
    private ByteBuffer m_pData = null; 
	private RandomAccessFile m_rafDataFile = null;
	/**
	 * Pending ranges, guarded by the list's own lock; execute works on the last item and
	 * startDownload(long,long) replaces the contents.
	 */
	private List<DownloadItem> m_DownloadItemList = new ArrayList<DownloadItem>();;
	
	public WrfDownloader()
	{
		
	}

	/**
	 * The handler is created after Looper.prepare and before m_NotifyEvent is signalled, so start
	 * returns only once messages can be posted; Looper.loop then blocks until exit quits the
	 * looper.
	 */
	@Override
	public void run()
	{
		Looper.prepare();
		m_Looper = Looper.myLooper();

		try
		{
			m_Handler = new Handler(m_Looper)
			{
				@Override
				public void handleMessage(Message msg)
				{
					switch (msg.what)
					{
						case ON_START_DOWNLOAD:
							execute();
							break;
						default:
							break;
					}
				}
			};
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		VPUtils.doNotify(m_NotifyEvent);
		Looper.loop();
	}
	
	/**
	 * Blocks after launching the thread until run has created m_Handler, so a startDownload call
	 * right after start is not ignored for lack of a handler.
	 */
	@Override
	synchronized public void start()
	{
		super.start();
		if(m_Handler == null)
			VPUtils.doWaitFor(m_NotifyEvent);
	}
	
	/**
	 * Clears the handler first, so later startDownload calls do nothing; quitting the looper ends
	 * run.
	 */
	public void exit()
	{
		if ( m_Looper != null)
		{
			m_Handler = null;
			m_Looper.quit();
			m_isRunning = false;
		}
	}
	
	/**
	 * The running flag is set before the message is posted, so repeated calls during a download
	 * post nothing; the controller's network flag is reset to true here.
	 */
	public void startDownload()
	{
		if( m_Handler != null )
		{
			if ( m_isRunning ) 
				return;
			WrfPlayerCtrlMgr.getInstance().m_bIsNetworkOK = true;
			m_isRunning = true;
			Message m = m_Handler.obtainMessage(ON_START_DOWNLOAD, 0, 0, null);
			m_Handler.sendMessage(m);
		}
	}
	
    /**
     * Wakes both the idle wait and anyone waiting for a finished request, then waits for execute
     * to leave its loop before resetting the result flags.
     */
    public void stopDownload()
    {
    	if ( m_isRunning )
    	{
			m_isRunning = false;
			VPUtils.doNotify(m_downloadEvent);
			VPUtils.doNotify(m_Event);
			if (m_bNeedWaitStopEvent)
			{
				VPUtils.doWaitFor(m_stopEvent);
			}
			m_bFinished = false;
			m_bSucceed = false;
    	}
    }
    
	/**
	 * Destination is this buffer; the file is cleared, and Request_Complete checks the buffer
	 * first.
	 */
	public boolean setStartParams(String strURL, WrfNetFileCache pCache, ByteBuffer pData, int nNotifyBlockSize)
	{
		m_strFileURL = strURL;
		m_pNetFileCache = pCache;
		m_pData = pData;
		m_rafDataFile = null;
		m_nNotifyBlockSize = nNotifyBlockSize;	
		// The cache is allocated on the first call and grown when a later call needs a larger one.
		if (m_dataCache == null || m_dataCache.length < nNotifyBlockSize) m_dataCache = new byte[nNotifyBlockSize];	
		return true;
	}
	
	/**
	 * Destination is this file; the buffer is cleared so Request_Complete writes through seek and
	 * write.
	 */
	public boolean setStartParams(String strURL, WrfNetFileCache pCache, RandomAccessFile rafData, int nNotifyBlockSize)
	{
		m_strFileURL = strURL;
		m_pNetFileCache = pCache;
		m_pData = null;
		m_rafDataFile = rafData;
		m_nNotifyBlockSize = nNotifyBlockSize;	
		if (m_dataCache == null || m_dataCache.length < nNotifyBlockSize) m_dataCache = new byte[nNotifyBlockSize];
		return true;
	}
	
	/**
	 * The stop position is inclusive, e.g. start 1000 with length 500 queues 1000..1499; any
	 * earlier request is discarded.
	 */
	public boolean startDownload(long dwStartPos, long dwLength)
	{
		DownloadItem item = new DownloadItem();
		item.dwStartPos = dwStartPos;
		item.dwStopPos = dwStartPos + dwLength - 1;
    	synchronized(m_DownloadItemList)
		{
			m_DownloadItemList.clear();
			m_DownloadItemList.add(item);
			if ( m_isRunning == false )
			{
				startDownload();
			}
		}
		return true;
	}
	
	private void execute()
	{
		
		// The file length gates every clamp below; when it is 0, ranges are not trimmed to the
		// file end.
		getLengthFromUrl(true);
		long dwStartPos, dwStopPos;
		boolean bNoDownloadItem = false;
		m_bNeedWaitStopEvent = true;

		// After each transfer the newest item is examined again; it is removed only once
		// checkAllBlockOK reports nothing missing.
		while (m_isRunning )
		{
			{
				bNoDownloadItem = false;
				synchronized(m_DownloadItemList)
				{
					if (m_DownloadItemList.isEmpty())
					{
						bNoDownloadItem = true;
						dwStartPos = 0;
						dwStopPos = 0;
					}
					else 
					{
						DownloadItem nm = m_DownloadItemList.get(m_DownloadItemList.size() - 1);
						dwStartPos = nm.dwStartPos;
						dwStopPos = nm.dwStopPos;
					}
				}
				if( bNoDownloadItem )
				{
					if (m_isRunning )
					{
						// Polls every 500 ms, or sooner when m_Event is signalled, until an item
						// arrives or the thread stops.
						VPUtils.doWaitFor(m_Event, 500);
					}
					continue;
				}
			}
			if (m_pNetFileCache != null)
			{
				int blockIndexStart = m_pNetFileCache.getPosBlock(dwStartPos);
				int blockIndexStop = m_pNetFileCache.getPosBlock(dwStopPos);
				
				if((blockIndexStart == 0) && (blockIndexStop == 0) && (!m_pNetFileCache.isHeaderDownloaded()))
				{
					// The range covers block 0 and is not yet in the cache, e.g. a block size of
					// 4096 fetches 0..4095.
					m_nFromPos = blockIndexStart * m_nNotifyBlockSize;
					m_nToPos = (blockIndexStop + 1) * m_nNotifyBlockSize -1;
				}
				else
				{
					// A result of 0 means nothing is missing, so block 0 cannot be reported by
					// this check; ranges that reach beyond it start checking at block 1.
					if ((blockIndexStart == 0) && (blockIndexStop != 0)) 
					{
						blockIndexStart = 1;
					}
					// A result of 0 means no block in the range is missing. A start past the file
					// end is only checked when the total length is known.
					int blockIndex = m_pNetFileCache.checkAllBlockOK(blockIndexStart, blockIndexStop);
					m_nFromPos = blockIndex * m_nNotifyBlockSize;
					// all requested blocks are already present: drop the request
					if((blockIndex == 0)|| (m_nFileTotalLen > 0 && m_nFromPos > m_nFileTotalLen-1))
					{
						synchronized(m_DownloadItemList)
						{
							if( !m_DownloadItemList.isEmpty() )
							{
								m_DownloadItemList.remove(0);
							}
							if (m_DownloadItemList.isEmpty())
							{
								VPUtils.doNotify(m_downloadEvent);
								m_bDownloadEventTimeOut = false;
							}
						}
						continue;
					}
						// Fetches from the first missing block to the end of the last requested
						// block, e.g. a block size of 4096, missing block 3 and stop block 5 give
						// 12288..24575, trimmed to the last byte of the file.
						m_nToPos = (blockIndexStop + 1) * m_nNotifyBlockSize - 1;
						if (m_nFileTotalLen > 0 && m_nToPos > m_nFileTotalLen - 1)
						{
							m_nToPos = m_nFileTotalLen - 1;
						}
				}
			}		
			// Without a cache, the range from the previous pass is used again.
			m_bFinished = false;
			onReceiveContent();
		}
		// Releases stopDownload, which may be waiting for this loop to end.
		VPUtils.doNotify(m_stopEvent);
		m_bNeedWaitStopEvent = false;
	}
	
	/**
	 * Follows a single 301/302/303 redirect: the recursive call passes false, so a second redirect
	 * is not followed, but m_strFileURL keeps the new location for later GETs.
	 */
	private long getLengthFromUrl(boolean bContinue)
	{
		boolean bRedirection = false;
		try
		{
			m_urlConnect = VPUtils.createHttpConnection(m_strFileURL, 5000, 5000, "HEAD");
			if(m_urlConnect == null )
			{
				// A length of 0 makes the rest of the class treat the size as unknown.
				m_nFileTotalLen = 0;
			}
			else
			{
				String ref = "http://defaultref.example";
				
				if( WrfPlayerCtrlMgr.getInstance().m_strHTTPReferer != null
						&& !WrfPlayerCtrlMgr.getInstance().m_strHTTPReferer.isEmpty())
					ref = WrfPlayerCtrlMgr.getInstance().m_strHTTPReferer;
				m_urlConnect.setRequestProperty("Referer", ref);	
				int  nResponseCode = m_urlConnect.getResponseCode();
				if (nResponseCode == 301 || nResponseCode == 302 || nResponseCode == 303)
				{
					m_strFileURL = m_urlConnect.getHeaderField("Location"); 
					bRedirection = true;
				}
				else
				{
					bRedirection = false;
				}
				m_nFileTotalLen = VPUtils.getHttpContentLengthLong(m_urlConnect);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			m_nFileTotalLen = 0;
		}
		finally
		{
			if(m_urlConnect != null)
			{
				m_urlConnect.disconnect();
				m_urlConnect = null;
			}
		}

		if ((bRedirection) && (bContinue))
		{
			m_nFileTotalLen = getLengthFromUrl(false);
		}
		
		return m_nFileTotalLen;
	}
	
    /**
     * Makes one ranged GET for m_nFromPos..m_nToPos and pumps Request_Complete until it stops
     * reporting progress; it returns true only when the read loop finished normally.
     */
    private boolean onReceiveContent()
    {
    	boolean bNetworkFailed = false;
        int nRet = 0; 
        
        if (m_urlConnect != null)
        {
			m_urlConnect.disconnect();
			m_urlConnect = null;
        }
        
        try
        {    	
        	m_urlConnect = VPUtils.createHttpConnection(m_strFileURL, 2000, 2000, "GET");
        	if ( m_urlConnect == null )
        	{
        		bNetworkFailed = true;
        	}
        	else
        	{
				// The range is inclusive at both ends, e.g. 12288-24575 asks for 12288 bytes.
				String header = "bytes=" + String.valueOf(m_nFromPos) + "-" + String.valueOf(m_nToPos);
				m_urlConnect.setRequestProperty("Range", header);
			    m_urlConnect.setRequestProperty("Connection", "Keep-Alive");
				String ref = "http://defaultref.example";
				if( WrfPlayerCtrlMgr.getInstance().m_strHTTPReferer != null 
						&& !WrfPlayerCtrlMgr.getInstance().m_strHTTPReferer.isEmpty())
					ref = WrfPlayerCtrlMgr.getInstance().m_strHTTPReferer;
				m_urlConnect.setRequestProperty("Referer", ref);
				m_urlConnect.connect();
				if (WrfPlayerCtrlMgr.getInstance().isPrepareOK())
					VPLog.logI( "Range:bytes= %d - %d", m_nFromPos,  m_nToPos);
		
				// A stop during connect returns before any data is read or written.
				if( m_isRunning == false)
				{
					return true;
				}
				
				int nResponseCode = m_urlConnect.getResponseCode();
				// One redirect is followed by hand, carrying Set-Cookie over as Cookie and sending
				// the same Range again.
				if (nResponseCode == 301 || nResponseCode == 302 || nResponseCode == 303)
				{
					String strLocation = m_urlConnect.getHeaderField("Location"); 
					String strCookie = m_urlConnect.getHeaderField("Set-Cookie");
					m_urlConnect.disconnect();
					m_urlConnect = VPUtils.createHttpConnection(strLocation, 5000, 5000, "GET");
					if(m_urlConnect == null)
					{
						bNetworkFailed = true;
					}
					else
					{
						m_urlConnect.setRequestProperty("Cookie", strCookie);
						 String redirectHeader = "bytes=" + String.valueOf(m_nFromPos) + "-" + String.valueOf(m_nToPos);
						 m_urlConnect.setRequestProperty("Range", redirectHeader);
						 m_urlConnect.setRequestProperty("Connection", "Keep-Alive");
					     m_urlConnect.connect();
                    
							if(m_isRunning)
								m_urlConnect.getResponseCode();
							else
							{
								return true;
							}
					}
				}
		
				if (!bNetworkFailed)
				{
		        m_nAvailContentLen = VPUtils.getHttpContentLengthLong(m_urlConnect);
		        // Only 200 and 206 start the read loop; any other status becomes DOWN_URL_ERROR.
		        if ((m_urlConnect.getResponseCode() != 200) && (m_urlConnect.getResponseCode() != 206))
		        {
		        	nRet = DOWN_URL_ERROR;
		        }
		        else
		        {
		        	m_nCurrentReadPos = m_nFromPos;
		        	m_nCurrentNotifiedPos = m_nFromPos;
		        	m_dataStream = new DataInputStream(m_urlConnect.getInputStream()); 
		        	nRet = DOWN_URL_DOWNING;
		        }
			
		        // The cache is empty at the start of each transfer, so each flush lands on
		        // m_nCurrentReadPos.
		        m_nCurrentCacheReadPos = 0;
		        while ( m_isRunning && nRet == DOWN_URL_DOWNING)
		        {	
				     nRet = Request_Complete();     
					 // With at most one queued item, continue goes back to the while test, so
					 // reading goes on until the result leaves DOWN_URL_DOWNING or the thread
					 // stops.
					 synchronized(m_DownloadItemList)
					 {
						if (m_DownloadItemList.size() <= 1)
						{
							continue;
						}
						// a newer request is queued: keep only it and abort this transfer
						while (m_DownloadItemList.size() > 1)
						{
            				m_DownloadItemList.remove(0);
						}
					 }
					 break;
		        }
		        if (m_dataStream != null)
		        {
		        	m_dataStream.close();
		        	m_dataStream = null;
		        }
		        // An error leaves m_bFinished false, so the next pass of execute retries the same
		        // missing blocks.
		        if (nRet == DOWN_URL_CLOSE)
		        {
		        	m_bFinished = true;
		        	m_bSucceed = false;
		        	return false;
		        }
		        else if (nRet == DOWN_URL_ERROR)
		        {
		        	m_bFinished = false;
		        	m_bSucceed = false;
		        	return false;
		        }
		        else if (nRet == DOWN_URL_FINISHED)
		        {
		        	m_bFinished = true;
		        	m_bSucceed = true;	        	
		        }
				}
        	}
        }
        catch (Exception e)
        {
	        e.printStackTrace();  	
	        bNetworkFailed = true;
        }
		finally
		{
			if(m_urlConnect != null)
			{
				m_urlConnect.disconnect();
				m_urlConnect = null;
			}
		}
        
        // A network failure stops the thread's loop only once the controller reports that
        // preparation succeeded; before that, execute keeps retrying.
        if ( bNetworkFailed && WrfPlayerCtrlMgr.getInstance().isPrepareOK())
        {
            WrfPlayerCtrlMgr.getInstance().m_bIsNetworkOK = false;
        	m_isRunning = false;
        }
		
        return m_bSucceed;
    }	
	
	
    /**
     * Each call reads at most one chunk, flushes the cache when a block fills or the file end is
     * reached, and returns -1, 0 or 1; an exception before the end of the try yields -1.
     */
    private int Request_Complete()
    {
    	int nSucceed = -1, nRet;

    	if (m_urlConnect == null || m_dataStream == null || m_dataCache == null)
		{
			return nSucceed;
		}
    	
    	if (m_bFinished)
		{
			return 1;
		}   
    	
 
    	try
		{    	
    		m_bDownloadFlag = true;


    		// With the length known, the chunk is limited by the range, the 1024-byte cap, the
    		// bytes left to the file end and the remaining content, e.g. range 9500..9999 of a
    		// 10000-byte file with 500 bytes left gives 500.
    		long nSum = m_nDownloadBlockSize;
	    	if (m_nFileTotalLen > 0 )
	    	{	    		
	    		nSum = Math.min(m_nToPos - m_nFromPos + 1, m_nDownloadBlockSize);

	    		nSum = Math.min( Math.max(Math.min(m_nFileTotalLen - m_nFromPos + 1, nSum), 1), m_nAvailContentLen);
	    	}
	        
	    	// Never reads past the cache end, e.g. a block size of 4096 with 3500 bytes cached
	    	// allows 596; 0 skips the read and yields nRet 0.
	    	nSum = Math.min(nSum, m_nNotifyBlockSize - m_nCurrentCacheReadPos);
	        nRet = nSum!=0?m_dataStream.read(m_dataCache, m_nCurrentCacheReadPos, (int)nSum):0;
            if (nRet>0) m_nCurrentCacheReadPos += nRet;
	        
            if ( m_isRunning == false)
            {
            	return 0;
            }

            m_bDownloadFlag = true;
            // flush the cache once a notify block is full or the file end is reached
            if ((m_pNetFileCache != null) && (nRet != 0) && 
				((m_nCurrentReadPos + m_nCurrentCacheReadPos >= m_nFileTotalLen)
				|| (m_nCurrentCacheReadPos == m_nNotifyBlockSize)))
			{
				// Writes are done under WrfRecordReader.m_ReadSync, so the reader does not see a
				// partly written chunk; the buffer takes priority over the file.
				if (m_pData != null)
				{
					synchronized (WrfRecordReader.m_ReadSync)
					{
						m_pData.position((int) m_nCurrentReadPos);
						m_pData.put(m_dataCache, 0, m_nCurrentCacheReadPos);
					}
				}
				else if (m_rafDataFile != null)
				{
					synchronized (WrfRecordReader.m_ReadSync)
					{
						m_rafDataFile.seek(m_nCurrentReadPos);
						m_rafDataFile.write(m_dataCache, 0, m_nCurrentCacheReadPos);
					}
				}

				if ( m_isRunning == false)
                {
                	return 0;
                }
				// The content count drops by the flushed bytes, so reaching 0 ends the transfer
				// through the check below.
				m_nCurrentReadPos += m_nCurrentCacheReadPos;
				m_nAvailContentLen -=  m_nCurrentCacheReadPos;

				// Reports the flushed block, clamped to the file end, e.g. notified position 8192,
				// block size 4096 and length 10000 give 8192..9999; a true result aborts the
				// transfer with -1.
				if( m_pNetFileCache.onDownLoadProcess(m_nCurrentNotifiedPos, Math.min(m_nFileTotalLen - 1, m_nCurrentNotifiedPos + m_nNotifyBlockSize - 1)) )
				{
					nSucceed = -1;
					return nSucceed;
				}
				m_nCurrentNotifiedPos += m_nNotifyBlockSize;
				m_nCurrentCacheReadPos = 0;
			}

			// End of stream, a failed read or no content left all count as a completed transfer
			// and wake waiters on m_downloadEvent.
			if (nRet <= 0 || m_nAvailContentLen == 0 )
			{
				VPUtils.doNotify(m_downloadEvent);
				m_bDownloadEventTimeOut = false;
				nSucceed = 1;
				return nSucceed;
			}
			
			else 
			{
				if(nRet <= 0 && m_nCurrentReadPos < m_nToPos && nRet == 0)
				{
					nSucceed = -1;
					return nSucceed;
				}
			}
			nSucceed = 0;
		}
    	catch (Exception e)
		{
	        e.printStackTrace(); 
		}
    	
    	 
    	return nSucceed;
    }
	
    /**
     * Overrides the length found by execute; 0 disables the trimming to the file end.
     */
    public void setFileTotalLen(long len)
    {
    	m_nFileTotalLen = len;
    }
    
    public long getFileTotalLen()
    {
    	return m_nFileTotalLen;
    }	
    
    public boolean getRunning()
    {
    	return m_isRunning;
    }
    
}
