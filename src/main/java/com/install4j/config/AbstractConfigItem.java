package com.install4j.config;

import com.exe4j.config.ArchiveSource;

/**
 * A project model item that can be copied. The copy has a new id and no listeners.
 */
public abstract class AbstractConfigItem extends ConfigItem2 {

    protected AbstractConfigItem(ArchiveSource root, String typeName) {
        super(root, typeName);
    }

    protected AbstractConfigItem(ArchiveSource root, String typeName, String id) {
        super(root, typeName, id);
    }

    public AbstractConfigItem copy() {
        return (AbstractConfigItem) cloneConfig();
    }
}
