/*
 * Holds one help topic row for HelpAdapter and fills tv_help_name with the topic's theme name.
 */
package net.quatenex.netstudy.landing.login.help.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

import net.quatenex.netstudy.landing.login.R;
import net.quatenex.netstudy.landing.login.help.bean.HelpBean;

public class HelpHolder extends BaseViewHolder {

    public HelpHolder(View view) {
        super(view);
    }


    /**
     * Called from HelpAdapter.convert each time a row is bound.
     */
    protected void bindData(HelpBean bean, int position) {
        setText(R.id.tv_help_name, bean.getThemeName());
    }
}
