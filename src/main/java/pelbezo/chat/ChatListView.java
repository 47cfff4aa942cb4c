package pelbezo.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

import pelbezo.common.VPUtils;

/**
 * The chat list: knows whether it shows the last message and when it last scrolled there, and
 * gives its touches to the classroom's gesture listener.
 */
public class ChatListView extends ListView
{
	/** True while the list measures itself: the adapter then gives rows without binding them. */
	public boolean isOnMeasure = false;
	private long m_lLastScrollToEndTime = 0;
	private GestureDetector m_GestureDetector;

	public ChatListView(Context context)
	{
		super(context);
	}

	public ChatListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		isOnMeasure = true;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		isOnMeasure = false;
	}

	public void setMyOnGestureListener(GestureDetector.SimpleOnGestureListener listener)
	{
		m_GestureDetector = new GestureDetector(getContext(), listener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (m_GestureDetector != null)
			m_GestureDetector.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	public ChatNewAdapter getAdapter2()
	{
		return (ChatNewAdapter) getAdapter();
	}

	public void scrollToEnd()
	{
		m_lLastScrollToEndTime = VPUtils.getTickCount64();
		if (getCount() > 0)
			setSelection(getCount() - 1);
	}

	public long getLastScrollToEndTime()
	{
		return m_lLastScrollToEndTime;
	}

	/** Empty, or the last item is fully shown. */
	public boolean isAtBottom()
	{
		if (getCount() == 0)
			return true;
		if (getLastVisiblePosition() < getCount() - 1)
			return false;
		android.view.View last = getChildAt(getChildCount() - 1);
		return last == null || last.getBottom() <= getHeight() - getPaddingBottom();
	}
}
