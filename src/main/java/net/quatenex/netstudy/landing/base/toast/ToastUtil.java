/*
 * Shows the app's transient feedback: system toasts through one shared static Toast,
 * self-dismissing icon-and-text prompts, loading indicators either as dialogs or as an overlay
 * view added to a given root, and alert and confirm dialogs. The show prompt variants all go
 * through showCommonDialog with a different image resource. The alert and confirm overloads fill
 * in defaults and funnel into showDialog and then showMaxHeightDialog, whose buttons close the
 * dialog through dismiss before calling the supplied listener. startLoading and endLoading on a
 * ViewGroup are paired through the ldkt_common_loading_view id.
 */
package net.quatenex.netstudy.landing.base.toast;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;

import net.quatenex.netstudy.landing.base.R;
import net.quatenex.netstudy.tool.uitls.UiUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

public class ToastUtil {

    /**
     * One Toast instance shared by showToast and showCenterToast; both set new text on it, so
     * consecutive messages reuse a single object.
     */
    static Toast toast;

    public static void dismiss(Activity activity, Dialog dialog){
        // Returns silently when the Activity is gone or finishing, or when the dialog is null or
        // already hidden; the dialog button handlers rely on this.
        if(activity == null || activity.isFinishing() || dialog == null || !dialog.isShowing()){
            return;
        }
        dialog.dismiss();
    }

    public static void showToast(Context context, String message) {
        if(ValidateUtil.isBlank(message)) {
            return;
        }
        // A toast left with CENTER gravity by showCenterToast is cancelled and rebuilt so this
        // call shows at the default position; otherwise the existing toast is reused with the new
        // text.
        if (toast == null || toast.getGravity() == Gravity.CENTER) {
            if (toast != null) toast.cancel();
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        }
        toast.setText(message);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }


    public static void showCenterToast(Context context, String message) {
        if(ValidateUtil.isBlank(message)) {
            return;
        }
        // Reuses whatever toast exists, including a default-position one, and moves it to the
        // center; the gravity stays set afterwards, which is why showToast rebuilds a centered
        // toast.
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        }
        toast.setText(message);
        toast.setDuration(Toast.LENGTH_SHORT);
        //设置Toast展示的位置
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void cancelToast(){
        if(toast != null){
            toast.cancel();
        }
    }

    /***
     * 公用提交
     * @param context
     * @param text
     */
    public static void showTip(Context context, String text) {
        // Passing 0 leaves the image hidden, because showCommonDialog only shows the image when
        // the id is greater than zero.
        showCommonDialog(context, text, 0);
    }

    /***
     * 成功的提交
     * @param context
     * @param text
     */
    public static void showSuccess(Context context, String text) {
        showCommonDialog(context, text, R.mipmap.ldkt_common_prompt_img_success);
    }

    /***
     * 失败的提交
     * @param context
     * @param text
     */
    public static void showFail(Context context, String text) {
        showCommonDialog(context, text, R.mipmap.ldkt_common_prompt_img_fail);
    }

    /***
     * 警告的提交
     * @param context
     * @param text
     */
    public static void showWarn(Context context, String text) {
        showCommonDialog(context, text, R.mipmap.ldkt_common_prompt_img_warn);
    }

    /***
     * 错误的提交
     * @param context
     * @param text
     */
    public static void showError(Context context, String text) {
        showCommonDialog(context, text, R.mipmap.ldkt_common_prompt_img_error);
    }

    /**
     * 加载对话框
     * @param toastText
     * @param hideMask
     */
    private static Dialog showLoading(Context context, String toastText, boolean hideMask) {
        Dialog dialog = null;
        // A true hideMask selects ldkt_common_dialog and false selects ldkt_common_dialog_no_mask;
        // the public overload always passes false.
        if (hideMask) {
            dialog = new Dialog(context, R.style.ldkt_common_dialog);
        } else {
            dialog = new Dialog(context, R.style.ldkt_common_dialog_no_mask);
        }
        // The back key can cancel the dialog, but a touch outside it cannot.
        dialog.setCancelable(true);

        dialog.setCanceledOnTouchOutside(false);

        dialog.setContentView(R.layout.ldkt_common_dialog_toast);

        Window dialogWindow = dialog.getWindow();
        if(dialogWindow != null) dialogWindow.setGravity(Gravity.CENTER);

        TextView tvTip = (TextView) dialog.findViewById(R.id.tv_tip);
        if(!ValidateUtil.isBlank(toastText)) {
            tvTip.setVisibility(View.VISIBLE);
            tvTip.setText(toastText);
        }

        ProgressBar pbLoading = (ProgressBar) dialog.findViewById(R.id.pb_loading);
        pbLoading.setVisibility(View.VISIBLE);


        // The spinner was just made visible, so the choice depends only on the tip: with text, the
        // spinner gets 13/10/13/0 dp margins and the text 13/10/13/10 dp; without text, the
        // spinner alone gets 25 dp on every side.
        if(tvTip.getVisibility() == View.VISIBLE && pbLoading.getVisibility() == View.VISIBLE) {
            LinearLayout.LayoutParams loadingParams = (LinearLayout.LayoutParams) pbLoading.getLayoutParams();
            loadingParams.setMargins(UiUtil.dp2px(13),UiUtil.dp2px(10),UiUtil.dp2px(13),0);
            LinearLayout.LayoutParams tipParams = (LinearLayout.LayoutParams) tvTip.getLayoutParams();
            tipParams.setMargins(UiUtil.dp2px(13),UiUtil.dp2px(10),UiUtil.dp2px(13),UiUtil.dp2px(10));
        }else if(tvTip.getVisibility() != View.VISIBLE && pbLoading.getVisibility() == View.VISIBLE){
            LinearLayout.LayoutParams loadingParams = (LinearLayout.LayoutParams) pbLoading.getLayoutParams();
            loadingParams.setMargins(UiUtil.dp2px(25),UiUtil.dp2px(25),UiUtil.dp2px(25),UiUtil.dp2px(25));
        }

        dialog.show();

        return dialog;

    }

    /**
     * A null context returns null and shows nothing; LoadingUtil stores that null, so a later
     * endLoading does nothing.
     */
    public static Dialog showLoading(Context context, String info) {
        if(context == null){
            return null;
        }
        return showLoading(context, info, false);
    }
    /**
     * 无蒙版动画页面
     * @param context
     * @param tip
     * @return
     */
    public static Dialog showLoadingDialog(Context context, String tip) {
        // Built like the private showLoading with the no-mask style, but it uses the
        // ldkt_common_dialog_loading layout and has no null-context check.
        Dialog dialog = new Dialog(context, R.style.ldkt_common_dialog_no_mask);

        dialog.setCancelable(true);

        dialog.setCanceledOnTouchOutside(false);

        dialog.setContentView(R.layout.ldkt_common_dialog_loading);

        Window dialogWindow = dialog.getWindow();
        if(dialogWindow != null) dialogWindow.setGravity(Gravity.CENTER);

        TextView tvTip = (TextView) dialog.findViewById(R.id.tv_tip);
        if(!ValidateUtil.isBlank(tip)) {
            tvTip.setVisibility(View.VISIBLE);
            tvTip.setText(tip);
        }

        ProgressBar tvLoading = (ProgressBar) dialog.findViewById(R.id.pb_loading);
        tvLoading.setVisibility(View.VISIBLE);

        if(tvTip.getVisibility() == View.VISIBLE && tvLoading.getVisibility() == View.VISIBLE) {
            LinearLayout.LayoutParams loadingParams = (LinearLayout.LayoutParams) tvLoading.getLayoutParams();
            loadingParams.setMargins(UiUtil.dp2px(13),UiUtil.dp2px(10),UiUtil.dp2px(13),0);
            LinearLayout.LayoutParams tipParams = (LinearLayout.LayoutParams) tvTip.getLayoutParams();
            tipParams.setMargins(UiUtil.dp2px(13),UiUtil.dp2px(10),UiUtil.dp2px(13),UiUtil.dp2px(10));
        }else if(tvTip.getVisibility() != View.VISIBLE && tvLoading.getVisibility() == View.VISIBLE){
            LinearLayout.LayoutParams loadingParams = (LinearLayout.LayoutParams) tvLoading.getLayoutParams();
            loadingParams.setMargins(UiUtil.dp2px(25),UiUtil.dp2px(25),UiUtil.dp2px(25),UiUtil.dp2px(25));
        }

        dialog.show();

        return dialog;

    }
    public static void startLoading(Context context, ViewGroup rootView) {
        // An overlay with this id already under rootView means loading is showing, so repeated
        // calls add only one overlay.
        View loadingLayout = rootView.findViewById(R.id.ldkt_common_loading_view);
        if(loadingLayout != null){
            return;
        }
        // A transparent full-size FrameLayout is added and raised above its siblings, with a 32 dp
        // spinner centered inside it.
        FrameLayout view = new FrameLayout(context);
        view.setId(R.id.ldkt_common_loading_view);
        view.setBackgroundColor(Color.argb(0, 0, 0, 0));
        rootView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.bringToFront();

        ProgressBar loadingPr = new ProgressBar(context);
        loadingPr.setIndeterminateDrawable(UiUtil.getDrawable(R.drawable.ldkt_common_animated_rotate_loading));
        FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(UiUtil.dp2px(32), UiUtil.dp2px(32));
        fp.gravity = Gravity.CENTER;

        view.addView(loadingPr, fp);
    }
    public static void endLoading(ViewGroup rootView){
        if(rootView != null) {
            // startLoading adds the overlay as a direct child of rootView, which is the case
            // removeView handles.
            View loadingLayout = rootView.findViewById(R.id.ldkt_common_loading_view);
            if(loadingLayout != null){
                loadingLayout.clearAnimation();
                rootView.removeView(loadingLayout);
            }
        }
    }




    /**
     * alert提醒弹出层
     * @param context
     * @param title
     * @param message
     * @param okText
     * @param okListener
     * @return
     */
    public static Dialog showAlert(Context context, String title, String message, String okText, View.OnClickListener okListener) {
        // hasTitle is false here, which hides the cancel button in showMaxHeightDialog; a null
        // okText falls back to the default OK label.
        return showDialog(context, false, title, message, okText, okListener, null, null);
    }

    public static Dialog showAlert(Context context, String title, String message, View.OnClickListener okListener) {
        return showAlert(context, title, message, null, okListener);
    }

    public static Dialog showAlert(Context context, String title, String message) {
        return showAlert(context, title, message, null);
    }

    /**
     * confirm提醒弹出菜单
     * @param context
     * @param title
     * @param message
     * @param okText
     * @param okListener
     * @param cancelText
     * @param cancelListener
     * @return
     */
    public static Dialog showConfirm(Context context, String title, CharSequence message, String okText, View.OnClickListener okListener, String cancelText, View.OnClickListener cancelListener) {
        // Passing true makes the cancel button visible; the title itself is shown only when it is
        // non-empty, whatever this flag says.
        return showDialog(context, true, title, message, okText, okListener, cancelText, cancelListener);
    }

    public static Dialog showConfirm(Context context, String title, String message, View.OnClickListener okListener, View.OnClickListener cancelListener) {
        return showConfirm(context, title, message, null, okListener, null, cancelListener);
    }

    public static Dialog showConfirm(Context context, String title, String message, View.OnClickListener okListener) {
        return showConfirm(context, title, message, okListener, null);
    }

    /**
     * 公共提示窗口
     */
    @SuppressLint("ResourceType")
    private static void showCommonDialog(final Context context, String text, @DrawableRes final int imageId) {
        // The prompt stays up longer for long text: more than 15 characters gives 3000 ms, while
        // 15 or fewer, or blank text, gives 2000 ms; a 16-character message, for example, lasts 3
        // seconds.
        if(context == null) return;
        final Dialog dialog = new Dialog(context, R.style.ldkt_common_dialog_no_mask);
        // The prompt cannot be cancelled by the user and is closed only by the delayed task at the
        // end of this method.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        final long delay;

        View contentView = LayoutInflater.from(context).inflate(R.layout.ldkt_common_dialog_toast, null);
        dialog.setContentView(contentView);
        TextView tvTip = (TextView) contentView.findViewById(R.id.tv_tip);
        if(!ValidateUtil.isBlank(text)) {
            tvTip.setVisibility(View.VISIBLE);
            tvTip.setText(text);
            if(text.length() > 15) {
                delay = 3000;
            } else {
                delay = 2000;
            }
        } else {
            delay = 2000;
        }

        ImageView ivImg = (ImageView) contentView.findViewById(R.id.iv_img);

        if(imageId > 0) {
            ivImg.setVisibility(View.VISIBLE);
            ivImg.setImageResource(imageId);
        }

        // The same margin rule as the loading dialogs, applied to the image instead of a spinner:
        // 13/10/13/0 dp beside text, 25 dp on all sides when the image is shown alone.
        if(tvTip.getVisibility() == View.VISIBLE && ivImg.getVisibility() == View.VISIBLE) {
            LinearLayout.LayoutParams loadingParams = (LinearLayout.LayoutParams) ivImg.getLayoutParams();
            loadingParams.setMargins(UiUtil.dp2px(13),UiUtil.dp2px(10),UiUtil.dp2px(13),0);
            LinearLayout.LayoutParams tipParams = (LinearLayout.LayoutParams) tvTip.getLayoutParams();
            tipParams.setMargins(UiUtil.dp2px(13),UiUtil.dp2px(10),UiUtil.dp2px(13),UiUtil.dp2px(10));
        }else if(tvTip.getVisibility() != View.VISIBLE && ivImg.getVisibility() == View.VISIBLE){
            LinearLayout.LayoutParams loadingParams = (LinearLayout.LayoutParams) ivImg.getLayoutParams();
            loadingParams.setMargins(UiUtil.dp2px(25),UiUtil.dp2px(25),UiUtil.dp2px(25),UiUtil.dp2px(25));
        }

        Window dialogWindow = dialog.getWindow();

        dialogWindow.setGravity(Gravity.CENTER);
        dialog.show();

        UiUtil.postDelayed(() -> {
            // When the delay ends, a finishing or destroyed Activity is left alone, and a dialog
            // the user can no longer see is not dismissed again.
            if(context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
                return;
            }
            if(context != null && dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }, delay);

    }

    private static Dialog showDialog(Context context, boolean hasTitle, String title, CharSequence message,
                                     String okText, View.OnClickListener okListener, String cancelText, View.OnClickListener cancelListener) {
        // The context is cast to Activity, so alert and confirm dialogs require an Activity
        // context; any other Context raises a ClassCastException.
        return showMaxHeightDialog((Activity) context, title, message, hasTitle, okText, okListener, cancelText, cancelListener);
    }

    private static Dialog showMaxHeightDialog(final Activity activity, String title, CharSequence message, boolean hasTitle,
                                              String okText, View.OnClickListener okListener, String cancelText, View.OnClickListener cancelListener) {
        // Neither the back key nor an outside touch closes this dialog; only the two buttons do.
        final Dialog dialog = new Dialog(activity, R.style.ldkt_common_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false); //否则按对话框外的View时会消失，并发送一个CANCEL事件


        dialog.setContentView(R.layout.ldkt_common_two_btn_dialog);

        Window dialogWindow = dialog.getWindow();
        if(dialogWindow != null){
            dialogWindow.setGravity(Gravity.CENTER);
        }

        TextView tvTitle = (TextView) dialog.findViewById(R.id.title);

        TextView tvContent = (TextView) dialog.findViewById(R.id.content);
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);

        tvContent.setText(message);
        // The message is a CharSequence so it can carry link spans, and LinkMovementMethod makes
        // those spans clickable.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
        // Empty or null button texts fall back to fixed default labels.
        btnCancel.setText(TextUtils.isEmpty(cancelText) ? "取消" : cancelText);
        btnOk.setText(TextUtils.isEmpty(okText) ? "确定" : okText);

        if (hasTitle) {
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            btnCancel.setVisibility(View.GONE);
        }

        // Each button closes the dialog through dismiss first and then calls its listener, so a
        // null listener just closes the dialog.
        btnCancel.setOnClickListener(v -> {
            dismiss(activity, dialog);
            if(cancelListener != null){
                cancelListener.onClick(v);
            }
        });


        btnOk.setOnClickListener(v -> {
            dismiss(activity, dialog);
            if(okListener != null){
                okListener.onClick(v);
            }
        });

        if(!dialog.isShowing()) {
            dialog.show();
        }

        return dialog;
    }

}
