/*
 * Step for excluding installer applications, screens, actions and other elements from one media
 * file. It shows the project's applications in a check tree where a checked element means
 * excluded. load rebuilds the tree from the media type's excluded IDs, and save replaces that list
 * with the checked IDs. For installer media every application is listed; for any other media view
 * only custom applications are. Changes mark the editor modified at once, and the summary lists
 * each excluded element by its type label and name.
 */
package com.install4j.gui.views.media.customize.steps;

import com.ejt.framework.gui.DescriptionTextArea;
import com.ejt.framework.gui.ScrollPanel;
import com.ejt.framework.gui.selection.CheckTree;
import com.ejt.framework.util.ModificationListener;
import com.ejt.framework.util.StringUtils;
import com.ejt.framework.html.HtmlEscaper;
import com.install4j.config.InstallerGuiConfig;
import com.install4j.config.beans.ApplicationConfig;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.mediatype.MediaType;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.views.media.ComponentView;
import com.install4j.gui.views.media.InstallerMediaView;

import java.io.PrintWriter;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ExcludeElementsStep extends CustomizeStepBase implements ModificationListener {
    /**
     * The fully qualified class name is the step id.
     */
    private static final String stepId = ExcludeElementsStep.class.getName();
    private ExcludeTreeModel tree;
    private CheckTree treeView;
    private ScrollPanel scrollPane;

    public ExcludeElementsStep(ComponentView componentView) {
        super(componentView, stepId);

        init();
    }

    @Override
    public String getTitle() {
        return "Exclude installer elements";
    }

    @Override
    protected String getLabel() {
        return "Select excluded installer elements";
    }

    @Override
    protected void initComponents() {
        super.initComponents();

        // The installer flag is fixed when the model is created, so which applications are listed
        // is decided once.
        tree = new ExcludeTreeModel(this, isInstallerMedia());
        treeView = new CheckTree(tree);
        treeView.setRootVisible(false);
        treeView.setShowsRootHandles(true);
        tree.bindTree(treeView);
        treeView.setRootVisible(false);
        treeView.setShowsRootHandles(true);
        scrollPane = new ScrollPanel(treeView);
    }

    private boolean isInstallerMedia() {
        // Also called from initComponents, so getEditor must already work at that point.
        return getEditor().getMediaView() instanceof InstallerMediaView;
    }

    @Override
    public void load() {
        super.load();

        InstallerGuiConfig installerConfig = getGuiContext().getProject().getInstallerGuiConfig();
        List<ApplicationConfig> applications = installerConfig.getApplications();
        // The excluded IDs become the initially checked nodes.
        List<String> excludedBeans = getConfig().getExcludedBeans();

        tree.rebuild(applications, excludedBeans);
    }

    @Override
    public void save() {
        List<String> selectedIds = tree.getSelectedIds();
        // Replaces the whole list, so excluded IDs of elements that were not in the tree, such as
        // hidden applications, are dropped.
        getConfig().setExcludedBeans(selectedIds);
    }

    private MediaType getConfig() {
        return getEditor().getMediaType();
    }

    @Override
    protected JPanel createPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[]unrel[][grow]"));

        // The archive note is added only when the media view is not installer media.
        panel.add(new DescriptionTextArea("In this step, you can exclude installer applications, screens and actions that should not be used for this media file." +
                (isInstallerMedia() ? "" : "\n\nThe installer and uninstaller are not shown for archives."))
                , "growx"
        );

        panel.add(new JLabel("Excluded elements:"));
        panel.add(scrollPane, "grow");

        return panel;
    }

    @Override
    public void modified() {
        getEditor().setModified(true);
    }

    @Override
    public void printSummary(PrintWriter writer, MediaType mediaType) {
        HtmlReportExporter.writeKeyValueArray(writer, new String[][]{
                {"Excluded installer elements", formatExcludedElements(mediaType)}
        });
    }

    private String formatExcludedElements(MediaType mediaType) {
        StringBuilder builder = new StringBuilder();
        InstallerGuiConfig installerConfig = getGuiContext().getProject().getInstallerGuiConfig();
        List<String> excludedBeans = mediaType.getExcludedBeans();
        // An empty list yields placeholder text instead of an empty list element.
        if (excludedBeans.size() == 0) {
            builder.append("(no entries)");
        } else {
            builder.append("<ul>");
            for (String excludedBean : excludedBeans) {
                BeanConfig config = installerConfig.findConfigById(excludedBean);
                // IDs that no longer match an element are skipped.
                if (config != null) {
                    builder.append("<li>");
                    // Each entry is the capitalized type label followed by the escaped element
                    // name in quotes.
                    builder.append(StringUtils.capitalize(config.getDescriptor().getLabel(false)));
                    builder.append(" \"");
                    builder.append(HtmlEscaper.escapeHtml(config.toString()));
                    builder.append('"');
                    builder.append("</li>");
                }
            }
            builder.append("</ul>");
        }
        return builder.toString();
    }

    public void reset() {
        // The model rebuilds itself with empty lists.
        tree.reset();
        try {
            // failures while refreshing the tree UI are ignored
            treeView.updateUI();
        } catch (Throwable t) {
        }
    }
}
