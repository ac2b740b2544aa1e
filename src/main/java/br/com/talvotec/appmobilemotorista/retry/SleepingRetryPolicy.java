package br.com.talvotec.appmobilemotorista.retry;

/**
 * Retry policy that sleeps getSleepTimeMs() before each new attempt, up to maxAttemptCount
 * retries. The sleep blocks the calling thread, so use it off the main thread only.
 */
public abstract class SleepingRetryPolicy implements RetryPolicy {
    private final int maxAttemptCount;
    private int attemptCount;

    protected SleepingRetryPolicy(int maxAttemptCount) {
        this.maxAttemptCount = maxAttemptCount;
    }

    @Override
    public void begin() {
        attemptCount = 0;
    }

    /**
     * False once maxAttemptCount retries were allowed, or when the sleep is interrupted (the
     * interrupt flag is then set again).
     */
    @Override
    public boolean allowRetry() {
        if (attemptCount >= maxAttemptCount)
            return false;
        try {
            Thread.sleep(getSleepTimeMs());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
        attemptCount++;
        return true;
    }

    @Override
    public void success() {
    }

    @Override
    public void failure(Exception e) {
    }

    @Override
    public int getAttemptCount() {
        return attemptCount;
    }

    public int getMaxAttemptCount() {
        return maxAttemptCount;
    }

    public abstract long getSleepTimeMs();
}
