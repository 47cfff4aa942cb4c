/*
 * Sits between MyCoursesFragment and MyCoursesModel. It forwards tab and page to the model and
 * returns either the unwrapped page data or the error text to the attached view.
 */
package net.quatenex.netstudy.landing.course.myCourses.fragment;

import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.course.response.MyCoursesResponse;

public class MyCoursesSubPresenter extends BasePresenter<IMyCoursesSubView> {

    private MyCoursesModel mModel;

    public MyCoursesSubPresenter(){
        mModel = new MyCoursesModel();
    }

    protected void requestData(int tabType, int page) {
        // No request is sent when no view is attached.
        if (mView==null){
            return;
        }
        mModel.requestData(tabType,page, new BaseApiListener<MyCoursesResponse>() {
            @Override
            public void onSuccess(MyCoursesResponse response) {
                // Checked again because the view may have detached while the request was pending;
                // in that case the reply is dropped.
                if (mView==null){
                    return;
                }
                if (response!=null){
                    // Passes on only the DataBeanX from getDate, not the whole response.
                    mView.loadMyCourseSuccess(response.getDate());
                }
            }

            @Override
            public void onFail(String err) {
                if (mView==null){
                    return;
                }
                mView.loadMyCourseFail(err);
            }
        });
    }
}
