package pelbezo.common;

import java.nio.charset.Charset;

// the classroom's URL encoding for launch parameters and replay URLs: the UTF-8 bytes of the text,
// each XOR-ed with the key's bytes in turn and with its own position, written as upper-case hex
public class KeyGen
{
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private final byte[] m_Key;

	public KeyGen(String strKey)
	{
		m_Key = (strKey == null || strKey.isEmpty() ? "0" : strKey).getBytes(UTF8);
	}

	public String encodeStr(String strPlain)
	{
		byte[] b = strPlain.getBytes(UTF8);
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			sb.append(String.format("%02X", (b[i] ^ m_Key[i % m_Key.length] ^ i) & 0xFF));
		}
		return sb.toString();
	}

	// throws IllegalArgumentException when the text is not such an encoding
	public String decodeStr(String strEncoded)
	{
		if (strEncoded == null || strEncoded.length() % 2 != 0) throw new IllegalArgumentException("bad length");
		byte[] b = new byte[strEncoded.length() / 2];
		for (int i = 0; i < b.length; i++) {
			int hi = Character.digit(strEncoded.charAt(2 * i), 16), lo = Character.digit(strEncoded.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) throw new IllegalArgumentException("not hex");
			b[i] = (byte) (((hi << 4) | lo) ^ m_Key[i % m_Key.length] ^ i);
		}
		return new String(b, UTF8);
	}
}
