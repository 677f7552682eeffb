/*
 * Builds an OK/Cancel dialog with two radio buttons in one group and maps the selected button to a
 * FileLocationMode. The distribution-tree option starts selected, so the dialog reports INTERNAL
 * unless the user switches.
 */
package com.install4j.gui.views.installer.editors2;

import com.ejt.framework.gui.OkCancelDialog;

import java.awt.Window;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

/**
 * Asks whether a file is chosen from the distribution tree or from the file system of the build
 * computer.
 */
public class FileLocationDialog extends OkCancelDialog {
    private final JRadioButton internalButton = new JRadioButton("From the distribution tree (the file is installed with the application)", true);
    private final JRadioButton externalButton = new JRadioButton("From the file system (the file is included when the project is built)");

    public FileLocationDialog(Window owner) {
        super(owner);
        // Grouping makes the two buttons exclusive. Without it, both could be selected, and
        // getSelectedMode would then report EXTERNAL.
        ButtonGroup group = new ButtonGroup();
        group.add(internalButton);
        group.add(externalButton);
        setupDialog();
    }

    @Override
    protected String getTitleText() {
        return "Choose File Location";
    }

    @Override
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap 1"));
        panel.add(new JLabel("Where is the file located?"));
        // The gap indents each option under the question label, and the layout's wrap 1 gives each
        // option its own row.
        panel.add(internalButton, "gapleft 10");
        panel.add(externalButton, "gapleft 10");
        return panel;
    }

    /**
     * Returns INTERNAL or EXTERNAL, as selected by the user.
     */
    public FileLocationMode getSelectedMode() {
        // Only the external button is checked, so any other state, including the initial
        // selection, gives INTERNAL.
        return externalButton.isSelected() ? FileLocationMode.EXTERNAL : FileLocationMode.INTERNAL;
    }
}
