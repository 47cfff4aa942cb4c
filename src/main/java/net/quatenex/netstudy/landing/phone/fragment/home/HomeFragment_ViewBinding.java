/*
 * Wires a HomeFragment to its inflated layout. The constructor looks up each required view under
 * the source root, assigns it to a fragment field, and attaches debounced click listeners that
 * forward to fragment methods. The four view fields keep the clicked views so that unbind can
 * detach their listeners. Construction comes before unbind, and unbind runs once: a second call
 * throws IllegalStateException.
 */
package net.quatenex.netstudy.landing.phone.fragment.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;

import net.quatenex.netstudy.landing.phone.R;

import pl.droidsonroids.gif.GifImageView;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null value marks the bindings as already cleared.
   */
  private HomeFragment target;

  /**
   * Holds the close_iv view so unbind can remove its listener; the three fields below do the same
   * for floating_view, rl_search and buy_cart.
   */
  private View view7f0b0222;

  private View view7f0b034f;

  private View view7f0b06d0;

  private View view7f0b01c4;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, quoting the field text, if the id is missing from source or
    // the view is not of the given class, so the layout must contain every id bound here.
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", RelativeLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", SlidingTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.rlFloating = Utils.findRequiredViewAsType(source, R.id.floating_rl, "field 'rlFloating'", RelativeLayout.class);
    // close_iv is both a field and a click target, so it is looked up once as a View, cast for the
    // field, and also stored in view7f0b0222.
    view = Utils.findRequiredView(source, R.id.close_iv, "field 'floatClose' and method 'onFloatingCloseClicked'");
    target.floatClose = Utils.castView(view, R.id.close_iv, "field 'floatClose'", ImageView.class);
    view7f0b0222 = view;
    // DebouncingOnClickListener ignores a repeat click that arrives while an earlier click is
    // still being handled, so rapid taps reach onFloatingCloseClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFloatingCloseClicked(v);
      }
    });
    target.livingLayout = Utils.findRequiredViewAsType(source, R.id.living_layout, "field 'livingLayout'", RelativeLayout.class);
    target.imgLiving = Utils.findRequiredViewAsType(source, R.id.img_living, "field 'imgLiving'", ImageView.class);
    target.lottLayout = Utils.findRequiredViewAsType(source, R.id.lottLayout, "field 'lottLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.floating_view, "field 'ivFloating' and method 'onFloatingViewClicked'");
    target.ivFloating = Utils.castView(view, R.id.floating_view, "field 'ivFloating'", GifImageView.class);
    view7f0b034f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFloatingViewClicked(v);
      }
    });
    target.mutiCourse = Utils.findRequiredViewAsType(source, R.id.mutiCourse, "field 'mutiCourse'", TextView.class);
    target.oneCourseTitle = Utils.findRequiredViewAsType(source, R.id.oneCourseTitle, "field 'oneCourseTitle'", TextView.class);
    target.oneCourseText = Utils.findRequiredViewAsType(source, R.id.oneCourseText, "field 'oneCourseText'", TextView.class);
    target.imgClose = Utils.findRequiredViewAsType(source, R.id.imgClose, "field 'imgClose'", ImageView.class);
    // rl_search and buy_cart get no fragment field; the only references to them are the stored
    // views used to clear their listeners.
    view = Utils.findRequiredView(source, R.id.rl_search, "method 'clickSearch'");
    view7f0b06d0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.buy_cart, "method 'buyart'");
    view7f0b01c4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.buyart();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llContainer = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.rlFloating = null;
    target.floatClose = null;
    target.livingLayout = null;
    target.imgLiving = null;
    target.lottLayout = null;
    target.ivFloating = null;
    target.mutiCourse = null;
    target.oneCourseTitle = null;
    target.oneCourseText = null;
    target.imgClose = null;

    // Each listener captures target, so it is removed before its view reference is dropped;
    // otherwise the view would keep the fragment reachable.
    view7f0b0222.setOnClickListener(null);
    view7f0b0222 = null;
    view7f0b034f.setOnClickListener(null);
    view7f0b034f = null;
    view7f0b06d0.setOnClickListener(null);
    view7f0b06d0 = null;
    view7f0b01c4.setOnClickListener(null);
    view7f0b01c4 = null;
  }
}
