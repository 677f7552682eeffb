package com.install4j.gui.views.filechooser;

import com.install4j.gui.ProjectFrame;

/**
 * Used by editors to determine the GUI context
 */

public interface GuiProvider {
    /**
     * Also the cache key for TextFileEditor's shared dialogs, so each provider gets its own set.
     */
    ProjectFrame getGuiContext();
}
