/*
 * A pull-to-refresh header for SmartRefreshLayout that shows a Lottie animation. The constructor
 * inflates the layout into this LinearLayout and keeps the animation view. The refresh layout
 * calls onStartAnimator when refreshing begins, which plays the animation, and onFinish when it
 * ends, which cancels it. The remaining callbacks are empty, so drag progress, state changes and
 * colours have no effect on the header.
 */
package net.quatenex.netstudy.landing.base.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

import net.quatenex.netstudy.landing.base.R;

public class MyRefreshLottieHeader extends LinearLayout implements RefreshHeader {

    LottieAnimationView mAnimationView;

    public MyRefreshLottieHeader(Context context) {
        super(context);
        initView(context);
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move down together with the content while dragging.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int extendHeight) {
        //开始动画
        mAnimationView.playAnimation();
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        //结束刷新栏动画
        mAnimationView.cancelAnimation();
        // The returned value is the delay in milliseconds before the header closes; 0 closes it at
        // once.
        return 0;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    /**
     * Inflating with this as the parent attaches the layout's views directly to the header, so the
     * returned view is the header itself.
     */
    private void initView(Context context) {
        //加载自定义的布局
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.ldkt_common_refresh_lottie, this);
        //初始化控件
        mAnimationView = view.findViewById(R.id.lottie_playanim);
    }

    /**
     * Takes an asset file name for the Lottie composition; set it before refreshing starts so
     * playAnimation has something to run.
     */
    public void setAnimationViewJson(String url) {
        //assets目录下的json文件名
        mAnimationView.setAnimation(url);
    }

    /**
     * This overload hands an android.view.animation.Animation to the view-level setAnimation
     * rather than loading a Lottie composition.
     */
    public void setAnimationViewJson(Animation animation) {
        mAnimationView.setAnimation(animation);
    }

    @NonNull
    @Override
    public View getView() {
        // The header is its own view, so it returns itself to the refresh layout.
        return this;
    }

    /** RefreshComponent of SmartRefreshLayout 2.1 (this header opens only by dragging) */
    @Override
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        return false;
    }
}
