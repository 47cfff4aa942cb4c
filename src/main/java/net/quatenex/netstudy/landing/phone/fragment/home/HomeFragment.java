/*
 * Home screen of the phone app: it builds one subject tab per distinct subject name for the
 * current grade and drives a startup chain. The chain runs notification-permission check, grade
 * load, tabs, notice dialog, then operating ads: a floating ad plus a popup bulletin. loadData
 * starts the chain; each step's success or failure callback starts the next, so the popup ad never
 * appears before the grade and notice steps finish. A live-course banner is refreshed on resume
 * and on a broadcast. List-scroll broadcasts hide the floating ad or re-show it through a delayed
 * handler message.
 */
package net.quatenex.netstudy.landing.phone.fragment.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.umeng.analytics.MobclickAgent;
import com.selmelia.andframe.bigapple.utils.DateUtils;
import com.selmelia.jyt.tool.utils.ReceiverUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.quatenex.netstudy.landing.base.business.autoLogin.LoginDataUtil;
import net.quatenex.netstudy.landing.base.business.grade.GradeSelectBean;
import net.quatenex.netstudy.landing.base.business.grade.GradeSubjectsUtil;
import net.quatenex.netstudy.landing.base.constant.Constant;
import net.quatenex.netstudy.landing.base.dialog.NoticeDialogUtil;
import net.quatenex.netstudy.landing.base.mvp.BaseFragment;
import net.quatenex.netstudy.landing.base.toast.LoadingUtil;
import net.quatenex.netstudy.landing.base.utils.ARouterUtil;
import net.quatenex.netstudy.landing.base.utils.DeviceUtil;
import net.quatenex.netstudy.landing.base.utils.DomainUtil;
import net.quatenex.netstudy.landing.base.utils.LoginUtil;
import net.quatenex.netstudy.landing.base.utils.Observe.NotifyType;
import net.quatenex.netstudy.landing.base.utils.UmengMockUtil;
import net.quatenex.netstudy.landing.base.utils.image.GlideLoader;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.base.wxb.PelbezoUtil;
import net.quatenex.netstudy.landing.phone.R;
import net.quatenex.netstudy.landing.phone.R2;
import net.quatenex.netstudy.landing.phone.dialog.DialogUtil;
import net.quatenex.netstudy.landing.phone.fragment.home.ad.RecyclerScrollEvent;
import net.quatenex.netstudy.landing.phone.fragment.home.adapter.HomeAdapter;
import net.quatenex.netstudy.landing.phone.fragment.home.response.OngoingCourseResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.OperateAdRespone;
import net.quatenex.netstudy.landing.phone.fragment.home.sub.HomeSubFragment;
import net.quatenex.netstudy.tool.singleclick.SingleClick;
import net.quatenex.netstudy.tool.uitls.UiUtil;
import net.quatenex.netstudy.tool.uitls.UserDataUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;
import net.quatenex.netstudy.web.nav.NavUtil;
import net.quatenex.netstudy.web.nav.bean.NavBean;

import pl.droidsonroids.gif.GifImageView;

public class HomeFragment extends BaseFragment<IHomeView, HomePresenter> implements IHomeView, GradeSubjectsUtil.GradeInfoListener {

    /**
     * Set true after the first successful notice request so later grade reloads skip it;
     * requestNoticeFail resets it so the next grade success retries.
     */
    private boolean noticeInit = false;
    /**
     * Becomes true once this instance has shown a popup bulletin; later ad responses then only
     * update the floating ad.
     */
    private boolean adInit = false;

    @Override
    protected NotifyType initNotifyType() {
        return NotifyType.NOTIFY_NONE;
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        // Container for the special view that onGradeFail turns into an error state with a retry
        // action.
        return llContainer;
    }

    @BindView(R2.id.oneCourseText)
    TextView oneCourseText;
    @BindView(R2.id.oneCourseTitle)
    TextView oneCourseTitle;
    @BindView(R2.id.mutiCourse)
    TextView mutiCourse;
    @BindView(R2.id.lottLayout)
    RelativeLayout lottLayout;
    @BindView(R2.id.living_content)
    ImageView imgLiving;
    @BindView(R2.id.imgClose)
    ImageView imgClose;
    @BindView(R2.id.livingLayout)
    RelativeLayout livingLayout;
    @BindView(R2.id.viewPager)
    ViewPager viewPager;
    @BindView(R2.id.tabLayout)
    SlidingTabLayout tabLayout;
    @BindView(R2.id.ll_container)
    RelativeLayout llContainer;
    /**
     * Adapter and page list are rebuilt from scratch on every grade success.
     */
    private HomeAdapter adapter;
    private ArrayList<Fragment> fragments;

    /**
     * Only read in this class: passed as-is to GradeSubjectsUtil.initGradeInfo.
     */
    private String pAndConCode;

    /**
     * 上次设置的年级code
     */
    private String agencyGradeCode;
    /**
     * 上次设置的年级名称
     */
    private String agencyGradeName;
    /**
     * Latest subject list from the grade lookup; it may repeat names, and only the first entry per
     * name gets a tab.
     */
    private List<GradeSelectBean.GradeSubjectBean.ChildsBean.SubjectsBean> subjectsBeans;
    @BindView(R2.id.iv_floating)
    GifImageView ivFloating;
    @BindView(R2.id.rl_floating)
    RelativeLayout rlFloating;
    @BindView(R2.id.floatClose)
    ImageView floatClose;

    /**
     * Created in initView for rlFloating; every scroll broadcast cancels its pending show
     * messages.
     */
    private AdHandler adHandle;
    /**
     * 接收列表滚动状态广播
     */
    public class ScrollStateReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (adHandle != null) {
                // Clearing first means only the last broadcast in a burst counts: show broadcasts
                // at 0 ms and 500 ms give a single show at 1250 ms.
                adHandle.removeCallbacksAndMessages(null);

            }
            if (intent == null) {
                return;
            }
            if (intent.getAction() == "net.quatenex.netstudy.receiver.recycler.scrollState") {
                // A missing "show" extra counts as show, a missing "stop" extra as not stopped.
                boolean b = intent.getBooleanExtra("show", true);
                boolean stop = intent.getBooleanExtra("stop", false);

                if (b) {
                    Message message = Message.obtain();
                    message.what = SHOW_OPERATE_AD;
                    // The stop flag travels in the message; AdHandler shows the ad only when it is
                    // true, so a show with stop false just cancels earlier pending shows.
                    message.obj = stop;
                    adHandle.sendMessageDelayed(message, 750);
                } else {
                    // Keeps repeated hide broadcasts from replaying the hide animation until a
                    // show resets the flag.
                    if (!hasHide) {
                        RecyclerScrollEvent.hideOperateAd(rlFloating);
                        hasHide = true;
                    }
                }
            }
        }
    }

    private ScrollStateReceive stateReceive;
    /**
     * Static, so it is shared by all HomeFragment instances and reachable from the static
     * AdHandler.
     */
    private static boolean hasHide = false;
    private static final int SHOW_OPERATE_AD = 1;

    /**
     * Holds the floating view through a weak reference so a pending delayed message does not keep
     * the view alive; get() may return null after collection and is passed on unchanged.
     */
    private static class AdHandler extends Handler {
        private final WeakReference<View> mTargetView;

        public AdHandler(View v) {
            this.mTargetView = new WeakReference<>(v);
        }

        @Override
        public void handleMessage(Message msg) {
            // Every message sent in this class carries a Boolean in obj, so the unboxing cast
            // holds.
            if (msg.what == SHOW_OPERATE_AD && (boolean) (msg.obj)) {
                RecyclerScrollEvent.showOperateAd(mTargetView.get());
                hasHide = false;
            }
        }
    }

    @Override
    public HomePresenter createPresenter() {
        // Stores the presenter in mPresenter and returns the same object.
        mPresenter = new HomePresenter();
        return mPresenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ldkt_phone_fragment_home;
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void initView() {
        // rlFloating must already be bound here, since the handler captures it at construction.
        adHandle = new AdHandler(rlFloating);
        registerReceiver();
        dealLiving();
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing saves a non-blank living type; notifyLiving then keeps the banner hidden
                // while that value stays non-blank.
                livingLayout.setVisibility(View.GONE);
                LoginDataUtil.saveLivingType("true");
            }
        });

    }

    @Override
    public void onDestroy() {
        // Receivers are removed before super.onDestroy, while getContext() can still return the
        // fragment's context.
        unregisterReceiver();
        super.onDestroy();
    }

    private BroadcastReceiver notifyLiving;

    private void registerReceiver() {
        stateReceive = new ScrollStateReceive();

        IntentFilter intentFilter = new IntentFilter("net.quatenex.netstudy.receiver.recycler.scrollState");
        // Scroll state arrives via the local broadcast manager, so only broadcasts sent through it
        // inside the process arrive here.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(stateReceive, intentFilter);

        notifyLiving = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                notifyLiving();
            }
        };
        // Broadcasts on this action re-run notifyLiving, refreshing the live-course banner.
        ReceiverUtils.registerReceiver(getContext(),notifyLiving, "net.quatenex.netstudy.landing.base_notifyLiving");

    }

    private void unregisterReceiver() {
        // Each field is nulled after unregistering, so a second call does nothing.
        if (stateReceive != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(stateReceive);
            stateReceive = null;
        }
        if(notifyLiving!=null){
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(notifyLiving);
            notifyLiving=null;
        }
    }

    @SingleClick
    @OnClick(R2.id.floatClose)
    public void onFloatingCloseClicked(View view) {
        // Clearing the animation first stops any running show or hide animation from acting on the
        // hidden view.
        rlFloating.clearAnimation();
        rlFloating.setVisibility(View.GONE);
        floatClose.setVisibility(View.GONE);
    }

    @SingleClick
    @OnClick(R2.id.iv_floating)
    public void onFloatingViewClicked(View view) {
        // With no link, a tap behaves like close and also cancels any pending delayed show, so the
        // ad does not come back after 750 ms.
        if (ValidateUtil.isBlank(smallLinkUrl)) {
            if (adHandle != null) {
                adHandle.removeCallbacksAndMessages(null);

            }
            rlFloating.clearAnimation();
            rlFloating.setVisibility(View.GONE);
            floatClose.setVisibility(View.GONE);

        } else {
            // Opens the ad link with a fixed source tag and mode 1, then records the link in an
            // analytics click event.
            RoutePageUtil.openUrl(getActivity(), smallLinkUrl, "khapp.ind7700.flo", 1);
            Map<String, Object> map = new HashMap<>();
            map.put("linkurl", smallLinkUrl);
            UmengMockUtil.eventUpload(getContext(), "click_floatview", map);

        }
    }


    @Override
    public void loadData() {
        // Entry point of the startup chain described above.
        showDialog();
    }

    public void showGradeDialog() {

        // The progress shown here is hidden in onGradeSuccess or onGradeFail; the listener is set
        // before initGradeInfo so the result reaches this fragment.
        showProgress();
        GradeSubjectsUtil.setGradeInfoListener(this);
        GradeSubjectsUtil.initGradeInfo(this, agencyGradeName, agencyGradeCode, pAndConCode, false);

    }

    private void showDialog() {
        checkNotifySetting();
    }

    private void checkNotifySetting() {
        if (!DeviceUtil.checkNotify(getContext())) {
            // With notifications off, grade loading waits until the permission dialog is
            // dismissed, so the two never overlap.
            NoticeDialogUtil.showOpenNoticeComfirm(getContext()).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    showGradeDialog();
                }
            });
        } else {
            showGradeDialog();
        }
    }

    private void showFrameNotice() {
        // Notices are requested only until one request succeeds.
        if (!noticeInit) {
            mPresenter.requestNotice();
        }
    }

    private void dealLiving() {
        ViewGroup.LayoutParams layoutParams = imgLiving.getLayoutParams();
        // Banner image spans the screen minus two 15-margins, with height 14.5% of width: a 1080
        // px screen and 45 px margin give width 990 and height 143 (143.55 truncated).
        layoutParams.width = (UIUtil.getScreenWidth(getContext()) - UiUtil.getDimension(R.dimen.ldkt_common_margin_15) * 2);
        layoutParams.height = (int) ((layoutParams.width) * 0.145);

        ViewGroup.LayoutParams layoutParams1 = lottLayout.getLayoutParams();
        // The animation box is a square fitting inside the banner height minus two 7-margins; with
        // height 143 and a 21 px margin its side is 101.
        layoutParams1.width = layoutParams.height -  2 * UiUtil.getDimension(R.dimen.ldkt_common_margin_7);
        layoutParams1.height = layoutParams1.width;
    }

    @OnClick(R2.id.ll_search_input_wrapper)
    @SingleClick
    public void clickSearch() {
        HashMap<String, Object> hashMap = new HashMap<>();
        UmengMockUtil.eventUpload(getContext(), "search_area_click", hashMap);
        // The per-user key stores the day the daily search-click event was last sent.
        String data1 = UserDataUtil.getData("search_click" + LoginDataUtil.getUserId());
        if(ValidateUtil.isBlank(data1)){
            Map<String,Object> map = new HashMap<>();
            map.put("userId",LoginDataUtil.getUserId());
            UmengMockUtil.eventUpload(getContext(),"search_click_people_day_num",map);
            UserDataUtil.setData("search_click"+LoginDataUtil.getUserId(),DateUtils.currentDate2StringByDay());
        } else if(!ValidateUtil.isBlank(data1)){
            if ((DateUtils.string2Date(DateUtils.currentDate2StringByDay())).after(DateUtils.string2Date(data1))){
                Map<String,Object> map = new HashMap<>();
                map.put("userId",LoginDataUtil.getUserId());
                UmengMockUtil.eventUpload(getContext(),"search_click_people_day_num",map);
                UserDataUtil.setData("search_click"+LoginDataUtil.getUserId(),DateUtils.currentDate2StringByDay());
            }
        }

        // Navigation happens whatever the analytics branches did.
        ARouterUtil.getARouterNormal("/landingPhone/search").navigation();

    }

    @OnClick(R2.id.buycart)
    @SingleClick
    public void buyart() {
        Map<String, Object> map = new HashMap<>();
        map.put("source", "home");
        UmengMockUtil.eventUpload(getContext(), "buy_cart_click", map);
        // The cart page is resolved from the nav config and its full address from the domain
        // helper.
        NavBean navBean = NavUtil.getNavBean("/app/order/shoppingCar/car");
        RoutePageUtil.navPage(getActivity(), navBean, DomainUtil.getPage("/app/order/shoppingCar/car"), null);
    }

    /**
     * 获取年级code和name
     *
     * @param subjectsBeans
     * @param gradeName
     * @param gradeCode
     */
    @Override
    public void onGradeSuccess(List<GradeSelectBean.GradeSubjectBean.ChildsBean.SubjectsBean> subjectsBeans, String gradeName, String gradeCode) {

        hideProgress();

        this.subjectsBeans = subjectsBeans;
        fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();

        // Tabs are deduplicated by name: names [Math, English, Math] give two tabs, and Math uses
        // the first entry's subject code; fragments and titles stay index-aligned.
        for (int i = 0; i < this.subjectsBeans.size(); i++) {
            if (!titles.contains(this.subjectsBeans.get(i).getSubjectName())) {

                HomeSubFragment consultationFragment = HomeSubFragment.newInstance(this.subjectsBeans.get(i).getSubjectCode(), gradeCode, false);
                fragments.add(consultationFragment);
                titles.add(this.subjectsBeans.get(i).getSubjectName());
            }
        }


        adapter = new HomeAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        // The offscreen limit equals the page count, so every subject page stays alive instead of
        // being recreated on swipe.
        viewPager.setOffscreenPageLimit(fragments.size());

        tabLayout.setViewPager(viewPager);
        // Selecting tab 0 and then calling onPageSelected(0) makes the tab strip select the first
        // page.
        tabLayout.setCurrentTab(0);

        tabLayout.onPageSelected(0);

        tabLayout.notifyDataSetChanged();
        // Continues the startup chain with the notice step once tabs exist.
        showFrameNotice();

        // Announces the chosen grade with a context-wide broadcast, unlike the local scroll-state
        // broadcasts.
        Intent intent = new Intent("net.quatenex.netstudy.landing.base_gradeChange");
        intent.putExtra("gradeName", gradeName);
        intent.putExtra("gradeCode", gradeCode);
        getContext().sendBroadcast(intent);
    }

    @Override
    public void onGradeFail() {
        hideProgress();
        // The retry action clears the error and reloads grades directly, skipping the notification
        // check.
        getSpecialView().showError();
        getSpecialView().setSpecialViewListener(()->{
            getSpecialView().dismiss();
            showGradeDialog();
        });
    }

    private String smallLinkUrl;
    @Override
    public void operateADSuccess(OperateAdRespone.DataBean data) {
        // A null response leaves the floating ad exactly as it was.
        if (data == null) {
            return;
        }
        //浮动广告
        if (!ValidateUtil.isEmpty(data.getAdviseList())) {
            // Only the first floating ad is used; its link is kept for onFloatingViewClicked.
            OperateAdRespone.DataBean.AdviseListBean adviseListBean = data.getAdviseList().get(0);
            String imageFile = adviseListBean.getImageFile();
            smallLinkUrl = adviseListBean.getLinkUrl();
            rlFloating.setVisibility(View.VISIBLE);
            floatClose.setVisibility(View.VISIBLE);
            GlideLoader.loadPic(getActivity(), imageFile, R.mipmap.ldkt_common_advert_small, ivFloating);
        } else {
            rlFloating.setVisibility(View.GONE);
            floatClose.setVisibility(View.GONE);
        }

        //弹出广告
        if (!ValidateUtil.isEmpty(data.getBaseBulletions())) {
            // Only the first bulletin is used, and its show limit is set to 3 before the checks
            // below.
            OperateAdRespone.DataBean.BaseBulletionsBean baseBulletionsBean = data.getBaseBulletions().get(0);
            baseBulletionsBean.setShowTimes(3);
            // Checked after the floating ad block, so an already-shown popup does not stop the
            // floating ad from updating.
            if(adInit){
               return;
            }
            if (baseBulletionsBean.isEveryDay()) {
                // The counter key includes today's date string, so each day starts counting from
                // zero.
                String data1 = UserDataUtil.getData("user_data_show_times" + DateUtils.currentDate2StringByDay());
                int showTime = 0;
                if (!ValidateUtil.isBlank(data1)) {
                    showTime = Integer.parseInt(data1);
                }
                if (baseBulletionsBean.getShowTimes() == 0) {

                    NoticeDialogUtil.showOperateNotice(getContext(), baseBulletionsBean.getImageFile(), baseBulletionsBean.getLinkUrl());
                    adInit = true;
                } else if (showTime < baseBulletionsBean.getShowTimes()) {

                    NoticeDialogUtil.showOperateNotice(getContext(), baseBulletionsBean.getImageFile(), baseBulletionsBean.getLinkUrl());
                    UserDataUtil.setData("user_data_show_times" + DateUtils.currentDate2StringByDay(), showTime + 1 + "");
                    adInit = true;

                }
                // Today's date goes into the has_show key even when no dialog appeared in this
                // branch.
                UserDataUtil.setData("user_data_has_show", DateUtils.currentDate2StringByDay());
            } else {
                String data1 = UserDataUtil.getData("user_data_has_show");
                // Non-daily bulletins appear only while has_show is blank, so once any date is
                // stored there, including one written by the daily branch, none shows.
                if (ValidateUtil.isBlank(data1)) {

                    NoticeDialogUtil.showOperateNotice(getContext(), baseBulletionsBean.getImageFile(), baseBulletionsBean.getLinkUrl());
                    UserDataUtil.setData("user_data_has_show", DateUtils.currentDate2StringByDay());
                    adInit = true;
                }
            }
        }
    }

    @Override
    public void operateADFail(String msg) {
        // A failed ad request hides the floating ad and its close button.
        rlFloating.setVisibility(View.GONE);
        floatClose.setVisibility(View.GONE);
    }


    @Override
    public void showNotice(boolean hasNotice) {
    }


    /**
     * 公告弹窗
     */
    @Override
    public void requestNoticeSuccess(List<String> data) {
        // dealLocalData removes already-seen ids from data in place, so the dialog receives only
        // unseen notices.
        if (!ValidateUtil.isEmpty(data)) {
            dealLocalData(data);
        }
        if (!ValidateUtil.isEmpty(data)) {
            NoticeDialogUtil.showNotice(getContext(), data).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    // The ad request waits for the notice dialog to close, so the ad popup cannot
                    // overlap it.
                    mPresenter.requestOperateAD();
                }
            });
        } else {
            mPresenter.requestOperateAD();
        }
        // Set even when the list is empty, so an empty answer is not requested again.
        noticeInit = true;
    }


    /**
     * Runs two passes: first it drops stored notice ids that the server no longer returns and
     * clears each one's own value; then it removes from ids every id whose own stored value is
     * non-blank. With stored {a, b}, ids [b, c] and b marked, a is dropped and cleared, and ids
     * becomes [c]. The caller's list is changed in place.
     */
    private void dealLocalData(List<String> ids) {

        Set<String> dataSet = UserDataUtil.getDataSet(Constant.NOTICE_LIST);


        if (dataSet != null && dataSet.size() > 0) {
            Iterator<String> iterator = dataSet.iterator();
            while (iterator.hasNext()) {
                String next = iterator.next();
                if (!ids.contains(next)) {
                    iterator.remove();
                    UserDataUtil.setData(next, "");
                }
            }

        }
        if (ids != null && ids.size() > 0) {
            Iterator<String> iterator = ids.iterator();
            while (iterator.hasNext()) {
                String string = iterator.next();
                if (!ValidateUtil.isBlank(UserDataUtil.getData(string))) {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public void requestNoticeFail(String message) {
        // Failure still moves on to the ad request; noticeInit is reset so the next grade success
        // retries the notice.
        mPresenter.requestOperateAD();
        noticeInit = false;
    }

    @Override
    public void requestOngoingSuccess(List<OngoingCourseResponse.OngoingCourseBean> data) {
        if (!ValidateUtil.isEmpty(data)) {

            // Several live courses show a count and open the learning tab; a single course gets a
            // direct enter action.
            if (data.size() > 1) {
                mutiCourse.setVisibility(View.VISIBLE);

                oneCourseText.setVisibility(View.GONE);
                oneCourseTitle.setVisibility(View.GONE);
                mutiCourse.setText(data.size() + "门课程 正在直播中");
                livingLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RoutePageUtil.navLearn();

                    }
                });

            } else {
                final OngoingCourseResponse.OngoingCourseBean bean = data.get(0);
                mutiCourse.setVisibility(View.GONE);
                oneCourseText.setVisibility(View.VISIBLE);
                oneCourseTitle.setVisibility(View.VISIBLE);
                // The title joins the lecture number and course name.
                String courseName = "第" + bean.getSeq() + "讲 " + bean.getCourseName();
                oneCourseTitle.setText(courseName);
                livingLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A trial course whose lecture number passes the audition count opens the
                        // purchase dialog: with 2 audition lectures, lecture 3 gets the dialog and
                        // lecture 2 enters.
                        if (bean.isHasTry()) {

                            if (bean.getSeq() > bean.getAuditionTimes()) {
                                DialogUtil.showOpenCourse(getContext(), bean.getCourseId(), 0);
                            } else {
                                // Loading starts and ends around the enterCourse call on the same
                                // thread.
                                LoadingUtil.getInstance(getContext()).startLoading("正在加载中...");
                                PelbezoUtil.enterCourse(getContext(), bean.getCourseId(), bean.getSeq(), bean.isHasTry(), bean.getAuditionTimes());
                                LoadingUtil.getInstance(getContext()).endLoading();
                            }
                        } else {
                            LoadingUtil.getInstance(getContext()).startLoading("正在加载中...");
                            PelbezoUtil.enterCourse(getContext(), bean.getCourseId(), bean.getSeq(), bean.isHasTry(), bean.getAuditionTimes());
                            LoadingUtil.getInstance(getContext()).endLoading();
                        }


                    }
                });
            }
            livingLayout.setVisibility(View.VISIBLE);

        } else {
            // An empty or null list hides the banner.
            livingLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void requestOngoingFail(String msg) {

    }

    public void notifyLiving() {
        // Asks for live courses only when logged in and the banner was not closed before;
        // otherwise the banner stays hidden.
        if (LoginUtil.isLogin() && ValidateUtil.isBlank(LoginDataUtil.getLivingType())) {
            mPresenter.requestOngoingCourse();
        } else {
            livingLayout.setVisibility(View.GONE);
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        // Closes the analytics page span opened in onResume.
        MobclickAgent.onPageEnd("首页");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the banner on each resume and re-registers this fragment as grade listener, so
        // grade results arrive here after another screen set its own.
        notifyLiving();

        GradeSubjectsUtil.setGradeInfoListener(this);
        MobclickAgent.onPageStart("首页");
    }
}
