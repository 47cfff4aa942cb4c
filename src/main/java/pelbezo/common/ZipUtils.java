/*
 * Extracts zip archives into a directory and lists their file entries. DoUpZipFile is
 * DoUpZipFileEx with skipping turned off. Extraction streams each file entry to disk through a 16
 * KB buffer and rejects any entry whose resolved path falls outside the destination. In flat mode
 * every file goes straight into the destination under the last part of its name.
 */
package pelbezo.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils
{
	// unpacks zip into strDstDir; bFlat: drop the entries' folders
	public static void DoUpZipFile(File zip, String strDstDir, boolean bFlat) throws IOException
	{
		DoUpZipFileEx(zip, strDstDir, bFlat, false);
	}

	// bSkipExisting: keep files that already exist with the entry's size
	public static void DoUpZipFileEx(File zip, String strDstDir, boolean bFlat, boolean bSkipExisting) throws IOException
	{
		File dstDir = new File(strDstDir);
		dstDir.mkdirs();
		// The trailing separator makes the prefix test exact: with destination /a/b, an output
		// /a/bc/x would pass a bare prefix test but fails against /a/b/.
		String dstCanon = dstDir.getCanonicalPath() + File.separator;
		try (ZipFile zf = new ZipFile(zip)) {
			Enumeration<? extends ZipEntry> en = zf.entries();
			while (en.hasMoreElements()) {
				ZipEntry e = en.nextElement();
				// Flat example: entry docs/img/p1.png becomes strDstDir/p1.png. Two entries with
				// the same last name write to the same file, and the later one wins unless
				// bSkipExisting keeps the file.
				String name = bFlat ? new File(e.getName()).getName() : e.getName();
				File out = new File(dstDir, name);
				// An entry such as ../x resolves outside dstCanon and aborts the whole extraction
				// with IOException; files already written stay on disk.
				if (!out.getCanonicalPath().startsWith(dstCanon)) throw new IOException("bad zip entry " + e.getName());
				if (e.isDirectory()) {
					if (!bFlat) out.mkdirs();
					continue;
				}
				// getSize() is -1 when the archive does not record the size, so the length never
				// matches and such entries are always rewritten.
				if (bSkipExisting && out.exists() && out.length() == e.getSize()) continue;
				// Parents are created because an entry may come without its directory entry or
				// before it.
				out.getParentFile().mkdirs();
				try (InputStream in = zf.getInputStream(e); OutputStream os = new FileOutputStream(out)) {
					byte[] buf = new byte[16 * 1024];
					int n;
					while ((n = in.read(buf)) > 0) os.write(buf, 0, n);
				}
			}
		}
	}

	// names of the file entries
	public static ArrayList<String> getEntriesNames(File zip) throws IOException
	{
		ArrayList<String> names = new ArrayList<String>();
		try (ZipFile zf = new ZipFile(zip)) {
			Enumeration<? extends ZipEntry> en = zf.entries();
			while (en.hasMoreElements()) {
				ZipEntry e = en.nextElement();
				// Directory entries are left out; names keep their folder paths as stored in the
				// archive.
				if (!e.isDirectory()) names.add(e.getName());
			}
		}
		return names;
	}
}
