/*
 * A dialog for editing a list of key/value attributes in an AdditionalAttributesTable. The dialog
 * is the table's modification listener, so any edit in the table sets a changed flag, and that
 * flag is cleared each time the dialog is shown. Callers set the entries, show the dialog, then
 * read isChanged and getAttributes. Pressing OK first commits the entries still being edited.
 */
package com.install4j.gui.views.installer.updates;

import com.ejt.framework.gui.BaseDialog;
import com.ejt.framework.util.ModificationListener;
import com.exe4j.config.variables.VariableHandler;
import com.install4j.runtime.beans.KeyValuePair;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class AdditionalAttributesDialog extends BaseDialog implements ModificationListener {
    private VariableHandler configuration;
    private AdditionalAttributesTable attributesTable;
    private boolean changed;

    public AdditionalAttributesDialog(JComponent component, VariableHandler configuration) {
        super(SwingUtilities.getWindowAncestor(component));
        // initialize stores configuration before setupDialog, because initComponents needs it to
        // build the table.
        initialize(configuration);
    }

    private void initialize(VariableHandler configuration) {
        this.configuration = configuration;

        setupDialog();
    }

    @Override
    protected String getDialogTitle() {
        return "Edit Additional Attributes";
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        attributesTable = new AdditionalAttributesTable(this, configuration);
    }

    @Override
    protected JComponent createContentPanel() {
        JPanel mainPanel = new JPanel(new MigLayout("insets 0", "[grow]", "[][grow]"));

        mainPanel.add(new JLabel("Additional attributes:"));
        mainPanel.add(attributesTable, "newline, grow");

        return mainPanel;
    }

    @Override
    protected int getDefaultWidth() {
        return 400;
    }

    @Override
    protected int getDefaultHeight() {
        return 400;
    }

    @Override
    protected void okPressed() {
        // Entries still being edited are committed before the dialog closes, so getAttributes
        // returns them.
        attributesTable.commitEntries();
        super.okPressed();
    }

    public boolean isChanged() {
        return changed;
    }

    @Override
    public void modified() {
        // The table calls this on each edit.
        changed = true;
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            // The flag is reset only when the dialog opens, so it covers only edits made during
            // this showing. Hiding the dialog leaves the flag in place for the caller to read.
            changed = false;
        }
        super.setVisible(visible);
    }

    public void setAttributes(List<KeyValuePair> keyValuePairs) {
        attributesTable.setEntries(keyValuePairs);
    }
    public List<KeyValuePair> getAttributes() {
        return attributesTable.getEntries();
    }
}
