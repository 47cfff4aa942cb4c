/*
 * Receives the outcome of PelbezoUtil.start as a status and a message.
 */
package net.quatenex.netstudy.landing.base.wxb;

public interface PelbezoCallBack {
    void run(String status, String message);
}
