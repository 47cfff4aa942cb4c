/*
 * Declares a view type that adds nothing to BaseView.
 */
package net.quatenex.netstudy.landing.phone.fragment.exam;

import net.quatenex.netstudy.landing.base.mvp.BaseView;

interface IExamView extends BaseView {

}
