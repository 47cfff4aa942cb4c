package com.selmelia.jyt.tool.utils;

/**
 * Chat texts carry emoticons as img tags; where plain text is wanted each becomes "[表情]".
 */
public class StringUtil {
    public static String filterImgTag(String text) {
        return text == null ? null : text.replaceAll("<img[^>]*>", "[表情]");
    }
}
