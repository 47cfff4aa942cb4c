/*
 * Binds ExamFragment's views from an inflated layout. It looks up five required views, stores them
 * in the fragment's fields, and routes clicks on the grade and place labels to the fragment's
 * handlers through debouncing listeners. unbind reverses this and may run only once.
 */
package net.quatenex.netstudy.landing.phone.fragment.exam;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;

import net.quatenex.netstudy.landing.phone.R;

public class ExamFragment_ViewBinding implements Unbinder {
    private ExamFragment target;

    /**
     * The two clickable views are kept so that unbind can remove their click listeners.
     */
    private View gradeTvView;
    private View placeTvView;

    @UiThread
    public ExamFragment_ViewBinding(final ExamFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing, and its description text appears in that
        // error. castView then checks that the view is a TextView.
        view = Utils.findRequiredView(source, R.id.grade_tv, "field 'tvGrade' and method 'onGradeClicked'");
        target.tvGrade = Utils.castView(view, R.id.grade_tv, "field 'tvGrade'", TextView.class);
        gradeTvView = view;
        // The debouncing listener filters rapid repeat clicks before it calls the fragment's
        // handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGradeClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.place_tv, "field 'tvPlace' and method 'onPlaceClicked'");
        target.tvPlace = Utils.castView(view, R.id.place_tv, "field 'tvPlace'", TextView.class);
        placeTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlaceClicked(p0);
            }
        });
        target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", RelativeLayout.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", SlidingTabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ExamFragment target = this.target;
        // A second call throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvGrade = null;
        target.tvPlace = null;
        target.llContainer = null;
        target.tabLayout = null;
        target.viewPager = null;

        // Removing the listeners stops these views from calling into a fragment whose bound fields
        // are now null.
        gradeTvView.setOnClickListener(null);
        gradeTvView = null;
        placeTvView.setOnClickListener(null);
        placeTvView = null;
    }
}
