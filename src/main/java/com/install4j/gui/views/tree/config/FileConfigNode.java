package com.install4j.gui.views.tree.config;

import com.install4j.config.files.FileAttributesConfig;

/**
 * Entry that adds the contents of a directory.
 */
public class FileConfigNode extends SettingNode {

    public FileConfigNode(FileAttributesConfig entry) {
        super(entry);
    }
}
