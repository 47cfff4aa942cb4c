/*
 * View contract for ThirdManagerActivity, declaring nothing beyond BaseView.
 */
package net.quatenex.netstudy.landing.login.thirdmanager;

import net.quatenex.netstudy.landing.base.mvp.BaseView;

interface IThirdManagerView extends BaseView {
}
