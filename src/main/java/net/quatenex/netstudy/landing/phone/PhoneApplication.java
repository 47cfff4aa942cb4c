/*
 * Holds one lazily created instance, and onCreate starts the advertisement fetch with no callback,
 * so that run only refreshes the on-disk ad cache and pictures.
 */
package net.quatenex.netstudy.landing.phone;

import net.quatenex.netstudy.landing.phone.ad.AdvUtil;

public class PhoneApplication {

    private static PhoneApplication instance;
    public static PhoneApplication getInstance(){
        if(instance==null){
            instance=new PhoneApplication();
        }
        return instance;
    }

    private PhoneApplication(){
        super();
    }

    public void onCreate() {
        AdvUtil.advertisement(null);
    }
}
