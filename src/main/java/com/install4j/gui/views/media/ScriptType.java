/*
 * Lists the four package script phases, each with a page description, a short page title and a
 * timing phrase spliced into ScriptPage's help text.
 */
package com.install4j.gui.views.media;

public enum ScriptType {
    PRE_INSTALL("Optional pre-install script", "Pre-install script", "before the installation"),
    POST_INSTALL("Optional post-install script", "Post-install script", "after the installation"),
    PRE_UNINSTALL("Optional pre-uninstall script", "Pre-uninstall script", "before the uninstallation"),
    POST_UNINSTALL("Optional post-uninstall script", "Post-uninstall script", "after the uninstallation");

    /**
     * title becomes the page description, shortName the page title, and timing completes the help
     * sentence.
     */
    private String title, shortName, timing;

    ScriptType(String title, String shortName, String timing) {
        this.title = title;
        this.shortName = shortName;
        this.timing = timing;
    }

    public String getTitle() {
        return title;
    }

    public String getShortName() {
        return shortName;
    }

    public String getTiming() {
        return timing;
    }
}
