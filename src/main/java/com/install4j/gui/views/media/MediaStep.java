package com.install4j.gui.views.media;

import com.ejt.framework.gui.Indents;
import com.install4j.Install4JGui;
import com.install4j.config.mediatype.MediaType;
import com.install4j.gui.views.mediawizard.ConfigPage;

import java.io.PrintWriter;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Media wizard page that loads and saves the media file of its view and prints a summary of it.
 */
public abstract class MediaStep extends ConfigPage {

    /**
     * Indentation of components that belong to a check box above them.
     */
    protected final int gap = Indents.CHECK_BOX;

    /**
     * The id of the page that is shown when this page reports an error.
     */
    private String errorStepKey;

    protected MediaStep(ComponentView view, String name) {
        super(view, name);
        errorStepKey = name;
    }

    public ComponentView getView() {
        return getContext();
    }

    /**
     * Fills the page from the media file.
     */
    public void load() {
    }

    /**
     * Writes the page back into the media file.
     */
    public void save() {
    }

    /**
     * Checks the input of the page; reports the problem and returns false if it is not valid.
     */
    public boolean isValid() {
        return true;
    }

    /**
     * Writes the settings of the page for the given media file into the project report.
     */
    public abstract void printSummary(PrintWriter w, MediaType mc);

    @Override
    public void loadSettings() {
        load();
    }

    @Override
    protected void saveSettings() {
        save();
    }

    @Override
    public boolean validate() {
        return isValid();
    }

    @Override
    public void exportReport(PrintWriter pw, MediaType mediaType) {
        printSummary(pw, mediaType);
    }

    /**
     * Active pages are shown by the wizard, inactive pages are skipped.
     */
    public void setActive(boolean active) {
        setIncluded(active);
    }

    /**
     * Sets the id of the page that {@link #showError} shows.
     */
    protected void setStepKey(String stepKey) {
        errorStepKey = stepKey;
    }

    /**
     * Shows the page, tells the user about the problem and focuses the component.
     */
    protected void showError(String message, JComponent component) {
        showStep(errorStepKey);
        Install4JGui.showMessage(getParentWindow(), message, null, JOptionPane.WARNING_MESSAGE);
        if (component != null) {
            component.requestFocus();
        }
    }

    /**
     * Adds the variable chooser to a text field.
     */
    protected JComponent createFieldPanel(JTextField field) {
        return wrapField(field);
    }
}
