/*
 * Singleton that registers itself as the network-object callback, requests both document classes
 * after each login, and downloads page background images one at a time. Received documents are
 * attached to DocManger and their missing page images are queued. m_ImgQueue and m_strLoadingImg,
 * both guarded by the queue's lock, allow only one download in flight, and each finished download
 * starts the next one. Finished images are refreshed on the main thread. startInital must be
 * called first, and both leaveMeeting and onLoginOK reset the queue.
 */
package pelbezo.docview;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;
import java.util.List;

import pelbezo.netobj.INetObjCallback;
import pelbezo.netobj.INetObjClient;
import pelbezo.netobj.NetObjInfo;
import pelbezo.netobj.NetObject;

/**
 * The classroom's document traffic: asks the server for the shared documents after login, hands
 * received and dropped documents to DocManger, creates whiteboards, and fetches the page background
 * images one at a time (the page being shown first).
 */
public class DocComm implements INetObjCallback
{
	private static final DocComm _instance = new DocComm();

	private INetObjClient m_pNetObjClient = null;

	/**
	 * Image file IDs waiting to be fetched, head first. It is also the lock for m_strLoadingImg.
	 */
	private final LinkedList<String> m_ImgQueue = new LinkedList<String>();

	/**
	 * ID of the image being downloaded, or null when idle; loadNextImg starts nothing while it is
	 * set.
	 */
	private String m_strLoadingImg = null;

	private final Handler m_UIHandler = new Handler(Looper.getMainLooper());

	public static DocComm getInstance()
	{
		return _instance;
	}

	public void startInital(INetObjClient pNetObjClient)
	{
		m_pNetObjClient = pNetObjClient;
		m_pNetObjClient.setCallback(this);
	}

	public void leaveMeeting()
	{
		if (m_pNetObjClient != null)
			m_pNetObjClient.delCallback(this);
		synchronized (m_ImgQueue)
		{
			m_ImgQueue.clear();
			m_strLoadingImg = null;
		}
	}

	/** After a reconnect the documents are fetched again, as after the first login. */
	public void onLoginOK(boolean bIsReconnect)
	{
		// The queue is reset first so that, after a reconnect, loading is not blocked by a
		// download mark left over from the old connection.
		synchronized (m_ImgQueue)
		{
			m_ImgQueue.clear();
			m_strLoadingImg = null;
		}
		if (m_pNetObjClient == null)
			return;
		m_pNetObjClient.getObjsFromNet("CRemoteDocument", true);
		m_pNetObjClient.getObjsFromNet("CWhiteBoardDocument", true);
	}

	public void addWhiteBoard(String strDocName)
	{
		if (m_pNetObjClient == null)
			return;
		RemoteDocument doc = new RemoteDocument();
		doc.m_bWhiteBoard = 1;
		doc.m_strFileName = strDocName;
		// A new whiteboard starts with one empty page; it is sent to the server and attached to
		// the local view at once.
		doc.initialOnePage(new WPageObj());
		m_pNetObjClient.sendNetObj(doc);
		DocManger.getInstance().attachView(doc);
	}

	public void clearImgList(RemoteDocument pDoc)
	{
		synchronized (m_ImgQueue)
		{
			// Pages are indexed from 1 to getPageCount(). Only queued IDs are removed; a download
			// already running is left to finish.
			for (int i = 1; i <= pDoc.getPageCount(); i++)
				m_ImgQueue.remove(pDoc.getPage(i).wBackImg.m_wgFileID.toString());
		}
	}

	/** The image of the page being shown goes to the front of the queue. */
	public void docPageToTop(String strImgID)
	{
		synchronized (m_ImgQueue)
		{
			// Only IDs already queued are moved, so an ID that is loading or already on disk is
			// left alone. loadNextImg still runs to start the head of the queue.
			if (m_ImgQueue.remove(strImgID))
				m_ImgQueue.addFirst(strImgID);
		}
		loadNextImg();
	}

	/** The current page of the document becomes the next image fetched. */
	public void docPageToTop2(String strDocID)
	{
		if (m_pNetObjClient == null)
			return;
		NetObject obj = m_pNetObjClient.getNetObj(strDocID);
		if (obj instanceof RemoteDocument && ((RemoteDocument) obj).getCurrentPage() != null)
			docPageToTop(((RemoteDocument) obj).getCurrentPage().wBackImg.m_wgFileID.toString());
	}

	private void queueImgs(RemoteDocument pDoc)
	{
		synchronized (m_ImgQueue)
		{
			for (int i = 1; i <= pDoc.getPageCount(); i++)
			{
				WBKImgObj img = pDoc.getPage(i).wBackImg;
				String strID = img.m_wgFileID.toString();
				// Skipped are pages with no background file ID, IDs already queued, and images
				// already on disk. Example: in 3 pages where page 2's image is on disk, the IDs of
				// pages 1 and 3 are queued.
				if (img.m_wgFileID.isSet() && !m_ImgQueue.contains(strID) && !m_pNetObjClient.isBKImgInDisk(strID))
					m_ImgQueue.add(strID);
			}
		}
		// When the document has a current page, its image moves to the front, and this call is
		// also what starts a download if none is running.
		docPageToTop2(pDoc.getNetClassID().toString());
	}

	private void loadNextImg()
	{
		String strID;
		synchronized (m_ImgQueue)
		{
			if (m_strLoadingImg != null || m_ImgQueue.isEmpty() || m_pNetObjClient == null)
				return;
			// The ID is claimed inside the lock but fetched outside it, so the network call does
			// not hold the queue.
			strID = m_ImgQueue.removeFirst();
			m_strLoadingImg = strID;
		}
		m_pNetObjClient.getBKImgFromNet(strID);
	}

	@Override
	public boolean onNObjNewEvent(String strClassID, String strObjID, int nPosType, String strDstObjID, String strRefObjID)
	{
		return true;
	}

	@Override
	public void onNObjRecvObj(NetObject netObj, boolean bFromLocal)
	{
		if (!(netObj instanceof RemoteDocument))
			return;
		RemoteDocument doc = (RemoteDocument) netObj;
		DocManger.getInstance().attachView(doc);
		queueImgs(doc);
	}

	@Override
	public void onNObjPublished(NetObject netObj)
	{
	}

	@Override
	public void onNObjDroped(String strObjID, int nReason)
	{
		if (m_pNetObjClient == null)
			return;
		// The object is looked up by ID; if the lookup does not return a RemoteDocument, nothing
		// happens.
		NetObject obj = m_pNetObjClient.getNetObj(strObjID);
		if (obj instanceof RemoteDocument)
			DocManger.getInstance().closeDoc((RemoteDocument) obj, false);
	}

	@Override
	public void onNObjRecvImg(final String strObjID, boolean bResult)
	{
		synchronized (m_ImgQueue)
		{
			// Only the result for the current download clears the busy mark; a result for any
			// other ID leaves it set.
			if (strObjID.equals(m_strLoadingImg))
				m_strLoadingImg = null;
		}
		// the image arrives on the download thread; the page is refreshed on the main thread
		if (bResult)
			m_UIHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					DocManger.getInstance().bkImgRefreshByID(strObjID);
				}
			});
		// This also runs on failure, so one failed image does not stall the queue, and the failed
		// ID is not queued again.
		loadNextImg();
	}

	@Override
	public void onNObjRecvList(boolean bSucceed, String strID, List<NetObjInfo> objList)
	{
	}

	@Override
	public void onNObjRecvRes(boolean bSucceed, String strIDs, int nCode)
	{
	}

	@Override
	public void onNObjFunCall(byte[] pDataBuf)
	{
	}

	@Override
	public void onNObjTokenStatus(byte bTokenStatus, int nTokenID, int nUserID)
	{
	}
}
