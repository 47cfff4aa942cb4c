/*
 * Wraps the banner and exam-list network calls used by ExamSubPresenter and turns their outcome
 * into BaseApiListener callbacks. On success the whole response is passed on; on failure only the
 * error's message is passed on.
 */
package net.quatenex.netstudy.landing.phone.fragment.exam;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.net.BaseObserver;
import net.quatenex.netstudy.landing.phone.api.PhoneApiUtil;
import net.quatenex.netstudy.landing.phone.fragment.exam.reponse.ExamRespone;
import net.quatenex.netstudy.landing.phone.fragment.home.response.BannerResponse;
import net.quatenex.netstudy.tool.net.retrofit.HttpExceptionHandle;

public class ExamSubModel {

    public void getBanner(BaseApiListener apiListener, int type) {
        // This chain sets no subscribeOn or observeOn, so its callbacks run on whatever threads
        // the service's observable uses.
        PhoneApiUtil.getService().getBanner(type).subscribe(new BaseObserver<BannerResponse>() {
            @Override
            public void onSuccess(BannerResponse response) throws Exception {
                apiListener.onSuccess(response);
            }

            @Override
            public void onError(HttpExceptionHandle.ResponeException appException) {
                apiListener.onFail(appException.message);
            }
        });
    }

    public void getExamList(BaseApiListener apiListener, Map<String, Object> params) {
        // The request runs on the IO scheduler and the callbacks arrive on the Android main
        // thread, where the fragment updates its views.
        PhoneApiUtil.getService().getExamList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ExamRespone>() {
                    @Override
                    public void onSuccess(ExamRespone response) {
                        apiListener.onSuccess(response);
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException appException) {
                        apiListener.onFail(appException.message);
                    }
                });

    }
}
