/*
 * macOS single-bundle archive media type that adds one launcher reference to MacArchiveConfig and
 * builds through MacosAddonBuilder. The launcher id is persisted under the literal "launcherId"
 * key after the superclass settings, and the change event uses the same literal.
 */
package com.install4j.config.platform.macos;

import com.exe4j.config.ArchiveSource;
import com.install4j.build.BuildContext;
import com.install4j.build.InstallerMediaBuilder;
import com.install4j.macos.MacosAddonBuilder;
import com.install4j.config.mediatype.LauncherReference;

import org.jdom2.Element;

public class SingleBundleArchiveConfig extends MacArchiveConfig implements LauncherReference {

    public static final String ARCHIVE_ID = "macosArchive";
    private static final String DISPLAY_NAME = "macOS Single Bundle Archive";

    /**
     * Empty until set or read. readSettings passes the current value as the fallback, so on a
     * fresh instance an element without the key leaves it empty.
     */
    private String launcherId = "";

    public SingleBundleArchiveConfig(ArchiveSource project) {
        super(project, ARCHIVE_ID);
    }

    @Override
    public void initDefaults() {
        setDisplayName(DISPLAY_NAME);
    }

    @Override
    public String getLauncherId() {
        return launcherId;
    }

    @Override
    public void setLauncherId(String launcherId) {
        fireStringChange("launcherId", this.launcherId,launcherId);
        this.launcherId = launcherId;
    }

    @Override
    public InstallerMediaBuilder createBuilder(BuildContext buildContext) {
        return new MacosAddonBuilder(this, buildContext);
    }

    @Override
    protected void readSettings(Element element) {
        super.readSettings(element);
        launcherId = readString(element, "launcherId", launcherId);
    }

    @Override
    protected void writeSettings(Element element) {
        super.writeSettings(element);
        writeString(element, "launcherId", launcherId);
    }
}
