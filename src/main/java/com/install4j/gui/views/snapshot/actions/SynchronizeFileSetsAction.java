/*
 * An action that asks the snapshot view to compare file sets of the merged project with this
 * project. The constructor sets label, tooltip and icon, and every invocation simply forwards to
 * the view's synchronizeFileSets method.
 */
package com.install4j.gui.views.snapshot.actions;

import com.ejt.framework.gui.BaseAction;
import com.install4j.Install4JGui;
import com.install4j.gui.views.project.snapshot.SnapshotView;

import java.awt.event.ActionEvent;

public class SynchronizeFileSetsAction extends BaseAction {

    /**
     * Loaded once and shared by every instance of this action.
     */
    private final static Object icon = Install4JGui.loadIcon("fileset_sync_16.png");

    private SnapshotView view;

    public SynchronizeFileSetsAction(SnapshotView view) {
        this.view = view;
        putValue(NAME, "Synchronize File Sets");
        putValue(SHORT_DESCRIPTION, "Check if there are any file sets in the merged project that do not exist in this project");
        putValue(SMALL_ICON, icon);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        view.synchronizeFileSets();
    }
}
