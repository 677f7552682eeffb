package com.ejt.framework.process;

import com.ejt.framework.io.ProcessOutput;

/**
 * Helps with processes that are started and left to run.
 */
public class ProcessHelper {
    /**
     * Discards the output of the process in the background, so it never blocks on a full pipe.
     */
    public static void consumeOutput(Process process) {
        ProcessOutput.drainOutput(process);
    }
}
