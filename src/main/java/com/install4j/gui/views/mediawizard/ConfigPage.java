package com.install4j.gui.views.mediawizard;

import com.install4j.config.mediatype.MediaType;
import com.install4j.gui.views.media.ComponentView;
import com.install4j.gui.views.media.WizardStep;

import java.io.PrintWriter;

import javax.swing.JPanel;

/**
 * Media wizard page that builds its content in {@link #createComponents()} and
 * {@link #createContentPanel()} and names its help topic.
 */
public abstract class ConfigPage extends WizardStep {

    /**
     * Help topic of the media wizard as a whole.
     */
    private static final String MEDIA_HELP_TOPIC = "install4j.steps.media";

    protected ConfigPage(ComponentView componentView, String name) {
        super(componentView, name);
    }

    /**
     * Builds the page. Called by the constructor of the concrete page.
     */
    protected void initPage() {
        init();
    }

    public ComponentView getComponentView() {
        return getContext();
    }

    public String getHelpTopic() {
        return MEDIA_HELP_TOPIC;
    }

    @Override
    public String getStepKey() {
        return getHelpTopic();
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        createComponents();
    }

    /**
     * Creates the components of the page.
     */
    protected void createComponents() {
    }

    @Override
    protected JPanel createPanel() {
        return createContentPanel();
    }

    protected JPanel createContentPanel() {
        return new JPanel();
    }

    @Override
    public void writeReport(PrintWriter out, MediaType config) {
        exportReport(out, config);
    }

    /**
     * Writes the settings of the page for the given media file into the project report.
     */
    public void exportReport(PrintWriter pw, MediaType mediaType) {
    }
}
