package pelbezo.common;

// little-endian numbers in byte buffers of the recording format
public class FormatTransfer
{
	public static int readInt(byte[] buf, int off)
	{
		return (buf[off] & 0xFF) | ((buf[off + 1] & 0xFF) << 8) | ((buf[off + 2] & 0xFF) << 16) | ((buf[off + 3] & 0xFF) << 24);
	}
}
