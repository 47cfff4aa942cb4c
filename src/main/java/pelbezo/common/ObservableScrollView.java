/*
 * Passes each scroll change, after the ScrollView has handled it, to the one listener set, if any,
 * with the new and old positions.
 */
package pelbezo.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

// a ScrollView that reports its scroll position
public class ObservableScrollView extends ScrollView
{
	private ScrollViewListener m_Listener = null;

	public ObservableScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener listener)
	{
		m_Listener = listener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy)
	{
		super.onScrollChanged(x, y, oldx, oldy);
		if (m_Listener != null) m_Listener.onScrollChanged(this, x, y, oldx, oldy);
	}
}
