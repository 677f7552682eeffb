/*
 * Holds the settings for a Windows executable's version information resource: whether one is
 * generated, and its text fields, stored as attributes of an element with the fixed tag
 * versionInfo. Each text getter passes its value through translate with the caller's resolve flag,
 * and each setter fires a property change before storing. readAttributes and writeAttributes cover
 * the same six keys in the same order, after the superclass attributes.
 */
package com.exe4j.config.parts;

import com.exe4j.config.ExeConfig;
import com.exe4j.config.ExeConfigPart;

import org.jdom2.Element;

/**
 * The version information resource of a Windows executable.
 */
public class VersionInfo extends ExeConfigPart {
    /**
     * The element is always created under this tag, whatever owner passes it to the constructor.
     */
    private static final String TAG_NAME = "versionInfo";
    /**
     * The generate flag is stored under the key include, so elements read or written by this class
     * use that attribute name.
     */
    private static final String GENERATE_KEY = "include";
    private static final String FILE_VERSION_KEY = "fileVersion";
    private static final String INTERNAL_NAME_KEY = "internalName";
    private static final String FILE_DESCRIPTION_KEY = "fileDescription";
    private static final String LEGAL_COPYRIGHT_KEY = "legalCopyright";
    private static final String PRODUCT_NAME_KEY = "productName";

    private boolean generate;
    /**
     * Every text field starts empty and generation starts off for a new part.
     */
    private String fileVersion = "";
    private String internalName = "";
    private String fileDescription = "";
    private String legalCopyright = "";
    private String productName = "";

    public VersionInfo(ExeConfig owner) {
        super(owner, TAG_NAME);
    }

    /**
     * True if the executable gets a version information resource.
     */
    public boolean isGenerate() {
        return generate;
    }

    public void setGenerate(boolean generate) {
        // Firing before the assignment passes the old value from the field and the new one from
        // the argument.
        firePropertyChange(GENERATE_KEY, this.generate, generate);
        this.generate = generate;
    }

    public String getFileVersion(boolean resolve) {
        return translate(fileVersion, resolve);
    }

    public void setFileVersion(String fileVersion) {
        firePropertyChange(FILE_VERSION_KEY, this.fileVersion, fileVersion);
        this.fileVersion = fileVersion;
    }

    public String getInternalName(boolean resolve) {
        return translate(internalName, resolve);
    }

    public String getFileDescription(boolean resolve) {
        return translate(fileDescription, resolve);
    }

    public void setFileDescription(String fileDescription) {
        firePropertyChange(FILE_DESCRIPTION_KEY, this.fileDescription, fileDescription);
        this.fileDescription = fileDescription;
    }

    public String getLegalCopyright(boolean resolve) {
        return translate(legalCopyright, resolve);
    }

    public void setLegalCopyright(String legalCopyright) {
        firePropertyChange(LEGAL_COPYRIGHT_KEY, this.legalCopyright, legalCopyright);
        this.legalCopyright = legalCopyright;
    }

    public String getProductName(boolean resolve) {
        return translate(productName, resolve);
    }

    public void setProductName(String productName) {
        firePropertyChange(PRODUCT_NAME_KEY, this.productName, productName);
        this.productName = productName;
    }

    @Override
    protected void readAttributes(Element element) {
        super.readAttributes(element);
        // Each value is read with its current field value as the fallback argument, so reading an
        // element into a fresh part starts from false and empty strings.
        generate = readBoolean(element, GENERATE_KEY, generate);
        fileVersion = readString(element, FILE_VERSION_KEY, fileVersion);
        internalName = readString(element, INTERNAL_NAME_KEY, internalName);
        fileDescription = readString(element, FILE_DESCRIPTION_KEY, fileDescription);
        legalCopyright = readString(element, LEGAL_COPYRIGHT_KEY, legalCopyright);
        productName = readString(element, PRODUCT_NAME_KEY, productName);
    }

    @Override
    protected void writeAttributes(Element element) {
        super.writeAttributes(element);
        // Keys match those of readAttributes one for one, so both must change together when a key
        // is renamed.
        writeBoolean(element, GENERATE_KEY, generate);
        writeString(element, FILE_VERSION_KEY, fileVersion);
        writeString(element, INTERNAL_NAME_KEY, internalName);
        writeString(element, FILE_DESCRIPTION_KEY, fileDescription);
        writeString(element, LEGAL_COPYRIGHT_KEY, legalCopyright);
        writeString(element, PRODUCT_NAME_KEY, productName);
    }
}
