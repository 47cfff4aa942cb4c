/*
 * Looks up the three views that HomeCourseFragment marks with @BindView inside the given root view
 * and assigns them to its fields. unbind sets those fields back to null.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.course;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import net.quatenex.netstudy.landing.phone.R;

public class HomeCourseFragment_ViewBinding implements Unbinder {
    private HomeCourseFragment target;

    @UiThread
    public HomeCourseFragment_ViewBinding(HomeCourseFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is of another class. The quoted text
        // names the field in that error.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeCourseFragment target = this.target;
        // Only the first unbind succeeds; a second finds target null and throws. Nulling the
        // fields afterwards lets the fragment drop its view references.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayout = null;
        target.mRecyclerView = null;
        target.emptyLayout = null;
    }
}
