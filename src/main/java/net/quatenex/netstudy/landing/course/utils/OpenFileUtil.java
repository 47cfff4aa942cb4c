package net.quatenex.netstudy.landing.course.utils;

import android.content.Context;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import net.quatenex.netstudy.landing.base.constant.Constant;
import net.quatenex.netstudy.landing.base.utils.ARouterUtil;
import net.quatenex.netstudy.landing.course.material.preview.AudioFragment;
import net.quatenex.netstudy.landing.course.material.preview.ImageFragment;
import net.quatenex.netstudy.landing.course.material.preview.OtherFileFragment;
import net.quatenex.netstudy.landing.course.material.preview.VideoFragment;
import net.quatenex.netstudy.landing.course.material.preview.X5Fragment;

/**
 * Course files: where a downloaded file lives, which preview shows it, and opening it (preview
 * page when it is on the device, download page otherwise). Opening with another app is done by
 * the base OpenFileUtil.
 */
public class OpenFileUtil {

    private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp");
    private static final List<String> AUDIO = Arrays.asList("mp3");
    private static final List<String> VIDEO = Arrays.asList("mp4");
    private static final List<String> X5 = Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt");

    /**
     * Local path of a downloaded course file, e.g. "<base dir>/notes.pdf".
     */
    public static String getFilePath(String fileName, String fileExt) {
        return Constant.LANDING_BASE_DIR + "/" + fileName + "." + fileExt;
    }

    /**
     * True when the file has already been downloaded, so it can be opened without a download.
     */
    public static boolean validFile(String fileName, String fileExt) {
        return new File(getFilePath(fileName, fileExt)).isFile();
    }

    public static boolean isX5Support(String fileExt) {
        return fileExt != null && X5.contains(fileExt.toLowerCase());
    }

    /**
     * The preview of a downloaded file by its extension; other files get the "open with" page.
     */
    public static Fragment getFileFragment(String fileName, String fileExt) {
        String path = getFilePath(fileName, fileExt);
        String ext = fileExt == null ? "" : fileExt.toLowerCase();
        if (IMAGE.contains(ext)) {
            return ImageFragment.newInstance(path);
        } else if (AUDIO.contains(ext)) {
            return AudioFragment.newInstance(path);
        } else if (VIDEO.contains(ext)) {
            return VideoFragment.newInstance(path);
        } else if (isX5Support(ext)) {
            return X5Fragment.newInstance(path);
        }
        return OtherFileFragment.newInstance(path);
    }

    public static void openFile(Context context, String fileUrl, String fileName, String fileExt, String fileSize) {
        if (validFile(fileName, fileExt)) {
            ARouterUtil.getARouterNormal("/landingCourse/material/preview")
                    .withString("courseFileName", fileName)
                    .withString("courseFileExt", fileExt)
                    .navigation(context);
        } else {
            ARouterUtil.getARouterNormal("/landingCourse/material/preview/download")
                    .withString("courseFileUrl", fileUrl)
                    .withString("courseFileName", fileName)
                    .withString("courseFileExt", fileExt)
                    .withString("courseFileSize", fileSize)
                    .navigation(context);
        }
    }

    /**
     * Opens a local file with another app (or shares it when none opens it).
     */
    public static void openFile(Context context, String filePath) {
        net.quatenex.netstudy.landing.base.utils.OpenFileUtil.getInstance().open(context, filePath);
    }
}
