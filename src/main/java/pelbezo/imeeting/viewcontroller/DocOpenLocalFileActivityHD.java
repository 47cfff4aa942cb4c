package pelbezo.imeeting.viewcontroller;

import android.os.Bundle;
import android.view.View;

import pelbezo.common.BaseActivity;
import pelbezo.imeeting.OpenLocalFileMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

/**
 * The teacher's local document picker on the pad (DocOpenLocalFileController). It starts the
 * courseware upload thread that sends the picked file (OpenLocalFileMgr).
 */
public class DocOpenLocalFileActivityHD extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		iMeetingApp.getInstance().m_pDocOpenLocalFileActivityHD = this;
		View v = View.inflate(this, R.layout.vpteacher_doc_openlocalfile, null);
		setContentView(v);
		OpenLocalFileMgr.getInstance().setCoursewareFileUploadThread();
		new DocOpenLocalFileController(this).initOnCreate(v);
	}
}
