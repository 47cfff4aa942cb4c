/*
 * Loading box built on BoxView: on create it inflates its layout and starts the loading animation
 * on its image with a linear interpolator, so it runs at an even rate. It also replaces post with
 * a method that ignores its runnable, and answers every key press with false without passing it to
 * the superclass.
 */
package net.quatenex.netstudy.landing.base.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import net.quatenex.netstudy.landing.base.R;

/**
 * 微校帮自定义加载框
 */
public class WxbLoadingView extends BoxView {
    public WxbLoadingView(Context context) {
        super(context);
    }

    private ImageView iv_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ldkt_common_wxb_loading_view);
        iv_loading = findViewById(R.id.iv_loading);
        Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.ldkt_common_wxb_loading);
        //旋转速率保持匀速
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        iv_loading.startAnimation(operatingAnim);
    }

    /**
     * Runnables posted here are dropped, never run.
     */
    @Override
    public void post(Runnable runnable) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
