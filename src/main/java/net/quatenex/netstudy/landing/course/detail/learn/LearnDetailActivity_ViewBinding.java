/*
 * Binds the learn-detail activity's fields to views looked up by id, routes clicks on eleven views
 * to seven of the activity's handler methods, and undoes all of it in unbind. The constructor runs
 * once on the UI thread. It fills the target fields and keeps each clickable view in its own field
 * so unbind can later detach that view's listener. Several views share a handler: the back frame
 * and icon both call backClick, the share frame and icon both call shareClick, and the teacher
 * avatar, name and row all call toTeacherDetail. unbind may run only once per instance.
 */
package net.quatenex.netstudy.landing.course.detail.learn;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import net.quatenex.netstudy.landing.base.view.CircleImageView;
import net.quatenex.netstudy.landing.course.R;

public class LearnDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; unbind sets this to null, which is how a second unbind
   * call is detected.
   */
  private LearnDetailActivity target;

  /**
   * Each of these eleven fields holds a view that gets a click listener in the constructor, so
   * unbind can detach it; the listeners capture target, and unbind can't reach these views through
   * the activity fields it nulls.
   */
  private View mBackClickView;

  private View mIvBackClickView;

  private View mShareClickView;

  private View mIvShareClickView;

  private View mTeacherAvatarClickView;

  private View mTeacherNameClickView;

  private View mTeacherClickView;

  private View mWechatClickView;

  private View mDocumentClickView;

  private View mLabelClickView;

  private View mReportClickView;

  /**
   * Uses the window's decor view as the lookup root, so every id below must already be in the
   * activity's content; call only once the layout is set, or the first missing required view
   * throws.
   */
  @UiThread
  public LearnDetailActivity_ViewBinding(LearnDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * findRequiredView throws IllegalStateException naming the field when an id is absent, and
   * castView and findRequiredViewAsType throw when the view has a different type, so renaming or
   * retyping a view in the layout fails here at bind time.
   */
  @UiThread
  public LearnDetailActivity_ViewBinding(final LearnDetailActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: it holds the raw lookup so the same instance is cast into
    // the typed field and also stored for unbind.
    View view;
    target.mTopBg = Utils.findRequiredView(source, R.id.learn_detail_top_bg, "field 'mTopBg'");
    target.mHeader = Utils.findRequiredViewAsType(source, R.id.nhv_learn_detail, "field 'mHeader'", LinearLayout.class);
    target.mHeaderBg = Utils.findRequiredView(source, R.id.v_learn_detail, "field 'mHeaderBg'");
    target.mHeaderLine = Utils.findRequiredView(source, R.id.v_learn_detail_bottom_line, "field 'mHeaderLine'");
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_learn_detail_title, "field 'mTitle'", TextView.class);
    target.mAppBar = Utils.findRequiredViewAsType(source, R.id.learn_detail_AppBarLayout, "field 'mAppBar'", AppBarLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.learn_detail_Toolbar, "field 'mToolbar'", Toolbar.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.learn_detail_container, "field 'mContainer'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.fl_learn_detail_back, "field 'mBack' and method 'backClick'");
    target.mBack = Utils.castView(view, R.id.fl_learn_detail_back, "field 'mBack'", FrameLayout.class);
    mBackClickView = view;
    // ButterKnife's DebouncingOnClickListener drops further clicks on any debounced view until a
    // runnable posted to the main thread re-enables them, so a quick double tap calls backClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backClick(v);
      }
    });
    target.vBack = Utils.findRequiredView(source, R.id.v_learn_detail_back, "field 'vBack'");
    // The back icon gets its own listener to the same backClick, so tapping the frame or the icon
    // does the same thing; the handler receives whichever view was tapped.
    view = Utils.findRequiredView(source, R.id.iv_learn_detail_back, "field 'ivBack' and method 'backClick'");
    target.ivBack = Utils.castView(view, R.id.iv_learn_detail_back, "field 'ivBack'", ImageView.class);
    mIvBackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backClick(v);
      }
    });
    // The share frame and icon both route to shareClick, mirroring the back pair above.
    view = Utils.findRequiredView(source, R.id.fl_learn_detail_share, "field 'mShare' and method 'shareClick'");
    target.mShare = Utils.castView(view, R.id.fl_learn_detail_share, "field 'mShare'", FrameLayout.class);
    mShareClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareClick(v);
      }
    });
    target.vShare = Utils.findRequiredView(source, R.id.v_learn_detail_share, "field 'vShare'");
    view = Utils.findRequiredView(source, R.id.iv_learn_detail_share, "field 'ivShare' and method 'shareClick'");
    target.ivShare = Utils.castView(view, R.id.iv_learn_detail_share, "field 'ivShare'", ImageView.class);
    mIvShareClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareClick(v);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.learn_detail_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mCourseName = Utils.findRequiredViewAsType(source, R.id.tv_learn_course_name, "field 'mCourseName'", TextView.class);
    target.mCourseStatus = Utils.findRequiredViewAsType(source, R.id.tv_learn_course_status, "field 'mCourseStatus'", TextView.class);
    target.mCourseTime = Utils.findRequiredViewAsType(source, R.id.tv_learn_course_time, "field 'mCourseTime'", TextView.class);
    // The avatar, name and whole teacher row all call toTeacherDetail, so the handler sees any of
    // three views as v.
    view = Utils.findRequiredView(source, R.id.iv_learn_teacher, "field 'mTeacherAvatar' and method 'toTeacherDetail'");
    target.mTeacherAvatar = Utils.castView(view, R.id.iv_learn_teacher, "field 'mTeacherAvatar'", CircleImageView.class);
    mTeacherAvatarClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toTeacherDetail(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_learn_teacher_name, "field 'mTeacherName' and method 'toTeacherDetail'");
    target.mTeacherName = Utils.castView(view, R.id.tv_learn_teacher_name, "field 'mTeacherName'", TextView.class);
    mTeacherNameClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toTeacherDetail(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_learn_teacher, "field 'mTeacher' and method 'toTeacherDetail'");
    target.mTeacher = Utils.castView(view, R.id.rl_learn_teacher, "field 'mTeacher'", RelativeLayout.class);
    mTeacherClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toTeacherDetail(v);
      }
    });
    // The assistant views are bound without a click handler here.
    target.mAssistantAvatar = Utils.findRequiredViewAsType(source, R.id.iv_learn_assistant, "field 'mAssistantAvatar'", CircleImageView.class);
    target.mAssistantName = Utils.findRequiredViewAsType(source, R.id.tv_learn_assistant_name, "field 'mAssistantName'", TextView.class);
    target.mAssistant = Utils.findRequiredViewAsType(source, R.id.rl_learn_assistant, "field 'mAssistant'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_teacher_wechat, "field 'mWechat' and method 'toTeacherWechat'");
    target.mWechat = Utils.castView(view, R.id.rl_teacher_wechat, "field 'mWechat'", RelativeLayout.class);
    mWechatClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toTeacherWechat(v);
      }
    });
    target.mRefreshlayout = Utils.findRequiredViewAsType(source, R.id.learn_detail_refreshlayout, "field 'mRefreshlayout'", SmartRefreshLayout.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", ConstraintLayout.class);
    target.mBottomLine = Utils.findRequiredView(source, R.id.learn_detail_bottom_line, "field 'mBottomLine'");
    // documentLayout, labelLayout and reportLayout each map to their own handler; courseLayout,
    // between them, is bound only as a reference.
    view = Utils.findRequiredView(source, R.id.documentLayout, "field 'documentLayout' and method 'toCourseDocument'");
    target.documentLayout = Utils.castView(view, R.id.documentLayout, "field 'documentLayout'", LinearLayout.class);
    mDocumentClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toCourseDocument(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.labelLayout, "field 'labelLayout' and method 'toCourseSign'");
    target.labelLayout = Utils.castView(view, R.id.labelLayout, "field 'labelLayout'", LinearLayout.class);
    mLabelClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toCourseSign(v);
      }
    });
    target.courseLayout = Utils.findRequiredViewAsType(source, R.id.courseLayout, "field 'courseLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.reportLayout, "field 'reportLayout' and method 'toCourseReport'");
    target.reportLayout = Utils.castView(view, R.id.reportLayout, "field 'reportLayout'", LinearLayout.class);
    mReportClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toCourseReport(v);
      }
    });
    // The buy row and button get no click handler from this binding.
    target.layoutBuy = Utils.findRequiredViewAsType(source, R.id.layout_buy, "field 'layoutBuy'", RelativeLayout.class);
    target.btnBuy = Utils.findRequiredViewAsType(source, R.id.btn_buy, "field 'btnBuy'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LearnDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so a repeat unbind throws even if a later step fails.
    this.target = null;

    // After this, activity code that touches these fields gets null, so handlers or callbacks that
    // can run after unbind need null checks.
    target.mTopBg = null;
    target.mHeader = null;
    target.mHeaderBg = null;
    target.mHeaderLine = null;
    target.mTitle = null;
    target.mAppBar = null;
    target.mToolbar = null;
    target.mContainer = null;
    target.mBack = null;
    target.vBack = null;
    target.ivBack = null;
    target.mShare = null;
    target.vShare = null;
    target.ivShare = null;
    target.mRecyclerView = null;
    target.mCourseName = null;
    target.mCourseStatus = null;
    target.mCourseTime = null;
    target.mTeacherAvatar = null;
    target.mTeacherName = null;
    target.mTeacher = null;
    target.mAssistantAvatar = null;
    target.mAssistantName = null;
    target.mAssistant = null;
    target.mWechat = null;
    target.mRefreshlayout = null;
    target.headerLayout = null;
    target.mBottomLine = null;
    target.documentLayout = null;
    target.labelLayout = null;
    target.courseLayout = null;
    target.reportLayout = null;
    target.layoutBuy = null;
    target.btnBuy = null;

    // Listeners are removed through the stored views rather than the target fields, because those
    // fields were nulled just above.
    mBackClickView.setOnClickListener(null);
    mBackClickView = null;
    mIvBackClickView.setOnClickListener(null);
    mIvBackClickView = null;
    mShareClickView.setOnClickListener(null);
    mShareClickView = null;
    mIvShareClickView.setOnClickListener(null);
    mIvShareClickView = null;
    mTeacherAvatarClickView.setOnClickListener(null);
    mTeacherAvatarClickView = null;
    mTeacherNameClickView.setOnClickListener(null);
    mTeacherNameClickView = null;
    mTeacherClickView.setOnClickListener(null);
    mTeacherClickView = null;
    mWechatClickView.setOnClickListener(null);
    mWechatClickView = null;
    mDocumentClickView.setOnClickListener(null);
    mDocumentClickView = null;
    mLabelClickView.setOnClickListener(null);
    mLabelClickView = null;
    mReportClickView.setOnClickListener(null);
    mReportClickView = null;
  }
}
