package com.install4j.config.components;

import java.util.List;

/**
 * A folder of the component tree as the installer shows it.
 */
public interface ComponentFolder extends ComponentEntry {

    List<? extends ComponentEntry> getEntries();
}
