/*
 * Holds one lesson entry as plain mutable state: a sequence number, several integer counters, two
 * video flags, a lock flag, a state text, a knowledge point, a display time text and a long
 * leavetime value. Every accessor reads or writes its field directly with no checks, so unset
 * fields keep the Java defaults of 0, false or null.
 */
package net.quatenex.netstudy.landing.course.detail.learn.bean;

public class CourseTimesBean {
    private String typeName;
    private int seq;
    private int markNum;
    private int secretTest;
    private int afterClassHomeWork;
    /**
     * The two video flags are independent booleans; nothing here keeps hasWatchVideo false when
     * hasVideo is false.
     */
    private boolean hasVideo;    // 是否有课程视频
    private boolean hasWatchVideo;  // 是否看过视频
    private int beforeClassHomeWork;
    private int goClass;

    /**
     * The field is named isLocked but its accessors are isLocked() and setLocked(), so bean-style
     * tools that derive property names from accessors see a property called locked.
     */
    private boolean isLocked; // 课节是否是锁定状态
    private String courseState; // 课节状态
    private String knowledgePoint;
    /**
     * Stored as ready-made text; nothing here derives it from leavetime or any other field.
     */
    private String showTimeStr; // 客户端显示的时间
    /**
     * A long with no unit fixed by this class; both accessors pass it through unchanged.
     */
    private long leavetime;

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public String getCourseState() {
        return courseState;
    }

    public void setCourseState(String courseState) {
        this.courseState = courseState;
    }

    public String getKnowledgePoint() {
        return knowledgePoint;
    }

    public void setKnowledgePoint(String knowledgePoint) {
        this.knowledgePoint = knowledgePoint;
    }

    public String getShowTimeStr() {
        return showTimeStr;
    }

    public void setShowTimeStr(String showTimeStr) {
        this.showTimeStr = showTimeStr;
    }

    public long getLeavetime() {
        return leavetime;
    }

    public void setLeavetime(long leavetime) {
        this.leavetime = leavetime;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getMarkNum() {
        return markNum;
    }

    public void setMarkNum(int markNum) {
        this.markNum = markNum;
    }

    public int getSecretTest() {
        return secretTest;
    }

    public void setSecretTest(int secretTest) {
        this.secretTest = secretTest;
    }

    public int getAfterClassHomeWork() {
        return afterClassHomeWork;
    }

    public void setAfterClassHomeWork(int afterClassHomeWork) {
        this.afterClassHomeWork = afterClassHomeWork;
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public boolean isHasWatchVideo() {
        return hasWatchVideo;
    }

    public void setHasWatchVideo(boolean hasWatchVideo) {
        this.hasWatchVideo = hasWatchVideo;
    }

    public int getBeforeClassHomeWork() {
        return beforeClassHomeWork;
    }

    public void setBeforeClassHomeWork(int beforeClassHomeWork) {
        this.beforeClassHomeWork = beforeClassHomeWork;
    }

    public int getGoClass() {
        return goClass;
    }

    public void setGoClass(int goClass) {
        this.goClass = goClass;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
