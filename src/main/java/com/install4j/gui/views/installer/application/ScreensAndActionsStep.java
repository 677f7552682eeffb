/*
 * Serves as the editor step for screens and actions. getItems builds one tree root per application
 * from the configuration through TreeRowUtil, and setItems walks the edited tree back, writing
 * screens, groups, links and actions into the beans and replacing the application list. Selecting
 * a row shows a card. Applications, screens and actions get editor panels from createEditor, while
 * startup screens get a text card and links get a LinkDetailPanel through showSelectionState. The
 * panel fields are only set in createCards, which therefore has to run before the selection
 * methods use them.
 */
package com.install4j.gui.views.installer.application;

import com.install4j.config.InstallerGuiConfig;
import com.install4j.config.beans.ActionConfig;
import com.install4j.config.beans.ApplicationConfig;
import com.install4j.config.beans.ApplicationType;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.BeanKind;
import com.install4j.config.beans.GroupConfig;
import com.install4j.config.beans.LinkConfig;
import com.install4j.config.beans.ScreenConfig;
import com.install4j.gui.views.InstallerStepView;
import com.install4j.gui.views.filechooser.icon.FileListValue;
import com.install4j.gui.views.installer.actions2.ActionExecutionProperties;
import com.install4j.gui.views.installer.editors.BeanEditorPanel;
import com.install4j.gui.views.installer.editors.BeanPanel;
import com.install4j.gui.views.installer.editors.BeanTreeView;
import com.install4j.gui.views.installer.editors.ConfigTreeNode;
import com.install4j.gui.views.installer.editors.GroupProperties;
import com.install4j.gui.views.installer.editors.GroupPropertiesBase;
import com.install4j.gui.views.installer.editors.RowUtils;
import com.install4j.gui.views.installer.screens.ScreenPropertiesPanel;
import com.install4j.runtime.beans.applications.Application;
import com.install4j.runtime.beans.screens.StartupScreen;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class ScreensAndActionsStep extends BeanEditorPanel {
    public static final String TITLE = "Screens & Actions";
    public static final String STEP_ID = "install4j.steps.installer.screensAndActions";

    private static final String CARD_APPLICATION = "application";
    private static final String CARD_SCREEN = "screen";
    private static final String CARD_ACTION = "action";
    private static final String CARD_STARTUP_SCREEN = "startupScreen";
    private static final String CARD_LINK = "link";

    private ApplicationPropertiesPanel applicationPanel;
    private ScreenPropertiesPanel screenPanel;
    private ActionExecutionProperties actionPanel;
    private LinkDetailPanel linkPanel;

    public ScreensAndActionsStep(InstallerStepView installerStepView) {
        super(installerStepView);
    }

    @Override
    public String getStepName() {
        return STEP_ID;
    }

    /**
     * The selected application's id is mapped to an ApplicationType. When no application is found,
     * including while the step is hidden, CUSTOM is returned.
     */
    public ApplicationType getErrorComponent() {
        ApplicationConfig applicationConfig = getSelectedApplication();
        if (applicationConfig != null) {
            return ApplicationType.fromId(applicationConfig.getId());
        } else {
            return ApplicationType.CUSTOM;
        }
    }

    public ApplicationConfig getSelectedApplication() {
        // Both this method and getSelectedScreen return null while the step is not showing or when
        // no row of the requested kind is found.
        if (!isShowing()) {
            return null;
        }
        ConfigTreeNode node = (ConfigTreeNode) getContentPanel().findRowByType(BeanKind.APPLICATION);
        if (node == null) {
            return null;
        }
        return (ApplicationConfig) node.getEntry();
    }

    public ScreenConfig getSelectedScreen() {
        if (!isShowing()) {
            return null;
        }
        ConfigTreeNode selectedItem = (ConfigTreeNode) getContentPanel().findRowByType(BeanKind.SCREEN);
        if (selectedItem == null) {
            return null;
        } else {
            return (ScreenConfig) selectedItem.getEntry();
        }
    }


    public ApplicationPropertiesPanel getApplicationPanel() {
        return applicationPanel;
    }

    public ScreenPropertiesPanel getScreenPanel() {
        return screenPanel;
    }

    public ActionExecutionProperties getActionPanel() {
        return actionPanel;
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    public String getDescription() {
        return "In this step, you configure the screens and actions that are displayed in the installer and uninstaller, " +
                "updater and in custom applications. Install4j offers a rich set of screens and actions to choose from.";
    }

    @Override
    protected BeanTreeView createContentPanel() {
        // The tree is a LinkTree, which createCards relies on when it casts getContentPanel for
        // the link panel.
        BeanTreeView tree = new LinkTree(this);
        return tree;
    }

    @Override
    protected String getNoSelectionText() {
        return "Please select a screen";
    }

    @Override
    public boolean isInputValid() {
        // Disabled applications are skipped. For each remaining application, the application item
        // is checked, then its startup screen's contents, then each enabled screen or group; the
        // first failure returns false.
        for (ApplicationConfig config : getRootConfig().getApplications()) {

            if (!config.isEnabled()) {
                continue;
            }

            if (!validateItem(config)) {
                return false;
            }
            if (!isApplicationValid(config)) {
                return false;
            }
        }
        return true;
    }

    private boolean isApplicationValid(ApplicationConfig applicationConfig) {
        // The startup screen's own item is not passed to validateItem here; only the elements it
        // holds are validated.
        if (!isScreenValid(applicationConfig.getStartupScreen())) {
            return false;
        }
        for (BeanConfig screenConfig : applicationConfig.getScreens()) {
            if (screenConfig.isEnabled()) {
                if (!isElementValid(screenConfig)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A screen is validated itself and then its contents. A group is validated itself and then
     * each enabled child, recursively. Disabled children are not checked, and any other element,
     * such as a link, counts as valid.
     */
    private boolean isElementValid(BeanConfig element) {
        if (element instanceof ScreenConfig) {
            ScreenConfig screenConfig = (ScreenConfig) element;
            if (!validateItem(screenConfig)) {
                return false;
            }
            if (!isScreenValid(screenConfig)) {
                return false;
            }
        } else if (element instanceof GroupConfig) {
            GroupConfig groupConfig = (GroupConfig) element;

            if (!validateItem(groupConfig)) {
                return false;
            }

            for (BeanConfig child : (List<BeanConfig>) groupConfig.getBeanConfigs()) {
                if (child.isEnabled()) {
                    if (!isElementValid(child)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * A screen's child actions are held under getScreens/setScreens, as saveScreenChildren shows,
     * so this validates the actions inside the screen.
     */
    private boolean isScreenValid(ScreenConfig screenConfig) {
        return validateAll(screenConfig.getScreens());
    }

    @Override
    protected List<ConfigTreeNode> getItems() {
        List<ConfigTreeNode> models = new ArrayList<ConfigTreeNode>();
        for (ApplicationConfig applicationConfig : getRootConfig().getApplications()) {
            ApplicationType applicationType = ApplicationType.fromId(applicationConfig.getId());
            // The read-only flags depend on the type: CUSTOM gives false for both, INSTALL gives
            // true for both, and any other built-in type makes the application read-only while
            // leaving its startup screen editable.
            boolean startupScreenReadOnly = applicationType == ApplicationType.INSTALL;
            boolean applicationReadOnly = applicationType != ApplicationType.CUSTOM;
            ConfigTreeNode model = new ConfigTreeNode(applicationConfig, applicationReadOnly, startupScreenReadOnly);
            TreeRowUtil.addApplication(model, applicationConfig);
            models.add(model);
        }
        return models;
    }

    @Override
    protected void setItems(List<ConfigTreeNode> items) {
        InstallerGuiConfig config = getRootConfig();
        List<ApplicationConfig> applications = new ArrayList<ApplicationConfig>();
        for (ConfigTreeNode model : items) {
            ApplicationConfig applicationConfig = (ApplicationConfig) model.getEntry();
            saveApplicationNodes(applicationConfig, model);
            applications.add(applicationConfig);
        }
        config.setApplications(applications);
    }

    /**
     * The startup screen row, created read-only by TreeRowUtil, is still visited, so its actions
     * are written back. It is left out of this list because the tree reads it from
     * getStartupScreen, not from getScreens.
     */
    private void saveApplicationNodes(ApplicationConfig applicationConfig, ConfigTreeNode applicationRow) {
        List<BeanConfig> childNodes = new ArrayList<BeanConfig>();
        saveScreenChildren(applicationRow, childNodes);
        applicationConfig.setScreens(childNodes);
    }

    /**
     * At screen level, a screen gets its actions rebuilt and is added unless its row is read-only,
     * a group is rebuilt recursively at this same level, and a link is kept as it is. Any other
     * bean throws IllegalStateException.
     */
    private void saveScreenChildren(ConfigTreeNode screenRow, List<BeanConfig> children) {
        for (ConfigTreeNode row : RowUtils.getChildConfigNodes(screenRow)) {
            BeanConfig config = row.getEntry();
            if (config instanceof ScreenConfig) {
                ScreenConfig screenConfig = (ScreenConfig) config;
                List<BeanConfig> startupActions = new ArrayList<BeanConfig>();
                saveActionChildren(row, startupActions);
                screenConfig.setScreens(startupActions);
                if (!row.isReadOnly()) {
                    children.add(screenConfig);
                }
            } else if (config instanceof GroupConfig) {
                GroupConfig groupConfig = (GroupConfig) config;
                List<BeanConfig> groupActions = new ArrayList<BeanConfig>();
                saveScreenChildren(row, groupActions);
                groupConfig.setBeanConfigs(groupActions);
                children.add(groupConfig);
            } else if (config instanceof LinkConfig) {
                children.add(config);
            } else {
                throw new IllegalStateException(config.toString());
            }
        }
    }

    /**
     * At action level, actions and links are kept as they are and groups are rebuilt recursively
     * at action level. A screen or any other bean found here throws IllegalStateException.
     */
    private void saveActionChildren(ConfigTreeNode actionRow, List<BeanConfig> children) {
        for (ConfigTreeNode row : RowUtils.getChildConfigNodes(actionRow)) {
            BeanConfig config = row.getEntry();
            if (config instanceof ActionConfig) {
                children.add(config);
            } else if (config instanceof GroupConfig) {
                GroupConfig groupConfig = (GroupConfig) config;
                List<BeanConfig> groupActions = new ArrayList<BeanConfig>();
                saveActionChildren(row, groupActions);
                groupConfig.setBeanConfigs(groupActions);
                children.add(groupConfig);
            } else if (config instanceof LinkConfig) {
                children.add(config);
            } else {
                throw new IllegalStateException(config.toString());
            }
        }
    }

    @Override
    protected boolean showSelectionState(BeanConfig config) {
        // The superclass handles what it can. Otherwise a link shows the link card and a startup
        // screen shows the explanatory text card; the startup check instantiates the bean to test
        // its runtime class. A true result means a card was shown.
        boolean showSelectionState = super.showSelectionState(config);
        if (!showSelectionState) {
            if (config instanceof LinkConfig) {
                linkPanel.showLink((LinkConfig) config);
                getCardLayout().show(getCardHolder(), CARD_LINK);
                return true;
            } else if (config instanceof ScreenConfig) {
                if (config.getOrInstantiateBean() instanceof StartupScreen) {
                    getCardLayout().show(getCardHolder(), CARD_STARTUP_SCREEN);
                    return true;
                }
            }
        }
        return showSelectionState;
    }

    @Override
    public void clearSelection() {
        // Beyond the base behaviour, clearing the selection drops the link held by the link panel
        // and marks the application panel modified.
        super.clearSelection();
        linkPanel.clearLink();
        applicationPanel.markModified();
    }

    @Override
    protected BeanPanel createEditor(BeanConfig config) {
        if (config instanceof ApplicationConfig) {
            getCardLayout().show(getCardHolder(), CARD_APPLICATION);
            return applicationPanel;
        } else if (config instanceof ScreenConfig) {
            getCardLayout().show(getCardHolder(), CARD_SCREEN);
            return screenPanel;
        } else if (config instanceof ActionConfig) {
            getCardLayout().show(getCardHolder(), CARD_ACTION);
            return actionPanel;
        }

        throw new IllegalArgumentException();
    }

    public GroupProperties getTree() {
        return (GroupProperties) super.getGroupPanel();
    }

    @Override
    protected void createCards() {
        // The base cards come first so the card holder exists. The link panel is built from
        // getContentPanel, so it depends on that returning the LinkTree created by
        // createContentPanel.
        super.createCards();
        addCard(CARD_STARTUP_SCREEN, "<html><center>Actions contained in the <b>startup sequence</b><br>are executed before the first screen is displayed.");

        JPanel cardPanel = getCardHolder();
        applicationPanel = new ApplicationPropertiesPanel(this);
        cardPanel.add(applicationPanel, CARD_APPLICATION);
        screenPanel = new ScreenPropertiesPanel(this);
        cardPanel.add(screenPanel, CARD_SCREEN);
        actionPanel = new ActionExecutionProperties(this);
        cardPanel.add(actionPanel, CARD_ACTION);
        linkPanel = new LinkDetailPanel((LinkTree) getContentPanel());
        cardPanel.add(linkPanel, CARD_LINK);
    }

    public FileListValue getIconValue() {
        // With no selected application, a fresh empty value is returned. Otherwise the custom-icon
        // settings come from the instantiated runtime Application, and the ICO and ICNS files come
        // from the config.
        FileListValue value = new FileListValue();
        ApplicationConfig selectedApplication = getSelectedApplication();
        if (selectedApplication == null) {
            return new FileListValue();
        }
        Application application = (Application) selectedApplication.getOrInstantiateBean();
        value.setUseCustomIcon(application.isUseCustomIcon());
        value.setIconFiles(application.getCustomIconImageFiles().toArray(new File[0]));
        value.setIconFile(selectedApplication.getCustomIcoFile(false));
        value.setAlternateIconFile(selectedApplication.getCustomIcnsFile(false));
        return value;
    }

    @Override
    public GroupPropertiesBase getGroupPanel() {
        // getGroupPanel and getTree both return the superclass group panel, cast to
        // GroupProperties.
        return getTree();
    }

}
