/*
 * Holds the views of a news footer section; the constructor hands itself and a root view to
 * ButterKnife, which fills the four annotated public fields from that view.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.quatenex.netstudy.landing.phone.R2;

public class HomeFootHolder {

    @BindView(R2.id.newsLayout)
    public RelativeLayout newsLayout;
    @BindView(R2.id.news_title)
    public TextView newsTitle;
    @BindView(R2.id.news_recycleView)
    public RecyclerView newsRecycleView;
    @BindView(R2.id.news_more)
    public TextView newsMore;

    /**
     * The root view must contain all four ids, and the fields are filled before the constructor
     * returns, so callers can use them right away.
     */
    public HomeFootHolder(View view) {
        ButterKnife.bind(this, view);
    }

}
