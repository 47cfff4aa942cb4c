package pelbezo.docview.penobj;

import android.graphics.Canvas;
import android.graphics.PointF;

/** Rectangle (type 105), drawn from the first to the last touch point. */
public class RectObject extends PenObj
{
	public RectObject()
	{
		super(105);
	}

	@Override
	protected void onDraw(Canvas canvas, PointF a, PointF b)
	{
		canvas.drawRect(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.max(a.x, b.x), Math.max(a.y, b.y), m_Paint);
	}
}
