/*
 * Shows a month calendar and, below it, the courses of the chosen day. Each month change asks the
 * presenter for that month's data. The response marks course days on the calendar and stores a
 * flat course list, which switchDayCourse filters by day into the adapter. The year and month
 * fields track the month on screen and are shared by the response handler and the month-change
 * callback. On the first response with data, the calendar's idea of today is aligned to the
 * server's time.
 */
package net.quatenex.netstudy.landing.course.timetable;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.LunarCalendar;
import com.haibin.calendarview.MonthViewPager;
import com.umeng.socialize.UMShareAPI;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quatenex.netstudy.landing.base.mvp.BaseActivity;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.course.R;
import net.quatenex.netstudy.landing.course.R2;
import net.quatenex.netstudy.landing.course.utils.ReflectionUtil;
import net.quatenex.netstudy.landing.phone.dialog.DialogUtil;
import net.quatenex.netstudy.tool.uitls.DateUtils;
import net.quatenex.netstudy.tool.uitls.UserDataUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

@Route(path = "/landingCourse/timetable")
public class TimeTableActivity extends BaseActivity<ITimeTableView, TimeTablePresent> implements ITimeTableView, CalendarView.OnCalendarSelectListener, CalendarView.OnMonthChangeListener {
    @BindView(R2.id.back_iv)
    ImageView backIv;
    @BindView(R2.id.select_time_tv)
    TextView selectTimeTv;
    @BindView(R2.id.next_month)
    ImageView nextMonth;
    @BindView(R2.id.pre_month)
    ImageView preMonth;
    @BindView(R2.id.calendarView)
    CalendarView calendarView;
    @BindView(R2.id.shapeView)
    View shapeView;
    @BindView(R2.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R2.id.cur_day)
    TextView curDay;
    /**
     * The month on screen. It is set in initView, replaced on every month change, and used to
     * build the calendar marks.
     */
    private int year, month;
    private TimeTableAdapter courseAdapter;
    /**
     * Courses of the loaded month, as returned; switchDayCourse filters them per day.
     */
    private List<TimeTableResponse.DataBean.CurrentDateCourseListBean> courseList;
    /**
     * Day numbers in the loaded month that have courses; used both to mark the calendar and to
     * short-circuit switchDayCourse.
     */
    private List<Integer> courseDate;
    /**
     * Stays true until the first response with data, so the date correction runs only once.
     */
    private boolean isFirstIn = true;

    @Override
    protected TimeTablePresent createPresenter() {
        return new TimeTablePresent();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ldkt_course_ac_timetable;
    }

    @Override
    protected void initView() {
        year = calendarView.getCurYear();
        month = calendarView.getCurMonth();
        selectTimeTv.setText(year + "年" + month + "月");
        calendarView.setOnCalendarSelectListener(this);
        calendarView.setOnMonthChangeListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        courseAdapter = new TimeTableAdapter(R.layout.ldkt_course_ac_timetable_item, null);
        recyclerView.setAdapter(courseAdapter);
        // Scrolls to today so the calendar opens on the current day and month.
        calendarView.scrollToCalendar(calendarView.getCurYear(), calendarView.getCurMonth(), calendarView.getCurDay());
    }

    @Override
    public void loadData() {
        showProgress();
        // The first request uses the device date; onMonthChange later sends the first day of each
        // month viewed.
        String currentDate = DateUtils.long2Str("yyyy-MM-dd", System.currentTimeMillis());
        mPresenter.getData(currentDate);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-blank needBuy value is read as a course id, and parseInt throws if it is not
        // numeric. Clearing the value afterwards makes the dialog appear only once.
        String needbuyCourse= UserDataUtil.getData("needBuy");
        if (!ValidateUtil.isBlank(needbuyCourse)){
            DialogUtil.showOpenCourse(this, Integer.parseInt(needbuyCourse), 1);//弹出购买页面
            UserDataUtil.setData("needBuy","");
        }
    }

    @Override
    public void getTimeTableSuccess(TimeTableResponse timeTableResponse) {
        hideProgress();
        // With no data the list is reset to empty, so switchDayCourse finds nothing and the
        // adapter shows its empty state.
        if (timeTableResponse == null || timeTableResponse.getData() == null) {
            if (courseList == null) {
                courseList = new ArrayList<>();
            } else {
                courseList.clear();
            }
            switchDayCourse(calendarView.getCurDay());
            return;
        }
        if (isFirstIn) {
            isFirstIn = false;
            correctionDate(timeTableResponse.getData().getNow());
        }
        courseDate = timeTableResponse.getData().getCurrentCourseDate();
        if (!ValidateUtil.isEmpty(courseDate)) {
            Map<String, Calendar> map = new HashMap<>();
            // Each course day becomes a scheme Calendar in the displayed year and month, keyed in
            // the map by the Calendar's string form.
            for (Integer day : courseDate) {
                map.put(getSchemeCalendar(year, month, day, getResources().getColor(R.color.ldkt_common_main_color), "假").toString(),
                        getSchemeCalendar(year, month, day, getResources().getColor(R.color.ldkt_common_main_color), "假"));
            }
            calendarView.setSchemeDate(map);
        }
        courseList = timeTableResponse.getData().getCurrentDateCourseList();
        // The day's list is refreshed here only when today is selected and lies in the loaded
        // month; any other day updates on the next click.
        Calendar calendar = calendarView.getSelectedCalendar();
        if (calendar.getYear() == year && calendar.getMonth() == month && calendar.isCurrentDay()) {
            switchDayCourse(calendarView.getCurDay());
        }
    }

    @Override
    public void getTimeTableFail(String msg) {
        hideProgress();
        ToastUtil.showError(this, "获取课程失败");
    }

    /**
     * Aligns the calendar library's idea of today with the given server time. It compares the
     * formatted year, month and day with the displayed month and the calendar's current day. On
     * any mismatch it uses reflection to rewrite mCurrentDate inside the CalendarView's mDelegate,
     * then recomputes the lunar fields, scrolls to the new today and re-runs initCalendar on the
     * visible month page. If reflection fails, the error is printed and the calendar keeps the
     * device date.
     */
    private void correctionDate(long time) {
        Date now = new Date(time);
        if (getDate("yyyy", now) != year
                || getDate("MM", now) != month
                || getDate("dd", now) != calendarView.getCurDay()) {
            try {
                Class<?> calendarClass = calendarView.getClass();
                Field field = calendarClass.getDeclaredField("mDelegate");
                field.setAccessible(true);
                Object calendarDelegate = field.get(calendarView);
                field = calendarDelegate.getClass().getDeclaredField("mCurrentDate");
                field.setAccessible(true);
                Calendar curRealDate = (Calendar) field.get(calendarDelegate);
                curRealDate.setYear(getDate("yyyy", now));
                curRealDate.setMonth(getDate("MM", now));
                curRealDate.setDay(getDate("dd", now));
                LunarCalendar.setupLunarCalendar(curRealDate);
                field.set(calendarDelegate, curRealDate);
                calendarView.scrollToCalendar(calendarView.getCurYear(), calendarView.getCurMonth(), calendarView.getCurDay());
                field = calendarClass.getDeclaredField("mMonthPager");
                field.setAccessible(true);
                MonthViewPager monthPager = (MonthViewPager) field.get(calendarView);
                // The visible page is found by a tag equal to the pager's current item.
                LdktMonthView me = monthPager.findViewWithTag(monthPager.getCurrentItem());
                ReflectionUtil.invoke(me, "initCalendar");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取日期
     *
     * @param format
     * @param date
     * @return
     */
    private int getDate(String format, Date date) {
        // Formats the date with the pattern and parses the digits, using the default time zone;
        // for a March date, MM gives 03, which parses to 3.
        return Integer.parseInt(new SimpleDateFormat(format).format(date));
    }

    private void switchDayCourse(int day) {
        List<TimeTableResponse.DataBean.CurrentDateCourseListBean> list = null;
        // Nothing is collected when no month is loaded or the day has no courses, which leaves
        // list null.
        if (courseDate == null || courseList == null || !courseDate.contains(day)) {
        } else {
            list = new ArrayList<>();
            int position = -1;
            for (int i = 0; i < courseList.size(); i++) {
                TimeTableResponse.DataBean.CurrentDateCourseListBean item = courseList.get(i);
                int temp = item.getWhichDay();
                // After the first match, the first item for another day ends the scan. Only the
                // first contiguous run of items for that day is collected; later matches are never
                // reached.
                if (position > 0 && position != temp) break;
                if (temp == day) {
                    list.add(courseList.get(i));
                    position = day;
                }
            }
        }

        // An empty result clears the adapter and hides the shape view behind the list.
        if (ValidateUtil.isEmpty(list)) {
            courseAdapter.setNewData(null);
            shapeView.setVisibility(View.GONE);
            courseAdapter.setEmptyView(this);
        } else {
            shapeView.setVisibility(View.VISIBLE);
            courseAdapter.setNewData(list);
        }
    }


    @OnClick(R2.id.back_iv)
    public void onBackIvClicked() {
        finish();
    }

    @OnClick(R2.id.next_month)
    public void onNextMonthClicked() {
        calendarView.scrollToNext(true);
    }

    @OnClick(R2.id.pre_month)
    public void onPreMonthClicked() {
        calendarView.scrollToPre(true);
    }

    /**
     * Builds a mark for one day with the given color and scheme text; setSchemeDate uses these
     * marks to decorate course days.
     */
    private Calendar getSchemeCalendar(int year, int month, int day, int color, String
            text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);
        calendar.setScheme(text);
        return calendar;
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {
    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // The title follows every selection, but the course list changes only on user clicks, not
        // on selections made by scrolling.
        selectTimeTv.setText(calendar.getYear() + "年" + calendar.getMonth() + "月");
        if (isClick) {
            switchDayCourse(calendar.getDay());
        }
    }

    @OnClick(R2.id.cur_day)
    public void onViewClicked() {
        // Jumps back to today and shows its courses from the list of whichever month is currently
        // loaded.
        calendarView.scrollToCalendar(calendarView.getCurYear(), calendarView.getCurMonth(), calendarView.getCurDay());
        switchDayCourse(calendarView.getCurDay());
    }

    @Override
    public void onMonthChange(int year, int month) {
        // Disables the previous or next arrow at the first and last months this screen allows,
        // then records the month and requests its data.
        if (year == 2019 && month == 1) {
            preMonth.setClickable(false);
            preMonth.setEnabled(false);
            preMonth.setImageResource(R.mipmap.ldkt_common_left_back_small_invalid);
        } else {
            preMonth.setClickable(true);
            preMonth.setEnabled(true);
            preMonth.setImageResource(R.drawable.ldkt_common_left_arrow);
        }

        if (year == 2050 && month == 12) {
            nextMonth.setClickable(false);
            nextMonth.setEnabled(false);
            nextMonth.setImageResource(R.mipmap.ldkt_common_right_back_small_invalid);
        } else {
            nextMonth.setClickable(true);
            nextMonth.setEnabled(true);
            nextMonth.setImageResource(R.drawable.ldkt_common_right_arrow);
        }

        this.year = year;
        this.month = month;
        selectTimeTv.setText(this.year + "年" + this.month + "月");
        showProgress();
        // The date string is not zero padded: for month 3 it ends in -3-01, unlike the yyyy-MM-dd
        // form that loadData sends.
        mPresenter.getData(this.year+"-"+this.month+"-01");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also passed to UMShareAPI so the share library can complete its
        // callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
