/*
 * Holds the meeting's single vote object and mirrors its state onto the bottom toolbar and the
 * vote view controller. startInital registers this as the net-object callback, and onLoginOK asks
 * the server for vote objects. Each received, changed or dropped object then goes through
 * onVoteChanged, which works out the button and the tip from the status and from whether the own
 * web user has voted.
 */
package pelbezo.vote;

import java.util.List;

import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.viewcontroller.VoteViewController;
import pelbezo.netobj.INetObjCallback;
import pelbezo.netobj.INetObjClient;
import pelbezo.netobj.NetObjInfo;
import pelbezo.netobj.NetObject;

/**
 * The class vote: keeps the meeting's vote object (CVoteNetObject), shows the vote button (with
 * its tip) while a vote is open, and passes the user's ballot on.
 */
public class VoteMgr implements INetObjCallback
{
	/**
	 * The shared instance; CVoteNetObject reports remote calls back through it.
	 */
	private static final VoteMgr _instance = new VoteMgr();

	private INetObjClient m_NetObjService = null;
	private CVoteNetObject m_VoteObj = null;
	private VoteViewController m_VC = null;

	public static VoteMgr getInstance()
	{
		return _instance;
	}

	public void setVC(VoteViewController vc)
	{
		m_VC = vc;
	}

	public CVoteNetObject getVoteObj()
	{
		return m_VoteObj;
	}

	/**
	 * Clears the held vote first; a null service returns early and leaves any earlier service and
	 * callback in place.
	 */
	public void startInital(INetObjClient pNetObjService)
	{
		m_VoteObj = null;
		if (pNetObjService == null)
			return;
		m_NetObjService = pNetObjService;
		m_NetObjService.setCallback(this);
	}

	public void onLoginOK()
	{
		// Only attendees in iMeeting mode ask for the vote objects.
		if (m_NetObjService != null && iMeetingApp.getInstance().isIMeetingMode() && UserMgr.getInstance().isAttendee())
			m_NetObjService.getObjsFromNet("CVoteNetObject", false);
	}

	public void leaveMeeting()
	{
		m_VoteObj = null;
		m_VC = null;
	}

	public boolean canVote()
	{
		// True only while the status is 1 and no ballot is stored under the own web user ID.
		return m_VoteObj != null && m_VoteObj.m_bStatus == 1 && !m_VoteObj.hasVoted(MeetingMgr.myWebUserID());
	}

	public void submitVote(int nChoice, String strText)
	{
		if (!canVote())
			return;
		m_VoteObj.vote(MeetingMgr.myWebUserID(), nChoice, strText, true);
		// The vote call does not call back here, so the screen is refreshed directly. After it
		// hasVoted is true, so the tip goes away while the button stays.
		onVoteChanged(m_VoteObj);
	}

	void onVoteChanged(CVoteNetObject obj)
	{
		// Updates from any object other than the current one are ignored.
		if (obj != m_VoteObj)
			return;
		IMainActivity main = iMeetingApp.getInstance().getIMainActivity();
		if (main != null && main.getDownToolViewController() != null)
		{
			boolean bOpen = obj.m_bStatus == 1;
			main.getDownToolViewController().setToolBtnVoteShowHide(bOpen);
			main.getDownToolViewController().setNeedShowVoteTip(bOpen && canVote());
			main.getDownToolViewController().showVoteTip(bOpen && canVote());
		}
		if (m_VC != null)
			m_VC.refresh();
	}

	@Override
	public boolean onNObjNewEvent(String strClassID, String strObjID, int nPosType, String strDstObjID, String strRefObjID)
	{
		return true;
	}

	@Override
	public void onNObjRecvObj(NetObject netObj, boolean bFromLocal)
	{
		if (!(netObj instanceof CVoteNetObject))
			return;
		m_VoteObj = (CVoteNetObject) netObj;
		onVoteChanged(m_VoteObj);
	}

	@Override
	public void onNObjDroped(String strObjID, int nReason)
	{
		if (m_VoteObj == null || !m_VoteObj.getNetClassID().toString().equals(strObjID))
			return;
		// Marks the vote closed and notifies before clearing the field, because onVoteChanged
		// ignores objects other than m_VoteObj; this hides the button and the tip.
		m_VoteObj.m_bStatus = 2;
		onVoteChanged(m_VoteObj);
		m_VoteObj = null;
	}

	@Override
	public void onNObjPublished(NetObject netObj)
	{
	}

	@Override
	public void onNObjRecvImg(String strObjID, boolean bResult)
	{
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
