package com.install4j.gui.views.wizard;

import com.ejt.framework.gui.Indents;
import com.ejt.framework.gui.SwingHelper;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.mediatype.MediaType;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.filechooser.FileChooserField;
import com.install4j.gui.views.filechooser.FileSelector;
import com.install4j.gui.views.media.ComponentView;
import com.install4j.gui.views.media.MediaStep;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.PrintWriter;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Media wizard page that restores its state from the media file when it is loaded and saves its
 * state when the wizard finishes.
 */
public abstract class MediaStepPage extends MediaStep {

    /**
     * Indentation of components that belong to a radio button above them.
     */
    protected final int gapLeft = Indents.RADIO_BUTTON;

    /**
     * The next button of the wizard.
     */
    protected JButton nextButton;

    protected MediaStepPage(ComponentView view, String name) {
        super(view, name);
        nextButton = view.getNextButton();
    }

    /**
     * Builds the page. Called by the constructor of the concrete page.
     */
    protected void initialize() {
        initPage();
    }

    /**
     * Pages that have no title of their own show their description as the title.
     */
    @Override
    protected String getTitle() {
        return getDescription();
    }

    @Override
    protected abstract JPanel createPanel();

    @Override
    protected JPanel createContentPanel() {
        return createPanel();
    }

    /**
     * Fills the page from the media file.
     */
    public void onRestore() {
    }

    /**
     * Writes the page back into the media file.
     */
    public void saveState() {
    }

    /**
     * Writes the settings of the page for the given media file into the project report.
     */
    public void writeSummary(PrintWriter pw, MediaType mediaType) {
    }

    @Override
    public void load() {
        onRestore();
    }

    @Override
    public void save() {
        saveState();
    }

    @Override
    public void printSummary(PrintWriter w, MediaType mc) {
        writeSummary(w, mc);
    }

    public ProjectFrame getProjectFrame() {
        return getGuiContext();
    }

    public ProjectTemplateConfig getProjectInfo() {
        return getGuiContext().currentConfig();
    }

    public Window getWindow() {
        return getParentWindow();
    }

    /**
     * Puts a browse button for a file next to the field.
     */
    protected JComponent createBundleFileRow(JTextField field) {
        FileSelector selector = new FileSelector() {
            @Override
            public File selectFile(ActionEvent event) {
                return SwingHelper.chooseFile(getParentWindow(), getProjectFrame().getProjectFile(), "Choose File", FileChooserField.ALL_FILES_PATTERNS, FileChooserField.ALL_FILES_DESCRIPTION);
            }

            @Override
            public File createFile(ActionEvent event) {
                return selectFile(event);
            }
        };
        return FileChooserField.createPanel(wrapField(field), field, selector);
    }
}
