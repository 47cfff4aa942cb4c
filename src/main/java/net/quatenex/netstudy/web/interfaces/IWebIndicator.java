/*
 * Hands out an indicator whose type is bounded by IIndicator.
 */
package net.quatenex.netstudy.web.interfaces;

public interface IWebIndicator<T extends IIndicator> {

    T offer();

}
