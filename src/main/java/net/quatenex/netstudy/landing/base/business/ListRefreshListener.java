/*
 * Callback to reload a list page, optionally with a style.
 */
package net.quatenex.netstudy.landing.base.business;

public interface ListRefreshListener {

    void refresh(int page);

    void refresh(int page, int style);
}
