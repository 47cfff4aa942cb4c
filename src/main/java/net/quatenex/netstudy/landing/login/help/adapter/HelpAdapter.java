/*
 * Lists HelpBean topics, lets HelpHolder fill each row, and opens a page when a row is tapped. A
 * linkType of 1 opens the item's own linkUrl. Any other value opens the theme detail path with the
 * item's id as themeId.
 */
package net.quatenex.netstudy.landing.login.help.adapter;

import android.app.Activity;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.login.help.bean.HelpBean;
import net.quatenex.netstudy.tool.net.util.UrlUtil;
import net.quatenex.netstudy.web.nav.NavUtil;
import net.quatenex.netstudy.web.nav.bean.NavBean;

public class HelpAdapter extends BaseQuickAdapter<HelpBean, HelpHolder> {


    public HelpAdapter(int layoutResId) {
        super(layoutResId);

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // For example, an item with linkType 2 and id 7 opens getHelpThemesDetail with
                // themeId=7.
                if (getData().get(position).getLinkType() == 1) {

                    String linkUrl = getData().get(position).getLinkUrl();
                    NavBean navBean = NavUtil.getNavBean(linkUrl);
                    // mContext is cast to Activity, so the list must sit in a view whose context
                    // is an Activity.
                    RoutePageUtil.navPage((Activity) mContext, navBean, linkUrl, null);
                } else {
                    String targetUrl = "/app/my/help/getHelpThemesDetail";
                    NavBean navBean = NavUtil.getNavBean(targetUrl);
                    String param = "themeId=" + getData().get(position).getId();
                    String url = UrlUtil.addParams(targetUrl, param);
                    RoutePageUtil.navPage((Activity) mContext, navBean, url, null);
                }

            }
        });
    }

    @Override
    protected void convert(HelpHolder helper, HelpBean item) {
        helper.bindData(item, helper.getAdapterPosition());
    }
}
