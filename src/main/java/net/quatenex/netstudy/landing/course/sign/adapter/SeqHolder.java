/*
 * Fills a lesson row with a title and a mark count; the title is built from the sequence number
 * plus an optional knowledge point.
 */
package net.quatenex.netstudy.landing.course.sign.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;

import net.quatenex.netstudy.landing.course.R;
import net.quatenex.netstudy.landing.course.detail.learn.bean.CourseTimesBean;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

public class SeqHolder extends BaseViewHolder {
    private TextView tvSeqTitle,markNum;
    private RelativeLayout item;


    public SeqHolder(@NonNull View itemView) {
        super(itemView);
        tvSeqTitle=(TextView)itemView.findViewById(R.id.tv_seq_title);
        markNum=(TextView)itemView.findViewById(R.id.markNum);
    }

    protected void bindData(CourseTimesBean resultBean, Context context) {
        // For seq 3 with knowledge point K the title becomes 第3节·K; a blank knowledge point leaves
        // just 第3节.
        String seqText="第"+resultBean.getSeq()+"节";

        if (!ValidateUtil.isBlank(resultBean.getKnowledgePoint())){
            seqText=seqText+"·"+resultBean.getKnowledgePoint();
        }

        tvSeqTitle.setText(seqText);
        // Appending an empty string hands setText a String, so a numeric count shows as text
        // instead of going to the overload that reads an int as a resource id.
        markNum.setText(resultBean.getMarkNum()+"");
    }

}
