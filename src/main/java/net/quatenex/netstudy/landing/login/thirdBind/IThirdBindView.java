/*
 * Marker view for the third-party phone binding screen; it adds nothing to BaseView.
 */
package net.quatenex.netstudy.landing.login.thirdBind;

import net.quatenex.netstudy.landing.base.mvp.BaseView;

interface IThirdBindView extends BaseView {

}
