package pelbezo.imeeting.viewcontroller;

import android.view.View;
import android.widget.FrameLayout;

import pelbezo.imeeting.iMeetingApp;

/**
 * The teacher's one-time guide (tutorial_teacher): once the class is connected for the first
 * time it covers the screen and, step by step on each tap, points at the top bar, the document
 * area and the document thumbnails (the targets the activity has set). The last tap closes it
 * for good (preference "TutorialTeacher").
 */
public class TutorialTeacherViewController
{
	private static final String PREF_DONE = "TutorialTeacher";

	private View m_View;
	private final View[] m_Targets = new View[3]; // top bar, document area, thumbnails
	private int m_nStep = -1;

	public void initOnCreate(View v)
	{
		m_View = v;
		m_View.setVisibility(View.GONE);
		m_View.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				nextStep();
			}
		});
	}

	public void setTopBar(FrameLayout topBar)
	{
		m_Targets[0] = topBar;
	}

	public void setModuleDocView(View docView)
	{
		m_Targets[1] = docView;
	}

	public void setDocQUickViewTopBlock(View topBlock)
	{
		m_Targets[2] = topBlock;
	}

	public void onConnect(boolean bConnected)
	{
		if (!bConnected)
		{
			m_View.setVisibility(View.GONE);
			return;
		}
		if (m_nStep < 0 && iMeetingApp.getInstance().getpreint(PREF_DONE, 0) == 0)
			nextStep();
	}

	/** Keeps the guide over its target while the layout moves. */
	public void onTimer()
	{
		if (m_nStep < 0 || m_nStep >= m_Targets.length || m_View.getVisibility() != View.VISIBLE)
			return;
		View target = m_Targets[m_nStep];
		int[] pos = new int[2];
		target.getLocationInWindow(pos);
		m_View.setTranslationY(pos[1] + target.getHeight());
	}

	private void nextStep()
	{
		do
			m_nStep++;
		while (m_nStep < m_Targets.length && m_Targets[m_nStep] == null);
		if (m_nStep >= m_Targets.length)
		{
			m_View.setVisibility(View.GONE);
			iMeetingApp.getInstance().setpre(PREF_DONE, 1);
			return;
		}
		m_View.setVisibility(View.VISIBLE);
		onTimer();
	}
}
