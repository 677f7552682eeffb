package com.ejt.framework.status;

/**
 * Something whose state the status bar shows.
 */
public interface StatusSource {
    /**
     * Returns the short text for the status bar.
     */
    String getStatusText();

    /**
     * Returns false if the state needs the user's attention.
     */
    boolean isStatusOk();
}
