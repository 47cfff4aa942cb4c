/*
 * Binds the login screen's views into LandingLoginActivity fields and routes taps on eight views
 * to the activity's handler methods, then undoes all of it on unbind. The constructor looks up
 * each view by id under a root view, assigns the fields and attaches debounced click listeners. It
 * keeps its own reference to every clicked view, since three of them have no activity field.
 * unbind() may run once after construction: it nulls every field, detaches every listener, and a
 * second call throws.
 */
package net.quatenex.netstudy.landing.login.main;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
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

public class LandingLoginActivity_ViewBinding implements Unbinder {
  /**
   * Activity receiving the bindings; unbind() sets this to null, which is how a repeated unbind is
   * detected.
   */
  private LandingLoginActivity target;

  /**
   * Kept only so unbind() can remove the click listener attached in the constructor; where the
   * activity also has a field for the view, this holds the same view.
   */
  private View viewIvEye;

  private View viewTvQq;

  private View viewTvWechat;

  private View viewBtnGetCode;

  private View viewBtnLogin;

  /**
   * The two mode-switch views each get their own reference and listener even though both dispatch
   * to the same switchLoginMode handler.
   */
  private View viewTvSwitchPwd;

  private View viewTvSwitchVerification;

  private View viewTvForget;

  @UiThread
  public LandingLoginActivity_ViewBinding(LandingLoginActivity target) {
    // Uses the window's decor view as the lookup root, so every id must exist somewhere in the
    // activity's content; construct after the content layout is set or the required-view lookups
    // throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LandingLoginActivity_ViewBinding(final LandingLoginActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws if the id is absent under source; the quoted description names
    // the field and, where bound, the method in that exception's message.
    target.headerView = Utils.findRequiredViewAsType(source, R.id.headerView, "field 'headerView'", NativeHeaderView.class);
    target.tvTopTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTopTip'", TextView.class);
    target.tvTopSubTip = Utils.findRequiredViewAsType(source, R.id.tv_sub_tip, "field 'tvTopSubTip'", TextView.class);
    target.llVerificationCode = Utils.findRequiredViewAsType(source, R.id.ll_verification_code, "field 'llVerificationCode'", LinearLayout.class);
    target.etCodeAccount = Utils.findRequiredViewAsType(source, R.id.cet_account_code, "field 'etCodeAccount'", ClearEditText.class);
    target.llPassword = Utils.findRequiredViewAsType(source, R.id.ll_password, "field 'llPassword'", LinearLayout.class);
    target.etPwdAccount = Utils.findRequiredViewAsType(source, R.id.cet_pwd_account, "field 'etPwdAccount'", ClearEditText.class);
    // For a view that is both a field and a click target, it is fetched untyped once, cast for the
    // field, remembered for unbind, then given its listener.
    view = Utils.findRequiredView(source, R.id.iv_eye, "field 'ivEye' and method 'clickChangePwdMode'");
    target.ivEye = Utils.castView(view, R.id.iv_eye, "field 'ivEye'", ImageView.class);
    viewIvEye = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the next
    // main-thread pass, so a fast double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickChangePwdMode();
      }
    });
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.cet_pwd, "field 'etPwd'", ClearEditText.class);
    target.tvProtocolVcode = Utils.findRequiredViewAsType(source, R.id.tv_protocol_vcode, "field 'tvProtocolVcode'", TextView.class);
    target.tvProtocolPas = Utils.findRequiredViewAsType(source, R.id.tv_protocol_pas, "field 'tvProtocolPas'", TextView.class);
    target.thirdText = Utils.findRequiredViewAsType(source, R.id.ll_third_login, "field 'thirdText'", LinearLayout.class);
    target.thirdImage = Utils.findRequiredViewAsType(source, R.id.third_image, "field 'thirdImage'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_qq, "field 'tvQQ' and method 'clickToQQLogin'");
    target.tvQQ = Utils.castView(view, R.id.tv_qq, "field 'tvQQ'", ImageView.class);
    viewTvQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToQQLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wechat, "field 'tvWechat' and method 'clickToQQWechat'");
    target.tvWechat = Utils.castView(view, R.id.tv_wechat, "field 'tvWechat'", ImageView.class);
    viewTvWechat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToQQWechat();
      }
    });
    view = Utils.findRequiredView(source, R.id.ld_login_btn_get_code, "field 'btnGetCode' and method 'clickToGetCode'");
    target.btnGetCode = Utils.castView(view, R.id.ld_login_btn_get_code, "field 'btnGetCode'", Button.class);
    viewBtnGetCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToGetCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.ld_login_btn_login, "field 'btnLogin' and method 'clickToLogin'");
    target.btnLogin = Utils.castView(view, R.id.ld_login_btn_login, "field 'btnLogin'", Button.class);
    viewBtnLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToLogin();
      }
    });
    // Only the ViewStub itself is bound; nothing in this class inflates it.
    target.vsImageCode = Utils.findRequiredViewAsType(source, R.id.vs_image_code, "field 'vsImageCode'", ViewStub.class);
    target.chPas = Utils.findRequiredViewAsType(source, R.id.ch_protocol_pas, "field 'chPas'", CheckBox.class);
    target.chVcode = Utils.findRequiredViewAsType(source, R.id.ch_protocol_vcode, "field 'chVcode'", CheckBox.class);
    target.vcodeView = Utils.findRequiredViewAsType(source, R.id.vcodeView, "field 'vcodeView'", LinearLayout.class);
    target.pasView = Utils.findRequiredViewAsType(source, R.id.pasView, "field 'pasView'", LinearLayout.class);
    // These three views have no activity field, so this class's own references are the only
    // handles unbind() has for detaching their listeners.
    view = Utils.findRequiredView(source, R.id.tv_switch_pwd, "method 'switchLoginMode'");
    viewTvSwitchPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchLoginMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_switch_verification, "method 'switchLoginMode'");
    viewTvSwitchVerification = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchLoginMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget, "method 'clickToForget'");
    viewTvForget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToForget();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LandingLoginActivity target = this.target;
    // Clearing target before anything else makes any later unbind() call hit this check and throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases the activity's references to every bound view.
    target.headerView = null;
    target.tvTopTip = null;
    target.tvTopSubTip = null;
    target.llVerificationCode = null;
    target.etCodeAccount = null;
    target.llPassword = null;
    target.etPwdAccount = null;
    target.ivEye = null;
    target.etPwd = null;
    target.tvProtocolVcode = null;
    target.tvProtocolPas = null;
    target.thirdText = null;
    target.thirdImage = null;
    target.tvQQ = null;
    target.tvWechat = null;
    target.btnGetCode = null;
    target.btnLogin = null;
    target.vsImageCode = null;
    target.chPas = null;
    target.chVcode = null;
    target.vcodeView = null;
    target.pasView = null;

    // Each anonymous listener captures the activity, so removing the listeners breaks the
    // references from the views back to it.
    viewIvEye.setOnClickListener(null);
    viewIvEye = null;
    viewTvQq.setOnClickListener(null);
    viewTvQq = null;
    viewTvWechat.setOnClickListener(null);
    viewTvWechat = null;
    viewBtnGetCode.setOnClickListener(null);
    viewBtnGetCode = null;
    viewBtnLogin.setOnClickListener(null);
    viewBtnLogin = null;
    viewTvSwitchPwd.setOnClickListener(null);
    viewTvSwitchPwd = null;
    viewTvSwitchVerification.setOnClickListener(null);
    viewTvSwitchVerification = null;
    viewTvForget.setOnClickListener(null);
    viewTvForget = null;
  }
}
