/*
 * Connects the coupon button of CourseDetailActivity to its clickCoupon handler on construction
 * and releases the button when unbind is called. The one-argument constructor looks up the button
 * under the decor view of the activity's window.
 */
package net.quatenex.netstudy.landing.course.detail;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.landing.course.R;

/**
 * Wires the coupon button's click to clickCoupon and removes it again in unbind.
 */
public class CourseDetailActivity_ViewBinding implements Unbinder {
  private CourseDetailActivity target;

  private View btnCoupon;

  @UiThread
  public CourseDetailActivity_ViewBinding(CourseDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseDetailActivity_ViewBinding(final CourseDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if R.id.btn_coupon is absent under source. The string names the bound
    // method for that error's message.
    view = Utils.findRequiredView(source, R.id.btn_coupon, "method 'clickCoupon'");
    btnCoupon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCoupon();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call to unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btnCoupon.setOnClickListener(null);
    btnCoupon = null;
  }
}
