package com.ejt.framework.io;

import java.io.IOException;

/**
 * Collects the output of processes, see {@link ProcessOutput}.
 */
public class ProcessUtil {
    /**
     * Same as {@link ProcessOutput#readOutput(Process, StringBuffer, boolean)}.
     */
    public static void collectOutput(Process process, StringBuffer buffer, boolean echo) throws IOException, InterruptedException {
        ProcessOutput.readOutput(process, buffer, echo);
    }
}
