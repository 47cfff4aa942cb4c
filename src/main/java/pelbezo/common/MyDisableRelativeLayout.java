package pelbezo.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

// a layout whose touches all go to one view (the reading view) instead of its children
public class MyDisableRelativeLayout extends RelativeLayout
{
	private View m_TouchEventView = null;

	public MyDisableRelativeLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setTouchEventView(View v)
	{
		m_TouchEventView = v;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		return m_TouchEventView != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (m_TouchEventView != null) return m_TouchEventView.dispatchTouchEvent(ev);
		return super.onTouchEvent(ev);
	}
}
