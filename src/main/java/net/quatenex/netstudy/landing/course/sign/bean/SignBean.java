/*
 * Carries one lesson mark with getters only for the server values, plus two flags that a list
 * flips through ISelect to track checking. selected and selectedMode are the only fields this
 * class ever changes.
 */
package net.quatenex.netstudy.landing.course.sign.bean;

/**
 * One key mark of a lesson. markType follows SignEnum; reviewType 0 = replay ready, 1 = being
 * generated, 2 = expired. selected and selectedMode are list state only.
 */
public class SignBean implements ISelect {

    private long id;
    private int markType;
    private String markText;
    private String markTimeStr;
    private String pictureUrl;
    private String createTime;
    private int reviewType;
    /**
     * Both flags default to false, so a new mark starts unchecked and outside selection mode until
     * a list sets them.
     */
    private boolean selected;
    private boolean selectedMode;

    public long getId() {
        return id;
    }

    public int getMarkType() {
        return markType;
    }

    public String getMarkText() {
        return markText;
    }

    public String getMarkTimeStr() {
        return markTimeStr;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getReviewType() {
        return reviewType;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public boolean isSelectedMode() {
        return selectedMode;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void setSelectedMode(boolean selectedMode) {
        this.selectedMode = selectedMode;
    }
}
