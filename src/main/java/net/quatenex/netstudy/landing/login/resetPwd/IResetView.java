/*
 * Marker view contract for the reset screen; it adds nothing to BaseView.
 */
package net.quatenex.netstudy.landing.login.resetPwd;

import net.quatenex.netstudy.landing.base.mvp.BaseView;

interface IResetView extends BaseView {
}
