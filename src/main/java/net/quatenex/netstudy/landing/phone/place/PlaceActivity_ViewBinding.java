/*
 * Binds PlaceActivity's four view fields to views found by id under a root view, and clears them
 * again in unbind, which may run only once.
 */
package net.quatenex.netstudy.landing.phone.place;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quatenex.netstudy.landing.base.view.LettersView;
import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.phone.R;

public class PlaceActivity_ViewBinding implements Unbinder {
    private PlaceActivity target;

    @UiThread
    public PlaceActivity_ViewBinding(PlaceActivity target) {
        // Searching from the decor view means the activity's content must already be set, or the
        // required lookups below fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PlaceActivity_ViewBinding(PlaceActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type; the quoted name
        // goes into that error message.
        target.headerView = Utils.findRequiredViewAsType(source, R.id.headerView, "field 'headerView'", NativeHeaderView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.mLettersView = Utils.findRequiredViewAsType(source, R.id.mLettersView, "field 'mLettersView'", LettersView.class);
        target.tvToast = Utils.findRequiredViewAsType(source, R.id.tvToast, "field 'tvToast'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PlaceActivity target = this.target;
        // A second unbind finds target already null and throws rather than doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.headerView = null;
        target.recyclerView = null;
        target.mLettersView = null;
        target.tvToast = null;
    }
}
