package com.ejt.framework.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Reads the output of a process, so that it does not block on a full pipe.
 */
public class ProcessOutput {

    /**
     * Reads the standard output and the error output of the process into the buffer until both
     * end.
     *
     * @param echo true to print the output to System.out as well
     */
    public static void readOutput(Process process, StringBuffer buffer, boolean echo) throws IOException, InterruptedException {
        IOException[] errorFailure = new IOException[1];
        Thread errorReader = new Thread(() -> {
            try {
                read(process.getErrorStream(), buffer, echo);
            } catch (IOException e) {
                errorFailure[0] = e;
            }
        }, "process error output");
        errorReader.setDaemon(true);
        errorReader.start();
        read(process.getInputStream(), buffer, echo);
        errorReader.join();
        if (errorFailure[0] != null) {
            throw errorFailure[0];
        }
    }

    private static void read(InputStream in, StringBuffer buffer, boolean echo) throws IOException {
        try (Reader reader = new InputStreamReader(in)) {
            char[] chars = new char[4096];
            int count;
            while ((count = reader.read(chars)) != -1) {
                buffer.append(chars, 0, count);
                if (echo) {
                    System.out.print(new String(chars, 0, count));
                }
            }
        }
    }

    /**
     * Discards the standard output and the error output of the process in background threads
     * and returns at once.
     */
    public static void drainOutput(Process process) {
        drain(process.getInputStream());
        drain(process.getErrorStream());
    }

    private static void drain(InputStream in) {
        Thread thread = new Thread(() -> {
            try (InputStream input = in) {
                byte[] buffer = new byte[4096];
                while (input.read(buffer) != -1) {
                    // the output is not needed
                }
            } catch (IOException ignored) {
                // the process has gone
            }
        }, "process output drain");
        thread.setDaemon(true);
        thread.start();
    }
}
