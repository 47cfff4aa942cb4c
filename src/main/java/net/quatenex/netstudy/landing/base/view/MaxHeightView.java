/*
 * A FrameLayout whose measured height is capped. The cap comes from an optional fixed dimension
 * and a ratio of the screen height. It is resolved once in init, right after the attributes are
 * read. onMeasure rewrites the incoming height spec so this view and its children never get more
 * than that cap.
 */
package net.quatenex.netstudy.landing.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.FrameLayout;

import net.quatenex.netstudy.landing.base.R;

public class MaxHeightView extends FrameLayout {

    /**
     * Zero means no fixed height was given, so only the ratio applies.
     */
    private static final float DEFAULT_MAX_HEIGHT = 0;
    private static final float DEFAULT_MAX_RATIO = .6f;

    private float mMaxRatio = DEFAULT_MAX_RATIO;
    private float mMaxHeight = DEFAULT_MAX_HEIGHT;

    public MaxHeightView(Context context) {
        super(context);
        init();
    }

    public MaxHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0);
        init();
    }

    public MaxHeightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Walks only the attributes actually present, so missing ones keep the defaults above.
     */
    private void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeight, defStyle, 0);
        int n = typedArray.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.MaxHeight_heightRatio) {
                mMaxRatio = typedArray.getFloat(attr, DEFAULT_MAX_RATIO);
            } else if (attr == R.styleable.MaxHeight_heightDimen) {
                mMaxHeight = typedArray.getDimension(attr, DEFAULT_MAX_HEIGHT);
            }
        }
        typedArray.recycle();
    }

    private void init() {
        // For example, on a 2000 px screen with the default ratio 0.6 the cap is 1200 px. A
        // heightDimen of 800 px keeps 800, while 1500 px is lowered to 1200. The cap is computed
        // only here, during construction, and is not recalculated later.
        if (mMaxHeight <= 0) {
            mMaxHeight = mMaxRatio * getScreenHeight(getContext());
        } else {
            mMaxHeight = Math.min(mMaxHeight, mMaxRatio * getScreenHeight(getContext()));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        // EXACTLY and AT_MOST keep their mode and only lower the size to the cap; an UNSPECIFIED
        // spec becomes AT_MOST the cap. An EXACTLY spec stays exact at the reduced size.
        if (specMode == MeasureSpec.EXACTLY) {
            specSize = specSize > mMaxHeight ? (int) mMaxHeight : specSize;
        }
        if (specMode == MeasureSpec.UNSPECIFIED) {
            specSize = (int) mMaxHeight;
            specMode = MeasureSpec.AT_MOST;
        }
        if (specMode == MeasureSpec.AT_MOST) {
            specSize = specSize > mMaxHeight ? (int) mMaxHeight : specSize;
        }
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(specSize, specMode);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Uses the default display's full height in pixels.
        return windowManager.getDefaultDisplay().getHeight();
    }
}
