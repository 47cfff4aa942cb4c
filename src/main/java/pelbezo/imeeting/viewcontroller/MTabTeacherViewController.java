/*
 * Keeps the six title blocks, the ViewPager and the three tip flags of the phone teacher panel in
 * step. A title click or a click* call moves the pager to the page number the activity stored,
 * selects the title and clears the tip of the page now visible. The tab callback raises a tip only
 * when its page is not visible, and a page counts as visible only while the panel is expanded. The
 * expand button flips the expanded state and tells the listener.
 */
package pelbezo.imeeting.viewcontroller;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.R;

/**
 * The teacher's tab pager on the phone (meetingtabteacherview): chat, questions, hands-up,
 * document thumbnails, quick test and user list pages, numbered by the activity in the
 * m_Val_PAGE_* fields (-1 = not there). Chat, question and hands-up titles show a tip while
 * something new waits on a page that is not shown. The expand button slides the panel in or out.
 */
public class MTabTeacherViewController
{
	public interface IMTabTeacherViewCallBack
	{
		void onSwitchButtonClicked(boolean bExpanded);
	}

	/**
	 * Page numbers are filled in by the activity; -1 makes showPage do nothing for that title.
	 */
	public int m_Val_PAGE_CHATMODE = -1;
	public int m_Val_PAGE_ASKMODE = -1;
	public int m_Val_PAGE_HANDSUPMODE = -1;
	public int m_Val_PAGE_DOCTHUMBNAILMODE = -1;
	public int m_Val_PAGE_QEXAMMODE = -1;
	public int m_Val_PAGE_USERLISTMODE = -1;

	/**
	 * The index in this array is the title number used by selectTitle, by the click listeners and
	 * by the click* methods, so the order must match the order of the page fields.
	 */
	private static final int[] TITLE_IDS = { R.id.chat_title_block, R.id.askques_title_block, R.id.handsup_title_block,
			R.id.docquick_title_block, R.id.exam_title_block, R.id.userlist_title_block };

	private View m_View;
	private ViewPager m_Pager;
	private boolean m_bExpanded = true;
	/**
	 * Each flag stays set until its page is shown in the expanded panel or it is cleared directly.
	 */
	private boolean m_bChatTip, m_bAskTip, m_bHandsUpTip;
	private IMTabTeacherViewCallBack m_ExpandListener;

	/**
	 * The set* methods check visibility before raising a tip. For example, with the pager on the
	 * chat page but the panel folded, isShown is false and the chat tip shows.
	 */
	private final IMainActivity.ITabViewCallBack m_TabViewCallBack = new IMainActivity.ITabViewCallBack()
	{
		@Override
		public void setHandsUpTip()
		{
			m_bHandsUpTip = !isShown(m_Val_PAGE_HANDSUPMODE);
			showTips();
		}

		@Override
		public void clearHandsUpTip()
		{
			m_bHandsUpTip = false;
			showTips();
		}

		@Override
		public void setChatTip()
		{
			m_bChatTip = !isShown(m_Val_PAGE_CHATMODE);
			showTips();
		}

		@Override
		public void clearChatTip()
		{
			MTabTeacherViewController.this.clearChatTip();
		}

		@Override
		public void setAskTip()
		{
			m_bAskTip = !isShown(m_Val_PAGE_ASKMODE);
			showTips();
		}

		@Override
		public void clearAskTip()
		{
			m_bAskTip = false;
			showTips();
		}
	};

	public void initOnCreate(View v)
	{
		m_View = v;
		m_Pager = (ViewPager) v.findViewById(R.id.downview_viewpager);
		// Titles the layout lacks are skipped, so those have no click listener.
		for (int i = 0; i < TITLE_IDS.length; i++)
		{
			View title = v.findViewById(TITLE_IDS[i]);
			if (title == null)
				continue;
			final int nTitle = i;
			title.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// The array is built on each click, so it reads the page numbers the activity
					// set after initOnCreate.
					int[] pages = { m_Val_PAGE_CHATMODE, m_Val_PAGE_ASKMODE, m_Val_PAGE_HANDSUPMODE,
							m_Val_PAGE_DOCTHUMBNAILMODE, m_Val_PAGE_QEXAMMODE, m_Val_PAGE_USERLISTMODE };
					showPage(pages[nTitle], false, nTitle);
				}
			});
		}
		View expand = v.findViewById(R.id.vpteacher_mtab_expand_btn);
		if (expand != null)
			expand.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					forceUpDownBtn(!m_bExpanded);
				}
			});
		// The first title starts selected whatever page the pager is on.
		selectTitle(0);
	}

	public IMainActivity.ITabViewCallBack getTabViewCallBack()
	{
		return m_TabViewCallBack;
	}

	public void setExpandButtonClickListener(IMTabTeacherViewCallBack listener)
	{
		m_ExpandListener = listener;
	}

	public void unRegister()
	{
		m_ExpandListener = null;
	}

	/** Expands or folds the panel as if the expand button were pressed. */
	public void forceUpDownBtn(boolean bExpanded)
	{
		setExpanded(bExpanded);
		if (m_ExpandListener != null)
			m_ExpandListener.onSwitchButtonClicked(bExpanded);
	}

	public boolean getExpanded()
	{
		return m_bExpanded;
	}

	/**
	 * Expanding clears the tip of the page that just became visible.
	 */
	public void setExpanded(boolean bExpanded)
	{
		m_bExpanded = bExpanded;
		View expand = m_View == null ? null : m_View.findViewById(R.id.vpteacher_mtab_expand_btn);
		if (expand != null)
			expand.setSelected(bExpanded);
		if (bExpanded)
			clearCurrentPageTip();
	}

	public void setExpandButtonShow(boolean bShow)
	{
		View expand = m_View == null ? null : m_View.findViewById(R.id.vpteacher_mtab_expand_btn);
		if (expand != null)
			expand.setVisibility(bShow ? View.VISIBLE : View.GONE);
	}

	/** Whether the side button should show a tip for this icon type (TeacherBtnViewController.TYPE_*). */
	public boolean getIconTipTypeShow(int iconType)
	{
		switch (iconType)
		{
			case TeacherBtnViewController.TYPE_CHAT: return m_bChatTip;
			case TeacherBtnViewController.TYPE_ASK: return m_bAskTip;
			case TeacherBtnViewController.TYPE_HAND: return m_bHandsUpTip;
			default: return false;
		}
	}

	/**
	 * While folded, no page counts as shown, so new items still raise their tip.
	 */
	private boolean isShown(int nPage)
	{
		return m_bExpanded && m_Pager != null && m_Pager.getCurrentItem() == nPage;
	}

	/** bFromPager: the pager is already on the page (swiped); else it is moved there. */
	private void showPage(int nPage, boolean bFromPager, int nTitle)
	{
		if (nPage < 0)
			return;
		if (!bFromPager && m_Pager != null && m_Pager.getCurrentItem() != nPage)
			m_Pager.setCurrentItem(nPage, true);
		selectTitle(nTitle);
		clearCurrentPageTip();
	}

	public void clickChatView(boolean bFromPager)
	{
		showPage(m_Val_PAGE_CHATMODE, bFromPager, 0);
	}

	public void clickAskQuestionView(boolean bFromPager)
	{
		showPage(m_Val_PAGE_ASKMODE, bFromPager, 1);
	}

	public void clickHandsUpView(boolean bFromPager)
	{
		showPage(m_Val_PAGE_HANDSUPMODE, bFromPager, 2);
	}

	public void clickDocQuickView(boolean bFromPager)
	{
		showPage(m_Val_PAGE_DOCTHUMBNAILMODE, bFromPager, 3);
	}

	public void clickQExamView(boolean bFromPager)
	{
		showPage(m_Val_PAGE_QEXAMMODE, bFromPager, 4);
	}

	public void clickUserListView(boolean bFromPager)
	{
		showPage(m_Val_PAGE_USERLISTMODE, bFromPager, 5);
	}

	private void selectTitle(int nTitle)
	{
		for (int i = 0; i < TITLE_IDS.length; i++)
		{
			View title = m_View.findViewById(TITLE_IDS[i]);
			if (title != null)
				title.setSelected(i == nTitle);
		}
	}

	/**
	 * Only the first match in the chain is cleared; a page field of -1 never matches, because it
	 * needs a shown page equal to it.
	 */
	public void clearCurrentPageTip()
	{
		if (isShown(m_Val_PAGE_CHATMODE))
			m_bChatTip = false;
		else if (isShown(m_Val_PAGE_ASKMODE))
			m_bAskTip = false;
		else if (isShown(m_Val_PAGE_HANDSUPMODE))
			m_bHandsUpTip = false;
		showTips();
	}

	public void clearChatTip()
	{
		m_bChatTip = false;
		showTips();
	}

	/**
	 * Redraws all three tips from the flags, so each change of a flag must be followed by this
	 * call.
	 */
	private void showTips()
	{
		showTip(R.id.chat_title_tip, m_bChatTip);
		showTip(R.id.askques_title_tip, m_bAskTip);
		showTip(R.id.handsup_title_tip, m_bHandsUpTip);
	}

	private void showTip(int id, boolean bShow)
	{
		View tip = m_View == null ? null : m_View.findViewById(id);
		if (tip != null)
			tip.setVisibility(bShow ? View.VISIBLE : View.GONE);
	}
}
