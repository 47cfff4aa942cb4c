/*
 * Shows the exam practice screen: a grade label, a place label, and a sliding tab bar with one
 * ExamSubFragment page per subject. Loading parses the saved grade string, registers this fragment
 * as GradeSubjectsUtil's listener, and requests the grade info. onGradeSuccess builds the pages
 * and broadcasts the grade; onGradeFail shows a retry view that repeats the load. Two receivers
 * registered in initView keep the labels current and are removed in onDestroy. Clicking either
 * label opens the grade selector with the same arguments.
 */
package net.quatenex.netstudy.landing.phone.fragment.exam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.umeng.analytics.MobclickAgent;
import com.selmelia.jyt.tool.utils.ReceiverUtils;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.landing.base.business.grade.GradeSelectBean;
import net.quatenex.netstudy.landing.base.business.grade.GradeSubjectsUtil;
import net.quatenex.netstudy.landing.base.mvp.BaseFragment;
import net.quatenex.netstudy.landing.base.utils.Observe.NotifyType;
import net.quatenex.netstudy.landing.phone.R;
import net.quatenex.netstudy.landing.phone.fragment.home.adapter.HomeAdapter;
import net.quatenex.netstudy.tool.singleclick.SingleClick;
import net.quatenex.netstudy.tool.uitls.UserDataUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

public class ExamFragment extends BaseFragment<IExamView, ExamPresenter> implements IExamView, GradeSubjectsUtil.GradeInfoListener {

    @BindView(R.id.grade_tv)
    TextView tvGrade;
    @BindView(R.id.place_tv)
    TextView tvPlace;
    @BindView(R.id.tabLayout)
    SlidingTabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.ll_container)
    RelativeLayout llContainer;

    private HomeAdapter adapter;
    private ArrayList<Fragment> fragments;
    private List<GradeSelectBean.GradeSubjectBean.ChildsBean.SubjectsBean> subjectsBeans;
    /**
     * These hold the grade code, place code and grade name parsed from the stored string by
     * getGradeCodeOrName, and they are passed to initGradeInfo on every load.
     */
    private String agencyGradeCode;
    private String pAndConCode;
    private String agencyGradeName;

    @Override
    protected NotifyType initNotifyType() {
        return NotifyType.NOTIFY_NONE;
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return llContainer;
    }

    @Override
    public ExamPresenter createPresenter() {
        mPresenter = new ExamPresenter();
        return mPresenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ldkt_phone_fragment_exam;
    }

    public static ExamFragment newInstance() {
        return new ExamFragment();
    }

    @Override
    public void initView() {
        tvPlace.setVisibility(View.VISIBLE);
        String activeSchool = UserDataUtil.getData("place_name");
        // A blank stored place name shows the fixed default label; any other name is shown wrapped
        // in parentheses.
        tvPlace.setText(ValidateUtil.isBlank(activeSchool) ? "(全国)" : "(" + activeSchool + ")");
        // The receivers are registered here and removed in onDestroy, so they stay active for the
        // whole life of the fragment.
        registerReceiver();
    }

    @Override
    public void showNotice(boolean isNotice) {

    }

    @Override
    public void onDestroy() {
        unregisterReceiver();
        super.onDestroy();
    }

    private BroadcastReceiver gradeChange;
    private BroadcastReceiver placeChange;

    /**
     * The grade receiver only sets the label text, while the place receiver also makes the place
     * label visible before setting it.
     */
    private void registerReceiver() {
        gradeChange = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String gradeName = intent.getStringExtra("gradeName");
                tvGrade.setText(ValidateUtil.isBlank(gradeName) ? "" : gradeName);
            }
        };

        placeChange = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String name = intent.getStringExtra("name");
                tvPlace.setVisibility(View.VISIBLE);
                tvPlace.setText(ValidateUtil.isBlank(name) ? "(全国)" : "(" + name + ")");
            }
        };
        // The grade action string is the same one onGradeSuccess sends, so that message also
        // reaches this fragment's own grade label.
        ReceiverUtils.registerReceiver(getContext(), gradeChange, "net.quatenex.netstudy.landing.base_gradeChange");
        ReceiverUtils.registerReceiver(getContext(), placeChange, "net.quatenex.netstudy.landing.base_placeChange");
    }

    private void unregisterReceiver() {
        // The null checks skip receivers that were never registered, and resetting to null makes a
        // repeated call do nothing.
        if (gradeChange != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(gradeChange);
            gradeChange = null;
        }
        if (placeChange != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(placeChange);
            placeChange = null;
        }
    }

    @OnClick(R.id.grade_tv)
    @SingleClick
    public void onGradeClicked(View view) {
        GradeSubjectsUtil.showSelectGrade(false, true);
    }

    @OnClick(R.id.place_tv)
    @SingleClick
    public void onPlaceClicked(View view) {
        GradeSubjectsUtil.showSelectGrade(false, true);
    }

    @Override
    public void loadData() {
        showGradeDialog();
    }

    /**
     * Order matters here: the stored codes must be parsed before initGradeInfo reads them, and the
     * listener is set before the request is made.
     */
    public void showGradeDialog() {
        showProgress();
        getGradeCodeOrName();
        GradeSubjectsUtil.setGradeInfoListener(this);
        GradeSubjectsUtil.initGradeInfo(this, agencyGradeName, agencyGradeCode, pAndConCode, true);
    }

    // Stored value has the form "gradeName#gradeCode#placeCode"
    private void getGradeCodeOrName() {
        String gradeCodeOrName = UserDataUtil.getData("agency_grade_name");
        if (gradeCodeOrName == null) {
            agencyGradeCode = "";
            agencyGradeName = "";
        } else {
            // Splitting on '#' gives one part for "Grade7" (name only, code cleared) and three for
            // "Grade7#g7#p1". A plain "#" gives zero parts. Two parts, or four or more, match no
            // branch, so all three fields keep their previous values; the one-part and zero-part
            // branches also leave pAndConCode as it was.
            String[] split = gradeCodeOrName.split("#");
            if (split.length == 0) {
                agencyGradeCode = "";
                agencyGradeName = "";
            } else if (split.length == 1) {
                agencyGradeName = split[0];
                agencyGradeCode = "";
            } else if (split.length == 3) {
                agencyGradeName = split[0];
                agencyGradeCode = split[1];
                pAndConCode = split[2];
            }
        }
    }

    @Override
    public void onGradeSuccess(List<GradeSelectBean.GradeSubjectBean.ChildsBean.SubjectsBean> subjects, String gradeName, String gradeCode) {
        // Each subject becomes one ExamSubFragment page, built from the subject code, the grade
        // code, false, and the full place name (empty when blank). The subject name is used as its
        // tab title.
        hideProgress();
        subjectsBeans = subjects;
        tvGrade.setText(ValidateUtil.isBlank(gradeName) ? "" : gradeName);
        String placeName = UserDataUtil.getData("place_full_name");
        fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < subjectsBeans.size(); i++) {
            fragments.add(ExamSubFragment.newInstance(subjectsBeans.get(i).getSubjectCode(), gradeCode, false,
                    ValidateUtil.isBlank(placeName) ? "" : placeName));
            titles.add(subjectsBeans.get(i).getSubjectName());
        }
        adapter = new HomeAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        // Setting the offscreen limit to the page count keeps every subject page alive, instead of
        // recreating pages that were swiped away.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.setViewPager(viewPager);

        // After the new adapter is attached, the first tab is selected and the tab views are
        // refreshed.
        tabLayout.setCurrentTab(0);
        tabLayout.onPageSelected(0);
        tabLayout.notifyDataSetChanged();

        // Sends the loaded grade name and code under the grade-change action that this fragment's
        // own receiver listens for.
        Intent intent = new Intent("net.quatenex.netstudy.landing.base_gradeChange");
        intent.putExtra("gradeName", gradeName);
        intent.putExtra("gradeCode", gradeCode);
        getContext().sendBroadcast(intent);
    }

    @Override
    public void onGradeFail() {
        hideProgress();
        // The retry listener dismisses the error view and runs the whole load again, including
        // reparsing the stored grade string.
        getSpecialView().showError();
        getSpecialView().setSpecialViewListener(() -> {
            getSpecialView().dismiss();
            showGradeDialog();
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume, so the analytics library times this page only while
        // it is visible.
        MobclickAgent.onPageEnd("练习页");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment again as the grade listener every time it resumes, not only when
        // data is loaded.
        GradeSubjectsUtil.setGradeInfoListener(this);
        MobclickAgent.onPageStart("练习页");
    }
}
