/*
 * Customizer panel that edits the installation type list of an installation type screen. setObject
 * copies the screen's configs into a list model that holds the same objects. Selecting a row shows
 * that config in the editor fields, and each field edit is written straight back into that config.
 * Add, remove and move work on the model, and writeList then copies the model back into the
 * screen's list in place and fires a property change. setParentWindow must be called before a type
 * is added, because it supplies the source of new IDs.
 */
package com.install4j.gui.views.installer.beaninfos.customizers.screens;

import com.install4j.api.beaninfo.CustomizerCallback;
import com.install4j.api.beaninfo.ProjectReportProperty;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.installer.beaninfos.screens.installationtype.InstallationTypeIcons;
import com.install4j.runtime.beans.screens.InstallationTypeScreen;
import com.install4j.runtime.beans.screens.installationtype.ComponentsSelectionType;
import com.install4j.runtime.beans.screens.installationtype.InstallationTypeConfig;

import java.awt.Component;
import java.awt.Window;
import java.beans.Customizer;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

/**
 * The "Installation types" tab of the installation type screen. It edits the list of installation
 * types of the screen: their order, names, descriptions, component selection and whether the user
 * can customize the components.
 */
public class InstallationTypeCustomizer extends JPanel implements Customizer, CustomizerCallback {
    private static final String TITLE = "Installation Types";
    /**
     * The property name reported in the change events fired by writeList and storeSelectedType.
     */
    private static final String PROPERTY_NAME = "installationTypeConfigs";

    /**
     * Holds the screen's own config objects rather than copies, so field edits change the screen's
     * configs directly.
     */
    private final DefaultListModel<InstallationTypeConfig> listModel = new DefaultListModel<>();
    private final JList<InstallationTypeConfig> typeList = new JList<>(listModel);
    private final JTextField nameField = new JTextField();
    private final JTextArea descriptionArea = new JTextArea(4, 30);
    private final JComboBox<ComponentsSelectionType> selectionTypeComboBox = new JComboBox<>(ComponentsSelectionType.values());
    private final JCheckBox customizableCheckBox = new JCheckBox("User can customize the selected components");
    private final JButton removeButton = new JButton("Remove");
    private final JButton upButton = new JButton("Move Up");
    private final JButton downButton = new JButton("Move Down");
    /**
     * Set by setParentWindow; addType dereferences it to get a new ID.
     */
    private ProjectFrame projectFrame;
    /**
     * Null until setObject; while it is null, writeList does nothing.
     */
    private InstallationTypeScreen screen;
    /**
     * True while showSelectedType fills the fields, so that the document and action events this
     * raises do not copy half-filled values back into the config.
     */
    private boolean loading;

    public InstallationTypeCustomizer() {
        setName(TITLE);
        typeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        typeList.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                InstallationTypeConfig config = (InstallationTypeConfig)value;
                // The super call sets the name as the label text; the icon is then set on the same
                // renderer component, which is returned as this.
                super.getListCellRendererComponent(list, config.getName(), index, isSelected, cellHasFocus);
                setIcon(InstallationTypeIcons.getIcon(config, false));
                return this;
            }
        });
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);

        JButton addButton = new JButton("Add");
        addButton.addActionListener(e -> addType());
        removeButton.addActionListener(e -> removeType());
        upButton.addActionListener(e -> moveType(-1));
        downButton.addActionListener(e -> moveType(1));

        // The list column takes 30 percent of the extra width and the editor column takes 70
        // percent; the list spans all five rows with a minimum width of 150.
        setLayout(new MigLayout("wrap 3", "[grow 30, fill][fill][grow 70, fill]", "[][][][][grow]"));
        add(new JScrollPane(typeList), "spany 5, grow, w 150::");
        add(addButton);
        add(new JLabel("Name:"), "split 2, grow 0");
        add(nameField);
        add(removeButton);
        add(new JLabel("Description:"), "aligny top, split 2, grow 0");
        add(new JScrollPane(descriptionArea));
        add(upButton);
        add(new JLabel("Installed components:"), "split 2, grow 0");
        add(selectionTypeComboBox);
        add(downButton, "aligny top");
        add(customizableCheckBox, "aligny top");

        typeList.addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                showSelectedType();
            }
        });
        // Any insertion or removal stores all four fields of the selected type, not only the text
        // that changed.
        DocumentListener documentListener = new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                storeSelectedType();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                storeSelectedType();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                storeSelectedType();
            }
        };
        nameField.getDocument().addDocumentListener(documentListener);
        descriptionArea.getDocument().addDocumentListener(documentListener);
        selectionTypeComboBox.addActionListener(e -> storeSelectedType());
        customizableCheckBox.addActionListener(e -> storeSelectedType());
        // With the list still empty, this disables the editor fields and the remove and move
        // buttons.
        showSelectedType();
    }

    /**
     * The parent window is the project frame, which assigns the IDs of new installation types.
     */
    @Override
    public void setParentWindow(Window parentWindow) {
        // The cast throws ClassCastException if the parent window is not a ProjectFrame.
        projectFrame = (ProjectFrame)parentWindow;
    }

    @Override
    public void setObject(Object bean) {
        screen = (InstallationTypeScreen)bean;
        listModel.clear();
        for (InstallationTypeConfig config : screen.getInstallationTypeConfigs()) {
            listModel.addElement(config);
        }
        // Selecting the first row shows it in the fields through the selection listener.
        if (!listModel.isEmpty()) {
            typeList.setSelectedIndex(0);
        }
        // Called directly so the fields match the new bean even when no selection event fires,
        // such as for an empty list.
        showSelectedType();
    }

    @Override
    public void stopEditing() {
        // Flushes the current field values into the selected config.
        storeSelectedType();
    }

    /**
     * Returns one row per installation type with its component selection.
     */
    @Override
    public ProjectReportProperty[] getProjectReportProperties() {
        // One entry per type in list order: a customizable type gives its selection type text
        // followed by ", customizable".
        ProjectReportProperty[] properties = new ProjectReportProperty[listModel.size()];
        for (int i = 0; i < listModel.size(); i++) {
            InstallationTypeConfig config = listModel.get(i);
            properties[i] = new ProjectReportProperty(config.getName(),
                    config.getComponentsSelectionType() + (config.isUserCanCustomize() ? ", customizable" : ""));
        }
        return properties;
    }

    private void addType() {
        InstallationTypeConfig config = new InstallationTypeConfig();
        // The ID comes from the project's nextId counter and is stored as a string.
        config.setId(String.valueOf(projectFrame.currentConfig().nextId()));
        config.setName("New installation type");
        config.setDescription("");
        config.setComponentsSelectionType(ComponentsSelectionType.DEFAULT);
        config.setUserCanCustomize(false);
        listModel.addElement(config);
        // Selecting the new row shows it in the fields before writeList stores the list.
        typeList.setSelectedIndex(listModel.size() - 1);
        writeList();
        // Focusing and selecting the name lets typing replace the placeholder text at once.
        nameField.requestFocusInWindow();
        nameField.selectAll();
    }

    private void removeType() {
        int index = typeList.getSelectedIndex();
        if (index >= 0) {
            listModel.remove(index);
            if (!listModel.isEmpty()) {
                // Keeps the selection at the same position, or moves it to the new last row:
                // removing index 2 of 3 rows selects index 1.
                typeList.setSelectedIndex(Math.min(index, listModel.size() - 1));
            }
            writeList();
        }
    }

    private void moveType(int offset) {
        int index = typeList.getSelectedIndex();
        int newIndex = index + offset;
        // Moving the first row up (newIndex -1) or the last row down (newIndex equal to size) does
        // nothing.
        if (index >= 0 && newIndex >= 0 && newIndex < listModel.size()) {
            // Removing and reinserting: index 1 with offset 1 is taken out and put back at index
            // 2. The removal clears the selection, so it is set again afterward.
            InstallationTypeConfig config = listModel.remove(index);
            listModel.add(newIndex, config);
            typeList.setSelectedIndex(newIndex);
            writeList();
        }
    }

    /**
     * Replaces the installation types of the screen, in place, with the list in the order shown.
     */
    private void writeList() {
        if (screen == null) {
            return;
        }
        // The screen's list is cleared and refilled rather than replaced, so the screen keeps the
        // same list object.
        List<InstallationTypeConfig> configs = screen.getInstallationTypeConfigs();
        configs.clear();
        for (int i = 0; i < listModel.size(); i++) {
            configs.add(listModel.get(i));
        }
        // With a null old value, PropertyChangeSupport does not suppress the event as unchanged,
        // so it always fires.
        firePropertyChange(PROPERTY_NAME, null, configs);
        updateButtons();
    }

    private void showSelectedType() {
        InstallationTypeConfig config = typeList.getSelectedValue();
        // setText fires document events and setSelectedItem fires an action event; loading makes
        // storeSelectedType ignore them.
        loading = true;
        try {
            nameField.setText(config == null ? "" : config.getName());
            descriptionArea.setText(config == null ? "" : config.getDescription());
            selectionTypeComboBox.setSelectedItem(config == null ? null : config.getComponentsSelectionType());
            customizableCheckBox.setSelected(config != null && config.isUserCanCustomize());
        } finally {
            loading = false;
        }
        // With no selection, every editor is disabled, so no edit can reach storeSelectedType
        // without a config.
        nameField.setEnabled(config != null);
        descriptionArea.setEnabled(config != null);
        selectionTypeComboBox.setEnabled(config != null);
        customizableCheckBox.setEnabled(config != null);
        updateButtons();
    }

    private void storeSelectedType() {
        InstallationTypeConfig config = typeList.getSelectedValue();
        if (loading || config == null) {
            return;
        }
        config.setName(nameField.getText());
        config.setDescription(descriptionArea.getText());
        config.setComponentsSelectionType((ComponentsSelectionType)selectionTypeComboBox.getSelectedItem());
        config.setUserCanCustomize(customizableCheckBox.isSelected());
        // Repainting shows the new name and icon in the list row.
        typeList.repaint();
        firePropertyChange(PROPERTY_NAME, null, screen.getInstallationTypeConfigs());
    }

    private void updateButtons() {
        int index = typeList.getSelectedIndex();
        removeButton.setEnabled(index >= 0);
        // Up is disabled for the first row, and down is disabled for the last row: with 3 rows,
        // index 2 disables down.
        upButton.setEnabled(index > 0);
        downButton.setEnabled(index >= 0 && index < listModel.size() - 1);
    }
}
