/*
 * Binds ModifyPasswordActivity's annotated fields to views in its window's decor view, and
 * attaches debouncing click listeners that call the three eye-toggle methods and clickSave. Each
 * clickable view is held in its own field so unbind can remove its listener later. unbind nulls
 * every bound field and listener, and throws if run a second time.
 */
package net.quatenex.netstudy.landing.login.modifyPwd;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.landing.base.view.ClearEditText;
import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.login.R;

public class ModifyPasswordActivity_ViewBinding implements Unbinder {
  private ModifyPasswordActivity target;

  /**
   * Clickable views kept for unbind, assigned in order: the old-eye icon, the new-eye icon, the
   * confirm-eye icon and the save button.
   */
  private View view7f0b0419;

  private View view7f0b0418;

  private View view7f0b040b;

  private View view7f0b017b;

  /**
   * Convenience constructor that binds against the activity's whole window content.
   */
  @UiThread
  public ModifyPasswordActivity_ViewBinding(ModifyPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyPasswordActivity_ViewBinding(final ModifyPasswordActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with the quoted field description if the view is missing or of
    // the wrong type, so the layout must contain every id used here.
    target.headerView = Utils.findRequiredViewAsType(source, R.id.headerView, "field 'headerView'", NativeHeaderView.class);
    target.etOldPwd = Utils.findRequiredViewAsType(source, R.id.cet_old_pwd, "field 'etOldPwd'", ClearEditText.class);
    target.etNewPwd = Utils.findRequiredViewAsType(source, R.id.cet_new_pwd, "field 'etNewPwd'", ClearEditText.class);
    target.etConfirmPwd = Utils.findRequiredViewAsType(source, R.id.cet_confirm_pwd, "field 'etConfirmPwd'", ClearEditText.class);
    // The eye icons are both bound fields and click targets, so one lookup supplies the cast field
    // and the view that gets the listener.
    view = Utils.findRequiredView(source, R.id.iv_old_eye, "field 'ivOldEye' and method 'changeOldPwdMode'");
    target.ivOldEye = Utils.castView(view, R.id.iv_old_eye, "field 'ivOldEye'", ImageView.class);
    view7f0b0419 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on, though the toggle methods do not read it.
        target.changeOldPwdMode(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_new_eye, "field 'ivNewEye' and method 'changeNewPwdMode'");
    target.ivNewEye = Utils.castView(view, R.id.iv_new_eye, "field 'ivNewEye'", ImageView.class);
    view7f0b0418 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeNewPwdMode(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_confirm_eye, "field 'ivConfirmEye' and method 'changeConfirmPwdMode'");
    target.ivConfirmEye = Utils.castView(view, R.id.iv_confirm_eye, "field 'ivConfirmEye'", ImageView.class);
    view7f0b040b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeConfirmPwdMode(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'clickSave'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
    view7f0b017b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // clickSave takes no argument, so the clicked view is not forwarded.
        target.clickSave();
      }
    });
    // The tip text and the new-password row need no listener, so they are only looked up and cast.
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.rlInputNewPwd = Utils.findRequiredViewAsType(source, R.id.rl_input_new_pwd, "field 'rlInputNewPwd'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyPasswordActivity target = this.target;
    // A cleared target marks an earlier unbind; repeating it throws instead of touching null
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerView = null;
    target.etOldPwd = null;
    target.etNewPwd = null;
    target.etConfirmPwd = null;
    target.ivOldEye = null;
    target.ivNewEye = null;
    target.ivConfirmEye = null;
    target.btnSave = null;
    target.tvTip = null;
    target.rlInputNewPwd = null;

    // Listeners are removed because each one holds the activity, so the views stop referencing it.
    view7f0b0419.setOnClickListener(null);
    view7f0b0419 = null;
    view7f0b0418.setOnClickListener(null);
    view7f0b0418 = null;
    view7f0b040b.setOnClickListener(null);
    view7f0b040b = null;
    view7f0b017b.setOnClickListener(null);
    view7f0b017b = null;
  }
}
