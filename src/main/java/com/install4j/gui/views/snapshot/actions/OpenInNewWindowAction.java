/*
 * A toolbar or menu action that asks the snapshot view to open its selected snapshot in a separate
 * window. The constructor sets the label, tooltip and shared icon, and each invocation forwards to
 * the view.
 */
package com.install4j.gui.views.snapshot.actions;

import com.ejt.framework.gui.BaseAction;
import com.install4j.Install4JGui;
import com.install4j.gui.views.project.snapshot.SnapshotView;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class OpenInNewWindowAction extends BaseAction {
    private final static Icon icon = Install4JGui.loadIcon("open_window_16.png");

    private SnapshotView view;

    public OpenInNewWindowAction(SnapshotView view) {
        this.view = view;
        putValue(NAME, "Open in New Window");
        putValue(SHORT_DESCRIPTION, "Open the selected snapshot in a new window");
        putValue(SMALL_ICON, icon);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        view.openInNewWindow();
    }

}
