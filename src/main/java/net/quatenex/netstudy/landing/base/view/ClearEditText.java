/*
 * Edit text that shows a clear icon in the end compound-drawable slot while it is focused and
 * non-empty. It empties itself when a touch is released over that icon. showClear recomputes the
 * icon after every focus change and text edit, and once at construction. onTouchEvent only treats
 * a tap as a clear while the icon is actually set.
 */
package net.quatenex.netstudy.landing.base.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import net.quatenex.netstudy.landing.base.R;

/**
 * Edit text with a clear icon at its end, shown while it has focus and text; tapping the icon
 * empties it.
 */
public class ClearEditText extends AppCompatEditText {
    private final Drawable clearIcon;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearIcon = ContextCompat.getDrawable(context, R.drawable.base_clear_edit);
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set here or
        // the icon would have zero size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        // A later setOnFocusChangeListener call on this view replaces this listener and stops
        // focus-driven icon updates.
        setOnFocusChangeListener((v, hasFocus) -> showClear());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showClear();
            }
        });
        showClear();
    }

    private void showClear() {
        boolean show = hasFocus() && getText() != null && getText().length() > 0;
        Drawable[] d = getCompoundDrawables();
        // Index 2 is the right slot; the other three drawables are passed back unchanged.
        setCompoundDrawables(d[0], d[1], show ? clearIcon : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The release must land within the icon's width inside the right padding, e.g. width 300,
        // padding 10 and icon 40 require x > 250.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()) {
            // Setting empty text fires afterTextChanged, which hides the icon again.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
