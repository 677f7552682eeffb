/*
 * Edits a FileListValue through a check box, a list of image files and two file fields for the ICO
 * and ICNS files. The constructor creates, lays out and wires the components in that order.
 * createComponents calls the abstract getAddIconTitle, so that method runs before a subclass's own
 * fields are initialized. loadValue copies what readValue returns into the components, and
 * saveValue builds a fresh value from them and passes it to writeValue. isValueValid checks the
 * same components, and changes made through the check box or the add and remove buttons are
 * reported through modified().
 */
package com.install4j.gui.views.filechooser.icon;

import com.ejt.framework.gui.SwingHelper;
import com.ejt.framework.gui.table.rows.RowTableModel;
import com.ejt.framework.gui.text.FileTextField;
import com.ejt.framework.util.ModificationListener;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.filechooser.FileChooserField;
import com.install4j.gui.views.filechooser.FileSelector;
import com.install4j.gui.views.files.FileListModel;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Panel that edits the icon of an executable: whether a custom icon is used, its image files and
 * the ICO and ICNS files that can replace them. Subclasses say where the value is stored.
 */
public abstract class IconPanel extends JPanel implements ModificationListener {

    /**
     * These extensions are used both by the add button's chooser and by the list model's own
     * selector.
     */
    private static final String[] IMAGE_PATTERNS = {"png", "gif", "jpg", "ico"};
    private static final String[] ICO_PATTERNS = {"ico"};
    private static final String[] ICNS_PATTERNS = {"icns"};

    private final ProjectFrame gui;
    private JCheckBox useIconCheckBox;
    private FileListModel imageModel;
    private JButton addImageButton;
    private JButton removeImageButton;
    private JTextField icoFileField;
    private JTextField icnsFileField;

    /**
     * layoutComponents and addListeners use the fields that createComponents assigns, so this
     * order cannot change.
     */
    protected IconPanel(ProjectFrame gui) {
        this.gui = gui;
        createComponents();
        layoutComponents();
        addListeners();
    }

    /**
     * Reads the value from where it is stored.
     */
    protected abstract FileListValue readValue();

    /**
     * Stores the value.
     */
    protected abstract void writeValue(FileListValue value);

    /**
     * Rejects an empty field and reports it.
     */
    protected abstract boolean checkNotEmpty(JTextField textField, String elementName);

    /**
     * Rejects an empty table and reports it.
     */
    protected abstract boolean checkTableNotEmpty(RowTableModel model, String elementName);

    /**
     * Title of the chooser that adds an image file.
     */
    protected abstract String getAddIconTitle();

    /**
     * Adds the report rows of an icon: the use of a custom icon, the image files and the files that
     * replace them on Windows and macOS.
     */
    public static void addRows(List<String[]> rows, String title, String displayName, List<String> lines, String icoFile, String icnsFile) {
        // For example, with title "Custom icon", lines ["a.png", "b.png"], icoFile "" and icnsFile
        // null, two rows result: {displayName, "Custom icon"} and {"Icon image files", "a.png,
        // b.png"}. Empty and null files are both skipped.
        rows.add(new String[]{displayName, title});
        if (!lines.isEmpty()) {
            rows.add(new String[]{"Icon image files", String.join(", ", lines)});
        }
        if (icoFile != null && !icoFile.isEmpty()) {
            rows.add(new String[]{"ICO file", icoFile});
        }
        if (icnsFile != null && !icnsFile.isEmpty()) {
            rows.add(new String[]{"ICNS file", icnsFile});
        }
    }

    public void loadValue() {
        FileListValue value = readValue();
        useIconCheckBox.setSelected(value.isUseIcon());
        imageModel.addFiles(value.getImageFiles());
        icoFileField.setText(value.getIconFile());
        icnsFileField.setText(value.getIcnsFile());
        // setSelected does not fire an ActionEvent, so changed() does not run and the enabled
        // state has to be set here.
        updateEnabledState();
    }

    public void saveValue() {
        FileListValue value = new FileListValue();
        value.setUseIcon(useIconCheckBox.isSelected());
        value.setImageFiles(imageModel.getFiles());
        // Trimming turns a field holding only spaces into the empty string, which FileListValue
        // and addRows both treat as no file.
        value.setIconFile(icoFileField.getText().trim());
        value.setIcnsFile(icnsFileField.getText().trim());
        writeValue(value);
    }

    /**
     * A custom icon needs image files or, instead of them, an ICO file.
     */
    public boolean isValueValid() {
        // When no custom icon is used, the disabled list and fields are not checked at all.
        if (!useIconCheckBox.isSelected()) {
            return true;
        }
        // With no ICO file, the image table must not be empty; the subclass decides this and
        // reports the problem.
        if (icoFileField.getText().trim().isEmpty()) {
            return checkTableNotEmpty(imageModel, "icon image file");
        }
        if (imageModel.getFiles() == null) {
            return checkNotEmpty(icoFileField, "ICO file");
        }
        return true;
    }

    private void createComponents() {
        useIconCheckBox = new JCheckBox("Use custom icon");
        // The list model gets its own selector with the image patterns and the same title as the
        // add button.
        imageModel = new FileListModel(gui, new IconFileSelector(IMAGE_PATTERNS, "Icon images", getAddIconTitle()));
        addImageButton = new JButton("Add");
        removeImageButton = new JButton("Remove");
        icoFileField = new FileTextField();
        icnsFileField = new FileTextField();
    }

    private void layoutComponents() {
        // The layout has two columns, and the second one grows. Its six rows are the check box,
        // the caption, the growing table, the buttons, the ICO row and the ICNS row, with
        // paragraph gaps before the caption and before the ICO row.
        setLayout(new MigLayout("insets 0, wrap 2", "[][grow]", "[]para[][grow][]para[][]"));
        add(useIconCheckBox, "spanx");
        add(new JLabel("Image files in different sizes:"), "spanx");
        add(imageModel, "spanx, grow, hmin 100");
        JPanel buttonPanel = new JPanel(new MigLayout("insets 0"));
        buttonPanel.add(addImageButton);
        buttonPanel.add(removeImageButton);
        add(buttonPanel, "spanx");
        add(new JLabel("ICO file for Windows:"));
        // The ICO field is wrapped in a variable field and a chooser button whose selector accepts
        // only .ico files; the ICNS row below does the same for .icns.
        add(FileChooserField.createPanel(gui.createVariableField(icoFileField), icoFileField, new IconFileSelector(ICO_PATTERNS, "ICO files", "Choose ICO File")), "growx");
        add(new JLabel("ICNS file for macOS:"));
        add(FileChooserField.createPanel(gui.createVariableField(icnsFileField), icnsFileField, new IconFileSelector(ICNS_PATTERNS, "ICNS files", "Choose ICNS File")), "growx");
    }

    private void addListeners() {
        // Only the check box goes through changed(), because only it alters which components are
        // enabled.
        useIconCheckBox.addActionListener(this::changed);
        addImageButton.addActionListener(e -> {
            File file = SwingHelper.chooseFile(this, gui.getProjectFile(), getAddIconTitle(), IMAGE_PATTERNS, "Icon images");
            // A cancelled chooser (null) or a path already in the list changes nothing and reports
            // no modification.
            if (file != null && !imageModel.containsFile(file.getPath())) {
                File[] files = imageModel.getFiles();
                // For example, with two files the copy has length 3 and the chosen file goes into
                // index 2. If getFiles returns null, the new array holds only the chosen file.
                File[] newFiles = files == null ? new File[1] : java.util.Arrays.copyOf(files, files.length + 1);
                newFiles[newFiles.length - 1] = file;
                imageModel.addFiles(newFiles);
                modified();
            }
        });
        removeImageButton.addActionListener(e -> {
            // A modification is reported even when no row was selected.
            imageModel.removeSelectedRows();
            modified();
        });
    }

    private void changed(ActionEvent e) {
        updateEnabledState();
        modified();
    }

    /**
     * All five editing components follow the check box, both on load and on every toggle.
     */
    private void updateEnabledState() {
        boolean enabled = useIconCheckBox.isSelected();
        imageModel.setEnabled(enabled);
        addImageButton.setEnabled(enabled);
        removeImageButton.setEnabled(enabled);
        icoFileField.setEnabled(enabled);
        icnsFileField.setEnabled(enabled);
    }

    /**
     * Chooses a file of the given kind, starting in the directory of the project.
     */
    private class IconFileSelector implements FileSelector {
        private final String[] patterns;
        private final String description;
        private final String title;

        /**
         * One selector per file kind holds its patterns, chooser title and filter description.
         */
        private IconFileSelector(String[] patterns, String description, String title) {
            this.patterns = patterns;
            this.description = description;
            this.title = title;
        }

        @Override
        public File selectFile(ActionEvent event) {
            // The dialog is parented to this panel and starts from the project file.
            return SwingHelper.chooseFile(IconPanel.this, gui.getProjectFile(), title, patterns, description);
        }

        @Override
        public File createFile(ActionEvent event) {
            // Creating a file is handled like selecting one, so both paths open the same chooser
            // for an existing file.
            return selectFile(event);
        }
    }
}
