/*
 * Callbacks the comment presenter drives. Fetching, initializing and saving a comment each have a
 * success method and a failure method. Failures carry a message, and a successful save carries no
 * data.
 */
package net.quatenex.netstudy.landing.course.comment;

import net.quatenex.netstudy.landing.base.mvp.BaseView;
import net.quatenex.netstudy.landing.course.response.GetCommentResponse;
import net.quatenex.netstudy.landing.course.response.InitCommentResponse;

public interface ICommentView extends BaseView {
    void getCommentSuccess(GetCommentResponse.DataBean date);

    void getCommentFail(String message);

    void initCommentSuccess(InitCommentResponse.DataBean date);

    void initCommentFail(String message);

    void saveCommentSuccess();

    void saveCommentFail(String message);
}
