/*
 * Binds CoursesBean items to CoursesHolder rows and hands each row's drawing to the holder along
 * with its adapter position. It also provides an empty-state view and a footer view. Each is built
 * on first use and reused on later calls.
 */
package net.quatenex.netstudy.landing.course.myCourses.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.quatenex.netstudy.landing.base.business.course.CoursesBean;
import net.quatenex.netstudy.landing.base.business.course.CoursesHolder;
import net.quatenex.netstudy.landing.base.view.SpecialView;
import net.quatenex.netstudy.landing.course.R;

public class MyCoursesAdapter extends BaseQuickAdapter<CoursesBean,CoursesHolder> {
    private SpecialView emptyView;
    private View footerView;
    public MyCoursesAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(CoursesHolder holder, CoursesBean item) {
        holder.bindData(item,holder.getAdapterPosition());
    }

    /**
     * The empty view gets its course image and no-courses message only when it is first created,
     * and later calls reuse it as is.
     */
    public void showEmptyView(Context context){
        if(emptyView == null){
            emptyView = new SpecialView(context);
            emptyView.showEmpty(R.mipmap.ldkt_common_img_empty_course,null,"暂无课程",null);
        }
        setEmptyView(emptyView);
    }

    public void showFooterView(Context context){
        if(footerView==null){
            footerView=LayoutInflater.from(context).inflate(R.layout.ldkt_common_item_foot,null,false);
        }

        // Clearing the footer container first stops repeated calls from stacking footers, and it
        // detaches the cached view before that view is added again.
        if(getFooterLayout()!=null){
            getFooterLayout().removeAllViews();
        }

        addFooterView(footerView);
    }
}
