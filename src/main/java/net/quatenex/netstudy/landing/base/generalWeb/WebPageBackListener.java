/*
 * Declares a single callback, onPageBack, that is called when a web page goes back.
 */
package net.quatenex.netstudy.landing.base.generalWeb;

public interface WebPageBackListener {

    public void onPageBack();

}
