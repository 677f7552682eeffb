package com.install4j.runtime.installer;

/**
 * Marks the entry point of custom installer applications in the runtime JAR that the media files
 * carry. The build names this class as a root of that JAR, so that its shrinker keeps the entry
 * point and all it references.
 */
public final class Application {
    private Application() {
    }
}
