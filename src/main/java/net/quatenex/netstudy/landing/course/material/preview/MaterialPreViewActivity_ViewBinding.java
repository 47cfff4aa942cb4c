/*
 * Binds the activity's header field to the view with id nhv_material_preview, searching the
 * window's decor view when no root is given. unbind clears that field and may run only once.
 */
package net.quatenex.netstudy.landing.course.material.preview;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.course.R;

public class MaterialPreViewActivity_ViewBinding implements Unbinder {
  private MaterialPreViewActivity target;

  @UiThread
  public MaterialPreViewActivity_ViewBinding(MaterialPreViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MaterialPreViewActivity_ViewBinding(MaterialPreViewActivity target, View source) {
    this.target = target;

    target.mHeader = Utils.findRequiredViewAsType(source, R.id.nhv_material_preview, "field 'mHeader'", NativeHeaderView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MaterialPreViewActivity target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeader = null;
  }
}
