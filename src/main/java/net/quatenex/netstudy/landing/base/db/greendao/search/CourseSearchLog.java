/*
 * Plain holder for one COURSE_SEARCH_LOG row: a nullable row id filled by the DAO on insert, the
 * searched text and its time.
 */
package net.quatenex.netstudy.landing.base.db.greendao.search;

import java.util.Date;

/**
 * A searched text and when it was last searched.
 */
public class CourseSearchLog {
    private Long id;
    private String content;
    /**
     * May be null, in which case the DAO stores NULL and reads null back, not the epoch.
     */
    private Date time;

    public CourseSearchLog(Long id, String content, Date time) {
        this.id = id;
        this.content = content;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
