/*
 * Connects SettingActivity's views and click handlers through ButterKnife. The constructor looks
 * up each id under the source root, writes the view into the activity's field and attaches a
 * debouncing listener that forwards to the matching click method. Each clickable view is also kept
 * in a field of this class, so unbind can still detach listeners after the activity's fields are
 * nulled. unbind may run only once.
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

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound. unbind sets it to null and uses that to refuse a second call.
   */
  private SettingActivity target;

  /**
   * Kept only so unbind can remove each click listener, because the matching fields on the
   * activity are cleared first and one view has no field there.
   */
  private View rlBindPhoneView;
  private View rlThirdLoginView;
  private View rlChangePwdView;
  private View rlChangeMsgView;
  private View rlExportLogView;
  private View rlClearCacheView;
  private View rlSeekBarView;
  private View rlSuperviseView;
  private View rlAboutView;
  private View rlLoginView;
  private View cancelAccountView;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole window
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException if the id is missing or has the wrong
    // type. The quoted text names the field in that message.
    target.headerView = Utils.findRequiredViewAsType(source, R.id.headerView, "field 'headerView'", NativeHeaderView.class);
    // Each clickable row follows the same four steps: find the view, cast it into the activity
    // field, remember it here, and attach the forwarding listener.
    view = Utils.findRequiredView(source, R.id.bind_rl, "field 'rlBindPhone' and method 'clickBindPhone'");
    target.rlBindPhone = Utils.castView(view, R.id.bind_rl, "field 'rlBindPhone'", RelativeLayout.class);
    rlBindPhoneView = view;
    // DebouncingOnClickListener drops rapid repeat clicks across all views using it, then calls
    // doClick, which forwards the clicked view to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBindPhone(p0);
      }
    });
    // Views without click handlers need only the typed lookup and no remembered reference.
    target.tvPhoneNum = Utils.findRequiredViewAsType(source, R.id.phone_num, "field 'tvPhoneNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.third_login_rl, "field 'rlThirdLogin' and method 'clickThirdManager'");
    target.rlThirdLogin = Utils.castView(view, R.id.third_login_rl, "field 'rlThirdLogin'", RelativeLayout.class);
    rlThirdLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickThirdManager(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.change_pwd_rl, "field 'rlChangePwd' and method 'clickChangePwd'");
    target.rlChangePwd = Utils.castView(view, R.id.change_pwd_rl, "field 'rlChangePwd'", RelativeLayout.class);
    rlChangePwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickChangePwd(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.change_msg_rl, "field 'rlChangeMsg' and method 'clickSetMsg'");
    target.rlChangeMsg = Utils.castView(view, R.id.change_msg_rl, "field 'rlChangeMsg'", RelativeLayout.class);
    rlChangeMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSetMsg(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.export_log_rl, "field 'rlExportLog' and method 'clickExportLog'");
    target.rlExportLog = Utils.castView(view, R.id.export_log_rl, "field 'rlExportLog'", RelativeLayout.class);
    rlExportLogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickExportLog(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_cache_rl, "field 'rlClearCache' and method 'clickClearCache'");
    target.rlClearCache = Utils.castView(view, R.id.clear_cache_rl, "field 'rlClearCache'", RelativeLayout.class);
    rlClearCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClearCache(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.seek_bar_rl, "field 'rlSeekBar' and method 'clickSeekBar'");
    target.rlSeekBar = Utils.castView(view, R.id.seek_bar_rl, "field 'rlSeekBar'", RelativeLayout.class);
    rlSeekBarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSeekBar(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.parent_supervise_rl, "field 'rlSupervise' and method 'clickParentSupervise'");
    target.rlSupervise = Utils.castView(view, R.id.parent_supervise_rl, "field 'rlSupervise'", RelativeLayout.class);
    rlSuperviseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickParentSupervise(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.about_rl, "field 'rlAbout' and method 'clickAbout'");
    target.rlAbout = Utils.castView(view, R.id.about_rl, "field 'rlAbout'", RelativeLayout.class);
    rlAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAbout(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_rl, "field 'rlLogin' and method 'clickLogout'");
    target.rlLogin = Utils.castView(view, R.id.login_rl, "field 'rlLogin'", RelativeLayout.class);
    rlLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLogout(p0);
      }
    });
    target.tvCacheSize = Utils.findRequiredViewAsType(source, R.id.tv_cache_size, "field 'tvCacheSize'", TextView.class);
    target.tvLogout = Utils.findRequiredViewAsType(source, R.id.login_tv, "field 'tvLogout'", TextView.class);
    // cancel_account has a click method but no field on the activity, so the view is held only
    // here.
    view = Utils.findRequiredView(source, R.id.cancel_account, "method 'clickCancelAccount'");
    cancelAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancelAccount(p0);
      }
    });
  }

  /**
   * Releases every view and listener reference so that neither the activity nor this object keeps
   * views alive after the activity is torn down.
   */
  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind fails fast, because target was already cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fourteen fields are nulled. cancel_account has no field on the activity, so it is not among
    // them.
    target.headerView = null;
    target.rlBindPhone = null;
    target.tvPhoneNum = null;
    target.rlThirdLogin = null;
    target.rlChangePwd = null;
    target.rlChangeMsg = null;
    target.rlExportLog = null;
    target.rlClearCache = null;
    target.rlSeekBar = null;
    target.rlSupervise = null;
    target.rlAbout = null;
    target.rlLogin = null;
    target.tvCacheSize = null;
    target.tvLogout = null;

    // Each listener captures the target, so the listeners are removed before the view references
    // are dropped.
    rlBindPhoneView.setOnClickListener(null);
    rlBindPhoneView = null;
    rlThirdLoginView.setOnClickListener(null);
    rlThirdLoginView = null;
    rlChangePwdView.setOnClickListener(null);
    rlChangePwdView = null;
    rlChangeMsgView.setOnClickListener(null);
    rlChangeMsgView = null;
    rlExportLogView.setOnClickListener(null);
    rlExportLogView = null;
    rlClearCacheView.setOnClickListener(null);
    rlClearCacheView = null;
    rlSeekBarView.setOnClickListener(null);
    rlSeekBarView = null;
    rlSuperviseView.setOnClickListener(null);
    rlSuperviseView = null;
    rlAboutView.setOnClickListener(null);
    rlAboutView = null;
    rlLoginView.setOnClickListener(null);
    rlLoginView = null;
    cancelAccountView.setOnClickListener(null);
    cancelAccountView = null;
  }
}
