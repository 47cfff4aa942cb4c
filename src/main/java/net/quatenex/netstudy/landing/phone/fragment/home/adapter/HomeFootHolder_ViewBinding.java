/*
 * Binds and releases the views of a HomeFootHolder. The constructor looks up each view by id in
 * the source view and stores it in the matching holder field, and unbind sets those fields back to
 * null so the holder no longer references the views. Each binding object can be unbound only once.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quatenex.netstudy.landing.phone.R;

public class HomeFootHolder_ViewBinding implements Unbinder {
    private HomeFootHolder target;

    @UiThread
    public HomeFootHolder_ViewBinding(HomeFootHolder target, View source) {
        this.target = target;

        // Each lookup is required, so a missing view or one of another type makes the call throw,
        // with the quoted field name in the message.
        target.newsLayout = Utils.findRequiredViewAsType(source, R.id.newsLayout, "field 'newsLayout'", RelativeLayout.class);
        target.newsTitle = Utils.findRequiredViewAsType(source, R.id.news_title, "field 'newsTitle'", TextView.class);
        target.newsRecycleView = Utils.findRequiredViewAsType(source, R.id.news_recycleView, "field 'newsRecycleView'", RecyclerView.class);
        target.newsMore = Utils.findRequiredViewAsType(source, R.id.news_more, "field 'newsMore'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeFootHolder target = this.target;
        // The first unbind sets target to null, so a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.newsLayout = null;
        target.newsTitle = null;
        target.newsRecycleView = null;
        target.newsMore = null;
    }
}
