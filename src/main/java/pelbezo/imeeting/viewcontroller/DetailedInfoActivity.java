package pelbezo.imeeting.viewcontroller;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import pelbezo.common.BaseActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.iMeetingApp;

/**
 * Full-screen class details (phone): the snapshot MeetingMgr.saveMeetingInfoForDetailActivity
 * took before opening (subject, class ID, invite code, nickname, web ID, chat declaration).
 */
public class DetailedInfoActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		iMeetingApp.getInstance().m_pDetailedInfoActivity = this;
		MeetingMgr.MeetingInfoForDetailActivity info = MeetingMgr.getInstance().m_meetingInfoForDetailActivity;
		TextView tv = new TextView(this);
		tv.setText("课程名称：" + info.m_MyMeetingSubject + "\n课堂号：" + info.m_iMeetingId + "\n邀请码：" + info.m_InviteCode
				+ "\n昵称：" + info.m_strNickName + "\nID：" + info.m_strWebId + "\n\n" + info.m_strDeclareText);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(tv);
		setContentView(scroll);
	}

	/** This page changes no camera setting, so the camera never needs a restart on return. */
	public boolean isCameraChange()
	{
		return false;
	}
}
