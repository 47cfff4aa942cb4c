package pelbezo.imeeting.viewcontroller;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import pelbezo.imeeting.R;
import pelbezo.imeeting.UserMgr;

/**
 * The teacher's main area on the phone (module_mainview_teacher): the video of the class above the
 * tab panel, and a bar with "open camera", "show document" and the online number. The video part
 * is the activity's VideoViewController; this controller keeps the area clear of the tab panel
 * (setDownCutted), follows the orientation and refreshes the online number on the timer.
 */
public class TeacherMainViewController
{
	public interface ITeacherMainViewCallBack
	{
		void onOpenCameraTextClicked();

		void onShowDocTextClicked();

		void onShowOnlineNumClicked();
	}

	/** Videos the phone teacher screen shows at once (the teacher's and one attendee's). */
	private static final int MAX_VIDEO_COUNT = 2;

	private View m_View;
	private View m_BarView;
	private VideoViewController m_VideoViewController;
	private ITeacherMainViewCallBack m_Listener;
	private boolean m_bPortrait = true;

	public void initOnCreate(View v)
	{
		m_View = v;
		m_BarView = v.findViewById(R.id.vpteacher_main_bar);
		setClick(R.id.vpteacher_main_opencamera, 0);
		setClick(R.id.vpteacher_main_showdoc, 1);
		setClick(R.id.vpteacher_main_onlinenum, 2);
	}

	private void setClick(int id, final int nWhat)
	{
		View view = m_View.findViewById(id);
		if (view == null)
			return;
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (m_Listener == null)
					return;
				if (nWhat == 0)
					m_Listener.onOpenCameraTextClicked();
				else if (nWhat == 1)
					m_Listener.onShowDocTextClicked();
				else
					m_Listener.onShowOnlineNumClicked();
			}
		});
	}

	public void setVideoViewController(VideoViewController vc)
	{
		m_VideoViewController = vc;
	}

	public void setTeacherMainViewClickListener(ITeacherMainViewCallBack listener)
	{
		m_Listener = listener;
	}

	public void setMyOnGestureListener(GestureDetector.SimpleOnGestureListener listener)
	{
		final GestureDetector detector = new GestureDetector(m_View.getContext(), listener);
		m_View.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent e)
			{
				return detector.onTouchEvent(e);
			}
		});
	}

	public void showBarView(boolean bPortrait, boolean bShow)
	{
		m_bPortrait = bPortrait;
		if (m_BarView != null)
			m_BarView.setVisibility(bShow && bPortrait ? View.VISIBLE : View.GONE);
	}

	public void hideBarView()
	{
		showBarView(m_bPortrait, false);
	}

	public void setPortraitMode()
	{
		m_bPortrait = true;
		checkSwitchLayout();
	}

	public void setLandscapeMode()
	{
		m_bPortrait = false;
		checkSwitchLayout();
	}

	public void checkSwitchLayout()
	{
		if (m_BarView != null && !m_bPortrait)
			m_BarView.setVisibility(View.GONE);
		if (m_VideoViewController != null)
			m_VideoViewController.recalcLayout();
	}

	/** Keeps the lower nDownHeight px (the tab panel) plus nPadding px free of the main area. */
	public void setDownCutted(int nDownHeight, int nPadding)
	{
		m_View.setPadding(0, 0, 0, nDownHeight + nPadding);
	}

	/**
	 * Moves the online-number bar fMargin px from the side; viewPosition (if given) gets the
	 * bar's left edge.
	 */
	public void setOnlineNumBarMargin(float fMargin, int[] viewPosition)
	{
		View bar = m_View.findViewById(R.id.vpteacher_main_onlinenum);
		if (bar == null)
			return;
		bar.setTranslationX(-fMargin);
		if (viewPosition != null)
			viewPosition[0] = (int) (bar.getLeft() - fMargin);
	}

	public void checkVideo2SizeDelayed()
	{
		m_View.post(new Runnable()
		{
			@Override
			public void run()
			{
				checkViewStatus();
			}
		});
	}

	public void onTimer()
	{
		TextView num = (TextView) m_View.findViewById(R.id.vpteacher_main_onlinenum);
		if (num != null)
			num.setText(String.valueOf(UserMgr.getInstance().getServerUserCountForShow()));
	}

	public boolean isShowVideoList()
	{
		return m_bPortrait;
	}

	public int getAllowedMaxCount()
	{
		return MAX_VIDEO_COUNT;
	}

	public void checkVideoModeSwitch()
	{
		checkViewStatus();
	}

	public void checkViewStatus()
	{
		if (m_VideoViewController != null)
			m_VideoViewController.ensureVideoShowState();
	}

	public void onVideoUserListChanged()
	{
		refreshVideoList(false);
	}

	public void refreshVideoList(boolean bForce)
	{
		if (m_VideoViewController == null)
			return;
		if (bForce)
			m_VideoViewController.resumeVideoRender();
		m_VideoViewController.ensureVideoShowState();
	}
}
