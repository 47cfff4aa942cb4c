package net.quatenex.netstudy.share;

/**
 * What a share sends: a web card (title, content, url) with a thumbnail from a url or, without
 * one, from a resource; spm is added to the url when set.
 */
public class ShareBean {

    private String title;
    private String content;
    private String url;
    private String thumb;
    private int thumbRes;
    private String spm;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getThumbRes() {
        return thumbRes;
    }

    public void setThumbRes(int thumbRes) {
        this.thumbRes = thumbRes;
    }

    public String getSpm() {
        return spm;
    }
}
