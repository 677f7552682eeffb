/*
 * macOS folder media type that builds through MacJreBundleRunner and adds a single signLaunchers
 * flag, starting false, to MacBundleConfig's settings. Both readSettings and writeSettings handle
 * the superclass settings first and the flag after them, under SIGN_LAUNCHERS_KEY, so the flag
 * round-trips through the same element.
 */
package com.install4j.config.platform.macos;

import com.ejt.framework.util.ElementUtil;
import com.exe4j.config.ArchiveSource;
import com.install4j.build.BuildContext;
import com.install4j.build.InstallerMediaBuilder;
import com.install4j.macos.MacJreBundleRunner;

import org.jdom2.Element;

public class FolderConfig extends MacBundleConfig {

    public static final String ID = "macosFolder";
    private static final String DISPLAY_NAME = "macOS Folder";
    public static final String SIGN_LAUNCHERS_KEY = "signLaunchers";

    private boolean signLaunchers = false;

    public FolderConfig(ArchiveSource project) {
        super(project, ID);
    }

    @Override
    public InstallerMediaBuilder createBuilder(BuildContext buildContext) {
        return new MacJreBundleRunner(this, buildContext);
    }

    @Override
    public void initDefaults() {
        setDisplayName(DISPLAY_NAME);
    }

    public boolean isSignLaunchers() {
        return signLaunchers;
    }

    public void setSignLaunchers(boolean signLaunchers) {
        // The event is fired before assignment, so it carries the previous flag value as the old
        // value.
        fireChange(SIGN_LAUNCHERS_KEY, this.signLaunchers, signLaunchers);
        this.signLaunchers = signLaunchers;
    }

    @Override
    protected void readSettings(Element element) {
        super.readSettings(element);
        signLaunchers = readBoolean(element, SIGN_LAUNCHERS_KEY, signLaunchers);
    }

    @Override
    protected void writeSettings(Element element) {
        super.writeSettings(element);
        // Written through ElementUtil directly, but under the same key that readSettings reads.
        ElementUtil.writeBoolean(element, SIGN_LAUNCHERS_KEY, signLaunchers);
    }
}
