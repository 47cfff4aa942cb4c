/*
 * Declares three no-argument callbacks for starting loading, stopping loading and abandoning an
 * install.
 */
package net.quatenex.netstudy.landing.base.install;

public interface InstallListener {

    void startLoading();

    void giveUpInstall();

    void stopLoading();
}
