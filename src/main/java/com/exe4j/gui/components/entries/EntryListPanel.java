package com.exe4j.gui.components.entries;

import com.ejt.framework.gui.renderers.DefaultListItemRenderer;
import com.ejt.framework.util.ModificationListener;
import com.exe4j.config.ArchiveSource;
import com.exe4j.config.ConfigEntry;
import com.exe4j.config.ConfigObject;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

import org.jdom2.Element;

/**
 * A list of entries with buttons to add, edit, copy, remove and move them. Entries are added and
 * edited in the dialog of {@link #createEntryDialog()}. Subclasses call {@link #initPanel()} (or
 * {@link #setupList()}) from their constructor.
 */
public abstract class EntryListPanel extends JPanel implements ModificationListener {
    private final ModificationListener owner;
    private final DefaultListModel<ConfigEntry> listModel = new DefaultListModel<>();
    private final JList<ConfigEntry> list = new JList<>(listModel);
    private final JButton addButton = new JButton("Add...");
    private final JButton editButton = new JButton("Edit...");
    private final JButton copyButton = new JButton("Copy");
    private final JButton removeButton = new JButton("Remove");
    private final JButton upButton = new JButton("Move Up");
    private final JButton downButton = new JButton("Move Down");
    private EntryDialog entryDialog;
    private boolean panelBuilt;

    /**
     * @param owner is told when the user changed the list
     */
    protected EntryListPanel(ModificationListener owner) {
        this.owner = owner;
    }

    /**
     * Creates the dialog in which entries are added and edited; it is created once.
     */
    protected abstract EntryDialog createEntryDialog();

    /**
     * Returns the name of the entries for messages, in the plural if plural is set.
     */
    public abstract String getEntryName(boolean plural);

    /**
     * Returns true if the user may copy entries.
     */
    protected boolean isCopyAllowed() {
        return true;
    }

    /**
     * Returns true if the entries are kept sorted by their string form; otherwise the user orders
     * them.
     */
    protected boolean isSorted() {
        return true;
    }

    /**
     * Returns the renderer of the list. Calls {@link #createRenderer()} by default.
     */
    @SuppressWarnings("rawtypes")
    protected ListCellRenderer createCellRenderer() {
        return createRenderer();
    }

    @SuppressWarnings("rawtypes")
    protected ListCellRenderer createRenderer() {
        return new DefaultListItemRenderer();
    }

    /**
     * Returns the entry as the list keeps it; a config object goes through
     * {@link #adaptEntry(ConfigObject)}.
     */
    protected ConfigEntry convertEntry(ConfigEntry entry) {
        return entry instanceof ConfigObject ? adaptEntry((ConfigObject)entry) : entry;
    }

    /**
     * Returns the config object as the list keeps it; the default keeps it as it is.
     */
    protected ConfigObject adaptEntry(ConfigObject entry) {
        return entry;
    }

    /**
     * Returns false if the new entry may not be added; the default rejects an entry that is
     * already in the list.
     */
    protected boolean canAdd(ConfigEntry entry) {
        String text = String.valueOf(entry);
        for (int i = 0; i < listModel.size(); i++) {
            if (String.valueOf(listModel.get(i)).equals(text)) {
                JOptionPane.showMessageDialog(this, "The " + getEntryName(false) + " \"" + text + "\" is already in the list.", "Duplicate entry", JOptionPane.WARNING_MESSAGE);
                return false;
            }
        }
        return true;
    }

    /**
     * Tells the owner that the user changed the list.
     */
    @Override
    public void modified() {
        owner.modified();
    }

    /**
     * Builds the panel; later calls do nothing.
     */
    @SuppressWarnings("unchecked")
    protected void initPanel() {
        if (panelBuilt) {
            return;
        }
        panelBuilt = true;
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(createCellRenderer());
        setLayout(new MigLayout("insets 0", "[grow][]", "[][][][][][grow]"));
        add(new JScrollPane(list), "spany, grow");
        add(addButton, "growx, wrap");
        add(editButton, "growx, wrap");
        if (isCopyAllowed()) {
            add(copyButton, "growx, wrap");
        }
        add(removeButton, "growx, wrap");
        if (!isSorted()) {
            add(upButton, "growx, wrap");
            add(downButton, "growx, wrap");
        }
        addButton.addActionListener(e -> addEntry());
        editButton.addActionListener(e -> editSelectedEntry());
        copyButton.addActionListener(e -> copySelectedEntry());
        removeButton.addActionListener(e -> removeSelectedEntry());
        upButton.addActionListener(e -> moveSelectedEntry(-1));
        downButton.addActionListener(e -> moveSelectedEntry(1));
        list.addListSelectionListener(e -> updateButtons());
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && list.getSelectedIndex() >= 0) {
                    editSelectedEntry();
                }
            }
        });
        updateButtons();
    }

    /**
     * Same as {@link #initPanel()}.
     */
    protected void setupList() {
        initPanel();
    }

    private void updateButtons() {
        int index = list.getSelectedIndex();
        editButton.setEnabled(index >= 0);
        copyButton.setEnabled(index >= 0);
        removeButton.setEnabled(index >= 0);
        upButton.setEnabled(index > 0);
        downButton.setEnabled(index >= 0 && index < listModel.size() - 1);
    }

    private EntryDialog getEntryDialog() {
        if (entryDialog == null) {
            entryDialog = createEntryDialog();
        }
        return entryDialog;
    }

    private void addEntry() {
        ConfigEntry entry = getEntryDialog().showDialog();
        if (entry != null) {
            entry = convertEntry(entry);
            if (canAdd(entry)) {
                insert(entry, list.getSelectedIndex() + 1);
                modified();
            }
        }
    }

    private void editSelectedEntry() {
        ConfigEntry entry = list.getSelectedValue();
        if (entry != null && getEntryDialog().showDialog(entry)) {
            int index = list.getSelectedIndex();
            listModel.removeElement(entry);
            insert(entry, index);
            modified();
        }
    }

    /**
     * Adds a copy of the selected entry below it. The copy is made by writing the entry and reading
     * it into a new entry of the same class, which has a constructor that takes the project.
     */
    private void copySelectedEntry() {
        ConfigEntry entry = list.getSelectedValue();
        if (entry == null) {
            return;
        }
        try {
            ConfigEntry copy = entry.getClass().getConstructor(ArchiveSource.class).newInstance(entry.getArchiveSource());
            Element parent = new Element("copy");
            entry.write(parent);
            copy.read(entry.getTagName() == null ? parent : parent.getChildren().get(0));
            insert(convertEntry(copy), list.getSelectedIndex() + 1);
            modified();
        } catch (InstantiationException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            JOptionPane.showMessageDialog(this, "The " + getEntryName(false) + " cannot be copied.", "Copy", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void removeSelectedEntry() {
        int index = list.getSelectedIndex();
        if (index < 0) {
            return;
        }
        listModel.remove(index);
        if (!listModel.isEmpty()) {
            list.setSelectedIndex(Math.min(index, listModel.size() - 1));
        }
        modified();
    }

    private void moveSelectedEntry(int offset) {
        int index = list.getSelectedIndex();
        int target = index + offset;
        if (index < 0 || target < 0 || target >= listModel.size()) {
            return;
        }
        ConfigEntry entry = listModel.remove(index);
        listModel.add(target, entry);
        list.setSelectedIndex(target);
        modified();
    }

    /**
     * Inserts the entry at the index, or at its sorted position for a sorted list, and selects it.
     */
    private void insert(ConfigEntry entry, int index) {
        if (isSorted()) {
            index = 0;
            while (index < listModel.size() && compare(listModel.get(index), entry) <= 0) {
                index++;
            }
        }
        listModel.add(Math.max(0, Math.min(index, listModel.size())), entry);
        list.setSelectedValue(entry, true);
    }

    private static int compare(ConfigEntry entry1, ConfigEntry entry2) {
        return String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(entry1), String.valueOf(entry2));
    }

    /**
     * Shows the entries of the list; the list holds the entry objects themselves, so edits change
     * them.
     */
    public void loadEntries(List<? extends ConfigEntry> entries) {
        List<ConfigEntry> shown = new ArrayList<>();
        for (ConfigEntry entry : entries) {
            shown.add(convertEntry(entry));
        }
        if (isSorted()) {
            shown.sort(Comparator.comparing(String::valueOf, String.CASE_INSENSITIVE_ORDER));
        }
        listModel.clear();
        for (ConfigEntry entry : shown) {
            listModel.addElement(entry);
        }
        updateButtons();
    }

    /**
     * Same as {@link #loadEntries(List)}.
     */
    public void setItems(List<? extends ConfigEntry> entries) {
        loadEntries(entries);
    }

    /**
     * Replaces the contents of the list with the shown entries.
     */
    @SuppressWarnings("unchecked")
    public <T extends ConfigEntry> void saveEntries(List<T> entries) {
        entries.clear();
        for (int i = 0; i < listModel.size(); i++) {
            entries.add((T)listModel.get(i));
        }
    }

    /**
     * Same as {@link #saveEntries(List)}.
     */
    public <T extends ConfigEntry> void fillItems(List<T> entries) {
        saveEntries(entries);
    }

    public int getEntryCount() {
        return listModel.size();
    }

    /**
     * Shows the entries again, so that their rendering reflects the current state of the files
     * they name.
     */
    public void validateEntries() {
        list.repaint();
    }

    public void requestListFocus() {
        list.requestFocusInWindow();
    }
}
