/*
 * Connects MineFragment's annotated fields and click handlers to views found under a source view,
 * and undoes that on unbind. The constructor looks up each required id, casts it to the field's
 * type and stores it on the target. For a clickable id it also keeps the view and sets a
 * DebouncingOnClickListener that calls the matching fragment method. unbind nulls the fragment
 * fields, detaches every listener and drops the kept views. It can run only once: a second call
 * finds target null and throws.
 */
package net.quatenex.netstudy.landing.phone.fragment.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.landing.base.view.CircleImageView;
import net.quatenex.netstudy.landing.phone.R;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind; a null value marks the bindings as already
   * released.
   */
  private MineFragment target;

  /**
   * Views that carry a listener are kept only so unbind can detach it; views bound without a click
   * handler are not kept here.
   */
  private View rlLoginView;
  private View btnLoginView;
  private View rlCouponView;
  private View rlToLoginView;
  private View rlOrderView;
  private View tvShoppingView;
  private View rlAddressView;
  private View tvHelpView;
  private View tvServiceView;
  private View tvSettingView;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType looks up the id and casts in one step; the message string names the
    // field in the error raised when the view is missing or has the wrong type.
    target.mineBg = Utils.findRequiredViewAsType(source, R.id.mineBg, "field 'mineBg'", ImageView.class);
    // For a view that is both a field and a click target, lookup and cast are split so the same
    // object can be stored, kept and given a listener.
    view = Utils.findRequiredView(source, R.id.rl_login, "field 'rlLogin' and method 'onViewClicked'");
    target.rlLogin = Utils.castView(view, R.id.rl_login, "field 'rlLogin'", RelativeLayout.class);
    rlLoginView = view;
    // The debouncing listener filters repeated clicks before calling doClick, which forwards the
    // click to the fragment handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // onViewClicked takes no argument, so the clicked view is not passed on here, unlike
        // clickLogin below.
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'tvLogin' and method 'clickLogin'");
    target.tvLogin = Utils.castView(view, R.id.btn_login, "field 'tvLogin'", TextView.class);
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickLogin(clicked);
      }
    });
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", CircleImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.layoutEditInfo = Utils.findRequiredViewAsType(source, R.id.layout_edit_info, "field 'layoutEditInfo'", LinearLayout.class);
    target.tvEditInfo = Utils.findRequiredViewAsType(source, R.id.tv_edit_info, "field 'tvEditInfo'", TextView.class);
    target.ivEditInfo = Utils.findRequiredViewAsType(source, R.id.iv_edit_info, "field 'ivEditInfo'", ImageView.class);
    target.tvEditInfoOne = Utils.findRequiredViewAsType(source, R.id.tv_edit_info_one, "field 'tvEditInfoOne'", TextView.class);
    target.tvOrderTip = Utils.findRequiredViewAsType(source, R.id.tv_order_tip, "field 'tvOrderTip'", TextView.class);
    target.tvCouponTip = Utils.findRequiredViewAsType(source, R.id.tv_coupon_tip, "field 'tvCouponTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_coupon, "field 'rlCoupon' and method 'clickCoupon'");
    target.rlCoupon = Utils.castView(view, R.id.rl_coupon, "field 'rlCoupon'", RelativeLayout.class);
    rlCouponView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickCoupon(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_to_login, "field 'rlToLogin' and method 'onRlLoginViewClicked'");
    target.rlToLogin = Utils.castView(view, R.id.rl_to_login, "field 'rlToLogin'", RelativeLayout.class);
    rlToLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRlLoginViewClicked();
      }
    });
    target.ivLoginHeadArrow = Utils.findRequiredViewAsType(source, R.id.iv_login_head_arrow, "field 'ivLoginHeadArrow'", ImageView.class);
    // rl_order and every view after it have no matching field, so only a listener is set and the
    // view is kept for unbind.
    view = Utils.findRequiredView(source, R.id.rl_order, "method 'clickOrder'");
    rlOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickOrder(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_shopping, "method 'clickShopping'");
    tvShoppingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickShopping(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_address, "method 'clickAddress'");
    rlAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickAddress(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_help, "method 'clickHelp'");
    tvHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickHelp(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_service, "method 'clickService'");
    tvServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickService(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_setting, "method 'clickSetting'");
    tvSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickSetting(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    // Stops a second unbind, which would otherwise run the null writes again on a released
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the fragment's references to the released layout's views; fragment code that reaches
    // them after this point finds null.
    target.mineBg = null;
    target.rlLogin = null;
    target.tvLogin = null;
    target.ivHead = null;
    target.tvUserName = null;
    target.layoutEditInfo = null;
    target.tvEditInfo = null;
    target.ivEditInfo = null;
    target.tvEditInfoOne = null;
    target.tvOrderTip = null;
    target.tvCouponTip = null;
    target.rlCoupon = null;
    target.rlToLogin = null;
    target.ivLoginHeadArrow = null;

    // Each listener is detached before its view reference is dropped, so the views no longer hold
    // listeners that call into the target.
    rlLoginView.setOnClickListener(null);
    rlLoginView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    rlCouponView.setOnClickListener(null);
    rlCouponView = null;
    rlToLoginView.setOnClickListener(null);
    rlToLoginView = null;
    rlOrderView.setOnClickListener(null);
    rlOrderView = null;
    tvShoppingView.setOnClickListener(null);
    tvShoppingView = null;
    rlAddressView.setOnClickListener(null);
    rlAddressView = null;
    tvHelpView.setOnClickListener(null);
    tvHelpView = null;
    tvServiceView.setOnClickListener(null);
    tvServiceView = null;
    tvSettingView.setOnClickListener(null);
    tvSettingView = null;
  }
}
