/*
 * Swing strip shown in a container's editor. It shows how many form components the container holds
 * and has buttons to configure the components or preview the form. Subclasses supply the preview
 * name and a per-frame map of component dialogs that are reused. setContainer must be called
 * before either button is used, since both read the container. Configure takes deep copies of the
 * children and shows the dialog. When the dialog is cancelled the copies are restored; when it
 * ends in the GUI preview state, its component list is applied. Afterwards the editor is reshown
 * on the same tab and the count label is rebuilt.
 */
package com.install4j.gui.views.installer.formcomponent;

import com.ejt.framework.gui.BasePanel;
import com.ejt.framework.gui.ToolButton;
import com.install4j.Install4JGui;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.FormComponentContainerConfig;
import com.install4j.config.beans.GroupConfig;
import com.install4j.config.beans.StyledEntity;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.binding.TreeItem;
import com.install4j.gui.views.installer.editors.BeanEditorPanel;
import com.install4j.gui.views.installer.editors.BeanPanel;
import com.install4j.gui.views.installer.formcomponent.preview.FormPreview;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public abstract class FormComponentsPanel extends BasePanel {
  public static final Icon EDIT_ICON = Install4JGui.loadIcon("form_edit_16.png");
  public static final Icon PREVIEW_ICON = Install4JGui.loadIcon("form_preview_16.png");

  /**
   * The editor-side host; it supplies the BeanEditorPanel and the enclosing styled group.
   */
  private FormComponentContainer owner;
  /**
   * Null until setContainer is called; updateLabel leaves the label blank while it is null.
   */
  private FormComponentContainerConfig container;
  private StyledEntity styledEntity;

  private StyledLabel label;
  private JButton editButton;
  private JButton previewButton;

  public abstract String getTitle();

  protected abstract String getPreviewName();

  protected abstract boolean supportsComponents();

  /**
   * Keys are weak, so a dialog can be dropped once its ProjectFrame is no longer referenced
   * elsewhere.
   */
  protected abstract WeakHashMap<ProjectFrame, FormComponentsDialog> getComponentMap();

  /**
   * createControls runs first because layoutControls and addListeners use the fields it sets. It
   * calls getPreviewName() during construction, before subclass fields are initialised, so that
   * method must not depend on them.
   */
  public FormComponentsPanel(FormComponentContainer owner) {
    this.owner = owner;
    createControls();
    layoutControls();
    addListeners();
  }

  public void setContainer(FormComponentContainerConfig container, StyledEntity styledEntity) {
    this.container = container;
    this.styledEntity = styledEntity;
    // Dialogs cached for every frame are reset, not only the current frame's, because each one was
    // built for the previous container.
    for (FormComponentsDialog dialog : getComponentMap().values()) {
      if (dialog != null) {
        dialog.reset();
      }
    }
    updateLabel();
  }

  public FormComponentContainerConfig getContainer() {
    return container;
  }

  public void applyComponents(List<TreeItem> selectionPath) {
    editComponents(selectionPath);
  }

  private void createControls() {
    label = new StyledLabel();
    editButton = new ToolButton(
            "Configure Form Components",
            "Configure", EDIT_ICON, label);
    previewButton = new ToolButton(
            "Preview " + getPreviewName(),
            "Preview", PREVIEW_ICON, label);
  }

  private void layoutControls() {
    // Three columns: the label takes all spare width, and the two buttons keep their preferred
    // size.
    setLayout(new MigLayout("insets unrel", "[grow][][]"));
    setBorder(BorderFactory.createCompoundBorder(
            new EmptyBorder(0, 0, 4, 0),
            UIManager.getBorder("ScrollPane.border")));
    add(label, "growx");
    add(editButton);
    add(previewButton);
    setOpaque(false);
  }

  private void updateLabel() {
    if (container != null) {
      // The count includes nested members and the groups themselves.
      int nrOfComponents = countComponents(container.getChildren());

      StringBuilder builder = new StringBuilder();
      builder.append("Contains ");
      // Uses the StyledLabelBuilder markup in which ":b" marks bold text; 5 gives "Contains 5 form
      // components" in bold, and 1 gives "1 form component" without the plural s.
      if (nrOfComponents > 0) {
        builder.append("{");
        builder.append(nrOfComponents);
        builder.append(" form component");
        builder.append(nrOfComponents != 1 ? "s" : "");
        builder.append(":b}");
      } else {
        builder.append("no form components");
      }

      StyledLabelBuilder.setStyledText(label, builder.toString());
    }
  }

  /**
   * Each group counts once and then adds its members recursively; e.g. two top-level entries, one
   * of them a group holding three components, give 2 + 3 = 5.
   */
  private int countComponents(List<BeanConfig> children) {
    int count = children.size();
    for (BeanConfig child : children) {
      if (child instanceof GroupConfig) {
        count += countComponents(((GroupConfig) child).getBeanConfigs());
      }
    }
    return count;
  }

  private void addListeners() {
    // A null path opens the dialog without navigating to any entry.
    editButton.addActionListener(actionEvent -> editComponents(null));

    previewButton.addActionListener(actionEvent -> openPreview());
  }

  private void editComponents(List<TreeItem> path) {
    BeanEditorPanel beanEditorPanel = getEditor();
    beanEditorPanel.refreshEditor();
    ProjectFrame frame = beanEditorPanel.getGuiContext();

    // One dialog per frame is created on first use and reused afterwards.
    FormComponentsDialog formComponentsDialog = getComponentMap().computeIfAbsent(frame, o ->
            new FormComponentsDialog(o, owner));

    // Copies are taken before the dialog opens so that a cancel can put back the exact prior
    // state.
    List<BeanConfig> initialComponents = snapshotComponents();
    StyledEntity styled = owner.getEditor().getContentPanel().getEnclosingNonEmptyGroup();
    // Passes the live container, not the copies, so edits made in the dialog act on the real
    // children.
    formComponentsDialog.showFor(container, styled, path);

    formComponentsDialog.setVisible(true);

    // The outcome is read as soon as setVisible returns. If the dialog ended neither cancelled nor
    // in GUI preview, the children are left as the dialog left them and the editor is not marked
    // modified.
    if (formComponentsDialog.isCancelled()) {
      container.setChildren(initialComponents);
    } else if (formComponentsDialog.isGuiPreview()) {
      List<BeanConfig> configs = formComponentsDialog.getComponentConfigs();
      container.setChildren(configs);
      beanEditorPanel.modified();
    }
    refreshAfterEdit(beanEditorPanel);
  }

  /**
   * The selected tab index is saved before showNoSelection and onShow and restored afterwards, so
   * the user stays on the same tab once the editor is rebuilt.
   */
  private void refreshAfterEdit(BeanEditorPanel beanEditorPanel) {
    BeanPanel beanPanel = beanEditorPanel.getDetailEditor();
    int tabIndex = beanPanel.getSelectedTabIndex();
    beanEditorPanel.showNoSelection();
    beanEditorPanel.onShow();
    beanPanel.setSelectedTabIndex(tabIndex);
    updateLabel();
  }

  private BeanEditorPanel getEditor() {
    return owner.getEditor();
  }

  private List<BeanConfig> snapshotComponents() {
    List<BeanConfig> result = new ArrayList<BeanConfig>();
    for (BeanConfig child : container.getChildren()) {
      result.add(child.copyAsNew());
    }
    return result;
  }

  private void openPreview() {
    getEditor().refresh();
    // The preview gets the container's live children rather than copies.
    FormPreview.showPreview(container.getChildren(), container, styledEntity, owner, getEditor().getGuiContext());
    refreshAfterEdit(getEditor());
  }
}
