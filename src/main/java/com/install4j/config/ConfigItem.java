package com.install4j.config;

import com.exe4j.config.ArchiveSource;

/**
 * An item of the project model that the IDE shows in its trees and lists: beans, launchers, media
 * files and the entries of the file model.
 */
public abstract class ConfigItem extends AbstractConfigItem implements IdentifiableItem, IdentifiedConfig {

    protected ConfigItem(ArchiveSource root, String typeName) {
        super(root, typeName);
    }

    protected ConfigItem(ArchiveSource root, String typeName, String id) {
        super(root, typeName, id);
    }

    public ConfigItem copyItem() {
        return (ConfigItem) cloneConfig();
    }

    @Override
    public AbstractConfigItem copy() {
        return copyItem();
    }
}
