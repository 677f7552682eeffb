/*
 * Step for statically including downloadable components in a media file. A radio group chooses
 * between including all of them and including only the ones checked in the tree, and the tree is
 * enabled only in the second mode. load sets the mode from the media type after the tree is
 * rebuilt. applySelection stores both the mode flag and the checked IDs, and in all-mode the
 * summary shows fixed text. Subclasses supply only the note appended to the intro.
 */
package com.install4j.gui.views.media.customize.steps;

import com.ejt.framework.gui.EnumRadioGroup;
import com.ejt.framework.gui.SectionPanels;
import com.install4j.config.components.ComponentConfig;
import com.install4j.config.components.DownloadableComponent;
import com.install4j.config.mediatype.MediaType;
import com.install4j.gui.views.media.ComponentView;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class DownloadableComponentsStep extends ComponentTreeStep {
    @Override
    protected String getHeader() {
        // A null header hides the label row above the tree.
        return null;
    }

    @Override
    protected String getIntro() {
        return "In this step, you can statically include installation components that were marked as downloadable for the project.\n\n" +
                getStaticInclusionNote();
    }

    protected abstract String getStaticInclusionNote();

    @Override
    protected String getSummaryTitle() {
        return "Statically included downloadable components";
    }

    @Override
    protected String getLabel() {
        return "Statically include downloadable components";
    }

    @Override
    public String getTitle() {
        return "Downloadable components";
    }

    @Override
    protected List<ComponentConfig> getItems() {
        List<ComponentConfig> componentConfigs = new ArrayList<ComponentConfig>();
        // Copies into a new list because getItems must return List<ComponentConfig>.
        for (DownloadableComponent downloadableComponent : getGuiContext().getProject().getComponentsConfig().getDownloadableComponents()) {
            componentConfigs.add(downloadableComponent);
        }
        return componentConfigs;
    }

    @Override
    public void load() {
        super.load();

        MediaType config = getEditor().getMediaType();

        // For example, a media type with the include-all flag set opens in ALL mode, with the tree
        // disabled.
        modeSelector.setSelected(config.isIncludeAllDownloadableComponents() ? DownloadMode.ALL : DownloadMode.SELECTED);
    }

    @Override
    protected void applySelection(MediaType mediaType, List<String> selection) {
        mediaType.setIncludeAllDownloadableComponents(modeSelector.isSelected(DownloadMode.ALL));
        // Checked IDs are stored even in ALL mode, so switching back to SELECTED later still finds
        // them.
        mediaType.setIncludedDownloadableComponents(selection);
    }

    @Override
    protected List<String> getSelectedIds(MediaType mediaType) {
        return mediaType.getIncludedDownloadableComponents();
    }

    private EnumRadioGroup<DownloadMode> modeSelector;

    protected DownloadableComponentsStep(ComponentView componentView, String id) {
        super(componentView, id);
    }

    @Override
    protected void initComponents() {
        super.initComponents();

        // Radio button labels come from DownloadMode.toString.
        modeSelector = new EnumRadioGroup<DownloadMode>(DownloadMode.values());
    }

    // enables the component only while "selected components" mode is active
    protected <C extends JComponent> C withModeSelector(C selectItem) {
        return SectionPanels.enabledWhen(selectItem, modeSelector.getCondition(DownloadMode.SELECTED));
    }

    @Override
    protected void addListeners() {
        super.addListeners();

        // Done here rather than in initComponents because both the tree view and modeSelector must
        // already exist.
        withModeSelector(getTreeView());
    }

    @Override
    protected void addExtraContent(JPanel panel) {
        super.addExtraContent(panel);
        // Places the radio buttons between the intro and the tree.
        modeSelector.addTo(panel, "wrap");
    }

    /**
     * Two modes, each carrying the radio label shown for it.
     */
    private enum DownloadMode {
        ALL("All downloadable components are statically included"),
        SELECTED("Only the selected downloadable components are statically included:");

        private String label;

        DownloadMode(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    @Override
    protected String buildSummary(MediaType mediaType) {
        if (mediaType.isIncludeAllDownloadableComponents()) {
            // In ALL mode the stored IDs are ignored and not listed.
            return "(all components)";
        } else {
            return super.buildSummary(mediaType);
        }
    }
}
