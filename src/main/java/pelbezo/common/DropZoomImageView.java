package pelbezo.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

// header image of a scroll view that stretches while the list is pulled down past its top
public class DropZoomImageView extends ImageView
{
	private float m_fStartY = -1;

	public DropZoomImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	// fY: the finger's y; nScrollY: the scroll view's scroll position (zoom only at the top)
	public void onTouchMove(float fY, int nScrollY)
	{
		if (nScrollY > 0) {
			m_fStartY = -1;
			return;
		}
		if (m_fStartY < 0) m_fStartY = fY;
		float dy = Math.max(0, fY - m_fStartY);
		float scale = 1f + Math.min(dy / Math.max(getHeight(), 1), 0.5f);
		setPivotY(0);
		setScaleX(scale);
		setScaleY(scale);
	}

	public void onTouchUp()
	{
		m_fStartY = -1;
		animate().scaleX(1f).scaleY(1f).setDuration(200).start();
	}
}
