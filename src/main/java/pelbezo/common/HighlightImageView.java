/*
 * Fills the view with a dark translucent colour, then clears a rounded rectangle over a target
 * view so that area shows through. The target is the doc box unless video mode is on or no doc box
 * is set; then the video view if it is shown, else the video box. Positions come from window
 * coordinates made relative to the tutorial view, this view or the parent view.
 */
package pelbezo.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

// tutorial mask of the student screens: darkens everything but the video (or doc) box it points at
public class HighlightImageView extends ImageView
{
	private static final int TutorialBackgroundColor = 0xCC000000;
	private static View s_TutorialView = null;
	private View m_ParentView = null;
	private View m_VideoviewBox = null;
	private View m_DocviewBox = null;
	private View m_VideoView = null;
	private boolean m_bVideoMode = false;

	public HighlightImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// A software layer gives the view its own pixels, which the CLEAR mode below erases.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public static void setTutorialView(View v) { s_TutorialView = v; }
	public void setParentView(View v) { m_ParentView = v; }
	public void setVideoviewBox(View v) { m_VideoviewBox = v; }
	public void setDocviewBox(View v) { m_DocviewBox = v; }
	public void setVideoView(View v) { m_VideoView = v; }
	public void setVideoMode(boolean b) { m_bVideoMode = b; invalidate(); }

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (isInEditMode()) return;
		canvas.drawColor(TutorialBackgroundColor);
		View target = m_DocviewBox != null && !m_bVideoMode ? m_DocviewBox : (m_VideoView != null && m_VideoView.isShown() ? m_VideoView : m_VideoviewBox);
		// With no target, or a hidden one, no hole is cut and the whole view stays dark.
		if (target == null || !target.isShown()) return;
		int[] me = new int[2], t = new int[2];
		(s_TutorialView != null ? s_TutorialView : this).getLocationInWindow(me);
		target.getLocationInWindow(t);
		// A parent view, when set and different from the tutorial view, replaces the origin found
		// above.
		if (m_ParentView != null && m_ParentView != s_TutorialView) m_ParentView.getLocationInWindow(me);
		// E.g. a 100x50 target at (300,200) with the origin at (0,80) gives the rectangle
		// (300,120)-(400,170).
		RectF r = new RectF(t[0] - me[0], t[1] - me[1], t[0] - me[0] + target.getWidth(), t[1] - me[1] + target.getHeight());
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawRoundRect(r, VPUtils.dip2px(6), VPUtils.dip2px(6), p);
	}
}
