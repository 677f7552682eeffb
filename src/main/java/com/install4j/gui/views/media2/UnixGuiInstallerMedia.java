/*
 * Media type for the Unix/Linux GUI installer. It creates a UnixInstallerMediaType and adds its
 * own JRE options page and an optional installer script page. getPages puts the JRE page third,
 * after installer options, and the script page just before the finish page.
 */
package com.install4j.gui.views.media2;

import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.mediatype.UnixInstallerMediaType;
import com.install4j.gui.views.media.ComponentView;
import com.install4j.gui.views.mediawizard.ConfigPage;
import com.install4j.gui.views.mediawizard.InstallerMediaPage;
import com.install4j.gui.views.media.MediaIcons;
import com.install4j.gui.views.media.InstallerScriptPage;

import javax.swing.Icon;

public class UnixGuiInstallerMedia extends InstallerMediaPage {
    private static final String DISPLAY_NAME = "Unix/Linux GUI installer";

    private InstallerScriptPage guiOptionsPage;
    private UnixJreOptionsPage jrePage;

    public UnixGuiInstallerMedia() {
        super(DISPLAY_NAME);
    }

    @Override
    protected void createPages() {
        super.createPages();
        ComponentView view = getComponentView();
        // Built after super.createPages; getPages reads these fields directly, so this method must
        // run before it.
        jrePage = new UnixJreOptionsPage(view, getJreBundleHref());
        guiOptionsPage = new InstallerScriptPage(view);
        guiOptionsPage.setOptional(true);
    }

    @Override
    protected ConfigPage[] getPages() {
        // Compared with the archive media, this list has the installer data page where the
        // compression page was, plus the two extra pages.
        return new ConfigPage[]{
                getSettingsPage(),
                getInstallerOptionsPage(),
                jrePage,
                getDataFilesPage(),
                getJreSearchPage(),
                getLaunchersPage(),
                getLanguagesPage(),
                getCustomizationPage(),
                getInstallerDataPage(),
                getCompilerVariablesPage(),
                getUpdatesPage(),
                getSigningPage(),
                getOutputPage(),
                guiOptionsPage,
                getFinishPage()
        };
    }

    @Override
    public void initMediaType(ProjectTemplateConfig config) {
        setMediaType(new UnixInstallerMediaType(config));
    }

    @Override
    public Icon getIcon() {
        return MediaIcons.UNIX_INSTALLER;
    }

    @Override
    protected String getJreBundleHref() {
        return null;
    }
}
