/*
 * Keeps the six tab titles, the ViewPager and the three tip flags of the classroom tab view in
 * step. A title click or a click* call moves the pager to the page number the activity stored,
 * selects the title and clears the tip of the current page. The tab callback raises a tip only
 * when its page is not the pager's current item, with no notion of a folded panel. It also gives
 * the tool buttons their base height and blinks the voice icon.
 */
package pelbezo.imeeting.viewcontroller;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.viewpager.widget.ViewPager;

import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.UserStatusMgr;
import pelbezo.imeeting.videomode.VideoModeViewController;

/**
 * The tab pager of the classroom (meetingtabview): chat, questions, video, user list, hands-up
 * (teacher pad) and sections (replay) pages. The activity numbers the pages it adds in the
 * m_Val_PAGE_* fields (-1 = not there); a title is selected with its page, and chat, question and
 * hands-up titles show a tip while something new waits on a page that is not shown.
 */
public class MTabViewController
{
	/**
	 * Page numbers are set by the activity; -1 means the page is absent, and showPage ignores it.
	 */
	public int m_Val_PAGE_CHATMODE = -1;
	public int m_Val_PAGE_ASKMODE = -1;
	public int m_Val_PAGE_VIDEOMODE = -1;
	public int m_Val_PAGE_USERLISTMODE = -1;
	public int m_Val_PAGE_HANDSUPMODE = -1;
	public int m_Val_PAGE_SECTION = -1;

	private View m_View;
	private ViewPager m_Pager;
	private boolean m_bChatTip, m_bAskTip, m_bHandsUpTip;
	private VideoModeViewController m_VideoModeViewController;

	/**
	 * getCurrentItem is -1 once the pager is null. If the chat page is 0, setChatTip then gives -1
	 * != 0 and shows the tip; if the chat page is absent (-1), it gives -1 == -1 and no tip.
	 */
	private final IMainActivity.ITabViewCallBack m_TabViewCallBack = new IMainActivity.ITabViewCallBack()
	{
		@Override
		public void setHandsUpTip()
		{
			m_bHandsUpTip = getCurrentItem() != m_Val_PAGE_HANDSUPMODE;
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
			m_bChatTip = getCurrentItem() != m_Val_PAGE_CHATMODE;
			showTips();
		}

		@Override
		public void clearChatTip()
		{
			MTabViewController.this.clearChatTip();
		}

		@Override
		public void setAskTip()
		{
			m_bAskTip = getCurrentItem() != m_Val_PAGE_ASKMODE;
			showTips();
		}

		@Override
		public void clearAskTip()
		{
			m_bAskTip = false;
			showTips();
		}
	};

	/**
	 * Title numbers 0 to 5 here must match the id order in selectTitle and the cases of the click
	 * switch.
	 */
	public void initOnCreate(View v)
	{
		m_View = v;
		m_Pager = (ViewPager) v.findViewById(R.id.chataskviewpager);
		setTitleClick(R.id.chat_title_block, 0);
		setTitleClick(R.id.askques_title_block, 1);
		setTitleClick(R.id.videomode_title_block, 2);
		setTitleClick(R.id.userlist_title_block, 3);
		setTitleClick(R.id.handsup_title_block, 4);
		setTitleClick(R.id.section_title_block, 5);
		selectTitle(0);
	}

	private void setTitleClick(int id, final int nTitle)
	{
		View title = m_View.findViewById(id);
		if (title == null)
			return;
		title.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The default case also handles title 5, the sections title.
				switch (nTitle)
				{
					case 0: clickChatView(false); break;
					case 1: clickAskQuestionView(false); break;
					case 2: clickVideoModeView(false); break;
					case 3: clickUserListView(false); break;
					case 4: clickHandsUpView(false); break;
					default: clickSectionView(false); break;
				}
			}
		});
	}

	public IMainActivity.ITabViewCallBack getTabViewCallBack()
	{
		return m_TabViewCallBack;
	}

	public void setVideoModeViewController(VideoModeViewController vc)
	{
		m_VideoModeViewController = vc;
	}

	public int getCurrentItem()
	{
		return m_Pager == null ? -1 : m_Pager.getCurrentItem();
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

	/**
	 * The low-flow check runs even when the video page is absent and showPage returned early.
	 */
	public void clickVideoModeView(boolean bFromPager)
	{
		showPage(m_Val_PAGE_VIDEOMODE, bFromPager, 2);
		if (m_VideoModeViewController != null)
			m_VideoModeViewController.checkNeedResetLowFlowMode();
	}

	public void clickUserListView(boolean bFromPager)
	{
		showPage(m_Val_PAGE_USERLISTMODE, bFromPager, 3);
	}

	public void clickHandsUpView(boolean bFromPager)
	{
		showPage(m_Val_PAGE_HANDSUPMODE, bFromPager, 4);
	}

	public void clickSectionView(boolean bFromPager)
	{
		showPage(m_Val_PAGE_SECTION, bFromPager, 5);
	}

	private void selectTitle(int nTitle)
	{
		int[] ids = { R.id.chat_title_block, R.id.askques_title_block, R.id.videomode_title_block,
				R.id.userlist_title_block, R.id.handsup_title_block, R.id.section_title_block };
		for (int i = 0; i < ids.length; i++)
		{
			View title = m_View.findViewById(ids[i]);
			if (title != null)
				title.setSelected(i == nTitle);
		}
	}

	/**
	 * When the pager is null, nPage is -1 and matches any absent page. For example, if the chat
	 * page is -1, the chat tip is cleared.
	 */
	public void clearCurrentPageTip()
	{
		int nPage = getCurrentItem();
		if (nPage == m_Val_PAGE_CHATMODE)
			m_bChatTip = false;
		else if (nPage == m_Val_PAGE_ASKMODE)
			m_bAskTip = false;
		else if (nPage == m_Val_PAGE_HANDSUPMODE)
			m_bHandsUpTip = false;
		showTips();
	}

	public void clearChatTip()
	{
		m_bChatTip = false;
		showTips();
	}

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

	/**
	 * These getters read the flags only; they do not check the current page.
	 */
	public boolean getChatTip()
	{
		return m_bChatTip;
	}

	public boolean getAskTip()
	{
		return m_bAskTip;
	}

	public boolean getHandsUpTip()
	{
		return m_bHandsUpTip;
	}

	/** My microphone is open. */
	public boolean isMICOpen()
	{
		return UserStatusMgr.getInstance().hasUserStatus(MeetingMgr.myUserID(), UserStatusMgr.STATUS_SPEAKER_OPEN);
	}

	/** Blinks the voice icon while my microphone is open. */
	public void showVoiceSearchAnim()
	{
		View voice = m_View.findViewById(R.id.imgvoice);
		if (voice == null)
			return;
		Animation anim = new AlphaAnimation(1.0f, 0.2f);
		anim.setDuration(500);
		anim.setRepeatCount(5);
		anim.setRepeatMode(Animation.REVERSE);
		voice.startAnimation(anim);
	}

	/** The tool buttons sit above the tab titles. */
	public int getBasePXForToolBtnView()
	{
		View title = m_View.findViewById(R.id.chat_title_block);
		return m_View.getHeight() - (title == null ? 0 : title.getBottom());
	}

	/**
	 * With the pager gone, getCurrentItem returns -1 and showPage no longer moves pages.
	 */
	public void unRegister()
	{
		m_Pager = null;
	}
}
