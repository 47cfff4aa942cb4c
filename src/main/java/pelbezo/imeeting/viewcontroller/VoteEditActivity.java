/*
 * Single-field editor for the text attached to one vote option. It reads the option position and
 * its current text from the launching intent. OK hands the edited text to the main activity's
 * finishVoteEdit and then closes the page, which is also stored on the application object as
 * m_pVoteEditActivity.
 */
package pelbezo.imeeting.viewcontroller;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import pelbezo.common.BaseActivity;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.iMeetingApp;

/**
 * Edits the text written with one vote option (extras "position" and "AnswerText"); OK gives it
 * back to the main activity's finishVoteEdit.
 */
public class VoteEditActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		iMeetingApp.getInstance().m_pVoteEditActivity = this;
		// Defaults to 0 when the extra is absent. It is passed back unchanged so the caller knows
		// which option to update.
		final int position = getIntent().getIntExtra("position", 0);
		final EditText edit = new EditText(this);
		String text = getIntent().getStringExtra("AnswerText");
		// A missing text extra starts the field empty instead of null.
		edit.setText(text == null ? "" : text);
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				IMainActivity main = iMeetingApp.getInstance().getIMainActivity();
				// Without a main activity the edit is dropped, but the page still closes.
				if (main != null)
					main.finishVoteEdit(position, edit.getText().toString());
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
