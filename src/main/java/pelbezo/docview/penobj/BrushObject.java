/*
 * Draws a free-hand stroke through all its touch points, half transparent for the highlighter
 * style; the style byte follows the base fields in clone and on the stream.
 */
package pelbezo.docview.penobj;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;

/** Free-hand stroke (type 101); m_bPenStyle 1 is the highlighter pen. */
public class BrushObject extends PenObj
{
	public byte m_bPenStyle = 0;

	public BrushObject()
	{
		super(101);
	}

	public int pointsCount()
	{
		return m_Points.size();
	}

	/** Every touch point extends the stroke. */
	@Override
	public void drawPreobj(float x, float y, int action)
	{
		// Unlike the base, which keeps only start and end, every point is appended, so the path
		// follows the whole movement.
		m_Points.add(new PointF(x, y));
	}

	@Override
	protected void onDraw(Canvas canvas, PointF a, PointF b)
	{
		Path path = new Path();
		path.moveTo(a.x, a.y);
		for (PointF p : m_Points)
			path.lineTo(p.x, p.y);
		// PenObj.draw calls setColor before onDraw, which resets alpha, so the highlighter alpha
		// is applied again on each draw.
		if (m_bPenStyle == 1)
			m_Paint.setAlpha(0x80);
		canvas.drawPath(path, m_Paint);
	}

	@Override
	public void clone(PenObj obj)
	{
		super.clone(obj);
		if (obj instanceof BrushObject)
			m_bPenStyle = ((BrushObject) obj).m_bPenStyle;
	}

	@Override
	public void decode(pelbezo.netobj.VPByteStream in) throws java.io.IOException
	{
		super.decode(in);
		m_bPenStyle = in.readByte();
	}

	@Override
	public void encode(pelbezo.netobj.VPByteStream out) throws java.io.IOException
	{
		super.encode(out);
		out.writeByte(m_bPenStyle);
	}
}
