/*
 * Supplies a SmartRefreshLayout pull-down header that shows a looping Lottie animation centred at
 * its top. initView creates the animation view hidden and sized from a dp constant. onMeasure
 * fills the header to the offered spec and measures the animation exactly at that diameter, and
 * onLayout centres it horizontally at the top. During a pull, onMoving rescales its layout params
 * by the drag percent, onStateChanged shows or hides it by refresh state, onStartAnimator starts
 * playback, and onFinish stops and hides it. The sizes onMoving scales from are recorded in
 * onLayout and stay 0 until a layout pass has run.
 */
package net.quatenex.netstudy.landing.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.airbnb.lottie.LottieAnimationView;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

public class DesginLottieHeadRefresh  extends ViewGroup implements RefreshHeader {
    /**
     * Diameter in dp, which initView converts to pixels; for example, 160 at density 3 gives 480
     * px.
     */
    @VisibleForTesting
    private static final int CIRCLE_DIAMETER = 160;
    private LottieAnimationView lav;
    /**
     * Pixel diameter computed once in initView and used as the exact measure of the animation
     * view.
     */
    private int mCircleDiameter;
    private RefreshState mState;

    public DesginLottieHeadRefresh(Context context) {
        this(context,null);
    }
    /**
     * Asset name passed to LottieAnimationView.setAnimation(String), which loads it from the app's
     * assets. As an instance initializer, it is assigned after super() and before initView reads
     * it.
     */
    private String asset_loading_json="shuaxin.json";


    public DesginLottieHeadRefresh(Context context, @Nullable  AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Header width and animation size recorded in onLayout; onMoving scales from lottieWidth and
     * lottieHeight.
     */
    int lottieHeight;
    int width;
    int lottieWidth;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            return;
        }
        width=this.getMeasuredWidth();
        // The animation view was measured EXACTLY at mCircleDiameter in onMeasure, so both values
        // equal that diameter.
        lottieWidth=lav.getMeasuredWidth();
        lottieHeight=lav.getMeasuredHeight();
        /*
        width     lottieWidth
        0       lottieWidth    左边
        width-lottieWidth    width     右边
        中间                        中间 width/2-lottieWidth/2       width/2-lottieWidth/2+lottieWidth
         */

        int left = width/2 - lottieWidth/2;
        // Centred horizontally and top-aligned at its full measured height. For
        // example, width 1080 and lottie 480 give left = 300.
        lav.layout(left, 0, left + lottieWidth,lottieHeight);

    }
    private  void initView(Context context){
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Converted to pixels before any measure pass, because onMeasure reads it.
        mCircleDiameter = (int) (CIRCLE_DIAMETER * metrics.density);

        lav=new LottieAnimationView(context);
        lav.setAnimation(asset_loading_json);
        lav.loop(true);
        // Added as the header's single child, which is the only view onLayout positions.
        addView(lav);

        // Kept hidden until onStateChanged reports a pull or refresh.
        lav.setVisibility(GONE);
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable drawable) {
        super.invalidateDrawable(drawable);
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.MatchLayout;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are taken as they are, whatever the mode, so the header fills the space
        // the refresh layout offers.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // The child is always measured square at mCircleDiameter.
        lav.measure(MeasureSpec.makeMeasureSpec(mCircleDiameter, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mCircleDiameter, MeasureSpec.EXACTLY));
    }



    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

        // Scales the size recorded in onLayout by the drag percent; for example, 480 px at percent
        // 0.5 gives 240 x 240 params. setLayoutParams below requests a new layout.
        float width=lottieWidth * percent;
        float hight=lottieHeight * percent;

        ViewGroup.LayoutParams vle =lav.getLayoutParams();  //得到当前图标的宽高
        vle.width = (int) (width);
        vle.height = (int) (hight);
        lav.setLayoutParams(vle);   //确定ImageView的宽高
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // Playback loops, as set in initView, until onFinish cancels it.
        lav.playAnimation();

    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // Stops the loop, clears any view animation and hides the content; the returned 0 is the
        // finish time reported to SmartRefreshLayout.
        if(lav!=null){
            lav.cancelAnimation();
            lav.clearAnimation();
            lav.setVisibility(GONE);

        }

        return 0;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        mState = newState;

        // States not listed below leave the visibility as it was.
        switch (newState) {
            case None:
                // On return to idle, the animation rewinds to its first frame and hides, so the
                // next pull starts from the beginning.
                lav.setFrame(0);
                lav.setProgress(0);
                lav.setVisibility(GONE);
                break;
            case PullDownToRefresh://下拉刷新
                lav.setVisibility(VISIBLE);
                break;
            case Refreshing://正在刷新
                lav.setVisibility(VISIBLE);
                break;
            case ReleaseToRefresh://释放立即刷新
                lav.setVisibility(VISIBLE);
                break;
            // A pull released without refreshing hides the animation.
            case PullDownCanceled:
                lav.setVisibility(GONE);
                break;
            // The animation is left visible here; the None case and onFinish hide it.
            case RefreshFinish:
                lav.setVisibility(VISIBLE);
                break;

        }
    }


    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }



    @Override
    public void setPrimaryColors(int... colors) {

    }

    @NonNull
    @Override
    public View getView() {
        // The header is its own view, so this ViewGroup itself is handed to SmartRefreshLayout.
        return this;
    }

    /** RefreshComponent of SmartRefreshLayout 2.1 (this header opens only by dragging) */
    @Override
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        return false;
    }
}
