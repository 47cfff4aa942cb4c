/*
 * Data holder for one downloadable course file filled from a reply: its id, display name,
 * extension, download URL and size text.
 */
package net.quatenex.netstudy.landing.course.material.bean;

/**
 * One course file. filePath is the full download URL.
 */
public class MaterialBean {

    private long id;
    private String fileName;
    private String fileExt;
    private String filePath;
    /**
     * The size arrives already formatted as text for display, not as a byte count.
     */
    private String fileSizeStr;

    public long getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileExt() {
        return fileExt;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileSizeStr() {
        return fileSizeStr;
    }
}
