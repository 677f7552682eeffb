package com.exe4j.config.project;

import com.exe4j.config.BaseDirectoryProvider;

/**
 * A project whose files a file list shows. Relative files resolve against its directory.
 */
public interface ProjectConfig extends BaseDirectoryProvider {
}
