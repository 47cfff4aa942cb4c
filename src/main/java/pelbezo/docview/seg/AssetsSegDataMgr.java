package pelbezo.docview.seg;

import android.content.Context;

/** App-wide holder of the document view's asset data, created once on the first Instance call. */
public class AssetsSegDataMgr
{
	private static AssetsSegDataMgr s_Instance = null;

	public static synchronized AssetsSegDataMgr Instance(Context context)
	{
		if (s_Instance == null)
			s_Instance = new AssetsSegDataMgr();
		return s_Instance;
	}
}
