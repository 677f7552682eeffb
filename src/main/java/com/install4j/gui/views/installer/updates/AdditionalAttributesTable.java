/*
 * A key/value table for additional attributes whose string cells are edited with a text field that
 * knows the variables of the given VariableHandler. All rows share one editor context, so that
 * editor applies to every row.
 */
package com.install4j.gui.views.installer.updates;

import com.ejt.framework.util.ModificationListener;
import com.exe4j.config.variables.VariableHandler;
import com.install4j.gui.views.installer.beaninfos.customizers.keyvalue.KeyValueTableModel;
import com.install4j.gui.views.installer.editors2.VariableTextFieldCellEditor;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.EditorContext;

public class AdditionalAttributesTable extends KeyValueTableModel {

    private static final EditorContext editorContext = new EditorContext("attributeKeyAndValue");

    public VariableHandler configuration;

    public AdditionalAttributesTable(ModificationListener listener, VariableHandler configuration) {
        super(listener, "attribute", "attributes", "Key", "Value", false);
        this.configuration = configuration;
    }

    @Override
    protected void initEditors() {
        super.initEditors();
        // String cells of this table are edited with a variable-aware text field
        CellEditorManager.registerEditor(String.class, () -> new VariableTextFieldCellEditor(String.class, configuration, false, false), editorContext);
    }

    /**
     * Every row returns the same context under which the variable-aware editor was registered.
     */
    @Override
    public EditorContext getEditorContext(int row) {
        return editorContext;
    }
}
