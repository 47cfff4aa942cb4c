/*
 * Connects an ExamSubHolder's two fields to views in a source layout and later clears them. The
 * constructor looks up both required views, failing if either is missing, and unbind nulls the
 * fields so the holder stops referencing the views.
 */
package net.quatenex.netstudy.landing.phone.fragment.exam.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.youth.banner.Banner;

import net.quatenex.netstudy.landing.phone.R;

public class ExamSubHolder_ViewBinding implements Unbinder {
    private ExamSubHolder target;

    @UiThread
    public ExamSubHolder_ViewBinding(ExamSubHolder target, View source) {
        this.target = target;

        // The banner lookup also checks the view's type, and the quoted field name is used in the
        // error message.
        target.examBanner = Utils.findRequiredViewAsType(source, R.id.exam_banner, "field 'examBanner'", Banner.class);
        target.topView = Utils.findRequiredView(source, R.id.topView, "field 'topView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        ExamSubHolder target = this.target;
        // A second unbind throws, because the first call nulls the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.examBanner = null;
        target.topView = null;
    }
}
