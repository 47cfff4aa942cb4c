/*
 * A Butter Knife binder that finds the x5_preview_container FrameLayout in the given root view and
 * assigns it to the fragment's mContainer. unbind clears that field and the target, and a second
 * call throws.
 */
package net.quatenex.netstudy.landing.course.material.preview;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quatenex.netstudy.landing.course.R;

public class X5Fragment_ViewBinding implements Unbinder {
  private X5Fragment target;

  @UiThread
  public X5Fragment_ViewBinding(X5Fragment target, View source) {
    this.target = target;

    target.mContainer = Utils.findRequiredViewAsType(source, R.id.x5_preview_container, "field 'mContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    X5Fragment target = this.target;
    // Clearing target on the first call is what makes any later unbind fail with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
  }
}
