/*
 * Builds a bottom-anchored dialog that lists customer service contacts in a RecyclerView and acts
 * on the tapped entry. A phone entry opens the dialer if a SIM is present, a QQ entry opens a QQ
 * chat link, and any other entry copies its value to the clipboard. Callers set options and call
 * createView before show, because show and dismiss do nothing until the dialog exists. dismiss
 * only starts the slide-out animation, and the animation's end listener closes the dialog, so the
 * content animates out before the window goes.
 */
package net.quatenex.netstudy.landing.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import net.quatenex.netstudy.landing.base.R;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.utils.AnimateUtil;
import net.quatenex.netstudy.tool.uitls.ContextUtil;

/**
 * 联系客服对话框
 */
public class BottomContactServiceView {

    private ContactServiceAdapter adapter;

    private Context context;

    private View dialogRoot;
    private Dialog dialog;
    private LinearLayout llContent; // dialog布局根布局
    private TextView tvPhone;
    private TextView tvQQ;
    private Animation inAnim, outAnim;

    /**
     * Read when the root is clicked, not when createView runs, so changing it afterwards still
     * takes effect.
     */
    private boolean canceledOnTouchOutside; // 点击外部，dialog是否关闭

    /**
     * Handed to the adapter as its data list only when the dialog is first built.
     */
    private List<MineResponse.DataBean.CustomerContactsBean> dataBeanList;


    public BottomContactServiceView(Context context, List<MineResponse.DataBean.CustomerContactsBean> dataBeans) {
        this.context = context;
        this.dataBeanList = dataBeans;
    }


    public BottomContactServiceView setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }


    public BottomContactServiceView createView() {
        // Building only once stops repeated createView calls from inflating a second layout. The
        // data list is bound only on this first pass.
        if (dialog == null) {
            initAnim();
            dialog = new Dialog(context, R.style.ldkt_common_dialog);
            dialogRoot = View.inflate(context, R.layout.ldkt_common_bottom_contact_service_view, null);
            llContent = dialogRoot.findViewById(R.id.ll_content);

            TextView tvQQCancel = dialogRoot.findViewById(R.id.tv_bottom_cancel);
            RecyclerView recyclerView = dialogRoot.findViewById(R.id.rv_contact_customer);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            adapter = new ContactServiceAdapter(R.layout.ldkt_common_contact_service_item, dataBeanList);
            recyclerView.setAdapter(adapter);

            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    MineResponse.DataBean.CustomerContactsBean item = (MineResponse.DataBean.CustomerContactsBean) adapter.getItem(position);
                    // The element string picks the action, and it matches the labels
                    // ContactServiceAdapter shows for the same item.
                    if ("SERVICE_PHONE".equals(item.getElement())) {
                        // The cast requires that this view was constructed with an Activity
                        // context.
                        callService(((Activity) context), item.getElementValue());
                        dismiss();
                    } else if ("SERVICE_QQ".equals(item.getElement())) {
                        try {
                            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + item.getElementValue();
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showWarn(context, "您还没有安装这个App");
                        }
                        dismiss();
                    } else { //客服qq群
                        //复制群号到剪切板
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            ClipboardManager cmb = (ClipboardManager) ContextUtil.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(item.getElementValue());
                            ToastUtil.showTip(context, "QQ群号已复制到剪切板");
                            dismiss();
                        }
                    }
                }
            });

            tvQQCancel.setOnClickListener(v -> dismiss());


            dialog.setContentView(dialogRoot);

            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        // Set on every createView call, outside the one-time block. A tap on the root view closes
        // the dialog only when canceledOnTouchOutside is true.
        dialogRoot.setOnClickListener(v -> {
            if (canceledOnTouchOutside) {
                dismiss();
            }
        });

        return this;
    }

    /**
     * The exit animation's end listener is what actually closes the dialog, so dismiss has to go
     * through outAnim.
     */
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

    private Animation getInAnimation() {
        // AnimateUtil picks the enter resource (true) or the exit resource (false) for a view
        // anchored at the bottom.
        int res = AnimateUtil.getAnimationResource(Gravity.BOTTOM, true);
        return AnimationUtils.loadAnimation(context, res);
    }

    private Animation getOutAnimation() {
        int res = AnimateUtil.getAnimationResource(Gravity.BOTTOM, false);
        return AnimationUtils.loadAnimation(context, res);
    }


    public void show() {
        if (dialog != null) {
            dialog.show();
            if (dialogRoot != null) {
                // The dialog is shown first so that the root is on screen when the slide-in
                // animation starts.
                dialogRoot.startAnimation(inAnim);
            }
        }
    }

    public void dismiss() {
        if (dialog != null) {
            if (dialogRoot != null) {
                // Only the exit animation starts here. onAnimationEnd then calls dialog.dismiss().
                dialogRoot.startAnimation(outAnim);
            }
        }
    }

    /**
     * 呼叫客服
     *
     * @param activity
     */
    public void callService(Activity activity, String number) {
        // ACTION_DIAL only puts the number into the dialer and needs no call permission. Without a
        // SIM, a toast is shown instead.
        if (hasSimCard(activity)) {
            Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
            activity.startActivity(intentPhone);
        } else {
            ToastUtil.showToast(activity, "当前没有插入sim卡");
        }
    }

    /**
     * 检查设备是否插入sim卡
     *
     * @param context
     * @return
     */
    public static boolean hasSimCard(Context context) {
        // Only ABSENT and UNKNOWN count as having no SIM. Every other state, such as locked or
        // ready, leaves the result true.
        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telMgr.getSimState();
        boolean result = true;
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                result = false; // 没有SIM卡
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                result = false;
                break;
        }
        return result;
    }
}
