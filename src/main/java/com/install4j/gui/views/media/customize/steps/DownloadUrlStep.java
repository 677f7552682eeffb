/*
 * Downloadable-components step that also edits the HTTP download URL of the media file. The URL
 * field is loaded after the inherited tree and mode, is wrapped so that it is enabled only in
 * selected-components mode, and is written back in applySelection after the component settings.
 */
package com.install4j.gui.views.media.customize.steps;

import com.ejt.framework.gui.text.StyledTextField;
import com.install4j.config.mediatype.MediaType;
import com.install4j.gui.views.media.ComponentView;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DownloadUrlStep extends DownloadableComponentsStep {
    private static final String stepId = DownloadUrlStep.class.getName();

    @Override
    protected String getStaticInclusionNote() {
        return "Downloadable components that are not statically included can be downloaded with a \"Download and install component\" action in an installer application.";
    }

    private JTextField urlField;

    public DownloadUrlStep(ComponentView componentView) {
        super(componentView, stepId);
    }

    @Override
    protected void initComponents() {
        super.initComponents();

        urlField = new StyledTextField();
    }

    @Override
    public void load() {
        super.load();

        MediaType config = getEditor().getMediaType();

        // Runs after super.load, which has already rebuilt the tree and set the mode.
        urlField.setText(config.getDownloadURL(false));
    }

    @Override
    protected JPanel createPanel() {
        JPanel panel = super.createPanel();

        // The "split" constraint puts the label and the field in one cell of the inherited panel's
        // layout, below the tree.
        panel.add(new JLabel("HTTP download URL: "), "split");
        panel.add(withModeSelector(withModeSelector((JComponent) urlField)), "growx");

        return panel;
    }

    @Override
    protected void applySelection(MediaType mediaType, List<String> selection) {
        super.applySelection(mediaType, selection);

        // The URL is stored whenever the selection is applied, whichever mode is active.
        mediaType.setDownloadURL(urlField.getText());
    }
}
