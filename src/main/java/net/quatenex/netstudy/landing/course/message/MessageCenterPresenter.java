/*
 * Presenter for IMessageCenterView that only holds a MessageCenterModel instance.
 */
package net.quatenex.netstudy.landing.course.message;

import net.quatenex.netstudy.landing.base.mvp.BasePresenter;

public class MessageCenterPresenter extends BasePresenter<IMessageCenterView> {
    private MessageCenterModel mModel = new MessageCenterModel();

}
