package com.exe4j.config;

/**
 * A configuration that files are resolved for: relative files resolve against its base directory.
 */
public interface ExecutionContext extends BaseDirectoryProvider {
    /**
     * The project the configuration belongs to.
     */
    ArchiveSource getProject();
}
