/*
 * Hosts the teacher's quick-test panel. onCreate inflates a pager view into the rounded panel,
 * points the controller back at this activity, registers the controller with FastTestMgr and then
 * initializes it with the view. onResume forces sensor landscape and, 200 ms later, asks
 * FastTestMgr to refresh results. The back key goes through doExit, which updates the main
 * activity and closes this one with custom animations.
 */
package pelbezo.imeeting;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import pelbezo.common.BaseActivity;
import pelbezo.common.RoundLayout;
import pelbezo.common.VPLog;
import pelbezo.exam.FastTestMgr;
import pelbezo.imeeting.viewcontroller.QExamTeacherViewController;

public class QExamActivityTheacherHD extends BaseActivity {

	private QExamTeacherViewController m_qexamTheacherViewController = new QExamTeacherViewController();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fast_test_teacher_hd);
		changeDialogStyle();
		VPLog.logI("Start");
		

		RoundLayout layout = (RoundLayout) this
				.findViewById(R.id.fast_test_panel);
		m_qexamTheacherViewController.m_pExzmActivityTeacher = QExamActivityTheacherHD.this;

		FastTestMgr.getInstance().setQExamAssistantViewController(
				m_qexamTheacherViewController);

		View view = getLayoutInflater().inflate(R.layout.exampagerview, layout, false);
		layout.addView(view);
		m_qexamTheacherViewController.initOnCreate(view);

		VPLog.logI("Done");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		
		// Runs once per resume, 200 ms later, on the looper of the thread that called onResume.
		new Handler().postDelayed(new Runnable() {
			@Override 
			public void run() {
				FastTestMgr.getInstance().refreshResult(false);
			}
		}, 200); 
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doExit();
		}

		// Back still reaches the default handling after doExit has already called finish.
		return super.onKeyDown(keyCode, event);
	}

	public void doExit() {
		VPLog.logI("Start");
		
		// The cast throws if the stored main activity is another type; when it is null, doExit
		// returns without finishing here.
		MainActivityTeacherHD activity = (MainActivityTeacherHD) iMeetingApp.getInstance().m_pMainActivity;
		if (activity == null)
			return;

		// The document toolbar is reset only when no test is running.
		if (!FastTestMgr.getInstance().isTesting()) {
			activity
			.getDocViewController().getDocToolBar()
			.refreshDocToolBarUI(0);
		}
		activity.fromDetailedBack();
		
		finish();
		overridePendingTransition(m_activityCloseExitAnimation,
				m_activityCloseEnterAnimation);
		VPLog.logI("Done");
	}
}
