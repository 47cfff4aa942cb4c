/*
 * Process-wide java.util.Observable singleton that broadcasts NotifyType codes to registered
 * observers as boxed Integer arguments.
 */
package net.quatenex.netstudy.landing.base.utils.Observe;

import java.util.Observable;

public class GlobalObservable extends Observable {

    private static volatile GlobalObservable instance;

    private GlobalObservable(){}

    public static GlobalObservable getInstance(){
        if (instance == null) {
            synchronized (GlobalObservable.class){
                if (instance == null) {
                    instance = new GlobalObservable();
                }
            }
        }
        return instance;
    }

    public void onNewMessage(NotifyType notifyType){
        // Observable only notifies after setChanged, and notifyObservers clears the flag again, so
        // each call broadcasts once.
        setChanged();
        notifyObservers(notifyType.getNotifyType());
    }

    public void clear(){
        instance = null;
    }

}
