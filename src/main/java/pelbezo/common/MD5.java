/*
 * Hashes a string (as UTF-8 or GBK bytes) or a file with MD5 and writes the 16-byte digest as 32
 * upper-case hex characters.
 */
package pelbezo.common;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

// MD5 digests as upper-case hex
public class MD5
{
	public static String stringMD5(String s)
	{
		return digest(s.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	public static String stringMD5GBK(String s)
	{
		return digest(s.getBytes(java.nio.charset.Charset.forName("GBK")));
	}

	// "" when the file cannot be read
	public static String fileMD5(String path)
	{
		// Reads the file in 16 KB pieces so a large file is never loaded whole; a missing or
		// unreadable file gives an empty string.
		try (InputStream in = new FileInputStream(path)) {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] buf = new byte[16 * 1024];
			int n;
			while ((n = in.read(buf)) > 0) md.update(buf, 0, n);
			return hex(md.digest());
		} catch (Exception e) {
			return "";
		}
	}

	private static String digest(byte[] b)
	{
		try {
			return hex(MessageDigest.getInstance("MD5").digest(b));
		} catch (Exception e) {
			return "";
		}
	}

	private static String hex(byte[] d)
	{
		StringBuilder sb = new StringBuilder(d.length * 2);
		// Masking with 0xFF keeps a negative byte to two digits, e.g. -1 gives FF.
		for (byte x : d) sb.append(String.format("%02X", x & 0xFF));
		return sb.toString();
	}
}
