/*
 * Binds OrdersActivity's header, tab strip and pager fields to the views with matching ids, and
 * clears them on unbind. The one-argument constructor searches the activity window's decor view.
 * findRequiredViewAsType fails if a view is missing or has the wrong type, so the layout must
 * contain all three ids. unbind may succeed only once: it nulls target, so a second call throws
 * IllegalStateException.
 */
package net.quatenex.netstudy.landing.login.order;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;

import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.login.R;

public class OrdersActivity_ViewBinding implements Unbinder {
  private OrdersActivity target;

  @UiThread
  public OrdersActivity_ViewBinding(OrdersActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrdersActivity_ViewBinding(OrdersActivity target, View source) {
    this.target = target;

    target.headerView = Utils.findRequiredViewAsType(source, R.id.headerView, "field 'headerView'", NativeHeaderView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", SlidingTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrdersActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerView = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}
