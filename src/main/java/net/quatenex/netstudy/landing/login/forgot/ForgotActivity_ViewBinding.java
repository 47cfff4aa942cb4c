/*
 * Connects ForgotActivity's annotated fields to views found by id under a source view, and
 * forwards taps on the get-code button to clickToGetCode. unbind clears those fields and the
 * listener so the activity stops referring to the views.
 */
package net.quatenex.netstudy.landing.login.forgot;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.landing.base.view.ClearEditText;
import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.login.R;

public class ForgotActivity_ViewBinding implements Unbinder {
  private ForgotActivity target;

  /**
   * Kept only so unbind can remove the click listener it installed.
   */
  private View btnGetCodeView;

  @UiThread
  public ForgotActivity_ViewBinding(ForgotActivity target) {
    // Looks the views up under the window's decor view, so the layout must already be set, or the
    // required-view lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgotActivity_ViewBinding(final ForgotActivity target, View source) {
    this.target = target;

    View view;
    target.headerView = Utils.findRequiredViewAsType(source, R.id.headerView, "field 'headerView'", NativeHeaderView.class);
    target.tvTopTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTopTip'", TextView.class);
    target.etCodeAccount = Utils.findRequiredViewAsType(source, R.id.cet_account_code, "field 'etCodeAccount'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.ld_login_btn_get_code, "field 'btnGetCode' and method 'clickToGetCode'");
    target.btnGetCode = Utils.castView(view, R.id.ld_login_btn_get_code, "field 'btnGetCode'", Button.class);
    btnGetCodeView = view;
    // The debouncing listener ignores a click that arrives while a previous one is still being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToGetCode();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgotActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerView = null;
    target.tvTopTip = null;
    target.etCodeAccount = null;
    target.btnGetCode = null;

    btnGetCodeView.setOnClickListener(null);
    btnGetCodeView = null;
  }
}
