/*
 * Links a LearnHeaderHolder's three entry images to its click methods through debouncing
 * listeners, and removes those listeners again when unbind is called.
 */
package net.quatenex.netstudy.landing.phone.fragment.learn.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.landing.phone.R;

public class LearnHeaderHolder_ViewBinding implements Unbinder {
    private LearnHeaderHolder target;

    /**
     * These views are kept only so unbind can detach their listeners.
     */
    private View view2131428387;
    private View view2131428388;
    private View view2131428386;

    @UiThread
    public LearnHeaderHolder_ViewBinding(final LearnHeaderHolder target, View source) {
        this.target = target;
        View view;
        // findRequiredView throws if source lacks the id, and it uses the description string in
        // that error.
        view = Utils.findRequiredView(source, R.id.iv_study_task, "method 'clickStudyTask'");
        view2131428388 = view;
        // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession, so a
        // rapid double tap reaches clickStudyTask once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickStudyTask(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_study_error, "method 'clickStudyErrorBook'");
        view2131428386 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickStudyErrorBook(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_study_report, "method 'clickStudyReport'");
        view2131428387 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickStudyReport(p0);
            }
        });
    }


    @Override
    @CallSuper
    public void unbind() {
        // A second unbind is rejected; clearing target first is what makes that check work.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Removing each listener drops the anonymous listener's reference to the holder.
        view2131428388.setOnClickListener(null);
        view2131428388 = null;
        view2131428386.setOnClickListener(null);
        view2131428386 = null;
        view2131428387.setOnClickListener(null);
        view2131428387 = null;
    }
}
