/*
 * Connects CancelAccountActivity's annotated fields and click handlers to the views in its layout.
 * The constructor looks up each required view under the given root, which is the window's decor
 * view when only the activity is passed. It stores each view into the activity and attaches
 * debouncing listeners that forward clicks to clickCall and clickCancel. The two view fields keep
 * the clickable views so that unbind can detach their listeners. unbind works once and clears
 * every reference the constructor set.
 */
package net.quatenex.netstudy.landing.login.cancelAccount;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.login.R;

public class CancelAccountActivity_ViewBinding implements Unbinder {
  private CancelAccountActivity target;

  private View view2131427773;

  private View view2131429431;

  @UiThread
  public CancelAccountActivity_ViewBinding(CancelAccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CancelAccountActivity_ViewBinding(final CancelAccountActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has the wrong type, so a
    // layout without one of these views fails when binding rather than on first use.
    target.headerView = Utils.findRequiredViewAsType(source, R.id.headerView, "field 'headerView'", NativeHeaderView.class);
    view = Utils.findRequiredView(source, R.id.call_service, "field 'callService' and method 'clickCall'");
    target.callService = Utils.castView(view, R.id.call_service, "field 'callService'", TextView.class);
    view2131427773 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view through, matching clickCall's View parameter.
        target.clickCall(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.to_cancel, "field 'btnCancel' and method 'clickCancel'");
    target.btnCancel = Utils.castView(view, R.id.to_cancel, "field 'btnCancel'", TextView.class);
    view2131429431 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancel(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CancelAccountActivity target = this.target;
    // A second unbind fails here, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerView = null;
    target.callService = null;
    target.btnCancel = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the released activity.
    view2131427773.setOnClickListener(null);
    view2131427773 = null;
    view2131429431.setOnClickListener(null);
    view2131429431 = null;
  }
}
