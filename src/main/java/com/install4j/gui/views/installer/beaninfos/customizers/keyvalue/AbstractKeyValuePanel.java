/*
 * Key/value customizer that shows pairs in an editable table and converts them to and from the
 * bean property through two abstract hooks. initComponents builds the table model with labels and
 * the duplicate-key rule taken from overridable getters, and layoutComponents places it in the
 * center with an optional footer. setValue fills the table through loadEntries, and ok commits
 * edits and hands the list to storeEntries. The table exists only after setParentWindow has run
 * the component setup, so setValue must not be called before that.
 */
package com.install4j.gui.views.installer.beaninfos.customizers.keyvalue;

import com.ejt.framework.gui.DescriptionTextArea;
import com.ejt.framework.util.ModificationListener;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.customizers.AbstractCustomizerPanel;
import com.install4j.runtime.beans.KeyValuePair;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.BorderFactory;

public abstract class AbstractKeyValuePanel extends AbstractCustomizerPanel implements ModificationListener {
    /**
     * Added directly to the panel as its center component.
     */
    private KeyValueTableModel table;

    @Override
    public void setValue(Object value, Bean bean) {
        super.setValue(value, bean);
        // The list returned by loadEntries is kept by the table and later rewritten in place by
        // commitEntries.
        table.setEntries(loadEntries(value));
    }

    protected abstract List<KeyValuePair> loadEntries(Object value);

    protected abstract void storeEntries(List<KeyValuePair> entries);

    @Override
    protected void initComponents() {
        super.initComponents();
        // The label and duplicate getters run here, during setParentWindow, so their overrides
        // must already be able to answer at that point.
        table = new KeyValueTableModel(this, getSingularLabel(), getPluralLabel(), getKeyLabel(), getValueLabel(), allowsDuplicateKeys());
    }

    public abstract boolean allowsDuplicateKeys();

    protected String getSingularLabel() {
        return null;
    }

    protected String getPluralLabel() {
        return null;
    }

    protected String getKeyLabel() {
        return "key";
    }

    protected String getValueLabel() {
        return "value";
    }

    protected String getFooterText() {
        return null;
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        setLayout(new BorderLayout());
        add(table, BorderLayout.CENTER);
        String footerText = getFooterText();
        // With the default null footer text, only the table is shown.
        if (footerText != null) {
            DescriptionTextArea footer = new DescriptionTextArea(footerText);
            footer.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
            add(footer, BorderLayout.SOUTH);
        }
    }

    @Override
    public boolean ok() {
        // Committing first stops any cell editing, so a value still being typed is included in the
        // stored list.
        table.commitEntries();
        storeEntries(table.getEntries());
        // Always accepts the dialog, since key checks already happen per cell in
        // KeyValueRow.validateColumnValue.
        return true;
    }

}
