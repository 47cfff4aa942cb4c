/*
 * Shows study materials for a course as a refreshable list. The course id and lesson sequence come
 * from the launching Intent, and each load goes through MaterialPresenter, which answers with
 * loadMaterialSuccess or loadMaterialFail. A success flattens every returned section into one
 * header row followed by one row per file. It then passes the try flag and audition count to
 * MaterialAdapter before swapping in the rows.
 */
package net.quatenex.netstudy.landing.course.material;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.landing.base.mvp.BaseActivity;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.course.R;
import net.quatenex.netstudy.landing.course.R2;
import net.quatenex.netstudy.landing.course.detail.learn.bean.CourseTimesShowBean;
import net.quatenex.netstudy.landing.course.material.adapter.MaterialAdapter;
import net.quatenex.netstudy.landing.course.material.bean.MaterialBean;
import net.quatenex.netstudy.landing.course.material.bean.MaterialShowBean;
import net.quatenex.netstudy.landing.course.response.MaterialResponse;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

@Route(path = "/landingCourse/material")
public class MaterialActivity extends BaseActivity<IMaterialView, MaterialPresenter> implements IMaterialView {

    @BindView(R2.id.nhv_material)
    NativeHeaderView mHeader;
    @BindView(R2.id.material_recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R2.id.material_refreshlayout)
    SmartRefreshLayout mRefresh;

    private long courseId;
    private int seq;
    private MaterialAdapter adapter;
    private boolean hasTry;
    private int auditionTimes;

    @Override
    protected MaterialPresenter createPresenter() {
        return new MaterialPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ldkt_course_activity_material;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // Missing extras fall back to 0, and these values are sent unchanged on every request.
        courseId = intent.getLongExtra("courseId",0L);
        seq = intent.getIntExtra("courseSeq",0);
        mHeader.createTitle(getString(R.string.ldkt_course_header_material));
        mHeader.createBack();
        mHeader.createBottomUnderline();

        mRefresh.setEnableRefresh(true);
        // Pull-to-refresh reruns the same request; load-more is off, so a refresh is the only way
        // to request the list again.
        mRefresh.setOnRefreshListener(refreshLayout -> loadData());
        mRefresh.setEnableLoadMore(false);

        initRecyclerView();
    }

    //初始化RecyclerView
    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no rows, and the course id is narrowed to int before it is
        // passed in.
        adapter = new MaterialAdapter(null, (int) courseId);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void loadData() {
        mPresenter.getMaterial(courseId, seq);
    }

    @Override
    public void loadMaterialSuccess(List<MaterialResponse.DataBeanX> list) {
        // Ends the refresh animation first, so it stops in both the filled branch and the empty
        // branch.
        mRefresh.finishRefresh();
        List<MaterialShowBean> list1 = new ArrayList<>();
        if (list != null && list.size() > 0) {
            if(getSpecialView()!=null)
                getSpecialView().dismiss();

            for (MaterialResponse.DataBeanX dataBeanX : list) {
                List<MaterialBean> courseFileList = dataBeanX.getCourseFileList();
                // Section heading text: for example, seq 3 with knowledge point X gives 第3节·X,
                // while a blank knowledge point leaves just 第3节.
                String title = "第"+dataBeanX.getSeq()+"节";
                if(!ValidateUtil.isBlank(dataBeanX.getKnowledgePoint())){
                    title += "·"+dataBeanX.getKnowledgePoint();
                }
                list1.add(new MaterialShowBean(title, CourseTimesShowBean.HEAD));

                for (MaterialBean file : courseFileList) {
                    // Each file row keeps its section's seq alongside the file.
                    list1.add(new MaterialShowBean(file, CourseTimesShowBean.BODY, dataBeanX.getSeq()));
                }
                // Overwritten on each pass, so the adapter gets the values of the last section in
                // the list.
                hasTry = dataBeanX.isHasTry();
                auditionTimes = dataBeanX.getAuditionTimes();
            }
            adapter.setHasTry(hasTry);
            adapter.setAuditionTimes(auditionTimes);
            adapter.setNewData(list1);
        } else {
            // A null or empty list clears the old rows before the empty view is shown.
            adapter.setNewData(null);
            adapter.showEmptyView(this);
        }
    }

    @Override
    public void loadMaterialFail(String message) {
        // Marks the refresh as failed and leaves the current rows in place.
        mRefresh.finishRefresh(false);
        ToastUtil.showError(this, message);
    }
}
