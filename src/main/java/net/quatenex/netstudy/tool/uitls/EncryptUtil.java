/*
 * Computes MD5 digests of a string (its UTF-8 bytes) or of a file's contents, and both pass
 * through the shared hex helper to give lower-case text.
 */
package net.quatenex.netstudy.tool.uitls;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 as 32 lower-case hex digits.
 */
public class EncryptUtil {

    /**
     * Fails loudly: any exception here, including one from a null text, comes out wrapped in an
     * IllegalStateException.
     */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Null when the file cannot be read.
     */
    public static String getFileMD5(File file) {
        // The file is read in 8 KiB chunks, so memory use does not grow with the file's size. Any
        // failure, such as a missing file, gives null, and the stream is still closed.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // The mask widens the signed byte to 0..255, so -85 prints as "ab". Two digits per
            // byte make a 16-byte digest 32 characters long.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
