/*
 * Wraps a single-column OptionsPickerView from the pickerview library in one static instance,
 * using a custom layout with a title, a finish button and a cancel button. build must run before
 * setTitle and setCardItem, because the title view and the picker exist only after it. The finish
 * button calls returnData, which reports the selected index to the listener. destroy drops the
 * picker but keeps the instance, so the next build creates a new picker with the context it is
 * given.
 */
package net.quatenex.netstudy.landing.base.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.util.ArrayList;

import net.quatenex.netstudy.landing.base.R;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

/**
 * 底部弹出的通用选项PickerView
 */
public class BottomPickerView {

    private static BottomPickerView instance;

    private OptionsPickerView pvCustomOptions;
    private TextView tvTitle;
    private ArrayList<String> cardItem = new ArrayList<>();
    private CustomPickerSelectListener listener;


    /**
     * 单例模式私有化
     */
    private BottomPickerView() {

    }

    /**
     * 外界获取单例调用
     */
    public static BottomPickerView getInstance() {
        if (instance == null) {
            instance = new BottomPickerView();
        }
        return instance;
    }

    /**
     * 构建pikcerView
     *
     */
    public BottomPickerView build(Context context) {
        if (pvCustomOptions == null) {
            // Only options1 is passed on, because the picker is filled with a single list.
            pvCustomOptions = new OptionsPickerBuilder(context, (options1, option2, options3, v) -> {
                if (listener != null) {
                    listener.onPickerSelect(options1);
                }
            }).setLayoutRes(R.layout.ldkt_common_bottom_picker, new CustomListener() {
                @Override
                public void customLayout(View v) {
                    final TextView tvFinish = v.findViewById(R.id.tv_finish);
                    // Assigned when the custom layout is inflated. Until then, setTitle finds it
                    // null and does nothing.
                    tvTitle = v.findViewById(R.id.tv_title);
                    final TextView tvCancel = v.findViewById(R.id.tv_cancel);
                    tvFinish.setOnClickListener(v12 -> {
                        // returnData fires the select callback above with the current position,
                        // and the picker closes afterwards.
                        pvCustomOptions.returnData();
                        pvCustomOptions.dismiss();
                    });
                    tvCancel.setOnClickListener(v1 -> pvCustomOptions.dismiss());
                }
            })
                    .setLineSpacingMultiplier(3f)
                    .setOutSideCancelable(true)
                    .build();
        }
        return instance;
    }

    /**
     * 设置监听事件
     *
     * @param listener
     */
    public BottomPickerView setListener(CustomPickerSelectListener listener) {
        this.listener = listener;
        return instance;
    }

    /**
     * 设置title
     *
     * @param title
     * @return
     */
    public BottomPickerView setTitle(String title) {
        if (tvTitle != null) {
            // A blank or null title is shown as empty text.
            tvTitle.setText(ValidateUtil.isBlank(title)?"":title);
        }
        return instance;
    }

    /**
     * 设置数据
     *
     * @param cardItem
     * @return
     */
    public BottomPickerView setCardItem(ArrayList<String> cardItem) {
        // The list is stored even if the picker is not built yet, but it is pushed to the picker
        // only when one exists.
        this.cardItem = cardItem;
        if (pvCustomOptions != null) {
            pvCustomOptions.setPicker(cardItem);
        }
        return instance;
    }


    /**
     * 显示选取控件
     */
    public void show() {
        if (pvCustomOptions != null) {
            pvCustomOptions.show();
        }
    }


    /**
     * 选择控件的回调
     *
     */
    public interface CustomPickerSelectListener {
        /**
         * Receives the position of the chosen entry in the list given to setCardItem.
         */
        void onPickerSelect(int id);
    }

    /**
     * 释放选取框，在合适的地方调用
     */
    public void destroy() {
        if (pvCustomOptions != null) {
            pvCustomOptions.dismiss();
            // Setting this to null lets the next build create a new picker; the instance and the
            // listener are kept.
            pvCustomOptions = null;
        }
    }


}
