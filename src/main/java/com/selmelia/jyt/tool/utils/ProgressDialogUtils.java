/*
 * Creates, shows and dismisses the wait dialog; show and dismiss accept null, so createDialog's
 * result can be passed straight through.
 */
package com.selmelia.jyt.tool.utils;

import android.app.Activity;
import android.content.Context;

import com.selmelia.jyt.tool.view.NewProgressDialog;

public class ProgressDialogUtils {
    public static NewProgressDialog createDialog(Context context, String tip, boolean cancelable) {
        // Only an Activity context can host the dialog window; any other context yields null,
        // which show and dismiss then skip.
        if (!(context instanceof Activity)) {
            return null;
        }
        NewProgressDialog dialog = new NewProgressDialog(context);
        dialog.setTitle(tip);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /** Shows the dialog unless its screen is already closing. */
    public static void show(Context context, NewProgressDialog dialog) {
        if (dialog == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        dialog.show();
    }

    public static void dismiss(NewProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            // Any exception from dismissing is printed and swallowed, so closing never breaks the
            // caller.
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
