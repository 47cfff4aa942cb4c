/*
 * Lets the list overscroll vertically up to 60 dp at either end, whatever limit the system passes
 * in, so a pull shows a gap before it springs back.
 */
package pelbezo.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

// a list that bounces a little when pulled past either end
public class PullListview extends ListView
{
	public PullListview(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
			int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent)
	{
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
				(int) VPUtils.dip2px(60), isTouchEvent);
	}
}
