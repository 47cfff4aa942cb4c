/*
 * Row holder that registers itself as the click listener for its whole row and shows a placeholder
 * toast on each tap, with the handler marked @SingleClick.
 */
package net.quatenex.netstudy.landing.course.detail.learn.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.tool.singleclick.SingleClick;

/**
 * 头部
 */

public class LearnDetailHeaderHolder extends BaseViewHolder implements View.OnClickListener{

    public LearnDetailHeaderHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        //点击跳转
        ToastUtil.showToast(view.getContext(), "点击跳转");
    }
}
