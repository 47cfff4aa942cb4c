/*
 * Requests the user's exam list from the phone API service with the given query parameters and
 * reports the outcome to a BaseApiListener. The call runs on the RxJava io scheduler and is
 * observed on the Android main thread, so the listener callbacks run on the UI thread. On failure,
 * only the exception's message text reaches onFail.
 */
package net.quatenex.netstudy.landing.phone.fragment.learn;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.net.BaseObserver;
import net.quatenex.netstudy.landing.phone.api.PhoneApiUtil;
import net.quatenex.netstudy.landing.phone.fragment.exam.reponse.ExamRespone;
import net.quatenex.netstudy.tool.net.retrofit.HttpExceptionHandle;

public class LearnExamModel {

    public void getMyExamList(BaseApiListener listener, Map<String, Object> params) {
        PhoneApiUtil.getService().getMyExamList(params).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new BaseObserver<ExamRespone>() {
                    @Override
                    public void onSuccess(ExamRespone respone) {
                        listener.onSuccess(respone);
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        listener.onFail(e.message);
                    }
                });
    }
}
