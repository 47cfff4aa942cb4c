package com.selmelia.jyt.tool.utils;

import android.widget.Toast;

import com.selmelia.jyt.tool.JytApplication;

/**
 * Toasts of the chat module. type: 0 failure, 1 warning, 2 success (all shown as plain text).
 */
public class ToastUtils {
    public static void displayTextShort(int type, String text) {
        Toast.makeText(JytApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void displayTextLong(int type, String text) {
        Toast.makeText(JytApplication.getContext(), text, Toast.LENGTH_LONG).show();
    }
}
