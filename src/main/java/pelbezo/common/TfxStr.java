package pelbezo.common;

import android.widget.EditText;

import java.nio.charset.Charset;
import java.util.List;

// string helpers of the classroom protocol: separated fields, words, GBK lengths
public class TfxStr
{
	// the nIndex-th (1-based) field of str split at sep; "" when absent
	public static String tfxGetParm(String str, String sep, int nIndex)
	{
		if (str == null || sep == null || sep.isEmpty() || nIndex < 1) return "";
		int start = 0;
		for (int i = 1; i < nIndex; i++) {
			int p = str.indexOf(sep, start);
			if (p < 0) return "";
			start = p + sep.length();
		}
		int end = str.indexOf(sep, start);
		return end < 0 ? str.substring(start) : str.substring(start, end);
	}

	// the fields of str split at sep into out (cleared first; empty fields dropped); returns the count
	public static int tfxSplitParm(String str, String sep, List<String> out)
	{
		out.clear();
		if (str == null || str.isEmpty()) return 0;
		int start = 0;
		while (start <= str.length()) {
			int p = str.indexOf(sep, start);
			String f = p < 0 ? str.substring(start) : str.substring(start, p);
			if (!f.isEmpty()) out.add(f);
			if (p < 0) break;
			start = p + sep.length();
		}
		return out.size();
	}

	// the nIndex-th (1-based) blank-separated word; "" when absent
	public static String tfxGetWord(String str, int nIndex)
	{
		if (str == null) return "";
		String[] w = str.trim().split("\\s+");
		return nIndex >= 1 && nIndex <= w.length ? w[nIndex - 1] : "";
	}

	public static String trimLeft(String s)
	{
		if (s == null) return "";
		int i = 0;
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
		return s.substring(i);
	}

	public static String trimRight(String s)
	{
		if (s == null) return "";
		int i = s.length();
		while (i > 0 && Character.isWhitespace(s.charAt(i - 1))) i--;
		return s.substring(0, i);
	}

	public static String trimRight(EditText e)
	{
		return trimRight(e.getText().toString());
	}

	// chat text as the meeting server carries it: line breaks as CR LF
	public static String getStrForChat(String s)
	{
		return s == null ? "" : s.replace("\r\n", "\n").replace("\n", "\r\n");
	}

	public static int getStrGBKLen(String s)
	{
		return s == null ? 0 : s.getBytes(Charset.forName("GBK")).length;
	}

	public static int getStrGBKLen(EditText e)
	{
		return getStrGBKLen(e.getText().toString());
	}
}
