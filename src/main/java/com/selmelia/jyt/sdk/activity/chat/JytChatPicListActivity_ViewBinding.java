/*
 * Wires JytChatPicListActivity's three @BindView fields to views in its layout and clears them
 * again on unbind. The one-argument constructor searches the activity window's decor view, and
 * findRequiredViewAsType resolves each id to the declared view type.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmelia.jyt.sdk.R;

public class JytChatPicListActivity_ViewBinding implements Unbinder {
    private JytChatPicListActivity target;

    @UiThread
    public JytChatPicListActivity_ViewBinding(JytChatPicListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public JytChatPicListActivity_ViewBinding(JytChatPicListActivity target, View source) {
        this.target = target;

        target.returnBtn = Utils.findRequiredViewAsType(source, R.id.returnBtn, "field 'returnBtn'", RelativeLayout.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTv'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        JytChatPicListActivity target = this.target;
        // A second unbind call throws, since target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.returnBtn = null;
        target.titleTv = null;
        target.recyclerView = null;
    }
}
