/*
 * Turns an EditText into a row of separate code boxes, one character per box. XML attributes give
 * the box drawable, the gap between boxes and the box count, and a length filter keeps input to
 * that count. onMeasure splits the width into equal boxes and sets their height. onDraw then hides
 * the built-in text, draws the boxes, and draws each typed character centred in its box using
 * those sizes. When the text reaches the box count, the keyboard is hidden and the
 * OnTextFinishListener receives the code.
 */
package net.quatenex.netstudy.landing.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

import net.quatenex.netstudy.landing.base.R;
import net.quatenex.netstudy.tool.uitls.UiUtil;

/**
 * 验证码输入框
 */
public class VerificationView extends AppCompatEditText {
    private final Rect mRect = new Rect();
    private int mStrokePadding;
    private Drawable mStrokeDrawable;

    private int mTextColor;
    private int mMaxLength;
    private int mStrokeHeight;

    private int mStrokeWidth;
    private OnTextFinishListener mOnInputFinishListener;

    public VerificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VerificationView);
        // When the attributes are unset, the gap defaults to 20 px and the box count to 6;
        // getDimension returns pixels even for a value written in dp.
        mStrokePadding = (int) typedArray.getDimension(R.styleable.VerificationView_strokePadding, 20);
        mStrokeDrawable = typedArray.getDrawable(R.styleable.VerificationView_strokeBackground);
        mMaxLength = typedArray.getInteger(R.styleable.VerificationView_strokeLength, 6);
        typedArray.recycle();

        // The strokeBackground attribute is required; without it, construction fails.
        if (mStrokeDrawable == null) {
            throw new NullPointerException("stroke drawable not allowed to be null!");
        }

        // The length filter cuts off input longer than the box count, so the text never holds more
        // characters than there are boxes.
        setMaxLength(mMaxLength);
        setBackgroundColor(Color.TRANSPARENT);
        // Turning off the cursor and long-press removes the long-press copy and paste menu.
        enableLongClickCopyPaste(false);
    }

    private void enableLongClickCopyPaste(boolean enable) {
        setCursorVisible(enable);
        setLongClickable(enable);
    }

    private void setMaxLength(int maxLength) {
        if (maxLength >= 0) {
            setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(maxLength)
            });
        } else {
            setFilters(new InputFilter[] {});
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int desiredWidth = getMeasuredWidth();
        int desiredHeight = getMeasuredHeight();

        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);

        if (desiredWidth > 0) {
            // Box width is what remains of the width after the gaps, shared among the boxes: for
            // example, 600 px wide, a 20 px gap and 6 boxes give (600 - 100) / 6 = 83 px with
            // integer division. A zero width keeps the previous value.
            mStrokeWidth = (desiredWidth - mStrokePadding * (mMaxLength - 1)) / mMaxLength;
        }

        // With an exact height, the box height is the smaller of that height and the box width
        // (100 px gives 83); otherwise boxes are square and the view's height shrinks to one box
        // width.
        if (heightModel == MeasureSpec.EXACTLY) {
            mStrokeHeight = desiredHeight < mStrokeWidth ? desiredHeight : mStrokeWidth;
        } else {
            mStrokeHeight = mStrokeWidth;
            desiredHeight = mStrokeHeight;
        }

        setMeasuredDimension(
                MeasureSpec.makeMeasureSpec(desiredWidth, widthModel),
                MeasureSpec.makeMeasureSpec(desiredHeight, heightModel)
        );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mTextColor = getCurrentTextColor();
        // The built-in drawing runs with a transparent text colour so its own text stays
        // invisible; the colour is restored right after, so drawText still sees the real one.
        setTextColor(Color.TRANSPARENT);
        super.onDraw(canvas);
        setTextColor(mTextColor);
        // Boxes are drawn before characters so the characters appear on top; drawText also
        // overwrites mRect with glyph bounds, which the next drawStrokeBackground call resets.
        drawStrokeBackground(canvas);
        drawText(canvas);
    }

    private void drawStrokeBackground(Canvas canvas) {
        mRect.left = 0;
        mRect.top = UiUtil.dp2px(1);
        mRect.right = mStrokeWidth;
        mRect.bottom = mStrokeHeight;

        final int saveCount = canvas.getSaveCount();
        canvas.save();

        final int len = getEditableText().length();
        int current = len < 0 ? 0 : len;
        for (int i = 0; i < mMaxLength; i++) {
            mStrokeDrawable.setBounds(mRect);
            // Boxes up to and including the index equal to the text length get the focused state:
            // with 2 characters, boxes 0, 1 and 2 look focused and the rest look only enabled.
            mStrokeDrawable.setState(new int[] {
                    android.R.attr.state_enabled, i <= current ? android.R.attr.state_focused : 0,
            });
            mStrokeDrawable.draw(canvas);
            // Each box is drawn at the same local rectangle, then the canvas moves right by one
            // box plus one gap; restoreToCount below undoes all the nested saves at once.
            final float dx = mRect.right + mStrokePadding;
            canvas.save();
            canvas.translate(dx, 0);
        }

        canvas.restoreToCount(saveCount);

        canvas.translate(0, 0);
    }

    private void drawText(Canvas canvas) {
        final int saveCount = canvas.getSaveCount();

        canvas.translate(0, 0);

        final int size = getEditableText().length();
        for (int i = 0; i < size; i++) {
            final String text = String.valueOf(getEditableText().charAt(i));
            final TextPaint paint = getPaint();
            paint.setColor(mTextColor);
            paint.getTextBounds(text, 0, 1, mRect);
            // Centre of box i minus the glyph's own centre: with 83 px boxes, 20 px gaps and i =
            // 1, this is 103 + 41 - centerX.
            final float x = i * (mStrokeWidth + mStrokePadding) + (mStrokeWidth / 2) - mRect.centerX();
            // Puts the baseline half the glyph height below the box's middle, which roughly
            // centres the glyph vertically.
            final float y = (mStrokeHeight / 2) + (mRect.height() / 2);
            canvas.drawText(text, x, y, paint);
        }

        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        // Fires each time a change leaves the length equal to the box count, including a
        // replacement made while the boxes are full.
        if (getEditableText().length() == mMaxLength) {
            hideSoftInput();
            if (mOnInputFinishListener != null) {
                mOnInputFinishListener.onTextFinish(getEditableText().toString(), mMaxLength);
            }
        }
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // HIDE_NOT_ALWAYS leaves open a keyboard that was shown by a forced request.
            imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public interface OnTextFinishListener {
        void onTextFinish(CharSequence text, int length);
    }

    public void setOnTextFinishListener(OnTextFinishListener onTextFinishListener) {
        mOnInputFinishListener = onTextFinishListener;
    }
}
