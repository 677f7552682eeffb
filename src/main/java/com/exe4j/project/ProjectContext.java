package com.exe4j.project;

import com.exe4j.config.BaseDirectoryProvider;

/**
 * The project that a build or a lookup works for; files named relative to the project are found
 * in its base directory.
 */
public interface ProjectContext extends BaseDirectoryProvider {
}
