/*
 * View contract for the help screen: the presenter reports each tab request through one of these
 * two methods, after hiding progress.
 */
package net.quatenex.netstudy.landing.login.help;

import java.util.List;

import net.quatenex.netstudy.landing.base.mvp.BaseView;
import net.quatenex.netstudy.landing.login.help.bean.HelpTabBean;

public interface IHelpView extends BaseView {

    void loadHelpTabSuccess(List<HelpTabBean> helpTabBeans);

    void loadHelpTabFail(String error);
}
