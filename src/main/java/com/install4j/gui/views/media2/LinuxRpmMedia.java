/*
 * Media type for Linux RPM packages. It creates a LinuxRpmMediaType for the project and uses an
 * RpmMediaPage as both its platform page and its settings page. The script pages and the page
 * order come from ScriptedMediaType.
 */
package com.install4j.gui.views.media2;

import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.mediatype.LinuxRpmMediaType;
import com.install4j.gui.views.media.ComponentView;
import com.install4j.gui.views.media.MediaIcons;
import com.install4j.gui.views.mediawizard.media.SettingsPage;

import javax.swing.Icon;

public class LinuxRpmMedia extends ScriptedMediaType {
    private static final String DISPLAY_NAME = "Linux RPM";

    public LinuxRpmMedia() {
        super(DISPLAY_NAME);
    }

    @Override
    protected MediaOptionsPage createPlatformPage(ComponentView componentView) {
        return new RpmMediaPage(componentView);
    }

    @Override
    public void initMediaType(ProjectTemplateConfig config) {
        // Each call installs a new LinuxRpmMediaType built from the given project config.
        setMediaType(new LinuxRpmMediaType(config));
    }

    @Override
    public Icon getIcon() {
        return MediaIcons.LINUX_RPM;
    }

    @Override
    protected SettingsPage createSettingsPage(ComponentView componentView) {
        // Returns a new RpmMediaPage, the same kind of page createPlatformPage yields.
        return createPlatformPage(componentView);
    }
}
