/*
 * Shows the JRE search sequence as a list and edits its entries through a SearchSequenceDialog.
 * The base list panel takes the entries in setEntries and gives them back in writeEntries, draws
 * each one with the label from getDisplayText, and opens the dialog to add or change an entry. The
 * dialog offers the kinds in EntryKind, and each kind ties an entry class to the page class that
 * edits it. Because the dialog is an inner class, it reads the panel's decorator, config provider,
 * help key prefix and chooser factory directly, and DirectoryPage reaches the chooser factory
 * through that dialog.
 */
package com.exe4j.gui.jre.search;

import com.ejt.framework.gui.HtmlLabel;
import com.ejt.framework.gui.renderers.DefaultListItemRenderer;
import com.ejt.framework.util.ModificationListener;
import com.exe4j.config.ArchiveSource;
import com.exe4j.config.BaseConfigProvider;
import com.exe4j.config.ConfigContext;
import com.exe4j.config.ConfigElement;
import com.exe4j.config.ConfigEntry;
import com.exe4j.config.items.JvmSearchSequence;
import com.exe4j.config.items.SearchSequence;
import com.exe4j.gui.chooser.ChooserFactory;
import com.exe4j.gui.components.entries.EntryDialog;
import com.exe4j.gui.components.entries.EntryListPanel;
import com.exe4j.gui.components.entries.EntryPage;
import com.exe4j.gui.components.entries.EntryTypeDescriptor;
import com.exe4j.gui.fields.TextFieldDecorator;
import com.exe4j.wizard.dialogs.entry.DirectoryEntryEditor;
import com.install4j.runtime.filechooser.DirectoryChooser;

import java.awt.Component;
import java.awt.Window;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

/**
 * The ordered list of places where launchers look for a JRE: directories, the default locations
 * of the platform and environment variables. Each change fires the property "configModified".
 */
public class SearchSequencePanel extends EntryListPanel {
    /**
     * Read only by SearchSequenceDialog.getKey, which appends "searchSequenceEntry" to it.
     */
    private final String dialogKeyPrefix;
    /**
     * Passed to each new SearchSequenceDialog, which decorates the text fields of its pages with
     * it.
     */
    private final TextFieldDecorator fieldDecorator;
    /**
     * Read each time a dialog's ConfigContext is asked for the project config, not once when the
     * panel is built.
     */
    private final BaseConfigProvider configProvider;
    /**
     * Used only through SearchSequenceDialog.createDirectoryChooser when a DirectoryPage needs a
     * chooser.
     */
    private final ChooserFactory chooserFactory;

    /**
     * @param owner is told when the user changed the sequence
     * @param dialogKeyPrefix the prefix of the help ID of the entry dialog
     * @param configProvider gives the project that new entries belong to
     * @param chooserFactory creates the chooser for directories
     */
    public SearchSequencePanel(ModificationListener owner, String dialogKeyPrefix, TextFieldDecorator fieldDecorator, BaseConfigProvider configProvider, ChooserFactory chooserFactory) {
        super(owner);
        this.dialogKeyPrefix = dialogKeyPrefix;
        this.fieldDecorator = fieldDecorator;
        this.configProvider = configProvider;
        this.chooserFactory = chooserFactory;
        // Called only after all four fields are assigned.
        initPanel();
    }

    @Override
    protected boolean isSorted() {
        // The position of an entry is its place in the search, so the list is not reported as
        // sorted.
        return false;
    }

    @Override
    protected boolean isCopyAllowed() {
        return false;
    }

    @Override
    public String getEntryName(boolean plural) {
        // Returns the singular or the plural form, depending on the flag.
        return plural ? "search sequence entries" : "search sequence entry";
    }

    @Override
    public void modified() {
        // The base class handles the change first; the event follows.
        super.modified();
        // The old value false and the new value true always differ, so a listener gets this event
        // on every change and not only on the first one.
        firePropertyChange("configModified", false, true);
    }

    @Override
    protected EntryDialog createEntryDialog() {
        // The lambda asks the provider on each call, so a dialog that stays open sees the project
        // config that is current at that moment.
        ConfigContext configContext = () -> configProvider.getBaseConfig().getProjectConfig();
        // SwingUtilities.getWindowAncestor returns null when the panel is not yet inside a window.
        return new SearchSequenceDialog(SwingUtilities.getWindowAncestor(this), configContext);
    }

    @Override
    @SuppressWarnings("rawtypes")
    protected ListCellRenderer createRenderer() {
        // A new renderer object is made on each call.
        return new DefaultListItemRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                // The base call sets up this renderer from the cell state; its text is then
                // replaced below.
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                setText(getDisplayText(value));
                return this;
            }
        };
    }

    /**
     * Checks the entry types in this order and takes the first match. An excluded directory "jre"
     * shows as "Directory: jre (inactive)". Any other object, null included, falls back to
     * String.valueOf, so null shows as "null".
     */
    private static String getDisplayText(Object entry) {
        if (entry instanceof JvmSearchSequence.Directory) {
            JvmSearchSequence.Directory directory = (JvmSearchSequence.Directory)entry;
            return "Directory: " + directory.getDirectory(false) + (directory.isExcluded() ? " (inactive)" : "");
        } else if (entry instanceof JvmSearchSequence.EnvironmentVariable) {
            return "Environment variable: " + ((JvmSearchSequence.EnvironmentVariable)entry).getVariableName(false);
        } else if (entry instanceof JvmSearchSequence.DefaultLocations) {
            return "Default locations";
        }
        return String.valueOf(entry);
    }

    /**
     * Shows the entries of the sequence.
     */
    public void setEntries(List<? extends ConfigEntry> entries) {
        // Hands the entries to the base class, which fills the list.
        loadEntries(entries);
    }

    /**
     * Replaces the entries of the sequence with the shown ones.
     */
    public <T extends ConfigEntry> void writeEntries(List<T> entries) {
        // The base class puts the entries in the list order into the given list.
        saveEntries(entries);
    }

    public void requestTableFocus() {
        // Moves the focus to the entry list.
        requestListFocus();
    }

    /**
     * The kinds of entries of the sequence.
     */
    private enum EntryKind implements EntryTypeDescriptor {
        /**
         * values() returns the constants in this order, so the dialog lists the kinds as
         * Directory, Default locations, Environment variable.
         */
        DIRECTORY("Directory", SearchSequence.DirectoryEntry.class, DirectoryPage.class),
        DEFAULT_LOCATIONS("Default locations", SearchSequence.DefaultEntry.class, DefaultLocationsPage.class),
        ENVIRONMENT_VARIABLE("Environment variable", SearchSequence.EnvironmentVariableEntry.class, EnvironmentVariablePage.class);

        private final String label;
        private final Class<? extends ConfigEntry> entryClass;
        private final Class<? extends EntryPage> pageClass;

        EntryKind(String label, Class<? extends ConfigEntry> entryClass, Class<? extends EntryPage> pageClass) {
            this.label = label;
            this.entryClass = entryClass;
            this.pageClass = pageClass;
        }

        @NotNull
        @Override
        public Class<? extends ConfigEntry> getEntryClass() {
            return entryClass;
        }

        @NotNull
        @Override
        public Class<? extends EntryPage> getPageClass() {
            return pageClass;
        }

        @NotNull
        @Override
        public String getId() {
            // The constant name, such as "DEFAULT_LOCATIONS", stays the same when the label text
            // changes.
            return name();
        }

        @Override
        public String toString() {
            // Per EntryTypeDescriptor, this text is the label of the kind in the dialog.
            return label;
        }
    }

    /**
     * The dialog for one entry of the sequence.
     */
    private class SearchSequenceDialog extends EntryDialog {
        SearchSequenceDialog(Window owner, ConfigContext configContext) {
            super(owner, fieldDecorator, configContext);
            // Called last, once the panel's fields can be read through this inner class.
            setupDialog();
        }

        @Override
        protected List<? extends EntryTypeDescriptor> getEntryTypes() {
            // Builds a new fixed-size list over a fresh copy of the constants on each call.
            return Arrays.asList(EntryKind.values());
        }

        @Override
        protected String getDialogTitle() {
            return "Search Sequence Entry";
        }

        @Override
        protected String getKey() {
            // With the prefix "jre." the key becomes "jre.searchSequenceEntry".
            return dialogKeyPrefix + "searchSequenceEntry";
        }

        DirectoryChooser createDirectoryChooser() {
            return chooserFactory.newDirectoryChooser(false);
        }
    }

    /**
     * The page for a directory that may hold a JRE.
     */
    public static class DirectoryPage extends DirectoryEntryEditor {
        /**
         * The public constructor without parameters is one of the two forms that getPageClass
         * requires of a page.
         */
        public DirectoryPage() {
            super("Directory:", "Looks for a JRE in the directory. A relative directory refers to the installation directory.");
        }

        @Override
        public ConfigElement createEntry(ArchiveSource archiveSource) {
            return new SearchSequence.DirectoryEntry(archiveSource);
        }

        @Override
        protected DirectoryChooser createChooser() {
            // The page only works inside a SearchSequenceDialog; in any other dialog this cast
            // throws ClassCastException.
            return ((SearchSequenceDialog)getDialog()).createDirectoryChooser();
        }
    }

    /**
     * The page for the default JRE locations of the platform, which has no values.
     */
    public static class DefaultLocationsPage extends EntryPage {
        /**
         * The Java compiler supplies a public constructor without parameters, which getPageClass
         * requires.
         */
        @Override
        public void initComponents(EntryDialog dialog) {
            // One column that takes all the width, with no outer margin.
            setLayout(new MigLayout("insets 0", "[grow]"));
            add(new HtmlLabel("Looks for a JRE in the places where the platform registers installed JREs, such as the Windows registry and the standard installation directories."), "growx");
        }

        @Override
        public ConfigEntry createEntry(ArchiveSource archiveSource) {
            return new SearchSequence.DefaultEntry(archiveSource);
        }

        @Override
        public void loadEntry(ConfigEntry entry) {
            // the default locations have no values to show
        }

        @Override
        public void saveEntry(ConfigEntry entry) {
            // the default locations have no values to store
        }

        @Override
        public void clear() {
            // the page has no fields
        }

        @Override
        public boolean validateInput() {
            // No field can be wrong, so the dialog can accept this page at once.
            return true;
        }
    }

    /**
     * The page for an environment variable that holds the home directory of a JRE.
     */
    public static class EnvironmentVariablePage extends EntryPage {
        /**
         * Only set in initComponents, so loadEntry, saveEntry and clear must not run before it.
         */
        private JTextField variableField;

        @Override
        public void initComponents(EntryDialog dialog) {
            variableField = new JTextField();
            // The first column holds the label and the second column takes the rest of the width.
            setLayout(new MigLayout("insets 0", "[][grow]"));
            // Spans both columns, then starts a new row with paragraph spacing.
            add(new HtmlLabel("Looks for a JRE in the directory that the environment variable names, such as <tt>JAVA_HOME</tt>."), "spanx, growx, wrap para");
            add(new JLabel("Environment variable:"));
            add(variableField, "growx");
        }

        @Override
        public ConfigEntry createEntry(ArchiveSource archiveSource) {
            return new SearchSequence.EnvironmentVariableEntry(archiveSource);
        }

        @Override
        public void loadEntry(ConfigEntry entry) {
            // The entry must implement JvmSearchSequence.EnvironmentVariable; any other entry
            // throws ClassCastException.
            variableField.setText(((JvmSearchSequence.EnvironmentVariable)entry).getVariableName(false));
        }

        /**
         * Trims the text before storing it, so " JAVA_HOME " is stored as "JAVA_HOME", and
         * loadEntry then shows the trimmed name.
         */
        @Override
        public void saveEntry(ConfigEntry entry) {
            ((JvmSearchSequence.EnvironmentVariable)entry).setVariableName(variableField.getText().trim());
        }

        @Override
        public void clear() {
            // Empties the field for a new entry.
            variableField.setText("");
        }

        @Override
        public boolean validateInput() {
            return checkNotEmpty(variableField, "the name of an environment variable");
        }
    }
}
