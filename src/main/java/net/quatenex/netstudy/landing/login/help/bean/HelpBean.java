package net.quatenex.netstudy.landing.login.help.bean;

/**
 * One help theme of a catalog. linkType 1 opens linkUrl, any other value the theme detail page.
 */
public class HelpBean {

    private long id;
    private String themeName;
    private int linkType;
    private String linkUrl;

    public long getId() {
        return id;
    }

    public String getThemeName() {
        return themeName;
    }

    public int getLinkType() {
        return linkType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
