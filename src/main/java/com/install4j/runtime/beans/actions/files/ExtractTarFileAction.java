package com.install4j.runtime.beans.actions.files;

/**
 * Extracts a tar or tar.gz file.
 */
public class ExtractTarFileAction extends AbstractExtractArchiveAction {
}
