/*
 * Finds the six views that HomeCourseListActivity marks with @BindView and stores them in its
 * fields. unbind nulls them again.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.course;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;

import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.phone.R;

public class HomeCourseListActivity_ViewBinding implements Unbinder {
    private HomeCourseListActivity target;

    /**
     * Searches the window's decor view. The activity's content view must already be set, or the
     * required lookups fail.
     */
    @UiThread
    public HomeCourseListActivity_ViewBinding(HomeCourseListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HomeCourseListActivity_ViewBinding(HomeCourseListActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if a view is missing or of the wrong class. line uses
        // findRequiredView because its field is a plain View and needs no cast.
        target.mHeader = Utils.findRequiredViewAsType(source, R.id.nhv_message, "field 'mHeader'", NativeHeaderView.class);
        target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", RelativeLayout.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", SlidingTabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
        target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
        target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeCourseListActivity target = this.target;
        // A second unbind throws. Clearing the reference and each field lets the activity's views
        // be released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mHeader = null;
        target.llContainer = null;
        target.tabLayout = null;
        target.viewPager = null;
        target.emptyLayout = null;
        target.line = null;
    }
}
