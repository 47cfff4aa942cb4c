/*
 * Binds OtherFileFragment's icon, name and size views under the given root. It also routes clicks
 * on the open button to openOtherFile through a debouncing listener. Only this binding stores the
 * button, which lets unbind remove its listener. unbind nulls the fragment's fields and may run
 * only once.
 */
package net.quatenex.netstudy.landing.course.material.preview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.landing.course.R;

public class OtherFileFragment_ViewBinding implements Unbinder {
  private OtherFileFragment target;

  private View openFileView;

  @UiThread
  public OtherFileFragment_ViewBinding(final OtherFileFragment target, View source) {
    this.target = target;

    target.ivMaterialType = Utils.findRequiredViewAsType(source, R.id.iv_preview_material_type, "field 'ivMaterialType'", ImageView.class);
    target.mMaterialName = Utils.findRequiredViewAsType(source, R.id.tv_preview_material_name, "field 'mMaterialName'", TextView.class);
    target.mMaterialSize = Utils.findRequiredViewAsType(source, R.id.tv_preview_material_size, "field 'mMaterialSize'", TextView.class);
    // The description names only the method, because no field is bound to this view. That text
    // appears in the error thrown if the id is missing.
    View view = Utils.findRequiredView(source, R.id.tv_open_other_material, "method 'openOtherFile'");
    openFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openOtherFile(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OtherFileFragment target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMaterialType = null;
    target.mMaterialName = null;
    target.mMaterialSize = null;

    // Detaching the listener lets it be released along with the view, since the listener holds the
    // fragment.
    openFileView.setOnClickListener(null);
    openFileView = null;
  }
}
