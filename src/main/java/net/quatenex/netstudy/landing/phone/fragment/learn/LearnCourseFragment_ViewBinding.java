/*
 * Binds six view fields of LearnCourseFragment from an inflated view and clears them again. Each
 * lookup by id uses Utils.findRequiredViewAsType, which fails at once when a view is missing or of
 * another type, so the layout must contain all six. unbind may run only once: it drops the target
 * before clearing the fields, so a second call finds null and throws IllegalStateException.
 */
package net.quatenex.netstudy.landing.phone.fragment.learn;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import net.quatenex.netstudy.landing.phone.R;

public class LearnCourseFragment_ViewBinding implements Unbinder {
    private LearnCourseFragment target;

    @UiThread
    public LearnCourseFragment_ViewBinding(LearnCourseFragment target, View source) {
        this.target = target;

        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'refreshLayout'", RefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.learn_container, "field 'mContainer'", LinearLayout.class);
        target.headLayout = Utils.findRequiredViewAsType(source, R.id.headLayout, "field 'headLayout'", RelativeLayout.class);
        target.examTitle = Utils.findRequiredViewAsType(source, R.id.exam_title, "field 'examTitle'", TextView.class);
        target.examState = Utils.findRequiredViewAsType(source, R.id.exam_state, "field 'examState'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LearnCourseFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that any later unbind is stopped by the check above.
        this.target = null;

        target.refreshLayout = null;
        target.recyclerView = null;
        target.mContainer = null;
        target.headLayout = null;
        target.examTitle = null;
        target.examState = null;
    }
}
