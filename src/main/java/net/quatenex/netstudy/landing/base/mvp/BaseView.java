package net.quatenex.netstudy.landing.base.mvp;

/**
 * Callbacks a presenter uses to drive a page's loading, offline and error states.
 */
public interface BaseView {
    void showProgress();

    void hideProgress();

    void noNetwork();

    void error(boolean show, String code, String msg);
}
