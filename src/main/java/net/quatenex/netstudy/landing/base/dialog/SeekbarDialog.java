/*
 * Shows a centered 340 by 180 dp dialog holding a seek bar and a close icon. Each getInstance call
 * builds a new dialog; the caller sets the change listener, then show(progress) sets the bar
 * position, attaches that listener and displays the dialog.
 */
package net.quatenex.netstudy.landing.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import net.quatenex.netstudy.landing.base.R;
import net.quatenex.netstudy.tool.uitls.UiUtil;

/**
 * 文本字号
 */
public class SeekbarDialog {

    private Dialog dialog;
    private SeekBar textSeekBar;
    private static SeekbarDialog instance;
    private Context context;

    /**
     * Builds a new dialog on every call; the dialog is not kept in a static field, so its
     * screen context is not held beyond the caller.
     */
    public static SeekbarDialog getInstance(Context context) {
        return new SeekbarDialog(context);
    }

    /**
     * Only stored here; show() attaches it, so set it before show. Returns this dialog.
     */
    public SeekbarDialog setListener(SeekBar.OnSeekBarChangeListener listener) {
        this.listener = listener;
        return this;
    }

    private SeekBar.OnSeekBarChangeListener listener;

    private SeekbarDialog(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        // Building happens once in the constructor, so the dialog exists for every method below.
        dialog = new Dialog(context, R.style.ldkt_common_dialog);
        dialog.setCanceledOnTouchOutside(true);
        View layout = View.inflate(context, R.layout.ldkt_common_dialog_seekbar, null);
        textSeekBar = layout.findViewById(R.id.text_seek_Bar);
        ImageView close = layout.findViewById(R.id.seek_close);
        // The close icon and taps outside the dialog both dismiss it without calling the seek bar
        // listener.
        close.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(layout);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Converted from dp so the dialog keeps the same physical size across screen densities.
        lp.width = UiUtil.dp2px(340);
        lp.height = UiUtil.dp2px(180);
        dialogWindow.setAttributes(lp);
    }

    public void show(int progress) {
        if (dialog == null) {
            return;
        }
        // Progress is set before the listener is attached, so on a fresh dialog this starting
        // value is not reported to the caller as a change.
        textSeekBar.setProgress(progress);
        textSeekBar.setOnSeekBarChangeListener(listener);
        dialog.show();
    }

    public void dimiss() {
        if (dialog == null) {
            return;
        }
        dialog.dismiss();
    }
}
