/*
 * Shows a dialog for picking a code snippet, with a tree on the left and, on the right, a split
 * pane holding a code preview above the description panel. The tree model loads only snippets
 * whose tag is in the set held here. updateSelection replaces that set and reloads the model
 * whenever the set changes. Selecting a node copies the item's value, the snippet code, into the
 * preview, or clears the preview when nothing is selected. All tagged snippets sit under one tag
 * folder node, which the renderer labels with the current tag in bold.
 */
package com.install4j.gui.views.installer.codegallery;

import com.ejt.framework.gui.selection.SelectionDialog;
import com.ejt.framework.gui.selection.SelectionItem;
import com.ejt.framework.gui.selection.SelectionTreeModel;
import com.ejt.ui.code.CodeIcons;
import com.jidesoft.swing.JideSplitPane;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;

import net.miginfocom.swing.MigLayout;

public class CodeGalleryDialog extends SelectionDialog<String> {

    private static final String DIALOG_ID = "install4j.steps.installer.dialogs.codeGallery";
    private static final int DIALOG_WIDTH = 750;
    private static final int DIALOG_HEIGHT = 550;

    /**
     * Label for the tag folder node, read by the renderer on every paint; updateSelection updates
     * it even when the tag set is unchanged.
     */
    private String currentTag;

    private CodeGalleryTreeModel treeModel;
    private JideSplitPane splitPane;
    private ContextVariableNames previewPane;
    /**
     * Shared with the tree model, which reads it through getSelectedTags while loading to decide
     * which snippets to keep.
     */
    private Set<String> selectedTags = new HashSet<>();

    public CodeGalleryDialog(Window parent) {
        super(parent);
        init();
    }

    /**
     * A null tag set never equals the current set, so it clears the filter and reloads with no
     * tags selected. Only snippets whose tag is in the set are loaded, and untagged snippets carry
     * the tag "", so they appear only if "" is in the set.
     */
    public void updateSelection(Set<String> tags, String currentTag) {
        this.currentTag = currentTag;
        // An unchanged set skips the rescan of the manifests, but the new currentTag is already
        // stored for the renderer.
        if (selectedTags.equals(tags)) {
            return;
        }
        selectedTags.clear();
        if (tags != null) {
            selectedTags.addAll(tags);
        }
        treeModel.reload();
        refreshTree(false);
    }

    /**
     * Returns the live field rather than a copy, so the tree model always sees the filter that
     * updateSelection last stored.
     */
    public Set<String> getSelectedTags() {
        return selectedTags;
    }

    @Override
    protected String getItemTypeName() {
        return "code snippet";
    }

    @Override
    protected String getDialogId() {
        return DIALOG_ID;
    }

    @Override
    protected String getDialogTitle() {
        return "Select a Code Snippet";
    }

    @Override
    protected SelectionTreeModel createTreeModel() {
        // The model is kept in a field because updateSelection calls reload on it, so
        // updateSelection relies on this method having run first.
        treeModel = new CodeGalleryTreeModel(this);
        return treeModel;
    }

    @Override
    protected SelectionDialog<String>.ItemRenderer createRenderer() {
        return new CodeSnippetRenderer();
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // createContentPanel adds components to splitPane and previewPane, so both must be created
        // here before the content panel is built.
        splitPane = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
        previewPane = new ContextVariableNames();
    }

    @Override
    protected int getDefaultWidth() {
        return DIALOG_WIDTH;
    }

    @Override
    protected int getDefaultHeight() {
        return DIALOG_HEIGHT;
    }

    @Override
    protected void selectionChanged(SelectionItem<String> selectedNode) {
        super.selectionChanged(selectedNode);
        // A null node clears the preview so it never shows code from an earlier selection.
        if (selectedNode == null) {
            previewPane.setText("");
        } else {
            previewPane.setText(selectedNode.getValue());
        }
    }

    @Override
    protected JComponent createContentPanel() {
        // With wrap and a single column, the split pane fills the growing first row and the button
        // panel takes its natural height in the second row.
        JPanel mainPanel = new JPanel(new MigLayout("insets 0, wrap", "[fill, grow]", "[fill, grow][]"));

        final JideSplitPane detailPane = getDetailSplitPane();
        detailPane.add(createPreviewPanel(), "vary");
        detailPane.add(getDescriptionPanel(), "flexible");

        JPanel browsePanel = createTreePanel(false);
        // Sets the initial width of the tree side of the horizontal split.
        browsePanel.setPreferredSize(new Dimension(250, 250));

        splitPane.add(browsePanel, "flexible");
        splitPane.add(detailPane, "vary");

        mainPanel.add(splitPane);
        mainPanel.add(createButtonPanel());
        return mainPanel;
    }

    private JPanel createPreviewPanel() {
        // The "Preview:" label keeps its natural height, and the code area fills the growing
        // second row.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow, fill]", "[][grow, fill]"));
        panel.add(new JLabel("Preview:"));
        panel.add(previewPane);
        return panel;
    }

    @Override
    protected boolean isEmptyValue(String s) {
        return s.length() == 0;
    }

    /**
     * Gives leaf snippets the code icon and shows the tag folder node in bold with currentTag as
     * its text.
     */
    private class CodeSnippetRenderer extends SelectionDialog<String>.ItemRenderer {

        private Font boldFont;
        private Font plainFont;

        private CodeSnippetRenderer() {
            super();
            setLeafIcon(CodeIcons.CODE_SMALL);
        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean isLeaf, int row, boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, selected, expanded, isLeaf, row, hasFocus);
            // The fonts are derived once, on the first render, from the font the superclass set
            // up, then reused for every later cell.
            if (plainFont == null) {
                plainFont = getFont();
                boldFont = plainFont.deriveFont(Font.BOLD);
            }
            // TagFolderNode is created with an empty name, so its visible label comes only from
            // this setText call.
            if (value instanceof TagFolderNode) {
                setFont(boldFont);
                setText(currentTag);
            } else {
                setFont(plainFont);
            }
            return this;
        }
    }
}
