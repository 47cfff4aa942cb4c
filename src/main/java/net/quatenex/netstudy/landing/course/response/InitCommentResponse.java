/*
 * Reply envelope for opening the comment form. DataBean carries the teacher's name and avatar and
 * the tag lists of each star level.
 */
package net.quatenex.netstudy.landing.course.response;

import net.quatenex.netstudy.landing.base.net.BaseResponse;
import net.quatenex.netstudy.landing.course.comment.bean.CommentTagListBean;

/**
 * Data to open the comment form: the teacher and the tags of each star level.
 */
public class InitCommentResponse extends BaseResponse {

    private DataBean data;

    /**
     * Despite its name, getDate returns the data field; callers reach the whole payload through
     * it.
     */
    public DataBean getDate() {
        return data;
    }

    public static class DataBean {
        private String teacherName;
        private String teacherAvatar;
        /**
         * One CommentTagListBean holds the tags for all star levels, not just one level.
         */
        private CommentTagListBean starTags;

        public String getTeacherName() {
            return teacherName;
        }

        public String getTeacherAvatar() {
            return teacherAvatar;
        }

        public CommentTagListBean getStarTags() {
            return starTags;
        }
    }
}
