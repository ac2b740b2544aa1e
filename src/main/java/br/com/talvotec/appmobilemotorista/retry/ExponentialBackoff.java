package br.com.talvotec.appmobilemotorista.retry;

import java.util.Random;

/**
 * Retry policy that will sleep between operation attempts with an exponentially increasing delay
 * between each invocation.
 */
public class ExponentialBackoff extends SleepingRetryPolicy {
    private final Random random = new Random();
    private final long baseSleepTimeMs;

    @Deprecated
    public ExponentialBackoff(int baseSleepTimeMs, int maxAttemptCount) {
        super(maxAttemptCount);
        this.baseSleepTimeMs = (long) baseSleepTimeMs;
    }

    public ExponentialBackoff(long baseSleepTimeMs, int maxAttemptCount) {
        super(maxAttemptCount);
        this.baseSleepTimeMs = baseSleepTimeMs;
    }

    @Override
    public long getSleepTimeMs() {
        int i = 1+this.getAttemptCount();
        // Caps the shift so the bound passed to nextInt stays positive
        int exponent = i > 30 ? 30 : i;
        // A draw of 0 is raised to 1, so the wait is at least one base period. For example, with a
        // base of 100 ms and two attempts made, nextInt(8) gives a wait of 100 to 700 ms.
        return this.baseSleepTimeMs * Math.max(1, random.nextInt(1 << exponent));
    }

    public long getBaseSleepTimeMs() {
        return baseSleepTimeMs;
    }

    @Override
    public RetryPolicy duplicate() {
        // Copies only the base delay and the attempt limit.
        return new ExponentialBackoff(this.baseSleepTimeMs, this.getMaxAttemptCount());
    }
}
