/*
 * Shows a single text on a white panel that is inflated from a layout and starts hidden. showText
 * makes the panel and its text view visible and sets the text, dismiss hides the panel, and both
 * return the instance so calls can be chained.
 */
package net.quatenex.netstudy.landing.base.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.StyleRes;

import net.quatenex.netstudy.landing.base.R;

/**
 * 文字提示视图
 */
public class UpdateTextView extends RelativeLayout {
    TextView textView;
    public UpdateTextView(@NonNull Context context) {
        this(context, null);
    }

    public UpdateTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpdateTextView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public UpdateTextView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // Being clickable, the panel consumes taps on itself, so they do not reach views
        // underneath.
        setClickable(true);
        setBackgroundColor(context.getResources().getColor(R.color.ldkt_common_white));
        // Attaching to this view makes the inflated TextView a direct child, so findViewById below
        // can find it.
        LayoutInflater.from(context).inflate(R.layout.ldkt_common_update_text, this, true);
        textView = findViewById(R.id.textView);
        setVisibility(GONE);
    }

    /**
     * 显示文字
     * 符合多数情况下的显示
     */
    public UpdateTextView showText(String text) {
        setVisibility(VISIBLE);
        // The text view is made visible on every call, so showing reveals the text even if
        // something else hid it.
        textView.setVisibility(VISIBLE);
        textView.setText(text);
        return this;
    }

    /**
     * 隐藏提示
     */
    public UpdateTextView dismiss() {
        setVisibility(GONE);
        return this;
    }

    /**
     * 是否显示中
     */
    public boolean isShowing() {
        // Both GONE and INVISIBLE count as not showing.
        return getVisibility() == VISIBLE;
    }

    public interface SpecialViewListener {
        /**
         * 点击事件
         */
        void onOperatorBtnClicked();
    }

    private SpecialViewListener mListener;

    @SuppressWarnings("unused")
    public void setSpecialViewListener(SpecialViewListener listener) {
        mListener = listener;
    }
}
