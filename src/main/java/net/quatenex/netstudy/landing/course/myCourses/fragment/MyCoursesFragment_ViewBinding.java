/*
 * Assigns the fragment's list and refresh-layout fields from views found by id in the given root
 * view, and sets them back to null on unbind.
 */
package net.quatenex.netstudy.landing.course.myCourses.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import net.quatenex.netstudy.landing.course.R;

public class MyCoursesFragment_ViewBinding implements Unbinder {
  private MyCoursesFragment target;

  @UiThread
  public MyCoursesFragment_ViewBinding(MyCoursesFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is missing or the view
    // has a different type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.my_courses_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.my_courses_refreshlayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCoursesFragment target = this.target;
    // The target is nulled on the first call, so a second unbind throws instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
  }
}
