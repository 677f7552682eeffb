/*
 * First step of the launcher wizard, choosing between a generated launcher and an external one.
 * The externalLauncher field caches the current type from the config and is exposed through
 * isExternalLauncher. A radio click goes to selectLauncherType, which ignores the type already
 * set. For a new launcher it writes the type straight to the config. Otherwise it asks for
 * confirmation before the wizard applies the change, and it restores the radios when the user
 * declines.
 */
package com.install4j.gui.views.launcher2;

import com.ejt.framework.gui.DescriptionTextArea;
import com.ejt.framework.gui.MessageOption;
import com.ejt.framework.wizard.WizardPage;
import com.install4j.Install4JGui;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.gui.views.launcher.LauncherWizard;

import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

public class LauncherTypePage extends WizardPage {
    private static final String CLASS_NAME = LauncherTypePage.class.getName();
    private static final String HELP_KEY = "install4j.steps.launcher.wizard";
    private JRadioButton generatedRadioButton;
    private JRadioButton externalRadioButton;
    private ButtonGroup launcherTypeGroup;
    /**
     * The type currently in effect; a radio click is compared against it so that re-selecting the
     * same type does nothing.
     */
    private boolean externalLauncher;

    public LauncherTypePage(LauncherWizard w) {
        super(w, CLASS_NAME);
        init();
    }

    @Override
    public String getHelpKey() {
        return HELP_KEY;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == generatedRadioButton) {
            selectLauncherType(false);
        } else if (source == externalRadioButton) {
            selectLauncherType(true);
        } else {
            super.actionPerformed(e);
        }
    }


    @Override
    public boolean validateInput() {
        // A radio button is the only input, so there is nothing to reject.
        return true;
    }

    @Override
    public void loadFromConfig() {
        super.loadFromConfig();
        LauncherConfig launcherConfig = ((LauncherWizard) getOwnerWizard()).getLauncher();
        // Without a launcher neither radio is selected and the cached type stays false, meaning
        // generated.
        if (launcherConfig == null) return;
        externalLauncher = launcherConfig.isExternal();
        if (externalLauncher) {
            externalRadioButton.setSelected(true);
        } else {
            generatedRadioButton.setSelected(true);
        }
    }

    public boolean isExternalLauncher() {
        return externalLauncher;
    }

    @Override
    public void updateEnabled() {
        // Finish is disabled while the wizard creates a new launcher, so a new launcher cannot be
        // finished from this page.
        finishButton.setEnabled(!getOwnerWizard().isNew());
        super.updateEnabled();
    }

    @Override
    protected String getTitle() {
        return "Select launcher type";
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        generatedRadioButton = new JRadioButton("Generated launcher");
        externalRadioButton = new JRadioButton("External launcher");
        launcherTypeGroup = new ButtonGroup();
        launcherTypeGroup.add(generatedRadioButton);
        launcherTypeGroup.add(externalRadioButton);
        // The Back button is hidden on this page.
        backButton.setVisible(false);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        generatedRadioButton.addActionListener(this);
        externalRadioButton.addActionListener(this);
    }

    @Override
    protected JPanel buildContent() {
        // One growing column; the rows are the intro, a paragraph gap, then a radio and its
        // description, an unrelated gap, and a radio and its description.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap",
                "[grow]",
                "[]para[][]unrel[][]"));

        panel.add(new DescriptionTextArea("You can either let install4j generate launchers for you " +
                "or provide your own launchers for your application. Please choose the type of launcher:"), "growx");

        panel.add(generatedRadioButton);
        panel.add(new DescriptionTextArea("install4j generates launchers that start up your Java " +
                "application in a secure, professional and attractive way. " +
                "Launchers are configured in a platform independent way " +
                "and are re-generated for each of your configured media file."),
                "growx, gapleft " + indent);

        panel.add(externalRadioButton);
        panel.add(new DescriptionTextArea("Your own platform-dependent launcher is treated " +
                "and installed by install4j just like the generated launchers."),
                "growx, gapleft " + indent);


        return panel;
    }

    private void selectLauncherType(boolean b) {
        // For example, clicking the radio of the type already in effect returns here with no
        // dialog.
        if (b == externalLauncher) return;
        if (getOwnerWizard().isNew()) {
            // A new launcher has nothing to discard, so the type is written into the config
            // without asking.
            externalLauncher = b;
            ((LauncherWizard) getOwnerWizard()).getLauncher().setExternal(externalLauncher);
        } else if (Install4JGui.showConfirmDialog(getParentComponent(),
                "Confirm reset",
                "Changing the type will discard all information in the following steps. Continue?",
                MessageOption.YES, MessageOption.NO, 3).isConfirmed()) {
            // externalLauncher is updated before applyTypeSelection, so isExternalLauncher already
            // reports the new type while that call runs.
            externalLauncher = b;
            ((LauncherWizard) getOwnerWizard()).applyTypeSelection();
        } else {
            // revert the radio buttons to the current type
            if (externalLauncher) {
                // The ButtonGroup has already moved the selection to the clicked radio, so the
                // radio for the unchanged type must be selected again.
                externalRadioButton.setSelected(true);
            } else {
                generatedRadioButton.setSelected(true);
            }
        }
    }
}
