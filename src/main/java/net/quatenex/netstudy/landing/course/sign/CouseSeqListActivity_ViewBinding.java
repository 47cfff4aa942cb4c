/*
 * Binds the header, list and refresh-layout views of CouseSeqListActivity by resource id, and
 * clears them again on unbind. The one-argument constructor searches for the views under the
 * activity window's decor view. Each lookup uses findRequiredViewAsType, which fails with the
 * quoted field description when a view is absent or of another type. Once unbind has run, target
 * is null, so a second call throws IllegalStateException.
 */
package net.quatenex.netstudy.landing.course.sign;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.course.R;

public class CouseSeqListActivity_ViewBinding implements Unbinder {
    private CouseSeqListActivity target;

    @UiThread
    public CouseSeqListActivity_ViewBinding(CouseSeqListActivity target) {
        // Delegates to the two-argument constructor, using the window's decor view as the root of
        // the search.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CouseSeqListActivity_ViewBinding(CouseSeqListActivity target, View source) {
        this.target = target;

        target.mHeader = Utils.findRequiredViewAsType(source, R.id.nhv_material, "field 'mHeader'", NativeHeaderView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.material_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
        target.mRefreshlayout = Utils.findRequiredViewAsType(source, R.id.material_refreshlayout, "field 'mRefreshlayout'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CouseSeqListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that a repeated unbind is caught by the check above.
        this.target = null;

        target.mHeader = null;
        target.mRecyclerView = null;
        target.mRefreshlayout = null;
    }
}
