package com.install4j.runtime.beans.actions.text;

import com.install4j.runtime.beans.actions.files.AbstractModifyFileAction;

/**
 * Changes the line feeds of text files to those of the platform.
 */
public class FixCrLfAction extends AbstractModifyFileAction {
    private String[] suffixes = new String[0];
    private boolean recursive;

    /**
     * Returns the suffixes with a leading dot of the files that are fixed in selected directories,
     * or none for all files.
     */
    public String[] getSuffixes() {
        return suffixes;
    }

    public void setSuffixes(String[] suffixes) {
        this.suffixes = suffixes;
    }

    public boolean isRecursive() {
        return recursive;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }
}
