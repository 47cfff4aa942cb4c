/*
 * Callbacks the presenter uses to give the fragment either the loaded help list or a failure
 * message.
 */
package net.quatenex.netstudy.landing.login.help.fragment;

import java.util.List;

import net.quatenex.netstudy.landing.base.mvp.BaseView;
import net.quatenex.netstudy.landing.login.help.bean.HelpBean;

public interface IHelpSubView extends BaseView {

    void loadHelpFail(String msg);

    void loadHelpSuccess(List<HelpBean> helpList);
}
