/*
 * Holds the views of the home page header as public fields: banners, the open-course list, the
 * exam area, an ad image and the course tabs. ButterKnife fills them from the given layout when
 * the holder is constructed.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.tablayout.CommonTabLayout;
import com.youth.banner.Banner;

import net.quatenex.netstudy.landing.phone.R2;

import pl.droidsonroids.gif.GifImageView;

public class HomeSubHolder {
    @BindView(R2.id.home_banner)
    public Banner homeBanner;
    @BindView(R2.id.open_course_title)
    public TextView openCourseTitle;
    @BindView(R2.id.open_course_recycleView)
    public RecyclerView openCourseRecycleView;
    @BindView(R2.id.tv_more)
    public TextView tvMore;
    @BindView(R2.id.topview)
    public View topview;
    @BindView(R2.id.examLayout)
    public LinearLayout examLayout;
    @BindView(R2.id.exam_title)
    public TextView examTitle;
    @BindView(R2.id.exam_banner)
    public Banner examBanner;
    @BindView(R2.id.exam_more)
    public TextView examMore;
    @BindView(R2.id.topLayout)
    public LinearLayout topLayout;
    @BindView(R2.id.indexAd)
    public GifImageView indexAd;
    @BindView(R2.id.openLayout)
    public RelativeLayout openLayout;
    /**
     * The field name differs from the main_tab id it is bound to.
     */
    @BindView(R2.id.main_tab)
    public CommonTabLayout courseTabLayout;

    /**
     * view must contain every bound id; a missing view or one of the wrong type makes bind throw.
     */
    public HomeSubHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
