/*
 * Adapter for the my-exams list of the learn tab. ExamShowBean.HEAD rows use the section title
 * layout, and BODY rows use the shared exam item layout and are drawn by ExamHolder. showEmptyView
 * sets one reused empty-state view whose text depends on the state.
 */
package net.quatenex.netstudy.landing.phone.fragment.learn.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;

import java.util.List;

import net.quatenex.netstudy.landing.base.business.exam.ExamShowBean;
import net.quatenex.netstudy.landing.base.view.SpecialView;
import net.quatenex.netstudy.landing.phone.R;
import net.quatenex.netstudy.landing.phone.fragment.exam.adapter.ExamHolder;

/**
 * My exams: a section row (type 0, "我的密卷" + state) and exam rows (type 1).
 */
public class LearnExamAdapter extends BaseMultiItemQuickAdapter<ExamShowBean, ExamHolder> {
    private SpecialView emptyView;

    public LearnExamAdapter(List<ExamShowBean> data) {
        super(data);
        addItemType(ExamShowBean.HEAD, R.layout.ldkt_phone_learn_title_item);
        addItemType(ExamShowBean.BODY, R.layout.ldkt_common_item_exam);
    }

    @Override
    protected void convert(ExamHolder holder, ExamShowBean item) {
        if (item.getItemType() == ExamShowBean.HEAD) {
            holder.setText(R.id.exam_title, item.getName());
            // Only state 0 reads as practicing; every other value, not just 1, shows the ended
            // label.
            holder.setText(R.id.exam_state, item.getState() == 0 ? "正在练" : "已结束");
        } else {
            holder.bindData(item.getExamBean(), holder.getAdapterPosition());
        }
    }

    public void showEmptyView(Context context, int state) {
        // Made on the first call only; later calls change its text and set it again.
        if (emptyView == null) {
            emptyView = new SpecialView(context);
        }
        emptyView.showEmpty(R.mipmap.ldkt_common_img_empty_exam, null,
                state == 0 ? "暂无进行中的密卷" : "暂无已结束的密卷", null);
        setEmptyView(emptyView);
    }
}
