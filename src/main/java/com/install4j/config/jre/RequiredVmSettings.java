/*
 * Extends the bundle settings with a required VM id prefix string. The prefix gets the same change
 * event on set and is persisted under its own key after all the inherited bundle and included-JRE
 * keys.
 */
package com.install4j.config.jre;

import com.exe4j.config.ArchiveSource;

import org.jdom2.Element;

public class RequiredVmSettings extends BundleSettings {
    public static final String REQUIRED_VM_ID_PREFIX_KEY = "requiredVmIdPrefix";

    /**
     * Empty until set or read from XML.
     */
    private String requiredVmIdPrefix = "";

    public RequiredVmSettings(ArchiveSource source) {
        super(source);
    }

    public String getRequiredVmIdPrefix() {
        return requiredVmIdPrefix;
    }

    public void setRequiredVmIdPrefix(String requiredVmIdPrefix) {
        fireStringChange(REQUIRED_VM_ID_PREFIX_KEY, this.requiredVmIdPrefix, requiredVmIdPrefix);
        this.requiredVmIdPrefix = requiredVmIdPrefix;
    }

    @Override
    public void writeXml(Element el) {
        super.writeXml(el);
        writeString(el, REQUIRED_VM_ID_PREFIX_KEY, requiredVmIdPrefix);
    }

    @Override
    public void readXml(Element el) {
        super.readXml(el);
        // The current prefix serves as the fallback when the key is absent.
        requiredVmIdPrefix = readString(el, REQUIRED_VM_ID_PREFIX_KEY, requiredVmIdPrefix);
    }
}
