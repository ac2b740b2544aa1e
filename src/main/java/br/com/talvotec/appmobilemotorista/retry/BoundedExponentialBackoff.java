/*
 * Caps each wait of the inherited exponential backoff at maxSleepTimeMs, while keeping its base
 * delay and attempt limit.
 */
package br.com.talvotec.appmobilemotorista.retry;

/**
 * ExponentialBackoff whose wait never exceeds maxSleepTimeMs.
 */
public class BoundedExponentialBackoff extends ExponentialBackoff {
    private final long maxSleepTimeMs;

    public BoundedExponentialBackoff(long baseSleepTimeMs, long maxSleepTimeMs, int maxAttemptCount) {
        super(baseSleepTimeMs, maxAttemptCount);
        this.maxSleepTimeMs = maxSleepTimeMs;
    }

    @Override
    public long getSleepTimeMs() {
        // With a cap of 5000 ms, an inherited wait of 8000 ms becomes 5000 ms, and a 2000 ms wait
        // is returned unchanged.
        return Math.min(maxSleepTimeMs, super.getSleepTimeMs());
    }

    @Override
    public RetryPolicy duplicate() {
        return new BoundedExponentialBackoff(getBaseSleepTimeMs(), maxSleepTimeMs, getMaxAttemptCount());
    }
}
