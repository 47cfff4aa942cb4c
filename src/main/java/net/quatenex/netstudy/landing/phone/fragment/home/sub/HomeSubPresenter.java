/*
 * Turns home sub screen requests into HomeSubModel calls and routes each result to the matching
 * IHomeSubView success or failure callback. Every callback first checks mView and returns when it
 * is null, so results that arrive after the view detaches are discarded. Successes for exam,
 * system course, open course and video course are dropped when the response is null, and the three
 * course calls hand the view only getData(). Successes for banner, king area and middle advert
 * pass the response itself with no null check.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.sub;

import java.util.Map;

import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.phone.fragment.exam.reponse.ExamRespone;
import net.quatenex.netstudy.landing.phone.fragment.home.response.BannerResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.KingkongResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.MiddleAdvertResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.OpenCourseResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.SystemCourseResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.VideoCourseResponse;

class HomeSubPresenter extends BasePresenter<IHomeSubView> {

    /**
     * Created once in the constructor and reused for every request.
     */
    private HomeSubModel homeModel;

    public HomeSubPresenter() {
        homeModel = new HomeSubModel();
    }

    /**
     * The map is forwarded untouched to the exam endpoint, and the full ExamRespone reaches
     * requestExamSuccess.
     */
    public void requestExamData(Map<String, Object> map){
        homeModel.requestExam(map, new BaseApiListener<ExamRespone>() {
            @Override
            public void onSuccess(ExamRespone examRespones) {
                if (mView == null) {
                    return;
                }
                // With a null response neither success nor failure is reported, so the view hears
                // nothing for this request.
                if (examRespones != null) {
                    mView.requestExamSuccess(examRespones);
                }
            }

            @Override
            public void onFail(String message) {
                if (mView == null) {
                    return;
                }
                mView.requestExamFail(message);
            }
        });
    }

    public void requestData(Map<String, Object> map) {
        homeModel.request(map, new BaseApiListener<SystemCourseResponse>() {
            @Override
            public void onSuccess(SystemCourseResponse profileResponse) {
                if (mView == null) {
                    return;
                }
                if (profileResponse != null) {
                    // Only the group list is passed; whatever getData() returns, including null,
                    // goes on without a check.
                    mView.requestDataSuccess(profileResponse.getData());
                }
            }

            @Override
            public void onFail(String message) {
                if (mView == null) {
                    return;
                }
                mView.requestDataFail(message);
            }
        });
    }

    /**
     * area is passed to the model's getBanner after the listener, matching that method's parameter
     * order.
     */
    public void requestBanner(int area){
        homeModel.getBanner(new BaseApiListener<BannerResponse>() {
            @Override
            public void onSuccess(BannerResponse bannerResponse) {
                if (mView == null) {
                    return;
                }
                // Unlike the course requests, there is no null check on the response here, so
                // bannerSuccess may receive null.
                mView.bannerSuccess(bannerResponse);
            }

            @Override
            public void onFail(String message) {
                if (mView == null) {
                    return;
                }
                mView.bannerFail(message);
            }
        }, area);
    }

    /**
     * Takes no parameters; the whole KingkongResponse goes to kingSuccess.
     */
    public void requestKingArea(){
        homeModel.getKingArea(new BaseApiListener<KingkongResponse>() {
            @Override
            public void onSuccess(KingkongResponse kingkongResponse) {
                if (mView == null) {
                    return;
                }
                mView.kingSuccess(kingkongResponse);
            }

            @Override
            public void onFail(String message) {
                if (mView == null) {
                    return;
                }
                mView.kingFail(message);
            }
        });
    }
    /**
     * Same pattern as requestKingArea, delivering the MiddleAdvertResponse to middleAdvertSuccess.
     */
    public void requestMiddleAdvert(){
        homeModel.getMiddleAdvert(new BaseApiListener<MiddleAdvertResponse>() {
            @Override
            public void onSuccess(MiddleAdvertResponse kingkongResponse) {
                if (mView == null) {
                    return;
                }
                mView.middleAdvertSuccess(kingkongResponse);
            }

            @Override
            public void onFail(String message) {
                if (mView == null) {
                    return;
                }
                mView.middleAdvertFail(message);
            }
        });
    }

    public void requestOpenCourse(Map<String, Object> request){
        homeModel.requestOpenCourse(request, new BaseApiListener<OpenCourseResponse>() {
            @Override
            public void onSuccess(OpenCourseResponse profileResponse) {
                if (mView == null) {
                    return;
                }
                if (profileResponse != null) {
                    // Delivers the list of OpenCourseBean from getData(), unchecked.
                    mView.requestOpenCourseSuccess(profileResponse.getData());
                }
            }

            @Override
            public void onFail(String message) {
                if (mView == null) {
                    return;
                }
                mView.requestOpenCourseFail(message);
            }
        });
    }

    public void requestVideoCourse(Map<String, Object> request){
        homeModel.requestVideoCourse(request, new BaseApiListener<VideoCourseResponse>() {
            @Override
            public void onSuccess(VideoCourseResponse profileResponse) {
                if (mView == null) {
                    return;
                }
                if (profileResponse != null) {
                    // Delivers one VideoCourseOutBean rather than a list.
                    mView.requestVideoCourseSuccess(profileResponse.getData());
                }
            }

            @Override
            public void onFail(String message) {
                if (mView == null) {
                    return;
                }
                mView.requestVideoCourseFail(message);
            }
        });
    }
}
