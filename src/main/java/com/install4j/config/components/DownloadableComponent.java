/*
 * Adds two stored flags to an installation component: whether its files are downloaded, and
 * whether the media file wizard may customize it. They back isDownloadable from ComponentConfig
 * and isCustomizationEnabled from AbstractComponentConfig. Both are read and written after the
 * fields of the superclasses, in the same order.
 */
package com.install4j.config.components;

import com.exe4j.config.ArchiveSource;
import com.install4j.config.component.AbstractComponentConfig;

import org.jdom2.Element;

/**
 * An installation component whose files the installer may download instead of containing them,
 * and which the media file wizard may offer for customization.
 */
public abstract class DownloadableComponent extends AbstractComponentConfig {
    private static final String DOWNLOADABLE_KEY = "downloadable";
    private static final String CUSTOMIZATION_KEY = "customizationEnabled";

    /**
     * A new component is contained in the installer and open to customization until a setter or a
     * read changes that.
     */
    private boolean downloadable = false;
    private boolean customizationEnabled = true;

    protected DownloadableComponent(ArchiveSource root, String typeName) {
        super(root, typeName);
    }

    @Override
    public boolean isDownloadable() {
        return downloadable;
    }

    public void setDownloadable(boolean downloadable) {
        // The event is fired before the field changes, so it still carries the old value.
        fireBooleanChange(DOWNLOADABLE_KEY, this.downloadable, downloadable);
        this.downloadable = downloadable;
    }

    @Override
    public boolean isCustomizationEnabled() {
        return customizationEnabled;
    }

    public void setCustomizationEnabled(boolean customizationEnabled) {
        fireBooleanChange(CUSTOMIZATION_KEY, this.customizationEnabled, customizationEnabled);
        this.customizationEnabled = customizationEnabled;
    }

    @Override
    protected void readContent(Element element) {
        super.readContent(element);
        // The superclass fields are read first, and the current values serve as fallbacks.
        downloadable = readBoolean(element, DOWNLOADABLE_KEY, downloadable);
        customizationEnabled = readBoolean(element, CUSTOMIZATION_KEY, customizationEnabled);
    }

    @Override
    protected void writeContent(Element element) {
        super.writeContent(element);
        writeBoolean(element, DOWNLOADABLE_KEY, downloadable);
        writeBoolean(element, CUSTOMIZATION_KEY, customizationEnabled);
    }
}
