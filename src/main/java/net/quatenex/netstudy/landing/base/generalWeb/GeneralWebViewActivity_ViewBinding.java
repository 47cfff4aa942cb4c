/*
 * Looks up the required LinearLayout with id container in the source view and stores it on the
 * activity's container field. unbind clears both the stored activity and that field.
 */
package net.quatenex.netstudy.landing.base.generalWeb;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quatenex.netstudy.landing.base.R;

/**
 * Binds GeneralWebViewActivity's container (the header and the web layout go into it).
 */
public class GeneralWebViewActivity_ViewBinding implements Unbinder {
  private GeneralWebViewActivity target;

  @UiThread
  public GeneralWebViewActivity_ViewBinding(GeneralWebViewActivity target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GeneralWebViewActivity target = this.target;
    // Because target is cleared below, a second unbind fails with IllegalStateException instead of
    // touching a released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
  }
}
