package com.exe4j.gui.components.entries;

import com.ejt.framework.gui.HtmlLabel;
import com.ejt.framework.gui.SwingHelper;
import com.exe4j.config.ArchiveSource;
import com.exe4j.config.ConfigElement;
import com.exe4j.config.ConfigEntry;
import com.exe4j.util.PathResolver;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * The page of an {@link EntryDialog} for one kind of entry. The dialog creates the page, calls
 * {@link #initComponents(EntryDialog)} once and then loads, checks and stores entries with it.
 */
public abstract class EntryPage extends JPanel {
    /** Extensions of Java archives. */
    public static final String[] ARCHIVE_EXTENSIONS = {"jar", "zip"};
    /** Accepts files with any name. */
    public static final String[] ALL_FILE_EXTENSIONS = {"*"};

    private EntryDialog dialog;

    void setDialog(EntryDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Returns the dialog that shows the page.
     */
    public EntryDialog getDialog() {
        return dialog;
    }

    /**
     * Creates and lays out the components of the page.
     */
    public abstract void initComponents(EntryDialog dialog);

    /**
     * Creates a new entry of the kind of the page for the project.
     */
    public abstract ConfigEntry createEntry(ArchiveSource archiveSource);

    /**
     * Shows the values of the entry.
     */
    public abstract void loadEntry(ConfigEntry entry);

    /**
     * Stores the shown values in the entry.
     */
    public abstract void saveEntry(ConfigEntry entry);

    /**
     * Empties the fields for a new entry.
     */
    public abstract void clear();

    /**
     * Returns true if the input is complete; otherwise tells the user what is missing.
     */
    public abstract boolean validateInput();

    /**
     * Returns true if the field is not blank; otherwise asks the user to enter what the text names,
     * such as "a file".
     */
    protected boolean checkNotEmpty(JTextField field, String what) {
        if (!field.getText().trim().isEmpty()) {
            return true;
        }
        JOptionPane.showMessageDialog(this, "Please enter " + what + ".", "Missing input", JOptionPane.WARNING_MESSAGE);
        field.requestFocusInWindow();
        return false;
    }

    /**
     * Returns true if the field holds a path; otherwise asks the user to enter what the text names.
     */
    protected boolean checkPath(JTextField field, String what) {
        return checkNotEmpty(field, what);
    }

    /**
     * Lays out the page as a description, a row with the label, the field and its browse button,
     * and room for more rows with two columns.
     */
    protected void layoutPathRow(String label, String description, JTextField field, JButton browseButton) {
        setLayout(new MigLayout("insets 0", "[][grow]"));
        add(new HtmlLabel(description), "spanx, growx, wrap para");
        add(new JLabel(label));
        add(SwingHelper.createFieldWithButton(decorate(field), browseButton), "growx, wrap");
    }

    /**
     * Returns the component that shows the field in the dialog, for example with a variable
     * button.
     */
    protected JComponent decorate(JTextField field) {
        return dialog.getFieldDecorator().decorate(field);
    }

    /**
     * Returns the file that the field names, resolved against the project directory, or the
     * project directory for an empty field.
     */
    protected File getStartFile(JTextField field) {
        ArchiveSource project = dialog.getConfigContext().getBaseConfig();
        String path = field.getText().trim();
        return path.isEmpty() ? project.getBaseDirectory() : PathResolver.resolveFile(path, project);
    }

    /**
     * Puts the chosen file into the field, relative to the project directory where it lies below
     * it. Does nothing for null.
     */
    protected void setChosenFile(JTextField field, File file) {
        if (file != null) {
            field.setText(dialog.getConfigContext().getBaseConfig().getPathConverter().toRelativePath(file.getAbsolutePath()));
        }
    }

    /**
     * Shows the path of a path entry in the field.
     */
    protected static void loadPath(ConfigEntry entry, JTextField field) {
        field.setText(entry instanceof ConfigElement ? ((ConfigElement)entry).getPath(false) : "");
    }

    /**
     * Stores the trimmed text of the field as the path of a path entry.
     */
    protected static void savePath(ConfigEntry entry, JTextField field) {
        if (entry instanceof ConfigElement) {
            ((ConfigElement)entry).setPath(field.getText().trim());
        }
    }
}
