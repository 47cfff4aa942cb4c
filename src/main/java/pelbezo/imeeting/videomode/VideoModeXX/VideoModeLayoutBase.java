package pelbezo.imeeting.videomode.VideoModeXX;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import pelbezo.imeeting.videomode.VideoViewSingleVideoLayout;

/**
 * A grid of video windows for the "more video" page: nBig large windows in the top row, then
 * rows of nCols small ones; the windows show the users of the list in order.
 */
public abstract class VideoModeLayoutBase extends RelativeLayout
{
	private final List<VideoViewSingleVideoLayout> m_Windows = new ArrayList<VideoViewSingleVideoLayout>();

	protected VideoModeLayoutBase(Activity activity, int nBig, int nSmallRows, int nCols)
	{
		super(activity);
		LinearLayout rows = new LinearLayout(activity);
		rows.setOrientation(LinearLayout.VERTICAL);
		addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (nBig > 0)
			addRow(activity, rows, nBig, nSmallRows > 0 ? 2 : 1);
		for (int r = 0; r < nSmallRows; r++)
			addRow(activity, rows, nCols, 1);
	}

	private void addRow(Activity activity, LinearLayout rows, int n, int weight)
	{
		LinearLayout row = new LinearLayout(activity);
		rows.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, weight));
		for (int i = 0; i < n; i++)
		{
			VideoViewSingleVideoLayout w = new VideoViewSingleVideoLayout(activity);
			w.setVideoID(String.valueOf(m_Windows.size() + 1));
			row.addView(w, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			m_Windows.add(w);
		}
	}

	/** The VideoMgr.VM_TYPICAL_* layout this grid shows. */
	public abstract int getLayoutType();

	public int getVideoWindowNum()
	{
		return m_Windows.size();
	}

	/** Window i shows user i of the list (0 = empty window). */
	public void displayAsVideoUserIDList(List<Integer> userIDs)
	{
		for (int i = 0; i < m_Windows.size(); i++)
		{
			VideoViewSingleVideoLayout w = m_Windows.get(i);
			int userID = i < userIDs.size() && userIDs.get(i) != null ? userIDs.get(i) : 0;
			if (w.getAttachedVideoUserID() == userID)
				continue;
			w.closeUserVideo();
			if (userID != 0 && w.showUserVideo(userID))
				w.setVisibility(View.VISIBLE);
		}
	}
}
