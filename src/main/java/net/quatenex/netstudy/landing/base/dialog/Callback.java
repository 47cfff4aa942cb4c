/*
 * A single-method callback that hands one untyped Object to its receiver.
 */
package net.quatenex.netstudy.landing.base.dialog;

public interface Callback {
	abstract void callback(Object object);
}
