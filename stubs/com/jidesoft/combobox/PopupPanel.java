// Stands in for PopupPanel of JIDE's commercial combo boxes (com.jidesoft.combobox), which
// jide-oss does not contain.
package com.jidesoft.combobox;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * The content of a combo box's popup. Setting the selected object reports it to the combo box
 * through the "selectedObject" property change, which also closes the popup.
 */
public class PopupPanel extends JPanel {
    public static final String SELECTED_OBJECT_PROPERTY = "selectedObject";

    private Object selectedObject;

    public PopupPanel(LayoutManager layout) {
        super(layout);
    }

    public Object getSelectedObject() {
        return selectedObject;
    }

    public void setSelectedObject(Object selectedObject) {
        Object old = this.selectedObject;
        this.selectedObject = selectedObject;
        firePropertyChange(SELECTED_OBJECT_PROPERTY, old, selectedObject);
    }
}
