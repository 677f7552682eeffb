package com.exe4j.config;

/**
 * A configuration that belongs to a project and resolves relative paths against its directory.
 */
public interface BaseConfig extends BaseDirectoryProvider {
    /**
     * The project this configuration belongs to.
     */
    ArchiveSource getProjectConfig();
}
