package com.install4j.api.context;

/**
 * The context of the uninstaller.
 */
public interface UninstallerContext extends Context {
}
