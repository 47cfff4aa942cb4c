/*
 * Fills each HomeSubHolder field by looking up its id in a source view, and clears them all again
 * on unbind. The constructor does every lookup at once, so construction either completes the
 * holder or fails. unbind may run only once after that.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.youth.banner.Banner;

import net.quatenex.netstudy.landing.phone.R;

import pl.droidsonroids.gif.GifImageView;

public class HomeSubHolder_ViewBinding implements Unbinder {
    /**
     * Held until unbind so the same holder cannot be cleared twice.
     */
    private HomeSubHolder target;

    /**
     * Each lookup checks both presence and type. The quoted field description goes into the
     * IllegalStateException thrown when the view is missing or of the wrong class.
     */
    @UiThread
    public HomeSubHolder_ViewBinding(HomeSubHolder target, View source) {
        this.target = target;

        target.homeBanner = Utils.findRequiredViewAsType(source,
                R.id.home_banner, "field 'homeBanner'",
                Banner.class);
        target.openCourseTitle = Utils.findRequiredViewAsType(source,
                R.id.open_course_title, "field 'openCourseTitle'",
                TextView.class);
        target.openCourseRecycleView = Utils.findRequiredViewAsType(source,
                R.id.open_course_recycleView, "field 'openCourseRecycleView'",
                RecyclerView.class);
        target.tvMore = Utils.findRequiredViewAsType(source, R.id.tv_more,
                "field 'tvMore'", TextView.class);
        // topview is kept as a plain View, so this lookup has no type check.
        target.topview = Utils.findRequiredView(source, R.id.topview,
                "field 'topview'");
        target.examLayout = Utils.findRequiredViewAsType(source,
                R.id.examLayout, "field 'examLayout'",
                LinearLayout.class);
        target.examTitle = Utils.findRequiredViewAsType(source,
                R.id.exam_title, "field 'examTitle'",
                TextView.class);
        target.examBanner = Utils.findRequiredViewAsType(source,
                R.id.exam_banner, "field 'examBanner'",
                Banner.class);
        target.examMore = Utils.findRequiredViewAsType(source,
                R.id.exam_more, "field 'examMore'",
                TextView.class);
        target.topLayout = Utils.findRequiredViewAsType(source,
                R.id.topLayout, "field 'topLayout'",
                LinearLayout.class);
        target.indexAd = Utils.findRequiredViewAsType(source,
                R.id.indexAd, "field 'indexAd'", GifImageView.class);
        target.openLayout = Utils.findRequiredViewAsType(source,
                R.id.openLayout, "field 'openLayout'",
                RelativeLayout.class);
        target.courseTabLayout = Utils.findRequiredViewAsType(source,
                R.id.main_tab, "field 'courseTabLayout'", CommonTabLayout.class);

    }

    /**
     * Nulls the holder's view fields so it no longer references the layout. Because of CallSuper,
     * an override must call this method.
     */
    @Override
    @CallSuper
    public void unbind() {
        HomeSubHolder target = this.target;
        // The target is set to null just below, before the fields are cleared, so a second call
        // finds it null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.homeBanner = null;
        target.openCourseTitle = null;
        target.openCourseRecycleView = null;
        target.tvMore = null;
        target.topview = null;
        target.examLayout = null;
        target.examTitle = null;
        target.examBanner = null;
        target.examMore = null;
        target.topLayout = null;
        target.indexAd = null;
        target.openLayout = null;
        target.courseTabLayout = null;

    }
}
