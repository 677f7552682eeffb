/*
 * Contract for a destination that accepts archive entries, writes them when finish is called, and
 * reports the total size used for progress.
 */
package com.install4j.archive;

import com.ejt.framework.util.ProgressRange;

import java.io.IOException;

public interface ArchiveSink {

    public interface Cancellable {
        public boolean isCanceled();
    }

    public boolean addEntry(ArchiveEntry archiveEntry) throws IOException, InterruptedException;

    public void finish() throws IOException, InterruptedException;

    public long getTotalSize();

    public void setProgressReporter(ProgressRange progressRange);
}
