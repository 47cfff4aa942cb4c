/*
 * Keeps a shared document's pages in order and tracks three things: the shown page, the page last
 * sent or received over the network, and the animation step of each page. Local actions such as
 * viewPage, setShowRatioEx, addPenObj and deletePenObjs change this state. With bSendNet they also
 * pass a function call to sendFunction. onCallProcedure decodes incoming calls and replays them
 * through the same methods with bSendNet false, so received changes are not sent back. Two static
 * maps, shared by every instance, link background image IDs to their document and image annotation
 * IDs to their page image; registerImgs fills them as pages and pen objects arrive.
 */
package pelbezo.docview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pelbezo.common.VPLog;
import pelbezo.docview.penobj.DxfRectObject;
import pelbezo.docview.penobj.ImgObj;
import pelbezo.docview.penobj.PenObj;
import pelbezo.netobj.INetObjClient;
import pelbezo.netobj.NetObjClientImpl;
import pelbezo.netobj.NetObject;
import pelbezo.netobj.VPByteStream;
import pelbezo.netobj.VPByteStreamImpl;
import pelbezo.netobj.WGuid;

/**
 * Shared document or whiteboard (class IDs CRemoteDocument / CWhiteBoardDocument): its pages
 * (WPageObj, numbered from 1), the current page and the pen objects on them.
 * Stream form after NetObject's: file name (VP string), whiteboard flags (byte: 1 whiteboard,
 * 2 black background), VPPT kind (byte), VPPT fit kind (byte), show ratio (short), attendee
 * navigation (boolean), current page (int), page count (int) and each page.
 * A function call is the document GUID, a function code (byte) and its arguments; see FUNC_*.
 */
public class RemoteDocument extends NetObject
{
	public static final int VPPT_FIT_JPG_PPT = 1;

	public static final int VPPT_FIT_JPG_ZIP = 2;

	/**
	 * isUseWebView compares m_bVPPT with this kind, and also needs isSupportH5, which returns
	 * false here.
	 */
	public static final int VPPT_IE_JPG_H5DOP = 3;

	/**
	 * m_wShowRatio is a short, so this value is stored as (short) 0xFFFF = -1; comparisons cast
	 * both sides the same way.
	 */
	public static final int VP_DOCFITVIEWRATIOS = 0xFFFF;

	private static final byte FUNC_VIEWPAGE = 1;     // int page

	private static final byte FUNC_ADDPEN = 2;       // int page, short type, object

	private static final byte FUNC_MODIFYPEN = 3;    // int page, short type, object

	private static final byte FUNC_DELPENS = 4;      // int page, int count, GUIDs

	private static final byte FUNC_SHOWRATIO = 5;    // short ratio

	private static final byte FUNC_NAVIGATE = 6;     // boolean

	private static final byte FUNC_ANIM = 7;         // int page, int step

	/** Background image ID -> ID of the document holding that page. */
	private static final Map<String, String> s_ImgDocMap = new ConcurrentHashMap<String, String>();

	/** Image annotation file ID -> background image ID of its page. */
	private static final Map<String, String> s_PenImgPageMap = new ConcurrentHashMap<String, String>();

	public String m_strFileName = "";

	public byte m_bWhiteBoard = 0;

	public byte m_bVPPT = 0;

	public byte m_bFitVPPT = 0;

	public short m_wShowRatio = (short) VP_DOCFITVIEWRATIOS;

	public boolean m_bAttendeeNavigate = false;

	public int m_iCurrPage = 1;

	/**
	 * Equals m_iCurrPage while this side follows the network; decode and every sent page change
	 * reset it to the shown page.
	 */
	private int m_iNetPage = 1;

	public INetDocmentView m_pDocView = null;

	public Map<String, Integer> m_FailedImgMap = new ConcurrentHashMap<String, Integer>();

	public Map<String, Integer> m_LocalFailedImgIDMap = new ConcurrentHashMap<String, Integer>();

	/**
	 * Index nPage - 1 holds page nPage; getPage maps page numbers to this list.
	 */
	private final List<WPageObj> m_Pages = new ArrayList<WPageObj>();

	/**
	 * Entries are created on first request by getPageAnim and are keyed by page number.
	 */
	private final Map<Integer, WPageAnimObj> m_PageAnims = new HashMap<Integer, WPageAnimObj>();

	public RemoteDocument()
	{
	}

	@Override
	public String getNetClassName()
	{
		// Bit 1 of m_bWhiteBoard picks the class ID, so the name depends on the decoded flags.
		return isWhiteBoard() ? "CWhiteBoardDocument" : "CRemoteDocument";
	}

	public INetObjClient getNetObjClient()
	{
		return m_pNetObjClient;
	}

	/**
	 * Creates a pen object from its simple class name in the penobj package. DxfRectObject is
	 * built directly with an empty path name. Any reflection failure sets bOK[0] to false and
	 * returns null, so bOK needs at least one element.
	 */
	public static Object CREATE_OBJECT(String strClassName, boolean[] bOK)
	{
		try
		{
			Object obj = "DxfRectObject".equals(strClassName) ? new DxfRectObject("")
					: Class.forName("pelbezo.docview.penobj." + strClassName).newInstance();
			bOK[0] = true;
			return obj;
		}
		catch (Exception e)
		{
			bOK[0] = false;
			return null;
		}
	}

	/**
	 * Unknown images give an empty string rather than null.
	 */
	public static String getImgDocID(String strImgID)
	{
		String id = s_ImgDocMap.get(strImgID);
		return id == null ? "" : id;
	}

	public static RemoteDocument getImgDocObj(String strImgID)
	{
		// An unknown image looks up the empty ID; anything that is not a RemoteDocument gives
		// null.
		NetObject obj = NetObjClientImpl.getInstance().getNetObj(getImgDocID(strImgID));
		return obj instanceof RemoteDocument ? (RemoteDocument) obj : null;
	}

	public static String getPenImgPageID(String strImgID)
	{
		String id = s_PenImgPageMap.get(strImgID);
		return id == null ? "" : id;
	}

	public static boolean isPageImg(String strImgID)
	{
		return s_ImgDocMap.containsKey(strImgID);
	}

	/** This build shows pages as images; H5 animated pages fall back to images. */
	public static boolean isSupportH5()
	{
		return false;
	}

	// ---- kind
	public boolean isWhiteBoard()
	{
		return (m_bWhiteBoard & 1) != 0;
	}

	public boolean isDoc()
	{
		return !isWhiteBoard();
	}

	public boolean isBlackBG()
	{
		return (m_bWhiteBoard & 2) != 0;
	}

	public boolean canUseVPPT()
	{
		return m_bVPPT != 0 || m_bFitVPPT != 0;
	}

	public boolean isAnimPPT()
	{
		// A page counts as animated only with more than one step; a count of 1 gives false.
		return canUseVPPT() && getCurrentPageAnim() != null && getCurrentPageAnim().m_nAnimCount > 1;
	}

	public boolean isUseWebView()
	{
		return m_bVPPT == VPPT_IE_JPG_H5DOP && isSupportH5();
	}

	public boolean isFitViewSize()
	{
		return m_wShowRatio == (short) VP_DOCFITVIEWRATIOS;
	}

	/** Fit-to-view shown page by page (documents only). */
	public boolean isFitViewSize2()
	{
		return isFitViewSize() && isDoc();
	}

	public String getDocumentName()
	{
		return m_strFileName;
	}

	// ---- pages
	public int getPageCount()
	{
		return m_Pages.size();
	}

	public WPageObj getPage(int nPage)
	{
		// Pages are numbered from 1: with 3 pages, getPage(3) reads index 2, and getPage(0) or
		// getPage(4) gives null.
		if (nPage < 1 || nPage > m_Pages.size())
			return null;
		return m_Pages.get(nPage - 1);
	}

	public WPageObj getCurrentPage()
	{
		return getPage(m_iCurrPage);
	}

	public int getCurPageNow()
	{
		return m_iCurrPage;
	}

	public void initialOnePage(WPageObj page)
	{
		// The owner is set before registerImgs, so the page is complete when its images are
		// recorded.
		page.setOwnerDoc(this);
		m_Pages.add(page);
		registerImgs(page);
	}

	public boolean isCurrPage(String strImgID)
	{
		WPageObj page = getCurrentPage();
		return page != null && page.wBackImg.m_wgFileID.toString().equals(strImgID);
	}

	public WPageAnimObj getPageAnim(int nPage)
	{
		// Documents without VPPT and invalid pages give null. Otherwise a zeroed state is created
		// the first time, with count 0, so it blocks no navigation until its count is set.
		if (!canUseVPPT() || getPage(nPage) == null)
			return null;
		WPageAnimObj anim = m_PageAnims.get(nPage);
		if (anim == null)
		{
			anim = new WPageAnimObj();
			m_PageAnims.put(nPage, anim);
		}
		return anim;
	}

	public WPageAnimObj getCurrentPageAnim()
	{
		return getPageAnim(m_iCurrPage);
	}

	public void setView(INetDocmentView view)
	{
		m_pDocView = view;
	}

	public INetDocmentView getView()
	{
		return m_pDocView;
	}

	public void draw(Canvas canvas, Paint paint, RectF rect)
	{
		WPageObj page = getCurrentPage();
		if (page != null)
			page.draw(canvas, paint, rect);
	}

	@Override
	public void recycle()
	{
		for (WPageObj page : m_Pages)
			page.recycle();
	}

	// ---- navigation
	public void viewPage(int nPage, boolean bSendNet, boolean bSilence)
	{
		// An invalid page changes nothing, tells no view and sends nothing.
		if (getPage(nPage) == null)
			return;
		int nOld = m_iCurrPage;
		m_iCurrPage = nPage;
		if (m_pDocView != null)
			m_pDocView.onViewPage(this, nPage, false, false, nOld, bSilence);
		if (bSendNet)
		{
			// Recording the sent page keeps isSyncWithNet true after this side's own navigation.
			m_iNetPage = nPage;
			sendFunction(FUNC_VIEWPAGE, nPage, null, null);
		}
	}

	public boolean isSyncWithNet()
	{
		return m_iCurrPage == m_iNetPage;
	}

	public void syncFromNet()
	{
		// Returns to the last network page without sending it again.
		viewPage(m_iNetPage, false, false);
	}

	public void syncToNet()
	{
		m_iNetPage = m_iCurrPage;
		sendFunction(FUNC_VIEWPAGE, m_iCurrPage, null, null);
	}

	public boolean canDoPreAction()
	{
		WPageAnimObj anim = getCurrentPageAnim();
		return m_iCurrPage > 1 || (anim != null && anim.m_nCurrAnim > 0);
	}

	public boolean canDoNextAction()
	{
		WPageAnimObj anim = getCurrentPageAnim();
		// Example: with 5 pages at page 5, a step count of 3 and current step 1 still allow a next
		// action, because 1 < 3 - 1.
		return m_iCurrPage < getPageCount() || (anim != null && anim.m_nCurrAnim < anim.m_nAnimCount - 1);
	}

	/** Steps back one animation step, else one page. */
	public void doPreAction()
	{
		WPageAnimObj anim = getCurrentPageAnim();
		// Animation steps on the current page are used up before the page changes.
		if (anim != null && anim.m_nCurrAnim > 0)
			setAnim(m_iCurrPage, anim.m_nCurrAnim - 1, true);
		else if (m_iCurrPage > 1)
			viewPage(m_iCurrPage - 1, true, false);
	}

	public void doNextAction()
	{
		WPageAnimObj anim = getCurrentPageAnim();
		if (anim != null && anim.m_nCurrAnim < anim.m_nAnimCount - 1)
			setAnim(m_iCurrPage, anim.m_nCurrAnim + 1, true);
		else if (m_iCurrPage < getPageCount())
			viewPage(m_iCurrPage + 1, true, false);
	}

	private void setAnim(int nPage, int nStep, boolean bSendNet)
	{
		WPageAnimObj anim = getPageAnim(nPage);
		if (anim == null)
			return;
		int nOld = anim.m_nCurrAnim;
		anim.m_nCurrAnim = nStep;
		// Steps for pages other than the shown one are stored without telling the view.
		if (m_pDocView != null && nPage == m_iCurrPage)
		{
			// An equal step is reported as a next step.
			if (nStep < nOld)
				m_pDocView.onGoToPreAnim(this, nStep, false);
			else
				m_pDocView.onGoToNextAnim(this, nStep, false);
		}
		if (bSendNet)
			sendFunction(FUNC_ANIM, nPage, null, new int[] { nStep });
	}

	public void setShowRatioEx(int nRatio, boolean bSendNet)
	{
		// The ratio is kept as a short; FUNC_SHOWRATIO also sends it as a short.
		m_wShowRatio = (short) nRatio;
		if (m_pDocView != null)
			m_pDocView.onModifyShowRatio(this);
		if (bSendNet)
			sendFunction(FUNC_SHOWRATIO, nRatio, null, null);
	}

	// ---- pen objects
	public void addPenObj(int nPage, PenObj obj, boolean bSendNet, boolean bUnDo)
	{
		WPageObj page = getPage(nPage);
		if (page == null)
			return;
		page.addPenObj(this, obj, bSendNet || m_pDocView == null, bUnDo);
		// Runs after the page has the new object, so an added image annotation is entered in
		// s_PenImgPageMap.
		registerImgs(page);
		if (bSendNet)
			sendFunction(FUNC_ADDPEN, nPage, obj, null);
	}

	public void modifyPenObj(int nPage, PenObj obj, boolean bSendNet)
	{
		modifyPenObj(nPage, obj, bSendNet, false);
	}

	/**
	 * This overload only sends the object's state; received modifications are applied in
	 * onCallProcedure instead.
	 */
	public void modifyPenObj(int nPage, PenObj obj, boolean bSendNet, boolean bUnDo)
	{
		if (obj != null && bSendNet)
			sendFunction(FUNC_MODIFYPEN, nPage, obj, null);
	}

	public void deletePenObj(int nPage, WGuid id, boolean bSendNet, boolean bUnDo)
	{
		ArrayList<WGuid> ids = new ArrayList<WGuid>();
		ids.add(id);
		deletePenObjs(nPage, ids, bSendNet, bUnDo);
	}

	public void deletePenObjs(int nPage, ArrayList<WGuid> ids, boolean bSendNet, boolean bUnDo)
	{
		WPageObj page = getPage(nPage);
		if (page == null)
			return;
		page.deletePenObjs(ids, false, bUnDo, new boolean[1]);
		// The view gets one delete notice per ID, then one page status update.
		if (m_pDocView != null)
		{
			for (WGuid id : ids)
				m_pDocView.onDeletePenObj(this, id);
			m_pDocView.onPageStatus(this, nPage);
		}
		if (bSendNet)
		{
			sendFunction(FUNC_DELPENS, nPage, null, null, ids);
		}
	}

	// ---- network
	private void sendFunction(byte nFunc, int nArg, PenObj obj, int[] extra)
	{
		sendFunction(nFunc, nArg, obj, extra, null);
	}

	private void sendFunction(byte nFunc, int nArg, PenObj obj, int[] extra, List<WGuid> ids)
	{
		// Without a network client the call is dropped.
		if (m_pNetObjClient == null)
			return;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		VPByteStream s = new VPByteStreamImpl(out);
		try
		{
			// Message layout: GUID, function byte, argument (short for FUNC_SHOWRATIO, int
			// otherwise), optional object type and stream form, extra ints, optional count and
			// GUIDs. Example: FUNC_ANIM for page 2, step 3, is GUID, 7, int 2, int 3.
			s.writeVPGuid(m_NetClassID);
			s.writeByte(nFunc);
			if (nFunc == FUNC_SHOWRATIO)
				s.writeShort((short) nArg);
			else
				s.writeInt(nArg);
			if (obj != null)
			{
				s.writeShort((short) obj.m_wPenObjType);
				obj.encode(s);
			}
			if (extra != null)
				for (int v : extra)
					s.writeInt(v);
			if (ids != null)
			{
				s.writeInt(ids.size());
				for (WGuid id : ids)
					s.writeVPGuid(id);
			}
		}
		catch (IOException e)
		{
			// A failed write sends nothing.
			return;
		}
		m_pNetObjClient.callFunction(out.toByteArray(), true);
	}

	@Override
	public void onCallProcedure(VPByteStream msg)
	{
		try
		{
			byte nFunc = msg.readByte();
			switch (nFunc)
			{
			case FUNC_VIEWPAGE:
			{
				int nPage = msg.readInt();
				// bFollow must be computed before m_iNetPage changes, or the sync test would
				// compare against the new page. Example: with attendee navigation on, the shown
				// page 4 and the net page 2, a new net page 3 leaves page 4 shown and m_iNetPage
				// at 3.
				boolean bFollow = isSyncWithNet() || !m_bAttendeeNavigate;
				m_iNetPage = nPage;
				if (bFollow)
					viewPage(nPage, false, false);
				break;
			}
			case FUNC_ADDPEN:
			case FUNC_MODIFYPEN:
			{
				int nPage = msg.readInt();
				// An unknown type ends handling of this message.
				PenObj obj = PenObj.createByType(msg.readShort());
				if (obj == null)
					return;
				obj.decode(msg);
				WPageObj page = getPage(nPage);
				if (page == null)
					return;
				// An object whose ID is already on the page is updated in place, so repeated adds
				// and modifications do not duplicate it.
				PenObj old = page.getPenObj(obj.m_PenObjID);
				if (old != null)
					old.clone(obj);
				else
					addPenObj(nPage, obj, false, false);
				if (m_pDocView != null)
					m_pDocView.onPageStatus(this, nPage);
				break;
			}
			case FUNC_DELPENS:
			{
				int nPage = msg.readInt();
				int n = msg.readInt();
				ArrayList<WGuid> ids = new ArrayList<WGuid>();
				for (int i = 0; i < n; i++)
					ids.add(msg.readVPGuid());
				deletePenObjs(nPage, ids, false, false);
				break;
			}
			case FUNC_SHOWRATIO:
				// readShort widens to int here, and setShowRatioEx casts it back to the same
				// short.
				setShowRatioEx(msg.readShort(), false);
				break;
			case FUNC_NAVIGATE:
				m_bAttendeeNavigate = msg.readBoolean();
				if (m_pDocView != null)
					m_pDocView.onModifyAttendeeNavigate(this);
				break;
			case FUNC_ANIM:
			{
				int nPage = msg.readInt();
				setAnim(nPage, msg.readInt(), false);
				break;
			}
			default:
				VPLog.logW("unknown doc function %d", nFunc);
				break;
			}
		}
		catch (IOException e)
		{
			// Steps applied before the read failed stay applied.
			VPLog.logW("bad doc function msg=%s", e.getMessage());
		}
	}

	@Override
	public void encode(VPByteStream out) throws IOException
	{
		// The field order must match decode exactly.
		super.encode(out);
		out.writeVPString(m_strFileName);
		out.writeByte(m_bWhiteBoard);
		out.writeByte(m_bVPPT);
		out.writeByte(m_bFitVPPT);
		out.writeShort(m_wShowRatio);
		out.writeBoolean(m_bAttendeeNavigate);
		out.writeInt(m_iCurrPage);
		out.writeInt(m_Pages.size());
		for (WPageObj page : m_Pages)
			page.encode(out);
	}

	@Override
	public void decode(VPByteStream in) throws IOException
	{
		super.decode(in);
		m_strFileName = in.readVPString();
		m_bWhiteBoard = in.readByte();
		m_bVPPT = in.readByte();
		m_bFitVPPT = in.readByte();
		m_wShowRatio = in.readShort();
		m_bAttendeeNavigate = in.readBoolean();
		m_iCurrPage = in.readInt();
		// After decoding, the shown page and the network page agree.
		m_iNetPage = m_iCurrPage;
		int n = in.readInt();
		m_Pages.clear();
		for (int i = 0; i < n; i++)
		{
			WPageObj page = new WPageObj();
			page.decode(in);
			// initialOnePage sets each page's owner and registers its images.
			initialOnePage(page);
		}
	}

	private void registerImgs(WPageObj page)
	{
		// A page without a background image registers nothing, not even its image annotations.
		if (!page.wBackImg.m_wgFileID.isSet())
			return;
		String strPageImg = page.wBackImg.m_wgFileID.toString();
		// Keys are GUID strings; a later document with the same image ID replaces the earlier
		// entry.
		s_ImgDocMap.put(strPageImg, m_NetClassID.toString());
		for (PenObj obj : page.mAnnotationList)
		{
			if (obj instanceof ImgObj)
				s_PenImgPageMap.put(((ImgObj) obj).m_wgFileID.toString(), strPageImg);
		}
	}
}
