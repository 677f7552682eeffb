package com.install4j.gui.views.filechooser.archive;

import com.ejt.framework.gui.selection.CheckTree;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.fileentry.FileTreeView;
import com.install4j.gui.views.files.choosers.ChooserDialog;
import com.install4j.gui.views.tree.install.ConfigTreeModel;
import com.install4j.gui.views.tree.nodes.NamedConfigNode;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;

/**
 * Shows the files that the media files install, as they result from the distribution tree. The
 * tree is read-only and is built in the background each time it is refreshed.
 */
public class ArchiveSetView extends JPanel {

    private final FileTreeView fileTreeView;
    private final ConfigTreeModel treeModel;
    private final CheckTree tree;

    public ArchiveSetView(ProjectFrame frame, FileTreeView fileTreeView) {
        super(new BorderLayout());
        this.fileTreeView = fileTreeView;
        treeModel = new ConfigTreeModel(frame, null, true, false);
        tree = new CheckTree(treeModel) {
            @Override
            public boolean isEditable() {
                return false;
            }
        };
        tree.setRootVisible(true);
        tree.setCellRenderer(new ChooserDialog.NodeRenderer());
        treeModel.bindTree(tree);
        add(new JScrollPane(tree), BorderLayout.CENTER);
    }

    public JTree getTree() {
        return tree;
    }

    /**
     * Rebuilds the result from the current distribution tree.
     */
    public void refresh() {
        treeModel.startLoad(null, (NamedConfigNode)fileTreeView.getTree().getRoot(), true, null, true);
    }

    /**
     * Clears the result.
     */
    public void clear() {
        treeModel.reset();
    }
}
