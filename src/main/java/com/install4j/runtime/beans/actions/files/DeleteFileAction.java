package com.install4j.runtime.beans.actions.files;

/**
 * Deletes files and directories.
 */
public class DeleteFileAction extends AbstractRecursiveFileAction {
}
