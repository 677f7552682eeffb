package com.ejt.framework.gui.selection;

import com.ejt.framework.gui.DialogParent;
import com.ejt.framework.gui.tree.BaseNode;
import com.ejt.framework.gui.tree.BasicTreeModel;
import com.ejt.framework.gui.tree.ExtendedTree;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import net.miginfocom.swing.MigLayout;

/**
 * Modal dialog in which the user picks one value node of a tree. The tree model comes from
 * {@link #createTreeBuilder()}; the description of the selected node is shown below the tree.
 * Subclasses call {@link #initDialog()} from their constructor once their own state is set.
 */
public abstract class TreeSelectionDialog<T> extends JDialog implements DialogParent {

    /** Client property of the root pane that holds the help topic of the dialog. */
    public static final String HELP_TOPIC_PROPERTY = "helpTopic";

    private BasicTreeModel model;
    private ExtendedTree tree;
    private JScrollPane treeScrollPane;
    private JEditorPane descriptionPane;
    private JScrollPane descriptionPanel;
    private JButton okButton;
    private JButton cancelButton;
    private ValueNode<T> selectedNode;
    private T selection;

    protected TreeSelectionDialog(Window owner) {
        super(owner, ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    /**
     * Creates the components and lays out the dialog.
     */
    protected void initDialog() {
        // Bean selection dialogs give their manifest path in getDialogTitle and their title as header text.
        setTitle(getHeaderText() != null ? getHeaderText() : getDialogTitle());
        createComponents();
        setContentPane(createContentPanel());
        getRootPane().setDefaultButton(okButton);
        getRootPane().registerKeyboardAction(e -> cancel(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        getRootPane().putClientProperty(HELP_TOPIC_PROPERTY, getHelpTopic());
        setResizable(isResizeAllowed() && allowsResizing());
        setSize(getDefaultWidth(), getDefaultHeight());
        setLocationRelativeTo(getOwner());
        refreshTree(isTreeExpanded());
    }

    /**
     * Shows the dialog and returns the value of the picked node, or null if the dialog was
     * cancelled.
     */
    public T showAndGetSelection() {
        selection = null;
        tree.clearSelection();
        selectionChanged(null);
        setVisible(true);
        return selection;
    }

    @Override
    public Window asWindow() {
        return this;
    }

    public ExtendedTree getTree() {
        return tree;
    }

    public BasicTreeModel getModel() {
        return model;
    }

    protected abstract String getDialogTitle();

    /**
     * Creates the tree model. Called once, from {@link #createComponents()}.
     */
    protected abstract BasicTreeModel createTreeBuilder();

    /**
     * Returns the name of the kind of node that is picked, used in labels and messages.
     */
    protected String getNodeTypeName() {
        return "item";
    }

    /**
     * Returns the help topic of the dialog, or null.
     */
    protected String getHelpTopic() {
        return null;
    }

    protected boolean isResizeAllowed() {
        return true;
    }

    protected boolean allowsResizing() {
        return true;
    }

    /**
     * Returns whether the dialog uses small fonts for secondary labels.
     */
    protected boolean isCompactLayout() {
        return false;
    }

    /**
     * Returns whether all folders are expanded when the tree is shown.
     */
    protected boolean isTreeExpanded() {
        return false;
    }

    protected int getDefaultWidth() {
        return 500;
    }

    protected int getDefaultHeight() {
        return 450;
    }

    /**
     * Returns the title of the column of names, which titles the tree.
     */
    protected String getColumnTitle() {
        String name = getNodeTypeName();
        return "Available " + name + (name.endsWith("s") ? "es" : "s");
    }

    /**
     * Returns the title of the border around the tree.
     */
    protected String getTreeTitle() {
        return getColumnTitle();
    }

    /**
     * Returns the text shown above the tree, or null for none.
     */
    protected String getHeaderText() {
        return null;
    }

    /**
     * Turns a node description into the text of the description pane. Text that starts with
     * "&lt;html&gt;" is shown as HTML.
     */
    protected String formatDescription(String description) {
        return description;
    }

    protected NodeRenderer createRenderer() {
        return new NodeRenderer();
    }

    protected void createComponents() {
        model = createTreeBuilder();
        tree = new ExtendedTree(model);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setCellRenderer(createRenderer());
        tree.addTreeSelectionListener(e -> {
            TreePath path = tree.getSelectionPath();
            Object node = path == null ? null : path.getLastPathComponent();
            selectionChanged(node instanceof ValueNode ? castNode(node) : null);
        });
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
                    TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                    if (path != null && path.getLastPathComponent() instanceof ValueNode) {
                        confirm();
                    }
                }
            }
        });
        treeScrollPane = new JScrollPane(tree);
        descriptionPane = new JEditorPane();
        descriptionPane.setEditable(false);
        descriptionPane.setBackground(UIManager.getColor("Panel.background"));
        descriptionPanel = new JScrollPane(descriptionPane);
        descriptionPanel.setBorder(BorderFactory.createTitledBorder("Description"));
        descriptionPanel.setPreferredSize(new Dimension(100, 90));
        okButton = new JButton("OK");
        okButton.addActionListener(e -> confirm());
        okButton.setEnabled(false);
        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(e -> cancel());
    }

    /**
     * Lays out the header, the tree panel with the description and the button row.
     */
    protected JComponent createContentPanel() {
        JPanel panel = new JPanel(new MigLayout("wrap", "[grow, fill]", "[][grow, fill][]"));
        String headerText = getHeaderText();
        if (headerText != null) {
            panel.add(new JLabel(headerText));
        } else {
            panel.add(new JLabel(), "h 0!");
        }
        panel.add(createTreePanel(true));
        panel.add(createButtonPanel());
        return panel;
    }

    /**
     * Creates the panel with the tree and, if includeDescription is set, the description below
     * it.
     */
    protected JPanel createTreePanel(boolean includeDescription) {
        JPanel treePanel = new JPanel();
        layoutTree(treePanel, treeScrollPane);
        addTipPanel(treePanel, treeScrollPane);
        if (!includeDescription) {
            return treePanel;
        }
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow, fill]", "[grow, fill][]"));
        panel.add(treePanel);
        panel.add(descriptionPanel);
        return panel;
    }

    /**
     * Sets the layout of the tree panel and adds the tree's scroll pane to it.
     */
    protected void layoutTree(JPanel panel, JScrollPane scrollPane) {
        panel.setLayout(new MigLayout("insets 0, wrap", "[grow, fill]", "[grow, fill]"));
        panel.add(scrollPane);
    }

    /**
     * Adds further components below the tree. Adds nothing here.
     */
    protected void addTipPanel(JPanel panel, JScrollPane treeScrollPane) {
    }

    /**
     * Returns the component that shows the description of the selected node.
     */
    protected JComponent getDescriptionPanel() {
        return descriptionPanel;
    }

    /**
     * Creates the row with the extra components on the left and OK and Cancel on the right.
     */
    protected JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0", "[]", "[]"));
        addExtraComponents(panel);
        panel.add(okButton, "gapleft push, sg buttons, tag ok");
        panel.add(cancelButton, "sg buttons, tag cancel");
        return panel;
    }

    /**
     * Adds components to the left of the buttons. Adds nothing here.
     */
    protected void addExtraComponents(JPanel panel) {
    }

    /**
     * Called when the selected node changes; node is null when no value node is selected.
     */
    protected void selectionChanged(ValueNode<T> node) {
        selectedNode = node;
        okButton.setEnabled(node != null);
        String description = node == null ? null : node.getDescription();
        setDescription(description == null ? "" : formatDescription(description));
    }

    /**
     * Returns whether a picked value counts as empty, so it cannot be confirmed.
     */
    protected boolean isEmptyValue(T value) {
        return false;
    }

    /**
     * Reloads the tree from the model, expands all folders if expandAll is set and clears the
     * selection.
     */
    protected void refreshTree(boolean expandAll) {
        model.reload();
        tree.expandPath(new TreePath(model.getRoot()));
        if (expandAll) {
            tree.expandAll();
        }
        tree.clearSelection();
    }

    private void setDescription(String text) {
        descriptionPane.setContentType(text.startsWith("<html>") ? "text/html" : "text/plain");
        descriptionPane.setText(text);
        descriptionPane.setCaretPosition(0);
    }

    private void confirm() {
        if (selectedNode == null) {
            return;
        }
        T value = selectedNode.getValue();
        if (value == null || isEmptyValue(value)) {
            getToolkit().beep();
            return;
        }
        selection = value;
        setVisible(false);
    }

    private void cancel() {
        selection = null;
        setVisible(false);
    }

    @SuppressWarnings("unchecked")
    private ValueNode<T> castNode(Object node) {
        return (ValueNode<T>)node;
    }

    /**
     * Renders folders with folder icons and value nodes with the leaf icon; a node's description
     * is its tooltip.
     */
    public class NodeRenderer extends DefaultTreeCellRenderer {

        public NodeRenderer() {
        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            boolean valueNode = value instanceof ValueNode;
            super.getTreeCellRendererComponent(tree, value, sel, expanded, valueNode || (leaf && !(value instanceof ContainerNode)), row, hasFocus);
            setToolTipText(value instanceof BaseNode ? ((BaseNode)value).getDescription() : null);
            return this;
        }
    }
}
