/*
 * A Button that lowers its background's alpha to 160 while a touch is down and restores 255 on up
 * or cancel, but only when enabled and with a background. It also carries a short value and two
 * flags that callers set and read, plus a one-second click throttle.
 */
package pelbezo.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

// a button that darkens while pressed and keeps an answer id and a selected/focus-draw state
public class HoverButton extends Button
{
	private short m_sCripShort = 0;
	private boolean m_bSelected = false;
	private boolean m_bFocusDraw = false;
	private long m_lLastClickTick = 0;

	public HoverButton(Context context)
	{
		super(context);
	}

	public HoverButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (isEnabled() && getBackground() != null) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) getBackground().setAlpha(160);
			else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) getBackground().setAlpha(255);
		}
		return super.onTouchEvent(event);
	}

	// guards against double taps: false within 1 s of the last accepted click
	public boolean checkCanClick()
	{
		long now = VPUtils.timeGetTime64();
		// Zero means no click has been accepted yet; a refused tap does not move the window, e.g.
		// after one accepted at 5000 ms, 5600 is refused and 6000 accepted.
		if (m_lLastClickTick != 0 && now - m_lLastClickTick < 1000) return false;
		m_lLastClickTick = now;
		return true;
	}

	public short getCripShort() { return m_sCripShort; }
	public void setCripShort(short s) { m_sCripShort = s; }
	/**
	 * Casting keeps only the low 16 bits, e.g. 65537 becomes 1.
	 */
	public void setCripShort(int s) { m_sCripShort = (short) s; }
	public boolean getSelectedStatus() { return m_bSelected; }
	public void setSelectedStatus(boolean b) { m_bSelected = b; }
	public boolean getFocusDrawStatus() { return m_bFocusDraw; }
	public void setFocusDrawStatus(boolean b) { m_bFocusDraw = b; }
}
