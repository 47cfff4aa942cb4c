/*
 * Course detail screen reached through the router path /landingCourse/detail. It supplies its
 * layout, leaves the initView and loadData hooks empty and returns no presenter. Its one action is
 * the coupon button.
 */
package net.quatenex.netstudy.landing.course.detail;

import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;

import net.quatenex.netstudy.landing.base.interceptor.LoginNavigationCallbackImpl;
import net.quatenex.netstudy.landing.base.mvp.BaseActivity;
import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.base.utils.ARouterUtil;
import net.quatenex.netstudy.landing.course.R;
import net.quatenex.netstudy.tool.singleclick.SingleClick;

/**
 * Callers must navigate with this exact path string for the router to resolve this screen.
 */
@Route(path = "/landingCourse/detail")
public class CourseDetailActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.ldkt_course_activity_course_detail;
    }

    @Override
    protected void initView() {

    }
    
    /**
     * Bound to the coupon button. It routes to the coupon page, and
     * LoginNavigationCallbackImpl handles the navigation result.
     */
    @SingleClick
    @OnClick({R.id.btn_coupon})
    public void clickCoupon(){
        // Navigation starts from this activity as its context, and a new
        // LoginNavigationCallbackImpl is created for every click.
        ARouterUtil.getARouterNormal("/landingLogin/coupon").navigation(this, new LoginNavigationCallbackImpl());
    }

    @Override
    public void loadData() {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

}
