/*
 * Lock per key: keys that are equal by equals and hashCode exclude each other, while different
 * keys never block each other. Pair each acquire with one release of an equal key.
 */
package net.quatenex.netstudy.tool.log.core.lock;

import java.util.HashSet;
import java.util.Set;

/**
 * Per-key lock: acquire blocks while another thread holds an equal key.
 */
public class LogLocker {

    private final Set<IKey> held = new HashSet<>();

    public void acquire(IKey key) {
        boolean interrupted = false;
        synchronized (held) {
            while (held.contains(key)) {
                try {
                    held.wait();
                } catch (InterruptedException e) {
                    // An interrupt does not end the wait; it is remembered, and the flag is set
                    // again once the key is held.
                    interrupted = true;
                }
            }
            held.add(key);
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    public void release(IKey key) {
        synchronized (held) {
            held.remove(key);
            held.notifyAll();
        }
    }
}
