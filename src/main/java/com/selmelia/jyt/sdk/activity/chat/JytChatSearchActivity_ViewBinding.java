/*
 * Binds the thirteen @BindView fields of JytChatSearchActivity to views in its layout and nulls
 * them on unbind. The one-argument constructor uses the activity window's decor view as the root,
 * so it must run after setContentView; the two-argument form takes any root view. Each lookup goes
 * through findRequiredViewAsType with the field name as its description. A missing id or a view of
 * another type therefore fails during binding, not at first use.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmelia.jyt.sdk.R;

public class JytChatSearchActivity_ViewBinding implements Unbinder {
    private JytChatSearchActivity target;

    @UiThread
    public JytChatSearchActivity_ViewBinding(JytChatSearchActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public JytChatSearchActivity_ViewBinding(JytChatSearchActivity target, View source) {
        this.target = target;

        // The ids here must match the @BindView ids on the activity's fields, and each cast type
        // must match the field's declared type.
        target.headLayout = Utils.findRequiredViewAsType(source, R.id.headLayout, "field 'headLayout'", RelativeLayout.class);
        target.searchLayout = Utils.findRequiredViewAsType(source, R.id.searchLayout, "field 'searchLayout'", RelativeLayout.class);
        target.searchEdText = Utils.findRequiredViewAsType(source, R.id.searchEdText, "field 'searchEdText'", EditText.class);
        target.cancelImg = Utils.findRequiredViewAsType(source, R.id.cancelImg, "field 'cancelImg'", ImageView.class);
        target.cancelText = Utils.findRequiredViewAsType(source, R.id.cancelText, "field 'cancelText'", TextView.class);
        target.fastSearchLayout = Utils.findRequiredViewAsType(source, R.id.fastSearchLayout, "field 'fastSearchLayout'", LinearLayout.class);
        target.searchPicBtn = Utils.findRequiredViewAsType(source, R.id.searchPicBtn, "field 'searchPicBtn'", LinearLayout.class);
        target.searchPicLayout = Utils.findRequiredViewAsType(source, R.id.searchPicLayout, "field 'searchPicLayout'", RelativeLayout.class);
        target.searchFileBtn = Utils.findRequiredViewAsType(source, R.id.searchFileBtn, "field 'searchFileBtn'", LinearLayout.class);
        target.searchFileLayout = Utils.findRequiredViewAsType(source, R.id.searchFileLayout, "field 'searchFileLayout'", RelativeLayout.class);
        target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
        target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyLayout, "field 'emptyLayout'", LinearLayout.class);
        target.emptyTv = Utils.findRequiredViewAsType(source, R.id.emptyTv, "field 'emptyTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        JytChatSearchActivity target = this.target;
        // unbind may run only once: it throws if target is already null, then clears target before
        // nulling the thirteen fields, so a second call fails.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.headLayout = null;
        target.searchLayout = null;
        target.searchEdText = null;
        target.cancelImg = null;
        target.cancelText = null;
        target.fastSearchLayout = null;
        target.searchPicBtn = null;
        target.searchPicLayout = null;
        target.searchFileBtn = null;
        target.searchFileLayout = null;
        target.recycleView = null;
        target.emptyLayout = null;
        target.emptyTv = null;
    }
}
