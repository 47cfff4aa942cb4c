/*
 * Shows one replay course's recorded lessons through ReplayFileListViewController. onCreate
 * registers this activity on the app, builds the action bar and the controller, and takes the
 * course ID from the intent. It becomes VPWebLoginMgr's receiver before requesting data, so the
 * replies reach it. The other methods pass lifecycle and list calls on to the controller.
 */
package pelbezo.weblogin;

import android.os.Bundle;
import android.view.View;

import pelbezo.common.BaseActivity;
import pelbezo.common.NoClassTipView;
import pelbezo.common.VPLog;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.viewcontroller.CustomActionbar;

/**
 * The recorded lessons of one replay course (extra "CourseID"), driven by ReplayFileListViewController.
 * It asks VPWebLoginMgr for the course's first page and is its receiver while shown.
 */
public class ReplayFileListActivity extends BaseActivity {
    private ReplayFileListViewController m_fileListViewController = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VPLog.logI("Start");
        iMeetingApp.getInstance().m_pReplayFileListActivity = this;
        setContentView(R.layout.vpcommon_replayfile_list);

        // Back leads to ClassListActivity for this exact class and to ClassListActivityHD for any
        // subclass.
        CustomActionbar actionbar = new CustomActionbar(this, getClass() == ReplayFileListActivity.class ? ClassListActivity.class : ClassListActivityHD.class, R.id.actionBarContainer,
                CustomActionbar.TITLE | CustomActionbar.BACK, "课程回放");
        actionbar.setActionbar(CustomActionbar.COLORTYPE_NORMAL);

        String strCourseID = getIntent().getStringExtra("CourseID");
        View body = findViewById(R.id.replayfile_body);
        m_fileListViewController = new ReplayFileListViewController();
        m_fileListViewController.initOnCreate(body, this);
        // A missing CourseID extra becomes an empty string.
        m_fileListViewController.setCourseID(strCourseID == null ? "" : strCourseID);

        VPWebLoginMgr.getInstance().setReceiver(this);
        refreshListActivity();
        m_fileListViewController.requestDataFromWeb(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers again each time the activity returns to the front, so the manager's replies
        // come here while it is shown.
        VPWebLoginMgr.getInstance().setReceiver(this);
        m_fileListViewController.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        m_fileListViewController.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        m_fileListViewController.onDestroy();
    }

    public void refreshListActivity() {
        m_fileListViewController.refreshListActivity();
    }

    /**
     * Passes on to the controller, which shows the tip with the given text and type.
     */
    public void showErrorView(String strTip, NoClassTipView.TypeEnum typeEnum) {
        m_fileListViewController.showErrorView(strTip, typeEnum);
    }
}
