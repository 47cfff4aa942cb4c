package pelbezo.docview;

import java.util.ArrayList;

import pelbezo.docview.penobj.PenObj;

/** Pen objects added to a page together. */
public class WPenObjList
{
	public ArrayList<PenObj> m_PenObjList = new ArrayList<PenObj>();
}
