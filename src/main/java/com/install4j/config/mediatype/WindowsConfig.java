/*
 * Windows installer media type that builds through WindowsInstallerBuilder2 and gets its JRE file
 * set from BundleSettings. readSettings and writeSettings first hand the element to the
 * superclass, then handle the two own booleans under the same two keys. A written element
 * therefore reads back to the same values, and readSettings passes each field's current value as
 * the fallback for a missing key.
 */
package com.install4j.config.mediatype;

import com.exe4j.config.ArchiveSource;
import com.install4j.build.BuildContext;
import com.install4j.build.InstallerMediaBuilder;
import com.install4j.windows.WindowsInstallerBuilder2;
import com.install4j.config.jre.BundleSettings;
import com.install4j.config.jre.JreSettingsBase;

import org.jdom2.Element;

/**
 * Windows installer media type. It adds one persisted flag, verifyIntegrity, which starts as true.
 * The compatibility mode of the installer executable starts as false and is read from and
 * written to the media file settings as well.
 */
public class WindowsConfig extends InstallerMediaType {

    public static final String WINDOWS_ID = "windows";
    private static final String DISPLAY_NAME = "Windows";
    private static final String VERIFY_INTEGRITY_KEY = "verifyIntegrity";
    private static final String COMPATIBILITY_MODE_KEY = "compatibilityMode";

    /**
     * Stays true after readSettings on an element without this key, because the current value is
     * passed as the fallback.
     */
    private boolean verifyIntegrity = true;
    /**
     * Only readSettings assigns this field inside the class; otherwise it keeps the default false.
     */
    private boolean compatibilityMode;

    public WindowsConfig(ArchiveSource project) {
        super(project, WINDOWS_ID);
    }

    @Override
    public InstallerMediaBuilder createBuilder(BuildContext buildContext) {
        return new WindowsInstallerBuilder2(this, buildContext);
    }

    @Override
    public void initDefaults() {
        setDisplayName(DISPLAY_NAME);
    }

    @Override
    public String getPlatformKey() {
        return "windows";
    }

    @Override
    public String getPlatform() {
        return getPlatformKey();
    }

    @Override
    public JreSettingsBase createFileSet() {
        return new BundleSettings(getProject());
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    protected JreBitType getDefaultJreBitType() {
        return JreBitType.ONLY_32;
    }

    public boolean isVerifyIntegrity() {
        return verifyIntegrity;
    }

    public void setVerifyIntegrity(boolean verifyIntegrity) {
        // The event is fired before the field is overwritten, so it carries the previous value;
        // swapping the two lines would report the new value as both old and new.
        fireChange(VERIFY_INTEGRITY_KEY, this.verifyIntegrity, verifyIntegrity);
        this.verifyIntegrity = verifyIntegrity;
    }

    public boolean isCompatibilityMode() {
        return compatibilityMode;
    }

    @Override
    protected void writeSettings(Element element) {
        super.writeSettings(element);
        writeBoolean(element, VERIFY_INTEGRITY_KEY, verifyIntegrity);
        writeBoolean(element, COMPATIBILITY_MODE_KEY, compatibilityMode);
    }

    @Override
    protected void readSettings(Element element) {
        super.readSettings(element);
        verifyIntegrity = readBoolean(element, VERIFY_INTEGRITY_KEY, verifyIntegrity);
        compatibilityMode = readBoolean(element, COMPATIBILITY_MODE_KEY, compatibilityMode);
    }}
