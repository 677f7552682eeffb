/*
 * Holds code-signing settings for macOS and Windows: enable flags, key and certificate file paths,
 * a key-source choice, a PKCS#11 library and slot, and two nested CertificateInfo identifiers.
 * read and write keep everything under a codeSigning child, and the two identifiers store
 * themselves as named children inside it. Adding or removing a listener, and resetModified, are
 * passed on to both nested beans, so one listener hears changes to all three objects and one reset
 * clears them all. updateFilePaths rebases the path-valued fields when the config directory moves.
 */
package com.install4j.config.settings;

import com.exe4j.config.ArchiveSource;
import com.exe4j.config.ConfigBean;
import com.ejt.framework.util.XMLEnum;
import com.install4j.config.ProjectTemplateConfig;

import java.beans.PropertyChangeListener;
import java.io.File;

import org.jdom2.Element;

public class CodeSigningConfig extends ConfigBean {
    private static final String tagName = "codeSigning";

    private static final String macEnabledTag = "macEnabled";
    private static final String macPkcs12FileTag = "macPkcs12File";
    private static final String windowsEnabledTag = "windowsEnabled";
    private static final String windowsKeySourceTag = "windowsKeySource";
    private static final String windowsPvkFileTag = "windowsPvkFile";
    private static final String windowsSpcFileTag = "windowsSpcFile";
    private static final String windowsPkcs12FileTag = "windowsPkcs12File";
    private static final String windowsPkcs11LibraryTag = "windowsPkcs11Library";
    private static final String windowsPkcs11SlotTag = "windowsPkcs11Slot";
    private static final String windowsKeystoreIdentifierTag = "windowsKeystoreIdentifier";
    private static final String windowsPkcs11IdentifierTag = "windowsPkcs11Identifier";

    private boolean macEnabled = false;
    private String macPkcs12File = "";
    private boolean windowsEnabled = false;
    /**
     * PKCS12 is the key source until a setter or read changes it.
     */
    private WindowsKeySource windowsKeySource = WindowsKeySource.PKCS12;
    private String windowsPvkFile = "";
    private String windowsSpcFile = "";
    private String windowsPkcs12File = "";
    private String windowsPkcs11Library = "";
    private String windowsPkcs11Slot = "";
    /**
     * Both identifiers are built in the constructor with different element names, so each one
     * reads and writes its own child of codeSigning; being final, they keep any listeners
     * forwarded to them.
     */
    private final CertificateInfo pkcs11Identifier;
    private final CertificateInfo keystoreIdentifier;

    public CodeSigningConfig(ArchiveSource archiveSource) {
        super(archiveSource);
        pkcs11Identifier = new CertificateInfo(windowsPkcs11IdentifierTag, archiveSource);
        keystoreIdentifier = new CertificateInfo(windowsKeystoreIdentifierTag, archiveSource);
    }

    public boolean isMacEnabled() {
        return macEnabled;
    }

    public void setMacEnabled(boolean macEnabled) {
        firePropertyChange(macEnabledTag, this.macEnabled, macEnabled);
        this.macEnabled = macEnabled;
    }

    public String getMacPkcs12File(boolean format) {
        // File-valued fields go through expandPath, while the slot, which is not a path, goes
        // through expandVariables.
        return expandPath(macPkcs12File, format);
    }

    public void setMacPkcs12File(String macPkcs12File) {
        fireStringChange(macPkcs12FileTag, this.macPkcs12File, macPkcs12File);
        this.macPkcs12File = macPkcs12File;
    }

    public boolean isWindowsEnabled() {
        return windowsEnabled;
    }

    public void setWindowsEnabled(boolean windowsEnabled) {
        firePropertyChange(windowsEnabledTag, this.windowsEnabled, windowsEnabled);
        this.windowsEnabled = windowsEnabled;
    }

    public WindowsKeySource getWindowsKeySource() {
        return windowsKeySource;
    }

    public void setWindowsKeySource(WindowsKeySource windowsKeySource) {
        firePropertyChange(windowsKeySourceTag, this.windowsKeySource, windowsKeySource);
        this.windowsKeySource = windowsKeySource;
    }

    public String getWindowsPvkFile(boolean format) {
        return expandPath(windowsPvkFile, format);
    }

    public void setWindowsPvkFile(String windowsPvkFile) {
        fireStringChange(windowsPvkFileTag, this.windowsPvkFile, windowsPvkFile);
        this.windowsPvkFile = windowsPvkFile;
    }

    public String getWindowsSpcFile(boolean format) {
        return expandPath(windowsSpcFile, format);
    }

    public void setWindowsSpcFile(String windowsSpcFile) {
        fireStringChange(windowsSpcFileTag, this.windowsSpcFile, windowsSpcFile);
        this.windowsSpcFile = windowsSpcFile;
    }

    public String getWindowsPkcs12File(boolean format) {
        return expandPath(windowsPkcs12File, format);
    }

    public void setWindowsPkcs12File(String windowsPkcs12File) {
        fireStringChange(windowsPkcs12FileTag, this.windowsPkcs12File, windowsPkcs12File);
        this.windowsPkcs12File = windowsPkcs12File;
    }

    public String getWindowsPkcs11Library(boolean format) {
        return expandPath(windowsPkcs11Library, format);
    }

    public void setWindowsPkcs11Library(String windowsPkcs11Library) {
        fireStringChange(windowsPkcs11LibraryTag, this.windowsPkcs11Library, windowsPkcs11Library);
        this.windowsPkcs11Library = windowsPkcs11Library;
    }

    public String getWindowsPkcs11Slot(boolean format) {
        return expandVariables(windowsPkcs11Slot, format);
    }

    public void setWindowsPkcs11Slot(String windowsPkcs11Slot) {
        fireStringChange(windowsPkcs11SlotTag, this.windowsPkcs11Slot, windowsPkcs11Slot);
        this.windowsPkcs11Slot = windowsPkcs11Slot;
    }

    public CertificateInfo getPkcs11Identifier() {
        // This returns the nested bean itself; edits made through it fire on that bean and reach
        // this object's listeners only because registration is forwarded below.
        return pkcs11Identifier;
    }

    public CertificateInfo getKeystoreIdentifier() {
        return keystoreIdentifier;
    }

    @Override
    public void write(Element element) {
        final Element e = new Element(tagName);

        writeBoolean(e, macEnabledTag, macEnabled);
        // Path fields are stored with writePath and read back with readPath, unlike the slot,
        // which is a plain string.
        writePath(e, macPkcs12FileTag, macPkcs12File);
        writeBoolean(e, windowsEnabledTag, windowsEnabled);
        // The enum is cast to XMLEnum for writeEnum, and readEnum later reads it back with the
        // current value as the fallback.
        writeEnum(e, windowsKeySourceTag, (XMLEnum) windowsKeySource);
        writePath(e, windowsPvkFileTag, windowsPvkFile);
        writePath(e, windowsSpcFileTag, windowsSpcFile);
        writePath(e, windowsPkcs12FileTag, windowsPkcs12File);
        writePath(e, windowsPkcs11LibraryTag, windowsPkcs11Library);
        writeString(e, windowsPkcs11SlotTag, windowsPkcs11Slot);

        // Each identifier appends its own named child here; on read each one looks up its child by
        // name.
        keystoreIdentifier.write(e);
        pkcs11Identifier.write(e);

        element.addContent(e);
    }

    @Override
    public void read(Element element) {
        final Element e = element.getChild(tagName);
        // A missing codeSigning child leaves every field and both identifiers as they were.
        if (e == null) {
            return;
        }

        macEnabled = readBoolean(e, macEnabledTag, macEnabled);
        macPkcs12File = readPath(e, macPkcs12FileTag, macPkcs12File);
        windowsEnabled = readBoolean(e, windowsEnabledTag, windowsEnabled);
        windowsKeySource = readEnum(e, windowsKeySourceTag, windowsKeySource);
        windowsPvkFile = readPath(e, windowsPvkFileTag, windowsPvkFile);
        windowsSpcFile = readPath(e, windowsSpcFileTag, windowsSpcFile);
        windowsPkcs12File = readPath(e, windowsPkcs12FileTag, windowsPkcs12File);
        windowsPkcs11Library = readPath(e, windowsPkcs11LibraryTag, windowsPkcs11Library);
        windowsPkcs11Slot = readString(e, windowsPkcs11SlotTag, windowsPkcs11Slot);

        // The identifiers read from inside codeSigning, not from the outer element, which matches
        // where write put them.
        keystoreIdentifier.read(e);
        pkcs11Identifier.read(e);
    }

    public void updateFilePaths(File oldConfigDir, File newConfigDir) {
        // Only the five path fields are rebased. The fields are assigned directly, so no change
        // events fire for these updates.
        macPkcs12File = ProjectTemplateConfig.resolvePath(macPkcs12File, oldConfigDir, newConfigDir);
        windowsPvkFile = ProjectTemplateConfig.resolvePath(windowsPvkFile, oldConfigDir, newConfigDir);
        windowsSpcFile = ProjectTemplateConfig.resolvePath(windowsSpcFile, oldConfigDir, newConfigDir);
        windowsPkcs12File = ProjectTemplateConfig.resolvePath(windowsPkcs12File, oldConfigDir, newConfigDir);
        windowsPkcs11Library = ProjectTemplateConfig.resolvePath(windowsPkcs11Library, oldConfigDir, newConfigDir);
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        // The listener goes to this bean and to both identifiers, so a change to an issuer, serial
        // or subject also reaches it.
        super.addPropertyChangeListener(l);
        pkcs11Identifier.addPropertyChangeListener(l);
        keystoreIdentifier.addPropertyChangeListener(l);
    }

    @Override
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener l) {
        super.addPropertyChangeListener(propertyName, l);
        pkcs11Identifier.addPropertyChangeListener(propertyName, l);
        keystoreIdentifier.addPropertyChangeListener(propertyName, l);
    }

    @Override
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener l) {
        // Removal is mirrored on both identifiers, so a listener added through this object is
        // fully detached again.
        super.removePropertyChangeListener(propertyName, l);
        pkcs11Identifier.removePropertyChangeListener(propertyName, l);
        keystoreIdentifier.removePropertyChangeListener(propertyName, l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        super.removePropertyChangeListener(l);
        pkcs11Identifier.removePropertyChangeListener(l);
        keystoreIdentifier.removePropertyChangeListener(l);
    }

    @Override
    public void resetModified() {
        // Both nested beans are reset too, because their changes would otherwise still count as
        // modified.
        super.resetModified();
        pkcs11Identifier.resetModified();
        keystoreIdentifier.resetModified();
    }
}
