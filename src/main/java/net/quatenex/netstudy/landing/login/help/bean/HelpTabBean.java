package net.quatenex.netstudy.landing.login.help.bean;

/**
 * One top help catalog, shown as a tab.
 */
public class HelpTabBean {

    private long id;
    private String catalogName;

    public long getId() {
        return id;
    }

    public String getCatalogName() {
        return catalogName;
    }
}
