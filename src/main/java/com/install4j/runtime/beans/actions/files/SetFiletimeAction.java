package com.install4j.runtime.beans.actions.files;

/**
 * Sets the modification time of files and directories.
 */
public class SetFiletimeAction extends AbstractRecursiveFileAction {
}
