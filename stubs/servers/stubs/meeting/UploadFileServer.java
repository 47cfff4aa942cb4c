// Stand-in for the meeting server's upload services (port 8086, or a free port for the net disk): "/upload_file" (the URL MeetingMgr
// gives pelbezo.common.CrashHandler) keeps each multipart upload's fields and file; "/dav/" is the
// WebDAV net disk (WebDAVServerMgr: PUT stores a file, GET serves it).
package stubs.meeting;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class UploadFileServer
{
	public static final int PORT = 8086;

	/** One upload: its form fields, the file's name and content. */
	public static class Upload
	{
		public final Map<String, String> fields = new HashMap<String, String>();
		public String fileName;
		public byte[] file;
	}

	public final List<Upload> uploads = new CopyOnWriteArrayList<Upload>();
	/** WebDAV files by path under /dav/ */
	public final Map<String, byte[]> davFiles = new ConcurrentHashMap<String, byte[]>();
	private final HttpServer m_Http;

	private UploadFileServer(int port) throws IOException
	{
		m_Http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		m_Http.createContext("/upload_file", exchange ->
		{
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			int b = type == null ? -1 : type.indexOf("boundary=");
			if (!"POST".equals(exchange.getRequestMethod()) || b < 0)
			{
				exchange.sendResponseHeaders(400, -1);
				exchange.close();
				return;
			}
			uploads.add(parse(readAll(exchange.getRequestBody()), type.substring(b + 9)));
			byte[] ok = "OK".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, ok.length);
			exchange.getResponseBody().write(ok);
			exchange.close();
		});
		m_Http.createContext("/dav/", exchange ->
		{
			String path = exchange.getRequestURI().getPath().substring(5);
			byte[] data = "PUT".equals(exchange.getRequestMethod()) ? readAll(exchange.getRequestBody()) : davFiles.get(path);
			if ("PUT".equals(exchange.getRequestMethod()))
			{
				davFiles.put(path, data);
				exchange.sendResponseHeaders(201, -1);
			}
			else if (data == null)
				exchange.sendResponseHeaders(404, -1);
			else
			{
				exchange.sendResponseHeaders(200, data.length);
				exchange.getResponseBody().write(data);
			}
			exchange.close();
		});
		m_Http.start();
	}

	/** on PORT, or on a free port for 0 (the net disk's address is free) */
	public static UploadFileServer start(int port) throws IOException
	{
		return new UploadFileServer(port);
	}

	/** the net disk's address, as the meeting server's WebDAV lookup gives it ("id|url|user|password") */
	public String davServerInfo()
	{
		return "1|http://127.0.0.1:" + m_Http.getAddress().getPort() + "/dav/|vp|vp";
	}

	public void stop()
	{
		m_Http.stop(0);
	}

	private static Upload parse(byte[] body, String boundary)
	{
		Charset raw = Charset.forName("ISO-8859-1");
		Upload u = new Upload();
		String s = new String(body, raw);
		for (String part : s.split("--" + boundary))
		{
			int head = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (head < 0 || name < 0 || name > head)
				continue;
			String key = part.substring(name + 6, part.indexOf('"', name + 6));
			String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			int fn = part.indexOf("filename=\"");
			if (fn >= 0 && fn < head)
			{
				u.fileName = part.substring(fn + 10, part.indexOf('"', fn + 10));
				u.file = value.getBytes(raw);
			}
			else
				u.fields.put(key, new String(value.getBytes(raw), Charset.forName("GBK")));
		}
		return u;
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		return out.toByteArray();
	}
}
