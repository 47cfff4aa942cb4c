/*
 * Binds InviteCodeActivity's four view fields and its two click handlers to the layout, and undoes
 * both in unbind. Each lookup throws if the id is missing or the view has the wrong type, so a
 * layout mismatch shows up as soon as binding runs. The submit button and jump text get debouncing
 * click listeners that call clickToSubmit and clickToJump, and the clicked views are kept in
 * view7f0901eb and view7f0901f7 so unbind can detach those listeners.
 */
package net.quatenex.netstudy.landing.login.inviteCode;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.landing.login.R;

public class InviteCodeActivity_ViewBinding implements Unbinder {
  private InviteCodeActivity target;

  private View view7f0901eb;

  private View view7f0901f7;

  @UiThread
  public InviteCodeActivity_ViewBinding(InviteCodeActivity target) {
    // With no root given, views are searched from the window's decor view, which holds the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InviteCodeActivity_ViewBinding(final InviteCodeActivity target, View source) {
    this.target = target;

    View view;
    target.codeEdit = Utils.findRequiredViewAsType(source, R.id.invite_code_edit, "field 'codeEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.submit_btn, "field 'submitBtn' and method 'clickToSubmit'");
    target.submitBtn = Utils.castView(view, R.id.submit_btn, "field 'submitBtn'", Button.class);
    view7f0901eb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickToSubmit();
      }
    });
    view = Utils.findRequiredView(source, R.id.jump_text, "field 'jumpText' and method 'clickToJump'");
    target.jumpText = Utils.castView(view, R.id.jump_text, "field 'jumpText'", TextView.class);
    view7f0901f7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickToJump();
      }
    });
    target.imageBg = Utils.findRequiredViewAsType(source, R.id.imageBg, "field 'imageBg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteCodeActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.codeEdit = null;
    target.submitBtn = null;
    target.jumpText = null;
    target.imageBg = null;

    // Listeners are removed as well as fields nulled, since each listener holds a reference to the
    // activity.
    view7f0901eb.setOnClickListener(null);
    view7f0901eb = null;
    view7f0901f7.setOnClickListener(null);
    view7f0901f7 = null;
  }
}
