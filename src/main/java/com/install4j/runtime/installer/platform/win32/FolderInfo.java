package com.install4j.runtime.installer.platform.win32;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Information about folders on Windows.
 */
public class FolderInfo {
    private FolderInfo() {
    }

    /**
     * Returns the 8.3 short form of an existing path, which has no spaces, as the Windows command
     * processor reports it. The path is returned as it is if it has no short form or the command
     * processor fails.
     */
    public static String getShortPathName(String path) {
        try {
            Process process = new ProcessBuilder("cmd.exe", "/c", "for %I in (\"" + path + "\") do @echo %~sI").redirectErrorStream(true).start();
            String line;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                line = reader.readLine();
            }
            int exitCode = process.waitFor();
            return exitCode == 0 && line != null && !line.trim().isEmpty() ? line.trim() : path;
        } catch (IOException e) {
            return path;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return path;
        }
    }
}
