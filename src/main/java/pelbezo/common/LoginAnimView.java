/*
 * Builds a waiting panel from a layout, puts it into one container of the activity and spins its
 * image. initFlater must run first: until then the view is null, so addViewtoContainer, setText
 * and startAnim do nothing.
 */
package pelbezo.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import pelbezo.imeeting.R;

// the "please wait" panel (spinning image + text) shown inside a container of an activity
public class LoginAnimView
{
	private final Activity m_Activity;
	private final int m_nContainerID;
	private View m_View = null;

	public LoginAnimView(Activity activity, int nContainerID)
	{
		m_Activity = activity;
		m_nContainerID = nContainerID;
	}

	public void initFlater()
	{
		m_View = m_Activity.getLayoutInflater().inflate(R.layout.vp_login_anim, null);
	}

	public View getLoginAnimView()
	{
		return m_View;
	}

	public void addViewtoContainer()
	{
		ViewGroup container = (ViewGroup) m_Activity.findViewById(m_nContainerID);
		// The panel is added only when it has no parent, so a second call does not throw (a view
		// can sit in only one parent). A missing container is skipped.
		if (container != null && m_View != null && m_View.getParent() == null) {
			container.addView(m_View, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public void setText(String strText)
	{
		if (m_View != null) ((TextView) m_View.findViewById(R.id.vp_login_anim_text)).setText(strText);
	}

	public void startAnim()
	{
		if (m_View == null) return;
		// One full turn per second about the image's centre, repeated without end at an even
		// speed; nothing in this class stops it.
		RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(1000);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setInterpolator(new LinearInterpolator());
		m_View.findViewById(R.id.vp_login_anim_img).startAnimation(rotate);
	}
}
