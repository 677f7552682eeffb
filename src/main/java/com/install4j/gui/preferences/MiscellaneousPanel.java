/*
 * Preferences page for opening the last project on startup, showing the notice for multiple
 * configuration tabs, and the browser command. loadSettings reads the two flags from
 * CommonSettings and the browser command from GUIHelper, and saveSettings writes them back to the
 * same places. saveSettings always returns true, so this page never refuses a save. The three
 * sections are stacked vertically, with an empty filler panel below them.
 */
package com.install4j.gui.preferences;

import com.ejt.framework.gui.DescriptionTextArea;
import com.ejt.framework.gui.SectionPanels;
import com.ejt.framework.gui.TitledPanels;
import com.ejt.framework.gui.SettingsPage;
import com.ejt.framework.gui.text.SimpleTextField;
import com.install4j.config.CommonSettings;
import com.install4j.runtime.installer.frontend.GUIHelper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class MiscellaneousPanel extends SettingsPage {
    private JCheckBox startupBox;
    private JCheckBox messagesBox;
    private JTextField browserField;

    /**
     * createFields has to run before layoutPanels, which adds those fields to the panels; this
     * page registers no listeners.
     */
    public MiscellaneousPanel(PreferencesDialog parent) {
        super(parent);
        createFields();
        layoutPanels();
    }

    @Override
    public void loadSettings() {
        CommonSettings commonSettings = CommonSettings.getInstance();
        browserField.setText(GUIHelper.getBrowserExecutable());
        startupBox.setSelected(commonSettings.isOpenLastProjectOnStartup());
        messagesBox.setSelected(commonSettings.isShowMultipleTabsNotice());
    }

    @Override
    public boolean saveSettings() {
        CommonSettings commonSettings = CommonSettings.getInstance();
        // The command is trimmed, so input that is only whitespace is stored as an empty string.
        GUIHelper.setBrowserExecutable(browserField.getText().trim());
        commonSettings.setOpenLastProjectOnStartup(startupBox.isSelected());
        commonSettings.setShowMultipleTabsNotice(messagesBox.isSelected());
        return true;
    }

    private void createFields() {
        // Starts with a single space as its text; loadSettings replaces that with the stored
        // browser command.
        browserField = new SimpleTextField(" ");
        startupBox = new JCheckBox("Open last project on startup");
        messagesBox = new JCheckBox("Show notice for multiple configuration tabs");
    }

    private void layoutPanels() {
        setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = GridBagConstraints.RELATIVE;
        constraints.anchor = GridBagConstraints.FIRST_LINE_START;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0;

        add(createStartupPanel(), constraints);
        add(createMessagesPanel(), constraints);
        add(createBrowserPanel(), constraints);
        // The empty panel absorbs all remaining height, so the three sections stay at the top of
        // the page.
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        add(new JPanel(), constraints);
    }

    private JPanel createStartupPanel() {
        final JPanel startupPanel = TitledPanels.createTitledPanel("Startup");
        startupPanel.add(startupBox);
        return startupPanel;
    }

    private JPanel createMessagesPanel() {
        final JPanel messagePanel = TitledPanels.createTitledPanel("Messages");
        messagePanel.add(messagesBox);
        return messagePanel;
    }

    private JPanel createBrowserPanel() {
        final JPanel browserPanel = SectionPanels.createSectionPanel("Browser");
        // The section gets its own GridBagLayout, so the description and the text field each take
        // a full row and stretch to the section's width.
        browserPanel.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = GridBagConstraints.RELATIVE;
        constraints.anchor = GridBagConstraints.FIRST_LINE_START;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0;
        browserPanel.add(new DescriptionTextArea("Enter the command to start your browser. This is only relevant " +
                "if the system default does not work.\n"), constraints);
        browserPanel.add(browserField, constraints);
        return browserPanel;
    }
}
