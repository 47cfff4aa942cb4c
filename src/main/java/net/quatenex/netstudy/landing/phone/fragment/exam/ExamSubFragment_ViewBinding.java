/*
 * Binds ExamSubFragment's three view fields and clears them again. The constructor looks each id
 * up in the inflated layout and fails if a view is missing or of the wrong type. unbind sets the
 * fields to null so the fragment no longer holds those views.
 */
package net.quatenex.netstudy.landing.phone.fragment.exam;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import net.quatenex.netstudy.landing.phone.R;

public class ExamSubFragment_ViewBinding implements Unbinder {
  private ExamSubFragment target;

  @UiThread
  public ExamSubFragment_ViewBinding(ExamSubFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.exam_container, "field 'mContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExamSubFragment target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
    target.mContainer = null;
  }
}
