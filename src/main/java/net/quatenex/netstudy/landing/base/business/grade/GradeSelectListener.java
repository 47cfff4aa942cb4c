/*
 * Receives the grade a user taps in the grade-selection dialog.
 */
package net.quatenex.netstudy.landing.base.business.grade;

public interface GradeSelectListener  {
    void onSelect(GradeSelectBean.GradeSubjectBean.ChildsBean student);
}
