/*
 * Frames meeting messages over plain TCP sockets and exposes them as IWCPConnection objects. Each
 * Connection runs connect and every send in order on one writer thread. After a successful connect
 * it starts a reader thread that unframes incoming messages and hands them to the sink. A volatile
 * closed flag, shared by the caller, writer and reader, keeps a local disconnect from producing
 * callbacks.
 */
package pelbezo.wcp;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Meeting transport over TCP. After connecting, the client sends one byte: the connection type
 * ('A' login, '1' command, '4' audio, '5' video). Every message then travels as a little-endian
 * u32 length followed by that many bytes, in both directions.
 */
public final class WCP
{
	public static final int CONNECT_TIMEOUT = 4000; // below Room's 5 s wait, so onConnect always comes first
	public static final int MAX_MESSAGE = 16 * 1024 * 1024;

	private WCP()
	{
	}

	public static IWCPConnection createWCPConnection()
	{
		return new Connection();
	}

	/**
	 * Writes one framed message; used by both ends.
	 */
	public static void writeMessage(OutputStream out, byte[] data, int off, int len) throws IOException
	{
		byte[] frame = new byte[4 + len];
		// The length header goes in front of the data in one array, so each message is a single
		// write; len 5 gives the header bytes 05 00 00 00.
		ByteBuffer.wrap(frame).order(ByteOrder.LITTLE_ENDIAN).putInt(len);
		System.arraycopy(data, off, frame, 4, len);
		out.write(frame);
		out.flush();
	}

	/**
	 * Reads one framed message, or returns null at the end of the stream.
	 */
	public static byte[] readMessage(DataInputStream in) throws IOException
	{
		byte[] head = new byte[4];
		// Reading the first byte alone lets a clean end of stream between messages return null,
		// while an end inside the header or the body throws from readFully.
		int n = in.read(head, 0, 1);
		if (n < 0)
			return null;
		in.readFully(head, 1, 3);
		int len = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getInt();
		// A length with the top bit set reads as negative; both it and anything above 16 MiB are
		// rejected before the allocation.
		if (len < 0 || len > MAX_MESSAGE)
			throw new IOException("bad message length " + len);
		byte[] data = new byte[len];
		in.readFully(data);
		return data;
	}

	private static final class Connection implements IWCPConnection
	{
		private volatile IWCPConnectionSink m_Sink;
		/**
		 * One daemon thread, so connect and the sends keep their call order and never block the
		 * caller.
		 */
		private final ExecutorService m_Writer = Executors.newSingleThreadExecutor(new ThreadFactory()
		{
			@Override
			public Thread newThread(Runnable r)
			{
				Thread t = new Thread(r, "WCPWriter");
				t.setDaemon(true);
				return t;
			}
		});
		private volatile Socket m_Socket;
		private volatile boolean m_bClosed = false;
		private final AtomicLong m_BytesSent = new AtomicLong();
		private final AtomicLong m_BytesReceived = new AtomicLong();

		@Override
		public void setSink(IWCPConnectionSink sink)
		{
			m_Sink = sink;
		}

		@Override
		public void connect(int ipv4, int port, byte conType)
		{
			String host = String.format("%d.%d.%d.%d", ipv4 & 0xFF, (ipv4 >> 8) & 0xFF, (ipv4 >> 16) & 0xFF, (ipv4 >> 24) & 0xFF);
			connect(host, port & 0xFFFF, conType);
		}

		@Override
		public void connect(String address, int defaultPort, final byte conType)
		{
			// "host:port" in a server list overrides the protocol's default port.
			int colon = address.lastIndexOf(':');
			// Only a single colon after position 0 counts as a port, so an address with several
			// colons is used whole; "srv:abc" keeps the host srv with the default port.
			boolean bHasPort = colon > 0 && address.indexOf(':') == colon;
			final String host = bHasPort ? address.substring(0, colon) : address;
			int port = defaultPort;
			if (bHasPort)
			{
				try
				{
					port = Integer.parseInt(address.substring(colon + 1));
				}
				catch (NumberFormatException e)
				{
					port = defaultPort;
				}
			}
			final int connectPort = port;
			// Runs first on the writer thread, so sends made before it completes follow it in order.
			m_Writer.execute(new Runnable()
			{
				@Override
				public void run()
				{
					Socket s = new Socket();
					try
					{
						s.setTcpNoDelay(true);
						s.connect(new InetSocketAddress(host, connectPort), CONNECT_TIMEOUT);
						s.getOutputStream().write(conType);
						s.getOutputStream().flush();
					}
					catch (IOException e)
					{
						close(s);
						if (!m_bClosed)
							notifyConnect(1);
						return;
					}
					// The socket is published before the closed check. A disconnect before this
					// line found no socket to close, so the socket is closed here; a disconnect
					// after it closes this socket itself.
					m_Socket = s;
					if (m_bClosed)
					{
						close(s); // disconnected while connecting
						return;
					}
					notifyConnect(0);
					startReader(s);
				}
			});
		}

		private void notifyConnect(int reason)
		{
			IWCPConnectionSink sink = m_Sink;
			if (sink != null)
				sink.onConnect(this, reason);
		}

		private void startReader(final Socket s)
		{
			Thread t = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					int reason = 0;
					try
					{
						DataInputStream in = new DataInputStream(s.getInputStream());
						byte[] msg;
						while ((msg = readMessage(in)) != null)
						{
							m_BytesReceived.addAndGet(msg.length + 4);
							IWCPConnectionSink sink = m_Sink;
							if (sink != null && !m_bClosed)
								sink.onReceive(Connection.this, ByteBuffer.wrap(msg).order(ByteOrder.LITTLE_ENDIAN));
						}
					}
					catch (IOException e)
					{
						// Reason 0 means the peer ended the stream cleanly; 1 means a read or
						// length error.
						reason = 1;
					}
					close(s);
					IWCPConnectionSink sink = m_Sink;
					// When the connection was not closed locally, the reader marks it closed and
					// stops the writer, so later sends are dropped, and reports the disconnect
					// once.
					if (!m_bClosed && sink != null)
					{
						m_bClosed = true;
						m_Writer.shutdown();
						sink.onDisconnect(Connection.this, reason);
					}
				}
			}, "WCPReader");
			t.setDaemon(true);
			t.start();
		}

		@Override
		public void send(ByteBuffer bb)
		{
			// The bytes are copied at once, advancing bb, so the caller may reuse its buffer.
			final byte[] data = new byte[bb.remaining()];
			bb.get(data);
			if (m_bClosed)
				return;
			try
			{
				m_Writer.execute(new Runnable()
				{
					@Override
					public void run()
					{
						Socket s = m_Socket;
						// Sends queued before a failed connect or before a disconnect find no
						// socket or the closed flag, and are dropped.
						if (s == null || m_bClosed)
							return;
						try
						{
							writeMessage(s.getOutputStream(), data, 0, data.length);
							m_BytesSent.addAndGet(data.length + 4);
						}
						catch (IOException e)
						{
							// Closing the socket makes the reader's blocking read fail, so the
							// reader reports reason 1.
							close(s); // the reader reports the disconnect
						}
					}
				});
			}
			catch (RejectedExecutionException e)
			{
				// already disconnected
			}
		}

		@Override
		public void disconnect()
		{
			// The flag is set first so the reader and queued sends see the local close and no
			// callback follows; closing the socket ends the blocked read.
			m_bClosed = true;
			m_Writer.shutdown();
			close(m_Socket);
		}

		@Override
		public String getOpt(int opt)
		{
			switch (opt)
			{
				case OPT_LOCAL_ADDR:
					Socket s = m_Socket;
					return (s == null || s.getLocalAddress() == null) ? "" : s.getLocalAddress().getHostAddress();
				case OPT_BYTES_SENT:
					return Long.toString(m_BytesSent.get());
				case OPT_BYTES_RECEIVED:
					return Long.toString(m_BytesReceived.get());
				default:
					return "";
			}
		}

		private static void close(Socket s)
		{
			if (s == null)
				return;
			try
			{
				s.close();
			}
			catch (IOException e)
			{
				// closing anyway
			}
		}
	}
}
