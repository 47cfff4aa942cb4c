/*
 * Writes every regular file under a source folder into a new zip at zipPath, walking subfolders
 * recursively. Entry names are paths relative to the source folder, with "/" between levels.
 */
package net.quatenex.netstudy.tool.uitls;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips a folder with paths relative to it; files the filter accepts are left out.
 */
public class ZipUtil {

    public interface ZipFilter {
        /**
         * True leaves the file out of the archive.
         */
        boolean filter(File file);
    }

    /**
     * The archive at zipPath is created or overwritten. try-with-resources closes the stream,
     * which writes the zip's central directory, even when adding an entry fails.
     */
    public static void zip(String srcDir, String zipPath, ZipFilter filter) throws IOException {
        File root = new File(srcDir);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
            addEntries(root, "", out, filter);
        }
    }

    private static void addEntries(File dir, String prefix, ZipOutputStream out, ZipFilter filter) throws IOException {
        File[] files = dir.listFiles();
        // listFiles gives null when dir is not a readable directory, so a bad srcDir produces an
        // empty archive.
        if (files == null) {
            return;
        }
        byte[] buffer = new byte[8192];
        for (File file : files) {
            // When the filter accepts a directory, everything beneath it is left out as well.
            if (filter != null && filter.filter(file)) {
                continue;
            }
            String name = prefix + file.getName();
            if (file.isDirectory()) {
                // Folders get no entry of their own, so empty folders do not appear; a file b.txt
                // inside folder a becomes the entry "a/b.txt".
                addEntries(file, name + "/", out, filter);
                continue;
            }
            out.putNextEntry(new ZipEntry(name));
            try (InputStream in = new FileInputStream(file)) {
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            out.closeEntry();
        }
    }
}
