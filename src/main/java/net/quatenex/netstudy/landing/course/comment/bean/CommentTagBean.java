package net.quatenex.netstudy.landing.course.comment.bean;

/**
 * One selectable comment tag of a star level. starNumDescrip is the caption of that level.
 */
public class CommentTagBean {

    private long id;
    private String tagName;
    private String starNumDescrip;
    private boolean userChoose;

    public long getId() {
        return id;
    }

    public String getTagName() {
        return tagName;
    }

    public String getStarNumDescrip() {
        return starNumDescrip;
    }

    public boolean isUserChoose() {
        return userChoose;
    }

    public void setUserChoose(boolean userChoose) {
        this.userChoose = userChoose;
    }
}
