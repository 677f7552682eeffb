package com.install4j.runtime.launcher.integration;

/**
 * Marks the entry point of the updater of single macOS bundles in the runtime JAR that the media
 * files carry. The build names this class as a root of that JAR, so that its shrinker keeps the
 * entry point and all it references.
 */
public final class SingleBundleUpdater {
    private SingleBundleUpdater() {
    }
}
