/*
 * Dialog for editing a folder's Unix mode. createFields builds a ModePanel with an initial value
 * of 755. createContentPanel places it in an "Access Rights" section at the top, with a filler
 * below it. getUnixMode and setUnixMode read and write that panel. acceptChanges passes the change
 * on only when the panel reports valid input.
 */
package com.install4j.gui.views.fileentry;

import com.ejt.framework.gui.BaseDialog;
import com.ejt.framework.gui.SectionPanels;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.filechooser.ModePanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FolderPropertiesDialog extends BaseDialog {
    /**
     * Key returned by getDialogKey, which the base dialog uses to identify this dialog.
     */
    private static final String HELP_ID = "install4j.steps.files.dialogs.folderProperties";
    private static final int WIDTH = 200;
    private static final int HEIGHT = 300;

    /**
     * Assigned only in createFields, so the mode accessors work only after the base dialog has
     * created its fields.
     */
    private ModePanel modeField;

    public FolderPropertiesDialog(ProjectFrame owner) {
        super(owner);
        setupDialog();
    }

    public String getUnixMode() {
        return modeField.getMode();
    }

    public void setUnixMode(String mode) {
        modeField.setMode(mode);
    }

    @Override
    protected String getDialogKey() {
        return HELP_ID;
    }

    @Override
    protected int getPreferredHeight() {
        return HEIGHT;
    }

    @Override
    protected int getPreferredWidth() {
        return WIDTH;
    }

    @Override
    protected String getDialogTitle() {
        return "Folder Properties";
    }

    @Override
    protected void createFields() {
        super.createFields();
        // 755 is the initial mode, the same value the tree renderer treats as the default and
        // leaves unlabelled.
        modeField = new ModePanel("755");
    }

    @Override
    protected JComponent createContentPanel() {
        JPanel mainPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;

        mainPanel.add(createAccessRightsPanel(), gbc);
        // The empty panel takes all the extra height through weighty 1.0, which keeps the access
        // rights section pinned to the top.
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weighty = 1.0;
        mainPanel.add(new JPanel(), gbc);
        gbc.gridy = gbc.gridy + 1;

        return mainPanel;
    }

    private JPanel createAccessRightsPanel() {
        GridBagConstraints gbc = new GridBagConstraints();

        JPanel miscPanel = SectionPanels.createTitledPanel("Access Rights");
        miscPanel.setLayout(new GridBagLayout());

        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 0;
        miscPanel.add(new JLabel("Unix mode:"), gbc);
        gbc.gridx++;
        // Only the mode field gets horizontal weight, so it stretches while the label keeps its
        // preferred width.
        gbc.weightx = 1.0;
        miscPanel.add(modeField, gbc);
        gbc.weightx = 0.0;

        gbc.gridx = 0;
        return miscPanel;
    }

    @Override
    protected void acceptChanges() {
        // Invalid input stops the base accept step, so the dialog stays open for correction.
        if (modeField.validateInput())
            super.acceptChanges();
    }
}
