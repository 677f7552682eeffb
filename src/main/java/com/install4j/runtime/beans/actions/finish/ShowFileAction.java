package com.install4j.runtime.beans.actions.finish;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.runtime.beans.SystemLoaded;

import java.io.File;

/**
 * Shows a file with the application that is associated with it.
 */
public class ShowFileAction extends AbstractInstallAction implements SystemLoaded {
    private File file;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
