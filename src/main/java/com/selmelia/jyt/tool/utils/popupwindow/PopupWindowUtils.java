package com.selmelia.jyt.tool.utils.popupwindow;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import java.util.List;

/**
 * A choice list: item i runs clickListeners.get(i). With showCancel a "取消" button is added; it,
 * like dismissing the list with back, runs cancelClick. outsideCancelable lets a touch outside
 * dismiss it too. The caller shows the returned dialog.
 */
public class PopupWindowUtils {
    public interface OnPopupItemClick {
        void onClick();
    }

    public static Dialog show(Activity activity, String[] items, final List<OnPopupItemClick> clickListeners,
                              boolean showCancel, final OnPopupItemClick cancelClick, boolean outsideCancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (clickListeners != null && which < clickListeners.size() && clickListeners.get(which) != null) {
                    clickListeners.get(which).onClick();
                }
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelClick != null) {
                    cancelClick.onClick();
                }
            }
        });
        if (showCancel) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (cancelClick != null) {
                        cancelClick.onClick();
                    }
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(outsideCancelable);
        return dialog;
    }
}
