/*
 * Lets the teacher edit and publish the class announcement. The editor starts with the current
 * declaration text. Pressing the button adds the times ID and the server time to the text, sets
 * the result as the synchronised declaration window status and closes the screen.
 */
package pelbezo.imeeting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import pelbezo.common.BaseActivity;

/**
 * The teacher's class announcement (pad): edits the chat declaration, kept as the synchronised
 * window "DeclareText" in the form MeetingMgr.getDeclareText reads ("<times ID>#<time>&<text>").
 */
public class AnnouncementActivityHD extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		iMeetingApp.getInstance().m_pAnnouncementActivityHD = this;
		final EditText edit = new EditText(this);
		edit.setText(MeetingMgr.getInstance().getDeclareText());
		Button ok = new Button(this);
		ok.setText("发布");
		ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The editor's text is read at click time, so any edits made after the screen
				// opened are published. The server time is taken at that moment too.
				String param = MeetingMgr.timesID() + "#" + MeetingMgr.getInstance().getServerTime2() + "&" + edit.getText();
				SyncMgr.getInstance().setWindowStatusEx(SyncMgr.WND_DECLARETEXT, 1, param);
				finish();
			}
		});
		LinearLayout box = new LinearLayout(this);
		box.setOrientation(LinearLayout.VERTICAL);
		box.addView(edit);
		box.addView(ok);
		setContentView(box);
	}
}
