package com.exe4j.config;

import java.io.File;

/**
 * The native launcher binary that a launcher header is written into.
 */
@FunctionalInterface
public interface LauncherSource {
    File getLauncherFile();
}
