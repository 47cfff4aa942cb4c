/*
 * A callback that is notified with the subject item the user selected.
 */
package net.quatenex.netstudy.landing.phone.dialog;

import net.quatenex.netstudy.landing.phone.fragment.home.response.SubjectResponse;

public interface SubjectSelectListener {
    void onSelect(SubjectResponse.SubjectsBean subjectsBean);
}
