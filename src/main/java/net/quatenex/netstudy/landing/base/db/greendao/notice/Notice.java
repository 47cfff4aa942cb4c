/*
 * Plain holder for one NOTICE row: a nullable row id set by the DAO after insert, plus a primitive
 * notice id and type.
 */
package net.quatenex.netstudy.landing.base.db.greendao.notice;

/**
 * A notice id seen for a notice type.
 */
public class Notice {
    private Long id;
    private long noticeId;
    private int noticeType;

    public Notice(Long id, long noticeId, int noticeType) {
        this.id = id;
        this.noticeId = noticeId;
        this.noticeType = noticeType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Returns the primitive field boxed as a Long, so the result is never null.
     */
    public Long getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(long noticeId) {
        this.noticeId = noticeId;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }
}
