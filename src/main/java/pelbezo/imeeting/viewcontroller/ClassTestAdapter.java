package pelbezo.imeeting.viewcontroller;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import pelbezo.common.HoverButton;
import pelbezo.exam.COneQuestion;

/**
 * Rows of the class test lists of TestViewController. Mode 1 (answering) and 2 (answers): a
 * "denymodifytip" row, one "conequestion" row per question (its number and its option buttons
 * from the question map, tapped to choose) and a "submit" row; mode 3 (ranking): "Level", "oneusername", "OneScore".
 */
public class ClassTestAdapter extends BaseAdapter
{
	/** The question last answered (-1 none); its row is scrolled to. */
	public int m_nRecentQsId = -1;

	private final Activity m_Activity;
	private final List<Map<String, Object>> m_Rows;
	private final int m_nMode;
	private final Map<Short, QuestionContent> m_QuestionMap;
	private int m_nRankNameWidth = 0;
	private TestViewController m_VC = null;

	public ClassTestAdapter(Activity activity, List<Map<String, Object>> rows, int nMode, Map<Short, QuestionContent> questionMap)
	{
		m_Activity = activity;
		m_Rows = rows;
		m_nMode = nMode;
		m_QuestionMap = questionMap;
	}

	public ClassTestAdapter(Activity activity, List<Map<String, Object>> rows, int nMode)
	{
		this(activity, rows, nMode, null);
	}

	/** The rows belong to this controller's test; its submit row submits there. */
	public void setTestViewController(TestViewController vc)
	{
		m_VC = vc;
	}

	/** The widest rank name is measured again for the next list. */
	public void clearWidthofRankStuName()
	{
		m_nRankNameWidth = 0;
	}

	public void onNotifyDataSetChanged()
	{
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return m_Rows.size();
	}

	@Override
	public Object getItem(int position)
	{
		return m_Rows.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Map<String, Object> row = m_Rows.get(position);
		LinearLayout line = new LinearLayout(m_Activity);
		line.setOrientation(LinearLayout.HORIZONTAL);
		if (m_nMode == 3)
		{
			TextView name = text(String.valueOf(row.get("oneusername")));
			name.measure(0, 0);
			m_nRankNameWidth = Math.max(m_nRankNameWidth, name.getMeasuredWidth());
			line.addView(text(String.valueOf(row.get("Level"))));
			line.addView(name, new LinearLayout.LayoutParams(m_nRankNameWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
			line.addView(text(String.valueOf(row.get("OneScore"))));
			return line;
		}
		if (row.containsKey("denymodifytip"))
		{
			line.addView(text("本次测验提交后不能修改答案"));
		}
		else if (row.containsKey("conequestion"))
		{
			COneQuestion q = (COneQuestion) row.get("conequestion");
			line.addView(text("第" + q.questionId + "题"));
			QuestionContent content = m_QuestionMap == null ? null : m_QuestionMap.get(q.questionId);
			if (content != null)
			{
				for (HoverButton b : content.quesBtn)
				{
					if (b.getParent() != null)
						((ViewGroup) b.getParent()).removeView(b);
					b.setEnabled(m_nMode == 1);
					b.setText(TestViewController.getBtnText(content.quesType, (short) (b.getCripShort() % 10)));
					b.setOnClickListener(new OptionClick(content));
					line.addView(b);
				}
			}
			if (q.questionId == m_nRecentQsId)
				line.setSelected(true);
		}
		else if (row.containsKey("submit") && m_nMode == 1)
		{
			TextView submit = text("提交");
			submit.setId(pelbezo.imeeting.R.id.test_submittest);
			submit.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (m_VC != null)
						m_VC.clickSubmitBtn(true);
				}
			});
			line.addView(submit);
		}
		return line;
	}

	/** A tap selects the option (and clears the others of a single choice or true/false question) or clears it again. */
	private static class OptionClick implements View.OnClickListener
	{
		private final QuestionContent m_Content;

		OptionClick(QuestionContent content)
		{
			m_Content = content;
		}

		@Override
		public void onClick(View v)
		{
			boolean bSelect = !((HoverButton) v).getSelectedStatus();
			m_Content.hasAnswered = false;
			for (HoverButton b : m_Content.quesBtn)
			{
				if (b == v || (bSelect && m_Content.quesType != 2))
				{
					b.setSelectedStatus(b == v && bSelect);
					b.setBackgroundResource(TestViewController.getBtnBackGround(m_Content.quesType, b.getSelectedStatus()));
				}
				m_Content.hasAnswered |= b.getSelectedStatus();
			}
		}
	}

	private TextView text(String s)
	{
		TextView tv = new TextView(m_Activity);
		tv.setText(s);
		tv.setPadding(8, 8, 8, 8);
		return tv;
	}
}
