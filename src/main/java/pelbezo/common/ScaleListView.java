package pelbezo.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

// the vertical page list of the reader
public class ScaleListView extends ListView
{
	public ScaleListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	// the item covering the list's centre line (the page being read), 0-based
	public int getRealFirstItem()
	{
		int mid = getHeight() / 2;
		for (int i = 0; i < getChildCount(); i++) {
			View ch = getChildAt(i);
			if (ch.getTop() <= mid && ch.getBottom() > mid) return getFirstVisiblePosition() + i;
		}
		return getFirstVisiblePosition();
	}
}
