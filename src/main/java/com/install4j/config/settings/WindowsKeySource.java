package com.install4j.config.settings;

import com.ejt.framework.util.XMLEnum;

/**
 * Where the certificate and private key for signing Windows media files come from. The XML values
 * are stored in the project file and must stay fixed.
 */
public enum WindowsKeySource implements XMLEnum {
    PVK_AND_SPC("PVK and SPC files", "pvkAndSpc"),
    PKCS12("PKCS #12 key store", "pkcs12"),
    PKCS11("PKCS #11 hardware token", "pkcs11"),
    WINDOWS("Windows certificate store", "windows");

    private final String label;
    private final String xmlValue;

    WindowsKeySource(String label, String xmlValue) {
        this.label = label;
        this.xmlValue = xmlValue;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    @Override
    public Enum[] getXMLEnums() {
        return values();
    }

    @Override
    public String toString() {
        return label;
    }
}
