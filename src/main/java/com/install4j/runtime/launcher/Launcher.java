package com.install4j.runtime.launcher;

/**
 * Marks the entry point of launchers that run in the same process as the installer runtime in
 * the runtime JAR that the media files carry. The build names this class as a root of that JAR,
 * so that its shrinker keeps the entry point and all it references.
 */
public final class Launcher {
    private Launcher() {
    }
}
