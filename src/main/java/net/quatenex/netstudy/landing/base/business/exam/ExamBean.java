/*
 * Holds one exam-list entry as read-only data: two separate string identifiers (id and testId), a
 * name, and string lists of subject short names and tags.
 */
package net.quatenex.netstudy.landing.base.business.exam;

import java.util.List;

/**
 * A test paper or secret test of the exam lists.
 */
public class ExamBean {
    private String id;
    private String testId;
    private String name;
    /**
     * Both lists stay null when they are never set, so a caller that renders them needs a null
     * check.
     */
    private List<String> subjectShortNames;
    private List<String> tags;

    public String getId() {
        return id;
    }

    public String getTestId() {
        return testId;
    }

    public String getName() {
        return name;
    }

    public List<String> getSubjectShortNames() {
        return subjectShortNames;
    }

    public List<String> getTags() {
        return tags;
    }
}
