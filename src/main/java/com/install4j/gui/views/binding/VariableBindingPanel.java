/*
 * Shows a list of bound variable names and a tree of every usage of the selected name. load runs a
 * BindingCollector on a SwingWorker while an overlay shows progress, then fills the list from the
 * finished index. Selecting a name rebuilds the tree from that index and expands it fully. The
 * optional SelectionListener receives a root-first path from goToSelection, and the optional
 * SelectionCallbacks hear about list selection changes and double-clicks. currentWorker ties
 * results to the latest load, so results of an earlier or reset load are dropped.
 */
package com.install4j.gui.views.binding;

import com.ejt.framework.gui.ComponentScrollPane;
import com.ejt.framework.gui.list.GenericList;
import com.ejt.framework.gui.renderers.StyledListRenderer;
import com.install4j.config.beans.ApplicationConfig;
import com.install4j.config.variables.TypedValue;
import com.install4j.config.variables.TypedVariable;
import com.install4j.config.variables.TypedVariableList;
import com.install4j.config.variables.VariableKind;
import com.install4j.config.variables.VariableTemplate;
import com.install4j.gui.views.filechooser.ShowIdsOption;
import com.install4j.gui.views.tree.ConfigTree;
import com.jidesoft.swing.DefaultOverlayable;
import com.jidesoft.swing.InfiniteProgressPanel;
import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingWorker;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import net.miginfocom.swing.MigLayout;

public class VariableBindingPanel extends JPanel {

    /**
     * Gray used for the bracketed description after each name in the list.
     */
    private static final Color DIM_COLOR = new Color(128, 128, 128);

    private ShowIdsOption context;
    /**
     * Null when the host needs no navigation; then neither the Go To button nor the tree popup is
     * added.
     */
    private SelectionListener selectionListener;
    /**
     * Null turns off the list-selection and double-click hooks.
     */
    private SelectionCallbacks callbacks;

    private GenericList<String> variableList;
    private DefaultOverlayable overlay;
    private ComponentScrollPane listScroll;
    private InfiniteProgressPanel progress;
    private JPanel analyzingPanel;
    private TreeBuilder treeModel;
    private ConfigTree tree;
    private ComponentScrollPane treeScroll;
    /**
     * Null while no analysis has finished, including during a load and after reset.
     */
    private BindingCollector bindingIndex;
    /**
     * The worker of the latest load; done compares against it to ignore results that are no longer
     * wanted.
     */
    private SwingWorker currentWorker;
    private ApplicationConfig root;
    private JPopupMenu popupMenu;
    private GoToSelectionAction goToAction;
    private JButton goToButton;
    /**
     * Passed to BindingCollector as its exclude flag, so when true, names the variable set defines
     * are left out.
     */
    private boolean predefinedOnly = false;
    /**
     * Optional; when null, the root config's own variable list is used for lookups.
     */
    private TypedVariableList variableSet;

    public VariableBindingPanel(ShowIdsOption context, SelectionListener selectionListener, SelectionCallbacks callbacks) {
        this.context = context;
        this.selectionListener = selectionListener;
        this.callbacks = callbacks;
        initComponents();
        layoutComponents();
        addListeners();
    }

    public void setPredefinedOnly(boolean predefinedOnly) {
        this.predefinedOnly = predefinedOnly;
    }

    private void initComponents() {
        // Starts with an empty DefaultListModel. load removes its elements, and done replaces it
        // with a new model.
        variableList = new GenericList<>(new DefaultListModel());
        variableList.setCellRenderer(new SelectionRenderer());
        listScroll = new ComponentScrollPane(variableList);
        analyzingPanel = new JPanel(new BorderLayout(5, 0));
        analyzingPanel.setOpaque(false);
        progress = new InfiniteProgressPanel();
        analyzingPanel.add(progress, BorderLayout.WEST);
        analyzingPanel.add(new JLabel("Analyzing ..."), BorderLayout.CENTER);
        // The spinner is made a square as tall as the label row so it lines up with the text.
        int size = analyzingPanel.getPreferredSize().height;
        progress.setPreferredSize(new Dimension(size, size));
        overlay = new DefaultOverlayable(listScroll, analyzingPanel);
        treeModel = new TreeBuilder();
        tree = new ConfigTree(treeModel, context);
        treeScroll = new ComponentScrollPane(tree);
        treeScroll.setPreferredSize(new Dimension(100, 100));
        goToAction = new GoToSelectionAction(this);
        goToButton = new JButton(goToAction);
        popupMenu = new JPopupMenu();
        popupMenu.add(goToAction);
    }

    /**
     * Example: the tree shows usage node, action A, screen S and root R, and S is selected. The
     * loop collects S, then R through the first child, and the reversed list R, S goes to the
     * listener. Following first children works because each node below a usage node has at most
     * one child. Selecting the usage node itself yields the full path ending with its origin
     * property.
     */
    public void goToSelection() {
        TreePath selectionPath = tree.getSelectionPath();
        if (selectionPath == null) {
            return;
        }
        DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selectionPath.getLastPathComponent();
        List<TreeItem> items = new ArrayList<>();
        while (selectedNode != null) {
            items.add(((ItemProvider) selectedNode).getItem());
            if (selectedNode.getChildCount() == 0) {
                break;
            }
            selectedNode = (DefaultMutableTreeNode)selectedNode.getChildAt(0);
        }
        // we need to reverse so we have root first and selection last
        Collections.reverse(items);
        selectionListener.onSelection(items);
    }

    private void layoutComponents() {
        setLayout(new MigLayout("insets 0", "[grow]", "[grow]"));
        JideSplitPane splitPane = new JideSplitPane(0);
        splitPane.add(overlay, "vary");
        JPanel treePanel = new JPanel(new MigLayout("insets 0", "[grow]", "[]0[grow][]"));
        treePanel.add(new JLabel("Bindings for selection:"));
        treePanel.add(treeScroll, "newline, grow");
        // The Go To button is offered only when a listener takes the selection.
        if (selectionListener != null) {
            treePanel.add(goToButton, "newline, align right");
        }
        splitPane.add(treePanel, "flexible");
        add(splitPane, "grow");
    }

    private void addListeners() {
        variableList.addListSelectionListener(e -> onVariableSelected());
        tree.addTreeSelectionListener(e -> goToAction.setEnabled(tree.getSelectionPath() != null));

        if (selectionListener != null) {
            // The popup trigger is checked on click, press and release because platforms differ in
            // which mouse event reports it.
            tree.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    handlePopup(e);
                }

                @Override
                public void mousePressed(MouseEvent e) {
                    handlePopup(e);
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                    handlePopup(e);
                }
            });
        }
        if (callbacks != null) {
            variableList.addListSelectionListener(e -> callbacks.updateEnabledState());
            variableList.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    int selectedRow = variableList.getSelectedIndex();
                    if (e.getClickCount() == 2 && selectedRow >= 0) {
                        Rectangle cellBounds = variableList.getCellBounds(selectedRow, selectedRow);
                        // Checking the cell bounds ignores double-clicks on empty space below the
                        // last entry, which would otherwise activate the still-selected row.
                        if (cellBounds.contains(e.getPoint())) {
                            callbacks.onItemActivated();
                        }
                    }
                }
            });
        }
    }

    private void handlePopup(MouseEvent e) {
        if (e.isPopupTrigger()) {
            // Right-clicking a node selects it first, so the popup's Go To acts on that node; a
            // click outside any node shows no popup.
            TreePath treePath = tree.getPathForLocation(e.getX(), e.getY());
            if (treePath != null) {
                tree.setSelectionPath(treePath);
                popupMenu.show(tree, e.getX(), e.getY());
            }
        }
    }

    /**
     * While no index exists, null is passed and populate adds nothing. After the rebuild, every
     * node is expanded so each usage path shows in full.
     */
    private void onVariableSelected() {
        String variableName = variableList.getSelectedValue();
        treeModel.rebuild(bindingIndex == null ? null : bindingIndex.getUsages(variableName));
        Enumeration enumeration = (Enumeration) treeModel.getRootNode().depthFirstEnumeration();
        while (enumeration.hasMoreElements()) {
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) enumeration.nextElement();
            TreePath treePath = new TreePath(treeNode.getPath());
            tree.expandPath(treePath);
        }
    }

    /**
     * A null root is only stored; the list and any running worker are left as they are. Otherwise
     * the old index and list entries are cleared, the Go To action is disabled and the overlay is
     * shown before the background collection starts.
     */
    public void load(ApplicationConfig root) {
        this.root = root;
        if (root == null) {
            return;
        }
        bindingIndex = null;
        getListModel().removeAllElements();
        goToAction.setEnabled(false);
        progress.start();
        overlay.setOverlayVisible(true);
        // variableSet and predefinedOnly are read from their fields when the background task runs,
        // so setters must be called before load.
        SwingWorker worker = new SwingWorker<BindingCollector, Void>() {
            @Override
            protected BindingCollector doInBackground() throws Exception {
                return collectBindings();
            }

            protected BindingCollector collectBindings() throws Exception {
                BindingCollector bindingCollector = new BindingCollector(root, variableSet, predefinedOnly);
                bindingCollector.collect();
                return bindingCollector;
            }

            @Override
            protected void done() {
                // A later load or reset replaces currentWorker, so an earlier worker that finishes
                // leaves the overlay and list untouched.
                if (currentWorker != this) {
                    return;
                }
                overlay.setOverlayVisible(false);
                progress.stop();
                try {
                    // get rethrows a failure from the collection; it is printed and the list stays
                    // empty.
                    bindingIndex = get();
                    DefaultListModel listModel = new DefaultListModel();
                    for (String name : bindingIndex.getNames()) {
                        listModel.addElement(name);
                    }
                    variableList.setModel(listModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        // Recorded before execute, so done, which runs later on the event thread, sees this worker
        // as current.
        currentWorker = worker;
        worker.execute();
    }

    private DefaultListModel getListModel() {
        return (DefaultListModel) variableList.getModel();
    }


    /**
     * Fires nodeChanged for every node, so labels are re-rendered without rebuilding the tree.
     */
    public void refreshTree() {
        //noinspection unchecked
        Enumeration enumeration = treeModel.getRootNode().depthFirstEnumeration();
        while (enumeration.hasMoreElements()) {
            treeModel.nodeChanged((DefaultMutableTreeNode)enumeration.nextElement());
        }
    }

    public boolean hasSelection() {
        return variableList.getSelectedValue() != null;
    }

    /**
     * The template carries the name and the one type that all usages share, or null as the type
     * when they differ.
     */
    public TypedValue getSelectedVariable() {
        String variableName = variableList.getSelectedValue();
        if (variableName == null) {
            return null;
        }
        return new VariableTemplate(variableName).setValueType(findBindingType(variableName));
    }

    /**
     * Returns the type shared by all usages, or null when any two differ. Example: String, String
     * gives String; String, Integer resets to null at the second usage and stops.
     */
    private Class findBindingType(String variableName) {
        Class bindingType = null;
        for (BindingCollector.VariableUsage variableUsage : bindingIndex.getUsages(variableName)) {
            if (bindingType != null && bindingType != variableUsage.getType()) {
                bindingType = null;
                break;
            }
            if (bindingType == null) {
                bindingType = variableUsage.getType();
            }
        }
        return bindingType;
    }

    public void setVariableSet(TypedVariableList variableSet) {
        this.variableSet = variableSet;
    }

    private class SelectionRenderer extends StyledListRenderer {

        @Override
        protected void customizeStyledLabel(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // Without a root no variable set is available for lookups, so no custom label is
            // built.
            if (root == null) {
                return;
            }

            // Style ranges from the previous cell are cleared because the same renderer component
            // paints every row.
            clearStyleRanges();
            StyledLabelBuilder builder = new StyledLabelBuilder();
            String variableName = (String) value;
            builder.add(variableName);
            addBindingDescription(builder, variableName);
            builder.configure(this);
            setIcon(VariableKind.INSTALLER_RUNTIME.getIcon());
        }

        private void addBindingDescription(StyledLabelBuilder builder, String variableName) {
            builder.add(" [", DIM_COLOR);
            Class bindingType = findBindingType(variableName);
            if (bindingType == null) {
                builder.add("multiple types in bindings", DIM_COLOR);
            } else {
                builder.add("type ", DIM_COLOR);
                builder.add(bindingType.getCanonicalName(), DIM_COLOR);
            }
            // Example texts: a name that is not predefined shows only its binding type. A
            // predefined one whose value class equals the common binding type also gets ",
            // predefined with same type".
            TypedVariable variable = (TypedVariable) getVariableSet().findByName(variableName);
            if (variable != null) {
                builder.add(", ", DIM_COLOR);
                builder.add("predefined ", 1, DIM_COLOR);
                Class variableType = variable.getValueType().getValueClass();
                if (variableType == null) {
                    builder.add("without value", DIM_COLOR);
                } else if (variableType == bindingType) {
                    builder.add("with same type", DIM_COLOR);
                } else {
                    builder.add("with type ", DIM_COLOR);
                    builder.add(variableType.getCanonicalName(), DIM_COLOR);
                }
            }
            builder.add("]", DIM_COLOR);
        }

        /**
         * Same lookup as in BindingCollector: the explicit set if one was given, else the root's
         * variable list.
         */
        private TypedVariableList getVariableSet() {
            if (variableSet != null) {
                return variableSet;
            }
            return root.getVariableList();
        }
    }

    /**
     * Clearing currentWorker makes a still-running worker's done return early, so a reset panel is
     * not refilled with old results.
     */
    public void reset() {
        root = null;
        variableSet = null;
        bindingIndex = null;
        currentWorker = null;
        overlay.setOverlayVisible(false);
        progress.stop();
        getListModel().removeAllElements();
        treeModel.rebuild(null);
        try {
            tree.updateUI();
        } catch (Throwable ignored) {}
    }
}
