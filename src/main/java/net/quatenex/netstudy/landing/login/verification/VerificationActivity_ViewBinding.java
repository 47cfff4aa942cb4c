/*
 * Connects VerificationActivity's annotated fields and click handlers to views in its layout. The
 * one-argument constructor searches from the window's decor view, and each lookup throws if the id
 * is missing or the view has the wrong type. unbind clears the fields, detaches both click
 * listeners and may be called only once.
 */
package net.quatenex.netstudy.landing.login.verification;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.landing.base.view.ClearEditText;
import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.login.R;

public class VerificationActivity_ViewBinding implements Unbinder {
  private VerificationActivity target;

  private View view2131429588;

  private View view2131429596;

  @UiThread
  public VerificationActivity_ViewBinding(VerificationActivity target) {
    // Searching from the decor view requires the activity's content layout to be set already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VerificationActivity_ViewBinding(final VerificationActivity target, View source) {
    this.target = target;

    View view;
    target.headerView = Utils.findRequiredViewAsType(source, R.id.headerView, "field 'headerView'", NativeHeaderView.class);
    target.verification = Utils.findRequiredViewAsType(source, R.id.verification, "field 'verification'", ClearEditText.class);
    target.tvTopTip = Utils.findRequiredViewAsType(source, R.id.tv_tip2, "field 'tvTopTip'", TextView.class);
    target.llResend = Utils.findRequiredViewAsType(source, R.id.ll_resend, "field 'llResend'", LinearLayout.class);
    target.tvCountDown = Utils.findRequiredViewAsType(source, R.id.tv_count_down, "field 'tvCountDown'", TextView.class);
    // Clickable views are kept in fields so that unbind can remove their listeners later.
    view = Utils.findRequiredView(source, R.id.tv_resend_code, "method 'clickToResendCode'");
    view2131429588 = view;
    // Butter Knife's debouncing listener drops further clicks until it re-enables itself after the
    // current click has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToResendCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_send_sound_code, "method 'clickToSendSoundCode'");
    view2131429596 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToSendSoundCode();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VerificationActivity target = this.target;
    // Clearing target first makes a second unbind throw IllegalStateException instead of failing
    // later on null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerView = null;
    target.verification = null;
    target.tvTopTip = null;
    target.llResend = null;
    target.tvCountDown = null;

    // Removing the listeners stops the views from keeping the activity reachable through the click
    // callbacks.
    view2131429588.setOnClickListener(null);
    view2131429588 = null;
    view2131429596.setOnClickListener(null);
    view2131429596 = null;
  }
}
