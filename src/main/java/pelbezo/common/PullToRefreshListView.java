/*
 * Watches touches for a downward pull that starts with the list at its top, and calls the listener
 * when the finger lifts more than 60 dp below that start. m_bRefreshing blocks more calls until
 * onRefreshComplete clears it.
 */
package pelbezo.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

// a list that asks for a refresh when pulled down from its top; onRefreshComplete re-arms it
public class PullToRefreshListView extends ListView
{
	public interface OnRefreshListener
	{
		void onRefresh();
	}

	private OnRefreshListener m_Listener = null;
	private boolean m_bRefreshing = false;
	private float m_fDownY = -1;

	public PullToRefreshListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener l)
	{
		m_Listener = l;
	}

	public void onRefreshComplete()
	{
		m_bRefreshing = false;
	}

	private boolean atTop()
	{
		// An empty list counts as at top; otherwise the first row must be shown and not above the
		// top padding.
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				m_fDownY = atTop() ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// A drag begun mid-list counts from the first move that reaches the top, e.g.
				// reaching it at y 300 and lifting at y 500 gives 200 px.
				if (m_fDownY < 0 && atTop()) m_fDownY = ev.getY();
				break;
			case MotionEvent.ACTION_UP:
				if (m_fDownY >= 0 && ev.getY() - m_fDownY > VPUtils.dip2px(60) && !m_bRefreshing && m_Listener != null) {
					m_bRefreshing = true;
					m_Listener.onRefresh();
				}
				m_fDownY = -1;
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}
}
