/*
 * Swing action that forwards to the panel's goToSelection. It starts disabled, and the panel
 * enables it while the tree has a selection path. The panel uses it for both its button and its
 * popup menu entry.
 */
package com.install4j.gui.views.binding;

import com.ejt.framework.gui.BaseAction;
import com.install4j.Install4JGui;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class GoToSelectionAction extends BaseAction {

    public static final Icon ICON = Install4JGui.loadIcon("goto_16.png");

    private VariableBindingPanel panel;

    public GoToSelectionAction(VariableBindingPanel panel) {
        this.panel = panel;
        putValue(NAME, "Go To Selection");
        putValue(SHORT_DESCRIPTION, "Go to the selected element");
        putValue(SMALL_ICON, ICON);
        setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.goToSelection();
    }
}
