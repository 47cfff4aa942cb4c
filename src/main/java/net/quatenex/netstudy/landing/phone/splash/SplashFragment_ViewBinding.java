/*
 * Binds SplashFragment's fields to the views found under a given root and routes their clicks.
 * Each view is looked up by id and cast to the field's type. The ad image, the enter text and the
 * login text also get debounced listeners that call the fragment's handlers, and they are kept in
 * the three view fields. unbind clears the fragment's fields and these listeners, and it may be
 * called only once.
 */
package net.quatenex.netstudy.landing.phone.splash;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.landing.base.view.CountDownView;
import net.quatenex.netstudy.landing.phone.R;

import pl.droidsonroids.gif.GifImageView;

public class SplashFragment_ViewBinding implements Unbinder {
  private SplashFragment target;

  private View view7f0b040a;

  private View view7f0b08bd;

  private View view7f0b08cd;

  @UiThread
  public SplashFragment_ViewBinding(final SplashFragment target, View source) {
    this.target = target;

    View view;
    target.ivBottomLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivBottomLogo'", ImageView.class);
    target.rlAD = Utils.findRequiredViewAsType(source, R.id.rl_ad, "field 'rlAD'", RelativeLayout.class);
    // One lookup serves both the field and the click handler. castView then checks that the view
    // is a GifImageView, and the description string names both uses in the error raised when the
    // id is missing.
    view = Utils.findRequiredView(source, R.id.iv_ad, "field 'ivAD' and method 'onMIvAdClicked'");
    target.ivAD = Utils.castView(view, R.id.iv_ad, "field 'ivAD'", GifImageView.class);
    view7f0b040a = view;
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession before
    // forwarding to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMIvAdClicked(clicked);
      }
    });
    // Views without a handler only need a typed lookup and are not kept in this class.
    target.mCountDownView = Utils.findRequiredViewAsType(source, R.id.countDownView, "field 'mCountDownView'", CountDownView.class);
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_enter, "field 'tvEnter' and method 'onMTvEnterClicked'");
    target.tvEnter = Utils.castView(view, R.id.tv_enter, "field 'tvEnter'", TextView.class);
    view7f0b08bd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMTvEnterClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onMTvLoginClicked'");
    target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", TextView.class);
    view7f0b08cd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMTvLoginClicked(clicked);
      }
    });
    target.llIndicator = Utils.findRequiredViewAsType(source, R.id.ll_indicator, "field 'llIndicator'", LinearLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashFragment target = this.target;
    // A second unbind call fails here because target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBottomLogo = null;
    target.rlAD = null;
    target.ivAD = null;
    target.mCountDownView = null;
    target.rlBottom = null;
    target.tvEnter = null;
    target.tvLogin = null;
    target.llIndicator = null;
    target.viewPager = null;

    // Only the three clickable views carry listeners, so only they are detached.
    view7f0b040a.setOnClickListener(null);
    view7f0b040a = null;
    view7f0b08bd.setOnClickListener(null);
    view7f0b08bd = null;
    view7f0b08cd.setOnClickListener(null);
    view7f0b08cd = null;
  }
}
