package pelbezo.docview;

import java.util.ArrayList;

import pelbezo.docview.penobj.PenObj;
import pelbezo.netobj.WGuid;

/** One undo/redo step of a page: the IDs of added objects, or copies of deleted ones. */
public class OpObj
{
	public int m_bOpType = 0;

	public ArrayList<WGuid> m_OAddPenObjIDs = new ArrayList<WGuid>();

	public ArrayList<PenObj> m_ODeletePenObjs = new ArrayList<PenObj>();

	public OpObj()
	{
	}

	public void addOPAdd(PenObj obj)
	{
		m_OAddPenObjIDs.add(obj.m_PenObjID);
	}

	public void addOPDelete(PenObj obj)
	{
		m_ODeletePenObjs.add(obj);
	}
}
