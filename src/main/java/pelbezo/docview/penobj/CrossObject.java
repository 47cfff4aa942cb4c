package pelbezo.docview.penobj;

import android.graphics.Canvas;
import android.graphics.PointF;

/** Cross mark (type 103), drawn from the first to the last touch point. */
public class CrossObject extends PenObj
{
	public CrossObject()
	{
		super(103);
	}

	@Override
	protected void onDraw(Canvas canvas, PointF a, PointF b)
	{
		canvas.drawLine(a.x, a.y, b.x, b.y, m_Paint);
		canvas.drawLine(a.x, b.y, b.x, a.y, m_Paint);
	}
}
