/*
 * Makes a span of text clickable: a tap resolves the stored url into a NavBean and hands both to
 * RoutePageUtil to open the matching page, while the span is drawn in a set color with no
 * underline.
 */
package net.quatenex.netstudy.landing.base.utils.text;

import android.app.Activity;
import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import net.quatenex.netstudy.landing.base.R;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.web.nav.NavUtil;
import net.quatenex.netstudy.web.nav.bean.NavBean;

public class CustomUrlSpan extends ClickableSpan {

    private String url;
    private Context context;
    private int linkColor;

    public CustomUrlSpan(Context context, String url) {
        this.context = context;
        this.url = url;
        // Without a color argument, links use the ldkt_common_color_666 resource.
        linkColor = context.getResources().getColor(R.color.ldkt_common_color_666);
    }

    public CustomUrlSpan(Context context, String url, int linkColor) {
        this.context = context;
        this.url = url;
        this.linkColor = linkColor;
    }

    @Override
    public void onClick(View widget) {
        NavBean navBean = NavUtil.getNavBean(url);
        // The stored Context must be an Activity, because it is cast here on every click.
        RoutePageUtil.navPage((Activity) context, navBean, url, null);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(linkColor);
        // super applies the default link color and underline first, and both are then replaced.
        ds.setUnderlineText(false);
    }
}
