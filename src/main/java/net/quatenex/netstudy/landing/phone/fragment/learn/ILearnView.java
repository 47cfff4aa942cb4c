/*
 * View contract for the learn screen; it adds nothing to BaseView.
 */
package net.quatenex.netstudy.landing.phone.fragment.learn;

import net.quatenex.netstudy.landing.base.mvp.BaseView;

interface ILearnView extends BaseView {
}
