/*
 * Runs a byte-producing call up to maxAttempts times, retrying only on IOException with a fixed
 * one-second pause between attempts.
 */
package com.install4j.certificate;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import com.exe4j.common.ExeException;

public class RetryPolicy {
    private final String label;
    private final int maxAttempts;
    private final int retryDelay;

    public RetryPolicy(String label, int maxAttempts, int retryDelay) {
        // A whitespace-only label becomes null; null and non-blank labels are kept as given.
        this.label = label == null || label.trim().length() != 0 ? label : null;
        this.maxAttempts = maxAttempts;
        this.retryDelay = retryDelay;
    }

    public String getLabel() {
        return label;
    }

    public int getRetryDelay() {
        return retryDelay;
    }

    public byte[] callWithRetry(Callable<byte[]> callable) throws IOException, ExeException {
        IOException lastException = null;

        for (int j = 0; j < maxAttempts; ++j) {
            if (j > 0) {
                LockSupport.parkNanos(TimeUnit.SECONDS.toNanos(1));
            }

            try {
                return callable.call();
            } catch (ExeException | Error | RuntimeException e) {
                throw e;
            } catch (IOException e) {
                lastException = e;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        // Reached after every attempt threw IOException: with maxAttempts 3 that is three calls
        // and two one-second pauses, then the third exception.
        throw lastException;
    }
}
