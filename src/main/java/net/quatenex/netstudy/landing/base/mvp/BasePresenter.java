package net.quatenex.netstudy.landing.base.mvp;

/**
 * Holds the view a presenter drives: attachView stores it, onDestroy clears it through detachView,
 * and getView throws when no view is attached.
 */
public abstract class BasePresenter<T> {
    public T mView;

    protected void attachView(T view) {
        this.mView = view;
    }

    protected void detachView() {
        if (this.mView != null) {
            this.mView = null;
        }
    }

    protected T getView() {
        if (mView == null) {
            throw new RuntimeException("view is not attached!");
        }
        return mView;
    }

    protected void onDestroy() {
        detachView();
    }

    protected void fetchData() {

    }
}
