package com.install4j.config.component;

import com.exe4j.config.ArchiveSource;
import com.install4j.config.components.ComponentConfig;
import com.install4j.config.components.InstallationComponent;

/**
 * An installation component as the media builders see it: a component, not a folder, that is
 * contained in or downloaded by the installer.
 */
public abstract class AbstractComponentConfig extends ComponentConfig implements InstallationComponent {

    protected AbstractComponentConfig(ArchiveSource root, String typeName) {
        super(root, typeName, true);
    }

    /**
     * Whether the media file wizard may leave the component out of a media file.
     */
    public abstract boolean isCustomizationEnabled();
}
