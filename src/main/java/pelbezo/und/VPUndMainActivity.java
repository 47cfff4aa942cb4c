package pelbezo.und;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import pelbezo.common.BaseActivity;
import pelbezo.docview.RemoteDocument;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

/**
 * The UND document reader: opens VPUndDataMgr.m_strUndFilePath (a local path or a URL), shows the
 * document's pages (VPUndViewController) with a tool bar (back, page number) and the loading
 * progress; an error is shown in R.id.und_error_text.
 */
public class VPUndMainActivity extends BaseActivity implements VPUndDataMgr.VPUndDataCallBack
{
	private VPUndViewController m_UndViewController = null;

	private View m_ToolBar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		iMeetingApp.getInstance().m_pMainActivity = this;
		iMeetingApp.getInstance().setClientWorkMode(iMeetingApp.ENUM_CLIENT_WORK_MODE.CWM_UNDREADER);
		setContentView(R.layout.vpreplay_und_main);
		m_ToolBar = findViewById(R.id.und_toolbar);
		findViewById(R.id.und_back_btn).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		m_UndViewController = new VPUndViewController();
		m_UndViewController.initOnCreate(findViewById(R.id.und_main_view), this);
		VPUndDataMgr.getInstance().startInital();
		VPUndDataMgr.getInstance().setUndDataCallBack(this);
		updateProcessBar();
		VPUndDataMgr.getInstance().openFile(VPUndDataMgr.getInstance().m_strUndFilePath);
	}

	@Override
	protected void onDestroy()
	{
		VPUndDataMgr.getInstance().leaveMeeting();
		m_UndViewController.clearMemory();
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		m_UndViewController.showWhichDocView(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE, false);
	}

	public void hideToolBar()
	{
		m_ToolBar.setVisibility(View.GONE);
	}

	/** The loading bar shows until the document is open. */
	public void updateProcessBar()
	{
		findViewById(R.id.und_progress).setVisibility(m_UndViewController.getDoc() == null ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onUndDataOK(RemoteDocument obj)
	{
		m_UndViewController.initData(obj);
		m_UndViewController.showWhichDocView(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE, true);
		updateProcessBar();
	}

	@Override
	public void onUndDataFailed(int error)
	{
		findViewById(R.id.und_progress).setVisibility(View.GONE);
		TextView tv = (TextView) findViewById(R.id.und_error_text);
		tv.setText(VPUndDataMgr.getInstance().getUndErrorText(error));
		tv.setVisibility(View.VISIBLE);
	}

	@Override
	public void bkImgRefreshByID(String strImgID)
	{
		m_UndViewController.bkImgRefreshByID(strImgID);
	}
}
