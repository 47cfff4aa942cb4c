/*
 * Holds one entry of the list that TodayLiveResponse carries: two ids, a sequence number, course
 * name and knowledge text, a state and a study time kept as strings, a price, and several boolean
 * flags. Every field is reached only through a getter and setter pair that stores or returns the
 * value as given. Unset fields stay false, 0, 0.0f or null.
 */
package net.quatenex.netstudy.landing.phone.fragment.learn.bean;

public class TodayLiveBean {

    private boolean hasTry;
    private int auditionTimes;
    /**
     * id and courseid are separate longs, and nothing here links one to the other or checks that
     * either is set.
     */
    private long id;
    private long courseid;
    /**
     * seq is held as a plain int; this class does not sort entries by it or check that it is
     * unique.
     */
    private int seq;
    private String knowledgePoint;
    private String courseName;
    /**
     * courseState and studyTime are free strings; no allowed values or time format are checked
     * here, so callers parse them.
     */
    private String courseState;
    private String studyTime;
    private boolean hasSecretTest;
    private boolean hasFission;
    /**
     * Spelled nowprice here but nowPrice in CourseFissionBean, so code that copies a price between
     * the two must map the names by hand.
     */
    private float nowprice;
    private boolean virtualUser;

    public boolean isHasTry() {
        return hasTry;
    }

    public void setHasTry(boolean hasTry) {
        this.hasTry = hasTry;
    }

    public int getAuditionTimes() {
        return auditionTimes;
    }

    public void setAuditionTimes(int auditionTimes) {
        this.auditionTimes = auditionTimes;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCourseid() {
        return courseid;
    }

    public void setCourseid(long courseid) {
        this.courseid = courseid;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getKnowledgePoint() {
        return knowledgePoint;
    }

    public void setKnowledgePoint(String knowledgePoint) {
        this.knowledgePoint = knowledgePoint;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseState() {
        return courseState;
    }

    public void setCourseState(String courseState) {
        this.courseState = courseState;
    }

    public String getStudyTime() {
        return studyTime;
    }

    public void setStudyTime(String studyTime) {
        this.studyTime = studyTime;
    }

    public boolean isHasSecretTest() {
        return hasSecretTest;
    }

    public void setHasSecretTest(boolean hasSecretTest) {
        this.hasSecretTest = hasSecretTest;
    }

    public boolean isHasFission() {
        return hasFission;
    }

    public void setHasFission(boolean hasFission) {
        this.hasFission = hasFission;
    }

    public float getNowprice() {
        return nowprice;
    }

    public void setNowprice(float nowprice) {
        this.nowprice = nowprice;
    }

    public boolean isVirtualUser() {
        return virtualUser;
    }

    public void setVirtualUser(boolean virtualUser) {
        this.virtualUser = virtualUser;
    }
}
