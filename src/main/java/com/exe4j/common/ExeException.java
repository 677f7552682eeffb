package com.exe4j.common;

/**
 * A build or compilation step failed. An exception whose cause was already shown to the user
 * (for example by the step's own log output, or because the user canceled) is marked as
 * reported, so the cause is not printed a second time.
 */
public class ExeException extends Exception {
    private final boolean reported;

    public ExeException(String message) {
        super(message);
        reported = false;
    }

    public ExeException(String message, Throwable cause) {
        super(message, cause);
        reported = false;
    }

    public ExeException(Throwable cause) {
        super(cause);
        reported = false;
    }

    /**
     * @param reported true if the failure was already reported to the user
     */
    public ExeException(boolean reported) {
        super(reported ? "The build failed; the reason has been reported." : "The build failed.");
        this.reported = reported;
    }

    public boolean isReported() {
        return reported;
    }
}
