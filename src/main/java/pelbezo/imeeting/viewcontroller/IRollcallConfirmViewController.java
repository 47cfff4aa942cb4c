package pelbezo.imeeting.viewcontroller;

import android.view.View;

import pelbezo.imeeting.IMainActivity;

/**
 * The student's roll-call confirmation (old and new style), driven by RollCallMgr.
 */
public interface IRollcallConfirmViewController
{
	void initOnCreate(IMainActivity pMainActivity, View v);

	void onStartRollcallConfirm(int nFrom);

	void onEndRollcallConfirm();

	void onReplyNamingRes(boolean notAllowed);

	void onKeyDownCenter();

	void leaveMeeting();
}
