package com.install4j.gui.views.tree.config;

import com.install4j.config.files.FileSpec;

/**
 * Entry that adds a single file.
 */
public class ExternalPathNode extends SettingNode {

    public ExternalPathNode(FileSpec file) {
        super(file);
    }
}
