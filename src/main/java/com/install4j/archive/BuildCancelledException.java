package com.install4j.archive;

/**
 * Thrown when the user cancels a build; unchecked, so it passes through every build step up to
 * the code that started the build.
 */
public class BuildCancelledException extends RuntimeException {
    public BuildCancelledException() {
        super("build cancelled");
    }
}
