/*
 * Base RxJava observer that routes both stream errors and exceptions thrown by a subclass's
 * onSuccess to one ResponeException callback.
 */
package net.quatenex.netstudy.landing.base.net;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import net.quatenex.netstudy.tool.net.retrofit.HttpExceptionHandle;

public abstract class BaseObserver<R extends BaseResponse> implements Observer<R> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(R response) {
        try {
            onSuccess(response);
        } catch(Exception e) {
            // An exception from onSuccess is reported as a ServerException with code 1000 and the
            // exception's message, and is not rethrown to RxJava.
            HttpExceptionHandle.ServerException ex = new HttpExceptionHandle.ServerException();
            ex.code = 1000;
            ex.message = e.getMessage();
            ex.title = "异常";
            onError(ex);
        }
    }

    public abstract void onSuccess(R response) throws Exception;

    @Override
    public void onError(Throwable e) {
        // Every Throwable from the stream is converted by handleException before the subclass sees
        // it.
        onError(HttpExceptionHandle.handleException(e));
    }

    public abstract void onError(HttpExceptionHandle.ResponeException e);

    @Override
    public void onComplete() {
    }
}
