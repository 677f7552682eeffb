package com.exe4j;

/**
 * Writes the lines of a build step, indented by section.
 */
public interface ProgressLogger {
    /**
     * Writes a line. A verbose-only line is meant for detailed output only.
     */
    void log(String message, boolean verboseOnly);

    /**
     * Starts a section whose lines carry the given prefix, until the matching unindent.
     */
    void indent(String prefix);

    void unindent();
}
