package pelbezo.wcp;

import java.nio.ByteBuffer;

/**
 * Callbacks of one WCP connection. They run on the connection's own threads.
 */
public interface IWCPConnectionSink
{
	/**
	 * Result of connect: reason 0 = connected.
	 */
	void onConnect(IWCPConnection pConnection, int dwReason);

	/**
	 * The peer closed the connection or it failed; not called after a local disconnect.
	 */
	void onDisconnect(IWCPConnection pConnection, int dwReason);

	/**
	 * One whole message: an array-backed little-endian buffer at offset 0, position 0.
	 */
	void onReceive(IWCPConnection pConnection, ByteBuffer bb);
}
