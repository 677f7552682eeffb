package com.ejt.framework.gui.recent;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the list of recently opened files and opens one of them for a {@link RecentFilesMenu}.
 */
public interface RecentFilesHandler {

    /**
     * Returns the recently opened files, most recent first.
     */
    List<String> getRecentFiles();

    void clearRecentFiles();

    /**
     * Returns the variables that are fixed when the file is opened again.
     */
    @NotNull
    Map<String, String> getRecentFileVariables(String fileName);

    void openRecentFile(String fileName, @NotNull Map<String, String> fixedVariables);
}
