package pelbezo.wcp;

import java.nio.ByteBuffer;

/**
 * One message-oriented connection of the meeting transport. connect is asynchronous: the result
 * arrives as sink.onConnect(conn, reason) with reason 0 = connected. Every send is delivered to
 * the peer as one whole message, and every received message reaches sink.onReceive once.
 */
public interface IWCPConnection
{
	int OPT_LOCAL_ADDR = 256;
	int OPT_BYTES_SENT = 259;
	int OPT_BYTES_RECEIVED = 260;

	void setSink(IWCPConnectionSink sink);

	/**
	 * host may be "host:port", which overrides port.
	 */
	void connect(String host, int port, byte conType);

	/**
	 * ipv4 holds the first octet in its least significant byte.
	 */
	void connect(int ipv4, int port, byte conType);

	void send(ByteBuffer bb);

	/**
	 * A local disconnect is not reported to the sink.
	 */
	void disconnect();

	String getOpt(int opt);
}
