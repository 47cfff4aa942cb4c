package pelbezo.docview.penobj;

import android.graphics.Canvas;
import android.graphics.PointF;

/** Tick mark (type 107), drawn from the first to the last touch point. */
public class TickObject extends PenObj
{
	public TickObject()
	{
		super(107);
	}

	@Override
	protected void onDraw(Canvas canvas, PointF a, PointF b)
	{
		float mx = a.x + (b.x - a.x) / 3;
		canvas.drawLine(a.x, (a.y + b.y) / 2, mx, b.y, m_Paint);
		canvas.drawLine(mx, b.y, b.x, a.y, m_Paint);
	}
}
