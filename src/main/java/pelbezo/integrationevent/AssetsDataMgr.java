package pelbezo.integrationevent;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.common.ZipUtils;

/**
 * Singleton that copies a zip from the app assets into a local directory and unpacks it there.
 * init must run first, because the copy step returns false while no context is set.
 */
public class AssetsDataMgr {
	private static AssetsDataMgr _instance = new AssetsDataMgr();
	private static String s_strDstDir = "";

	private Context m_context = null;
	private long m_lClickTick = 0;

	private AssetsDataMgr() {}

	public static AssetsDataMgr getInstance() { return _instance; }

	public void init(Context ctx) {
		// A null context never replaces one that is already set. A null passed before any context
		// still resets the target directory.
		if (m_context != null && ctx == null) {
			return;
		}
		m_context = ctx;
		s_strDstDir = VPUtils.getVPLocalDir("AssetsData");
	}

	public String prepareAssets(String strAssetsFileName, String strUnzipDirName) {
		// Zip goes to <dir>ZIP/<name>, contents to <dir><unzip name>/. Returns "" on any failure,
		// else the unzip path with a trailing slash.
		String strDstFileDir = s_strDstDir + "ZIP/";
		String strDstFileName = strDstFileDir + strAssetsFileName;
		String strDstUnzipDir = s_strDstDir + strUnzipDirName + "/";
		boolean [] bVersionNew = new boolean[1];
        if (!CopyAssetsZipFile(strAssetsFileName, strDstFileDir, false, bVersionNew)) {
            VPLog.logI(" CopyAssetsZipFile failed");
            return "";
        }
        // The third argument tells ZipUtils whether the zip was reused (true) or freshly copied
        // (false).
        if(bVersionNew[0]) {
            if (!UnZipFile(strDstFileName, strDstUnzipDir, false)) {
                VPLog.logI(" UnZipFile failed");
                return "";
            }
        }else{
            if (!UnZipFile(strDstFileName, strDstUnzipDir, true)) {
                VPLog.logI(" UnZipFile failed");
                return "";
            }
        }
		return strDstUnzipDir;
	}

	/**
	 * bVersionNew is an out parameter, true only when bytes were written in this call. bForce
	 * skips the size check and always copies.
	 */
	public  boolean CopyAssetsZipFile(String strFileName, String strDstDir, boolean bForce,boolean [] bVersionNew) {
		bVersionNew[0] = false;
		if(m_context == null)
			return false;
		File fDir = new File(strDstDir);
		if(!fDir.exists()) {
			if(!fDir.mkdirs()) {
				return false;
			}
		}
		try {
			InputStream is = null;
			String strDstName = strDstDir+strFileName;
			// do/while(false) lets break skip the copy and still reach return true.
			do {
				if(!bForce) {
					long nSize;
					try {
						nSize = m_context.getAssets().openFd(strFileName).getLength();
					} catch (IOException e) {
						nSize = 0;
					}
					if (nSize == 0) {
						// compressed assets cannot be opened as a descriptor, read their size from the stream
						try {
							is = m_context.getAssets().open(strFileName);
							// available() is taken as the asset length. This stream stays open and
							// is reused for the copy below.
							nSize = is.available();
						} catch (IOException e) {
						}
					}
					// the destination already holds a file of the same size, no copy needed
					fDir = new File(strDstName);
					// Equal size is the only freshness test, so an asset changed to the same
					// length is not copied again.
					if (fDir.exists() && fDir.isFile() && nSize == fDir.length()) {
						break;
					}
				}
				FileOutputStream fos = new FileOutputStream(strDstName);

				if(is == null) {
					is = m_context.getAssets().open(strFileName);
				}
				final int RESOURCE_CACHE_SIZE = 100 * 1024;
				byte[] bytes = new byte[RESOURCE_CACHE_SIZE];
				int readLen = 0;
				while ((readLen = is.read(bytes)) > 0) {
					fos.write(bytes, 0, readLen);
				}
				fos.flush();
				is.close();
				fos.close();
				bVersionNew[0] = true;
			}while(false);
			return true;
		} catch (IOException e) {
		}
		return false;
	}

	public boolean UnZipFile(String strSrcFileName, String strDstUnzipDir, boolean bIsExist) {
		File fDstUnzipDir = new File(strSrcFileName);
		try {
			ZipUtils.DoUpZipFileEx(fDstUnzipDir, strDstUnzipDir,false,bIsExist);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			VPLog.logI(" ZipUtils.DoUpZipFile Exception %s", e.toString());
		}
		return false;
	}
}
