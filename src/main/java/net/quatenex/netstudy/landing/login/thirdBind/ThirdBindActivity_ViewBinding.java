/*
 * ButterKnife binding that finds each annotated view of ThirdBindActivity in a root view, assigns
 * it to the activity's fields and wires the code button to clickToGetCode; unbind reverses both.
 * The one-argument constructor uses the window's decor view as the root. Every lookup is a
 * required one, so a missing id or a wrong view type fails during binding rather than later.
 */
package net.quatenex.netstudy.landing.login.thirdBind;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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

public class ThirdBindActivity_ViewBinding implements Unbinder {
    private ThirdBindActivity target;

    /**
     * Kept so unbind can detach the click listener after the target's fields are cleared.
     */
    private View btnGetCodeView;

    @UiThread
    public ThirdBindActivity_ViewBinding(ThirdBindActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ThirdBindActivity_ViewBinding(final ThirdBindActivity target, View source) {
        this.target = target;
        target.headerView = Utils.findRequiredViewAsType(source, R.id.headerView, "field 'headerView'", NativeHeaderView.class);
        target.tvTopTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTopTip'", TextView.class);
        target.tvSubTip = Utils.findRequiredViewAsType(source, R.id.tv_sub_tip, "field 'tvSubTip'", TextView.class);
        target.etCodeAccount = Utils.findRequiredViewAsType(source, R.id.cet_account_code, "field 'etCodeAccount'", ClearEditText.class);
        View view;
        // The description names both the field and the method, so a failed lookup reports both.
        view = Utils.findRequiredView(source, R.id.ld_login_btn_get_code, "field 'btnGetCode' and method 'clickToGetCode'");
        target.btnGetCode = Utils.castView(view, R.id.ld_login_btn_get_code, "field 'btnGetCode'", Button.class);
        btnGetCodeView = view;
        // DebouncingOnClickListener drops clicks that come too close together before calling
        // clickToGetCode.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickToGetCode();
            }
        });
        target.tvProtocolVcode = Utils.findRequiredViewAsType(source, R.id.tv_protocol_vcode, "field 'tvProtocolVcode'", TextView.class);
        target.chVcode = Utils.findRequiredViewAsType(source, R.id.ch_protocol_vcode, "field 'chVcode'", CheckBox.class);
        target.vcodeView = Utils.findRequiredViewAsType(source, R.id.vcodeView, "field 'vcodeView'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ThirdBindActivity target = this.target;
        // target is cleared on the first call, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.headerView = null;
        target.tvTopTip = null;
        target.tvSubTip = null;
        target.etCodeAccount = null;
        target.btnGetCode = null;
        target.tvProtocolVcode = null;
        target.chVcode = null;
        target.vcodeView = null;

        btnGetCodeView.setOnClickListener(null);
        btnGetCodeView = null;

    }
}
