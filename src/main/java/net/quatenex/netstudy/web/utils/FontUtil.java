/*
 * Searches for a Paint text size whose line height (ascent to descent, rounded up, plus 2) is
 * within one of the requested size, changing the size by half the error for up to 20 rounds.
 */
package net.quatenex.netstudy.web.utils;

import android.graphics.Color;
import android.graphics.Paint;

public class FontUtil {

    public static int getFontSize(int size) {
        int actualSize = size;
        Paint textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(actualSize);
        textPaint.setAntiAlias(true);
        for (int i = 0; i < 20; i++) {
            textPaint.setTextSize(actualSize);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            int text_height = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent) + 2;
            int off = text_height - size;
            if(off == 0 || off == -1) {
                return actualSize;
            }else if(off == 1) {
                return actualSize - 1;
            }else if(off < 0) {
                // Java division truncates toward zero: off -5 changes the size by -2, and off 6
                // changes it by -3.
                actualSize = actualSize + off/2;
            }else {
                actualSize = actualSize - off/2;
            }
        }
        // 未收敛时返回原始大小
        return size;
    }
}
