/*
 * A single bottom sheet shared across the process, whose rows are built in code. Callers chain
 * getInstance, createView, optionally clearViews, then addBottomTitle or addBottomItem, and
 * finally show. Rows go into llContent, which exists only after createView, so add calls made
 * before it are silently dropped. Each item tap starts the slide-out animation and then runs the
 * caller's listener, and the end of the animation closes the dialog. destroy drops both the dialog
 * and the static instance, so the next getInstance starts fresh with the new context.
 */
package net.quatenex.netstudy.landing.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.quatenex.netstudy.landing.base.R;
import net.quatenex.netstudy.landing.base.utils.AnimateUtil;
import net.quatenex.netstudy.tool.uitls.UiUtil;

/**
 * 底部弹出框
 */
public class BottomListView {

    /**
     * This static reference keeps the context from the first getInstance call until destroy clears
     * it.
     */
    private static BottomListView instance;

    private Context context;

    private View dialogRoot;
    private Dialog dialog;
    private LinearLayout llContent; // dialog布局根布局
    private Animation inAnim, outAnim;

    private boolean canceledOnTouchOutside; // 点击外部，dialog是否关闭

    /**
     * 的到单例对象
     *
     * @param context
     * @return
     */
    public static BottomListView getInstance(Context context) {
        // The context is used only when the instance is created. Later calls keep the first
        // context and ignore the one passed in.
        BottomListView tempInstance = instance;
        if (tempInstance == null) {
            instance = new BottomListView(context);
        }
        return instance;
    }

    private BottomListView(Context context) {
        this.context = context;
    }


    /**
     * Returns the static instance rather than this; the two are the same object while instance is
     * set.
     */
    public BottomListView setCanceledOnTouchOutside (boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return instance;
    }

    public BottomListView createView () {
        // The dialog is built once per instance. After destroy, the instance is discarded, so a
        // fresh getInstance builds the dialog again.
        if (dialog == null) {
            initAnim();
            dialog = new Dialog(context, R.style.ldkt_common_dialog);
            dialogRoot = View.inflate(context, R.layout.ldkt_common_bottom_list_view, null);
            llContent = dialogRoot.findViewById(R.id.ll_content);
            TextView tvCancel = dialogRoot.findViewById(R.id.tv_bottom_cancel);
            tvCancel.setOnClickListener(v -> dismiss());

            dialog.setContentView(dialogRoot);

            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        // Re-registered on each createView call; a tap on the root view closes the sheet only when
        // canceledOnTouchOutside is true.
        dialogRoot.setOnClickListener(view -> {
            if (canceledOnTouchOutside) {
                dismiss();
            }
        });

        return instance;
    }

    private void initAnim() {
        inAnim = getInAnimation();
        outAnim = getOutAnimation();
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

    /**
     * Call this before adding rows when reusing the sheet, because the dialog is built once and
     * keeps the rows added earlier.
     */
    public BottomListView clearViews () {
        if (llContent != null) {
            llContent.removeAllViews();
        }
        return instance;
    }

    public BottomListView addBottomTitle (String title, boolean hasLine) {
        if (llContent != null) {
            llContent.addView(getItemTitle(title));
            // When hasLine is true, a divider is added below the title.
            if (hasLine) {
                llContent.addView(getItemLine());
            }
        }
        return instance;
    }

    public BottomListView addBottomItem (String item, boolean hasLine, View.OnClickListener onClickListener) {

        if (llContent != null) {
            llContent.addView(getItemView(item,  onClickListener));
            if (hasLine) {
                llContent.addView(getItemLine());
            }
        }

        return instance;
    }

    private View getItemTitle(String title) {
        TextView tvTitle = new TextView(context);
        // The height is 45 dp converted to pixels by UiUtil, so rows keep the same physical size
        // at any screen density.
        tvTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                UiUtil.dp2px(45)));
        tvTitle.setTextColor(context.getResources().getColor(R.color.ldkt_common_text_22));
        tvTitle.setTextSize(18);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setText(title);
        return tvTitle;
    }

    private View getItemView(String item, View.OnClickListener onClickListener) {
        TextView tvItem = new TextView(context);
        tvItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                UiUtil.dp2px(45)));
        tvItem.setTextColor(context.getResources().getColor(R.color.ldkt_common_text_22));
        tvItem.setTextSize(18);
        tvItem.setGravity(Gravity.CENTER);
        tvItem.setText(item);
        // The exit animation starts before the caller's listener runs. A null listener makes the
        // row simply close the sheet.
        tvItem.setOnClickListener(v -> {
            dismiss();
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        });
        return tvItem;
    }

    private View getItemLine() {
        View viewLine = new View(context);
        // The divider is a 0.5 dp full-width line, converted to pixels in the same way as the row
        // height.
        viewLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                UiUtil.dp2px(0.5f)));
        viewLine.setBackgroundColor(context.getResources().getColor(R.color.ldkt_common_line_e8));
        return viewLine;
    }

    private Animation getInAnimation () {
        int res = AnimateUtil.getAnimationResource(Gravity.BOTTOM, true);
        return AnimationUtils.loadAnimation(context, res);
    }

    private Animation getOutAnimation () {
        int res = AnimateUtil.getAnimationResource(Gravity.BOTTOM, false);
        return AnimationUtils.loadAnimation(context, res);
    }



    public void show () {
        if (dialog != null) {
            dialog.show();
            if (dialogRoot != null) {
                dialogRoot.startAnimation(inAnim);
            }
        }
    }

    public void  dismiss () {
        if (dialog != null) {
            if (dialogRoot != null) {
                dialogRoot.startAnimation(outAnim);
            }
        }
    }

    public void destroy() {
        if (dialog != null) {
            // Closes the dialog at once, without the exit animation.
            dialog.dismiss();
            dialog = null;
        }
        if (instance != null) {
            // Clearing the static field releases the held context, and the next getInstance
            // creates a new object.
            instance = null;
        }
    }


}
