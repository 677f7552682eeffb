/*
 * macOS single-bundle installer media type: MacBundleConfig plus a launcher reference, built
 * through MacosSingleBundleBuilder. Its id is "macos", the same text as the platform key that
 * MacBundleConfig returns. The launcher id round-trips under the literal "launcherId" key and is
 * handled after the superclass settings on both read and write.
 */
package com.install4j.config.platform.macos;

import com.ejt.framework.util.ElementUtil;
import com.exe4j.config.ArchiveSource;
import com.install4j.build.BuildContext;
import com.install4j.build.InstallerMediaBuilder;
import com.install4j.macos.MacosSingleBundleBuilder;
import com.install4j.config.mediatype.LauncherReference;

import org.jdom2.Element;

public class SingleBundleConfig extends MacBundleConfig implements LauncherReference {

    public static final String ID = "macos";
    private static final String DISPLAY_NAME = "macOS Single Bundle";

    private String launcherId = "";

    public SingleBundleConfig(ArchiveSource project) {
        super(project, ID);
    }

    @Override
    public InstallerMediaBuilder createBuilder(BuildContext buildContext) {
        return new MacosSingleBundleBuilder(this, buildContext);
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
        // The event is fired with the previous id before the field is replaced.
        fireStringChange("launcherId", this.launcherId,launcherId);
        this.launcherId = launcherId;
    }

    @Override
    protected void readSettings(Element element) {
        super.readSettings(element);
        launcherId = readString(element, "launcherId", launcherId);
    }

    @Override
    protected void writeSettings(Element element) {
        super.writeSettings(element);
        // Written through ElementUtil directly, but under the same key that readSettings reads.
        ElementUtil.writeString(element, "launcherId", launcherId);
    }
}
