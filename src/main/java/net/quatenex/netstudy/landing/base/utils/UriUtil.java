/*
 * Converts files and paths to Uris, and resolves Uris back to local file paths. Outgoing Uris come
 * from LdFileProvider under one authority when both the device and the app's target SDK are at API
 * 24 or later, and are plain file Uris otherwise. A file Uri yields its path directly. A content
 * Uri is queried for its _data path and display name, and when that path names no non-empty file,
 * the content is copied into a cache-directory file and that copy's path is returned.
 */
package net.quatenex.netstudy.landing.base.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.quatenex.netstudy.tool.log.LogUtil;
import net.quatenex.netstudy.tool.uitls.AppUtils;
import net.quatenex.netstudy.tool.uitls.FileUtil;

public class UriUtil {

    /**
     * Authority passed to LdFileProvider.getUriForFile by both file2Uri and path2Uri.
     */
    private static String authority = "net.quatenex.netstudy.landing.base.utils.LdFileProvider";

    /**
     * 文件转Uri
     */
    public static Uri file2Uri(@NonNull File file) {
        // From API 24, handing a file Uri to another app throws FileUriExposedException once the
        // target SDK is also 24 or more, so both values are checked.
        if (Build.VERSION.SDK_INT >= 24 && AppUtils.getApp().getApplicationInfo().targetSdkVersion >= 24) {
            return LdFileProvider.getUriForFile(AppUtils.getApp(), authority, file);
        }
        return Uri.fromFile(file);
    }


    /**
     * url 转Uri
     */
    public static Uri path2Uri(@NonNull String url) {
        if (Build.VERSION.SDK_INT >= 24 && AppUtils.getApp().getApplicationInfo().targetSdkVersion >= 24) {
            return LdFileProvider.getUriForFile(AppUtils.getApp(), authority, new File(url));
        }
        return Uri.fromFile(new File(url));
    }

    /**
     * 获取uri对应的路径地址
     */
    public static String uri2Path(@NonNull Uri uri, Context context) {
        if (context == null && uri == null) {
            return "";
        }
        // Returns null when the scheme is missing or is anything other than file or content, such
        // as http.
        String scheme = uri.getScheme();
        if (scheme == null) {
            return null;
        }

        switch (scheme) {
            case "file":
                return uri.getPath();
            case "content":
                return getFileFromContentUri(uri, context);
            default:
                return null;
        }
    }

    /**
     * 获取输入流的文件路径（将内容复制到缓存目录下的临时文件）
     */
    public static String getPathFromInputStreamUri(Context context, Uri uri, String contentName) {
        String filePath = null;
        String authority = uri.getAuthority();
        // Returns null when the Uri has no authority or when opening or copying fails; the error
        // is only logged. The stream is closed here because createTemporalFileFrom leaves it open.
        if (authority != null) {
            String fileName = contentName;
            InputStream fileInputStream = null;
            try {
                fileInputStream = context.getContentResolver().openInputStream(uri);
                filePath = createTemporalFileFrom(context, fileInputStream, fileName).getPath();
            } catch (Exception e) {
                LogUtil.error(e);
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (Exception e) {
                        LogUtil.error(e);
                    }
                }
            }
        }
        return filePath;
    }

    /**
     * 获取文件
     */
    private static String getFileFromContentUri(Uri contentUri, Context context) {
        if (contentUri == null) return null;
        String filePath = null;
        // Index 0 is the _data path column and index 1 the display name; the reads below rely on
        // this order.
        String[] filePathColumn = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME};
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(contentUri, filePathColumn, null, null, null);
        if (cursor != null) {
            // If there are no rows, or a column is missing (getColumnIndex gives -1), the
            // getString calls throw and fall into their catch blocks.
            cursor.moveToFirst();

            int pathColumnIndex = 0;

            String picturePath = null;
            try {
                picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[pathColumnIndex]));
            } catch (Exception e) {
                // 没有_data列时走输入流方式
            }

            String displayName;
            try {
                displayName = cursor.getString(cursor.getColumnIndex(filePathColumn[1]));
            } catch (Exception e) {
                displayName = new File(contentUri.getPath()).getName();
            }
            cursor.close();

            File file = TextUtils.isEmpty(picturePath) ? null : new File(picturePath);
            // The _data path is used only if that file exists with nonzero length; otherwise the
            // content is copied. A null cursor skips both branches and returns null.
            if (!TextUtils.isEmpty(picturePath) && file.exists() && file.length() > 0) {
                filePath = picturePath;
            } else {
                filePath = getPathFromInputStreamUri(context, contentUri, displayName);
            }
        }
        return filePath;
    }

    private static File createTemporalFileFrom(Context context, InputStream inputStream, String displayName) throws IOException {
        File destinationFile = null;
        // A null stream returns null, so the getPath() call in getPathFromInputStreamUri throws,
        // and its catch leaves the path null.
        if (null != inputStream) {
            int i = 8 * 1024;
            byte[] data = new byte[i];
            int bytesRead;
            OutputStream outputStream = null;
            File cacheDirectory = FileUtil.getCacheDirectory(context, Environment.DIRECTORY_PICTURES);
            // getName() keeps only the last name segment, so "dir/photo.jpg" becomes "photo.jpg".
            // The canonical-parent check then rejects names such as ".." that do not resolve
            // directly inside the cache directory.
            destinationFile = new File(cacheDirectory, new File(displayName).getName());
            File canonicalParent = destinationFile.getCanonicalFile().getParentFile();
            if (canonicalParent == null || !canonicalParent.equals(cacheDirectory.getCanonicalFile())) {
                throw new IOException("Invalid file name: " + displayName);
            }
            // An existing file with the same name is replaced, so two Uris with one display name
            // share a single cache file.
            if (destinationFile.exists()) {
                destinationFile.delete();
            }
            try {
                outputStream = new FileOutputStream(destinationFile);
                while ((bytesRead = inputStream.read(data)) != -1) {
                    outputStream.write(data, 0, bytesRead);
                }
                outputStream.flush();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return destinationFile;
    }
}
