/*
 * Callbacks for the start, finish, no-network and error outcomes of a refresh.
 */
package net.quatenex.netstudy.web.interfaces;

public interface IWebRefreshListener {

    void onStart();

    void onRefreshFinish();

    void onNoNetWork();

    void onError();
}
