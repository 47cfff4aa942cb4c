package net.quatenex.netstudy.landing.course.response;

import java.util.List;

import net.quatenex.netstudy.landing.base.net.BaseResponse;
import net.quatenex.netstudy.landing.course.comment.bean.CommentTagBean;

/**
 * The saved comment of a lesson. The payload is in the field data, exposed as getDate().
 */
public class GetCommentResponse extends BaseResponse {

    private DataBean data;

    public DataBean getDate() {
        return data;
    }

    /**
     * starNum is the level name, "ONE_STAR" to "FIVE_STAR"; starNumTagList holds that level's tags
     * with the chosen ones marked.
     */
    public static class DataBean {
        private String content;
        private String starNum;
        private String starNumDescrip;
        private List<CommentTagBean> starNumTagList;
        private String teacherName;
        private String teacherAvatar;

        public String getContent() {
            return content;
        }

        public String getStarNum() {
            return starNum;
        }

        public String getStarNumDescrip() {
            return starNumDescrip;
        }

        public List<CommentTagBean> getStarNumTagList() {
            return starNumTagList;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public String getTeacherAvatar() {
            return teacherAvatar;
        }
    }
}
