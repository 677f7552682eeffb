package com.install4j.api.context;

/**
 * Describes a file of the distribution tree that the installer is about to install. File filter
 * and directory resolver scripts receive it.
 */
public interface FileInfo {
}
