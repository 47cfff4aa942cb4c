/*
 * Connects TimeTableActivity's view fields and click handlers to the views of a layout, and undoes
 * this in unbind. The constructor looks up each required view by id and casts it into the
 * activity's field. For the four clickable views it also attaches a debouncing listener that calls
 * the matching activity method, and keeps the view so unbind can remove that listener. unbind may
 * run only once after construction; a second call throws.
 */
package net.quatenex.netstudy.landing.course.timetable;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.haibin.calendarview.CalendarView;

import net.quatenex.netstudy.landing.course.R;

public class TimeTableActivity_ViewBinding implements Unbinder {
  private TimeTableActivity target;

  private View view2131427635;

  private View view2131428757;

  private View view2131428973;

  private View view2131427954;

  @UiThread
  public TimeTableActivity_ViewBinding(TimeTableActivity target) {
    // Uses the window's decor view as the root, so the activity's content must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TimeTableActivity_ViewBinding(final TimeTableActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the given description if the id is missing from the layout, so
    // a missing view fails here rather than later as a null field.
    view = Utils.findRequiredView(source, R.id.back_iv, "field 'backIv' and method 'onBackIvClicked'");
    target.backIv = Utils.castView(view, R.id.back_iv, "field 'backIv'", ImageView.class);
    view2131427635 = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a quick double tap does not
    // call the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackIvClicked();
      }
    });
    // Views with no click handler are only looked up and cast.
    target.selectTimeTv = Utils.findRequiredViewAsType(source, R.id.select_time_tv, "field 'selectTimeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.next_month, "field 'nextMonth' and method 'onNextMonthClicked'");
    target.nextMonth = Utils.castView(view, R.id.next_month, "field 'nextMonth'", ImageView.class);
    view2131428757 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextMonthClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.pre_month, "field 'preMonth' and method 'onPreMonthClicked'");
    target.preMonth = Utils.castView(view, R.id.pre_month, "field 'preMonth'", ImageView.class);
    view2131428973 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreMonthClicked();
      }
    });
    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'calendarView'", CalendarView.class);
    target.shapeView = Utils.findRequiredView(source, R.id.shapeView, "field 'shapeView'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.cur_day, "field 'curDay' and method 'onViewClicked'");
    target.curDay = Utils.castView(view, R.id.cur_day, "field 'curDay'", TextView.class);
    view2131427954 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TimeTableActivity target = this.target;
    // The target is cleared first, so a second unbind reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backIv = null;
    target.selectTimeTv = null;
    target.nextMonth = null;
    target.preMonth = null;
    target.calendarView = null;
    target.shapeView = null;
    target.recyclerView = null;
    target.curDay = null;

    // Listeners are detached from the stored views so those views no longer reference the
    // activity.
    view2131427635.setOnClickListener(null);
    view2131427635 = null;
    view2131428757.setOnClickListener(null);
    view2131428757 = null;
    view2131428973.setOnClickListener(null);
    view2131428973 = null;
    view2131427954.setOnClickListener(null);
    view2131427954 = null;
  }
}
