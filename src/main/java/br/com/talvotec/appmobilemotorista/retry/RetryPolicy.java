package br.com.talvotec.appmobilemotorista.retry;

/**
 * Interface contract for a retry policy
 */
public interface RetryPolicy {
    /** Tell the policy that an operation is starting */
    public void begin();

    /**
     * Returns true if another attempt should be made at the operation
     *
     * @return true if another attempt should be made
     */
    public boolean allowRetry();

    /**
     * The operation has succeeded
     */
    public void success();

    /**
     * The operation has failed
     */
    public void failure(Exception e);

    /**
     * The number of retries that have been attempted
     * @return the number of retries that have been attempted
     */
    public int getAttemptCount();

    /**
     * Used internally - makes a copy of the retry policy
     * @return the copy
     */
    public RetryPolicy duplicate();
}
