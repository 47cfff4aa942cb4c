package pelbezo.common;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

// an image that fits the view and can be pinch-zoomed, dragged and double-tapped (2x / fit)
public class TouchImageView extends ImageView
{
	public interface OnImageTouchListener
	{
		void onSingleTouch();
		void onDoubleTap();
		void onLongTouch();
		void onScaleBegin();
	}

	private static final float MAX_SCALE = 4f;
	private final Matrix m_Matrix = new Matrix();
	private float m_fFitScale = 1f;
	private float m_fScale = 1f;
	private OnImageTouchListener m_Listener = null;
	private final ScaleGestureDetector m_ScaleDetector;
	private final GestureDetector m_GestureDetector;

	public TouchImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		m_ScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScaleBegin(ScaleGestureDetector d) {
				if (m_Listener != null) m_Listener.onScaleBegin();
				return true;
			}

			@Override
			public boolean onScale(ScaleGestureDetector d) {
				zoomBy(d.getScaleFactor(), d.getFocusX(), d.getFocusY());
				return true;
			}
		});
		m_GestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (m_Listener != null) m_Listener.onSingleTouch();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (m_fScale > m_fFitScale * 1.01f) ScaleImage();
				else zoomBy(2f, e.getX(), e.getY());
				if (m_Listener != null) m_Listener.onDoubleTap();
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (m_Listener != null) m_Listener.onLongTouch();
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (m_fScale > m_fFitScale) {
					m_Matrix.postTranslate(-dx, -dy);
					setImageMatrix(m_Matrix);
				}
				return true;
			}
		});
	}

	public void setOnImageTouchListener(OnImageTouchListener l)
	{
		m_Listener = l;
	}

	// fits the whole image into the view, centred
	public void ScaleImage()
	{
		Drawable d = getDrawable();
		int vw = getWidth(), vh = getHeight();
		if (d == null || vw == 0 || vh == 0) {
			post(new Runnable() {
				@Override
				public void run() {
					if (getWidth() != 0 && getDrawable() != null) ScaleImage();
				}
			});
			return;
		}
		int dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
		m_fFitScale = Math.min((float) vw / dw, (float) vh / dh);
		m_fScale = m_fFitScale;
		m_Matrix.reset();
		m_Matrix.postScale(m_fScale, m_fScale);
		m_Matrix.postTranslate((vw - dw * m_fScale) / 2, (vh - dh * m_fScale) / 2);
		setImageMatrix(m_Matrix);
	}

	private void zoomBy(float f, float x, float y)
	{
		float target = Math.max(m_fFitScale, Math.min(m_fScale * f, m_fFitScale * MAX_SCALE));
		f = target / m_fScale;
		m_fScale = target;
		m_Matrix.postScale(f, f, x, y);
		setImageMatrix(m_Matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		m_ScaleDetector.onTouchEvent(event);
		if (!m_ScaleDetector.isInProgress()) m_GestureDetector.onTouchEvent(event);
		return true;
	}
}
