/*
 * Builds a wizard page on which the user chooses how a script of the media file is given: not at
 * all, from a file, or as typed text. Subclasses supply the help text and the ContentSource to
 * edit. createComponents must run before addListeners, createPanel and onRestore, which all use
 * the fields it creates. onRestore copies the ContentSource into the controls, saveState writes
 * them back, validate checks only the selected mode, and writeSummary prints one HTML report row.
 */
package com.install4j.gui.views.media;

import com.ejt.framework.gui.DescriptionTextArea;
import com.ejt.framework.gui.EnumRadioGroup;
import com.ejt.framework.gui.SwingHelper;
import com.ejt.framework.gui.text.FileTextField;
import com.ejt.framework.html.HtmlUtil;
import com.install4j.config.launcher.ContentSource;
import com.install4j.config.launcher.ContentSourceMode;
import com.install4j.config.mediatype.MediaType;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.views.wizard.MediaStepPage;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.PrintWriter;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Page that edits a script of the media file: none, the content of a file or text typed in
 * directly.
 */
public abstract class ScriptPageBase extends MediaStepPage {
    /**
     * getStepKey returns this key for every subclass that does not override it.
     */
    private static final String STEP_KEY = "install4j.steps.media.steps.script";

    private EnumRadioGroup<ContentSourceMode> modeSelector;
    private JTextField fileField;
    private JButton browseButton;
    private JTextArea scriptArea;

    protected ScriptPageBase(ComponentView view, String key) {
        super(view, key);
    }

    /**
     * The explanation above the options.
     */
    protected abstract String getHelpText();

    /**
     * The script of the media file that the page edits.
     */
    protected abstract ContentSource getScriptConfig();

    /**
     * The label of the option for the given mode.
     */
    protected String getSourceDescription(ContentSourceMode mode, String fileDescription) {
        // By default the caller's label is kept; overriding this relabels the options, and
        // writeSummary uses it for the NONE text as well.
        return fileDescription;
    }

    @Override
    public String getStepKey() {
        return STEP_KEY;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // Each option is labelled through getSourceDescription, with the mode's toString as the
        // default label.
        modeSelector = new EnumRadioGroup<ContentSourceMode>(ContentSourceMode.values()) {
            @Override
            protected String getLabel(ContentSourceMode mode) {
                return getSourceDescription(mode, mode.toString());
            }
        };
        fileField = new FileTextField();
        browseButton = SwingHelper.createBrowseButton();
        // Ten rows and forty columns give the text area its preferred size.
        scriptArea = new JTextArea(10, 40);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // The page itself handles both the mode buttons and the browse button in actionPerformed.
        modeSelector.addActionListener(this);
        browseButton.addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == browseButton) {
            // Cancelling leaves the field as it was, because only a non-null file is written into
            // it.
            File file = SwingHelper.chooseFile(getParentWindow(), getProjectFrame().getProjectFile(), "Choose Script File", null, null);
            if (file != null) {
                fileField.setText(file.getPath());
            }
        } else if (modeSelector.containsSource(e.getSource())) {
            // A mode change enables only the controls of the newly selected source.
            updateEnabledState();
        }
        // The superclass still receives every event, including those handled above.
        super.actionPerformed(e);
    }

    @Override
    protected JPanel createPanel() {
        // There is one growing column and five rows, of which only the last, holding the script
        // area, takes extra height.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[][][][][grow]"));
        panel.add(new DescriptionTextArea(getHelpText()), "growx");
        panel.add(modeSelector.getButton(ContentSourceMode.NONE));
        // With split, the file field and its browse button share the cell of the FILE option.
        panel.add(modeSelector.getButton(ContentSourceMode.FILE), "split");
        panel.add(SwingHelper.createFieldWithButton(wrapField(fileField), browseButton), "growx");
        panel.add(modeSelector.getButton(ContentSourceMode.DIRECT));
        // The script area is indented by gapLeft, so it sits under the DIRECT option.
        panel.add(new JScrollPane(scriptArea), "grow, gapleft " + gapLeft);
        return panel;
    }

    @Override
    public void onRestore() {
        super.onRestore();
        ContentSource script = getScriptConfig();
        modeSelector.setSelected(script.getMode());
        fileField.setText(script.getFile(false));
        scriptArea.setText(script.getContent(false));
        // This runs after the mode is restored, so the enabled controls match the restored mode
        // and not the previous one.
        updateEnabledState();
    }

    @Override
    public void saveState() {
        super.saveState();
        ContentSource script = getScriptConfig();
        script.setMode(modeSelector.getSelected());
        // The path is trimmed before it is stored, while the typed script is kept exactly as
        // entered.
        script.setFile(fileField.getText().trim());
        script.setContent(scriptArea.getText());
    }

    @Override
    public boolean validate() {
        if (modeSelector.isSelected(ContentSourceMode.FILE)) {
            // A file path is required only in FILE mode; NONE and DIRECT modes leave the field
            // unchecked.
            return validateField(getName(), fileField, "script file");
        } else if (modeSelector.isSelected(ContentSourceMode.DIRECT) && scriptArea.getText().trim().isEmpty()) {
            // A script of only whitespace, such as three spaces, counts as empty; showError shows
            // this page and focuses the area.
            showError("Please enter the script.", scriptArea);
            return false;
        }
        return true;
    }

    @Override
    public void writeSummary(PrintWriter pw, MediaType mediaType) {
        ContentSource script = getScriptConfig();
        String value;
        switch (script.getMode()) {
            // Values are HTML-escaped because the report is HTML, and the direct script is wrapped
            // in pre so its line breaks survive.
            case FILE:
                value = "From file " + HtmlUtil.escape(script.getFile(false));
                break;
            case DIRECT:
                value = "<pre>" + HtmlUtil.escape(script.getContent(false)) + "</pre>";
                break;
            // Any mode other than FILE and DIRECT is reported with the label of NONE.
            default:
                value = HtmlUtil.escape(getSourceDescription(ContentSourceMode.NONE, ContentSourceMode.NONE.toString()));
        }
        HtmlReportExporter.writeKeyValueArray(pw, new String[][]{{getTitle(), value}});
    }

    private void updateEnabledState() {
        boolean file = modeSelector.isSelected(ContentSourceMode.FILE);
        fileField.setEnabled(file);
        browseButton.setEnabled(file);
        // The area is editable only in DIRECT mode, so in NONE mode all three controls are
        // disabled.
        scriptArea.setEnabled(modeSelector.isSelected(ContentSourceMode.DIRECT));
    }
}
