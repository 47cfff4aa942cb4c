/*
 * Presenter that asks TimeTableModel for a day's timetable and hands the result to the attached
 * ITimeTableView. It checks mView before sending the request and again in each callback, so
 * nothing is sent or delivered while the view is null.
 */
package net.quatenex.netstudy.landing.course.timetable;

import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;

public class TimeTablePresent extends BasePresenter<ITimeTableView> {

    /**
     * Created once per presenter and reused for every getData call.
     */
    private final TimeTableModel timeTableModel;

    public TimeTablePresent() {
        timeTableModel = new TimeTableModel();
    }


    public void getData(String date) {
        if (mView == null)
            return;
        // The date string goes to the model as its gradeId argument, unchanged.
        timeTableModel.requst(date, new BaseApiListener<TimeTableResponse>() {
            @Override
            public void onSuccess(TimeTableResponse timeTableResponse) {
                // Re-checked here because the view reference may be null by the time the response
                // arrives.
                if (mView == null)
                    return;
                mView.getTimeTableSuccess(timeTableResponse);
            }

            @Override
            public void onFail(String err) {
                if (mView == null)
                    return;
                mView.getTimeTableFail(err);
            }
        });
    }


}
