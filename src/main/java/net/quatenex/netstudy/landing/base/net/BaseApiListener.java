/*
 * Callback for one request: parsed response on success, message on failure.
 */
package net.quatenex.netstudy.landing.base.net;

public interface BaseApiListener<T> {
    void onSuccess(T response);
    void onFail(String msg);
}
