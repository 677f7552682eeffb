package com.install4j.gui.views.installer.formcomponent;

import com.ejt.framework.gui.OkCancelDialog;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.FormComponentContainerConfig;
import com.install4j.config.beans.StyledEntity;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.binding.TreeItem;
import com.install4j.gui.views.installer.formcomponent.preview.FormPreview;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog that edits the form components of a screen or group. The edits go to a copy of the
 * component list; OK checks the copy and hands it back, and the caller replaces the children of
 * the container with it.
 */
public class FormComponentsDialog extends OkCancelDialog {
    private final ProjectFrame projectFrame;
    private final FormComponentContainer owner;
    private FormComponentPanel formComponentPanel;
    private FormComponentContainerConfig containerConfig;
    private StyledEntity styledEntity;

    public FormComponentsDialog(ProjectFrame projectFrame, FormComponentContainer owner) {
        super(projectFrame);
        this.projectFrame = projectFrame;
        this.owner = owner;
        setupDialog();
    }

    @Override
    protected String getTitleText() {
        return "Form Components";
    }

    @Override
    protected String getDialogKey() {
        return "install4j.steps.installer.dialogs.formComponents";
    }

    @Override
    protected int getPreferredWidth() {
        return 1000;
    }

    @Override
    protected int getPreferredHeight() {
        return 750;
    }

    @Override
    protected JComponent createCenterPanel() {
        formComponentPanel = new FormComponentPanel(owner.getEditor().getInstallerView(), this);
        JButton previewButton = new JButton("Preview Form", FormComponentsPanel.PREVIEW_ICON);
        previewButton.addActionListener(e -> FormPreview.showPreview(formComponentPanel.getFormComponents(), containerConfig, styledEntity, owner, projectFrame));
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap 1", "[grow, fill]", "[grow, fill][]"));
        panel.add(formComponentPanel);
        panel.add(previewButton, "growx 0, alignx right");
        return panel;
    }

    /**
     * Returns the container whose form components are edited.
     */
    public FormComponentContainer getFormComponentContainer() {
        return owner;
    }

    public FormComponentContainerConfig getContainerConfig() {
        return containerConfig;
    }

    /**
     * Shows the form components of the container, and selects the element that the path leads
     * to, if there is a path.
     *
     * @param styledEntity the enclosing group whose style applies to the container, or null
     */
    public void showFor(FormComponentContainerConfig containerConfig, StyledEntity styledEntity, List<TreeItem> path) {
        this.containerConfig = containerConfig;
        this.styledEntity = styledEntity;
        formComponentPanel.setComponents(containerConfig.getChildren());
        if (path != null && !path.isEmpty()) {
            formComponentPanel.getContentPanel().onSelection(new ArrayList<>(path));
        }
    }

    /**
     * Forgets the container of the last call of showFor.
     */
    public void reset() {
        containerConfig = null;
        styledEntity = null;
        formComponentPanel.setComponents(new ArrayList<>());
    }

    public boolean isCancelled() {
        return isCanceled();
    }

    /**
     * Returns true if the dialog was closed with OK, so that the edited list replaces the form
     * components of the container.
     */
    public boolean isGuiPreview() {
        return !isCanceled();
    }

    /**
     * Returns the edited form components.
     */
    public List<BeanConfig> getComponentConfigs() {
        return formComponentPanel.getFormComponents();
    }

    @Override
    protected void okPressed() {
        formComponentPanel.saveDetailEditor();
        if (formComponentPanel.isInputValid()) {
            super.okPressed();
        }
    }
}
