package com.install4j.runtime.beans.actions.files;

/**
 * Creates a ZIP file.
 */
public class CreateZipFileAction extends AbstractZipFileAction {
}
