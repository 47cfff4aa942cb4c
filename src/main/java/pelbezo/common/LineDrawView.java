package pelbezo.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

// underline of a tab row: a bar one page wide, moved by the pager's scroll offset
public class LineDrawView extends View
{
	private final Paint m_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float m_fPageWidth = 0;
	private int m_nPosition = 0;
	private float m_fOffset = 0;

	public LineDrawView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		m_Paint.setColor(0xFF2795FC);
	}

	// width of one tab; 0 = the view's width split into two tabs
	public void setPageWidth(float fWidth)
	{
		m_fPageWidth = fWidth;
		invalidate();
	}

	public void setOffset(int nPosition, float fOffset)
	{
		m_nPosition = nPosition;
		m_fOffset = fOffset;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		float w = m_fPageWidth > 0 ? m_fPageWidth : getWidth() / 2f;
		float left = (m_nPosition + m_fOffset) * w;
		canvas.drawRect(left, 0, left + w, getHeight(), m_Paint);
	}
}
