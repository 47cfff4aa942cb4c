/*
 * Dialog in the module's jyt_dialog style, whose tip text is set through setTitle.
 */
package com.selmelia.jyt.tool.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.selmelia.jyt.sdk.R;

/** Wait dialog: a spinner with a tip text. */
public class NewProgressDialog extends Dialog {
    private final TextView tipTv;

    public NewProgressDialog(Context context) {
        super(context, R.style.jyt_dialog);
        setContentView(R.layout.jyt_progress_dialog);
        tipTv = (TextView) findViewById(R.id.tipTv);
    }

    /**
     * A String argument picks this overload, which writes the tip TextView rather than the window
     * title.
     */
    public void setTitle(String tip) {
        tipTv.setText(tip);
    }
}
