package com.install4j.gui.views.filechooser.tree;

import com.ejt.framework.util.ModificationListener;
import com.install4j.gui.ProjectFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * View with a tree panel on the left and, on the right, the editor of the node that is selected
 * in the tree.
 */
public abstract class TreeEditorView<P extends TreeModelPanel> extends JPanel implements ModificationListener {

    private final ProjectFrame frame;
    private final ModificationListener modificationListener;
    private P treePanel;
    private final JPanel editorArea = new JPanel(new BorderLayout());

    protected TreeEditorView(ProjectFrame frame, ModificationListener modificationListener) {
        super(new BorderLayout());
        this.frame = frame;
        this.modificationListener = modificationListener;
    }

    /**
     * Creates the tree panel.
     */
    protected abstract P createDataModel();

    /**
     * Shows the editor for the selected node, or none if no node is selected.
     */
    protected abstract void nodeSelected(ViewNode node);

    /**
     * Builds the view. Called once when the subclass is ready.
     */
    protected void initView() {
        treePanel = createDataModel();
        treePanel.initPanel();
        treePanel.setPreferredSize(new Dimension(250, 300));
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePanel, editorArea);
        splitPane.setResizeWeight(0.3);
        add(splitPane, BorderLayout.CENTER);
    }

    public ProjectFrame getFrame() {
        return frame;
    }

    public P getTreePanel() {
        return treePanel;
    }

    /**
     * Shows the component in the editor area, or clears the area for null.
     */
    protected void showEditor(JComponent editor) {
        editorArea.removeAll();
        if (editor != null) {
            editorArea.add(editor, BorderLayout.CENTER);
        }
        editorArea.revalidate();
        editorArea.repaint();
    }

    /**
     * Adds the node to the tree panel.
     */
    public void addNode(ViewNode node) {
        treePanel.addNode(node);
    }

    @Override
    public void modified() {
        if (modificationListener != null) {
            modificationListener.modified();
        }
    }
}
