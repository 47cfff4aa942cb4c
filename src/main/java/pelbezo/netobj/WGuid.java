package pelbezo.netobj;

import java.io.IOException;
import java.util.UUID;

/**
 * 128-bit ID of a net object. On the stream it is the 16 bytes of a Windows GUID (Data1 int,
 * Data2 and Data3 shorts, then 8 bytes); as text "XXXXXXXX-XXXX-XXXX-XXXX-XXXXXXXXXXXX".
 */
public class WGuid
{
	private final byte[] m_Data = new byte[16];

	/**
	 * A new random ID.
	 */
	public WGuid()
	{
		UUID uuid = UUID.randomUUID();
		fromStr(uuid.toString());
	}

	public void decode(VPByteStream in) throws IOException
	{
		in.readFully(m_Data);
	}

	public void encode(VPByteStream out) throws IOException
	{
		out.write(m_Data);
	}

	/**
	 * Parses the text form (braces allowed); text that does not parse leaves the ID unchanged.
	 */
	public void fromStr(String str)
	{
		if (str == null)
			return;
		String hex = str.replace("{", "").replace("}", "").replace("-", "");
		if (hex.length() != 32)
			return;
		byte[] b = new byte[16];
		try
		{
			for (int i = 0; i < 16; i++)
				b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		catch (NumberFormatException e)
		{
			return;
		}
		// Data1, Data2 and Data3 are stored little-endian.
		int[] order = {3, 2, 1, 0, 5, 4, 7, 6, 8, 9, 10, 11, 12, 13, 14, 15};
		for (int i = 0; i < 16; i++)
			m_Data[order[i]] = b[i];
	}

	@Override
	public String toString()
	{
		int[] order = {3, 2, 1, 0, 5, 4, 7, 6, 8, 9, 10, 11, 12, 13, 14, 15};
		StringBuilder sb = new StringBuilder(36);
		for (int i = 0; i < 16; i++)
		{
			if (i == 4 || i == 6 || i == 8 || i == 10)
				sb.append('-');
			sb.append(String.format("%02X", m_Data[order[i]] & 0xFF));
		}
		return sb.toString();
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof WGuid && java.util.Arrays.equals(m_Data, ((WGuid) o).m_Data);
	}

	@Override
	public int hashCode()
	{
		return java.util.Arrays.hashCode(m_Data);
	}

	/**
	 * False for the all-zero ID (no object).
	 */
	public boolean isSet()
	{
		for (byte b : m_Data)
			if (b != 0)
				return true;
		return false;
	}
}
