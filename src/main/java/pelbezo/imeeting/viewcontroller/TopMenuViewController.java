/*
 * Inflates the top menu layout into the given box, replacing its earlier children. Taps on its
 * five items go to the matching activity methods through one shared listener that switches on the
 * view id.
 */
package pelbezo.imeeting.viewcontroller;

import android.view.View;
import android.widget.FrameLayout;

import pelbezo.imeeting.MainActivityTeacherHD;
import pelbezo.imeeting.R;

/**
 * The pad teacher's top menu (vpmeeting_topmenu): roll call, class rate, announcement, privileges
 * and more information, each handed to the activity.
 */
public class TopMenuViewController
{
	public interface ITopMenuController
	{
		void onRollCallMenuClicked();

		void onMeetingRateMenuClicked();

		void onAnnouncementMenuClicked();

		void onPrivilegeMenuClicked();

		void onMoreInfoMenuClicked();
	}

	public void initOnCreate(FrameLayout box, final MainActivityTeacherHD activity)
	{
		View menu = View.inflate(activity, R.layout.vpmeeting_topmenu, null);
		box.removeAllViews();
		box.addView(menu);
		// One listener serves all five items. Any id that does not match the first four, which
		// here means the more-info item, falls through to onMoreInfoMenuClicked.
		View.OnClickListener l = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int id = v.getId();
				if (id == R.id.topmenu_rollcall)
					activity.onRollCallMenuClicked();
				else if (id == R.id.topmenu_meetingrate)
					activity.onMeetingRateMenuClicked();
				else if (id == R.id.topmenu_announcement)
					activity.onAnnouncementMenuClicked();
				else if (id == R.id.topmenu_privilege)
					activity.onPrivilegeMenuClicked();
				else
					activity.onMoreInfoMenuClicked();
			}
		};
		int[] ids = { R.id.topmenu_rollcall, R.id.topmenu_meetingrate, R.id.topmenu_announcement, R.id.topmenu_privilege, R.id.topmenu_moreinfo };
		// Each id must exist in the inflated layout, because the lookup result is used without a
		// null check.
		for (int id : ids)
			menu.findViewById(id).setOnClickListener(l);
	}
}
