/*
 * Provides an abstract editor view that pairs a tree of configuration rows (from
 * createContentPanel) with a card area on the right. The card area shows a placeholder text, an
 * instantiation error, a disabled notice, the shared group editor or a bean editor built by
 * createEditor. A tree selection enters selectItem, which detaches the previous editor, picks one
 * card and records selectedElement. Validation walks beans depth first and stops at the first
 * failure, selecting that row and its tab or property. createComponents must run before
 * applyLayout, because the layout and the cards use configPanel and cardHolder. Once deactivated,
 * the view listens to the current root config, and a "beanChanged" event rebuilds the rows.
 */
package com.install4j.gui.views.installer.editors;

import com.ejt.framework.gui.DescriptionTextArea;
import com.ejt.framework.gui.HtmlLabel;
import com.ejt.framework.gui.KeyBindingUtil;
import com.ejt.framework.util.BeanInfoUtil;
import com.exe4j.config.LauncherType;
import com.install4j.api.Util;
import com.install4j.api.actions.Action;
import com.install4j.api.beaninfo.ActionValidator;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beans.Bean;
import com.install4j.config.InstallerGuiConfig;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.GroupConfig;
import com.install4j.config.beans.RootConfigAware;
import com.install4j.config.beans.ScreenConfig;
import com.install4j.config.beans.StyledEntity;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.gui.views.ChildView;
import com.install4j.gui.views.ContainerView;
import com.install4j.gui.views.InstallerStepView;
import com.install4j.gui.views.binding.TreeItem;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.BeanInfo;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public abstract class BeanEditorPanel extends ChildView implements PropertyChangeListener {

  public static final String BEAN_SELECTOR_SPLIT_PANE = "beanSelectorSplitPane";

  /**
   * Used as both the preferred and the minimum size of the card area.
   */
  private static final Dimension PANEL_SIZE = new Dimension(300, 300);

  /**
   * Card names registered in cardHolder by createCards; CardLayout.show with a name that was never
   * added leaves the current card showing.
   */
  private static final String CARD_NO_SELECTION = "noSelection";
  private static final String CARD_DISABLED = "disabled";
  private static final String CARD_MULTIPLE_SELECTION = "multipleSelection";
  private static final String CARD_ADD_ON_WARNING = "addOnWarning";
  private static final String CARD_GROUP = "group";
  private static final String CARD_ERROR = "error";

  private BeanTreeView configPanel;
  private JPanel cardHolder;
  private CardLayout cardLayout;
  /**
   * Bean whose card is shown; also set for the add-on warning, error and disabled cards, where
   * detailEditor stays null.
   */
  private BeanConfig selectedElement;
  /**
   * Editor bound to selectedElement, or null while a text card shows; for groups it is the single
   * groupPanel instance.
   */
  private BeanPanel<?> detailEditor;
  private DisabledComponentPanel disabledPanel;
  private GroupPropertiesBase groupPanel;
  private InstantiationErrorPanel errorPanel;
  /**
   * Root config this panel last added itself to as a change listener; setActive compares it by
   * identity, so each config instance is registered once.
   */
  private InstallerGuiConfig changeListenerConfig;

  protected BeanEditorPanel(InstallerStepView installerStepView) {
    super(installerStepView);
  }

  /**
   * Called from createComponents, before any card exists.
   */
  protected abstract BeanTreeView createContentPanel();

  protected abstract String getNoSelectionText();

  /**
   * Rows handed to the tree by resetView.
   */
  protected abstract List<ConfigTreeNode> getItems();

  /**
   * Receives the tree's current rows from refreshEditor.
   */
  protected abstract void setItems(List<ConfigTreeNode> items);

  public InstallerStepView getInstallerView() {
    return (InstallerStepView)super.getParentView();
  }

  @Override
  public void propertyChange(final PropertyChangeEvent evt) {
    InstallerGuiConfig rootConfig = getGuiContext().currentConfig().getInstallerGuiConfig();
    // Only "beanChanged" events whose source is the current root config are handled; every other
    // event is ignored.
    if (evt.getSource() == rootConfig && evt.getPropertyName().equals("beanChanged")) {
      final Runnable runnable = () -> {
        if (isAutoRefresh()) {
          refreshEditor();
        }
        // Runs after refreshEditor, so rows written back by setItems are in place before resetView
        // reloads the tree from getItems.
        resetView();

        if (detailEditor != null) {
          detailEditor.clearBean();
        }
      };

      // The work touches Swing components, so it runs at once on the event dispatch thread and is
      // queued there from any other thread.
      if (EventQueue.isDispatchThread()) {
        runnable.run();
      } else {
        EventQueue.invokeLater(runnable);
      }
    }
  }

  @Override
  protected void runModified() {
  }

  public void saveDetailEditor() {
    if (detailEditor != null) {
      detailEditor.stopEditing2();
    }
  }

  public void commitEdits() {
    saveDetailEditor();
  }

  public BeanTreeView getContentPanel() {
    return configPanel;
  }

  public BeanPanel getDetailEditor() {
    return detailEditor;
  }

  public BeanPanel getBeanPanel() {
    return getDetailEditor();
  }

  public GroupPropertiesBase<?> getGroupPanel() {
    return groupPanel;
  }

  public Window getParentWindow() {
    return SwingUtilities.getWindowAncestor(this);
  }

  public Window getWindow() {
    return getParentWindow();
  }

  public void showBean(BeanConfig beanConfig) {
    selectItem(beanConfig);
  }

  public void refreshBeanPanel() {
    notifyEditor();
  }

  public void selectPath(List<TreeItem> path) {
    navigateEditor(path);
  }

  /**
   * Gives an id only when a ScreenConfig is selected; any other bean, or no selection, gives null.
   */
  public String getSelectedId() {
    BeanConfig selectedItem = getSelectedItem();
    if (selectedItem instanceof ScreenConfig) {
      return selectedItem.getId();
    }
    return null;
  }

  /**
   * Disabled beans are skipped, and the loop stops at the first invalid bean, so at most one error
   * is shown; an empty list is valid.
   */
  protected boolean validateAll(List<? extends BeanConfig> beanConfigs) {
    for (BeanConfig bean : beanConfigs) {
      if (bean.isEnabled() && !validateItem(bean)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Checks run in this order: bean and action validators, launcher references, the config's own
   * validate, each group child recursively, then the style reference. A BeanValidationException
   * shows the error and returns false, while any other exception is printed and checking goes on.
   */
  protected boolean validateItem(BeanConfig beanConfig) {
    if (!beanConfig.isEnabled()) return true;
    Bean bean = beanConfig.getOrInstantiateBean();
    // A bean that yields no instance counts as valid here.
    if (bean == null) return true;
    final BeanInfo beanInfo = beanConfig.getBeanInfo();
    try {

      validateBean(bean, beanInfo);
      validateLauncher(bean, beanInfo);
      beanConfig.validate();

    } catch (BeanValidationException e) {
      showValidationError(e.getMessage(), beanConfig, e.getPropertyName(), e.getCustomizerTabName());
      return false;
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    if (beanConfig instanceof GroupConfig) {
      // Children are checked only after the group itself passed; disabled children pass through
      // the first check of the recursive call.
      List<BeanConfig> beanConfigs = (List<BeanConfig>)((GroupConfig)beanConfig).getBeanConfigs();
      for (BeanConfig config : beanConfigs) {
        if (!validateItem(config)) return false;
      }
    }

    if (beanConfig instanceof StyledEntity) {
      String styleId = ((StyledEntity)beanConfig).getStyleId();
      // An empty style id is not looked up; any other id must still be found among the root
      // config's styles.
      if (!styleId.isEmpty() && getConfigContext().getInstallerGuiConfig().findStyleById(styleId) == null) {
        showValidationError("The selected style does not exist anymore", beanConfig, "__install4j$styleId", null);
        return false;
      }
    }

    return true;
  }

  /**
   * The failing bean goes into the tree through insertItem first; the deferred lambdas read the
   * detailEditor field when they run, not when they are queued.
   */
  private void showValidationError(String message, BeanConfig beanConfig, final String propertyName, final String customizerTabName) {
    configPanel.insertItem(beanConfig);
    // A tab name wins, and with no tab and a blank or null property the tab call is made anyway;
    // e.g. tab null and property "name" selects "name", while tab "Script" with property "x" shows
    // "Script".
    if (customizerTabName != null || propertyName == null || propertyName.trim().length() <= 0) {
      SwingUtilities.invokeLater(() -> detailEditor.showTab(customizerTabName));
    } else {
      SwingUtilities.invokeLater(() -> detailEditor.selectProperty(propertyName));
    }
    showError(message, getErrorComponent());
  }


  private JComponent getErrorComponent() {
    // The error is anchored to the editor's property panel, or to nothing while no editor is
    // shown.
    return detailEditor !=null?detailEditor.getPropertyPanel():null;
  }

  /**
   * Validators come from the bean descriptor attributes "beanValidator" and "actionValidator", and
   * a missing one is skipped. A RootConfigAware validator gets the config context before each
   * call, and the action validator runs only for Action beans.
   */
  protected void validateBean(Bean bean, BeanInfo beanInfo) throws BeanValidationException {
    BeanValidator beanValidator = BeanInfoUtil.getAttribute(beanInfo.getBeanDescriptor(), "beanValidator", null, BeanValidator.class);
    if (beanValidator != null) {
      if (beanValidator instanceof RootConfigAware) {
        ((RootConfigAware)beanValidator).setRootConfig(getConfigContext());
      }
      beanValidator.validateBean(bean);
    }
    if (bean instanceof Action) {
      ActionValidator actionValidator = BeanInfoUtil.getAttribute(beanInfo.getBeanDescriptor(), "actionValidator", null, ActionValidator.class);
      if (actionValidator != null) {
        actionValidator.validateAction((Action)bean, getRootNames());
      }
    }
  }

  /**
   * Empty by default; the result is passed to action validators as the known root names.
   */
  protected List<String> getRootNames() {
    return Collections.emptyList();
  }

  public List<ScriptParameter> getScriptParameters() {
    return Collections.emptyList();
  }

  /**
   * Only String properties whose "context" attribute is "serviceLauncher" or "nonServiceLauncher"
   * are checked. The value must name an existing launcher, and a service launcher must also be
   * internal and of type SERVICE, e.g. a service property pointing at an external launcher fails
   * with "no longer a service".
   */
  private void validateLauncher(Bean bean, BeanInfo beanInfo) throws BeanValidationException {
    for (PropertyDescriptor propertyDescriptor : beanInfo.getPropertyDescriptors()) {
      if (propertyDescriptor.getPropertyType() == String.class) {
        String attribute = BeanInfoUtil.getAttribute(propertyDescriptor, "context", "", String.class);
        boolean service = attribute.equals("serviceLauncher");
        if (attribute.equals("nonServiceLauncher") || service) {
          String value = (String)readProperty(propertyDescriptor, bean);
          // A null value is skipped only for service properties; for non-service ones even null is
          // passed to findLauncher.
          if (value != null || !service) {
            LauncherConfig launcherConfig = getGuiContext().currentConfig().getPropertyConfig().findLauncher(value);
            if (launcherConfig == null) {
              throw new BeanValidationException("The selected launcher has been deleted.", propertyDescriptor.getName());
            }
            if (service && (launcherConfig.isExternal() || launcherConfig.getExeConfig().getExecutableSettings().getLauncherType() != LauncherType.SERVICE)) {
              throw new BeanValidationException("The selected launcher is no longer a service.", propertyDescriptor.getName());
            }
          }
        }
      }
    }
  }

  /**
   * Gives null when the descriptor or bean is null, or when getting or calling the read method
   * throws, in which case the stack trace is printed.
   */
  public Object readProperty(PropertyDescriptor pd, Bean bean) {
    Object value = null;
    if (pd != null && bean != null) {
      Method readMethod = pd.getReadMethod();
      try {
        value = readMethod.invoke(bean, (Object[])null);
      } catch(Exception e) {
        e.printStackTrace();
      }
    }

    return value;
  }

  public BeanConfig getSelectedItem() {
    return selectedElement;
  }

  /**
   * The old editor is detached before the card changes, so no editor stays bound to a bean while
   * this card shows.
   */
  public void showMultipleSelection() {
    clearSelection();
    cardLayout.show(cardHolder, CARD_MULTIPLE_SELECTION);
  }

  protected void clearSelection() {
    selectedElement = null;
    if (detailEditor != null) {
      // initBean(null) detaches the old editor from its bean before the reference is dropped.
      detailEditor.initBean(null);
    }
    detailEditor = null;
  }

  public void showNoSelection() {
    clearSelection();
    cardLayout.show(cardHolder, CARD_NO_SELECTION);
  }

  public void selectItem(BeanConfig beanConfig) {
    // Choosing the same bean again with a live editor does nothing, which keeps the editor's
    // state; installer-only entries always show the warning again.
    final boolean installerOnlyEntry = RowUtils.isInstallerOnlyEntry(beanConfig);
    if (beanConfig == selectedElement && detailEditor != null && !installerOnlyEntry) {
      return;
    }

    clearSelection();

    if (installerOnlyEntry) {
      cardLayout.show(cardHolder, CARD_ADD_ON_WARNING);
      selectedElement = beanConfig;
      return;
    }

    // In the warning, error and disabled cases selectedElement is set but detailEditor stays null,
    // so choosing that bean again passes the early-return check and re-shows the card.
    if (showSelectionState(beanConfig)) {
      selectedElement = beanConfig;
      return;
    }

    showEditorFor(beanConfig);
  }

  protected boolean showSelectionState(BeanConfig beanConfig) {
    // An instantiation error takes precedence over the disabled notice; true means a state card
    // was shown and no editor is built.
    if (beanConfig.getInstantiationError() != null) {
      errorPanel.showInstantiationError(beanConfig);
      cardLayout.show(cardHolder, CARD_ERROR);
      return true;
    } else if (!beanConfig.isEnabled()) {
      disabledPanel.showDisabledMessage(beanConfig.getDescriptor());
      cardLayout.show(cardHolder, CARD_DISABLED);
      return true;
    }

    return false;
  }

  private void showEditorFor(BeanConfig beanConfig) {
    // Only groups switch cards here; for other beans no card is changed, and createEditor must
    // return a non-null editor because initBean is called on it.
    if (beanConfig instanceof GroupConfig) {
      getCardLayout().show(getCardHolder(), CARD_GROUP);
      detailEditor = groupPanel;
    } else {
      detailEditor = createEditor(beanConfig);
    }
    detailEditor.initBean(beanConfig);
    selectedElement = beanConfig;
  }

  @Override
  public void onShow() {
    super.onShow();
    // Shows the editor of the selected row again, also after showNoSelection cleared it.
    configPanel.updateSelectionState();
    configPanel.getEditor().notifyEditor();
    configPanel.activate();
  }

  @Override
  public void setActive(boolean active) {
    super.setActive(active);
    // On deactivation the tree is deactivated, the listener is added to the current root config if
    // that instance changed, and the view is reset to no selection.
    if (!active) {
      configPanel.deactivate();
      InstallerGuiConfig installerGuiConfig = getGuiContext().currentConfig().getInstallerGuiConfig();
      if (installerGuiConfig != changeListenerConfig) {
        installerGuiConfig.addChangeListener(this);
        changeListenerConfig = installerGuiConfig;
      }
      resetView();
    }
  }

  @Override
  public void refresh() {
    super.refresh();
    // Pending edits are stopped before refreshEditor writes the tree rows back.
    if (detailEditor != null) {
      detailEditor.stopEditing2();
    }
    refreshEditor();
  }

  protected CardLayout getCardLayout() {
    return cardLayout;
  }

  protected JPanel getCardHolder() {
    return cardHolder;
  }

  @Override
  protected void createComponents() {
    super.createComponents();

    // configPanel must exist before applyLayout, which places it in the split pane.
    configPanel = createContentPanel();

    cardHolder = new JPanel();
    // The left inset is 3 pixels on macOS and 8 elsewhere.
    cardHolder.setBorder(BorderFactory.createEmptyBorder(0, Util.isMacOS() ? 3 : 8, 2, 3));
    cardLayout = new CardLayout();
    cardHolder.setLayout(cardLayout);

    cardHolder.setPreferredSize(PANEL_SIZE);
    cardHolder.setMinimumSize(PANEL_SIZE);
  }

  @Override
  protected void applyLayout() {
    super.applyLayout();

    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1;
    gridBagConstraints.weighty = 1;
    gridBagConstraints.fill = GridBagConstraints.BOTH;

    add(createSplitPanel(), gridBagConstraints);

    gridBagConstraints.gridy++;
    // Cards are added after the split pane is built; cardHolder is already a child of that pane at
    // this point.
    createCards();

    // Needed because CardLayout otherwise shows the first card added, which is the disabled panel
    // created first in createCards.
    cardLayout.show(cardHolder, CARD_NO_SELECTION);
  }

  @Override
  protected void bindListeners() {
    super.bindListeners();
    // Alt+F1 while focus is inside the tree calls handleShortcut on it.
    KeyBindingUtil.registerAction(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, configPanel, this, (e) -> configPanel.handleShortcut(),
        KeyEvent.VK_F1, InputEvent.ALT_MASK);
  }

  protected InstallerGuiConfig getRootConfig() {
    return getGuiContext().currentConfig().getInstallerGuiConfig();
  }

  private JPanel createSplitPanel() {
    JPanel splitHolder = new JPanel(new BorderLayout());
    JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, createConfigContainer(), cardHolder);
    // The tree side receives a third of any extra width, and the divider starts at 30 percent of
    // the pane.
    splitPane.setResizeWeight(0.33);
    splitPane.setDividerLocation(0.3);
    splitPane.setName(BEAN_SELECTOR_SPLIT_PANE);
    splitHolder.add(splitPane, BorderLayout.CENTER);

    return splitHolder;

  }

  private JPanel createConfigContainer() {
    JPanel configContainer = new JPanel(new GridBagLayout());

    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1;
    gridBagConstraints.weighty = 1;

    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    configContainer.add(configPanel, gridBagConstraints);

    return configContainer;
  }

  /**
   * Detaches the editor, reloads the rows from getItems and shows the no-selection card.
   */
  public void resetView() {
    clearSelection();
    configPanel.setRows(getItems());
    cardLayout.show(cardHolder, CARD_NO_SELECTION);
  }

  /**
   * Subclasses can return false so a "beanChanged" event no longer writes tree rows back through
   * setItems.
   */
  protected boolean isAutoRefresh() {
    return true;
  }

  /**
   * getNoSelectionText and createGroupPanel are called here, during applyLayout.
   */
  protected void createCards() {
    disabledPanel = new DisabledComponentPanel();
    cardHolder.add(disabledPanel, CARD_DISABLED);

    groupPanel = createGroupPanel();
    cardHolder.add(groupPanel,  CARD_GROUP);

    errorPanel = new InstantiationErrorPanel();
    cardHolder.add(errorPanel, CARD_ERROR);

    addCard(CARD_NO_SELECTION, getNoSelectionText());
    addCard(CARD_MULTIPLE_SELECTION, "Multiple selection");
    addCard(CARD_ADD_ON_WARNING, "<html><center>Add-on installers <b>only have an installer</b>. Uninstaller, updater<br>" +
          "and custom applications are not supported for add-on installers.<br><br><br>" +
          "You can change the installer type on the <b>Update Options</b> step.");
  }

  protected GroupPropertiesBase createGroupPanel() {
    return new GroupProperties(this);
  }

  /**
   * Keeps input order; the list capacity is the input size even when entries are dropped.
   */
  public <T extends BeanConfig> List<T> filterItems(List<ConfigTreeNode> configTreeNodes, Class<T> requiredClass) {
    List<T> filteredItems = new ArrayList<T>(configTreeNodes.size());
    for (ConfigTreeNode configTreeNode : configTreeNodes) {
      // Entries that are not a T are skipped.
      if (requiredClass.isInstance(configTreeNode.getEntry())) {
        filteredItems.add(requiredClass.cast(configTreeNode.getEntry()));
      }
    }
    return filteredItems;
  }

  protected void addCard(String cardName, String text) {
    JPanel cardPanel = new JPanel(new MigLayout("", "[grow]", "[grow]"));
    // Text that starts with "<html>" becomes an HTML label, and any other text a non-wrapping
    // description area; both are centered in a single growing cell.
    if (text.startsWith("<html>")) {
      HtmlLabel textComponent = new HtmlLabel(text);
      cardPanel.add(textComponent, "align 50% 50%");
    } else {
      DescriptionTextArea descriptionTextArea = new DescriptionTextArea(text);
      descriptionTextArea.setLineWrap(false);
      cardPanel.add(descriptionTextArea, "align 50% 50%");
    }
    cardHolder.add(cardPanel, cardName);
  }

  public void refreshEditor() {
    // Skipped while the tree is updating, so rows are not written back in the middle of an update.
    if (!configPanel.isUpdating()) {
      setItems(configPanel.getRows());
    }
  }

  /**
   * Has the current editor, if any, reload its bean.
   */
  public void notifyEditor() {
    if (detailEditor != null) {
      detailEditor.refresh();
    }
  }

  public void navigateEditor(List<TreeItem> path) {
    if (detailEditor != null) {
      detailEditor.navigateTo(path);
    }
  }

  protected abstract BeanPanel createEditor(BeanConfig beanConfig);

  @Override
  public ContainerView getParentView() {
    return getInstallerView();
  }
}
