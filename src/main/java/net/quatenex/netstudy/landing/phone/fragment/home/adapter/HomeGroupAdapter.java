/*
 * Binds each course group into a row with a rotating banner image, the group name and a nested,
 * non-scrolling list of its courses. Each bind builds a fresh HomeSystemCourseAdapter for the
 * nested list and stores it in childAdapters under the group's adapter position, so setRefeshData
 * can later update one course inside a chosen group. When a group has more courses, a footer is
 * attached. Clicking it fetches the group again through HomeSubModel, swaps in the returned
 * courses, removes the footer and passes the group position and updated item to the CallBack2
 * listener.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;

import net.quatenex.netstudy.landing.base.business.CallBack2;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.phone.R;
import net.quatenex.netstudy.landing.phone.fragment.home.response.SystemCourseResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.sub.HomeSubModel;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

/**
 * @Description 分组RecyclerView的Adapter
 **/
public class HomeGroupAdapter extends BaseQuickAdapter<SystemCourseResponse.SystemCourseGroupBean, BaseViewHolder> {
    private Context context;
    //年级
    private String gradeCode;
    //学科
    private String subjectCode;
    //闭包
    private CallBack2 listener;
    //子Adapter，用于刷新数据
    private HomeSystemCourseAdapter adapter;
    //按组位置保存的子Adapter
    private HashMap<Integer, HomeSystemCourseAdapter> childAdapters = new HashMap<>();

    /**
     * The listener receives the group position and the updated group after a footer load succeeds;
     * it is called with no null check, so it must be set before any footer is clicked.
     */
    public void setListener(CallBack2 listener) {
        this.listener = listener;
    }

    /**
     * gradeCode and subjectCode are kept for the footer's load-more request, and context is used
     * to inflate the footer and to build each nested layout manager.
     */
    public HomeGroupAdapter(int layoutResId, @Nullable List<SystemCourseResponse.SystemCourseGroupBean> data, Context context, String gradeCode, String subjectCode) {
        super(layoutResId, data);
        this.context = context;
        this.gradeCode = gradeCode;
        this.subjectCode = subjectCode;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final SystemCourseResponse.SystemCourseGroupBean item) {
        if (item == null) return;
        //分类的课程列表为空不显示
        if (ValidateUtil.isEmpty(item.getClassificationCourses())) return;
        //暂存位置
        final int position = helper.getAdapterPosition();
        // Images cycle every four positions. Positions 1, 2 and 3 get group1 to group3, and 0, 4,
        // 8 and so on get group4; for example, position 6 gives 6 % 4 = 2, so group2.
        if (position % 4 == 1) {
            helper.setImageResource(R.id.groupImg, R.mipmap.ldkt_phone_system_course_group1);
        } else if (position % 4 == 2) {
            helper.setImageResource(R.id.groupImg, R.mipmap.ldkt_phone_system_course_group2);
        } else if (position % 4 == 3) {
            helper.setImageResource(R.id.groupImg, R.mipmap.ldkt_phone_system_course_group3);
        } else {
            helper.setImageResource(R.id.groupImg, R.mipmap.ldkt_phone_system_course_group4);
        }
        helper.setText(R.id.groupName, item.getClassificationName());
        RecyclerView recyclerView = helper.getView(R.id.groupRecyleview);
        // With vertical scrolling turned off, the nested list does not scroll on its own inside
        // the outer list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new HomeSystemCourseAdapter(R.layout.ldkt_phone_system_course_item, item.getClassificationCourses());
        recyclerView.setAdapter(adapter);
        final HomeSystemCourseAdapter childAdapter = adapter;
        // Each bind replaces the entry for its position, so the map holds the adapter most
        // recently built for each group. childAdapter is a final copy, so the click callback keeps
        // this bind's adapter even after later binds reassign the adapter field.
        childAdapters.put(position, childAdapter);

        //footer更多
        final View footView = LayoutInflater.from(context).inflate(R.layout.ldkt_phone_home_system_group_foot, null, false);
        if (item.isHasMore()) {
            adapter.setFooterView(footView);
            footView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabling the footer blocks repeat clicks while the request runs; both the
                    // success and failure callbacks re-enable it before doing anything else.
                    footView.setEnabled(false);
                    //更多
                    HashMap<String, Object> focusMap = new HashMap<>();
                    focusMap.put("gradeCode", gradeCode);
                    // subjectCode defaults to an empty string and is replaced by the real code
                    // unless that code is "-1", compared ignoring case.
                    focusMap.put("subjectCode", "");
                    if (!"-1".equalsIgnoreCase(subjectCode)) {
                        focusMap.put("subjectCode", subjectCode);
                    }
                    focusMap.put("classificationId", item.getClassificationId());
                    new HomeSubModel().request(focusMap, new BaseApiListener<SystemCourseResponse>() {
                        @Override
                        public void onSuccess(SystemCourseResponse response) {
                            footView.setEnabled(true);
                            if (response == null) return;
                            if (ValidateUtil.isEmpty(response.getData())) return;
                            // Only the first group in the response is read, and its courses
                            // replace this group's course list.
                            item.setClassificationCourses(response.getData().get(0).getClassificationCourses());
                            footView.setEnabled(true);
                            childAdapter.removeFooterView(footView);
                            // position is the value captured when this row was bound, not looked
                            // up again at response time.
                            listener.callBack(position, item);
                        }

                        @Override
                        public void onFail(String failInfo) {
                            footView.setEnabled(true);
                        }
                    });
                }
            });
        }
        // Tells the nested adapter which group position it belongs to.
        adapter.setSubPosition(position);
    }

    /**
     * @param temp       刷新后的子项数据
     * @param position   组的位置
     * @param subPositon 组的子项位置
     */
    public void setRefeshData(SystemCourseResponse.SystemCourseGroupBean.SystemCourseBean temp, int position, int subPositon) {
        // This writes into the child adapter most recently bound at the given group position.
        HomeSystemCourseAdapter target = childAdapters.get(position);
        // If no group has been bound at that position, nothing happens; subPositon is passed
        // unchanged to the child adapter's setData.
        if (target != null) target.setData(subPositon, temp);
    }
}
