/*
 * Connects HelpActivity's fields and click methods to views in its layout, and undoes this on
 * unbind. The constructor looks up each view by id and assigns the four view fields. It then puts
 * debouncing click listeners on the three rows, which call toHelpEnroll, toHelpClass and
 * toHelpDrop. Those row views are kept in fields so unbind can remove the listeners later. unbind
 * works once; a second call throws.
 */
package net.quatenex.netstudy.landing.login.help;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;

import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.login.R;

public class HelpActivity_ViewBinding implements Unbinder {
    private HelpActivity target;

    private View view2131428460;
    private View view2131428458;
    private View view2131428459;

    @UiThread
    public HelpActivity_ViewBinding(HelpActivity target) {
        // Searches the window's decor view, which covers the whole view hierarchy of the activity.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HelpActivity_ViewBinding(final HelpActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is missing or the view has the wrong type; the
        // quoted text names the field in that error.
        target.mHeader = Utils.findRequiredViewAsType(source, R.id.nhv_help, "field 'mHeader'", NativeHeaderView.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.help_tabLayout, "field 'mTabLayout'", SlidingTabLayout.class);
        target.mViewpager = Utils.findRequiredViewAsType(source, R.id.help_viewpager, "field 'mViewpager'", ViewPager.class);
        target.feedbackBtn = Utils.findRequiredViewAsType(source, R.id.feedbackBtn, "field 'feedbackBtn'", Button.class);
        View view;
        view = Utils.findRequiredView(source, R.id.ll_help_enroll, "method 'toHelpEnroll'");
        view2131428460 = view;
        // The debouncing listener filters rapid repeated clicks before doClick forwards the click
        // to the activity method.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toHelpEnroll(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_help_class, "method 'toHelpClass'");
        view2131428458 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toHelpClass(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_help_drop, "method 'toHelpDrop'");
        view2131428459 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toHelpDrop(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        HelpActivity target = this.target;
        // target is set to null right after this check, so a repeated unbind is caught here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mHeader = null;
        target.mTabLayout = null;
        target.mViewpager = null;
        target.feedbackBtn = null;

        // Clearing the listeners stops the rows from keeping references to the activity.
        view2131428460.setOnClickListener(null);
        view2131428460 = null;
        view2131428458.setOnClickListener(null);
        view2131428458 = null;
        view2131428459.setOnClickListener(null);
        view2131428459 = null;
    }
}
