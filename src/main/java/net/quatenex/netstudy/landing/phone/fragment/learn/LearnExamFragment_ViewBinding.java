/*
 * Binds the five view fields of LearnExamFragment from an inflated layout and clears them again on
 * unbind. The constructor looks up each view by id with Utils.findRequiredViewAsType, which throws
 * if a view is missing or has the wrong type. The layout must therefore contain all five ids.
 * unbind works only once, because it sets target to null and a second call throws
 * IllegalStateException.
 */
package net.quatenex.netstudy.landing.phone.fragment.learn;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import net.quatenex.netstudy.landing.phone.R;

public class LearnExamFragment_ViewBinding implements Unbinder {
  private LearnExamFragment target;

  @UiThread
  public LearnExamFragment_ViewBinding(LearnExamFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'refreshLayout'", RefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.learn_container, "field 'mContainer'", LinearLayout.class);
    target.headLayout = Utils.findRequiredViewAsType(source, R.id.headLayout, "field 'headLayout'", RelativeLayout.class);
    target.examState = Utils.findRequiredViewAsType(source, R.id.exam_state, "field 'examState'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LearnExamFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment must not touch these views until they are bound again.
    target.refreshLayout = null;
    target.recyclerView = null;
    target.mContainer = null;
    target.headLayout = null;
    target.examState = null;
  }
}
