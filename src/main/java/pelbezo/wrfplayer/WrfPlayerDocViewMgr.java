/*
 * Keeps the player's activity and net object client, and hands both to DocManger as well. Each
 * record handler receives a record's content buffer with its valid length and wraps it in a
 * stream. Most handlers then read the leading GUID and look up the RemoteDocument through the
 * client. Unknown objects are skipped, and truncated records are logged and dropped. leaveMeeting
 * clears both references.
 */
package pelbezo.wrfplayer;

import android.view.View;
import android.widget.FrameLayout;

import java.io.IOException;

import pelbezo.chat.AskQuestionTeacherAnswerView;
import pelbezo.common.VPLog;
import pelbezo.docview.DocManger;
import pelbezo.docview.RemoteDocument;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.R;
import pelbezo.netobj.INetObjClient;
import pelbezo.netobj.NetObject;
import pelbezo.netobj.VPByteStream;
import pelbezo.netobj.VPByteStreamImpl;
import pelbezo.netobj.WGuid;

/**
 * Replays the document records of a WRF file on the player's document view (through DocManger).
 * Record contents: REC_OBJ_CREATE = class ID (VP string) + the object's stream form; REC_OBJ_DROP,
 * REC_SETCURVIEW = object GUID; REC_OBJ_FUNCCALL = object GUID + the function call;
 * REC_LOCAL_VIEW_PAGE = GUID + int page; REC_SCROLL_VIEW = GUID + int x, y, status;
 * REC_CPS_VIEW = GUID + int x, y.
 */
public class WrfPlayerDocViewMgr
{
	private static final WrfPlayerDocViewMgr _instance = new WrfPlayerDocViewMgr();

	private IMainActivity m_Act = null;

	private INetObjClient m_pNetObjClient = null;

	public static WrfPlayerDocViewMgr getInstance()
	{
		return _instance;
	}

	public void setAct(IMainActivity act)
	{
		m_Act = act;
		DocManger.getInstance().setAct(act);
	}

	public void startInital(INetObjClient pNetObjClient)
	{
		m_pNetObjClient = pNetObjClient;
		DocManger.getInstance().startInital(pNetObjClient);
	}

	public void leaveMeeting()
	{
		DocManger.getInstance().leaveMeeting();
		m_Act = null;
		m_pNetObjClient = null;
	}

	public void closeAllDocs()
	{
		DocManger.getInstance().closeAllDocs();
		DocManger.getInstance().setActiveViewByDocID(null);
	}

	public void refreshCurView()
	{
		if (m_Act != null && m_Act.getDocViewController() != null)
			m_Act.getDocViewController().invalidateDocView();
	}

	public void bkImgRefreshByID(String strObjID)
	{
		DocManger.getInstance().bkImgRefreshByID(strObjID);
	}

	private static VPByteStream stream(byte[] content, int nLen)
	{
		// The buffer may be longer than the record. It is trimmed so the stream ends at nLen, and
		// reused untouched when the lengths match. For example, a 100-byte buffer with nLen 40
		// gives a 40-byte copy.
		byte[] b = content.length == nLen ? content : java.util.Arrays.copyOf(content, nLen);
		return new VPByteStreamImpl(b);
	}

	private RemoteDocument readDoc(VPByteStream s) throws IOException
	{
		WGuid id = s.readVPGuid();
		// Returns null when the client is gone or the object is not a RemoteDocument; every caller
		// skips the record in that case.
		NetObject obj = m_pNetObjClient == null ? null : m_pNetObjClient.getNetObj(id.toString());
		return obj instanceof RemoteDocument ? (RemoteDocument) obj : null;
	}

	public void onCreateDocument(byte[] content, int nLen)
	{
		// Before startInital or after leaveMeeting there is no client, so create records are
		// ignored.
		if (m_pNetObjClient == null)
			return;
		// The one-element string array is an output slot whose value is not used here.
		NetObject obj = m_pNetObjClient.createNetObj(stream(content, nLen), new String[1]);
		if (obj instanceof RemoteDocument)
			DocManger.getInstance().attachView((RemoteDocument) obj);
	}

	public void onDropDocument(byte[] content, int nLen)
	{
		try
		{
			RemoteDocument doc = readDoc(stream(content, nLen));
			if (doc == null)
				return;
			// A non-null doc means the client was present at lookup. The view is closed first,
			// then the object is dropped from the client by its class ID.
			DocManger.getInstance().closeDoc(doc, false);
			m_pNetObjClient.dropChildObj(doc.getNetClassID().toString(), true);
		}
		catch (IOException e)
		{
			VPLog.logW("bad drop record");
		}
	}

	public void onDocFunction(byte[] content, int nLen)
	{
		try
		{
			VPByteStream s = stream(content, nLen);
			RemoteDocument doc = readDoc(s);
			if (doc != null)
				doc.onCallProcedure(s);
		}
		catch (IOException e)
		{
			VPLog.logW("bad function record");
		}
	}

	public void onSetCurView(byte[] content, int nLen)
	{
		try
		{
			RemoteDocument doc = readDoc(stream(content, nLen));
			if (doc != null)
				DocManger.getInstance().setActiveViewByDocID(doc.getNetClassID().toString());
		}
		catch (IOException e)
		{
			VPLog.logW("bad view record");
		}
	}

	public void onLocalViewPage(byte[] content, int nLen)
	{
		try
		{
			VPByteStream s = stream(content, nLen);
			RemoteDocument doc = readDoc(s);
			// The page number is read before the null check, so a short record throws and is
			// logged even when the document is unknown.
			int nPage = s.readInt();
			if (doc != null)
				doc.viewPage(nPage, false, false);
		}
		catch (IOException e)
		{
			VPLog.logW("bad page record");
		}
	}

	public void onScrollView(byte[] content, int nLen)
	{
		try
		{
			VPByteStream s = stream(content, nLen);
			RemoteDocument doc = readDoc(s);
			// The three ints are read in record order, x, y, then status. A record short of any of
			// them fails as a whole.
			int x = s.readInt(), y = s.readInt(), nStatus = s.readInt();
			if (doc != null)
				DocManger.getInstance().setViewPosByDocID(doc.getNetClassID().toString(), x, y, nStatus);
		}
		catch (IOException e)
		{
			VPLog.logW("bad scroll record");
		}
	}

	public void onCPSMove(byte[] content, int nLen)
	{
		try
		{
			VPByteStream s = stream(content, nLen);
			// No document lookup is done here; the raw GUID string is passed to DocManger.
			WGuid id = s.readVPGuid();
			int x = s.readInt(), y = s.readInt();
			DocManger.getInstance().setElPosByObj(id.toString(), x, y);
		}
		catch (IOException e)
		{
			VPLog.logW("bad move record");
		}
	}

	/** Shows the question being answered (REC_ASKQ_INFO) in the document view's answer area. */
	public void showAskQuestionTeacherAnswerView(int nEventSN, String strQuestion, String strAnswer)
	{
		if (m_Act == null)
			return;
		// If the container is not in the current layout, nothing is shown.
		FrameLayout layout = (FrameLayout) m_Act.getActivity().findViewById(R.id.askquestion_teacheranswer_layout);
		if (layout == null)
			return;
		// Old content is removed first, so only one answer view is shown at a time.
		layout.removeAllViews();
		layout.addView(new AskQuestionTeacherAnswerView(m_Act.getActivity(), nEventSN, strQuestion, strAnswer));
		layout.setVisibility(View.VISIBLE);
		// The margins are set after the view is made visible.
		m_Act.getDocViewController().setAskQuestionLayoutMargins();
	}

	public void hideAskQuestionTeacherAnswerView()
	{
		if (m_Act != null && m_Act.getDocViewController() != null)
			m_Act.getDocViewController().onAskQuestionAnswered();
	}
}
