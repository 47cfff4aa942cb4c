/*
 * Binds CouponsActivity's header, tab strip and pager fields by looking up their IDs under a root
 * view, and nulls them again on unbind. The one-argument constructor uses the window's decor view
 * as that root. Butterknife's findRequiredViewAsType throws if an ID is missing or the view has
 * another type.
 */
package net.quatenex.netstudy.landing.login.coupon;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;

import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.login.R;

public class CouponsActivity_ViewBinding implements Unbinder {
  private CouponsActivity target;

  @UiThread
  public CouponsActivity_ViewBinding(CouponsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CouponsActivity_ViewBinding(CouponsActivity target, View source) {
    this.target = target;

    target.headerView = Utils.findRequiredViewAsType(source, R.id.headerView, "field 'headerView'", NativeHeaderView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", SlidingTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CouponsActivity target = this.target;
    // A second unbind fails, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerView = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}
