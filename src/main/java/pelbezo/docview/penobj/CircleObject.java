package pelbezo.docview.penobj;

import android.graphics.Canvas;
import android.graphics.PointF;

/** Ellipse (type 102), drawn from the first to the last touch point. */
public class CircleObject extends PenObj
{
	public CircleObject()
	{
		super(102);
	}

	@Override
	protected void onDraw(Canvas canvas, PointF a, PointF b)
	{
		canvas.drawOval(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.max(a.x, b.x), Math.max(a.y, b.y), m_Paint);
	}
}
