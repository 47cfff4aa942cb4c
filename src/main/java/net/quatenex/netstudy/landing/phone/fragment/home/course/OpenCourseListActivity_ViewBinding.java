/*
 * Binds the activity's @BindView fields and @OnClick methods: the constructor looks up each view
 * by id under a root view, casts it to the field's type and assigns it to the activity's
 * package-visible field. The back frame and the subject label also get debounced click listeners
 * that forward to clickBack and clickSubject. unbind reverses this by nulling every field and
 * removing both listeners, and a second call throws. The constructor must run after the activity's
 * content view is set, since each lookup is required.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.course;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import net.quatenex.netstudy.landing.phone.R;
import net.quatenex.netstudy.landing.phone.dialog.LdktNestScrollView;

public class OpenCourseListActivity_ViewBinding implements Unbinder {
  /**
   * Set to null on unbind; a null value here marks the bindings as already cleared.
   */
  private OpenCourseListActivity target;

  /**
   * The back and subject views are kept so unbind can remove their click listeners.
   */
  private View backView;

  private View subjectView;

  @UiThread
  public OpenCourseListActivity_ViewBinding(OpenCourseListActivity target) {
    // With only the activity given, its window's decor view is the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OpenCourseListActivity_ViewBinding(final OpenCourseListActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is not found, with a message naming the field and method
    // that needed it.
    view = Utils.findRequiredView(source, R.id.fl_learn_detail_back, "field 'mBack' and method 'clickBack'");
    target.mBack = Utils.castView(view, R.id.fl_learn_detail_back, "field 'mBack'", FrameLayout.class);
    backView = view;
    // A debouncing listener filters rapid repeat clicks before forwarding to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickBack(clicked);
      }
    });
    // Looks up and casts in one step, throwing if the view is missing or of another type.
    target.zhiboRecyclerView = Utils.findRequiredViewAsType(source, R.id.zhibo_recyle, "field 'zhiboRecyclerView'", RecyclerView.class);
    target.videoTitle = Utils.findRequiredViewAsType(source, R.id.videoTitle, "field 'videoTitle'", TextView.class);
    target.haokeRecyclerView = Utils.findRequiredViewAsType(source, R.id.haoke_recyle, "field 'haokeRecyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.subject_state, "field 'subject' and method 'clickSubject'");
    target.subject = Utils.castView(view, R.id.subject_state, "field 'subject'", TextView.class);
    subjectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickSubject(clicked);
      }
    });
    target.zhibolayout = Utils.findRequiredViewAsType(source, R.id.zhibolayout, "field 'zhibolayout'", LinearLayout.class);
    target.zhiboTitle = Utils.findRequiredViewAsType(source, R.id.zhiboTitle, "field 'zhiboTitle'", TextView.class);
    target.haokelayout = Utils.findRequiredViewAsType(source, R.id.haokelayout, "field 'haokelayout'", LinearLayout.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", LdktNestScrollView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageButton.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OpenCourseListActivity target = this.target;
    // A second unbind fails fast rather than running on a cleared binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.zhiboRecyclerView = null;
    target.videoTitle = null;
    target.haokeRecyclerView = null;
    target.refreshLayout = null;
    target.subject = null;
    target.zhibolayout = null;
    target.zhiboTitle = null;
    target.haokelayout = null;
    target.emptyLayout = null;
    target.scrollView = null;
    target.titleLayout = null;
    target.btnBack = null;
    target.title = null;

    // Removing the listeners lets these views stop referencing the activity through the anonymous
    // listener classes.
    backView.setOnClickListener(null);
    backView = null;
    subjectView.setOnClickListener(null);
    subjectView = null;
  }
}
