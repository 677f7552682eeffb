package com.ejt.framework.classselector;

import com.ejt.framework.classpath.ClassEntry;
import com.ejt.framework.gui.BaseDialog;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

/**
 * A dialog that lists the classes of a class path that meet requirements and lets the user select
 * one or more of them.
 */
public abstract class AbstractClassSelectorDialog extends BaseDialog {
    private JList<ClassEntry> classList;
    private JLabel providerLabel;
    private ClassSelectionModel model;
    private ClassPathList classPath;

    protected AbstractClassSelectorDialog(Window owner) {
        super(owner);
    }

    /**
     * Collects the class path and lets the user select classes with
     * {@link #showSelector(ClassPathList, ClassSelectionModel, String, String, boolean)}. Returns
     * null if nothing was selected.
     */
    public abstract ClassSelection buildClassTree(String templateName);

    /**
     * Shows the selector with the title and returns the selected class, or null.
     */
    public ClassEntry showDialog(String title) {
        ClassSelection selection = buildClassTree(title);
        return selection == null ? null : selection.getSelectedClass();
    }

    @Override
    protected void setupComponents() {
        super.setupComponents();
        createComponents();
    }

    /**
     * Creates the components; subclasses create theirs after calling this.
     */
    protected void createComponents() {
        providerLabel = new JLabel(" ");
        classList = new JList<>();
        classList.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                return super.getListCellRendererComponent(list, ((ClassEntry)value).getClassName(), index, isSelected, cellHasFocus);
            }
        });
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        addListeners();
    }

    /**
     * Adds the listeners: a double click selects a class. Subclasses add theirs after calling
     * this.
     */
    protected void addListeners() {
        classList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && classList.getSelectedIndex() >= 0) {
                    okPressed();
                }
            }
        });
    }

    /**
     * Returns a component shown below the list, or null.
     */
    protected JComponent getAccessoryComponent() {
        return null;
    }

    /**
     * Adds options to the panel with the buttons.
     */
    protected void addOptions(JPanel buttonPanel) {
    }

    /**
     * Returns false if the listed classes do not allow a selection; then the selector is not
     * shown.
     */
    protected boolean validateClasses() {
        return getClassListModel().getSize() > 0;
    }

    @Override
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow, fill]", "[][grow, fill][]"));
        panel.add(providerLabel);
        panel.add(new JScrollPane(classList), "w 400, h 300");
        JComponent accessory = getAccessoryComponent();
        if (accessory != null) {
            panel.add(accessory, "growx 0");
        }
        return panel;
    }

    @Override
    protected JComponent createButtonPanel() {
        JComponent buttonPanel = super.createButtonPanel();
        if (buttonPanel instanceof JPanel) {
            addOptions((JPanel)buttonPanel);
        }
        return buttonPanel;
    }

    /**
     * Loads the classes of the class path into the model and shows the selector.
     *
     * @param providerName the text above the list
     * @param multipleSelection true to allow the selection of several classes
     * @return the selection, or null if the classes could not be loaded, did not allow a selection
     * or the user cancelled
     */
    protected ClassSelection showSelector(ClassPathList classPath, ClassSelectionModel selectionModel, String title, String providerName, boolean multipleSelection) {
        setupDialog();
        setTitle(title);
        providerLabel.setText(providerName);
        model = selectionModel;
        this.classPath = classPath;
        try {
            model.load(classPath);
        } catch (IOException e) {
            JOptionPane.showMessageDialog(getOwner(), "The classes could not be read: " + e.getMessage(), title, JOptionPane.ERROR_MESSAGE);
            return null;
        }
        classList.setModel(model);
        classList.setSelectionMode(multipleSelection ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
        if (!validateClasses()) {
            return null;
        }
        setVisible(true);
        return isCanceled() ? null : getSelection();
    }

    /**
     * Reads the listed classes again from the class path they were last loaded from, for example
     * after the class files have been rebuilt. Does nothing before classes were loaded.
     */
    protected void reloadClasses() {
        if (model == null || classPath == null) {
            return;
        }
        try {
            model.load(classPath);
        } catch (IOException e) {
            JOptionPane.showMessageDialog(getOwner(), "The classes could not be read: " + e.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Returns the model of the listed classes; it is empty before classes were loaded.
     */
    protected ListModel<ClassEntry> getClassListModel() {
        return model != null ? model : new DefaultListModel<>();
    }

    /**
     * Returns the classes that are selected in the list.
     */
    protected ClassSelection getSelection() {
        return new ClassSelection(classList.getSelectedValuesList());
    }

    /**
     * Returns the window that messages of the dialog belong to.
     */
    protected Window getDialogParent() {
        return this;
    }
}
