package com.exe4j;

/**
 * Writes the messages of a build step.
 */
public interface ProgressListener {
    /**
     * Writes a line. A verbose-only line is meant for detailed output only.
     */
    void printMessage(String message, boolean verboseOnly);
}
