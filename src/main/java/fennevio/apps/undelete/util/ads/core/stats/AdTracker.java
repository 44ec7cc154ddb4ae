/*
 * Process-wide counter of ad show attempts, shared through INSTANCE; the AtomicInteger lets any
 * thread call track without locking.
 */
package fennevio.apps.undelete.util.ads.core.stats;

import java.util.concurrent.atomic.AtomicInteger;

/** Counts ad show attempts. */
public final class AdTracker {

    public static final AdTracker INSTANCE = new AdTracker();

    private final AtomicInteger attempts = new AtomicInteger();

    private AdTracker() {}

    public void track() {
        attempts.incrementAndGet();
    }

    public int getAttempts() {
        return attempts.get();
    }
}
