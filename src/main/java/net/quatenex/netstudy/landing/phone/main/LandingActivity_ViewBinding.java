/*
 * Binds the landing screen's three tab views and its paging container to the activity's fields,
 * and clears those fields again on unbind. Binding looks views up in the given view tree, so the
 * activity's layout must already be set. Unbinding is allowed once per binder.
 */
package net.quatenex.netstudy.landing.phone.main;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quatenex.netstudy.landing.base.view.CustomViewPager;
import net.quatenex.netstudy.landing.base.view.LottieTabView;
import net.quatenex.netstudy.landing.phone.R;

public class LandingActivity_ViewBinding implements Unbinder {
    private LandingActivity target;

    @UiThread
    public LandingActivity_ViewBinding(LandingActivity target) {
        // Uses the window's decor view as the search root, so setContentView must have run before
        // this constructor.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LandingActivity_ViewBinding(LandingActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has a different type. The
        // quoted text names the field in that error message.
        target.zhiboView = Utils.findRequiredViewAsType(source, R.id.tab_view_zhibo, "field 'zhiboView'", LottieTabView.class);
        target.xuexiView = Utils.findRequiredViewAsType(source, R.id.tab_view_xuexi, "field 'xuexiView'", LottieTabView.class);
        target.wodeView = Utils.findRequiredViewAsType(source, R.id.tab_view_wode, "field 'wodeView'", LottieTabView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", CustomViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LandingActivity target = this.target;
        // The target is cleared before the fields are nulled, so a second unbind call fails here
        // instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.zhiboView = null;
        target.xuexiView = null;
        target.wodeView = null;
        target.viewPager = null;
    }
}
