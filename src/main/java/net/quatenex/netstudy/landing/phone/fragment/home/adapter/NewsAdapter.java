/*
 * Shows a list of news items, each with a rounded cover image, a name and a month-day publish
 * date, and opens the item's detail page when a row is tapped. The click listener is set once in
 * the constructor and reads the tapped item from the adapter's data, while convert fills each row
 * as the base adapter binds it.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.quatenex.netstudy.landing.base.utils.image.GlideLoader;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.phone.R;
import net.quatenex.netstudy.landing.phone.fragment.home.response.NewsResponse;
import net.quatenex.netstudy.tool.net.util.UrlUtil;
import net.quatenex.netstudy.tool.uitls.DateUtils;
import net.quatenex.netstudy.tool.uitls.UiUtil;
import net.quatenex.netstudy.web.nav.NavUtil;
import net.quatenex.netstudy.web.nav.bean.NavBean;

public class NewsAdapter extends BaseQuickAdapter<NewsResponse.NewsBean, BaseViewHolder> {

    public NewsAdapter(int layoutResId, @Nullable List<NewsResponse.NewsBean> data) {
        super(layoutResId, data);

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                NewsResponse.NewsBean newsBean = (NewsResponse.NewsBean) adapter.getItem(position);
                // A null item ends the click without navigating.
                if(newsBean == null){
                    return;
                }
                String routePath = "/h5/information/detail";
                NavBean navBean = NavUtil.getNavBean(routePath);

                // The item id is attached to the route path as the parameter id, and this URL is
                // passed on together with the route's NavBean.
                String webUrl = UrlUtil.addParams(routePath, "id=" + newsBean.getId() );
                // The cast needs mContext to be an Activity, otherwise the click throws a
                // ClassCastException.
                RoutePageUtil.navPage((Activity) mContext,navBean, webUrl,null);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsResponse.NewsBean item) {
        int position = helper.getAdapterPosition();
        // the divider is hidden on the last item
        if(helper.getView(R.id.line) != null){
            // With 5 items, positions 0 to 3 show the line and position 4 hides it.
            if(position != getItemCount() -1){
                helper.setVisible(R.id.line, true);
            }else{
                helper.setVisible(R.id.line, false);
            }

        }

        ImageView imgView = helper.getView(R.id.news_img);
        GlideLoader.loadRoundPic(mContext, item.getCoverUrl(), R.mipmap.ldkt_phone_news_default, UiUtil.dp2px(2), imgView);
        helper.setText(R.id.news_name, item.getName());
        // The publish time is read as a long and printed as month and day only, with no year.
        helper.setText(R.id.news_time, DateUtils.long2Str("MM-dd", item.getPublishTime().longValue()));
    }
}
