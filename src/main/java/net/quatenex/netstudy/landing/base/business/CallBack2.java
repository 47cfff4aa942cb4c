/*
 * Callback carrying an integer event code and an untyped payload.
 */
package net.quatenex.netstudy.landing.base.business;

public interface CallBack2 {

    void callBack(int event, Object obj);
}
