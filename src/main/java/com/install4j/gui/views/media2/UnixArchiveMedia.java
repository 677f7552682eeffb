/*
 * Media type for a plain Unix/Linux archive. It creates a UnixArchiveMediaType and lists its
 * wizard pages, with no script pages, ending at the finish page. Its JRE page comes from
 * BasicMediaType with a null bundle link.
 */
package com.install4j.gui.views.media2;

import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.mediatype.UnixArchiveMediaType;
import com.install4j.gui.views.mediawizard.ConfigPage;
import com.install4j.gui.views.media.MediaIcons;

import javax.swing.Icon;

public class UnixArchiveMedia extends BasicMediaType {
    private static final String DISPLAY_NAME = "Unix/Linux archive";

    public UnixArchiveMedia() {
        super(DISPLAY_NAME);
    }

    @Override
    protected String getJreBundleHref() {
        return null;
    }

    @Override
    protected ConfigPage[] getPages() {
        // Same sequence as ScriptedMediaType, minus the four script pages.
        return new ConfigPage[]{
                getSettingsPage(),
                getInstallerOptionsPage(),
                getDataFilesPage(),
                getJreSearchPage(),
                getLaunchersPage(),
                getLanguagesPage(),
                getCustomizationPage(),
                getCompressionPage(),
                getCompilerVariablesPage(),
                getUpdatesPage(),
                getSigningPage(),
                getOutputPage(),
                getFinishPage()
        };
    }

    @Override
    public void initMediaType(ProjectTemplateConfig config) {
        setMediaType(new UnixArchiveMediaType(config));
    }

    @Override
    public Icon getIcon() {
        return MediaIcons.UNIX_ARCHIVE;
    }
}
