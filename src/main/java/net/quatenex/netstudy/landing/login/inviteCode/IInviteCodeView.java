/*
 * View contract for the invite code screen; it adds nothing to BaseView.
 */
package net.quatenex.netstudy.landing.login.inviteCode;

import net.quatenex.netstudy.landing.base.mvp.BaseView;

interface IInviteCodeView extends BaseView {

}
