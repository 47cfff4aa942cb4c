/*
 * Binds ResetPwdActivity's view fields to the layout and wires the eye and save clicks to
 * clickChangePwdMode and clickSave. The constructor looks up each view by id and fails with the
 * quoted field name when a view is missing or has the wrong type. unbind clears the fields and
 * removes the click listeners, and it may run only once per binding.
 */
package net.quatenex.netstudy.landing.login.resetPwd;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.landing.base.view.ClearEditText;
import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.login.R;

public class ResetPwdActivity_ViewBinding implements Unbinder {
  private ResetPwdActivity target;

  private View ivEyeView;

  private View btnSaveView;

  @UiThread
  public ResetPwdActivity_ViewBinding(ResetPwdActivity target) {
    // The one-argument form searches the activity's whole window for the views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResetPwdActivity_ViewBinding(final ResetPwdActivity target, View source) {
    this.target = target;

    View view;
    target.headerView = Utils.findRequiredViewAsType(source, R.id.headerView, "field 'headerView'", NativeHeaderView.class);
    target.etNewPwd = Utils.findRequiredViewAsType(source, R.id.cet_account_code, "field 'etNewPwd'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.iv_eye, "field 'ivEye' and method 'clickChangePwdMode'");
    target.ivEye = Utils.castView(view, R.id.iv_eye, "field 'ivEye'", ImageView.class);
    ivEyeView = view;
    // DebouncingOnClickListener filters out rapid repeat clicks before calling the target method,
    // on top of the @SingleClick annotation on that method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickChangePwdMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'clickSave'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
    btnSaveView = view;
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
    ResetPwdActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding must be unbound once
    // only.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerView = null;
    target.etNewPwd = null;
    target.ivEye = null;
    target.btnSave = null;

    // Removing the listeners drops the views' references to the activity, which the anonymous
    // listeners hold through target.
    ivEyeView.setOnClickListener(null);
    ivEyeView = null;
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
  }
}
