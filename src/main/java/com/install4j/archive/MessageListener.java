/*
 * Callback interface for reporting messages at info, warning, error and verbose levels.
 */
package com.install4j.archive;

public interface MessageListener {
    public void logInfo(String message);
    public void logWarning(String message);
    public void logError(String message);
    public void logVerbose(String message);
}
