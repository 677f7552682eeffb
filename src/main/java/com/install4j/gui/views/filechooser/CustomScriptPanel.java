/*
 * Builds an editor panel for a ContentSource whose mode is NONE, FILE (a path typed into a field
 * or picked with a browse button) or DIRECT (text typed into a script area). Subclasses supply the
 * file patterns and description for the browse dialog. load copies a ContentSource into the
 * widgets, store writes the widgets back and validates them, and validateInput checks only the
 * input that belongs to the selected mode. Radio and browse clicks both come through
 * actionPerformed, which keeps the enabled state of the widgets in line with the selected mode.
 */
package com.install4j.gui.views.filechooser;

import com.ejt.framework.gui.DescriptionTextArea;
import com.ejt.framework.gui.EnumRadioGroup;
import com.ejt.framework.gui.SectionPanels;
import com.ejt.framework.gui.SwingHelper;
import com.ejt.framework.gui.TextAreaScrollPane;
import com.ejt.framework.gui.text.FileTextField;
import com.ejt.framework.util.ErrorCollector;
import com.ejt.framework.wizard.Wizard;
import com.install4j.config.launcher.ContentSource;
import com.install4j.config.launcher.ContentSourceMode;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.variables.TextVariableChooser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

public abstract class CustomScriptPanel extends JPanel implements ActionListener {
    private EnumRadioGroup<ContentSourceMode> typeSelector;
    private JTextField fileField;
    private JButton browseButton;
    private JTextArea scriptArea;
    private TextAreaScrollPane scriptAreaScroll;

    private Wizard wizard;
    private String title;
    private ProjectFrame guiContext;

    protected CustomScriptPanel(Wizard wizard, ProjectFrame guiContext, String title) {
        this.wizard = wizard;
        this.title = title;
        this.guiContext = guiContext;

        // The order matters: layout adds the widgets made by initComponents, and the listeners are
        // attached only once the widgets exist.
        initComponents();
        layoutComponents();
        initListeners();
    }

    protected abstract String[] getFilePatterns();

    protected abstract String getFileDescription();

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == browseButton) {
            onBrowseClicked();
        } else {
            // Any event that does not come from the browse button counts only if one of the mode
            // radio buttons fired it, and it then re-applies the enabled state.
            if (typeSelector.containsSource(source)) {
                updateEnabledState();
            }
        }
    }

    public void load(ContentSource contentSource) {
        typeSelector.setSelected(contentSource.getMode());
        fileField.setText(contentSource.getFile(false));
        scriptArea.setText(contentSource.getContent(false));
        // The scroll back to the origin rectangle is queued on the event thread, so it runs after
        // the new text has been applied and laid out.
        SwingUtilities.invokeLater(() -> scriptArea.scrollRectToVisible(SectionPanels.ORIGIN_RECT));
        // This is called explicitly so that the file field, browse button and script area match
        // the mode that was just loaded.
        updateEnabledState();
    }

    /**
     * Mode, trimmed file path and trimmed content are all written whichever mode is selected. Both
     * validations report into one collector, so the result is true only when neither adds an
     * error, and the ContentSource is changed even when false is returned.
     */
    public boolean store(ContentSource contentSource) {
        ErrorCollector errors = new ErrorCollector();
        contentSource.setMode(typeSelector.getSelected());
        contentSource.setFile(fileField.getText().trim());
        contentSource.validateFile(errors);
        contentSource.setContent(scriptArea.getText().trim());
        contentSource.validateContent(errors);
        return errors.isEmpty();
    }

    public boolean validateInput() {
        // Only the input of the selected mode must be non-empty: FILE checks the path field and
        // DIRECT checks the script area. NONE needs no input and passes.
        if (typeSelector.isSelected(ContentSourceMode.FILE)) {
            return wizard.checkNotEmpty(getName(), fileField, "custom script file");
        } else if (typeSelector.isSelected(ContentSourceMode.DIRECT)) {
            return wizard.checkNotEmpty(getName(), scriptArea, "custom script");
        }
        return true;
    }

    private void initComponents() {
        typeSelector = new EnumRadioGroup<ContentSourceMode>(ContentSourceMode.values()) {
            @Override
            protected String getLabel(ContentSourceMode contentSourceMode) {
                return getTypeLabel(contentSourceMode);
            }
        };
        fileField = new FileTextField();
        browseButton = SwingHelper.createBrowseButton();
        scriptArea = new JTextArea();
        scriptAreaScroll = new TextAreaScrollPane(scriptArea);
    }

    @NotNull
    protected String getTypeLabel(ContentSourceMode contentSourceMode) {
        // Every mode except NONE gets a trailing colon, because its label sits in front of an
        // input, so FILE shows as its toString followed by ":".
        return contentSourceMode.toString() + (contentSourceMode != ContentSourceMode.NONE ? ":" : "");
    }

    private void initListeners() {
        typeSelector.addActionListener(this);
        browseButton.addActionListener(this);
    }

    private void layoutComponents() {
        // The rows are the description, the NONE radio, the FILE radio with its field, and the
        // DIRECT radio. A zero gap then joins that radio to the growing script area, and the
        // variable toolbar comes last.
        setLayout(new MigLayout("insets 0", "[grow]", "[][][][]0[grow][]"));

        add(new DescriptionTextArea(title), "growx");
        add(typeSelector.getButton(ContentSourceMode.NONE), "newline");
        add(typeSelector.getButton(ContentSourceMode.FILE), "newline, split");
        add(SwingHelper.createFieldWithButton(guiContext.createVariableField(fileField), browseButton), "growx");
        add(typeSelector.getButton(ContentSourceMode.DIRECT), "newline");
        add(scriptAreaScroll, "newline, grow");
        add(SectionPanels.createToolbarPanel(new TextVariableChooser(scriptArea, guiContext), scriptArea), "newline");
    }

    private void onBrowseClicked() {
        // The chooser shows the subclass's patterns and description. Cancelling, which yields
        // null, leaves the field unchanged.
        File chosenFile = FileChooserUtil.chooseFile(wizard.getDialogParent(), guiContext, "Choose text file with custom fragment", getFilePatterns(), getFileDescription());
        if (chosenFile != null) {
            fileField.setText(chosenFile.getPath());
        }
    }

    private void updateEnabledState() {
        // The file field and browse button are enabled only in FILE mode and the script area only
        // in DIRECT mode, so NONE disables all three.
        boolean fileEnabled = typeSelector.isSelected(ContentSourceMode.FILE);
        fileField.setEnabled(fileEnabled);
        browseButton.setEnabled(fileEnabled);
        scriptArea.setEnabled(typeSelector.isSelected(ContentSourceMode.DIRECT));
    }
}
