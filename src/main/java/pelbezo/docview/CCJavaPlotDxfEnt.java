package pelbezo.docview;

/** Holds the document view the pen objects currently draw for. */
public class CCJavaPlotDxfEnt
{
	private static VPDocView s_DsView = null;

	public static void SetDsView(VPDocView view)
	{
		s_DsView = view;
	}

	public static VPDocView GetDsView()
	{
		return s_DsView;
	}
}
