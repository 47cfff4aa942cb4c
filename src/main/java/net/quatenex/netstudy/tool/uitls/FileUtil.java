/*
 * Wraps file access around a storage root held in BASE_DIR, which setBaseDir must supply before
 * any method that resolves relative paths. Those methods prefix BASE_DIR unless the path already
 * contains it somewhere. They then save, append, read, list, size, rename or delete the resulting
 * File. Several first call canFile and return false or null when external storage isn't mounted.
 * Separate helpers choose a cache directory (external first, internal as fallback) or a public
 * external directory, name a timestamped image file, and take a file's name or extension after
 * dropping any query suffix. Others write a Bitmap as JPEG or copy a text file line by line.
 */
package net.quatenex.netstudy.tool.uitls;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.quatenex.netstudy.tool.log.LogUtil;

/**
 * <pre>
 * File Util class 
 * </pre>
 */
public class FileUtil {

	private static final int BUFFER_SIZE = 100 * 1024;

	/**
	 * Stays null until setBaseDir runs; the path-resolving methods call indexOf with it, which
	 * throws NullPointerException on a null argument.
	 */
	private static String BASE_DIR;

	/**
	 * Resolved once when the class loads, from the external storage root at that moment.
	 */
	public static final String WUXIANBAO_DIR = Environment
			.getExternalStorageDirectory() + "/Pelbezo";

	/**
	 * 设置基础目录
	 * 
	 * @param baseDir
	 */
	public static void setBaseDir(String baseDir) {
		BASE_DIR = baseDir;
	}

	/**
	 * 获得基础目录
	 */
	public static String getBaseDir() {
		return FileUtil.BASE_DIR;
	}

	/**
	 * 保存文件
	 * 
	 * @param content
	 * @param file
	 * @return
	 * @throws IOException
	 */
	public static boolean saveFile(String content, String file)
			throws IOException {
		// Returns false when external storage isn't mounted, without touching the disk.
		if (!canFile()) {
			return false;
		}
		// The check is "contains anywhere", not "starts with". Example: with BASE_DIR
		// "/sdcard/app/", "log.txt" becomes "/sdcard/app/log.txt", while a path already holding
		// that text is used unchanged.
		if (!(file.indexOf(BASE_DIR) != -1)) {
			file = BASE_DIR + file;
		}
		File iFile = new File(file);
		// Parent folders are made only when the file is missing; FileOutputStream then creates the
		// file or truncates an existing one.
		if (!iFile.exists()) {
			File dir = iFile.getParentFile();
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
		OutputStream os = null;
		try {
			os = new FileOutputStream(iFile);
			// getBytes encodes with the platform default charset.
			os.write(content.getBytes());
			return true;
		} catch (IOException e) {
			// Rethrows the write error after the finally block has tried to close the stream;
			// failures from close are ignored.
			throw e;
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (Exception e2) {
				}
			}
		}
	}

	/**
	 * 获得文件
	 * 
	 * @param file
	 * @return 组合完整后的出路文件
	 */
	public static File getFile(String file) {
		if (!(file.indexOf(BASE_DIR) != -1)) {
			file = BASE_DIR + file;
		}
		return new File(file);
	}

	/**
	 * 获得输入流
	 * 
	 * @param file
	 * @return 文件流
	 * @throws FileNotFoundException
	 */
	public static InputStream getInputStream(String file)
			throws FileNotFoundException {
		if (!(file.indexOf(BASE_DIR) != -1)) {
			file = BASE_DIR + file;
		}
		return new FileInputStream(file);
	}

	public static InputStream getAbsoluteInputStream(String file)
			throws FileNotFoundException {
		return new FileInputStream(file);
	}

	/**
	 * 删除文件
	 * 
	 * @param file
	 * @return 是否删除成功
	 */
	public static boolean deleteFile(String file) {
		if (!canFile()) {
			return false;
		}
		if (file.indexOf(BASE_DIR) == -1) {
			file = BASE_DIR + file;
		}
		File iFile = new File(file);
		// Children are removed first because File.delete fails on a non-empty directory. Each
		// recursive path already contains BASE_DIR, so it isn't prefixed again. The first child
		// that can't be deleted makes the whole call return false.
		if (iFile.isDirectory()) {
			String[] subNames = iFile.list();
			if (subNames != null) {
				for (int i = 0; i < subNames.length; i++) {
					if (!deleteFile(file + "/" + subNames[i])) {
						return false;
					}
				}
			}
		}
		// A path that doesn't exist counts as deleted.
		if (!iFile.exists()) {
			return true;
		}
		return iFile.delete();
	}

    /**
     * delete file's age greater than maxAge
     */
    public static void deleteFile(File file, long maxAge) {
        // Cutoff time: a plain file whose last-modified time is earlier than now minus maxAge is
        // removed.
        long lastModifyTime = System.currentTimeMillis() - maxAge;
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] subFiles = file.listFiles();
            // When ValidateUtil.isEmpty reports the listing empty, the directory itself is left in
            // place.
            if (ValidateUtil.isEmpty(subFiles)) {
                return;
            }
            for (int i = 0; i < subFiles.length; i++) {
                deleteFile(subFiles[i], maxAge);
            }
            // File.delete only succeeds on an empty directory, so the folder goes only if every
            // child was removed.
            file.delete();
        } else {
            if (file.lastModified() < lastModifyTime) {
                file.delete();
            }
        }
    }

	/**
	 * 建立文件夹
	 * 
	 * @param dir
	 */
	public static boolean mkdir(String dir) {
		if (!canFile()) {
			return false;
		}
		// The return value reflects only whether storage is mounted, not whether mkdirs succeeded.
		if (dir.indexOf(BASE_DIR) == -1) {
			dir = BASE_DIR + dir;
		}
		File iFile = new File(dir);
		if (!iFile.exists()) {
			iFile.mkdirs();
		}
		return true;
	}

	/**
	 * 写文件 filePath：要写入的文件路径（"/sdcard/mnt/..."） content；文件内容 append：true
	 * 为追加在文件内容末尾
	 */
	public static void writeSDCardFile(String filePath, byte[] fileContent,
			boolean append) {
		// No mount check and no parent creation here. Exceptions are printed and swallowed, so the
		// caller cannot tell that a write failed.
		if (!(filePath.indexOf(BASE_DIR) != -1)) {
			filePath = BASE_DIR + filePath;
		}
		File file = new File(filePath);
		FileOutputStream out=null;
		try {
			// With append true, bytes go after the existing content; with false, the file is
			// truncated first.
			out = new FileOutputStream(file, append);
			out.write(fileContent);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e2) {
				}
			}
		}
	}

	/**
	 * 写二进制文件到文件尾部
	 * 
	 * @param content
	 * @param file
	 * @return
	 * @throws IOException
	 */
	public static Boolean writeFileEnd(byte[] content, String file)
			throws IOException {
		if (!canFile()) {
			return false;
		}
		if (!(file.indexOf(BASE_DIR) != -1)) {
			file = BASE_DIR + file;
		}
		File iFile = new File(file);
		if (!iFile.exists()) {
			File dir = iFile.getParentFile();
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
		RandomAccessFile raf = null;
		try {
			// Mode "rw" creates the file if it is missing; seeking to the current length makes the
			// write an append.
			raf = new RandomAccessFile(file, "rw");
			raf.seek(raf.length());
			raf.write(content);
			return true;
		} catch (IOException e) {
			throw e;
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (Exception e2) {
				}
			}
		}
	}

	public static File rename(final File srcFile, String newName) {
		if (!canFile()) {
			return null;
		}
		if (newName.indexOf(BASE_DIR) == -1) {
			newName = BASE_DIR + newName;
		}
		final File destFile = new File(newName);
		// An existing destination is removed first. Null comes back when storage is unmounted or
		// renameTo reports failure.
		if (destFile.exists()) {
			destFile.delete();
		}
		destFile.getParentFile().mkdirs();
		if (!srcFile.renameTo(destFile)) {
			return null;
		}
		return destFile;
	}

	/**
	 * 获得指定文件大小
	 * 
	 * @param name
	 * @return
	 */
	public static long getFileSize(String name) {
		if (!(name.indexOf(BASE_DIR) != -1)) {
			name = BASE_DIR + name;
		}
		File iFile = new File(name);
		// File.length returns 0 for a missing file.
		return iFile.length();
	}

	/**
	 * 测试文件或目录是否存在
	 * 
	 * @param fileName
	 * @return
	 */
	public static boolean isExists(String fileName) {
		if (!(fileName.indexOf(BASE_DIR) != -1)) {
			fileName = BASE_DIR + fileName;
		}
		return new File(fileName).exists();
	}

	/**
	 * 判断是否可以操作文件
	 * 
	 * @return
	 */
	public static boolean canFile() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * 判断文件创建日期
	 * 
	 * @param name
	 * @return
	 */
	public static long getFileDate(String name) {
		if (!(name.indexOf(BASE_DIR) != -1)) {
			name = BASE_DIR + name;
		}
		File iFile = new File(name);
		return iFile.lastModified();
	}

	/**
	 * get file contain files
	 * 
	 * @param dirPath
	 * @return
	 */
	public static File[] getFiles(String dirPath) {
		if (!(dirPath.indexOf(BASE_DIR) != -1)) {
			dirPath = BASE_DIR + dirPath;
		}
		File iFile = new File(dirPath);
		// Creating the folder first means a freshly made directory lists as an empty array;
		// listFiles still returns null when the path isn't a listable directory.
		if (!iFile.exists()) {
			iFile.mkdirs();
		}
		return iFile.listFiles();
	}

	/**
	 * get the size of file
	 * 
	 * @param dirPath
	 * @return
	 */
	public static long getFilesSize(String dirPath) {
		// The getFiles call finds BASE_DIR already in the path, so it doesn't prefix twice. Only
		// direct children are summed, and a subdirectory adds its own File.length, not its
		// contents.
		if (!(dirPath.indexOf(BASE_DIR) != -1)) {
			dirPath = BASE_DIR + dirPath;
		}
		File[] files = getFiles(dirPath);
		if (files == null) {
			return 0;
		}
		long totalSize = 0;

		for (int i = 0; i < files.length; i++) {
			totalSize += files[i].length();
		}
		return totalSize;
	}

	/**
	 * 读取文件中的信息
	 * 
	 * @return
	 * @throws IOException
	 */
	public static String readFileByLines(String path) throws IOException {
		// Returns null when storage is unmounted or the file is missing.
		if (!canFile()) {
			return null;
		}
		BufferedReader reader = null;
		String temp = null;
		StringBuffer sb = new StringBuffer();
		if (!(path.indexOf(BASE_DIR) != -1)) {
			path = BASE_DIR + path;
		}
		File _f = new File(path);
		if (!_f.exists()) {
			return null;
		}
		try {
			reader = new BufferedReader(new FileReader(path));
			// readLine strips line terminators, so lines are joined with no separator between
			// them.
			while ((temp = reader.readLine()) != null) {
				sb.append(temp);
			}
		} catch (IOException e) {
			throw e;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
					throw e1;
				}
			}
		}
		return sb.toString();
	}

	/***
	 * 把bitmap写到path中
	 * 
	 * @param bitmap
	 * @param path
	 */
	public static String saveBitmap(Bitmap bitmap, String path)
			throws IOException {
		// The path is used as given, without BASE_DIR. The parent folder is created when needed,
		// and the image is compressed as JPEG at quality 100.
		File file = new File(path);
		if (!file.exists()) {
			File dir = file.getParentFile();
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
		BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(file));
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
		os.flush();
		os.close();
		return file.getAbsolutePath();
	}

	/**
	 * 获取文件的名称（不包括扩展名与路径）
	 * 
	 * @param fullPath
	 * @return
	 */
	public static String getFileName(String fullPath) {
		String fileName = "";
		// A query suffix after "?" is cut off unless the "?" is the first character.
		int lastIndex = fullPath.lastIndexOf("?");
		if (lastIndex > 0) {
			fullPath = fullPath.substring(0, lastIndex);
		}
		int start_pos = fullPath.lastIndexOf("/");
		int end_pos = fullPath.lastIndexOf(".");
		// Needs a slash before the last dot. For example "dir/pic.png?x=1" gives "pic", while
		// "pic.png" without a slash gives "".
		if (start_pos != -1 && end_pos > start_pos) {
			start_pos = start_pos + 1;
			end_pos = fullPath.lastIndexOf(".");
			fileName = fullPath.substring(start_pos, end_pos);
		}
		return fileName;
	}

	/**
	 * 获取文件的后缀名
	 * 
	 * @param fullPath
	 * @return
	 */
	public static String getFileExt(String fullPath) {
		String ext = "";
		int lastIndex = fullPath.lastIndexOf("?");
		if (lastIndex > 0) {
			fullPath = fullPath.substring(0, lastIndex);
		}
		int index = fullPath.lastIndexOf(".");
		// The dot must come after the last slash, so "dir.v2/file" yields "".
		if (index != -1 && index > fullPath.lastIndexOf("/") && fullPath.length() > index) {
			index = index + 1;
			ext = fullPath.substring(index);
		}
		return ext;
	}

	/**
	 * 获取文件绝对路径
	 * 
	 * @param relativePath
	 * @return
	 */
	public static String getAbsolutePath(String relativePath) {
		// Plain concatenation with no containment check, unlike the other path methods.
		return BASE_DIR + relativePath;
	}

	/**
	 * get Cache Directory,sdcard first if directory is not exist will create
	 * Directory
	 * 
	 * @param context
	 * @param uniqueName
	 *            Android/data/ data/data
	 * @return
	 */
	public static File getCacheDirectory(Context context, String uniqueName) {
		// Falls back to internal storage only when the external lookup returns null.
		File cacheDir = getExternalCacheDirectory(context, uniqueName);
		if (cacheDir == null) {
			cacheDir = getInternalCacheDirectory(context, uniqueName);
		}
		if (cacheDir == null) {
            LogUtil.error("getCacheDirectory fail ,the reason is mobile phone unknown exception !");
		} else {
			if (!cacheDir.exists()) {
				if (!cacheDir.mkdirs()) {
					LogUtil.error("getCacheDirectory fail ,the reason is make directory fail !");
				}
			}
		}
		return cacheDir;
	}

	/**
	 * get External Cache Directory
	 * 
	 * @param context
	 * @param uniqueName
	 * @return
	 */
	public static File getExternalCacheDirectory(Context context,
			String uniqueName) {
		File cacheDir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
			if (TextUtils.isEmpty(uniqueName)) {
				cacheDir = context.getExternalCacheDir();
			} else {
				cacheDir = context.getExternalFilesDir(uniqueName);
			}
			// When the Context returns no directory, a path under Android/data/<package>/cache/ on
			// external storage is built by hand.
			if (cacheDir == null) {
				cacheDir = new File(Environment.getExternalStorageDirectory(),
						"Android/data/" + context.getPackageName()
								+ "/cache/" + uniqueName);
			}
			if (cacheDir == null) {
                LogUtil.error("getExternalCacheDirectory fail ,the reason is sdCard unknown exception !");
			} else {
				if (!cacheDir.exists()) {
					if (!cacheDir.mkdirs()) {
						LogUtil.error("getExternalCacheDirectory fail ,the reason is make directory fail !");
					}
				}
			}
		} else {
            LogUtil.error("getExternalCacheDirectory fail ,the reason is sdCard nonexistence or sdCard mount fail !");
		}
		return cacheDir;
	}

	/**
	 * get Internal Cache Directory
	 * 
	 * @param context
	 * @param uniqueName
	 * @return
	 */
	public static File getInternalCacheDirectory(Context context,
			String uniqueName) {
		File cacheDir = null;
		// An empty name selects the app cache directory; otherwise a subfolder of the internal
		// files directory is used.
		if (TextUtils.isEmpty(uniqueName)) {
			cacheDir = context.getCacheDir();
		} else {
			cacheDir = new File(context.getFilesDir(), uniqueName);
		}
		if (!cacheDir.exists()) {
			if (!cacheDir.mkdirs()) {
                LogUtil.error("getInternalCacheDirectory fail ,the reason is make directory fail !");
			}
		}
		return cacheDir;
	}

	/**
	 * get External Directory
	 * 
	 * @param type
	 *            the type of storage directory to return Constant Value:.
	 *            {@link Environment#DIRECTORY_MUSIC},
	 *            {@link Environment#DIRECTORY_PODCASTS},
	 *            {@link Environment#DIRECTORY_RINGTONES},
	 *            {@link Environment#DIRECTORY_ALARMS},
	 *            {@link android.os.Environment#DIRECTORY_NOTIFICATIONS},
	 *            {@link android.os.Environment#DIRECTORY_PICTURES}, or
	 *            {@link android.os.Environment#DIRECTORY_MOVIES}
	 * @return
	 */
	public static File getExternalDirectory(String type) {
		File externalDir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
			// An empty type selects the external storage root itself.
			if (TextUtils.isEmpty(type)) {
				externalDir = Environment.getExternalStorageDirectory();
			} else {
				externalDir = Environment.getExternalStoragePublicDirectory(type);
			}
			if (externalDir == null) {
                LogUtil.error("getExternalDirectory fail ,the reason is sdCard unknown exception !");
			} else {
				if (!externalDir.exists()) {
					if (!externalDir.mkdirs()) {
                        LogUtil.error("getExternalDirectory fail ,the reason is make directory fail !");
					}
				}
			}
		} else {
            LogUtil.error("getExternalDirectory fail ,the reason is sdCard nonexistence or sdCard mount fail !");
		}
		return externalDir;
	}

	/**
	 * 获取外部文件目录，在这个目录下，创建一个 Image 文件
	 * 
	 * @param dir
	 * @return
	 */
	public static File createImageFile(File dir) {
		File image;
		// Creates dir when needed and returns a File that hasn't been created on disk. The name
		// has one-second resolution, so two calls in the same second produce the same path.
		if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            LogUtil.error("createTempFile fail ,the reason is make directory fail !");
			return null;
		}
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
				Locale.getDefault()).format(new Date());
		String imageFileName = String.format("IMG_%s.jpg", timeStamp);
		image = new File(dir, imageFileName);
		return image;
	}

	/**
	 * 获取 Pelbezo 目录下的文件
	 * 
	 * @param path
	 * @return
	 */
	public static File getWuxianbaoFile(String path) {
		// Uses the same "contains anywhere" rule as BASE_DIR, applied to WUXIANBAO_DIR.
		if (!(path.indexOf(WUXIANBAO_DIR) != -1)) {
			path = WUXIANBAO_DIR + path;
		}
		return new File(path);
	}

	// 目标目录下没有同名文件时，将源文件按行复制过去
	public static void copyTheFile(String srcFile, String desFile) {
		BufferedReader br = null;
		BufferedWriter bw = null;
		String line;
		// srcFile must contain File.separator; fn keeps that leading separator, so it appends
		// directly to desFile.
		String fn = srcFile.substring(srcFile.lastIndexOf(File.separator));
		String path = desFile + fn;
		File des_f = new File(path);
		// Copying is skipped only when a regular file already has the name; a directory of that
		// name doesn't stop it.
		if (des_f.exists()) {
			if (des_f.isFile()) {
				// file is already exist
				return;
			}
		}
		File fpath = new File(desFile);
		fpath.mkdirs();
		try {
			br = new BufferedReader(new FileReader(srcFile));
			bw = new BufferedWriter(new FileWriter(des_f));
			// Rewriting line by line turns each line ending into the platform separator and adds
			// one after the final line.
			while ((line = br.readLine()) != null) {
				bw.write(line);
				bw.newLine();
				bw.flush();
			}
			br.close();
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException e2) {
			}
			try {
				if (bw != null) {
					bw.close();
				}
			} catch (IOException e2) {
			}
		}
	}

}
