package com.install4j.api.events;

/**
 * Keeps the package of installer events, which scripts import by default, in place; the package has no public
 * type yet.
 */
final class PackageMarker {
    private PackageMarker() {
    }
}
