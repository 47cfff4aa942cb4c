/*
 * Application entry point that, after the platform's own startup, hands the rest of setup to the
 * shared LdktBaseApplication singleton.
 */
package net.quatenex.netstudy.landing.login;

import androidx.multidex.MultiDexApplication;

import net.quatenex.netstudy.landing.base.LdktBaseApplication;

public class BaseLoginApplication extends MultiDexApplication {


    @Override
    public void onCreate() {
        super.onCreate();
        initBaseConfig();
    }

    /**
     * The base instance's onCreate runs before its pre-initialisation step.
     */
    private void initBaseConfig() {
        LdktBaseApplication.getInstance().onCreate();
        LdktBaseApplication.getInstance().preInitUmeng();
    }
}
