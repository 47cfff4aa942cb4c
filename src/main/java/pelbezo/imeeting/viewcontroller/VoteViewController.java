/*
 * Builds the vote page in code inside a scroll view: the current vote's title, one check box per
 * option and, while voting is open, a submit button. refresh rebuilds everything from VoteMgr's
 * vote object and clears both lists, so index i in each list always belongs to option i.
 * Single-choice votes keep at most one box checked, both after a tap and after an edit. A long
 * press sends the option's text to the edit page through the main activity, and finishVoteEdit
 * stores the text that comes back. Submitting packs the checked options into a bit mask and joins
 * their texts.
 */
package pelbezo.imeeting.viewcontroller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.vote.CVoteNetObject;
import pelbezo.vote.VoteMgr;

/**
 * The vote page of a main activity (classvoteview): the vote's title and options. A long press on
 * an option opens the edit page for the text written with it (showVoteEditPage, answered by
 * finishVoteEdit); the send button gives the ballot to VoteMgr. After voting or closing the page
 * shows the counts.
 */
public class VoteViewController
{
	private LinearLayout m_Box = null;
	/**
	 * Parallel to m_OptionTexts: after refresh both have the size and order of the vote's options.
	 */
	private final List<CheckBox> m_OptionBoxes = new ArrayList<CheckBox>();
	private final List<String> m_OptionTexts = new ArrayList<String>();

	public void initOnCreate(View view)
	{
		Context ctx = view.getContext();
		m_Box = new LinearLayout(ctx);
		m_Box.setOrientation(LinearLayout.VERTICAL);
		ScrollView scroll = new ScrollView(ctx);
		scroll.addView(m_Box);
		// If the host view is not a ViewGroup, the scroll view is never attached, though refresh
		// still fills m_Box.
		if (view instanceof ViewGroup)
		{
			((ViewGroup) view).removeAllViews();
			((ViewGroup) view).addView(scroll);
		}
		refresh();
	}

	public void onVoteButtonClicked()
	{
		IMainActivity main = iMeetingApp.getInstance().getIMainActivity();
		if (main != null)
			main.switchShowController(3);
		if (main != null && main.getDownToolViewController() != null)
			main.getDownToolViewController().showVoteTip(false);
		refresh();
	}

	public void finishVoteEdit(int position, String answerText)
	{
		// Out-of-range positions are ignored, such as one from an edit opened before a refresh
		// shrank the list.
		if (position < 0 || position >= m_OptionTexts.size())
			return;
		m_OptionTexts.set(position, answerText == null ? "" : answerText);
		// A non-empty text checks the option; an empty text leaves its checked state as it was.
		m_OptionBoxes.get(position).setChecked(!m_OptionTexts.get(position).isEmpty() || m_OptionBoxes.get(position).isChecked());
		CVoteNetObject vote = VoteMgr.getInstance().getVoteObj();
		// In a single-choice vote, checking this option unchecks all the others.
		if (m_OptionBoxes.get(position).isChecked() && vote != null && !vote.m_bMultiple)
			for (CheckBox other : m_OptionBoxes)
				other.setChecked(other == m_OptionBoxes.get(position));
	}

	public void refresh()
	{
		if (m_Box == null)
			return;
		m_Box.removeAllViews();
		m_OptionBoxes.clear();
		m_OptionTexts.clear();
		final CVoteNetObject vote = VoteMgr.getInstance().getVoteObj();
		Context ctx = m_Box.getContext();
		TextView title = new TextView(ctx);
		title.setText(vote == null ? "" : vote.m_strTitle);
		m_Box.addView(title);
		// Without a vote, only an empty title is shown.
		if (vote == null)
			return;
		final boolean bCanVote = VoteMgr.getInstance().canVote();
		for (int i = 0; i < vote.m_Options.size(); i++)
		{
			final int position = i;
			final CheckBox box = new CheckBox(ctx);
			// Once voting is closed, each option shows its count in parentheses, for example "Yes
			// (12)", and its box is disabled.
			box.setText(bCanVote ? vote.m_Options.get(i) : vote.m_Options.get(i) + " (" + vote.getOptionCount(i) + ")");
			box.setEnabled(bCanVote);
			box.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (box.isChecked() && !vote.m_bMultiple)
						for (CheckBox other : m_OptionBoxes)
							other.setChecked(other == box);
				}
			});
			box.setOnLongClickListener(new View.OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View v)
				{
					IMainActivity main = iMeetingApp.getInstance().getIMainActivity();
					if (main != null)
						main.showVoteEditPage(position, m_OptionTexts.get(position));
					return true;
				}
			});
			m_OptionBoxes.add(box);
			// Each option starts with empty text, so a refresh discards texts entered through the
			// edit page.
			m_OptionTexts.add("");
			m_Box.addView(box);
		}
		if (!bCanVote)
			return;
		Button send = new Button(ctx);
		send.setText("提交");
		send.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int nChoice = 0;
				StringBuilder text = new StringBuilder();
				for (int i = 0; i < m_OptionBoxes.size(); i++)
				{
					if (!m_OptionBoxes.get(i).isChecked())
						continue;
					// Bit i marks option i. For example, checking options 0 and 2 gives 1 | 4 = 5.
					nChoice |= 1 << i;
					// Texts of the checked options are appended in option order, with no
					// separator.
					text.append(m_OptionTexts.get(i));
				}
				// If nothing is checked, a tip is shown and no vote is sent.
				if (nChoice == 0)
				{
					iMeetingApp.getInstance().showAppTips("请选择投票选项");
					return;
				}
				VoteMgr.getInstance().submitVote(nChoice, text.toString());
			}
		});
		m_Box.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
}
