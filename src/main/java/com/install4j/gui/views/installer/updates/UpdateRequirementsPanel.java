/*
 * Edits the update settings of an AutoUpdateConfig: optional minimum and maximum updatable
 * versions, comment files per language, and custom key/value attributes. loadSettings must run
 * first, because it stores the config that the comment and attribute editors change in place and
 * that the count labels read. The version fields reach the model only through saveSettings, while
 * comment files and attributes are written into the stored config as soon as their dialogs close.
 * The autoUpdate flag changes only the layout.
 */
package com.install4j.gui.views.installer.updates;

import com.ejt.framework.gui.DescriptionLabel;
import com.ejt.framework.gui.DescriptionTextArea;
import com.ejt.framework.gui.LayoutConstants;
import com.ejt.framework.gui.SectionPanels;
import com.ejt.framework.gui.text.FormTextField;
import com.ejt.framework.util.ModificationListener;
import com.exe4j.config.variables.VariableHandler;
import com.install4j.api.beaninfo.FileContentType;
import com.install4j.api.beans.ExternalFile;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.settings.AutoUpdateConfig;
import com.install4j.config.settings.CommentFile;
import com.install4j.config.settings.CustomAttribute;
import com.install4j.gui.views.filechooser.GuiProvider;
import com.install4j.gui.views.installer.editors2.files.CommentFileDialog;
import com.install4j.runtime.beans.KeyValuePair;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class UpdateRequirementsPanel extends JPanel implements ActionListener {
    /**
     * Chooses between titled sections with description texts and a compact plain layout.
     */
    private boolean autoUpdate;
    private ErrorReporter reporter;
    private GuiProvider parent;
    private ModificationListener listener;
    private VariableHandler configuration;

    private JCheckBox minVersionCheck;
    private FormTextField minVersionField;
    private JCheckBox maxVersionCheck;
    private FormTextField maxVersionField;
    private JButton commentEditButton;
    private JLabel commentCountLabel;
    private JButton attributesEditButton;
    private JLabel attributesCountLabel;

    /**
     * The config last passed to loadSettings. Edits from the comment and attribute dialogs go
     * straight into it.
     */
    private AutoUpdateConfig updateInfo;

    /**
     * Both dialogs are created on first use and reused after that.
     */
    private CommentFileDialog commentFileDialog;
    private AdditionalAttributesDialog attributesDialog;

    /**
     * The components must exist before layout and listeners are set up. loadSettings still has to
     * be called before either Edit button is used.
     */
    public UpdateRequirementsPanel(boolean autoUpdate, ErrorReporter reporter, GuiProvider parent, ModificationListener listener, VariableHandler configuration) {
        this.autoUpdate = autoUpdate;
        this.reporter = reporter;
        this.parent = parent;
        this.listener = listener;
        this.configuration = configuration;

        createComponents();
        layoutComponents();
        addListeners();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Toggling a checkbox counts as a change and enables or disables its matching text field.
        if (source == minVersionCheck || source == maxVersionCheck) {
            listener.modified();
            updateEnabledState();
        } else if (source == commentEditButton) {
            editComments();
        } else if (source == attributesEditButton) {
            editAttributes();
        }
    }

    public JTextField getMinVersionField() {
        return minVersionField;
    }

    public JTextField getMaxVersionField() {
        return maxVersionField;
    }

    /**
     * updateInfo is assigned before the two label updates, because both read from it.
     */
    public void loadSettings(AutoUpdateConfig model) {
        minVersionCheck.setSelected(model.isUseMinUpdatable());
        minVersionField.setText(model.getMinUpdatableVersion(false));
        maxVersionCheck.setSelected(model.isUseMaxUpdatable());
        maxVersionField.setText(model.getMaxUpdatableVersion(false));
        updateInfo = model;
        updateEnabledState();
        updateCommentLabel();
        updateAttributeLabel();
    }

    /**
     * Writes only the checkboxes and the version texts. Comment files and attributes already sit
     * in the config passed to loadSettings.
     */
    public void saveSettings(AutoUpdateConfig model) {
        model.setUseMinUpdatable(minVersionCheck.isSelected());
        model.setMinUpdatableVersion(minVersionField.getText());
        model.setUseMaxUpdatable(maxVersionCheck.isSelected());
        model.setMaxUpdatableVersion(maxVersionField.getText());
    }

    /**
     * Stops at the first field that fails, so at most one error is reported per call.
     */
    public boolean validateInput() {
        if (!validateVersionField(minVersionField, minVersionCheck, "minimum updatable version")) {
            return false;
        }
        if (!validateVersionField(maxVersionField, maxVersionCheck, "maximum updatable version")) {
            return false;
        }
        return true;
    }

    private boolean validateVersionField(FormTextField field, JCheckBox checkBox, String name) {
        // An unchecked box makes its field irrelevant, so any text passes, even empty text.
        if (!checkBox.isSelected()) {
            return true;
        }
        // Text made only of whitespace counts as empty. The reporter then gets, for example, "the
        // minimum updatable version" together with the field it concerns.
        if (field.getText().trim().isEmpty()) {
            reporter.reportError("the " + name, field);
            return false;
        }
        return true;
    }

    private void createComponents() {
        minVersionCheck = new JCheckBox("Minimum updatable version: ");
        minVersionField = new FormTextField(11);
        maxVersionCheck = new JCheckBox("Maximum updatable version: ");
        maxVersionField = new FormTextField(11);
        commentEditButton = new JButton("Edit");
        commentCountLabel = createCountLabel();
        attributesEditButton = new JButton("Edit");
        attributesCountLabel = createCountLabel();
    }

    /**
     * Count labels use a bold version of the default label font.
     */
    private JLabel createCountLabel() {
        JLabel label = new JLabel();
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        return label;
    }

    private void layoutComponents() {
        // One column, with the version section and the details section stacked in two rows.
        setLayout(new MigLayout("insets 0, wrap", "[grow, fill]", "[][]"));

        add(createVersionPanel());
        add(createDetailsPanel());
    }

    private JPanel createVersionPanel() {
        JPanel versionPanel;
        if (autoUpdate) {
            versionPanel = SectionPanels.createSectionPanel("Auto-Update Version Requirements");
        } else {
            versionPanel = new JPanel();
        }
        // With autoUpdate, the column spec puts the minimum and maximum checkbox-and-field pairs
        // on one row, with a description row below. Without it, the two pairs take separate rows.
        versionPanel.setLayout(new MigLayout("insets 3", autoUpdate ? "[][]unrel[][][grow]" : "[][grow]", autoUpdate ? "[]unrel[]" : "[][]unrel[]"));
        versionPanel.add(minVersionCheck);
        // Each version field is wrapped in the variable handler's field panel.
        versionPanel.add(configuration.createFieldPanel(minVersionField, true));
        if (autoUpdate) {
            versionPanel.add(maxVersionCheck);
        } else {
            // Without autoUpdate, the maximum version starts its own row under the minimum
            // version.
            versionPanel.add(maxVersionCheck, "newline");
        }
        versionPanel.add(configuration.createFieldPanel(maxVersionField, true));
        if (autoUpdate) {
            DescriptionTextArea descriptionTextArea = new DescriptionTextArea("Updaters of installed applications that do not satisfy these version constraints will not detect the current version as an auto-update");
            versionPanel.add(descriptionTextArea, "newline, growx, spanx, gapleft " + LayoutConstants.DESCRIPTION_GAP);
        }
        return versionPanel;
    }

    private JPanel createDetailsPanel() {
        JPanel detailsPanel;
        if (autoUpdate) {
            detailsPanel = SectionPanels.createSectionPanel("Additional Details");
        } else {
            detailsPanel = new JPanel();
        }
        detailsPanel.setLayout(new MigLayout("insets 3", "[][grow]", autoUpdate ? "[][]unrel[][]" : "[][]"));
        detailsPanel.add(new JLabel("Files with comments:"));
        // "split" puts the Edit button and its count label into the same cell.
        detailsPanel.add(commentEditButton, "split");
        detailsPanel.add(commentCountLabel);
        if (autoUpdate) {
            DescriptionTextArea descriptionTextArea = new DescriptionTextArea("If configured, the comment in the appropriate language will shown by updaters that perform a version check.");
            detailsPanel.add(descriptionTextArea, "newline, growx, spanx, gapleft " + LayoutConstants.DESCRIPTION_GAP);
        }
        detailsPanel.add(new JLabel("Additional attributes:"), "newline");
        detailsPanel.add(attributesEditButton, "split");
        detailsPanel.add(attributesCountLabel);
        if (autoUpdate) {
            detailsPanel.add(new DescriptionLabel("Additional attributes can be used for custom logic in updaters."), "newline, growx, spanx, gapleft " + LayoutConstants.DESCRIPTION_GAP);
        }
        return detailsPanel;
    }

    private void addListeners() {
        minVersionCheck.addActionListener(this);
        maxVersionCheck.addActionListener(this);
        commentEditButton.addActionListener(this);
        attributesEditButton.addActionListener(this);
    }

    private void updateEnabledState() {
        // Each field is editable only while its checkbox is selected.
        minVersionField.setEnabled(minVersionCheck.isSelected());
        maxVersionField.setEnabled(maxVersionCheck.isSelected());

    }

    private void editComments() {
        if (commentFileDialog == null) {
            commentFileDialog = new CommentFileDialog(parent, configuration, listener, FileContentType.HTML, new CommentFileChooser(this, parent.getGuiContext()));
        }
        // The config's list becomes a map ordered by language. The same map instance is given to
        // the dialog and converted back after the dialog closes. The stored list is replaced only
        // when the dialog was not canceled.
        Map<String,ExternalFile> commentFiles = toExternalFileMap(updateInfo.getCommentFiles());
        commentFileDialog.setFiles(commentFiles);
        commentFileDialog.setVisible(true);
        if (!commentFileDialog.isCanceled()) {
            updateInfo.setCommentFiles(toExternalFileList(commentFiles));
        }
        // The label is refreshed even after a cancel.
        updateCommentLabel();
    }

    /**
     * LinkedHashMap keeps the list order. A language id that appears twice keeps the later file,
     * in the position of the first entry.
     */
    private Map<String, ExternalFile> toExternalFileMap(List<CommentFile> commentFiles) {
        Map<String, ExternalFile> map = new LinkedHashMap<>();
        for (CommentFile commentFile : commentFiles) {
            map.put(commentFile.getLanguageId(), new ExternalFile(commentFile.getFile(false)));
        }
        return map;
    }

    /**
     * Builds new CommentFile beans bound to the current project config, one per map entry, in map
     * order.
     */
    private List<CommentFile> toExternalFileList(Map<String, ExternalFile> commentFiles) {
        ProjectTemplateConfig config = parent.getGuiContext().currentConfig();
        List<CommentFile> result = new ArrayList<>();
        for (Map.Entry<String, ExternalFile> entry : commentFiles.entrySet()) {
            CommentFile file = new CommentFile(config);
            file.setLanguageId(entry.getKey());
            file.setFile(entry.getValue().getPath());
            result.add(file);
        }
        return result;
    }

    private void editAttributes() {
        if (attributesDialog == null) {
            attributesDialog = new AdditionalAttributesDialog(this, configuration);
        }
        // Each time the dialog opens, it gets fresh pairs copied from the stored attributes.
        attributesDialog.setAttributes(toKeyValuePairs(updateInfo.getCustomAttributes()));
        attributesDialog.setVisible(true);

        // The attributes are replaced, and the listener told, only when OK was pressed and the
        // table reported at least one edit during this showing.
        if (!attributesDialog.isCanceled() && attributesDialog.isChanged()) {
            updateInfo.setCustomAttributes(toAttributeList(attributesDialog.getAttributes()));
            listener.modified();
        }
        updateAttributeLabel();
    }

    private List<KeyValuePair> toKeyValuePairs(List<CustomAttribute> customAttributes) {
        List<KeyValuePair> result = new ArrayList<>();
        for (CustomAttribute attr : customAttributes) {
            result.add(new KeyValuePair(attr.getKey(), attr.getValue()));
        }
        return result;
    }

    /**
     * Creates new CustomAttribute beans bound to the current config and keeps the order of the
     * list.
     */
    private List<CustomAttribute> toAttributeList(List<KeyValuePair> attributes) {
        ProjectTemplateConfig config = parent.getGuiContext().currentConfig();
        List<CustomAttribute> result = new ArrayList<>();
        for (KeyValuePair keyValuePair : attributes) {
            CustomAttribute attribute = new CustomAttribute(config);
            attribute.setKey(keyValuePair.getKey());
            attribute.setValue(keyValuePair.getValue());
            result.add(attribute);
        }
        return result;
    }

    /**
     * Zero files gives "[No files]", one gives "[1 file]" and three give "[3 files]".
     */
    private void updateCommentLabel() {
        StringBuilder builder = new StringBuilder();
        List<CommentFile> commentFiles = updateInfo.getCommentFiles();
        if (commentFiles.isEmpty()) {
            builder.append("[No files]");
        } else {
            builder.append("[");
            builder.append(String.valueOf(commentFiles.size()));
            builder.append(" file");
            if (commentFiles.size() > 1) {
                builder.append("s");
            }
            builder.append("]");
        }
        commentCountLabel.setText(builder.toString());
    }

    /**
     * Works like the comment label: "[No attributes]", "[1 attribute]", "[2 attributes]".
     */
    private void updateAttributeLabel() {
        StringBuilder builder = new StringBuilder();
        List<CustomAttribute> attributes = updateInfo.getCustomAttributes();
        if (attributes.isEmpty()) {
            builder.append("[No attributes]");
        } else {
            builder.append("[");
            builder.append(String.valueOf(attributes.size()));
            builder.append(" attribute");
            if (attributes.size() > 1) {
                builder.append("s");
            }
            builder.append("]");
        }
        attributesCountLabel.setText(builder.toString());
    }

    /**
     * Lets the owner show a validation error. The message names the missing value, and the
     * component is the field it concerns.
     */
    public interface ErrorReporter {
        void reportError(String message, JComponent component);
    }
}
