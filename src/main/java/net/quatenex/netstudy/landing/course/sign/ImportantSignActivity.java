/*
 * Lists the signs of one course entry, identified by the course id and seq from the intent. The
 * user can open a replay at a sign or use a select mode to delete several signs at once. The
 * header's right text toggles select mode, which flags every SignBean, hides the back button and
 * shows the bottom delete bar. In that mode, item taps toggle selection and keep selectedIdList in
 * step. Delete asks for confirmation, sends the ids through SignPresenter and reloads the list on
 * success, and every successful load resets select mode and the selection.
 */
package net.quatenex.netstudy.landing.course.sign;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.landing.base.mvp.BaseActivity;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.video.ReplayWatchUtil;
import net.quatenex.netstudy.landing.course.R;
import net.quatenex.netstudy.landing.course.R2;
import net.quatenex.netstudy.landing.course.sign.adapter.SignAdapter;
import net.quatenex.netstudy.landing.course.sign.bean.SignBean;

@Route(path = "/landingCourse/sign")
public class ImportantSignActivity extends BaseActivity<ISignView, SignPresenter> implements ISignView {

    @BindView(R2.id.nhv_sign)
    RelativeLayout mHeader;
    @BindView(R2.id.header_left_img_btn)
    ImageButton leftBtn;
    @BindView(R2.id.header_title)
    TextView title;
    @BindView(R2.id.header_right_text_btn)
    TextView rightText;
    @BindView(R2.id.sign_recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R2.id.sign_refreshlayout)
    SmartRefreshLayout mRefresh;
    @BindView(R2.id.bottom_sign)
    RelativeLayout bottomLayout;
    @BindView(R2.id.sign_delete)
    Button deleteBtn;

    private SignAdapter adapter;
    private long courseId;//课程id
    private int seq;//课程的第几条
    private boolean selectMode;//是否是编辑模式(默认不是)
    private List<Long> selectedIdList = new ArrayList<>();//已选删除id列表

    @Override
    protected SignPresenter createPresenter() {
        return new SignPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ldkt_course_activity_sign;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        courseId = intent.getLongExtra("courseId", 0);
        // "courseSeq" defaults to 0 when it is absent.
        seq = intent.getIntExtra("courseSeq", 0);
        title.setVisibility(View.VISIBLE);
        title.setText(getString(R.string.ldkt_course_important_point));
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setImageResource(net.quatenex.netstudy.landing.base.R.drawable.ldkt_common_left_black);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightText.setVisibility(View.VISIBLE);
        // The edit label "编辑"; it changes to "取消" (cancel) while select mode is on.
        rightText.setText("编辑");
        rightText.setOnClickListener(getRightTextClick());
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection only shows a hint toast and opens no dialog.
                if (selectedIdList.size() > 0) {
                    // The prompt includes the count. For example, three selected ids give
                    // "确定删除这3个标签？".
                    ToastUtil.showConfirm(ImportantSignActivity.this, "", "确定删除这" + selectedIdList.size() + "个标签？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteSign();
                        }
                    });
                } else {
                    ToastUtil.showToast(ImportantSignActivity.this, "请选择要删除的标签");
                }
            }
        });
        mRefresh.setEnableRefresh(true);
        mRefresh.setOnRefreshListener(refreshLayout -> loadData());
        // The whole list arrives in a single request, so only pull-to-refresh is enabled.
        mRefresh.setEnableLoadMore(false);
        initRecyclerView();
    }


    private View.OnClickListener getRightTextClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips select mode on each tap of the right text.
                if (selectMode) {
                    selectMode = false;
                } else {
                    selectMode = true;
                }
                // Every bean gets the new mode flag. Leaving select mode also clears each bean's
                // selected flag, so no check mark is still set the next time the mode is entered.
                List<SignBean> data = adapter.getData();
                for (SignBean signBean : data) {
                    signBean.setSelectedMode(selectMode);
                    if (!selectMode) {
                        signBean.setSelected(false);
                    }
                }
                // Setting the same list again makes the adapter redraw every row with the new
                // flags.
                adapter.setNewData(data);
                rightText.setText(selectMode ? "取消" : "编辑");
                leftBtn.setVisibility(selectMode ? View.GONE : View.VISIBLE);
                bottomLayout.setVisibility(selectMode ? View.VISIBLE : View.GONE);
                deleteBtn.setText("删除");
                // The selection is discarded on every toggle, matching the cleared bean flags,
                // which is why the delete label resets to plain "删除".
                selectedIdList.clear();
            }
        };
    }

    /**
     * Mirrors the bean's selected flag into selectedIdList. The id is boxed to Long, so remove
     * matches by value through remove(Object) rather than by index.
     */
    private void setSelectedList(SignBean bean) {
        if (bean.isSelected()) {
            selectedIdList.add(Long.valueOf(bean.getId()));
        } else {
            selectedIdList.remove(Long.valueOf(bean.getId()));
        }
    }

    /**
     * Checks again for an empty list because the confirmation callback runs later.
     */
    private void deleteSign() {
        if (selectedIdList.size() > 0) {
            mPresenter.deleteSign(selectedIdList);
        }
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SignAdapter(R.layout.ldkt_course_item_sign, this);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In select mode, a tap flips the row's selection, updates that row, syncs the id
                // list and shows the count on the delete button. For example, two selected signs
                // give "删除(2)".
                SignBean signBean = (SignBean) adapter.getData().get(position);
                if (selectMode) {
                    signBean.setSelected(!signBean.isSelected());
                    adapter.setData(position, signBean);
                    setSelectedList(signBean);
                    String text = selectedIdList.size() == 0 ? "删除" : "删除(" + selectedIdList.size() + ")";
                    deleteBtn.setText(text);
                } else {
                    // Outside select mode, reviewType picks the action. A value of 0 opens the
                    // replay at the sign's create time, 1 and 2 only show a toast, and any other
                    // value does nothing.
                    int reviewType = signBean.getReviewType();
                    switch (reviewType) {
                        case 0:
                            ReplayWatchUtil.startReplay(ImportantSignActivity.this, courseId, seq, signBean.getCreateTime(), signBean.getId());
                            break;
                        case 1:
                            ToastUtil.showToast(ImportantSignActivity.this, "回放生成中，请稍后再试");
                            break;
                        case 2:
                            ToastUtil.showToast(ImportantSignActivity.this, "回放已过期，无法观看标签");
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void loadData() {
        // Fetches the whole list for courseId and seq; the result arrives in loadSignSuccess or
        // loadSignFail.
        mPresenter.getSignList(courseId, seq);
    }

    @Override
    public void loadSignFail(String message) {
        // Ends the pull gesture as failed and hides the edit button, since there is no list to
        // edit.
        mRefresh.finishRefresh(false);
        rightText.setVisibility(View.GONE);
    }

    @Override
    public void loadSignSuccess(List<SignBean> list) {
        mRefresh.finishRefresh();
        // A non-empty list dismisses the special view if one exists and shows the edit button. A
        // null or empty list clears the adapter, hides edit and shows the empty view.
        if (list != null && list.size() > 0) {
            if (getSpecialView() != null) {
                getSpecialView().dismiss();
            }
            rightText.setVisibility(View.VISIBLE);
            adapter.setNewData(list);
        } else {
            rightText.setVisibility(View.GONE);
            adapter.setNewData(null);
            adapter.showEmptyView(this);
        }
        // Any successful load, including the one after a delete, returns the screen to normal mode
        // with nothing selected.
        selectedIdList.clear();
        selectMode = false;
        bottomLayout.setVisibility(View.GONE);
        rightText.setText("编辑");
        // selectMode was just set to false, so the back button is shown here.
        leftBtn.setVisibility(selectMode ? View.GONE : View.VISIBLE);
    }

    @Override
    public void deleteSignSuccess() {
        ToastUtil.showToast(this, "删除成功");
        // The reload refreshes the list and, through loadSignSuccess, leaves select mode.
        loadData();
    }

    @Override
    public void deleteSignFail(String message) {

    }
}
