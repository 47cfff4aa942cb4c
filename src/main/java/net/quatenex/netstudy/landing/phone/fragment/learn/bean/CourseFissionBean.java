/*
 * Plain data holder for one course's trial, order and price settings: a course id, a current
 * price, an order type, an audition count and the hasTry and hasFission flags. Each field has a
 * getter and setter that store or return the value unchanged, with no checks, so unset fields keep
 * Java's defaults of false, 0 and 0.0f.
 */
package net.quatenex.netstudy.landing.phone.fragment.learn.bean;

public class CourseFissionBean {

    private boolean hasTry;
    private int auditionTimes;
    private boolean hasFission;
    private long courseId;
    /**
     * Stored as a float, so a price such as 19.9 is kept only approximately in binary.
     */
    private float nowPrice;
    private int orderType;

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

    public boolean isHasFission() {
        return hasFission;
    }

    public void setHasFission(boolean hasFission) {
        this.hasFission = hasFission;
    }

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public float getNowPrice() {
        return nowPrice;
    }

    public void setNowPrice(float nowPrice) {
        this.nowPrice = nowPrice;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }
}
