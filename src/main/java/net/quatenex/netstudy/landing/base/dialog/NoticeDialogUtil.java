/*
 * Builds the app's dialogs and filter popups: an advert image, a contact-number sheet and a
 * contact-image sheet, a forced re-login prompt, an upgrade prompt, a notification-settings
 * prompt, a paged notice viewer, and a status filter offered as a dialog or as two popup variants.
 * Most methods inflate their own layout and wire click listeners that capture the dialog and the
 * arguments. They then set gravity and window size, and either show the result or hand it back for
 * the caller to show. State that outlives one call sits only in UserDataUtil keys: the notice
 * pager's current index, the set of notices already seen, and the advert URL stored on exit. The
 * filter views report the chosen state through Callback as 0, 1 or 2 instead of returning it.
 */
package net.quatenex.netstudy.landing.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.quatenex.netstudy.landing.base.R;
import net.quatenex.netstudy.landing.base.constant.Constant;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.utils.image.GlideLoader;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.base.view.UpdateTextView;
import net.quatenex.netstudy.tool.singleclick.SingleClick;
import net.quatenex.netstudy.tool.uitls.UiUtil;
import net.quatenex.netstudy.tool.uitls.UserDataUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

import org.apache.commons.lang.StringUtils;

import pl.droidsonroids.gif.GifImageView;

/**
 * Holder of static factory methods with no fields. Each dialog's state lives in its local views,
 * its captured listeners and UserDataUtil.
 */
public class NoticeDialogUtil {

    /**
     * Shows the advert only when context is non-null and imgUrl is not blank, and otherwise
     * returns silently. Back and outside taps are disabled, so the close button and the image are
     * the only exits. context must be an Activity, because the image click casts it before opening
     * linkUrl.
     */
    public static void showOperateNotice(final Context context, final String imgUrl, final String linkUrl) {
        if (context != null && !ValidateUtil.isBlank(imgUrl)) {
            final Dialog dialog = new Dialog(context, R.style.ldkt_common_dialog);
            View view = LayoutInflater.from(context).inflate(R.layout.ldkt_common_notice_operate, null);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            GifImageView gifImageView = dialog.findViewById(R.id.pic);

            GlideLoader.loadRoundPic(context, imgUrl, R.mipmap.ldkt_common_advert_big, 6, gifImageView);

            ImageButton ib_close = dialog.findViewById(R.id.ib_close);
            ib_close.setOnClickListener(new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View view) {
                    // Stores the shown image URL under "show_ad" before dismissing. The image
                    // click does the same, so both exits leave an identical record.
                    UserDataUtil.setData("show_ad", imgUrl);
                    dialog.dismiss();
                }
            });
            gifImageView.setOnClickListener(new View.OnClickListener() {

                @SingleClick
                @Override
                public void onClick(View view) {
                    UserDataUtil.setData("show_ad", imgUrl);
                    // The cast throws ClassCastException if the dialog was built with a
                    // non-Activity context, such as an application context.
                    RoutePageUtil.openUrl((Activity) context, linkUrl, "", 0);
                    // Sends a "click_op" event to the Umeng analytics library with the link as its
                    // one attribute. The dialog is dismissed last, after routing and reporting.
                    Map<String,Object> mapClickOp = new HashMap<>();
                    mapClickOp.put("linkurl",linkUrl);
                    MobclickAgent.onEventObject(context,"click_op",mapClickOp);
                    dialog.dismiss();
                }
            });
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.CENTER);
            }
            dialog.show();
        }
    }

    /**
     * Bottom sheet that shows a contact number, dismissed by back or an outside tap. The open
     * button copies the number to the clipboard and passes control to showComfirm, which launches
     * an external app after a delay.
     */
    public static void showAddWechat(final Context context, final String wechatNumber) {
        final Dialog dialog = new Dialog(context, R.style.ldkt_common_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.ldkt_common_teacher_wechat_dialog, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        ImageView wechat_close = dialog.findViewById(R.id.wechat_close);
        Button wechat_open = dialog.findViewById(R.id.wechat_open);
        TextView tv_wechat_number = dialog.findViewById(R.id.tv_wechat_number);
        tv_wechat_number.setText(wechatNumber);
        wechat_close.setOnClickListener(new View.OnClickListener() {

            @SingleClick
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        wechat_open.setOnClickListener(new View.OnClickListener() {

            @SingleClick
            @Override
            public void onClick(View v) {
                // Dismisses before the clipboard write and the delayed launch, so the sheet is
                // already gone when the other app comes up.
                dialog.dismiss();
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The label and the text both come from wechatNumber, and a blank number yields
                // empty text. For example, null gives label null and text "", while "abc123" gives
                // "abc123" for both.
                String label = wechatNumber;
                String text = ValidateUtil.isBlank(label) ? "" : wechatNumber;
                ClipData clip = ClipData.newPlainText(label, text);
                cm.setPrimaryClip(clip);
                showComfirm(context, wechatNumber);
            }
        });

        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }

        // show() runs only inside this window check, so with no window the sheet is built but
        // never shown. MATCH_PARENT width with bottom gravity spans the sheet across the bottom
        // edge.
        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(params);
            dialog.show();
        }
    }

    /**
     * Toasts that the number was copied, then posts the app launch to run 1000 ms later. The
     * wechatNumber argument is not read here. new Handler() binds to the calling thread's Looper,
     * so this must be called from a thread that has one, normally the main thread.
     */
    public static void showComfirm(final Context context, String wechatNumber) {
        ToastUtil.showToast(context,"微信号已复制");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // getLaunchIntentForPackage returns null when the package is not installed or
                    // has no launch activity. The resulting startActivity failure, like any other
                    // exception here, is caught and turned into an error toast.
                    Intent resolveIntent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                    context.startActivity(resolveIntent);
                } catch (Exception e) {
                    ToastUtil.showError(context,"打开微信失败");
                }
            }
        },1000);
    }

    /**
     * Same bottom-sheet pattern as showAddWechat, but it shows an image loaded from url instead of
     * a number and has only a close control. A blank url skips loading and leaves the image view
     * as the layout defines it.
     */
    public static void showAddWechatImage(final Context context, String url) {
        final Dialog dialog = new Dialog(context, R.style.ldkt_common_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.ldkt_common_teacher_wechat_dialog_new, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        ImageView wechat_close = dialog.findViewById(R.id.wechat_close);
        ImageView wechat_image = dialog.findViewById(R.id.wechat_image);
        if(!ValidateUtil.isBlank(url)){
            GlideLoader.loadPic(context, url, 0, wechat_image);
        }
        wechat_close.setOnClickListener(new View.OnClickListener() {

            @SingleClick
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }

        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(params);
            dialog.show();
        }
    }

    /**
     * 显示别的地方登陆，被踢下线弹窗
     */
    public static void showKickOutComfirm(final Context context) {
        // Neither back nor an outside tap closes this dialog, so the user must press the button,
        // which dismisses it and navigates to login. The width is fixed at 270 dp, converted to
        // pixels by UiUtil, and the height wraps the content.
        final Dialog dialog = new Dialog(context, R.style.ldkt_common_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.ldkt_common_kick_out_dialog, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Button button = dialog.findViewById(R.id.confirm);
        // The button text and the message are set in code here, overriding whatever the layout
        // holds.
        button.setText("确定");
        TextView textView = dialog.findViewById(R.id.tv_kick_out);
        textView.setText("您的账号在其他地方登录，请确保账号安全！");
        button.setOnClickListener(new View.OnClickListener() {

            @SingleClick
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                RoutePageUtil.navLogin();
            }
        });

        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }

        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = UiUtil.dp2px(270);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(params);
            dialog.show();
        }
    }

    /**
     * 显示升级体验弹窗
     */
    public static Dialog showUpgradeComfirm(final Context context, boolean isNew, List<String> upgradeList, View.OnClickListener confirmClick, View.OnClickListener closeClick) {
        // Returns the dialog so the caller keeps a handle to it. The supplied listeners are
        // attached unchanged and nothing here dismisses the dialog, so confirmClick and closeClick
        // must dismiss it themselves if needed. Back and outside taps are disabled.
        final Dialog dialog = new Dialog(context, R.style.ldkt_common_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.ldkt_common_upgrade_dialog, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        Button button = dialog.findViewById(R.id.confirm);
        button.setText("立即升级体验");
        LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.upgrade_text);
        // Adds one UpdateTextView per entry, in list order, to the layout's container. An empty
        // list adds nothing, leaving only the button and the optional close image.
        if (!ValidateUtil.isEmpty(upgradeList)) {
            for (String text : upgradeList) {
                UpdateTextView upgradeTextView = new UpdateTextView(context);
                upgradeTextView.showText(text);
                linearLayout.addView(upgradeTextView);
            }
        }
        button.setOnClickListener(confirmClick);
        ImageView close_img = (ImageView) dialog.findViewById(R.id.close_img);
        close_img.setOnClickListener(closeClick);
        // When isNew is true the close image is hidden, and since the dialog ignores back and
        // outside taps, confirm becomes the only way out. With isNew false the close image shows
        // and fires closeClick.
        if (isNew) {
            close_img.setVisibility(View.GONE);
        } else {
            close_img.setVisibility(View.VISIBLE);
        }
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }

        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = UiUtil.dp2px(270);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(params);
            dialog.show();
        }
        // The dialog is returned even when the window was null and show() was skipped, so callers
        // cannot assume it is visible.
        return dialog;
    }

    /**
     * Asks the user to enable notifications. Confirm opens system settings and then dismisses, and
     * the always-visible close image only dismisses. Back and outside taps are disabled, and the
     * shown dialog is returned.
     */
    public static Dialog showOpenNoticeComfirm(final Context context) {
        final Dialog dialog = new Dialog(context, R.style.ldkt_common_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.ldkt_common_opennotice_dialog, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        Button button = dialog.findViewById(R.id.confirm);
        button.setText("开启通知");
        TextView textView = (TextView) dialog.findViewById(R.id.upgrade_text);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // 跳转到应用通知设置
                    Intent intent = new Intent();
                    // Targets the app-notification settings screen and supplies the package and
                    // uid under several extra keys: Settings.EXTRA_APP_PACKAGE plus "app_package"
                    // and "app_uid". This lets different settings screens find the app.
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                    intent.putExtra("android.intent.extra.CHANNEL_ID", context.getApplicationInfo().uid);
                    intent.putExtra("app_package", context.getPackageName());
                    intent.putExtra("app_uid", context.getApplicationInfo().uid);
                    context.startActivity(intent);
                } catch (Exception e) {
                    // If the notification screen cannot be started, falls back to the app-details
                    // settings screen, addressed by a "package:" URI built from the package name.
                    // If the fallback also throws, the exception leaves the handler before
                    // dismiss.
                    e.printStackTrace();
                    //去设置界面
                    Intent localIntent = new Intent();
                    localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                    localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
                    context.startActivity(localIntent);
                }
                // Reached after either path succeeds, so the prompt closes once settings has been
                // opened.
                dialog.dismiss();
            }

        });
        ImageView close_img = dialog.findViewById(R.id.close_img);
        close_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        close_img.setVisibility(View.VISIBLE);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }

        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = UiUtil.dp2px(270);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(params);
            dialog.show();
        }
        return dialog;
    }

    /**
     * Pages through noticeContent one item per click in a dialog that ignores back and outside
     * taps. The current index is kept in UserDataUtil under "notice_num" instead of a local
     * variable. noticeContent must hold at least one item, because item 0 is read unconditionally.
     */
    public static Dialog showNotice(final Context context, final List<String> noticeContent) {
        final Dialog dialog = new Dialog(context, R.style.ldkt_common_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.ldkt_common_notice_dialog, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        final Button confirmButton = dialog.findViewById(R.id.confirm);
        // A single notice gets the final "知道了" label at once. Two or more start with "下一条", which
        // advances to the next notice.
        if (noticeContent.size() == 1) {
            confirmButton.setText("知道了");
        } else {
            confirmButton.setText("下一条");
        }
        // Collects every notice this dialog has shown. The set is written to Constant.NOTICE_LIST
        // after each step, replacing the stored set with the items seen so far.
        final Set show_list = new HashSet<String>();
        final TextView upgradeText = dialog.findViewById(R.id.upgrade_text);
        upgradeText.setText(noticeContent.get(0));
        // Clears any index left by an earlier dialog, so the first click starts from 0 instead of
        // a stale stored position.
        UserDataUtil.setData("notice_num", "");
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //判断需要不需要进行下一条
                String noticeNum = UserDataUtil.getData("notice_num");
                // A blank or non-numeric stored value counts as index 0, the item already on
                // screen.
                int index = 0;
                if (!ValidateUtil.isBlank(noticeNum) && StringUtils.isNumeric(noticeNum)) {
                    index = Integer.parseInt(noticeNum);
                }
                // Trace for three notices. The first click reads "" as 0, moves to 1 and stores
                // "1". The second moves to 2, switches the button to "知道了" and stores "2". The
                // third finds 2 == size-1, dismisses and clears the index. With one notice, the
                // first click dismisses at once.
                if (index == noticeContent.size() - 1) {
                    dialog.dismiss();
                    //全部显示完成，就清除掉存的
                    UserDataUtil.setData("notice_num", "");
                } else {
                    index++;
                    // Records the newly shown item in the set, persists the set, and also stores
                    // the item's text under a key equal to that same text.
                    show_list.add(noticeContent.get(index));
                    upgradeText.setText(noticeContent.get(index));
                    confirmButton.setText(index == noticeContent.size() - 1 ? "知道了" : "下一条");
                    UserDataUtil.setData("notice_num", index + "");
                    UserDataUtil.setDataSet(Constant.NOTICE_LIST, show_list);
                    UserDataUtil.setData(noticeContent.get(index), noticeContent.get(index));
                }

            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }

        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = UiUtil.dp2px(270);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(params);
            // Item 0 is recorded only after show() and only when a window exists. With no window,
            // nothing is shown and nothing is recorded; later items are recorded by the click
            // handler.
            dialog.show();
            //记录已经显示的公告
            show_list.add(noticeContent.get(0));
            UserDataUtil.setDataSet(Constant.NOTICE_LIST, show_list);
            UserDataUtil.setData(noticeContent.get(0), noticeContent.get(0));
        }
        return dialog;
    }


    /**
     * Builds a two-choice status dialog and returns it without calling show(). Neither button
     * dismisses it, so the caller must show and close it. changeType sets the starting highlight:
     * 0 for in progress, 1 for ended, and any other value keeps the layout's own styling and
     * texts. learnType 0 labels the first button "进行中", and any other value "正在练".
     */
    public static Dialog showChangeDialog(final Context context, int changeType, final int learnType, final Callback callback) {
        final Dialog dialog = new Dialog(context, R.style.ldkt_common_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.ldkt_common_learn_change_dialog, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        final Button ingBtn = dialog.findViewById(R.id.ingBtn);
        final Button endBtn = dialog.findViewById(R.id.endBtn);
        switch (changeType) {
            case 0:
                ingBtn.setBackgroundResource(R.drawable.ldkt_common_shape_btn_main);
                ingBtn.setTextColor(context.getResources().getColor(R.color.ldkt_common_white));
                ingBtn.setText(learnType == 0 ? "进行中" : "正在练");

                endBtn.setBackgroundResource(R.drawable.ldkt_common_shape_btn_main_gray);
                endBtn.setTextColor(context.getResources().getColor(R.color.ldkt_common_text_66));
                endBtn.setText("已结束");
                break;
            case 1:
                ingBtn.setText(learnType == 0 ? "进行中" : "正在练");
                ingBtn.setBackgroundResource(R.drawable.ldkt_common_shape_btn_main_gray);
                ingBtn.setTextColor(context.getResources().getColor(R.color.ldkt_common_text_66));
                endBtn.setText("已结束");
                endBtn.setBackgroundResource(R.drawable.ldkt_common_shape_btn_main);
                endBtn.setTextColor(context.getResources().getColor(R.color.ldkt_common_white));
                break;
        }

        // Moves the highlight (main background, white text) to this button, greys the other, and
        // reports 0 through callback. The end button mirrors this and reports 1. Repeated clicks
        // report again each time.
        ingBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ingBtn.setBackgroundResource(R.drawable.ldkt_common_shape_btn_main);
                ingBtn.setTextColor(context.getResources().getColor(R.color.ldkt_common_white));
                ingBtn.setText(learnType == 0 ? "进行中" : "正在练");
                endBtn.setText("已结束");
                endBtn.setBackgroundResource(R.drawable.ldkt_common_shape_btn_main_gray);
                endBtn.setTextColor(context.getResources().getColor(R.color.ldkt_common_text_66));
                callback.callback(0);
            }
        });
        endBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                endBtn.setBackgroundResource(R.drawable.ldkt_common_shape_btn_main);
                endBtn.setTextColor(context.getResources().getColor(R.color.ldkt_common_white));
                ingBtn.setText(learnType == 0 ? "进行中" : "正在练");
                ingBtn.setBackgroundResource(R.drawable.ldkt_common_shape_btn_main_gray);
                ingBtn.setTextColor(context.getResources().getColor(R.color.ldkt_common_text_66));
                endBtn.setText("已结束");
                callback.callback(1);
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams windowParams = window.getAttributes();
            // Gives the window MATCH_PARENT width and WRAP_CONTENT height by copying them from a
            // throwaway ViewGroup.LayoutParams into the window attributes.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            windowParams.width = params.width;
            windowParams.height = params.height;
            window.setAttributes(windowParams);
        }

        return dialog;
    }

    /**
     * Offers the same choice as a popup on the same layout, with a third "all" option. The popup
     * is returned unshown, so the caller decides where to display it. Each option restyles the
     * buttons, reports 0 (in progress), 1 (ended) or 2 (all) through callback, then dismisses.
     */
    public static LandingPopupWindow showChangePop(final Context context, int changeType, final int learnType, final Callback callback) {
        View popView = LayoutInflater.from(context).inflate(R.layout.ldkt_common_learn_change_dialog, null);
        final LandingPopupWindow popWnd = new LandingPopupWindow(context);


        popWnd.setContentView(popView);
        popWnd.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        int height = context.getResources().getDisplayMetrics().heightPixels;
        int topheight = (int) context.getResources().getDimension(R.dimen.ldkt_common_margin_80);
        popWnd.setBackgroundDrawable(new BitmapDrawable());
        popWnd.setOutsideTouchable(true);
        popWnd.setFocusable(true);

        final Button allBtn = popView.findViewById(R.id.allBtn);
        final Button ingBtn = popView.findViewById(R.id.ingBtn);
        final Button endBtn = popView.findViewById(R.id.endBtn);

        // The "all" option is visible only when learnType is 0. For other values it is gone, and
        // only 0 and 1 can be reported.
        allBtn.setVisibility(learnType == 0 ? View.VISIBLE : View.GONE);

        // A tap on the content view outside the buttons closes the popup without calling callback,
        // so the caller hears nothing in that case.
        popView.setOnClickListener(new View.OnClickListener(){
            @Override public void onClick(View v) {
                popWnd.dismiss();
            }
        });

        // changeType picks the starting highlight: 2 for all, 1 for ended, 0 for in progress. Any
        // other value leaves the layout's default styling on all three buttons.
        switch (changeType) {
            case 2:
                allBtn.setBackgroundResource(R.drawable.ldkt_common_shape_btn_main);
                allBtn.setTextColor(context.getResources().getColor(R.color.ldkt_common_white));

                endBtn.setBackgroundResource(R.drawable.ldkt_common_shape_btn_main_gray);
                endBtn.setTextColor(context.getResources().getColor(R.color.ldkt_common_text_66));
                endBtn.setText("已结束");

                ingBtn.setText(learnType == 0 ? "进行中" : "正在练");
                ingBtn.setBackgroundResource(R.drawable.ldkt_common_shape_btn_main_gray);
                ingBtn.setTextColor(context.getResources().getColor(R.color.ldkt_common_text_66));
                endBtn.setText("已结束");
                break;
            case 1:
                allBtn.setBackgroundResource(R.drawable.ldkt_common_shape_btn_main_gray);
                allBtn.setTextColor(context.getResources().getColor(R.color.ldkt_common_text_66));
                endBtn.setBackgroundResource(R.drawable.ldkt_common_shape_btn_main);
                endBtn.setTextColor(context.getResources().getColor(R.color.ldkt_common_white));
                endBtn.setText("已结束");


                ingBtn.setText(learnType == 0 ? "进行中" : "正在练");
                ingBtn.setBackgroundResource(R.drawable.ldkt_common_shape_btn_main_gray);
                ingBtn.setTextColor(context.getResources().getColor(R.color.ldkt_common_text_66));
                endBtn.setText("已结束");

                break;
            case 0:
                allBtn.setBackgroundResource(R.drawable.ldkt_common_shape_btn_main_gray);
                allBtn.setTextColor(context.getResources().getColor(R.color.ldkt_common_text_66));
                ingBtn.setBackgroundResource(R.drawable.ldkt_common_shape_btn_main);
                ingBtn.setTextColor(context.getResources().getColor(R.color.ldkt_common_white));

                ingBtn.setText(learnType == 0 ? "进行中" : "正在练");

                endBtn.setBackgroundResource(R.drawable.ldkt_common_shape_btn_main_gray);
                endBtn.setTextColor(context.getResources().getColor(R.color.ldkt_common_text_66));
                endBtn.setText("已结束");
                break;
        }

        // Highlights in-progress, greys the other two, reports 0 and dismisses. The restyle
        // happens before the popup closes, so a popup that is shown again keeps this highlight.
        ingBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                allBtn.setBackgroundResource(R.drawable.ldkt_common_shape_btn_main_gray);
                allBtn.setTextColor(context.getResources().getColor(R.color.ldkt_common_text_66));
                ingBtn.setBackgroundResource(R.drawable.ldkt_common_shape_btn_main);
                ingBtn.setTextColor(context.getResources().getColor(R.color.ldkt_common_white));
                ingBtn.setText(learnType == 0 ? "进行中" : "正在练");
                endBtn.setText("已结束");
                endBtn.setBackgroundResource(R.drawable.ldkt_common_shape_btn_main_gray);
                endBtn.setTextColor(context.getResources().getColor(R.color.ldkt_common_text_66));

                callback.callback(0);
                popWnd.dismiss();

            }
        });
        // Highlights ended, greys the other two, reports 1 and dismisses.
        endBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                allBtn.setBackgroundResource(R.drawable.ldkt_common_shape_btn_main_gray);
                allBtn.setTextColor(context.getResources().getColor(R.color.ldkt_common_text_66));
                endBtn.setBackgroundResource(R.drawable.ldkt_common_shape_btn_main);
                endBtn.setTextColor(context.getResources().getColor(R.color.ldkt_common_white));

                ingBtn.setText(learnType == 0 ? "进行中" : "正在练");
                ingBtn.setBackgroundResource(R.drawable.ldkt_common_shape_btn_main_gray);
                ingBtn.setTextColor(context.getResources().getColor(R.color.ldkt_common_text_66));
                endBtn.setText("已结束");
                callback.callback(1);
                popWnd.dismiss();


            }
        });
        // Highlights all, greys the other two, reports 2 and dismisses. This button can only be
        // tapped when learnType is 0, since it is hidden otherwise.
        allBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                allBtn.setBackgroundResource(R.drawable.ldkt_common_shape_btn_main);
                allBtn.setTextColor(context.getResources().getColor(R.color.ldkt_common_white));

                endBtn.setBackgroundResource(R.drawable.ldkt_common_shape_btn_main_gray);
                endBtn.setTextColor(context.getResources().getColor(R.color.ldkt_common_text_66));
                endBtn.setText("已结束");

                ingBtn.setText(learnType == 0 ? "进行中" : "正在练");
                ingBtn.setBackgroundResource(R.drawable.ldkt_common_shape_btn_main_gray);
                ingBtn.setTextColor(context.getResources().getColor(R.color.ldkt_common_text_66));
                endBtn.setText("已结束");

                callback.callback(2);
                popWnd.dismiss();

            }
        });

        return popWnd;
    }
    /**
     * Variant of showChangePop on a layout with a header. titleText reads "我的课程" for learnType 0
     * and "我的密卷" otherwise, and stateText names the current state. It sets WRAP_CONTENT height
     * and, unlike showChangePop, does not set focusable. The popup is returned unshown.
     */
    public static LandingPopupWindow showTopChangePop(final Context context, int changeType, final int learnType, final Callback callback) {
        View popView = LayoutInflater.from(context).inflate(R.layout.ldkt_common_learn_top_change_dialog, null);
        final LandingPopupWindow  popWnd = new LandingPopupWindow(context);

        popWnd.setContentView(popView);
        popWnd.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        int height = context.getResources().getDisplayMetrics().heightPixels;
        int topheight = (int) context.getResources().getDimension(R.dimen.ldkt_common_margin_80);
        popWnd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popWnd.setOutsideTouchable(true);
        popWnd.setBackgroundDrawable(new BitmapDrawable());
        final Button allBtn = popView.findViewById(R.id.allBtn);
        final Button ingBtn = popView.findViewById(R.id.ingBtn);
        final Button endBtn = popView.findViewById(R.id.endBtn);
        allBtn.setVisibility(learnType == 0 ? View.VISIBLE : View.GONE);
        final TextView titleText = popView.findViewById(R.id.exam_title);
        final TextView stateText = popView.findViewById(R.id.exam_state);
        popView.setOnClickListener(new View.OnClickListener(){
            @Override public void onClick(View v) {
                popWnd.dismiss();
            }
        });
        titleText.setText(learnType==0?"我的课程":"我的密卷");
        // stateText follows changeType: 2 gives "全部", 1 gives "已结束", and 0 gives the
        // learnType-dependent in-progress label. The header is set only here, because the clicks
        // report and dismiss without updating it, so reopening with a new state needs a new call.
        switch (changeType) {
            case 2:
                stateText.setText("全部");

                allBtn.setBackgroundResource(R.drawable.ldkt_common_shape_btn_main);
                allBtn.setTextColor(context.getResources().getColor(R.color.ldkt_common_white));

                endBtn.setBackgroundResource(R.drawable.ldkt_common_shape_btn_main_gray);
                endBtn.setTextColor(context.getResources().getColor(R.color.ldkt_common_text_66));
                endBtn.setText("已结束");

                ingBtn.setText(learnType == 0 ? "进行中" : "正在练");
                ingBtn.setBackgroundResource(R.drawable.ldkt_common_shape_btn_main_gray);
                ingBtn.setTextColor(context.getResources().getColor(R.color.ldkt_common_text_66));
                endBtn.setText("已结束");
                break;
            case 1:
                stateText.setText("已结束");
                allBtn.setBackgroundResource(R.drawable.ldkt_common_shape_btn_main_gray);
                allBtn.setTextColor(context.getResources().getColor(R.color.ldkt_common_text_66));
                endBtn.setBackgroundResource(R.drawable.ldkt_common_shape_btn_main);
                endBtn.setTextColor(context.getResources().getColor(R.color.ldkt_common_white));
                endBtn.setText("已结束");


                ingBtn.setText(learnType == 0 ? "进行中" : "正在练");
                ingBtn.setBackgroundResource(R.drawable.ldkt_common_shape_btn_main_gray);
                ingBtn.setTextColor(context.getResources().getColor(R.color.ldkt_common_text_66));
                endBtn.setText("已结束");


                break;
            case 0:
                stateText.setText(learnType == 0 ? "进行中" : "正在练");
                allBtn.setBackgroundResource(R.drawable.ldkt_common_shape_btn_main_gray);
                allBtn.setTextColor(context.getResources().getColor(R.color.ldkt_common_text_66));
                ingBtn.setBackgroundResource(R.drawable.ldkt_common_shape_btn_main);
                ingBtn.setTextColor(context.getResources().getColor(R.color.ldkt_common_white));

                ingBtn.setText(learnType == 0 ? "进行中" : "正在练");

                endBtn.setBackgroundResource(R.drawable.ldkt_common_shape_btn_main_gray);
                endBtn.setTextColor(context.getResources().getColor(R.color.ldkt_common_text_66));
                endBtn.setText("已结束");
                break;
        }

        // Reports 0 after moving the highlight to the in-progress button, then dismisses.
        ingBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                allBtn.setBackgroundResource(R.drawable.ldkt_common_shape_btn_main_gray);
                allBtn.setTextColor(context.getResources().getColor(R.color.ldkt_common_text_66));
                ingBtn.setBackgroundResource(R.drawable.ldkt_common_shape_btn_main);
                ingBtn.setTextColor(context.getResources().getColor(R.color.ldkt_common_white));

                ingBtn.setText(learnType == 0 ? "进行中" : "正在练");

                endBtn.setBackgroundResource(R.drawable.ldkt_common_shape_btn_main_gray);
                endBtn.setTextColor(context.getResources().getColor(R.color.ldkt_common_text_66));
                endBtn.setText("已结束");

                callback.callback(0);

                popWnd.dismiss();
            }
        });
        // Reports 1 after moving the highlight to the ended button, then dismisses.
        endBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                allBtn.setBackgroundResource(R.drawable.ldkt_common_shape_btn_main_gray);
                allBtn.setTextColor(context.getResources().getColor(R.color.ldkt_common_text_66));
                endBtn.setBackgroundResource(R.drawable.ldkt_common_shape_btn_main);
                endBtn.setTextColor(context.getResources().getColor(R.color.ldkt_common_white));

                ingBtn.setText(learnType == 0 ? "进行中" : "正在练");

                ingBtn.setBackgroundResource(R.drawable.ldkt_common_shape_btn_main_gray);
                ingBtn.setTextColor(context.getResources().getColor(R.color.ldkt_common_text_66));
                endBtn.setText("已结束");

                callback.callback(1);
                popWnd.dismiss();
            }
        });
        // Reports 2 after moving the highlight to the all button, then dismisses. This button is
        // reachable only when learnType is 0.
        allBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                allBtn.setBackgroundResource(R.drawable.ldkt_common_shape_btn_main);
                allBtn.setTextColor(context.getResources().getColor(R.color.ldkt_common_white));

                endBtn.setBackgroundResource(R.drawable.ldkt_common_shape_btn_main_gray);
                endBtn.setTextColor(context.getResources().getColor(R.color.ldkt_common_text_66));
                endBtn.setText("已结束");

                ingBtn.setText(learnType == 0 ? "进行中" : "正在练");

                ingBtn.setBackgroundResource(R.drawable.ldkt_common_shape_btn_main_gray);
                ingBtn.setTextColor(context.getResources().getColor(R.color.ldkt_common_text_66));
                endBtn.setText("已结束");

                callback.callback(2);
                popWnd.dismiss();
            }
        });

        return popWnd;
    }


}
