// Stand-in for bm-x PhotoView (com.bm.library.PhotoView, not served): an ImageView that, once
// enable() is called, zooms with a pinch or a double tap (1x to 4x) and pans while zoomed.
package com.bm.library;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private GestureDetector mGestures;
    private ScaleGestureDetector mScaleGestures;
    private float mScale = 1f;

    public PhotoView(Context context) {
        super(context);
    }

    public void enable() {
        mScaleGestures = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(mScale * detector.getScaleFactor());
                return true;
            }
        });
        mGestures = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoom(mScale > 1f ? 1f : 2f);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (mScale > 1f) {
                    float maxX = getWidth() * (mScale - 1) / 2;
                    float maxY = getHeight() * (mScale - 1) / 2;
                    setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX() - dx)));
                    setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY() - dy)));
                }
                return true;
            }
        });
    }

    /**
     * In this stub, zoom scales and shifts the whole view through setScaleX and setTranslationX.
     * The library changes the image matrix inside the view's fixed bounds instead.
     */
    private void zoom(float scale) {
        mScale = Math.max(1f, Math.min(4f, scale));
        setScaleX(mScale);
        setScaleY(mScale);
        if (mScale == 1f) {
            setTranslationX(0);
            setTranslationY(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mGestures == null) {
            return super.onTouchEvent(event);
        }
        mScaleGestures.onTouchEvent(event);
        mGestures.onTouchEvent(event);
        return true;
    }
}
