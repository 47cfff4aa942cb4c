/*
 * Connects MyCoursesActivity's three view fields to views found by ID and clears them again on
 * unbind. The one-argument constructor searches the activity window's decor view. The two-argument
 * constructor searches the given source view and fails when an ID is missing or the view has the
 * wrong type. unbind nulls the fields and throws IllegalStateException if it is called a second
 * time.
 */
package net.quatenex.netstudy.landing.course.myCourses;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;

import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.course.R;

public class MyCoursesActivity_ViewBinding implements Unbinder {
  private MyCoursesActivity target;

  @UiThread
  public MyCoursesActivity_ViewBinding(MyCoursesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyCoursesActivity_ViewBinding(MyCoursesActivity target, View source) {
    this.target = target;

    target.mHeader = Utils.findRequiredViewAsType(source, R.id.nhv_my_courses, "field 'mHeader'", NativeHeaderView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.my_courses_tabLayout, "field 'mTabLayout'", SlidingTabLayout.class);
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.my_courses_viewpager, "field 'mViewpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCoursesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so any later unbind call hits the check
    // above.
    this.target = null;

    target.mHeader = null;
    target.mTabLayout = null;
    target.mViewpager = null;
  }
}
