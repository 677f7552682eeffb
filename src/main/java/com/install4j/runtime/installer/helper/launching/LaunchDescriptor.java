package com.install4j.runtime.installer.helper.launching;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What to start: an executable with its arguments and working directory.
 */
public class LaunchDescriptor {
    private final File executable;
    private final List<String> arguments = new ArrayList<>();
    private File workingDirectory;

    public LaunchDescriptor(File executable) {
        this.executable = executable;
    }

    public File getExecutable() {
        return executable;
    }

    public List<String> getArguments() {
        return arguments;
    }

    public LaunchDescriptor arguments(String... args) {
        arguments.addAll(Arrays.asList(args));
        return this;
    }

    /**
     * Returns the working directory, or null for that of this process.
     */
    public File getWorkingDirectory() {
        return workingDirectory;
    }

    public LaunchDescriptor workingDirectory(File directory) {
        this.workingDirectory = directory;
        return this;
    }
}
