/*
 * A package-private presenter for IExamView that adds no members to BasePresenter.
 */
package net.quatenex.netstudy.landing.phone.fragment.exam;

import net.quatenex.netstudy.landing.base.mvp.BasePresenter;

class ExamPresenter extends BasePresenter<IExamView> {

}
