/*
 * Hosts an IconChooser in a one-column layout and passes loading, saving and validation to it.
 * Loading is skipped when the wizard has no launcher, because the chooser reads straight from the
 * launcher's configuration.
 */
package com.install4j.gui.views.launcher2;

import com.ejt.framework.wizard.WizardPage;
import com.install4j.gui.views.launcher.LauncherWizard;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class IconPage extends WizardPage {
    private static final String CLASS_NAME = IconPage.class.getName();

    private static final String HELP_KEY = "install4j.steps.launcher.wizard.icon";

    private IconChooser iconPanel;

    public IconPage(LauncherWizard wizard) {
        super(wizard, CLASS_NAME);
        init();
    }

    @Override
    public String getHelpKey() {
        return HELP_KEY;
    }

    public LauncherWizard getWizard() {
        return (LauncherWizard) getOwnerWizard();
    }

    @Override
    protected String getTitle() {
        return "Define launcher icon";
    }

    @Override
    protected void loadFromConfig() {
        super.loadFromConfig();
        LauncherWizard wizard = (LauncherWizard) getOwnerWizard();
        // IconChooser.readValue dereferences the launcher's config, so loading must stop when
        // there is none.
        if (wizard.getLauncher() == null) return;
        iconPanel.loadValue();
    }

    @Override
    protected void saveToConfig() {
        super.saveToConfig();
        iconPanel.saveValue();
    }

    @Override
    public boolean validateInput() {
        // Validity is whatever the icon panel reports; its empty checks come back through this
        // page's checkNotEmpty and checkTableNotEmpty.
        return iconPanel.isValueValid();
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // The IconChooser constructor calls getWizard().getGui() on this page, so the owner wizard
        // must already be set when this runs.
        iconPanel = new IconChooser(this);
    }

    @Override
    protected JPanel buildContent() {
        JPanel panel = new JPanel(new MigLayout("insets 0", "[grow]", "[]"));
        panel.add(iconPanel, "growx");
        return panel;
    }
}
