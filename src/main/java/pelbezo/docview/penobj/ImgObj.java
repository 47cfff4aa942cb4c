/*
 * Draws an image annotation, loading its bitmap on first use and outlining the rectangle with the
 * paint until a bitmap is available.
 */
package pelbezo.docview.penobj;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import pelbezo.docview.WPageObj;
import pelbezo.netobj.WGuid;

/** Image annotation (type 111): the image file m_wgFileID placed in the rectangle of the touch points. */
public class ImgObj extends PenObj
{
	public WGuid m_wgFileID = new WGuid();

	private Bitmap m_Bitmap = null;

	public ImgObj()
	{
		super(111);
	}

	@Override
	protected void onDraw(Canvas canvas, PointF a, PointF b)
	{
		// The bitmap loads only when an ID is set; a null result leaves it null, so the next draw
		// tries again.
		if (m_Bitmap == null && m_wgFileID.isSet())
			m_Bitmap = WPageObj.loadStaticImage(m_wgFileID.toString());
		RectF r = new RectF(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.max(a.x, b.x), Math.max(a.y, b.y));
		// Without a bitmap, the target rectangle is outlined with the pen paint.
		if (m_Bitmap != null)
			canvas.drawBitmap(m_Bitmap, null, r, null);
		else
			canvas.drawRect(r, m_Paint);
	}

	@Override
	public void recycle()
	{
		if (m_Bitmap != null)
			m_Bitmap.recycle();
		// Clearing the reference lets a later draw reload the image.
		m_Bitmap = null;
	}

	@Override
	public void clone(PenObj obj)
	{
		super.clone(obj);
		if (obj instanceof ImgObj)
			m_wgFileID = ((ImgObj) obj).m_wgFileID;
	}

	@Override
	public void decode(pelbezo.netobj.VPByteStream in) throws java.io.IOException
	{
		super.decode(in);
		m_wgFileID = in.readVPGuid();
	}

	@Override
	public void encode(pelbezo.netobj.VPByteStream out) throws java.io.IOException
	{
		super.encode(out);
		out.writeVPGuid(m_wgFileID);
	}
}
