/*
 * Binds subject names as chips and highlights the one whose name matches the name given at
 * construction, ignoring case.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.quatenex.netstudy.landing.phone.R;
import net.quatenex.netstudy.landing.phone.fragment.home.response.SubjectResponse;

public class SubjectSelectAdapter extends BaseQuickAdapter<SubjectResponse.SubjectsBean, BaseViewHolder> {

    /**
     * Final, so the highlighted subject cannot change for this adapter's lifetime. An empty or
     * null value highlights no chip.
     */
    private final String subejctNameSel;

    public SubjectSelectAdapter(int layoutResId, @Nullable List<SubjectResponse.SubjectsBean> data,
                                String subejctNameSel) {
        super(layoutResId, data);
        this.subejctNameSel = subejctNameSel;
    }

    @Override
    protected void convert(BaseViewHolder holder, SubjectResponse.SubjectsBean item) {
        // Taps on root_rl go to the child-click listener the owner registers.
        holder.addOnClickListener(R.id.root_rl);
        String subjectName = item.getSubjectName();
        TextView tv = holder.getView(R.id.text0);
        tv.setText(subjectName);
        // Both branches set the background and the text colour, so a recycled row drops a previous
        // highlight.
        if (!TextUtils.isEmpty(subejctNameSel) && subejctNameSel.equalsIgnoreCase(subjectName)) {
            tv.setBackgroundResource(R.drawable.ldkt_common_subject_item_bg_sel_shape);
            tv.setTextColor(Color.WHITE);
        } else {
            tv.setBackgroundResource(R.drawable.ldkt_common_grade_item_bg_shape);
            tv.setTextColor(Color.parseColor("#222222"));
        }
    }
}
