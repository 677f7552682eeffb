package com.install4j.runtime.beans.actions.files;

/**
 * Extracts a ZIP file.
 */
public class ExtractZipFileAction extends AbstractExtractZipFileAction {
}
