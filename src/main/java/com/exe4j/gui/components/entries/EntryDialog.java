package com.exe4j.gui.components.entries;

import com.ejt.framework.gui.BaseDialog;
import com.exe4j.config.ConfigContext;
import com.exe4j.config.ConfigEntry;
import com.exe4j.gui.fields.TextFieldDecorator;

import java.awt.CardLayout;
import java.awt.Window;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * A dialog that defines or edits one entry of a list. It offers the kinds of
 * {@link #getEntryTypes()} in a combo box, each with its own page. Subclasses call
 * {@link #setupDialog()} (or {@link #initDialog()}, {@link #initComponents()}) from their
 * constructor.
 */
public abstract class EntryDialog extends BaseDialog {
    private final TextFieldDecorator fieldDecorator;
    private final ConfigContext configContext;
    private final List<EntryTypeDescriptor> entryTypes = new ArrayList<>();
    private final List<EntryPage> pages = new ArrayList<>();
    private JComboBox<EntryTypeDescriptor> typeComboBox;
    private JPanel pagePanel;

    /**
     * @param fieldDecorator puts the text fields of the pages into their components
     * @param configContext gives the project that new entries belong to
     */
    protected EntryDialog(Window owner, TextFieldDecorator fieldDecorator, ConfigContext configContext) {
        super(owner);
        this.fieldDecorator = fieldDecorator;
        this.configContext = configContext;
    }

    /**
     * Returns the kinds of entries that the dialog offers, in the order they are offered.
     */
    protected abstract List<? extends EntryTypeDescriptor> getEntryTypes();

    /**
     * Returns the help ID of the dialog, or null.
     */
    protected String getKey() {
        return null;
    }

    @Override
    protected String getHelpTopic() {
        return getKey();
    }

    public TextFieldDecorator getFieldDecorator() {
        return fieldDecorator;
    }

    public ConfigContext getConfigContext() {
        return configContext;
    }

    /**
     * Builds the dialog, see {@link #setupDialog()}.
     */
    @Override
    protected void initComponents() {
        setupDialog();
    }

    @Override
    protected void createFields() {
        setupComponents();
        entryTypes.addAll(getEntryTypes());
        typeComboBox = new JComboBox<>(entryTypes.toArray(new EntryTypeDescriptor[0]));
        pagePanel = new JPanel(new CardLayout());
        for (int i = 0; i < entryTypes.size(); i++) {
            EntryPage page = createPage(entryTypes.get(i));
            page.setDialog(this);
            page.initComponents(this);
            pages.add(page);
            pagePanel.add(page, String.valueOf(i));
        }
        typeComboBox.addActionListener(e -> showSelectedPage());
    }

    private EntryPage createPage(EntryTypeDescriptor entryType) {
        Class<? extends EntryPage> pageClass = entryType.getPageClass();
        try {
            for (Constructor<?> constructor : pageClass.getConstructors()) {
                Class<?>[] parameterTypes = constructor.getParameterTypes();
                if (parameterTypes.length == 1 && parameterTypes[0].isInstance(configContext)) {
                    return (EntryPage)constructor.newInstance(configContext);
                }
            }
            return pageClass.getConstructor().newInstance();
        } catch (InstantiationException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            throw new IllegalStateException("cannot create the page " + pageClass.getName(), e);
        }
    }

    @Override
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap 2, hidemode 3", "[][grow]", "[]para[grow]"));
        boolean choice = entryTypes.size() > 1;
        JLabel typeLabel = new JLabel("Entry type:");
        typeLabel.setVisible(choice);
        typeComboBox.setVisible(choice);
        panel.add(typeLabel);
        panel.add(typeComboBox);
        panel.add(pagePanel, "spanx, grow");
        return panel;
    }

    private void showSelectedPage() {
        ((CardLayout)pagePanel.getLayout()).show(pagePanel, String.valueOf(Math.max(typeComboBox.getSelectedIndex(), 0)));
    }

    private EntryPage getSelectedPage() {
        return pages.get(Math.max(typeComboBox.getSelectedIndex(), 0));
    }

    /**
     * Closes the dialog only if the page of the selected kind accepts its input.
     */
    @Override
    protected void okPressed() {
        if (getSelectedPage().validateInput()) {
            super.okPressed();
        }
    }

    /**
     * Lets the user define a new entry of one of the kinds. Returns the new entry, or null if the
     * dialog was cancelled.
     */
    public ConfigEntry showDialog() {
        setupDialog();
        for (EntryPage page : pages) {
            page.clear();
        }
        typeComboBox.setEnabled(true);
        showSelectedPage();
        setVisible(true);
        if (isCanceled()) {
            return null;
        }
        EntryPage page = getSelectedPage();
        ConfigEntry entry = page.createEntry(configContext.getBaseConfig());
        page.saveEntry(entry);
        return entry;
    }

    /**
     * Lets the user change the entry, whose kind cannot be changed. Returns false if the dialog
     * was cancelled or the dialog has no page for the kind of the entry.
     */
    public boolean showDialog(ConfigEntry entry) {
        setupDialog();
        int index = indexOf(entry);
        if (index < 0) {
            return false;
        }
        typeComboBox.setSelectedIndex(index);
        typeComboBox.setEnabled(false);
        showSelectedPage();
        EntryPage page = pages.get(index);
        page.loadEntry(entry);
        setVisible(true);
        if (isCanceled()) {
            return false;
        }
        page.saveEntry(entry);
        return true;
    }

    private int indexOf(ConfigEntry entry) {
        for (int i = 0; i < entryTypes.size(); i++) {
            if (entryTypes.get(i).getEntryClass() == entry.getClass()) {
                return i;
            }
        }
        for (int i = 0; i < entryTypes.size(); i++) {
            if (entryTypes.get(i).getEntryClass().isInstance(entry)) {
                return i;
            }
        }
        return -1;
    }
}
