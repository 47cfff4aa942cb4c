/*
 * Results of a timetable request: success carries the parsed response, failure carries a message.
 */
package net.quatenex.netstudy.landing.course.timetable;

public interface ITimeTableView {

    void getTimeTableSuccess(TimeTableResponse timeTableResponse);

    void getTimeTableFail(String msg);
}
