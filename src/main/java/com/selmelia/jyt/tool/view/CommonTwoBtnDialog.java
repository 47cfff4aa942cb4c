/*
 * An AlertDialog whose title, message and both buttons are all set in the constructor; it closes
 * only through one of its buttons.
 */
package com.selmelia.jyt.tool.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Confirmation dialog with a title, an optional message and two buttons (first: positive,
 * second: negative).
 */
public class CommonTwoBtnDialog extends AlertDialog {
    public CommonTwoBtnDialog(Context context, int theme, String title, String content, String firstText,
                              DialogInterface.OnClickListener firstListener, String secondText,
                              DialogInterface.OnClickListener secondListener) {
        super(context, theme);
        setTitle(title);
        // A null or empty content leaves the message area out, so only the title shows.
        if (content != null && content.length() > 0) {
            setMessage(content);
        }
        setButton(BUTTON_POSITIVE, firstText, firstListener);
        setButton(BUTTON_NEGATIVE, secondText, secondListener);
        // Back presses and outside touches do not close it.
        setCancelable(false);
    }
}
