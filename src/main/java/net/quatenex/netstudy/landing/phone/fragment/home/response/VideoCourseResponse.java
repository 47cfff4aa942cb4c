/*
 * Holds the parsed payload of a video-course response: one data object with a title and a list of
 * video course entries. Because data is a single object rather than a list, callers reach the
 * entries through getData().getVideoCourses(), and either step yields null when that field was
 * never set. VideoCourseBean is nested directly in the response class rather than inside
 * VideoCourseOutBean, though the out bean's list is what refers to it. All members simply store
 * and return values with no checks.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.response;

import java.util.List;

import net.quatenex.netstudy.landing.base.net.BaseResponse;

public class VideoCourseResponse extends BaseResponse {
    private VideoCourseOutBean data;

    public VideoCourseOutBean getData() {
        return data;
    }

    public void setData(VideoCourseOutBean data) {
        this.data = data;
    }

    public static class VideoCourseOutBean {
        private String title;
        /**
         * Returned as the stored list itself, so changes a caller makes through getVideoCourses()
         * change this object.
         */
        private List<VideoCourseBean> videoCourses;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<VideoCourseBean> getVideoCourses() {
            return videoCourses;
        }

        public void setVideoCourses(List<VideoCourseBean> videoCourses) {
            this.videoCourses = videoCourses;
        }
    }

    public static class VideoCourseBean {
        /**
         * Reads as 0 when never set, which looks the same as a course that was never played.
         */
        private int playNumber;// 播放次数
        private String teacherRealName;// 主讲人姓名
        private int videoCourseId;// 点播视频id
        private String videoCourseName;// 课程名称
        private String videoCoursePictureFile;// 课程封面
        /**
         * Null when never set; the getter returns the stored list without copying.
         */
        private List<String> teacherTags;// 主讲人标签
        private String subjectName;// 学科名称

        public int getPlayNumber() {
            return playNumber;
        }

        public void setPlayNumber(int playNumber) {
            this.playNumber = playNumber;
        }

        public String getTeacherRealName() {
            return teacherRealName;
        }

        public void setTeacherRealName(String teacherRealName) {
            this.teacherRealName = teacherRealName;
        }

        public int getVideoCourseId() {
            return videoCourseId;
        }

        public void setVideoCourseId(int videoCourseId) {
            this.videoCourseId = videoCourseId;
        }

        public String getVideoCourseName() {
            return videoCourseName;
        }

        public void setVideoCourseName(String videoCourseName) {
            this.videoCourseName = videoCourseName;
        }

        public String getVideoCoursePictureFile() {
            return videoCoursePictureFile;
        }

        public void setVideoCoursePictureFile(String videoCoursePictureFile) {
            this.videoCoursePictureFile = videoCoursePictureFile;
        }

        public List<String> getTeacherTags() {
            return teacherTags;
        }

        public void setTeacherTags(List<String> teacherTags) {
            this.teacherTags = teacherTags;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }
    }
}
