package com.install4j.runtime.installer.platform.unix;

import java.io.File;
import java.io.IOException;

/**
 * Runs commands on Unix.
 */
public class Execution {
    private Execution() {
    }

    /**
     * Runs the command in the working directory (null for that of this process), with its output
     * passed through to this process, and returns its exit code.
     */
    public static int executeAndWait(String[] command, File workingDirectory) throws IOException {
        Process process = new ProcessBuilder(command).directory(workingDirectory).inheritIO().start();
        try {
            return process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted while waiting for " + command[0], e);
        }
    }
}
