/*
 * Connects ChangeBindActivity's four view fields and two button handlers to its layout. The
 * constructor resolves each required view under the source root, which is the decor view when only
 * the activity is given. It assigns each view into the activity and sets debouncing listeners that
 * call clickPhoneLogin and clickChangeBind. view2131428820 and view2131427809 hold the two buttons
 * so that unbind can remove their listeners. unbind works once: it nulls target first, so a repeat
 * call throws, and then clears every field and listener it set.
 */
package net.quatenex.netstudy.landing.login.changeBind;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.login.R;

public class ChangeBindActivity_ViewBinding implements Unbinder {
  private ChangeBindActivity target;

  private View view2131428820;

  private View view2131427809;

  @UiThread
  public ChangeBindActivity_ViewBinding(ChangeBindActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeBindActivity_ViewBinding(final ChangeBindActivity target, View source) {
    this.target = target;

    View view;
    target.headerView = Utils.findRequiredViewAsType(source, R.id.headerView, "field 'headerView'", NativeHeaderView.class);
    // tvTopTip has no click handler, so it is bound without being kept in a view field.
    target.tvTopTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTopTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.phone_login, "field 'btnPhoneLogin' and method 'clickPhoneLogin'");
    target.btnPhoneLogin = Utils.castView(view, R.id.phone_login, "field 'btnPhoneLogin'", Button.class);
    view2131428820 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The handler takes no argument, so the clicked view is not passed on.
        target.clickPhoneLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.change_bind, "field 'btnChangeBind' and method 'clickChangeBind'");
    target.btnChangeBind = Utils.castView(view, R.id.change_bind, "field 'btnChangeBind'", Button.class);
    view2131427809 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickChangeBind();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeBindActivity target = this.target;
    // A repeat call fails here, because the first unbind nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerView = null;
    target.tvTopTip = null;
    target.btnPhoneLogin = null;
    target.btnChangeBind = null;

    view2131428820.setOnClickListener(null);
    view2131428820 = null;
    view2131427809.setOnClickListener(null);
    view2131427809 = null;
  }
}
