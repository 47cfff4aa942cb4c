/*
 * Binds the views of CourseTimesDetailActivity to the activity's fields and wires its click
 * handlers, then undoes all of it in unbind. The constructor looks up each required view under a
 * root view and assigns it to an activity field. For clickable views it installs a debouncing
 * listener that calls the matching activity method. The clicked views are also kept in this object
 * so unbind can detach their listeners. unbind may run only once, and afterwards every bound field
 * on the activity is null.
 */
package net.quatenex.netstudy.landing.course.detail.courseTimes;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.course.R;

public class CourseTimesDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity that receives the bound views. It is set in the constructor and cleared by
   * unbind, which uses the null value to detect a second call.
   */
  private CourseTimesDetailActivity target;

  /**
   * Clicked views are held here as plain View references, apart from the activity's typed fields,
   * so unbind can remove their listeners after those fields are nulled.
   */
  private View btnExamView;

  private View btnPreView;

  private View btnLookView;

  private View btnAfterView;

  private View materialLayoutView;

  private View commentLayoutView;

  private View reportLayoutView;

  private View pointLayoutView;

  @UiThread
  public CourseTimesDetailActivity_ViewBinding(CourseTimesDetailActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's content can
    // be found; the content must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Searches source for every required id. A missing id or a view of the wrong type fails at once
   * with an error naming the field, so the layout and these ids must stay in step.
   */
  @UiThread
  public CourseTimesDetailActivity_ViewBinding(final CourseTimesDetailActivity target,
      View source) {
    this.target = target;

    // Reused for each clickable view. The view is first found untyped so the same reference can be
    // cast for the field, stored for unbind and given a listener.
    View view;
    target.mHeader = Utils.findRequiredViewAsType(source, R.id.nhv_courses_times_detail, "field 'mHeader'", NativeHeaderView.class);
    target.mCoursesName = Utils.findRequiredViewAsType(source, R.id.tv_courses_times_name, "field 'mCoursesName'", TextView.class);
    target.mCoursesTime = Utils.findRequiredViewAsType(source, R.id.tv_courses_times_time, "field 'mCoursesTime'", TextView.class);
    target.mPointRemind = Utils.findRequiredViewAsType(source, R.id.tv_important_point_remind, "field 'mPointRemind'", TextView.class);
    target.mMaterialRemind = Utils.findRequiredViewAsType(source, R.id.tv_learn_material_remind, "field 'mMaterialRemind'", TextView.class);
    target.mCommentRemind = Utils.findRequiredViewAsType(source, R.id.tv_class_comment_remind, "field 'mCommentRemind'", TextView.class);
    target.mReportRemind = Utils.findRequiredViewAsType(source, R.id.tv_learn_report_remind, "field 'mReportRemind'", TextView.class);
    target.courseMission = Utils.findRequiredViewAsType(source, R.id.courseMission, "field 'courseMission'", LinearLayout.class);
    target.examLayout = Utils.findRequiredViewAsType(source, R.id.exam_layout, "field 'examLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_exam, "field 'btnExam' and method 'toExam'");
    target.btnExam = Utils.castView(view, R.id.btn_exam, "field 'btnExam'", Button.class);
    btnExamView = view;
    // The debouncing listener ignores repeat clicks that arrive in quick succession, so one double
    // tap does not run toExam twice. The anonymous listener captures target, which is why unbind
    // has to remove it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toExam();
      }
    });
    target.preHomeworkLayout = Utils.findRequiredViewAsType(source, R.id.pre_homework_layout, "field 'preHomeworkLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_pre_homework, "field 'btnPre' and method 'toPrePractice'");
    target.btnPre = Utils.castView(view, R.id.btn_pre_homework, "field 'btnPre'", Button.class);
    btnPreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toPrePractice();
      }
    });
    target.tvLittlePre = Utils.findRequiredViewAsType(source, R.id.tv_little_pre, "field 'tvLittlePre'", TextView.class);
    target.lookLayout = Utils.findRequiredViewAsType(source, R.id.look_layout, "field 'lookLayout'", RelativeLayout.class);
    target.tvLook = Utils.findRequiredViewAsType(source, R.id.tv_look, "field 'tvLook'", TextView.class);
    target.tvLittleLook = Utils.findRequiredViewAsType(source, R.id.tv_little_look, "field 'tvLittleLook'", TextView.class);
    // The field is btnLook, but a click on it calls clickCourses.
    view = Utils.findRequiredView(source, R.id.btn_look, "field 'btnLook' and method 'clickCourses'");
    target.btnLook = Utils.castView(view, R.id.btn_look, "field 'btnLook'", Button.class);
    btnLookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCourses();
      }
    });
    target.afterHomeworkLayout = Utils.findRequiredViewAsType(source, R.id.after_homework_layout, "field 'afterHomeworkLayout'", RelativeLayout.class);
    target.tvLittleAfter = Utils.findRequiredViewAsType(source, R.id.tv_little_after, "field 'tvLittleAfter'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_after_homework, "field 'btnAfter' and method 'toPractice'");
    target.btnAfter = Utils.castView(view, R.id.btn_after_homework, "field 'btnAfter'", Button.class);
    btnAfterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toPractice();
      }
    });
    target.view = Utils.findRequiredViewAsType(source, R.id.view, "field 'view'", ConstraintLayout.class);
    // Layout rows from here on only get a click listener and have no field on the activity, so the
    // stored local reference is what lets unbind reach them.
    view = Utils.findRequiredView(source, R.id.rl_learn_material, "method 'toMaterial'");
    materialLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toMaterial();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_class_comment, "method 'toComment'");
    commentLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toComment();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_learn_report, "method 'toReport'");
    reportLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toReport();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_important_point, "method 'toPoint'");
    pointLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toPoint();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target to a local before clearing the field, so a second unbind sees null and
    // throws instead of quietly doing nothing.
    CourseTimesDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every view field on the activity, so the activity stops holding views; activity code
    // that touches these fields after unbind gets null.
    target.mHeader = null;
    target.mCoursesName = null;
    target.mCoursesTime = null;
    target.mPointRemind = null;
    target.mMaterialRemind = null;
    target.mCommentRemind = null;
    target.mReportRemind = null;
    target.courseMission = null;
    target.examLayout = null;
    target.btnExam = null;
    target.preHomeworkLayout = null;
    target.btnPre = null;
    target.tvLittlePre = null;
    target.lookLayout = null;
    target.tvLook = null;
    target.tvLittleLook = null;
    target.btnLook = null;
    target.afterHomeworkLayout = null;
    target.tvLittleAfter = null;
    target.btnAfter = null;
    target.view = null;

    // Removing each listener breaks the link from the view to the anonymous listener that
    // references the activity. The stored views are then dropped as well.
    btnExamView.setOnClickListener(null);
    btnExamView = null;
    btnPreView.setOnClickListener(null);
    btnPreView = null;
    btnLookView.setOnClickListener(null);
    btnLookView = null;
    btnAfterView.setOnClickListener(null);
    btnAfterView = null;
    materialLayoutView.setOnClickListener(null);
    materialLayoutView = null;
    commentLayoutView.setOnClickListener(null);
    commentLayoutView = null;
    reportLayoutView.setOnClickListener(null);
    reportLayoutView = null;
    pointLayoutView.setOnClickListener(null);
    pointLayoutView = null;
  }
}
