// Stand-in for Android-PickerView (com.bigkoo.pickerview): a bottom dialog with up to three linked wheels
// (platform NumberPickers); items are labelled by their getPickerViewText() (else toString()).
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> {
    private final OptionsPickerBuilder builder;
    private final Dialog dialog;
    private final View root;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private TextView titleView;
    private List<T> items1 = Collections.emptyList();
    private List<List<T>> items2;
    private List<List<List<T>>> items3;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
        Context context = builder.context;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        if (builder.layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(builder.layoutRes, content, false);
            content.addView(custom);
            if (builder.customListener != null) builder.customListener.customLayout(custom);
        } else {
            content.addView(defaultTitleBar(context));
        }
        LinearLayout wheelRow = new LinearLayout(context);
        for (int i = 0; i < wheels.length; i++) {
            NumberPicker wheel = new NumberPicker(context);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            if (builder.textColorCenter != 0) wheel.setTextColor(builder.textColorCenter);
            if (builder.contentTextSize != 0) {
                wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.contentTextSize,
                        context.getResources().getDisplayMetrics()));
            }
            wheel.setVisibility(View.GONE);
            final int column = i;
            wheel.setOnValueChangedListener((p, oldVal, newVal) -> refreshFrom(column + 1));
            wheels[i] = wheel;
            wheelRow.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        content.addView(wheelRow);
        root = content;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private View defaultTitleBar(Context context) {
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        if (builder.titleBgColor != 0) bar.setBackgroundColor(builder.titleBgColor);
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setPadding(32, 24, 32, 24);
        cancel.setOnClickListener(v -> dismiss());
        titleView = new TextView(context);
        titleView.setText(builder.title);
        titleView.setGravity(Gravity.CENTER);
        TextView submit = new TextView(context);
        submit.setText("确定");
        submit.setPadding(32, 24, 32, 24);
        submit.setOnClickListener(v -> {
            returnData();
            dismiss();
        });
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        return bar;
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2) {
        setPicker(options1, options2, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.items1 = options1 == null ? Collections.<T>emptyList() : options1;
        this.items2 = options2;
        this.items3 = options3;
        fill(wheels[0], items1, 0);
        refreshFrom(1);
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        wheels[0].setValue(clamp(option1, wheels[0]));
        refreshFrom(1);
        wheels[1].setValue(clamp(option2, wheels[1]));
        refreshFrom(2);
        wheels[2].setValue(clamp(option3, wheels[2]));
    }

    public void setTitleText(String title) {
        if (titleView != null) titleView.setText(title);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** reports the current selection to the select listener */
    public void returnData() {
        if (builder.selectListener != null) {
            // In this stub the listener gets the dialog's root view as v; the library passes the
            // view that was clicked to confirm.
            builder.selectListener.onOptionsSelect(wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue(), root);
        }
    }

    /** refills the wheels from the given column on, following the choices left of it */
    private void refreshFrom(int column) {
        int o1 = wheels[0].getValue();
        if (column <= 1) {
            List<T> second = items2 != null && o1 < items2.size() ? items2.get(o1) : null;
            fill(wheels[1], second, 0);
        }
        int o2 = wheels[1].getValue();
        List<T> third = items3 != null && o1 < items3.size() && items3.get(o1) != null && o2 < items3.get(o1).size()
                ? items3.get(o1).get(o2) : null;
        fill(wheels[2], third, 0);
    }

    private static int clamp(int value, NumberPicker wheel) {
        return Math.max(wheel.getMinValue(), Math.min(value, wheel.getMaxValue()));
    }

    private void fill(NumberPicker wheel, List<T> items, int selected) {
        if (items == null || items.isEmpty()) {
            wheel.setDisplayedValues(null);
            wheel.setMinValue(0);
            wheel.setMaxValue(0);
            wheel.setValue(0);
            wheel.setVisibility(wheel == wheels[0] ? View.VISIBLE : View.GONE);
            return;
        }
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = label(items.get(i));
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setValue(Math.min(selected, labels.length - 1));
        wheel.setVisibility(View.VISIBLE);
    }

    private static String label(Object item) {
        if (item == null) return "";
        try {
            return String.valueOf(item.getClass().getMethod("getPickerViewText").invoke(item));
        } catch (ReflectiveOperationException e) {
            return String.valueOf(item);
        }
    }
}
