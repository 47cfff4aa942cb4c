/*
 * Holds comment tags grouped by star rating, with one list for each rating from one to five. Each
 * list has a plain setter and getter, and the class has no other logic.
 */
package net.quatenex.netstudy.landing.course.comment.bean;

import java.util.List;

public class CommentTagListBean {

    /**
     * Each list stays null until its setter is called, so readers must check for null before
     * iterating. The setters store the caller's list reference, so later changes to that list show
     * here too.
     */
    private List<CommentTagBean> fiveStarList;
    private List<CommentTagBean> fourStarList;
    private List<CommentTagBean> oneStarList;
    private List<CommentTagBean> threeStarList;
    private List<CommentTagBean> twoStarList;

    public void setFiveStarList(List<CommentTagBean> fiveStarList) {
        this.fiveStarList = fiveStarList;
    }

    public void setFourStarList(List<CommentTagBean> fourStarList) {
        this.fourStarList = fourStarList;
    }

    public void setOneStarList(List<CommentTagBean> oneStarList) {
        this.oneStarList = oneStarList;
    }

    public void setThreeStarList(List<CommentTagBean> threeStarList) {
        this.threeStarList = threeStarList;
    }

    public void setTwoStarList(List<CommentTagBean> twoStarList) {
        this.twoStarList = twoStarList;
    }

    public List<CommentTagBean> getFiveStarList() {
        return fiveStarList;
    }

    public List<CommentTagBean> getFourStarList() {
        return fourStarList;
    }

    public List<CommentTagBean> getOneStarList() {
        return oneStarList;
    }

    public List<CommentTagBean> getThreeStarList() {
        return threeStarList;
    }

    public List<CommentTagBean> getTwoStarList() {
        return twoStarList;
    }
}
