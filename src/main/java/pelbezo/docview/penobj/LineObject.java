package pelbezo.docview.penobj;

import android.graphics.Canvas;
import android.graphics.PointF;

/** Straight line (type 104), drawn from the first to the last touch point. */
public class LineObject extends PenObj
{
	public LineObject()
	{
		super(104);
	}

	@Override
	protected void onDraw(Canvas canvas, PointF a, PointF b)
	{
		canvas.drawLine(a.x, a.y, b.x, b.y, m_Paint);
	}
}
