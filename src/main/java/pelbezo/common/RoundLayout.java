package pelbezo.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

// a layout that clips its children to rounded corners
public class RoundLayout extends RelativeLayout
{
	public RoundLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		float r = VPUtils.dip2px(10);
		Path p = new Path();
		p.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), r, r, Path.Direction.CW);
		canvas.clipPath(p);
		super.dispatchDraw(canvas);
	}
}
