package com.install4j.archive;

/**
 * Thrown by an archive writer that sees the build cancelled while it writes.
 */
public class ArchiveCancelledException extends BuildCancelledException {
    public ArchiveCancelledException() {
    }
}
