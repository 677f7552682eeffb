/*
 * Supplies the JRE archiver's inputs, such as JRE path, version, suffix, output folder and packing
 * choice, and receives its status, log, overwrite query, completion and error callbacks.
 */
package com.install4j.build.jre;

import com.exe4j.BuildLog;

import java.io.File;

public interface JreListener {
    void showStatus(String message);

    void logMessage(String message);

    BuildLog getFileSource();

    boolean confirmOverwrite(File file);

    void onCompleted(File outputFile);

    void onError(Throwable t, File outputFile);

    void logError(String message);

    String getJrePath();

    String getJavaVersion();

    String getSuffix();

    String getOutputDirectory();

    boolean isPacked();
}
