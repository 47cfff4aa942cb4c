/*
 * Builds tracking tags of the form prefix.index.stamp, where the stamp is the current epoch time
 * in milliseconds written in a positional base whose digits are the characters of SPM_SECRET_KEY.
 * createSpmTag calls the nested helper's encrypt to get that stamp, and decode turns such a stamp
 * back into a number by reading its digits from the last character to the first.
 */
package net.quatenex.netstudy.landing.base.spm;

import java.util.Date;

public class SpmUtil {

    /**
     * 创建打点参数
     */
    public static String createSpmTag(final String spmPrefix, final int index) {
        // The timestamp changes every millisecond, so two tags with the same prefix and index
        // usually differ only in this last segment.
        final String encrypt = SpmEUtil.encrypt(new Date().getTime());
        return spmPrefix + "." + index + "." + encrypt;
    }

    private static class SpmEUtil {
        private static final String SPM_SECRET_KEY = "0123654789QWERTYUIOPLKJHGFDSAZXCVBNMqwertyuioplkjhgfdsazxcvbnm";

        /**
         * 62进制加密字符串
         */
        public static String encrypt(long value) {
            final char[] code = SPM_SECRET_KEY.toCharArray();
            final int scale = code.length;

            if (value == 0) {
                return String.valueOf(code[0]);
            } else {
                if (value < 0) {
                    value = -value;
                }
                final StringBuilder result = new StringBuilder();

                // Digits are appended least significant first, so the first character is the
                // lowest digit; for scale s, the value 2*s+1 yields index 1 and then index 2.
                while (value != 0) {
                    final int v = (int) (value % scale);
                    value /= scale;
                    result.append(code[v]);
                }
                return result.toString();
            }
        }

        /**
         * 62进制解密字符串
         */
        public static long decode(final String scaleStr) {
            final char[] scaleChars = scaleStr.toCharArray();
            final int scale = 62;
            long result = 0;
            for (int i = scaleChars.length - 1; i >= 0; i--) {
                final char value = scaleChars[i];
                final int index = SPM_SECRET_KEY.indexOf(value);
                result = result * scale + index;
            }
            return result;
        }
    }

}
