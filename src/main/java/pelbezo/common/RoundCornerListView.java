/*
 * When switched on, clips the drawing of the rows to the view's bounds with 8 dp rounded corners;
 * the background, drawn before dispatchDraw, is not clipped.
 */
package pelbezo.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ListView;

// a list drawn with rounded corners
public class RoundCornerListView extends ListView
{
	private boolean m_bRoundCorner = false;

	public RoundCornerListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setRoundCorner(boolean b)
	{
		m_bRoundCorner = b;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		if (m_bRoundCorner) {
			float r = VPUtils.dip2px(8);
			// A new path on each draw follows the view's current size.
			Path p = new Path();
			p.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), r, r, Path.Direction.CW);
			canvas.clipPath(p);
		}
		super.dispatchDraw(canvas);
	}
}
