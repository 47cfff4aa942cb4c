/*
 * Parses the whole byte array once in the constructor into named sections of trimmed key/value
 * pairs, kept in file order. The lookup methods then read those sections and fall back to the
 * caller's default.
 */
package pelbezo.common;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

// INI text ("[section]" lines, "key=value" lines, ";"/"#" comments) as the classroom sites send it:
// GBK, or UTF-8 when it starts with a byte order mark
public class IniReader
{
	private final Map<String, Properties> m_Sections = new LinkedHashMap<String, Properties>();

	public IniReader(byte[] data) throws IOException
	{
		Charset cs = Charset.forName("GBK");
		int off = 0;
		// The byte order mark is skipped before decoding so it does not end up in the first line.
		if (data.length >= 3 && (data[0] & 0xFF) == 0xEF && (data[1] & 0xFF) == 0xBB && (data[2] & 0xFF) == 0xBF) {
			cs = Charset.forName("UTF-8");
			off = 3;
		}
		BufferedReader r = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(data, off, data.length - off), cs));
		Properties cur = null;
		String line;
		while ((line = r.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith(";") || line.startsWith("#")) continue;
			if (line.startsWith("[") && line.endsWith("]")) {
				String name = line.substring(1, line.length() - 1).trim();
				// A repeated section header merges into the earlier section, and a later key
				// replaces an earlier value.
				cur = m_Sections.get(name);
				if (cur == null) {
					cur = new Properties();
					m_Sections.put(name, cur);
				}
			} else if (cur != null) {
				int eq = line.indexOf('=');
				// Splits at the first '=', so values may contain '=': "a=b=c" gives key a with
				// value "b=c"; a line starting with '=', or without one, is skipped.
				if (eq > 0) cur.setProperty(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
		}
	}

	// null when the section is absent
	public Properties getSection(String strSection)
	{
		return m_Sections.get(strSection);
	}

	public String getValue(String strSection, String strKey, String strDefault)
	{
		Properties p = m_Sections.get(strSection);
		String v = p == null ? null : p.getProperty(strKey);
		return v == null ? strDefault : v;
	}

	public int getIntValue(String strSection, String strKey, int nDefault)
	{
		String v = getValue(strSection, strKey, null);
		// A missing, empty or non-integer value gives the default, e.g. "1.5" returns nDefault.
		if (v == null || v.isEmpty()) return nDefault;
		try {
			return Integer.parseInt(v);
		} catch (NumberFormatException e) {
			return nDefault;
		}
	}
}
