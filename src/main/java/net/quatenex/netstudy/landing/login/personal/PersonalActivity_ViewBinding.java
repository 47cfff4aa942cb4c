/*
 * Looks up the views of a PersonalActivity under a root view, stores them in the activity's
 * fields, and sends clicks on five row views to the activity's matching modify methods. The
 * constructor does all the binding at once. unbind must then be called once to clear the fields
 * and detach the listeners, and a second call throws. The five view fields exist only so that
 * unbind can reach the clicked rows again.
 */
package net.quatenex.netstudy.landing.login.personal;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.login.R;

public class PersonalActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so a null value marks the bindings as already cleared.
     */
    private PersonalActivity target;

    /**
     * Holds the row whose click calls modifyHeadImg, kept so unbind can remove its listener; the
     * other four view fields do the same for their rows.
     */
    private View view7f0b06bc;

    private View view7f0b06c6;

    private View view7f0b06c5;

    private View view7f0b06bb;

    private View view7f0b06b5;

    @UiThread
    public PersonalActivity_ViewBinding(PersonalActivity target) {
        // Searches from the window's decor view, so the activity's layout must already be set when
        // this runs, or the required lookups below throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PersonalActivity_ViewBinding(final PersonalActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is missing under source or if the view has another
        // type; the quoted text names the field in that error.
        target.headerView = Utils.findRequiredViewAsType(source, R.id.headerView, "field 'headerView'", NativeHeaderView.class);
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
        target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
        target.tvGrade = Utils.findRequiredViewAsType(source, R.id.tv_grade, "field 'tvGrade'", TextView.class);
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
        target.ivHeadImg = Utils.findRequiredViewAsType(source, R.id.iv_head_img, "field 'ivHeadImg'", ImageView.class);
        target.ivNameArrow = Utils.findRequiredViewAsType(source, R.id.iv_name_arrow, "field 'ivNameArrow'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.rl_head_img, "method 'modifyHeadImg'");
        view7f0b06bc = view;
        // The debouncing listener drops a click that follows another too closely, so a quick
        // double tap calls modifyHeadImg once; the same holds for the rows below.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.modifyHeadImg(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_user_name, "method 'modifyUserName'");
        view7f0b06c6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.modifyUserName(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_sex, "method 'modifySex'");
        view7f0b06c5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.modifySex(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_grade, "method 'modifyGrade'");
        view7f0b06bb = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.modifyGrade(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_address, "method 'modifyAddress'");
        view7f0b06b5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.modifyAddress(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PersonalActivity target = this.target;
        // Reading and clearing target first makes a repeated unbind fail here, before it touches
        // views that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.headerView = null;
        target.tvUserName = null;
        target.tvSex = null;
        target.tvGrade = null;
        target.tvAddress = null;
        target.ivHeadImg = null;
        target.ivNameArrow = null;

        // Detaching each listener drops that listener's reference to the activity, so the views no
        // longer keep it alive.
        view7f0b06bc.setOnClickListener(null);
        view7f0b06bc = null;
        view7f0b06c6.setOnClickListener(null);
        view7f0b06c6 = null;
        view7f0b06c5.setOnClickListener(null);
        view7f0b06c5 = null;
        view7f0b06bb.setOnClickListener(null);
        view7f0b06bb = null;
        view7f0b06b5.setOnClickListener(null);
        view7f0b06b5 = null;
    }
}
