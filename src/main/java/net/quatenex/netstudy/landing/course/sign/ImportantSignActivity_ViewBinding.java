/*
 * Binds the header and its back, title and right-text views, the list, the refresh layout, the
 * bottom bar and the delete button of ImportantSignActivity by resource id, and clears them on
 * unbind. The one-argument constructor searches under the window's decor view. Each lookup uses
 * findRequiredViewAsType, which fails with the quoted field description when the view is absent or
 * of the wrong type. After unbind, the target reference is null, so a second unbind throws
 * IllegalStateException.
 */
package net.quatenex.netstudy.landing.course.sign;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import net.quatenex.netstudy.landing.course.R;

public class ImportantSignActivity_ViewBinding implements Unbinder {
    private ImportantSignActivity target;

    @UiThread
    public ImportantSignActivity_ViewBinding(ImportantSignActivity target) {
        // Delegates to the two-argument constructor, using the window's decor view as the root of
        // the search.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ImportantSignActivity_ViewBinding(ImportantSignActivity target, View source) {
        this.target = target;

        // Each field named here must match the view type in the layout, or the lookup fails at
        // bind time.
        target.mHeader = Utils.findRequiredViewAsType(source, R.id.nhv_sign, "field 'mHeader'", RelativeLayout.class);
        target.leftBtn = Utils.findRequiredViewAsType(source, R.id.header_left_img_btn, "field 'leftBtn'", ImageButton.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'title'", TextView.class);
        target.rightText = Utils.findRequiredViewAsType(source, R.id.header_right_text_btn, "field 'rightText'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.sign_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
        target.mRefresh = Utils.findRequiredViewAsType(source, R.id.sign_refreshlayout, "field 'mRefresh'", SmartRefreshLayout.class);
        target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_sign, "field 'bottomLayout'", RelativeLayout.class);
        target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.sign_delete, "field 'deleteBtn'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ImportantSignActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes the guard above reject any repeated unbind.
        this.target = null;

        // Drops the activity's references to every bound view, so the fields are null after
        // unbind.
        target.mHeader = null;
        target.leftBtn = null;
        target.title = null;
        target.rightText = null;
        target.mRecyclerView = null;
        target.mRefresh = null;
        target.bottomLayout = null;
        target.deleteBtn = null;
    }
}
