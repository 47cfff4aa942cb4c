/*
 * Relays a RecyclerView's scroll state as a local broadcast, and slides a view sideways by 70% of
 * its own width. dealScroll sends the scrollState action with show and stop both true when the
 * list goes idle, and both false when dragging starts; the settling state sends nothing.
 * showOperateAd moves a view from 70% to the right back into place, and hideOperateAd moves it out
 * the same way, each over 350 ms. A null or GONE view is left untouched.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.ad;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import net.quatenex.netstudy.tool.uitls.UiUtil;

public class RecyclerScrollEvent {
    /**
     * @param state 滑动状态
     * @param once  一次性事件
     */
    public static void dealScroll(Context context, int state, boolean once) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            Intent intent = new Intent("net.quatenex.netstudy.receiver.recycler.scrollState");
            intent.putExtra("show", true);
            intent.putExtra("stop", true);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
            Intent intent = new Intent("net.quatenex.netstudy.receiver.recycler.scrollState");
            intent.putExtra("show", false);
            intent.putExtra("stop", false);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
        // With once set, an idle call with once false follows 200 ms later. So DRAGGING with once
        // sends show=false now and show=true after the delay, and the inner call cannot schedule
        // another.
        if (once) {
            UiUtil.postDelayed(() -> {
                dealScroll(context, RecyclerView.SCROLL_STATE_IDLE, false);
            }, 200L);
        }
    }

    public static void showOperateAd(View view) {
        if (view == null || view.getVisibility() == View.GONE) {
            return;
        }
        AnimationSet animation = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.7f, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animation.addAnimation(translateAnimation);

        animation.setDuration(350);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    public static void hideOperateAd(View view) {
        if (view == null || view.getVisibility() == View.GONE) {
            return;
        }
        AnimationSet animation = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.7f,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animation.addAnimation(translateAnimation);

        animation.setDuration(350);
        // Fill-after keeps the view at its end offset after the 350 ms, so a hidden view stays 70%
        // out until showOperateAd runs.
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }
}
