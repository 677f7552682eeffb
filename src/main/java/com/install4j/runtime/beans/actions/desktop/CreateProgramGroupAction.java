package com.install4j.runtime.beans.actions.desktop;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * Creates the program group with entries for the launchers.
 */
public class CreateProgramGroupAction extends AbstractInstallAction implements SystemLoaded {
    private String category = "";

    /**
     * Returns the freedesktop.org menu category of the desktop files, empty for none.
     */
    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
