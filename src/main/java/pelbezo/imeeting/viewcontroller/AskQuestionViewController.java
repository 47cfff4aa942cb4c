/*
 * Keeps the questions page in step with AskQuestionMgr: every operateToQuestionLayout call
 * rebuilds the whole list of strings from the manager's question map, and the no-question hint
 * views swap places with the list. initOnCreate creates the adapter that refreshList and the timer
 * and keyboard callbacks check for first, so before it runs they do nothing. As a SyncMgr window
 * listener it reacts only to the allow-question switch, by asking the chat controller, when there
 * is one, to refresh its input. The other sync events are ignored. The ID of the question being
 * answered is remembered for showAskAnsweringView.
 */
package pelbezo.imeeting.viewcontroller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import pelbezo.chat.AskQuestionMgr;
import pelbezo.chat.AskQuestionTeacherAnswerView;
import pelbezo.chat.ChatMgr;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.R;
import pelbezo.imeeting.SyncMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.mtmgr.PDU.AskQuestionInfo;

/**
 * The questions page: the list of AskQuestionMgr's questions ("name: question (+n)" and the
 * answer when there is one), the empty-page hint, the tip of the tab when a question arrives and
 * the "teacher is answering" view. The question box follows the teacher's "allow questions" switch.
 */
public class AskQuestionViewController implements SyncMgr.IWindowSync
{
	private View m_View;
	private ListView m_ListView;
	private ArrayAdapter<String> m_Adapter;
	private IMainActivity.ITabViewCallBack m_TabViewCallBack;
	private boolean m_bShowAskQuesTeacherAnsingView = false;
	private int m_nAnsweringQuesID = 0;

	public void initOnCreate(View v)
	{
		// The page view comes from the main activity's pager, not from the view passed in; that
		// view only supplies the context for the adapter.
		m_View = iMeetingApp.getInstance().getIMainActivity().getAskViewPager();
		m_ListView = (ListView) m_View.findViewById(R.id.askques_listview);
		m_Adapter = new ArrayAdapter<String>(v.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		m_ListView.setAdapter(m_Adapter);
		// The list is filled once here so the page shows questions the manager already holds.
		refreshList();
		SyncMgr.getInstance().registerWindowSync(this);
	}

	@Override
	public void onSetWindowStatus(String szWndName, int dwStatus)
	{
		if (SyncMgr.WND_ALLOW_ASK_QUESTION.equals(szWndName) && ChatMgr.getInstance().getVC() != null)
			ChatMgr.getInstance().getVC().refreshInput();
	}

	@Override
	public void onChairManChange(boolean bHoldMic)
	{
	}

	@Override
	public void onSetMeetingMode(byte dwMode)
	{
	}

	@Override
	public void onUserPrivilegeChange(int dwPrivilege)
	{
	}

	@Override
	public void onSyncUserIDChange(int dwOreUserID, int dwNewUserID)
	{
	}

	@Override
	public void onWRFPlayingUserIDChange(int dwOldUserID, int dwNewUserID)
	{
	}

	public void setITabViewCallBack(IMainActivity.ITabViewCallBack callBack)
	{
		m_TabViewCallBack = callBack;
	}

	/** AskQuestionMgr.OT_*: the list is rebuilt from the manager; a new question sets the tab tip. */
	public void operateToQuestionLayout(int nType, AskQuestionInfo info)
	{
		if (nType == AskQuestionMgr.OT_ADDITEM && m_TabViewCallBack != null)
			m_TabViewCallBack.setAskTip();
		// A status event with info records that question as the one being answered;
		// showAskAnsweringView later builds its view from this ID.
		if (nType == AskQuestionMgr.OT_QUESTIONSTATUS && info != null)
			m_nAnsweringQuesID = info.m_dwQuesID;
		refreshList();
	}

	private void refreshList()
	{
		if (m_Adapter == null)
			return;
		List<String> lines = new ArrayList<String>();
		for (AskQuestionInfo q : AskQuestionMgr.getInstance().m_QuestionMap.values())
		{
			// Example: nickname A, content B and about times 2 give "A：B (+2)"; with 0 about times
			// the suffix is left off.
			String line = q.m_szNickName + "：" + q.m_content + (q.m_iAboutTimes > 0 ? " (+" + q.m_iAboutTimes + ")" : "");
			// An answer adds a second line with the answerer's nickname; an empty answer string
			// counts as unanswered.
			if (!q.m_szAnswer.isEmpty())
				line += "\n" + q.m_szAnswerNickName + "：" + q.m_szAnswer;
			lines.add(line);
		}
		m_Adapter.clear();
		m_Adapter.addAll(lines);
		// With no questions the list is hidden and the no-question image and text are shown;
		// setVisible skips either view if it is missing from the layout.
		boolean bEmpty = lines.isEmpty();
		setVisible(R.id.noaskques_img, bEmpty);
		setVisible(R.id.noaskques_text, bEmpty);
		m_ListView.setVisibility(bEmpty ? View.GONE : View.VISIBLE);
	}

	private void setVisible(int id, boolean bShow)
	{
		View view = m_View.findViewById(id);
		if (view != null)
			view.setVisibility(bShow ? View.VISIBLE : View.GONE);
	}

	/** Once a second: question times shown in the list move on. */
	public void onTimer()
	{
		if (m_Adapter != null)
			m_Adapter.notifyDataSetChanged();
	}

	public void setIsShowAskQuesTeacherAnsingView(boolean bShow)
	{
		m_bShowAskQuesTeacherAnsingView = bShow;
	}

	public boolean isShowAskQuesTeacherAnsingView()
	{
		return m_bShowAskQuesTeacherAnsingView;
	}

	public void showAskAnsweringView(LinearLayout box)
	{
		box.removeAllViews();
		// Only IDs above 0 build a view; with none recorded the box is simply cleared.
		if (m_nAnsweringQuesID > 0)
			box.addView(new AskQuestionTeacherAnswerView(box.getContext(), m_nAnsweringQuesID),
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void hideDeletePopupWindow()
	{
		if (m_ListView != null)
			m_ListView.clearChoices();
	}

	/** The list gives room to the keyboard. */
	public void onInputKeyBoardShow()
	{
		// Scrolls to the last row so the newest question stays in sight above the keyboard.
		if (m_ListView != null && m_Adapter.getCount() > 0)
			m_ListView.setSelection(m_Adapter.getCount() - 1);
	}

	public void onInputKeyBoardHide()
	{
		if (m_Adapter != null)
			m_Adapter.notifyDataSetChanged();
	}
}
