package com.exe4j;

import java.io.IOException;

/**
 * Receives the messages and the progress of a build.
 * <p>
 * The methods of one group are different names for the same report, so that each kind of log
 * overrides the name it knows. A log overrides {@link #log(String, boolean)} or
 * {@link #logMessage(String, boolean)}: each of the two hands on to the other. The progress,
 * prefix and end reports hand on along their group to a last method that ignores the report,
 * since a log without a progress display or prefixes has nothing to do with it.
 */
public interface BuildLog extends ProgressLogger, ProgressListener {
    /**
     * Drops every message and every progress report.
     */
    BuildLog SILENT = new BuildLog() {
        @Override
        public void log(String message, boolean verboseOnly) {
        }

        @Override
        public void logMessage(String message, boolean verboseOnly) {
        }
    };

    /**
     * Writes a line. A verbose-only line is meant for detailed output only.
     */
    @Override
    default void log(String message, boolean verboseOnly) {
        logMessage(message, verboseOnly);
    }

    default void logMessage(String message, boolean verboseOnly) {
        log(message, verboseOnly);
    }

    default void print(String message, boolean verboseOnly) {
        log(message, verboseOnly);
    }

    default void println(String message, boolean verboseOnly) {
        log(message, verboseOnly);
    }

    default void info(String message, boolean verboseOnly) {
        log(message, verboseOnly);
    }

    @Override
    default void printMessage(String message, boolean verboseOnly) {
        log(message, verboseOnly);
    }

    default void addMessage(String message, boolean verboseOnly) {
        log(message, verboseOnly);
    }

    default void reportStatus(String message, boolean verboseOnly) {
        log(message, verboseOnly);
    }

    default void logInfo(String message) {
        log(message, false);
    }

    default void logWarning(String message) {
        log(message, false);
    }

    default void logError(String message) {
        log(message, false);
    }

    /**
     * Reports the progress of the whole build as a fraction from 0 to 1. The message names the
     * current activity; null keeps the last one.
     */
    default void setProgress(String message, float progress) {
        progress(message, progress);
    }

    default void progress(String message, float progress) {
        logProgress(message, progress);
    }

    default void logProgress(String message, float progress) {
        updateProgress(message, progress);
    }

    default void updateProgress(String message, float progress) {
        onProgress(message, progress);
    }

    /**
     * Ignores the progress, for a log without a progress display.
     */
    default void onProgress(String message, float progress) {
    }

    /**
     * Starts a section whose lines carry the given prefix, until the matching pop.
     */
    default void pushIndent(String prefix) {
        indent(prefix);
    }

    @Override
    default void indent(String prefix) {
        pushPrefix(prefix);
    }

    default void pushPrefix(String prefix) {
        startBuildStep(prefix);
    }

    /**
     * Ignores the prefix, for a log that writes its lines as they come.
     */
    default void startBuildStep(String prefix) {
    }

    /**
     * Starts a section whose prefix is appended to the current one.
     */
    default void pushNestedPrefix(String prefix) {
        startSubBuildStep(prefix);
    }

    default void startSubBuildStep(String prefix) {
        pushPrefix(prefix);
    }

    /**
     * Ends the section that the last push started.
     */
    default void popIndent() {
        unindent();
    }

    @Override
    default void unindent() {
        popPrefix();
    }

    default void popPrefix() {
        endBuildStep();
    }

    /**
     * Ignores the end of a section, for a log without prefixes.
     */
    default void endBuildStep() {
    }

    /**
     * Writes out what the log still holds back.
     */
    default void flush() {
        finished();
    }

    /**
     * Ignores the end of the output, for a log that holds nothing back.
     */
    default void finished() {
    }

    /**
     * Ends the output of the log.
     */
    default void finish() throws IOException, InterruptedException {
        flush();
    }
}
