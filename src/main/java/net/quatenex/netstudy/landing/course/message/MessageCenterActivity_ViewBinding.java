/*
 * A Butter Knife binder that finds each required view of the message centre by id and assigns it
 * to the activity's fields. It wires the push banner's clicks to openClick, and unbind nulls the
 * fields and removes that listener.
 */
package net.quatenex.netstudy.landing.course.message;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.course.R;

public class MessageCenterActivity_ViewBinding implements Unbinder {
  private MessageCenterActivity target;

  private View msgPushClickView;

  @UiThread
  public MessageCenterActivity_ViewBinding(MessageCenterActivity target) {
    // With only the activity given, the window's decor view is the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageCenterActivity_ViewBinding(final MessageCenterActivity target, View source) {
    this.target = target;

    View view;
    target.mHeader = Utils.findRequiredViewAsType(source, R.id.nhv_message, "field 'mHeader'", NativeHeaderView.class);
    // The description names both the field and the click method so a missing view reports both in
    // its error.
    view = Utils.findRequiredView(source, R.id.msg_push, "field 'msgPush' and method 'openClick'");
    target.msgPush = Utils.castView(view, R.id.msg_push, "field 'msgPush'", RelativeLayout.class);
    // The banner view is kept so unbind can remove the click listener set below.
    msgPushClickView = view;
    // Clicks go through DebouncingOnClickListener, which forwards them to openClick with the
    // clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openClick(p0);
      }
    });
    target.openBtn = Utils.findRequiredViewAsType(source, R.id.tv_open, "field 'openBtn'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageCenterActivity target = this.target;
    // Nulling target on the first unbind makes any second call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeader = null;
    target.msgPush = null;
    target.openBtn = null;
    target.mRecyclerView = null;
    target.emptyLayout = null;

    // Detaching the listener stops the banner from calling back into the unbound activity.
    msgPushClickView.setOnClickListener(null);
    msgPushClickView = null;
  }
}
