/*
 * Base for media types that carry install and uninstall script pages. createPages adds four
 * optional ScriptPages (pre-install, post-install, pre-uninstall, post-uninstall), and getPages
 * places them right after the settings page. The settings page is whatever the subclass returns
 * from createPlatformPage.
 */
package com.install4j.gui.views.media2;

import com.install4j.gui.views.media.ComponentView;
import com.install4j.gui.views.mediawizard.ConfigPage;
import com.install4j.gui.views.media.ScriptPage;
import com.install4j.gui.views.media.ScriptType;
import com.install4j.gui.views.mediawizard.media.SettingsPage;

public abstract class ScriptedMediaType extends BasicMediaType {
    private ScriptPage preInstallPage;
    private ScriptPage postInstallPage;
    private ScriptPage preUninstallPage;
    private ScriptPage postUninstallPage;

    protected ScriptedMediaType(String title) {
        super(title);
    }

    protected abstract MediaOptionsPage createPlatformPage(ComponentView componentView);

    @Override
    protected String getJreBundleHref() {
        // No JRE bundle link; BasicMediaType passes this null on to UnixArchiveOptionsPage.
        return null;
    }

    @Override
    protected void createPages() {
        // super.createPages runs first so the inherited pages exist; the script pages are added
        // after them.
        super.createPages();
        ComponentView view = getComponentView();
        preInstallPage = new ScriptPage(view, ScriptType.PRE_INSTALL);
        preInstallPage.setOptional(true);
        postInstallPage = new ScriptPage(view, ScriptType.POST_INSTALL);
        postInstallPage.setOptional(true);
        preUninstallPage = new ScriptPage(view, ScriptType.PRE_UNINSTALL);
        preUninstallPage.setOptional(true);
        postUninstallPage = new ScriptPage(view, ScriptType.POST_UNINSTALL);
        postUninstallPage.setOptional(true);
    }

    @Override
    public ConfigPage[] getPages() {
        // Relies on createPages having run, because before that the four script entries are null.
        // The script pages sit between the settings page and the installer options.
        return new ConfigPage[]{
                getSettingsPage(),
                preInstallPage,
                postInstallPage,
                preUninstallPage,
                postUninstallPage,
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
    protected SettingsPage createSettingsPage(ComponentView componentView) {
        return createPlatformPage(componentView);
    }
}
