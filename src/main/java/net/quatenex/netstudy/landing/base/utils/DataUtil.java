/*
 * Formats numbers as display strings, trimming decimals or shortening large counts with a "W"
 * suffix.
 */
package net.quatenex.netstudy.landing.base.utils;

import java.text.DecimalFormat;

/**
 * <p>
 * 跟数据相关的工具类
 * <p>
 */
public class DataUtil {
    /**
     * 保留两位小数点
     */
    public static String numberFormatData(double number) {
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(number);
    }

    /**
     * 达万转换(超出万会保留一位小数点,非超出部分直接展示)
     *
     * @param number
     * @return
     */
    public static String numberFormat10000(int number) {
        if (number >= 10000) {
            DecimalFormat df = new DecimalFormat("#.#");
            // 12345 becomes 1.2345 and prints "1.2W", and 10000 prints "1W"; 9999 and negative
            // values print unchanged.
            return df.format(number / 10000f) + "W";
        } else {
            return number + "";
        }
    }
}
