/*
 * Draws a rectangle between the first and last points and carries a path name that clone copies
 * and the stream stores after the base fields.
 */
package pelbezo.docview.penobj;

import android.graphics.Canvas;
import android.graphics.PointF;

/** Rectangle of a DXF drawing (type 110), created for the drawing's path name. */
public class DxfRectObject extends PenObj
{
	private String m_strPathName;

	public DxfRectObject(String strPathName)
	{
		super(110);
		// A null path name becomes empty, so encode always has a string to write.
		m_strPathName = strPathName == null ? "" : strPathName;
	}

	@Override
	protected void onDraw(Canvas canvas, PointF a, PointF b)
	{
		canvas.drawRect(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.max(a.x, b.x), Math.max(a.y, b.y), m_Paint);
	}

	@Override
	public void clone(PenObj obj)
	{
		super.clone(obj);
		if (obj instanceof DxfRectObject)
			m_strPathName = ((DxfRectObject) obj).m_strPathName;
	}

	@Override
	public void decode(pelbezo.netobj.VPByteStream in) throws java.io.IOException
	{
		super.decode(in);
		m_strPathName = in.readVPString();
	}

	@Override
	public void encode(pelbezo.netobj.VPByteStream out) throws java.io.IOException
	{
		super.encode(out);
		out.writeVPString(m_strPathName);
	}
}
