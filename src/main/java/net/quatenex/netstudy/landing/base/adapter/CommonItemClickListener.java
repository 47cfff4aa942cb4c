package net.quatenex.netstudy.landing.base.adapter;

/**
 * 简单item点击
 */
public interface CommonItemClickListener {
    //普通item点击
    void clickItem(int position);
}
