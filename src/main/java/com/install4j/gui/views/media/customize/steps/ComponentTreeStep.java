/*
 * Base for steps in which the user checks components in a tree and the selection is stored on the
 * media type. Subclasses supply the items, the currently selected IDs and applySelection, which
 * writes the result. load rebuilds the model from these; save reads the checked IDs back from the
 * model and passes them to applySelection. Check changes reach modified, which marks the editor
 * dirty immediately. The summary resolves stored IDs through the project's component registry and
 * renders their names as an HTML list.
 */
package com.install4j.gui.views.media.customize.steps;

import com.ejt.framework.html.HtmlEscaper;
import com.ejt.framework.gui.DescriptionTextArea;
import com.ejt.framework.gui.ScrollPanel;
import com.ejt.framework.gui.selection.CheckTree;
import com.ejt.framework.util.ModificationListener;
import com.install4j.config.ComponentRegistry;
import com.install4j.config.components.ComponentConfig;
import com.install4j.config.mediatype.MediaType;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.views.media.ComponentView;

import java.io.PrintWriter;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public abstract class ComponentTreeStep extends CustomizeStepBase implements ModificationListener {
    /**
     * Model bound to treeView; it owns the nodes and their checked states.
     */
    private ComponentTreeModel componentTree;
    private CheckTree treeView;
    private ScrollPanel scrollPane;

    public ComponentTreeStep(ComponentView componentView, String id) {
        super(componentView, id);

        init();
    }

    @Override
    public void load() {
        super.load();

        MediaType config = getEditor().getMediaType();

        List<ComponentConfig> componentConfigs = getItems();
        List<String> selectedIds = getSelectedIds(config);

        // Replaces all previous nodes, so check changes made since the last save are discarded.
        componentTree.rebuild(componentConfigs, selectedIds);
    }

    @Override
    public void save() {
        MediaType mediaType = getEditor().getMediaType();
        // IDs come from the tree, not the media type, so the checks currently on screen are what
        // gets written.
        List<String> selectedIds = componentTree.getSelectedIds();

        applySelection(mediaType, selectedIds);
    }

    @Override
    protected void initComponents() {
        super.initComponents();

        componentTree = new ComponentTreeModel(this);
        treeView = new CheckTree(componentTree);
        treeView.setRootVisible(false);
        treeView.setShowsRootHandles(true);
        // Binding lets the model reach the view through getTree, which rebuild needs in order to
        // expand paths.
        componentTree.bindTree(treeView);
        treeView.setRootVisible(false);
        treeView.setShowsRootHandles(true);
        scrollPane = new ScrollPanel(treeView);
    }

    public CheckTree getTreeView() {
        return treeView;
    }

    @Override
    protected JPanel createPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0", "[grow]"));

        panel.add(new DescriptionTextArea(getIntro()), "growx, wrap para");
        // Hook between the intro and the optional header, where subclasses add their own controls.
        addExtraContent(panel);
        String header = getHeader();
        // A null header leaves out the label row entirely.
        if (header != null) {
            panel.add(new JLabel(header), "wrap");
        }
        panel.add(scrollPane, "grow, pushy, wrap");

        return panel;
    }

    /**
     * Empty by default; subclasses add controls through it.
     */
    protected void addExtraContent(JPanel panel) {
    }

    protected abstract String getHeader();

    protected abstract String getIntro();

    protected abstract String getSummaryTitle();

    protected abstract List<ComponentConfig> getItems();

    /**
     * Called by save with the checked IDs in tree order.
     */
    protected abstract void applySelection(MediaType mediaType, List<String> selection);

    protected abstract List<String> getSelectedIds(MediaType mediaType);

    @Override
    public void modified() {
        getEditor().setModified(true);
    }

    @Override
    public void printSummary(PrintWriter writer, MediaType mediaType) {
        HtmlReportExporter.writeKeyValueArray(writer, new String[][]{
                {getSummaryTitle(), buildSummary(mediaType)}
        });
    }

    protected String buildSummary(MediaType mediaType) {
        StringBuilder builder = new StringBuilder();
        ComponentRegistry componentRegistry = getGuiContext().getProject().getComponentsConfig();
        List<String> selectedIds = getSelectedIds(mediaType);
        // An empty selection yields placeholder text rather than an empty list element.
        if (selectedIds.size() == 0) {
            builder.append("(no components)");
        } else {
            builder.append("<ul>");
            for (String selectedId : selectedIds) {
                ComponentConfig componentConfig = componentRegistry.findComponent(selectedId);
                // IDs missing from the registry are skipped, so a selection made only of such IDs
                // produces an empty <ul></ul>.
                if (componentConfig != null) {
                    builder.append("<li>");
                    // Names are escaped because the summary is embedded as HTML.
                    builder.append(HtmlEscaper.escapeHtml(componentConfig.getDisplayName(false)));
                    builder.append("</li>");
                }
            }
            builder.append("</ul>");
        }
        return builder.toString();
    }

    public void reset() {
        // Rebuilding with empty lists clears the tree while keeping the model bound to its view.
        componentTree.rebuild(Collections.emptyList(), Collections.emptyList());
        try {
            // failures while refreshing the tree UI are ignored
            treeView.updateUI();
        } catch (Throwable t) {
        }
    }
}
