/*
 * Looks up two views by id as soon as it is constructed and writes them straight into the
 * activity's fields. Because the lookup runs at once, the activity's layout must already be set
 * before this object is created. It follows the ButterKnife Unbinder contract, so unbind may be
 * called only once.
 */
package net.quatenex.netstudy.landing.login.selectAccount;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.login.R;

/**
 * Assigns SelectAccountActivity's header and account list; unbind clears them.
 */
public class SelectAccountActivity_ViewBinding implements Unbinder {
  private SelectAccountActivity target;

  @UiThread
  public SelectAccountActivity_ViewBinding(SelectAccountActivity target) {
    // Uses the window's decor view as the root of the search, so the content view has to be
    // inflated by now.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectAccountActivity_ViewBinding(SelectAccountActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field text goes into that error message.
    target.headerView = Utils.findRequiredViewAsType(source, R.id.headerView, "field 'headerView'", NativeHeaderView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectAccountActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerView = null;
    target.recyclerView = null;
  }
}
