/*
 * Builds a vertical column of two checkboxes, one for asking questions and one for raising hands.
 * Each checkbox reads its synchronised window status once when built, and writes 1 or 0 back on
 * every change.
 */
package pelbezo.imeeting.viewcontroller;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import pelbezo.common.BaseActivity;
import pelbezo.imeeting.SyncMgr;
import pelbezo.imeeting.iMeetingApp;

/**
 * The teacher's privilege settings (pad): whether attendees may ask questions and raise hands,
 * kept as synchronised window statuses for the whole class.
 */
public class PrivilegeInfoActivityHD extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		iMeetingApp.getInstance().m_pPrivilegeInfoActivityHD = this;
		LinearLayout box = new LinearLayout(this);
		box.setOrientation(LinearLayout.VERTICAL);
		box.addView(newSwitch("允许提问", SyncMgr.WND_ALLOW_ASK_QUESTION));
		box.addView(newSwitch("允许举手", SyncMgr.WND_ALLOW_HANDSUP));
		setContentView(box);
	}

	/**
	 * A box is checked only when the status is nonzero and the exists flag is set. The listener is
	 * attached after setChecked, so the starting value is not written back.
	 */
	private CheckBox newSwitch(String strText, final String strWnd)
	{
		CheckBox box = new CheckBox(this);
		box.setText(strText);
		boolean[] bExist = new boolean[1];
		box.setChecked(SyncMgr.getInstance().getWindowStatus(strWnd, bExist) != 0 && bExist[0]);
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton b, boolean bChecked)
			{
				SyncMgr.getInstance().setWindowStatus(strWnd, bChecked ? 1 : 0);
			}
		});
		return box;
	}
}
