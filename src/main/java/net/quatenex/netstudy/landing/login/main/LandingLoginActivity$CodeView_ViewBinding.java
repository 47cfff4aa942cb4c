/*
 * Binds the views of LandingLoginActivity.CodeView from the inflated image-code layout and wires
 * their clicks: the image reloads the code, cancel hides the overlay, and confirm retries login
 * with the typed code. The constructor fills the holder's four fields and keeps each clickable
 * view so unbind can detach its listener later. unbind may run only once; it nulls the holder's
 * fields and the listeners so the views no longer reference the holder.
 */
package net.quatenex.netstudy.landing.login.main;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.landing.base.view.ClearEditText;
import net.quatenex.netstudy.landing.login.R;

public class LandingLoginActivity$CodeView_ViewBinding implements Unbinder {
  private LandingLoginActivity.CodeView target;

  private View ivCodeView;

  private View btnCodeCancelView;

  private View btnCodeConfirmView;

  @UiThread
  public LandingLoginActivity$CodeView_ViewBinding(LandingLoginActivity.CodeView target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted field description when the id is absent, so the
    // image-code layout must contain all four views.
    target.cetImageCode = Utils.findRequiredViewAsType(source, R.id.cet_image_code, "field 'cetImageCode'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.iv_code, "field 'ivCode' and method 'clickReloadImageCode'");
    target.ivCode = Utils.castView(view, R.id.iv_code, "field 'ivCode'", ImageView.class);
    ivCodeView = view;
    // DebouncingOnClickListener ignores rapid repeat taps, so one burst of clicks reaches the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickReloadImageCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_code_cancel, "field 'btnCodeCancel' and method 'clickCancelImageCode'");
    target.btnCodeCancel = Utils.castView(view, R.id.btn_code_cancel, "field 'btnCodeCancel'", Button.class);
    btnCodeCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancelImageCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_code_confirm, "field 'btnCodeConfirm' and method 'clickLoginWhitImageCode'");
    target.btnCodeConfirm = Utils.castView(view, R.id.btn_code_confirm, "field 'btnCodeConfirm'", Button.class);
    btnCodeConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLoginWhitImageCode();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LandingLoginActivity.CodeView target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cetImageCode = null;
    target.ivCode = null;
    target.btnCodeCancel = null;
    target.btnCodeConfirm = null;

    // Removing the listeners drops the views' references to this binding and, through it, to the
    // holder.
    ivCodeView.setOnClickListener(null);
    ivCodeView = null;
    btnCodeCancelView.setOnClickListener(null);
    btnCodeCancelView = null;
    btnCodeConfirmView.setOnClickListener(null);
    btnCodeConfirmView = null;
  }
}
