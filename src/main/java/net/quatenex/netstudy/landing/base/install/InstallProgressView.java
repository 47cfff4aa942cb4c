/*
 * A dialog that shows APK install progress and cannot be closed with the back key. onCreate
 * inflates the layout, keeps the ProgressBar and tints the separate ProgressView with the main
 * color. updateProgress then sets the bar's primary and secondary progress to the same value.
 */
package net.quatenex.netstudy.landing.base.install;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import net.quatenex.netstudy.landing.base.R;
import net.quatenex.netstudy.landing.base.dialog.BoxView;
import net.quatenex.netstudy.landing.base.progress.ProgressView;

public class InstallProgressView extends BoxView {

    private ProgressBar progressBar;

    public InstallProgressView(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ldkt_common_apk_progress_view);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        ProgressView progressBarView = (ProgressView) findViewById(R.id.progress_View);
        progressBarView.setColor(getContext().getResources().getColor(R.color.ldkt_common_main_color));

    }

    /**
     * progressBar is only assigned in onCreate, so calling this before the dialog has been created
     * throws a NullPointerException.
     */
    public void updateProgress(int progess) {
        progressBar.setProgress(progess);
        progressBar.setSecondaryProgress(progess);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false for BACK, instead of passing it to BoxView, stops the key from
        // dismissing the dialog while an install is running.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void post(Runnable r) {

    }

}
