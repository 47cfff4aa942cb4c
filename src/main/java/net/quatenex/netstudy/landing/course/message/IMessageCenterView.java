/*
 * View contract for the message centre, adding nothing to BaseView.
 */
package net.quatenex.netstudy.landing.course.message;

import net.quatenex.netstudy.landing.base.mvp.BaseView;

public interface IMessageCenterView extends BaseView {
}
