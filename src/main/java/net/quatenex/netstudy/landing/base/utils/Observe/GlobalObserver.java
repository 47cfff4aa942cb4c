/*
 * An Observer subtype that declares no members of its own.
 */
package net.quatenex.netstudy.landing.base.utils.Observe;

import java.util.Observer;

public interface GlobalObserver extends Observer {
}
