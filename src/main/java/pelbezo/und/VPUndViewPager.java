package pelbezo.und;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import pelbezo.docview.RemoteDocument;
import pelbezo.docview.VPDocView;
import pelbezo.docview.WPageObj;

/**
 * One page in the UND reader's list (R.layout.undlistitem): the page's background image with its
 * annotations drawn over it, scaled to the view.
 */
public class VPUndViewPager extends View
{
	private Bitmap m_BKImg = null;

	private Bitmap m_AnnotationImg = null;

	public VPUndViewPager(Context context)
	{
		super(context);
	}

	public VPUndViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/** Loads the page's images; the fake view draws the annotations off screen. */
	public void setWPageObj(WPageObj page, VPDocView fakeView)
	{
		RemoteDocument doc = page.getOwnerDoc(null);
		m_BKImg = page.getPageBKStaticImage(doc);
		m_AnnotationImg = m_BKImg == null ? null : page.getPageAnnotationImage(m_BKImg.getWidth(), m_BKImg.getHeight(), fakeView);
	}

	public boolean isLoadOk()
	{
		return m_BKImg != null;
	}

	/** Height follows the page's aspect at the given width. */
	public void updateViewSizetoContent(int nWidth)
	{
		if (m_BKImg == null || nWidth <= 0)
			return;
		ViewGroup.LayoutParams lp = getLayoutParams();
		int nHeight = nWidth * m_BKImg.getHeight() / m_BKImg.getWidth();
		if (lp != null && (lp.width != nWidth || lp.height != nHeight))
		{
			lp.width = nWidth;
			lp.height = nHeight;
			setLayoutParams(lp);
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		Rect dst = new Rect(0, 0, getWidth(), getHeight());
		if (m_BKImg != null)
			canvas.drawBitmap(m_BKImg, null, dst, null);
		if (m_AnnotationImg != null)
			canvas.drawBitmap(m_AnnotationImg, null, dst, null);
	}
}
