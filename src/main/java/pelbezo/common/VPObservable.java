package pelbezo.common;

import java.util.Observable;

// an Observable anyone may mark changed; events are VPEvent
public class VPObservable extends Observable
{
	public static class VPEvent
	{
		public String strEventName = "";
		public String strValue1 = "";
		public int nValue1 = 0;
		public boolean bValue1 = false;
		public Object objUserObj = null;
	}

	@Override
	public synchronized void setChanged()
	{
		super.setChanged();
	}
}
