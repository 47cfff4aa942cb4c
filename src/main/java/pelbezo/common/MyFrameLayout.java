package pelbezo.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

// a frame that feeds its touches to a gesture listener (taps/flings over the video or doc)
public class MyFrameLayout extends FrameLayout
{
	private GestureDetector m_Detector = null;
	private boolean m_bParentFirst = true;

	public MyFrameLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setMyOnGestureListener(GestureDetector.SimpleOnGestureListener listener)
	{
		m_Detector = listener == null ? null : new GestureDetector(getContext(), listener);
	}

	// false: children get the touches first and the gesture listener only sees what they leave
	public void setParentFirst(boolean b)
	{
		m_bParentFirst = b;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		if (m_Detector != null && m_bParentFirst) m_Detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (m_Detector != null && !m_bParentFirst) {
			m_Detector.onTouchEvent(ev);
			return true;
		}
		return super.onTouchEvent(ev) || m_Detector != null;
	}
}
