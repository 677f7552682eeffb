/*
 * Media type for Linux Deb packages. It creates a LinuxDebMediaType for the project and uses a
 * DebMediaPage as both its platform page and its settings page. The script pages and the page
 * order come from ScriptedMediaType.
 */
package com.install4j.gui.views.media2;

import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.mediatype.LinuxDebMediaType;
import com.install4j.gui.views.media.ComponentView;
import com.install4j.gui.views.media.MediaIcons;
import com.install4j.gui.views.mediawizard.media.SettingsPage;

import javax.swing.Icon;

public class LinuxDebMedia extends ScriptedMediaType {
    private static final String DISPLAY_NAME = "Linux Deb";

    public LinuxDebMedia() {
        super(DISPLAY_NAME);
    }

    @Override
    protected MediaOptionsPage createPlatformPage(ComponentView componentView) {
        return new DebMediaPage(componentView);
    }

    @Override
    public void initMediaType(ProjectTemplateConfig config) {
        // Each call installs a new LinuxDebMediaType built from the given project config.
        setMediaType(new LinuxDebMediaType(config));
    }

    @Override
    public Icon getIcon() {
        return MediaIcons.LINUX_DEB;
    }

    @Override
    protected SettingsPage createSettingsPage(ComponentView componentView) {
        // Returns a new DebMediaPage, the same kind of page createPlatformPage yields.
        return createPlatformPage(componentView);
    }
}
