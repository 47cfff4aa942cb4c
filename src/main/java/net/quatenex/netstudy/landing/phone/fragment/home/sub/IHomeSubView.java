/*
 * Callbacks the home sub screen implements so that HomeSubPresenter can report each request as a
 * success and failure pair. Every failure method takes the message string from the model's error.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.sub;

import java.util.List;

import net.quatenex.netstudy.landing.base.mvp.BaseView;
import net.quatenex.netstudy.landing.phone.fragment.exam.reponse.ExamRespone;
import net.quatenex.netstudy.landing.phone.fragment.home.response.BannerResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.KingkongResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.MiddleAdvertResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.OpenCourseResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.SystemCourseResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.VideoCourseResponse;

 interface IHomeSubView extends BaseView {

     void requestExamSuccess(ExamRespone resopne);
     void requestExamFail(String message);

     /**
      * Receives only the group list unwrapped from SystemCourseResponse, not the whole response.
      */
     void requestDataSuccess(List<SystemCourseResponse.SystemCourseGroupBean> data);
     void requestDataFail(String message);

     /**
      * Banner, king area and middle advert successes get whole responses, which the presenter does
      * not null-check.
      */
     void bannerSuccess(BannerResponse resopne);
     void bannerFail(String message);

     void kingSuccess(KingkongResponse resopne);
     void kingFail(String message);

     void middleAdvertSuccess(MiddleAdvertResponse resopne);
     void middleAdvertFail(String message);

     /**
      * Open course yields a list, while video course below yields a single outer bean.
      */
     void requestOpenCourseSuccess(List<OpenCourseResponse.OpenCourseBean> list);
     void requestOpenCourseFail(String message);

     void requestVideoCourseSuccess(VideoCourseResponse.VideoCourseOutBean videoCourseOutBean);
     void requestVideoCourseFail(String message);
}
