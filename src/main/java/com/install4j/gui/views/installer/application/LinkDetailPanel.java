/*
 * Shows a detail card for the selected link. showLink builds an HTML description of where the link
 * points and enables a "Go To Definition" button only when the target bean resolves. Pressing the
 * button selects the target row in the same LinkTree for a local link. For a merged link it opens
 * the merged project's file and, once the frame is ready, selects the row with the target's id in
 * that project's Screens & Actions tree. The link is kept in a field between showLink and the
 * button press.
 */
package com.install4j.gui.views.installer.application;

import com.ejt.framework.gui.HtmlLabel;
import com.ejt.framework.gui.InfoPanel;
import com.ejt.framework.util.StringUtils;
import com.install4j.Install4JApplication;
import com.install4j.Install4JGui;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.GroupConfig;
import com.install4j.config.beans.LinkConfig;
import com.install4j.config.settings.ProjectConfig;
import com.install4j.gui.views.InstallerStepView;
import com.install4j.gui.views.installer.editors.BeanTreeView;
import com.install4j.gui.views.installer.editors.ConfigTreeNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;

import net.miginfocom.swing.MigLayout;

public class LinkDetailPanel extends InfoPanel implements ActionListener {
    private LinkTree step;
    private HtmlLabel detailLabel;
    private JButton goButton;
    private LinkConfig link;

    public LinkDetailPanel(LinkTree step) {
        this.step = step;
        // There is a single growing cell; the label and button share it, stacked vertically by
        // "flowy, split" and centered horizontally.
        setLayout(new MigLayout("", "[grow]", "[grow]"));
        detailLabel = new HtmlLabel("");
        goButton = new JButton("Go To Definition");
        add(detailLabel, "align 50% 50%, flowy, split");
        add(goButton, "alignx 50%");

        goButton.addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == goButton) {
            goToDefinition();
        }
    }

    /**
     * Only the stored link is dropped here; the label text and button state stay as they are until
     * the next showLink.
     */
    public void clearLink() {
        link = null;
    }

    public void showLink(LinkConfig linkConfig) {
        this.link = linkConfig;
        StringBuilder sb = new StringBuilder();
        sb.append("<html><center>");
        // The button starts disabled and is only enabled in the branch where the target bean
        // resolved to a type name.
        goButton.setEnabled(false);
        // There are three outcomes: a resolvable target is described, a missing target is reported
        // in red, or, for a non-local link without a merged project, the project itself is
        // reported missing.
        if (linkConfig.isLocal() || (linkConfig.getMergedProject() != null)) {
            String linkedType = null;
            BeanConfig linkedBean = linkConfig.getLinkedConfig();
            // Groups take their type word from the bean descriptor's display name, other beans
            // from their descriptor label; both are lowercased to sit inside the sentence.
            if (linkedBean instanceof GroupConfig) {
                linkedType = linkedBean.getBeanInfo().getBeanDescriptor().getDisplayName().toLowerCase();
            } else if (linkedBean != null) {
                linkedType = linkedBean.getDescriptor().getLabel(false).toLowerCase();
            }
            if (linkedType != null) {
                sb.append("This element links to a");
                sb.append(" <b>");
                sb.append(StringUtils.prefixFor(linkedType));
                sb.append(" ");
                sb.append(linkedType);
                sb.append("</b> ");
                sb.append("defined");
                sb.append(" ");
                if (linkConfig.isLocal()) {
                    sb.append("elsewhere in this project");
                } else {
                    sb.append("in the merged project");
                    sb.append(" <b>");
                    ProjectConfig mergedConfig = linkConfig.getMergedProject();
                    sb.append(mergedConfig.getName(false));
                    sb.append("</b>");
                    // A disabled merged project gets an extra warning, because the linked element
                    // is then left out of the media file even though the link looks valid.
                    if (!mergedConfig.isEnabled()) {
                        sb.append("<br><br><b>Important:</b> ");
                        sb.append("The merged project has been disabled, so this element will not be included in the media file.");
                    }
                }
                goButton.setEnabled(true);
            } else {
                if (linkConfig.isLocal()) {
                    sb.append("<font color=\"red\">");
                    sb.append("This is a link to a missing element in this project");
                    sb.append("</font>");
                } else {
                    sb.append("<font color=\"red\">");
                    sb.append("This is a link to a missing element in the merged project");
                    sb.append("<b> ");
                    sb.append(linkConfig.getMergedProject().getName(false));
                    sb.append("</b>");
                    sb.append("</font>");
                }
            }
        } else {
            sb.append("<font color=\"red\">");
            sb.append("This is a link into a missing merged project");
            sb.append("</font>");
        }
        // The trailing line break and non-breaking space leave a gap between the text and the
        // button below it.
        sb.append("<br>&nbsp");
        detailLabel.setText(sb.toString());
    }

    private void goToDefinition() {
        // The target bean is read before branching, because the merged-project branch uses its id
        // later, inside the callback that runs after the other project has opened.
        BeanConfig linkedBean = link.getLinkedConfig();
        if (link.isLocal()) {
            ConfigTreeNode linkedNode = (ConfigTreeNode) step.findRowForItem(linkedBean);
            step.selectRow(linkedNode);
        } else {
            ProjectConfig mergedConfig = link.getMergedProject();
            try {
                // The callback gets the newly opened frame and reaches its Screens & Actions step.
                // unregisterListener is called on that step before the row is selected. The row is
                // found by the target's id rather than by the bean object, since that tree is
                // built from the opened project's own configuration.
                Install4JApplication.getInstance().openProject(mergedConfig.getProjectFile(), frame -> {
                    ScreensAndActionsStep screensAndActionsStep = frame.getContentView().getView(InstallerStepView.class).getInstallerPanel();
                    screensAndActionsStep.unregisterListener();
                    BeanTreeView contentPanel = screensAndActionsStep.getContentPanel();
                    contentPanel.selectRow(contentPanel.findRowByName(linkedBean.getId()));
                });
            } catch (IOException e) {
                // A failure reading the project file is shown in a message dialog naming the
                // project, and no navigation happens.
                Install4JGui.showMessageDialog(this, "Error reading project file",
                        "An error occurred when loading the project file \"" + mergedConfig.getName(false) + "\":\n\n" + e.getMessage(),
                        0);
            }
        }
    }
}
