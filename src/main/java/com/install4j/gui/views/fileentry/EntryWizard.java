/*
 * Runs the dialog that adds a new entry to the distribution tree or edits an existing one.
 * setEntry primes the wizard. The type chosen in mainPage then decides, through reloadEntry, which
 * sub pages and which config class apply, and property changes on an edited entry set the modified
 * flag. finish inserts the result into the FileTreeView tree relative to the selection, while
 * cancel restores an edited entry from an XML snapshot taken in setEntry. Until a type is applied,
 * sub pages stay pending and only the type step is listed.
 */
package com.install4j.gui.views.fileentry;

import com.ejt.framework.wizard.WizardDialog;
import com.ejt.framework.wizard.WizardPageListener;
import com.install4j.Install4JGui;
import com.install4j.api.Util;
import com.install4j.config.entries.CompilerVariableEntry;
import com.install4j.config.entries.DirectoryEntry;
import com.install4j.config.files.FileAttributesConfig;
import com.install4j.config.files.FileSpec;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.files.entry.definition.EntryOptionsStep;
import com.install4j.gui.views.files.definition.EntryTypeStep;
import com.install4j.gui.views.tree.config.ConfigItemNode;
import com.install4j.gui.views.tree.config.ConfigNameNode;
import com.install4j.gui.views.tree.config.ExternalPathNode;
import com.install4j.gui.views.tree.config.FileConfigNode;
import com.install4j.gui.views.tree.config.FilePermissionNode;
import com.install4j.gui.views.tree.config.PathNode;
import com.install4j.gui.views.tree.config.SettingNode;
import com.install4j.gui.views.tree.core.TreeNodeBase;
import com.install4j.gui.views.variables.TextVariableChooser;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.jdom2.Element;

public class EntryWizard extends WizardDialog implements WizardPageListener, PropertyChangeListener {

    public EntryWizard(ProjectFrame context, FileTreeView fileView) {
        super(null, "");
        this.context = context;
        this.fileView = fileView;
        initialize();
    }

    public ProjectFrame getContext() {
        return context;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        modified = true;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public FileAttributesConfig getEntry() {
        return entry;
    }

    public boolean isNew() {
        return isNew;
    }

    public JComponent createFieldComponent(JTextField field) {
        return TextVariableChooser.createForField(field, getContext());
    }

    public void reloadEntry() {
        // Always rebuilds the sub pages for the chosen type. A new entry is replaced by a fresh
        // config on every call, with no listener. An edited entry is replaced only when its class
        // differs from the type's, for example when a DirectoryEntry is switched to Single files.
        // In that case the listener moves to the new config and the wizard is marked modified.
        EntryType type = mainPage.getType();
        subPages = type.createPages(this);
        if (isNew || entry == null || entry.getClass() != type.getEntryClass()) {
            if (!isNew && entry != null) {
                entry.removePropertyChangeListener(this);
            }
            entry = type.createEntry(getContext().currentConfig());
            if (!isNew) {
                entry.addPropertyChangeListener(this);
                modified = true;
            }
        }
        updatePages();
    }

    /**
     * Drops the entry and the sub pages so only the type step remains, then restarts the wizard.
     */
    public void reset() {
        entry = null;
        subPages = null;
        setPagesPending(true);
        updatePages();
        restart();
    }

    /**
     * A null entry means adding. mainPage is loaded before reloadEntry runs because reloadEntry
     * takes the type from mainPage.
     */
    public void setEntry(FileAttributesConfig entry) {
        this.entry = entry;
        originalEntry = entry;
        isNew = entry == null;
        finished = false;
        modified = false;

        entryElement = null;

        resetNavigation();
        if (!isNew) {
            // snapshot of the entry, restored on cancel
            entryElement = new Element("dummy");
            assert (entry != null);
            // cancel reads the first child of this element back into originalEntry.
            entry.writeTo(entryElement);
        }

        mainPage.loadFromConfig();

        showPage(TYPE_KEY);
        if (isNew) {
            subPages = null;
            setPagesPending(true);
            setWizardTitle("Add Files and Directories");
        } else {
            assert (entry != null);
            entry.addPropertyChangeListener(this);
            reloadEntry();
            setWizardTitle("Modify Entry in the Distribution Tree");
        }
        updatePages();
        notifySubPages();
        // Cleared so that the next pageShown of the type step, for an existing entry, skips to the
        // first sub page.
        currentPage = "";
    }

    public void notifySubPages() {
        if (!isPagesPending()) {
            for (AbstractEntryPage subPage : subPages) {
                subPage.loadFromConfig();
            }
        }
    }

    @Override
    public void pageShown(String key) {
        if (key.equals(TYPE_KEY)) {
            // If the type step opens before any page has been recorded and the pages are already
            // built, as after setEntry on an existing entry, the wizard jumps to the first sub
            // page without recording the type step.
            if (currentPage.length() == 0 && subPages != null) {
                showPage(subPages[0].getName());
                return;
            }
            mainPage.updateButtons();
        } else if (key.equals("defineRest")) {
            reloadEntry();
            notifySubPages();
            advance();
            return;
        } else {
            if (subPages != null) {
                for (AbstractEntryPage subPage : subPages) {
                    if (subPage.getName().equals(key)) {
                        subPage.updateButtons();
                    }
                }
            }
        }
        currentPage = key;
    }

    @Override
    public synchronized void cancel() {
        // An unmodified wizard closes without asking, and a declined prompt keeps the dialog open.
        if (modified) {
            if (!Install4JGui.confirmDiscardChanges()) {
                return;
            }

            // brief pause on macOS before the dialog closes
            if (Util.isMacOS()) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    // ignore
                }
            }
        }
        // For an edited entry, originalEntry gets the snapshot back. This undoes edits made in
        // place, even when reloadEntry had already swapped entry for a new config.
        if (entry != null) {
            entry.removePropertyChangeListener(this);
            if (entryElement != null) {
                Element config = entryElement.getChildren().get(0);
                originalEntry.readFrom(config);
            }
        }
        finished = true;
        super.cancel();
    }

    /**
     * Puts the entry into the distribution tree before the wizard closes.
     */
    @Override
    public void finish() {
        saveEntryToTree();
        finished = true;
        super.finish();
    }

    public void advanceIfComplete() {
        // Jumps to the options step only when the type step and every built sub page report
        // canProceed. With no sub pages, only the type step is checked.
        if (!mainPage.canProceed()) {
            return;
        }
        if (subPages != null) {
            for (AbstractEntryPage subPage : subPages) {
                if (!subPage.canProceed()) {
                    return;
                }
            }
        }
        showPage(EntryOptionsStep.STEP_ID);
    }

    public void saveEntryToTree() {
        if (entry != null) {
            entry.removePropertyChangeListener(this);
        }

        // An unmodified edit leaves the tree as it is, while new entries are always inserted.
        if (modified || isNew) {
            JTree tree = fileView.getTree();
            FileSetTreeModel treeModel = (FileSetTreeModel)tree.getModel();

            TreePath selected = tree.getSelectionPath();

            TreeNodeBase selectedNode = null;
            TreeNodeBase parentNode;
            int insertIndex = -1;
            // The parent is chosen from the selection. No selection gives the view's default
            // parent, and a permission or name node becomes the parent itself. A PathNode passes
            // on to its first child, and any other node yields its own parent, with insertion at
            // the selected node's index.
            if (selected == null) {
                parentNode = fileView.getDefaultParent();
            } else {
                selectedNode = (TreeNodeBase)selected.getLastPathComponent();
                if (selectedNode instanceof FilePermissionNode || selectedNode instanceof ConfigNameNode) {
                    parentNode = selectedNode;
                } else if (selectedNode instanceof PathNode) {
                    // if a PathNode is selected, add to its first child
                    parentNode = (TreeNodeBase)selectedNode.getChildAt(0);
                } else {
                    parentNode = (TreeNodeBase)selectedNode.getParent();
                    insertIndex = parentNode.indexOfChild(selectedNode);
                }
            }

            // When editing, the selected node is the edited one. It is removed and the rebuilt
            // node takes its place; if it was the last child, the new node is appended via index
            // -1 instead.
            if (!isNew) {
                int index = parentNode.indexOfChild(selectedNode);
                if (index == parentNode.getChildCount() - 1) {
                    insertIndex = -1;
                }
                if (selectedNode != null) {
                    parentNode.remove(selectedNode);
                }
                treeModel.nodesWereRemoved(parentNode, new int[]{index}, new Object[]{selectedNode});
            }
            addEntryNode(parentNode, insertIndex);
            TreeNodeBase newNode;
            // Finds the node just added so it can be selected: the last child when appending,
            // otherwise the node at insertIndex.
            if (insertIndex == -1) {
                newNode = (TreeNodeBase)parentNode.getChildAt(parentNode.getChildCount() - 1);
            } else {
                newNode = (TreeNodeBase)parentNode.getChildAt(insertIndex);
            }
            tree.setSelectionPath(new TreePath(newNode.getPath()));
            fileView.notifyModified();
        }
    }

    public void addEntryNode(TreeNodeBase parentNode, int newNodeIndex) {
        // The type comes from mainPage, not from the entry's class; the casts rely on reloadEntry
        // having matched the entry to that type.
        switch (mainPage.getType()) {
            case FILES:
                addFileNodes(parentNode, newNodeIndex);
                break;
            case DIRECTORY:
                insertNode(new FileConfigNode((DirectoryEntry)entry), parentNode, newNodeIndex, false);
                break;
            case VARIABLE:
                insertNode(new ConfigItemNode((CompilerVariableEntry)entry), parentNode, newNodeIndex, false);
                break;
        }
    }

    protected void initialize() {
        // No type is chosen yet, so only the type step is listed.
        setPagesPending(true);
        createMainPage();

        initialized = true;
    }

    @Override
    protected void configureWindow() {
        super.configureWindow();
        setMinimumSize(new Dimension(600, 400));
    }

    @Override
    protected void definePages() {
        // Pages are pending exactly while no type has been applied. The step list then holds just
        // the type step; otherwise one step per sub page follows it, keyed by page name.
        setPagesPending(subPages == null);

        addStep(TYPE_KEY, "Select type");

        if (!isPagesPending()) {
            for (AbstractEntryPage subPage : subPages) {
                addStep(subPage.getName(), subPage.getPageName());
                bindPage(subPage, subPage.getName());
            }
        }

        // initialized is set only after createMainPage, so an earlier call merely lists steps and
        // does not add pages before mainPage exists.
        if (initialized) {
            addPages();
        }
    }

    @Override
    protected void configureRootPane() {
        super.configureRootPane();
        Install4JGui.setHelpKey(getRootPane(), mainPage.getHelpKey());
    }

    @Override
    protected boolean canShowPage(String name) {
        return super.canShowPage(name);
    }

    @Override
    protected JComponent createSidePanel() {
        return null;
    }

    protected void createMainPage() {
        mainPage = new EntryTypeStep(this);
        addPages();
    }

    @Override
    protected boolean hasStepList() {
        return true;
    }

    private void addPages() {
        addPage(mainPage);
        if (!isPagesPending()) {
            for (AbstractEntryPage subPage : subPages) {
                addPage(subPage);
            }
        }
    }

    /**
     * entry serves as a template: each file gets a clone with its own source path. nextIndex keeps
     * files in order, so a start at 3 inserts at 3, 4 and 5, while a start of -1 appends every
     * file. The files must be set through setFiles beforehand.
     */
    private void addFileNodes(TreeNodeBase parentNode, int newNodeIndex) {
        JTree tree = fileView.getTree();
        int nextIndex = newNodeIndex;
        for (File file : files) {
            FileSpec newSpec = (FileSpec)entry.clone();
            newSpec.setSourcePath(file.getPath());
            nextIndex = insertNode(new ExternalPathNode(newSpec), parentNode, nextIndex, true);
        }
        tree.expandPath(new TreePath(parentNode.getPath()));
    }

    /**
     * Returns the index for the next insert: one past the inserted position, unchanged for a
     * skipped duplicate, and -1 stays -1 for appending. nodesWereInserted tells the model's
     * listeners about the direct change to parentNode.
     */
    private int insertNode(TreeNodeBase newNode, TreeNodeBase parentNode, int index, boolean checkDuplicate) {
        FileSetTreeModel treeModel = (FileSetTreeModel)fileView.getTree().getModel();
        if (checkDuplicate) {
            if (isDuplicate(parentNode, newNode)) {
                return index;
            }
        }
        if (index >= 0) {
            parentNode.insert(newNode, index);
            treeModel.nodesWereInserted(parentNode, new int[]{index++});
        } else {
            parentNode.add(newNode);
            treeModel.nodesWereInserted(parentNode, new int[]{parentNode.getChildCount() - 1});
        }
        return index;
    }

    /**
     * A child counts as a duplicate only if it has exactly the new node's class and, as a
     * SettingNode, the same getSourcePath(false) value.
     */
    private boolean isDuplicate(TreeNodeBase parentNode, TreeNodeBase newNode) {
        for (int i = 0; i < parentNode.getChildCount(); i++) {
            TreeNodeBase child = (TreeNodeBase)parentNode.getChildAt(i);
            if (child.getClass() == newNode.getClass()) {
                if (child instanceof SettingNode) {
                    if (((SettingNode)child).getSetting().getSourcePath(false).equals(((SettingNode)newNode).getSetting().getSourcePath(false))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    public static final String TYPE_KEY = "type";

    protected EntryTypeStep mainPage;

    protected boolean finished = false;
    protected boolean modified = false;
    private FileAttributesConfig entry;
    private FileAttributesConfig originalEntry;
    /**
     * True when setEntry received null, meaning the wizard adds rather than edits.
     */
    private boolean isNew;

    private AbstractEntryPage[] subPages;

    private boolean initialized = false;
    private String currentPage = "";
    private ProjectFrame context;
    private FileTreeView fileView;
    private Element entryElement;
    private List<File> files;

    /**
     * After this, reloadEntry treats the entry as absent and creates a fresh config.
     */
    public void clearEntry() {
        entry = null;
    }

    public void setFiles(List<File> files) {
        this.files = files;
    }

}
