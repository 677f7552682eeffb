package com.install4j.runtime.installer.helper.launching;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts applications as processes of their own.
 */
public class LaunchHelper {
    private LaunchHelper() {
    }

    /**
     * Starts the executable and returns at once. Its output is read and dropped, so that it
     * cannot block on a full pipe.
     */
    public static Process launchApplication(LaunchDescriptor descriptor) throws IOException {
        List<String> command = new ArrayList<>();
        command.add(descriptor.getExecutable().getAbsolutePath());
        command.addAll(descriptor.getArguments());
        Process process = new ProcessBuilder(command).directory(descriptor.getWorkingDirectory()).redirectErrorStream(true).start();
        Thread drain = new Thread(() -> {
            try (InputStream in = process.getInputStream()) {
                byte[] buffer = new byte[4096];
                while (in.read(buffer) >= 0) {
                    // the output is not shown anywhere
                }
            } catch (IOException ignored) {
                // the process has ended or closed its output
            }
        }, "launch output");
        drain.setDaemon(true);
        drain.start();
        return process;
    }
}
