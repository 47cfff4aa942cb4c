/*
 * ButterKnife binding for ThirdManagerActivity: the constructor looks up each view under a root
 * view, assigns it to the activity's annotated field and attaches debounced click listeners that
 * call bindWechat and bindQQ. unbind reverses this by nulling the activity's fields and detaching
 * the listeners. The constructor must run before those fields are read, and unbind may run only
 * once.
 */
package net.quatenex.netstudy.landing.login.thirdmanager;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.login.R;

public class ThirdManagerActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, which is how a second unbind is detected.
   */
  private ThirdManagerActivity target;

  /**
   * Kept only so unbind can remove the click listener from this view.
   */
  private View boundWechatView;

  private View boundQqView;

  @UiThread
  public ThirdManagerActivity_ViewBinding(ThirdManagerActivity target) {
    // With no root given, the activity window's decor view is searched, so every id must exist in
    // the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ThirdManagerActivity_ViewBinding(final ThirdManagerActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, using the quoted description to name the field
    // in the error.
    target.headerView = Utils.findRequiredViewAsType(source, R.id.headerView, "field 'headerView'", NativeHeaderView.class);
    view = Utils.findRequiredView(source, R.id.switch_wechat, "field 'switchWechat' and method 'bindWechat'");
    target.switchWechat = Utils.castView(view, R.id.switch_wechat, "field 'switchWechat'", TextView.class);
    boundWechatView = view;
    // The debouncing listener drops a click that arrives before the previous click's reset has
    // run, then calls bindWechat with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.bindWechat(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_qq, "field 'switchQQ' and method 'bindQQ'");
    target.switchQQ = Utils.castView(view, R.id.switch_qq, "field 'switchQQ'", TextView.class);
    boundQqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.bindQQ(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ThirdManagerActivity target = this.target;
    // Guards against double unbind; the target is cleared before the fields so the guard holds
    // even if a later line throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerView = null;
    target.switchWechat = null;
    target.switchQQ = null;

    // Removing the listeners drops their reference to the activity captured in the anonymous
    // classes.
    boundWechatView.setOnClickListener(null);
    boundWechatView = null;
    boundQqView.setOnClickListener(null);
    boundQqView = null;
  }
}
