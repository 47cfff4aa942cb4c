/*
 * Connects ModifyNameActivity's annotated fields to views found in the window's decor view, and
 * routes save-button clicks to clickSave through a debouncing listener. unbind clears those fields
 * and the listener, and works only once per instance.
 */
package net.quatenex.netstudy.landing.login.modifyName;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.landing.base.view.ClearEditText;
import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.login.R;

public class ModifyNameActivity_ViewBinding implements Unbinder {
  private ModifyNameActivity target;

  /**
   * The save button view, kept so unbind can detach its click listener.
   */
  private View view7f0b017b;

  @UiThread
  public ModifyNameActivity_ViewBinding(ModifyNameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyNameActivity_ViewBinding(final ModifyNameActivity target, View source) {
    this.target = target;

    View view;
    target.headerView = Utils.findRequiredViewAsType(source, R.id.headerView, "field 'headerView'", NativeHeaderView.class);
    target.etNewName = Utils.findRequiredViewAsType(source, R.id.cet_name, "field 'etNewName'", ClearEditText.class);
    // One lookup supplies both the button field and the click target; it fails with the quoted
    // description if the layout lacks the view.
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'clickSave'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
    view7f0b017b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSave();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyNameActivity target = this.target;
    // A second unbind finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerView = null;
    target.etNewName = null;
    target.btnSave = null;

    view7f0b017b.setOnClickListener(null);
    view7f0b017b = null;
  }
}
