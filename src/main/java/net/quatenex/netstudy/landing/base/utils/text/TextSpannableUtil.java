/*
 * Builds SpannableStrings that style a character range of a string with clickable CustomUrlSpan
 * links, a foreground color, an absolute size in dp, or a TagBackgroundSpan tag. Each helper does
 * nothing or returns null when the content is empty. Most widen an end that is not past start to
 * the end of the text. Some write the result straight into a TextView, and the rest return it to
 * the caller.
 */
package net.quatenex.netstudy.landing.base.utils.text;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class TextSpannableUtil {
    /**
     * 更改link色值
     * @param context
     * @param textView
     * @param content 总文本
     * @param url 总链接
     * @param start 起始字符
     * @param end 终止字符
     */
    public static void createLink(Context context, TextView textView, String content, String url, int start, int end){
        if (TextUtils.isEmpty(content))
            return;
        SpannableString spannableString = new SpannableString(content);
        // An end not after start means the end of the text, so for "Hello world" with start 6 and
        // end 0 the link covers "world" (6 to 11).
        if (end <= start){
            end = content.length();
        }
        spannableString.setSpan(new CustomUrlSpan(context, url),start,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        // LinkMovementMethod routes taps on the TextView to the span's onClick; without it the
        // link is drawn but does not respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Links each string in keyStrs to the url at the same index, all drawn in linkColor. The
     * result carries no movement method, so clicks need one set on the TextView that shows it.
     */
    public static SpannableString createLink(Context context, String content, String[] keyStrs, String[] urls,int linkColor){
        if (TextUtils.isEmpty(content))
            return null;
        SpannableString spannableString = new SpannableString(content);
        for (int i=0;i<keyStrs.length;i++){
            // Only the first occurrence of each key is linked, and urls must have at least as many
            // entries as keyStrs. A key that does not occur is skipped.
            int start = content.indexOf(keyStrs[i]);
            if (start < 0)
                continue;
            int end = start+keyStrs[i].length();
            spannableString.setSpan(new CustomUrlSpan(context, urls[i],linkColor),start,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * 更改前景色前景色
     * @param textView
     * @param content 总文本
     * @param color 颜色
     * @param start 起始字符
     * @param end 终止字符
     */
    public static void foregroundHeight(TextView textView, String content, int color, int start, int end){
        if (TextUtils.isEmpty(content))
            return;
        SpannableString spannableString = new SpannableString(content);
        if (end <= start){
            end = content.length();
        }
        spannableString.setSpan(new ForegroundColorSpan(color),start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static SpannableString getSizeColorSP(String content, int color, int size, int start, int end){
        if (TextUtils.isEmpty(content))
            return null;
        SpannableString spannableString = new SpannableString(content);
        if (end <= start){
            end = content.length();
        }
        spannableString.setSpan(new ForegroundColorSpan(color),start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The true flag makes size a dp value that scales with screen density; both spans share
        // the same range.
        spannableString.setSpan(new AbsoluteSizeSpan(size, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString getSizeSP(String content, int size, int start, int end){
        if (TextUtils.isEmpty(content))
            return null;
        SpannableString spannableString = new SpannableString(content);
        if (end <= start){
            end = content.length();
        }
        spannableString.setSpan(new AbsoluteSizeSpan(size, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString getBgSP(String content, int bgColor, int textColor, int textSize, int start, int end){
        if (TextUtils.isEmpty(content))
            return null;
        SpannableString spannableString = new SpannableString(content);
        // Unlike the helpers above, an empty range is not widened here: the string comes back with
        // no span.
        if (end <= start){
            return spannableString;
        }
        spannableString.setSpan(new TagBackgroundSpan(bgColor, textColor, textSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Same as the shorter overload, but passes box height, padding, corner radius and trailing
     * spacing to TagBackgroundSpan in place of its dp defaults.
     */
    public static SpannableString getBgSP(String content, int bgColor, int textColor, int textSize, int start, int end, int drawHeight, int padding, int radius, int spacing){
        if (TextUtils.isEmpty(content))
            return null;
        SpannableString spannableString = new SpannableString(content);
        if (end <= start){
            return spannableString;
        }
        spannableString.setSpan(new TagBackgroundSpan(bgColor, textColor, textSize, drawHeight, padding, radius, spacing), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

}
