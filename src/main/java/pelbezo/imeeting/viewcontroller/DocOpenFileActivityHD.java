/*
 * Registers itself with the app, inflates the cloud document layout and hands it to a new
 * DocOpenFileController, which fills the list and starts the first download.
 */
package pelbezo.imeeting.viewcontroller;

import android.os.Bundle;
import android.view.View;

import pelbezo.common.BaseActivity;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

/**
 * The teacher's cloud document list on the pad (doc_openfile_hd with DocOpenFileController).
 */
public class DocOpenFileActivityHD extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		iMeetingApp.getInstance().m_pDocOpenFileActivityHD = this;
		View v = View.inflate(this, R.layout.doc_openfile_hd, null);
		setContentView(v);
		new DocOpenFileController(this).initOnCreate(v);
	}
}
