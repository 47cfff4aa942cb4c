package pelbezo.mtmgr;

import java.nio.ByteBuffer;

import pelbezo.wcp.IWCPConnection;
import pelbezo.wcp.IWCPConnectionSink;

/**
 * Common base of Room's connection sinks: the callbacks of one WCP connection plus an auto-reset
 * event that Room waits on after connect and after sending a request.
 */
public abstract class WCPConnectionSinkBase implements IWCPConnectionSink
{
	public int m_ConType = 0;
	/**
	 * Result of the last connect, 0 = connected. Non-zero until a connect succeeds.
	 */
	public int m_Reason = -1;
	protected MtMgrWorkThread m_RoomWorkThread;
	protected Room m_Room;
	private boolean m_bEvent = false;

	public void setRoomThread(MtMgrWorkThread thread)
	{
		m_RoomWorkThread = thread;
	}

	public void setRoom(Room room)
	{
		m_Room = room;
	}

	public synchronized void setEvent()
	{
		m_bEvent = true;
		notifyAll();
	}

	/**
	 * Returns when the event is set or after ms, and resets the event.
	 */
	public synchronized void waitFor(int ms)
	{
		long end = System.currentTimeMillis() + ms;
		long left = ms;
		while (!m_bEvent && left > 0)
		{
			try
			{
				wait(left);
			}
			catch (InterruptedException e)
			{
				break;
			}
			left = end - System.currentTimeMillis();
		}
		m_bEvent = false;
	}

	public abstract void onConnect(IWCPConnection pConnection, int dwReason);

	public abstract void onDisconnect(IWCPConnection pConnection, int dwReason);

	public abstract void onReceive(IWCPConnection pConnection, ByteBuffer bb);
}
