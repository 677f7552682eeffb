/*
 * Lets the user pick classes from the configured custom code that satisfy a list of class
 * requirements. buildClassTree turns each custom code entry into a class path entry and hands the
 * list to the inherited selector, together with a selection model built once in init. While the
 * custom code entries stay equal to the ones last scanned and classes are already loaded, it
 * reopens the dialog without rescanning. The Refresh button reloads the classes on demand, and
 * callers read the "Insert after selection" box after the dialog closes.
 */
package com.install4j.gui.views.installer.customcode;

import com.ejt.framework.classselector.AbstractClassSelectorDialog;
import com.ejt.framework.classselector.ArchiveClassPathEntry;
import com.ejt.framework.classselector.ClassFileClassPathEntry;
import com.ejt.framework.classselector.ClassPathEntry;
import com.ejt.framework.classselector.ClassPathList;
import com.ejt.framework.classselector.ClassRequirement;
import com.ejt.framework.classselector.ClassSelection;
import com.ejt.framework.classselector.ClassSelectionModel;
import com.ejt.framework.classselector.DirectoryClassPathEntry;
import com.ejt.framework.util.StringUtils;
import com.exe4j.config.model.CustomCodeEntry;
import com.exe4j.util.PathResolver;
import com.install4j.Install4JGui;
import com.install4j.config.beans.CustomCodeConfig;
import com.install4j.gui.ProjectFrame;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ClassSelectorDialog extends AbstractClassSelectorDialog {
    private static final String DIALOG_KEY = "install4j.steps.installer.dialogs.classSelector";
    private static final Icon REFRESH_ICON = Install4JGui.loadIcon("refresh_16.png");

    private ProjectFrame installerContext;
    /**
     * Requirements the offered classes must meet; only the first one is used for the heading and
     * the empty-result message, so the list must not be empty.
     */
    private List<? extends ClassRequirement> classes;
    /**
     * Snapshot of the custom code entries from the last scan, compared with the current entries to
     * decide whether the loaded classes can be reused.
     */
    private List<CustomCodeEntry> lastEntries;
    private JButton refreshButton;
    private JCheckBox insertAfterBox;
    private ClassSelectionModel tableModel;

    public ClassSelectorDialog(Window owner, ProjectFrame context, List<? extends ClassRequirement> classes) {
        super(owner);
        init(context, classes);
    }

    public boolean isInsertAfterSelected() {
        return insertAfterBox.isSelected();
    }

    /**
     * Same value as isInsertAfterSelected; the one check box drives both queries.
     */
    public boolean isInsertNearSelection() {
        return isInsertAfterSelected();
    }

    @Override
    protected String getDialogId() {
        return DIALOG_KEY;
    }

    private void init(ProjectFrame context, List<? extends ClassRequirement> classes) {
        this.installerContext = context;
        this.classes = classes;
        tableModel = new ClassSelectionModel(this, classes);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
		// Only the Refresh button is handled here; every other action goes to the inherited
		// handler.
		if (e.getSource() == refreshButton) {
            reloadClasses();
        } else {
			super.actionPerformed(e);
		}
	}

    public ClassSelection buildClassTree(String templateName) {
        // This copy is what lastEntries keeps, so the snapshot is a list separate from the
        // configuration's own.
        ArrayList<CustomCodeEntry> configEntries = new ArrayList<>(installerContext.currentConfig().getInstallerGuiConfig().getCustomCodeConfig().getCustomCodeItems());
        // reuse the loaded classes as long as the custom code entries are unchanged
        if (getClassListModel().getSize() > 0 && configEntries.equals(lastEntries)) {
            setTitle(templateName);
            // Reuse path: an empty class list is reported and null returned; otherwise the dialog
            // is shown, and null also stands for cancel.
            if (!validateClasses()) {
                return null;
            }
            setVisible(true);
            return isCanceled() ? null : getSelection();
        }

        lastEntries = configEntries;
        ClassPathList classTree = new ClassPathList();
        
        for (final CustomCodeEntry configEntry : configEntries) {
            ClassPathEntry entry = null;
            if (configEntry instanceof CustomCodeConfig.FileEntry) {
                entry = new ClassFileClassPathEntry();
            } else if (configEntry instanceof CustomCodeConfig.DirectoryEntry) {
                entry = new DirectoryClassPathEntry();
            } else if (configEntry instanceof CustomCodeConfig.ArchiveEntry) {
                entry = new ArchiveClassPathEntry();
            }

            if (entry != null) {
                // An entry without a path falls back to ".", resolved relative to the entry, and
                // the resulting path is stored.
                entry.setPath(PathResolver.resolveFile(configEntry.getPathOrDefault("."), configEntry).getPath());
                classTree.addEntry(entry);
            } else if (configEntry instanceof CustomCodeConfig.ScanDirectoryEntry) {
                // A scan directory expands to one archive class path entry per file it reports; a
                // null result adds nothing.
                File[] archives = ((CustomCodeConfig.ScanDirectoryEntry) configEntry).getFiles();
                if (archives != null) {
                    for (File file : archives) {
                        ClassPathEntry archiveEntry = new ArchiveClassPathEntry();
                        archiveEntry.setPath(file.getPath());
                        classTree.addEntry(archiveEntry);
                    }
                }
            }
        }
        
        ClassRequirement codeProvider = classes.get(0);
        // Heading built from the first requirement, e.g. a relation described as "Implementing"
        // and class name Foo give "Classes implementing Foo:".
        String providerName = "Classes " + StringUtils.decapitalize(codeProvider.getRelation().getDescription()) + " " + codeProvider.getClassName() + ":";
        return super.showSelector(classTree, tableModel, templateName, providerName, false);
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        insertAfterBox = new JCheckBox("Insert after selection");
        refreshButton = new JButton("Refresh", REFRESH_ICON);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        refreshButton.addActionListener(this);
    }

    @Override
    protected JComponent getAccessoryComponent() {
        return refreshButton;
    }

    @Override
    protected boolean validateClasses() {
        if (getClassListModel().getSize() == 0) {
            ClassRequirement codeProvider = classes.get(0);
            Install4JGui.showMessage(getDialogParent(), "No classes found in custom code", "Your custom code does not contain any classes " +
                    codeProvider.getRelation().getDescription() + "\n\n" + codeProvider.getClassName() + "\n\nPlease check your custom code configuration.", 2);
            return false;
        }
        return true;
    }

    @Override
    protected void addOptions(JPanel buttonPanel) {
        buttonPanel.add(insertAfterBox);
    }
}
