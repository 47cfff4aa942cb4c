package pelbezo.common;

import java.io.IOException;
import java.io.RandomAccessFile;

// sequential reader of a local data file (little-endian ints)
public class VPFile
{
	private RandomAccessFile m_File = null;

	public boolean open(String path)
	{
		try {
			RandomAccessFile f = new RandomAccessFile(path, "r");
			if (m_File != null) {
				try {
					m_File.close();
				} catch (IOException ignored) {
				}
			}
			m_File = f;
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public void close()
	{
		if (m_File == null) return;
		try {
			m_File.close();
		} catch (IOException e) {
		}
		m_File = null;
	}

	public int getLength()
	{
		try {
			return m_File == null ? 0 : (int) m_File.length();
		} catch (IOException e) {
			return 0;
		}
	}

	// bOK[0]: whether 4 bytes could be read
	public int readInt(boolean[] bOK)
	{
		byte[] b = new byte[4];
		bOK[0] = read(b, 4) == 4;
		return bOK[0] ? FormatTransfer.readInt(b, 0) : 0;
	}

	// reads up to n bytes into buf; returns the count read
	public int read(byte[] buf, int n)
	{
		if (m_File == null) return 0;
		try {
			int done = 0;
			while (done < n) {
				int r = m_File.read(buf, done, n - done);
				if (r <= 0) break;
				done += r;
			}
			return done;
		} catch (IOException e) {
			return 0;
		}
	}
}
