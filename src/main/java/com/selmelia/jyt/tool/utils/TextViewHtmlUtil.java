package com.selmelia.jyt.tool.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Shows a chat text with its emoticons as text and every occurrence of highlight in the given
 * colour. The emoticon size and line arguments keep the caller's layout choices.
 */
public class TextViewHtmlUtil {
    public static void setTextByBqImgAndHighlight(Context context, TextView textView, String body, String highlight,
                                                  int highlightColor, boolean singleLine, int bqWidth, int bqHeight,
                                                  boolean ellipsize) {
        String text = StringUtil.filterImgTag(body == null ? "" : body);
        SpannableString span = new SpannableString(text);
        if (highlight != null && highlight.length() > 0) {
            for (int i = text.indexOf(highlight); i >= 0; i = text.indexOf(highlight, i + highlight.length())) {
                span.setSpan(new ForegroundColorSpan(highlightColor), i, i + highlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setSingleLine(singleLine);
        if (ellipsize) {
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
        textView.setText(span);
    }
}
