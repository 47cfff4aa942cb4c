/*
 * Holds one shared bottom dialog around an AddressPickerView, half the screen high, with enter and
 * exit animations for bottom gravity. createView must run before the setters and show, since until
 * then the picker view and title are null and those calls do nothing. dismiss only starts the exit
 * animation; the window closes when that animation ends. destroy drops both the dialog and the
 * shared instance, so the next getInstance starts from scratch.
 */
package net.quatenex.netstudy.landing.base.dialog.address;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import java.util.List;

import net.quatenex.netstudy.landing.base.R;
import net.quatenex.netstudy.landing.base.utils.AnimateUtil;
import net.quatenex.netstudy.tool.uitls.UiUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

/**
 * 从底部弹出的地址选择框
 * <p>
 * 使用方法：
 * <p>
 * AddressPicker.getInstance()
 * .setCanceledOnTouchOutside(false)
 * .createView(context)
 * .setTabTitles(titles)
 * .setListener(selectAddressData -> { })
 * .show()
 * <p>
 * 如果不set,titles就使用默认的"省份","城市","区县"
 */
public class AddressPicker {
    /**
     * Lives until destroy() clears it, keeping the dialog, and through it the first Context passed
     * to createView, alive in between.
     */
    private static AddressPicker instance;
    private AddressPickerView addressPickerView;
    private Dialog dialog;
    private TextView tvTitle;
    private View dialogRoot;
    private boolean canceledOnTouchOutside;
    private Animation inAnim;
    private Animation outAnim;

    public static AddressPicker getInstance() {
        if (instance == null) {
            instance = new AddressPicker();
        }
        return instance;
    }

    private AddressPicker() {
    }

    public AddressPicker setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return instance;
    }

    public AddressPicker createView(Context context) {
        // The dialog is built only on the first call; later calls reuse it, along with the Context
        // it was built with, and just rebind the root click handler.
        if (dialog == null) {
            // 定义Dialog布局和参数
            initAnim(context);
            dialog = new Dialog(context, R.style.ldkt_common_dialog);
            dialogRoot = View.inflate(context, R.layout.ldkt_common_custom_address_picker_view, null);
            tvTitle = dialogRoot.findViewById(R.id.tv_title);
            TextView tvCancel = dialogRoot.findViewById(R.id.tv_cancel);
            tvCancel.setOnClickListener(v -> dismiss());
            addressPickerView = dialogRoot.findViewById(R.id.addressPickerView);
            dialog.setContentView(dialogRoot);

            // 设置Dialog的参数
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                // 去除dialog四周的空隙
                window.setLayout(-1, -2);
                WindowManager.LayoutParams params = window.getAttributes();
                // 此处可以设置dialog显示的位置及dialog的宽高等
                int dialogHeight = UiUtil.getScreenHeight() / 2;
                params.height = dialogHeight;
                window.setAttributes(params);
            }
        }
        // Rebound on each call and reads canceledOnTouchOutside at click time; only taps on the
        // root that no child handles reach it.
        dialogRoot.setOnClickListener(v -> {
            if (canceledOnTouchOutside) {
                dismiss();
            }
        });
        return instance;
    }

    public AddressPicker setTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(ValidateUtil.isBlank(title) ? "选择地区" : title);
        }
        return instance;
    }

    public AddressPicker setTabTitles(List<String> titles) {
        if (addressPickerView != null) {
            addressPickerView.setTitles(titles);
        }
        return instance;
    }

    /**
     * The picker's confirm callback first starts the exit animation, then forwards the chosen
     * levels; with a null listener the dialog still closes.
     */
    public AddressPicker setListener(AddressPickerView.OnAddressPickerSureListener listener) {
        if (addressPickerView != null) {
            addressPickerView.setOnAddressPickerSure(selectAddressData -> {
                dismiss();
                if (listener != null) {
                    listener.onSureClick(selectAddressData);
                }
            });
        }
        return instance;
    }

    private void initAnim(Context context) {
        inAnim = getInAnimation(context);
        outAnim = getOutAnimation(context);
        // dismiss() relies on this callback: the window closes only once the exit animation has
        // finished.
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private Animation getInAnimation(Context context) {
        int res = AnimateUtil.getAnimationResource(Gravity.BOTTOM, true);
        return AnimationUtils.loadAnimation(context, res);
    }

    private Animation getOutAnimation(Context context) {
        int res = AnimateUtil.getAnimationResource(Gravity.BOTTOM, false);
        return AnimationUtils.loadAnimation(context, res);
    }

    /**
     * Does nothing before createView; the enter animation starts on the root right after the
     * window is shown.
     */
    public void show() {
        if (dialog != null) {
            dialog.show();
            if (dialogRoot != null) {
                dialogRoot.startAnimation(inAnim);
            }
        }
    }

    public void dismiss() {
        if (dialog != null) {
            if (dialogRoot != null) {
                dialogRoot.startAnimation(outAnim);
            }
        }
    }

    /**
     * Closes at once without the exit animation; the old object still holds its views, but
     * getInstance will build a new one that needs createView again.
     */
    public void destroy() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (instance != null) {
            instance = null;
        }
    }
}
