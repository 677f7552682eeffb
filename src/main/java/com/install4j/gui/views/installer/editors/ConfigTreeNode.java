/*
 * Makes one bean configuration a row in the editor's row model. Every column id of type EditorType
 * yields that same entry. The readOnly flag turns off editing, removal and moving together, and
 * the compact flag is stored for callers to read. A disabled entry, or one that RowUtils marks as
 * installer-only, reports no children even when the row model holds some.
 */
package com.install4j.gui.views.installer.editors;

import com.ejt.framework.gui.table.rows.RowModel;
import com.install4j.config.beans.BeanConfig;

public class ConfigTreeNode extends RowModel<EditorType> {

    private BeanConfig entry;
    private boolean readOnly;
    private boolean compact;

    public ConfigTreeNode(BeanConfig entry) {
        // Defaults to a row that can be edited, removed and moved, and that is not compact.
        this(entry, false, false);
    }

    public ConfigTreeNode(BeanConfig entry, boolean readOnly, boolean compact) {
        this.entry = entry;
        this.readOnly = readOnly;
        this.compact = compact;
    }

    public BeanConfig getEntry() {
        return entry;
    }

    @Override
    protected Object getValueFor(EditorType uid) {
        return entry;
    }

    @Override
    protected Class<EditorType> getUidClass() {
        return EditorType.class;
    }

    @Override
    public boolean isEditable() {
        return !readOnly;
    }

    @Override
    public boolean isRemovable() {
        return !readOnly;
    }

    @Override
    public boolean isMovable() {
        return !readOnly;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isCompact() {
        return compact;
    }

    @Override
    public boolean hasChildren() {
        return entry.isEnabled()
                && !RowUtils.isInstallerOnlyEntry(entry)
                && super.hasChildren();
    }
}
