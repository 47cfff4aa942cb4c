/*
 * Connects the activity's fields and click handlers to the views in its layout. The constructor
 * looks up each view by id and assigns it to the matching activity field. The five star views and
 * the commit view get debouncing click listeners that forward to clickStar and clickComit. Those
 * six views are also kept in fields so that unbind can clear both the activity's view fields and
 * the listeners.
 */
package net.quatenex.netstudy.landing.course.comment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.landing.base.view.CircleImageView;
import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.course.R;

/**
 * Holds the activity between binding and unbind. A null target marks the bindings as already
 * cleared.
 */
public class CommentActivity_ViewBinding implements Unbinder {
  private CommentActivity target;

  /**
   * References to the clickable views, kept only so unbind can remove their listeners.
   */
  private View star1View;

  private View star2View;

  private View star3View;

  private View star4View;

  private View star5View;

  private View commitView;

  /**
   * Uses the window's decor view as the root, so the layout must already be set on the activity
   * for the lookups to succeed.
   */
  @UiThread
  public CommentActivity_ViewBinding(CommentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommentActivity_ViewBinding(final CommentActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with the quoted field description if the id is missing or the view
    // has another type.
    target.mHeader = Utils.findRequiredViewAsType(source, R.id.nhv_comment, "field 'mHeader'", NativeHeaderView.class);
    target.mRemind = Utils.findRequiredViewAsType(source, R.id.tv_comment_remind, "field 'mRemind'", TextView.class);
    target.mTeacherAvatar = Utils.findRequiredViewAsType(source, R.id.iv_comment_teacher, "field 'mTeacherAvatar'", CircleImageView.class);
    target.mTeacherName = Utils.findRequiredViewAsType(source, R.id.tv_comment_teacher_name, "field 'mTeacherName'", TextView.class);
    // The star views serve both as fields and as click sources, so each is looked up once and then
    // cast, with the raw view kept for unbind.
    view = Utils.findRequiredView(source, R.id.iv_comment_star1, "field 'mStar1' and method 'clickStar'");
    target.mStar1 = Utils.castView(view, R.id.iv_comment_star1, "field 'mStar1'", ImageView.class);
    star1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickStar(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_comment_star2, "field 'mStar2' and method 'clickStar'");
    target.mStar2 = Utils.castView(view, R.id.iv_comment_star2, "field 'mStar2'", ImageView.class);
    star2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickStar(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_comment_star3, "field 'mStar3' and method 'clickStar'");
    target.mStar3 = Utils.castView(view, R.id.iv_comment_star3, "field 'mStar3'", ImageView.class);
    star3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickStar(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_comment_star4, "field 'mStar4' and method 'clickStar'");
    target.mStar4 = Utils.castView(view, R.id.iv_comment_star4, "field 'mStar4'", ImageView.class);
    star4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickStar(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_comment_star5, "field 'mStar5' and method 'clickStar'");
    target.mStar5 = Utils.castView(view, R.id.iv_comment_star5, "field 'mStar5'", ImageView.class);
    star5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickStar(p0);
      }
    });
    target.mStarRemind = Utils.findRequiredViewAsType(source, R.id.tv_comment_star_remind, "field 'mStarRemind'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.comment_star_remind_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.etComment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'etComment'", EditText.class);
    target.tvNumberRemind = Utils.findRequiredViewAsType(source, R.id.tv_comment_number_remind, "field 'tvNumberRemind'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_comment_commit, "field 'mCommit' and method 'clickComit'");
    target.mCommit = Utils.castView(view, R.id.tv_comment_commit, "field 'mCommit'", TextView.class);
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickComit(p0);
      }
    });
  }

  /**
   * A second call throws, because the target is cleared first. Listeners are detached after the
   * fields are nulled, so the views no longer reach the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    CommentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeader = null;
    target.mRemind = null;
    target.mTeacherAvatar = null;
    target.mTeacherName = null;
    target.mStar1 = null;
    target.mStar2 = null;
    target.mStar3 = null;
    target.mStar4 = null;
    target.mStar5 = null;
    target.mStarRemind = null;
    target.mRecyclerView = null;
    target.etComment = null;
    target.tvNumberRemind = null;
    target.mCommit = null;

    star1View.setOnClickListener(null);
    star1View = null;
    star2View.setOnClickListener(null);
    star2View = null;
    star3View.setOnClickListener(null);
    star3View = null;
    star4View.setOnClickListener(null);
    star4View = null;
    star5View.setOnClickListener(null);
    star5View = null;
    commitView.setOnClickListener(null);
    commitView = null;
  }
}
