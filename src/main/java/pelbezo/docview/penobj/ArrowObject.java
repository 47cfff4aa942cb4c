/*
 * Draws an arrow: a shaft from the first to the last point, then two head strokes at the end
 * point, each turned 150 degrees from the shaft.
 */
package pelbezo.docview.penobj;

import android.graphics.Canvas;
import android.graphics.PointF;

/** Arrow (type 106), drawn from the first to the last touch point. */
public class ArrowObject extends PenObj
{
	public ArrowObject()
	{
		super(106);
	}

	@Override
	protected void onDraw(Canvas canvas, PointF a, PointF b)
	{
		canvas.drawLine(a.x, a.y, b.x, b.y, m_Paint);
		double ang = Math.atan2(b.y - a.y, b.x - a.x);
		// Head length grows with stroke width: width 3 gives 6 * 3 + 10 = 28.
		float len = 6 * m_Paint.getStrokeWidth() + 10;
		for (double d : new double[] { Math.PI * 5 / 6, -Math.PI * 5 / 6 })
			canvas.drawLine(b.x, b.y, b.x + (float) (len * Math.cos(ang + d)), b.y + (float) (len * Math.sin(ang + d)), m_Paint);
	}
}
