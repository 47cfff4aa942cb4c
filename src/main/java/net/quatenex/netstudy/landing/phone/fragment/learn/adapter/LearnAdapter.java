/*
 * Adapter for the learn tab's course list, which mixes two row kinds: CourseShowBean.HEAD rows use
 * the section title layout and BODY rows use the shared course item layout. A LearnHeaderHolder
 * wraps the header view given at construction and receives today's live lessons through
 * setTodayLiveData. setRecyclerView must be called before that update can scroll the list to the
 * top. showEmptyView sets an empty-state view whose text follows the section state.
 */
package net.quatenex.netstudy.landing.phone.fragment.learn.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;

import java.util.List;

import net.quatenex.netstudy.landing.base.business.course.CourseShowBean;
import net.quatenex.netstudy.landing.base.business.course.CoursesHolder;
import net.quatenex.netstudy.landing.base.view.SpecialView;
import net.quatenex.netstudy.landing.phone.R;
import net.quatenex.netstudy.landing.phone.fragment.learn.bean.TodayLiveBean;

/**
 * My courses of the learn tab: a section row (type 0, "我的课程" + state) and course rows (type 1),
 * under a header that holds the entries and today's lives.
 */
public class LearnAdapter extends BaseMultiItemQuickAdapter<CourseShowBean, CoursesHolder> {
    private final LearnHeaderHolder headerHolder;
    private SpecialView emptyView;
    private RecyclerView recyclerView;

    public LearnAdapter(List<CourseShowBean> data, View headerView, Context context) {
        super(data);
        addItemType(CourseShowBean.HEAD, R.layout.ldkt_phone_learn_title_item);
        addItemType(CourseShowBean.BODY, R.layout.ldkt_common_item_course);
        headerHolder = new LearnHeaderHolder(headerView);
    }

    @Override
    protected void convert(CoursesHolder holder, CourseShowBean item) {
        if (item.getItemType() == CourseShowBean.HEAD) {
            holder.setText(R.id.exam_title, item.getName());
            // State 0 shows the ongoing label, 1 the ended label, and any other value, e.g. 2, the
            // all label.
            holder.setText(R.id.exam_state, item.getState() == 0 ? "进行中" : item.getState() == 1 ? "已结束" : "全部");
        } else {
            // Course rows are drawn by CoursesHolder from the item's course bean and the row's
            // adapter position.
            holder.bindData(item.getCourseBean(), holder.getAdapterPosition());
        }
    }

    public LearnHeaderHolder getHeaderHolder() {
        return headerHolder;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Today's lives go to the header; the list is scrolled back up so they are seen.
     */
    public void setTodayLiveData(List<TodayLiveBean> list) {
        headerHolder.update(list);
        // Without a RecyclerView, or with a null or empty list, only the header is updated and the
        // list keeps its scroll position.
        if (recyclerView != null && list != null && !list.isEmpty()) {
            recyclerView.scrollToPosition(0);
        }
    }

    public void showEmptyView(Context context, int state) {
        // The empty view is made once and reused; later calls only change its text.
        if (emptyView == null) {
            emptyView = new SpecialView(context);
        }
        emptyView.showEmpty(R.mipmap.ldkt_common_img_empty_course, null,
                state == 0 ? "暂无进行中的课程" : state == 1 ? "暂无已结束的课程" : "暂无课程", null);
        setEmptyView(emptyView);
    }
}
