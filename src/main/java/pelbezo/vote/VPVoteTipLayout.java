package pelbezo.vote;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

/**
 * The "new vote" tip next to the vote button: it appears with a short slide of the set distance
 * and keeps bouncing until it is hidden.
 */
public class VPVoteTipLayout extends RelativeLayout
{
	private int m_nMoveDistance = 0;

	public VPVoteTipLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setMoveDistance(int nDistance)
	{
		m_nMoveDistance = nDistance;
	}

	public void show(boolean bShow)
	{
		clearAnimation();
		setVisibility(bShow ? View.VISIBLE : View.GONE);
		if (!bShow)
			return;
		TranslateAnimation anim = new TranslateAnimation(0, 0, 0, m_nMoveDistance);
		anim.setDuration(500);
		anim.setRepeatCount(TranslateAnimation.INFINITE);
		anim.setRepeatMode(TranslateAnimation.REVERSE);
		startAnimation(anim);
	}
}
