/*
 * Connects a HomeSubFragment to its views. The constructor finds the course RecyclerView and the
 * SmartRefreshLayout in the given root and stores them in the fragment's fields, and unbind sets
 * both back to null.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.sub;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import net.quatenex.netstudy.landing.phone.R;

/**
 * Binds the course list and its refresh layout of a subject page (the binding ButterKnife generates for its @BindView fields).
 */
public class HomeSubFragment_ViewBinding implements Unbinder {
    private HomeSubFragment target;

    @UiThread
    public HomeSubFragment_ViewBinding(HomeSubFragment target, View source) {
        this.target = target;

        // Throws when an id is missing from source or its view has another type.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.ls_course, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeSubFragment target = this.target;
        // A second unbind throws, because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.refreshLayout = null;
    }
}
