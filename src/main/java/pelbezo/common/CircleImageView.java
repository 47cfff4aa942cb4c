/*
 * Draws its bitmap clipped to a centred circle, then stacks a half-dark mask, a centred overlay
 * bitmap and a white caption on top. setImageBitmap selects the circle path; setImageResource
 * clears it, so ImageView draws the resource as usual. The animation cycles resource IDs on the
 * main looper every interval milliseconds, and detaching from the window stops it.
 */
package pelbezo.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.List;

// round head image with an optional mask, a caption, an overlay bitmap and a cycling image animation
public class CircleImageView extends ImageView
{
	private final Paint m_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint m_TextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Set only by setImageBitmap; it is the only image onDraw clips to a circle.
	 */
	private Bitmap m_Bitmap = null;
	private Bitmap m_FrontBitmap = null;
	private boolean m_bShowMask = false;
	private String m_strText = "";
	private List<Integer> m_Images = null;
	private long m_lInterval = 150;
	private int m_nAnimIndex = 0;
	/**
	 * Bound to the main looper, so animation steps run on the UI thread whichever thread calls
	 * startAnim.
	 */
	private final Handler m_Handler = new Handler(Looper.getMainLooper());
	private final Runnable m_AnimStep = new Runnable() {
		@Override
		public void run() {
			// A missing or empty list ends the cycle without posting another step.
			if (m_Images == null || m_Images.isEmpty()) return;
			// The index advances before the image is set and is never reset, so after construction
			// with three images the frames go 1, 2, 0, 1 and so on.
			m_nAnimIndex = (m_nAnimIndex + 1) % m_Images.size();
			setImageResource(m_Images.get(m_nAnimIndex));
			m_Handler.postDelayed(this, m_lInterval);
		}
	};

	public CircleImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		m_TextPaint.setColor(Color.WHITE);
		m_TextPaint.setTextAlign(Paint.Align.CENTER);
		m_TextPaint.setTextSize(VPUtils.dip2px(14));
	}

	@Override
	public void setImageBitmap(Bitmap bm)
	{
		m_Bitmap = bm;
		super.setImageBitmap(bm);
	}

	@Override
	public void setImageResource(int resId)
	{
		m_Bitmap = null;
		super.setImageResource(resId);
	}

	public void setFrontBitmap(Bitmap bm) { m_FrontBitmap = bm; invalidate(); }
	public void setShowMask(boolean b) { m_bShowMask = b; invalidate(); }
	public void setText(String s) { m_strText = s == null ? "" : s; invalidate(); }
	public void setImages(List<Integer> images) { m_Images = images; }
	public void setIntervalTime(long ms) { m_lInterval = ms; }

	public void startAnim()
	{
		// Drops any step already queued, so repeated starts never run two cycles at once.
		stopAnim();
		m_Handler.post(m_AnimStep);
	}

	public void stopAnim()
	{
		m_Handler.removeCallbacks(m_AnimStep);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float r = Math.min(getWidth(), getHeight()) / 2f;
		if (m_Bitmap != null && !m_Bitmap.isRecycled() && r > 0) {
			BitmapShader shader = new BitmapShader(m_Bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			Matrix m = new Matrix();
			// The scale makes the bitmap's shorter side equal the diameter, from the top-left
			// corner: an 80x80 view gives r 40, so a 200x100 bitmap scales by 0.8 to 160x80 and
			// the circle shows its left part.
			float s = 2 * r / Math.min(m_Bitmap.getWidth(), m_Bitmap.getHeight());
			m.setScale(s, s);
			shader.setLocalMatrix(m);
			m_Paint.setShader(shader);
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, m_Paint);
		} else {
			super.onDraw(canvas);
		}
		if (m_bShowMask) {
			Paint mask = new Paint(Paint.ANTI_ALIAS_FLAG);
			// Black at about half alpha.
			mask.setColor(0x80000000);
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, mask);
		}
		if (m_FrontBitmap != null && !m_FrontBitmap.isRecycled()) {
			canvas.drawBitmap(m_FrontBitmap, (getWidth() - m_FrontBitmap.getWidth()) / 2f, (getHeight() - m_FrontBitmap.getHeight()) / 2f, null);
		}
		if (!m_strText.isEmpty()) {
			// Shifting by half of ascent plus descent centres the text on the view's middle line.
			canvas.drawText(m_strText, getWidth() / 2f, getHeight() / 2f - (m_TextPaint.ascent() + m_TextPaint.descent()) / 2, m_TextPaint);
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		stopAnim();
		super.onDetachedFromWindow();
	}
}
