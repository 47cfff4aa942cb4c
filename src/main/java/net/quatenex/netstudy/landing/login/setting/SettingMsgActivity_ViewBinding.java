/*
 * Connects SettingMsgActivity's header, message row and state label through ButterKnife. The row
 * gets a debouncing listener that forwards clicks to openClick, and its view is kept here so
 * unbind can detach the listener once.
 */
package net.quatenex.netstudy.landing.login.setting;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.login.R;

public class SettingMsgActivity_ViewBinding implements Unbinder {
  private SettingMsgActivity target;

  private View rlMsgView;

  @UiThread
  public SettingMsgActivity_ViewBinding(SettingMsgActivity target) {
    // Searches from the window's decor view, so all three ids are found anywhere in the activity
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingMsgActivity_ViewBinding(final SettingMsgActivity target, View source) {
    this.target = target;

    View view;
    target.headerView = Utils.findRequiredViewAsType(source, R.id.headerView, "field 'headerView'", NativeHeaderView.class);
    // A missing msg_rl id or a wrong view type throws, and the message names both the field and
    // the method.
    view = Utils.findRequiredView(source, R.id.msg_rl, "field 'rlMsg' and method 'openClick'");
    target.rlMsg = Utils.castView(view, R.id.msg_rl, "field 'rlMsg'", RelativeLayout.class);
    rlMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openClick(p0);
      }
    });
    // The state label is looked up only and gets no click handling.
    target.msgState = Utils.findRequiredViewAsType(source, R.id.msg_state, "field 'msgState'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingMsgActivity target = this.target;
    // Calling unbind a second time throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerView = null;
    target.rlMsg = null;
    target.msgState = null;

    // The listener captures the target, so it is removed before the stored view reference is
    // dropped.
    rlMsgView.setOnClickListener(null);
    rlMsgView = null;
  }
}
