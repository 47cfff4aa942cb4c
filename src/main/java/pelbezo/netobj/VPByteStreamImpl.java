/*
 * Implements VPByteStream over in-memory bytes: each instance is either a reader or a writer,
 * chosen by its constructor, and the other stream field stays null, so a read call on a writer or
 * a write call on a reader throws NullPointerException. Numbers go byte by byte through readLE and
 * writeLE, lowest byte first; strings, GUIDs and object lists are built on those.
 */
package pelbezo.netobj;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * VPByteStream over a byte array (reading) or a ByteArrayOutputStream (writing).
 */
public class VPByteStreamImpl implements VPByteStream
{
	/**
	 * UTF-16LE writes no byte-order mark and puts the low byte of each two-byte unit first.
	 */
	private static final Charset UTF16LE = Charset.forName("UTF-16LE");

	private final InputStream m_In;
	private final OutputStream m_Out;

	public VPByteStreamImpl(ByteArrayOutputStream out)
	{
		m_In = null;
		m_Out = out;
	}

	public VPByteStreamImpl(ByteArrayInputStream in)
	{
		m_In = in;
		m_Out = null;
	}

	public VPByteStreamImpl(byte[] data)
	{
		this(new ByteArrayInputStream(data));
	}

	@Override
	public int available() throws IOException
	{
		return m_In.available();
	}

	/**
	 * Returns one byte as 0 to 255; end of input becomes an EOFException instead of -1, so every
	 * read method fails rather than returning a partial value.
	 */
	private int read1() throws IOException
	{
		int b = m_In.read();
		if (b < 0)
			throw new EOFException();
		return b;
	}

	/**
	 * Assembles bytes least significant first: bytes 0x34 then 0x12 with bytes = 2 give 0x1234.
	 * The result is never negative; callers narrow it to the width they need.
	 */
	private long readLE(int bytes) throws IOException
	{
		long v = 0;
		for (int i = 0; i < bytes; i++)
			v |= ((long) read1()) << (8 * i);
		return v;
	}

	/**
	 * Writes the low bytes of v, lowest first: writeInt(0x12345678) writes 78 56 34 12. Bytes
	 * above the given width are dropped.
	 */
	private void writeLE(long v, int bytes) throws IOException
	{
		for (int i = 0; i < bytes; i++)
			m_Out.write((int) (v >> (8 * i)) & 0xFF);
	}

	@Override
	public byte readByte() throws IOException
	{
		return (byte) read1();
	}

	@Override
	public boolean readBoolean() throws IOException
	{
		return read1() != 0;
	}

	@Override
	public short readShort() throws IOException
	{
		// The cast keeps the sign: bytes FF FF give -1 here but 65535 from readUnsignedShort.
		return (short) readLE(2);
	}

	@Override
	public int readUnsignedShort() throws IOException
	{
		return (int) readLE(2);
	}

	@Override
	public int readInt() throws IOException
	{
		return (int) readLE(4);
	}

	@Override
	public long readLong() throws IOException
	{
		return readLE(8);
	}

	@Override
	public void readFully(byte[] b) throws IOException
	{
		readFully(b, 0, b.length);
	}

	@Override
	public void readFully(byte[] b, int off, int len) throws IOException
	{
		// InputStream.read may return fewer bytes than asked, so the loop keeps reading until len
		// reaches 0; -1 means the data ended early.
		while (len > 0)
		{
			int n = m_In.read(b, off, len);
			if (n < 0)
				throw new EOFException();
			off += n;
			len -= n;
		}
	}

	@Override
	public String readVPString() throws IOException
	{
		// The count is in UTF-16 units, so the text takes twice as many bytes: count 3 means 6
		// bytes. The 2L keeps the product from overflowing int, and comparing with available
		// rejects a negative or oversized count before the array is allocated.
		int count = readInt();
		if (count < 0 || count * 2L > m_In.available())
			throw new IOException("bad string length " + count);
		byte[] b = new byte[count * 2];
		readFully(b);
		return new String(b, UTF16LE);
	}

	@Override
	public WGuid readVPGuid() throws IOException
	{
		WGuid guid = new WGuid();
		guid.decode(this);
		return guid;
	}

	@Override
	public <T extends ArchiveObj> ArrayList<T> readVPObjList(Class<T> cls) throws IOException
	{
		// A count of 0 or less yields an empty list, since the loop never runs.
		int count = readInt();
		ArrayList<T> list = new ArrayList<T>();
		for (int i = 0; i < count; i++)
		{
			T obj;
			try
			{
				// The element class needs a public no-argument constructor; any failure to create
				// it is rethrown as IOException.
				obj = cls.newInstance();
			}
			catch (Exception e)
			{
				throw new IOException(e);
			}
			obj.decode(this);
			list.add(obj);
		}
		return list;
	}

	@Override
	public void write(byte[] b) throws IOException
	{
		m_Out.write(b);
	}

	@Override
	public void writeByte(byte v) throws IOException
	{
		// OutputStream.write(int) keeps only the low 8 bits, so negative bytes are written as they
		// are.
		m_Out.write(v);
	}

	@Override
	public void writeBoolean(boolean v) throws IOException
	{
		m_Out.write(v ? 1 : 0);
	}

	@Override
	public void writeShort(short v) throws IOException
	{
		writeLE(v, 2);
	}

	@Override
	public void writeInt(int v) throws IOException
	{
		writeLE(v, 4);
	}

	@Override
	public void writeLong(long v) throws IOException
	{
		writeLE(v, 8);
	}

	@Override
	public void writeVPString(String s) throws IOException
	{
		// null is written as an empty string, count 0, so a reader gets back "" rather than null.
		if (s == null)
			s = "";
		// length() counts UTF-16 units, the same unit readVPString uses to size its byte array.
		writeInt(s.length());
		m_Out.write(s.getBytes(UTF16LE));
	}

	@Override
	public void writeVPGuid(WGuid guid) throws IOException
	{
		guid.encode(this);
	}

	@Override
	public void writeVPObjList(List<? extends ArchiveObj> list) throws IOException
	{
		// Only the count and each object's own encoding are written, with no class tag, so the
		// reader must know the element class.
		writeInt(list.size());
		for (ArchiveObj obj : list)
			obj.encode(this);
	}
}
