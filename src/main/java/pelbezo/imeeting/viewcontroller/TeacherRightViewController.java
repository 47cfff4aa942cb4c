package pelbezo.imeeting.viewcontroller;

import android.view.View;

/**
 * The teacher's right-side panel on the phone (detailedinfo_t); a tap on it closes it.
 */
public class TeacherRightViewController
{
	private View m_View;

	public void initOnCreate(View v)
	{
		m_View = v;
		v.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				hideRightView();
			}
		});
	}

	public boolean getRightViewVisible()
	{
		return m_View != null && m_View.getVisibility() == View.VISIBLE;
	}

	public void hideRightView()
	{
		if (m_View != null)
			m_View.setVisibility(View.GONE);
	}
}
