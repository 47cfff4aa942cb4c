/*
 * Reply body with the subjects of a grade: getData gives SubjectsBean entries with a string code
 * and name, read through getters only, and null when no data was filled in.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.response;

import java.util.List;

import net.quatenex.netstudy.landing.base.net.BaseResponse;

/**
 * Subjects of a grade: [{subjectCode, subjectName}].
 */
public class SubjectResponse extends BaseResponse {

    private List<SubjectsBean> data;

    public List<SubjectsBean> getData() {
        return data;
    }

    public static class SubjectsBean {
        private String subjectCode;
        private String subjectName;

        public String getSubjectCode() {
            return subjectCode;
        }

        public String getSubjectName() {
            return subjectName;
        }
    }
}
