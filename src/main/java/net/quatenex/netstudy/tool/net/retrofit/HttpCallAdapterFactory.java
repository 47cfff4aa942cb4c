/*
 * Wraps another Retrofit call-adapter factory so each adapted call runs its request off the main
 * thread and delivers results on the Android main thread. The delegate decides the response type
 * and builds the Observable; this wrapper only appends the scheduler switch.
 */
package net.quatenex.netstudy.tool.net.retrofit;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import net.quatenex.netstudy.tool.monitor.MonitorUtil;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * Description: 网络请求统一添加处理线程代码
 */
public class HttpCallAdapterFactory extends CallAdapter.Factory {

    private CallAdapter.Factory factory;

    public HttpCallAdapterFactory(CallAdapter.Factory factory) {
        this.factory = factory;
    }

    @Override
    public CallAdapter<?, ?> get(@NonNull Type returnType, @NonNull Annotation[] annotations, @NonNull Retrofit retrofit) {
        // The delegate's adapter is looked up once per service method; responseType is forwarded
        // unchanged, so converter selection is the same as without the wrapper.
        final CallAdapter callAdapter = this.factory.get(returnType, annotations, retrofit);
        CallAdapter adapter = new CallAdapter() {
            @Override
            @NonNull
            public Type responseType() {
                return callAdapter.responseType();
            }

            @Override
            @NonNull
            public Object adapt(@NonNull Call call) {
                return ((Observable) callAdapter.adapt(call)).compose(new ObservableTransformer() {
                    @Override
                    public ObservableSource apply(@NonNull Observable observable) {
                        // The flag is read each time adapt runs, that is each time a service
                        // method is called, so changing it affects calls made afterwards, not
                        // Observables already created.
                        if (MonitorUtil.useMonitor) {
                            return observable.subscribeOn(MonitorUtil.createThreadScheduler())
                                    .observeOn(AndroidSchedulers.mainThread());
                        } else {
                            return observable.subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread());
                        }
                    }
                });
            }
        };
        return adapter;
    }
}
