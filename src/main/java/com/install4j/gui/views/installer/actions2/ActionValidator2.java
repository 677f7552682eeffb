/*
 * Decides whether an action being placed into a screen sequence is accepted, and adds related
 * configuration that the action's descriptor asks for. acceptsItem runs seven checks in a fixed
 * order and stops at the first that returns false. Each check reads attributes of the action's
 * BeanDescriptor and, when something recommended is missing, asks the user in a Yes/Cancel dialog.
 * Yes applies the change to the bean tree model, Cancel rejects the action, and any other answer
 * lets it through unchanged. The target row in rowOnRight is shared, so when
 * checkRecommendedScreen redirects it, the later checks work on the new screen.
 */
package com.install4j.gui.views.installer.actions2;

import com.ejt.framework.gui.DialogResult;
import com.ejt.framework.util.FeatureUtils;
import com.install4j.Install4JGui;
import com.install4j.api.actions.Action;
import com.install4j.api.beans.Bean;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.screens.FormPanelContainer;
import com.install4j.config.beans.ActionConfig;
import com.install4j.config.beans.ApplicationType;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.BeanKind;
import com.install4j.config.beans.FormComponentConfig;
import com.install4j.config.beans.GroupConfig;
import com.install4j.config.beans.LinkConfig;
import com.install4j.config.beans.ScreenConfig;
import com.install4j.gui.views.installer.editors.BeanTreeView;
import com.install4j.gui.views.installer.editors.ConfigTreeNode;
import com.install4j.gui.views.installer.editors.RowHolder;
import com.install4j.gui.views.installer.editors.ScreenSequenceHandler;
import com.install4j.runtime.beans.actions.misc.RequestPrivilegesAction;
import com.install4j.runtime.beans.formcomponents.CheckboxComponent;
import com.install4j.runtime.beans.screens.AdditionalConfirmationsScreen;
import com.install4j.runtime.beans.screens.StartupScreen;
import com.install4j.runtime.beans.screens.SystemProgressScreen;
import com.jidesoft.grid.ExpandableRow;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.util.List;

public class ActionValidator2 extends ScreenSequenceHandler {
    public ActionValidator2(BeanTreeView model) {
        super(model);
    }

    /**
     * The bean must be an Action; anything else fails the cast with a ClassCastException.
     */
    protected ActionConfig createNode(Bean bean) {
        return new ActionConfig(getConfig(), (Action) bean);
    }

    protected boolean checkAction(ActionConfig actionConfig, RowHolder rowOnRight) {
        // Order matters. checkRecommendedScreen runs first so the remaining checks see any row it
        // redirected, and because && short-circuits, a Cancel in one check suppresses every later
        // dialog.
        return checkRecommendedScreen(actionConfig, rowOnRight) && checkStartupLink(actionConfig, rowOnRight) && checkUninstallerStartup(actionConfig, rowOnRight) && checkConfirmation(actionConfig, rowOnRight) && checkAssociatedScreen(actionConfig) && checkStartupAction(actionConfig) && checkPrivileges(actionConfig);
    }

    private boolean checkPrivileges(ActionConfig actionConfig) {
        // Actions whose descriptor lacks fullPrivilegesRequired, or sets it false, pass at once.
        if (!FeatureUtils.getBooleanAttribute(actionConfig.getBeanInfo().getBeanDescriptor(), "fullPrivilegesRequired", false)) {
            return true;
        }

        // The startup sequence is taken as the first child of the application row. An existing
        // Request privileges action there is offered a switch to all privileges; otherwise adding
        // a new one is offered.
        ConfigTreeNode applicationKindConfig = (ConfigTreeNode) getModel().findRowByType(BeanKind.APPLICATION);
        BeanTreeView model = getModel();
        ConfigTreeNode startupRow = (ConfigTreeNode) applicationKindConfig.getChildAt(0);
        ConfigTreeNode requestPrivilegesRow = model.findBeanRowIn(RequestPrivilegesAction.class, startupRow, true);
        if (requestPrivilegesRow != null) {
            RequestPrivilegesAction action = getPrivilegesAction(requestPrivilegesRow);
            // Nothing is asked when the existing action already requests all privileges.
            if (!action.isAllRequested()) {
                DialogResult answer = Install4JGui.showDialog(getParentWindow(), "Full privileges required",
                        "This action requires full privileges.\n\nDo you want to change the existing \"Request privileges\" action\nin the \"Startup\" sequence accordingly?", DialogResult.YES, DialogResult.CANCEL, 3);
                if (answer == DialogResult.YES) {
                    action.setAllRequested();
                } else if (answer == DialogResult.CANCEL) {
                    return false;
                }
            }
        } else {
            DialogResult answer = Install4JGui.showDialog(getParentWindow(), "Full privileges required",
                    "This action requires full privileges.\n\nDo you want to add an according \"Request privileges\" action\nto the \"Startup\" sequence?", DialogResult.YES, DialogResult.CANCEL, 3);
            if (answer == DialogResult.YES) {
                // The action is added through runWithBeanClass and then looked up again in the
                // startup sequence, so the newly created bean can be switched to request all
                // privileges.
                model.runWithBeanClass(() -> addToApplicationStartup(RequestPrivilegesAction.class), RequestPrivilegesAction.class);
                ConfigTreeNode addedRow = model.findBeanRowIn(RequestPrivilegesAction.class, startupRow, true);
                RequestPrivilegesAction action = getPrivilegesAction(addedRow);
                action.setAllRequested();
            } else if (answer == DialogResult.CANCEL) {
                return false;
            }
        }
        return true;
    }

    private RequestPrivilegesAction getPrivilegesAction(ConfigTreeNode requestPrivilegesRow) {
        // A link row is followed to the config it points to, so the real action bean is changed
        // rather than the link.
        BeanConfig beanConfig = requestPrivilegesRow.getEntry();
        if (beanConfig instanceof LinkConfig) {
            beanConfig = ((LinkConfig) beanConfig).getLinkedConfig();
        }
        return (RequestPrivilegesAction) beanConfig.getOrInstantiateBean();
    }

    private boolean checkStartupLink(ActionConfig actionConfig, RowHolder rowOnRight) {
        ConfigTreeNode configTreeNode = getItemDisplayName(rowOnRight);

        // Applies only when the current sequence has a complementary type, the action sets
        // complementaryStartupLink, and its target screen is the startup screen. The link is then
        // offered in that complementary type's node.
        ApplicationType applicationType = getScreenSequence().getComplementaryType();
        if (applicationType != null) {
            if (FeatureUtils.getBooleanAttribute(actionConfig.getBeanInfo().getBeanDescriptor(), "complementaryStartupLink", false)) {
                if (loadScreen(configTreeNode.getEntry().getBeanClassName()) == StartupScreen.class) {
                    StringBuilder sb = new StringBuilder("It is recommended that you add a link in the ");
                    sb.append(applicationType.getDisplayName());
                    sb.append(" that points to\nthe \"");
                    sb.append(actionConfig.getBeanInfo().getBeanDescriptor().getDisplayName());
                    sb.append("\" action.\n\nDo you want to add this link now?");
                    DialogResult answer = Install4JGui.showDialog(getParentWindow(), "Link in startup node recommended", sb.toString(), DialogResult.YES, DialogResult.CANCEL, 3);
                    if (answer == DialogResult.YES) {
                        addLinkTo(actionConfig, applicationType.getNodeId());
                    } else if (answer == DialogResult.CANCEL) {
                        return false;
                    }

                }
            }
        }

        return true;
    }

    private boolean checkUninstallerStartup(ActionConfig actionConfig, RowHolder rowOnRight) {
        ConfigTreeNode configTreeNode = getItemDisplayName(rowOnRight);

        // Applies only to the installer sequence with the startup screen as target.
        // complementaryStartupAction names an action class, and if the uninstaller node does not
        // already hold one, adding it there is offered.
        ApplicationType scriptTarget = getScreenSequence();
        if (scriptTarget == ApplicationType.INSTALL) {
            if (loadScreen(configTreeNode.getEntry().getBeanClassName()) == StartupScreen.class) {
                final BeanDescriptor beanDescriptor = actionConfig.getBeanInfo().getBeanDescriptor();
                final String className = FeatureUtils.getStringAttribute(beanDescriptor, "complementaryStartupAction", (String) null);
                if (className != null) {
                    try {
                        final Class cls = loadAction(className);
                        ConfigTreeNode uninstallerStartupRow = findNodeFor(cls, ApplicationType.UNINSTALL.getNodeId());
                        if (uninstallerStartupRow == null) {
                            StringBuilder sb = new StringBuilder("It is recommended that you also add the \"");
                            sb.append(getBeanDisplayName(cls));
                            sb.append("\"\nto the uninstaller>. Do you want to add this action now?");
                            DialogResult answer = Install4JGui.showDialog(getParentWindow(), "Uninstaller startup action recommended", sb.toString(), DialogResult.YES, DialogResult.CANCEL, 3);
                            if (answer == DialogResult.YES) {
                                getModel().runWithBeanClass(() -> addActionToNode(cls, ApplicationType.UNINSTALL.getNodeId()), cls);
                            } else if (answer == DialogResult.CANCEL) {
                                return false;
                            }
                        }
                    } catch (IntrospectionException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }

        return true;
    }

    private boolean checkStartupAction(ActionConfig actionConfig) {
        final BeanDescriptor beanDescriptor = actionConfig.getBeanInfo().getBeanDescriptor();
        // associatedStartupAction names an action class that belongs in the application's startup
        // sequence. The empty default skips the check; if findStartupNode finds no such action,
        // adding one is offered.
        final String className = FeatureUtils.getStringAttribute(beanDescriptor, "associatedStartupAction", "");
        if (className.length() > 0) {
            try {
                final Class cls = loadAction(className);
                final BeanTreeView model = getModel();
                ConfigTreeNode startupNode = findStartupNode(cls);
                if (startupNode == null) {
                    StringBuilder sb = new StringBuilder("It is recommended that you add the\n\n");
                    sb.append(getBeanDisplayName(cls));
                    sb.append("\n\nto the \"Startup\" action sequence. Do you want to add this action now?");

                    DialogResult answer = Install4JGui.showDialog(getParentWindow(), "Startup action recommended", sb.toString(), DialogResult.YES, DialogResult.CANCEL, 3);
                    if (answer == DialogResult.YES) {
                        model.runWithBeanClass(() -> addToApplicationStartup(cls), cls);
                    } else if (answer == DialogResult.CANCEL) {
                        return false;
                    }

                }
            } catch (IntrospectionException e1) {
                e1.printStackTrace();
            }
        }
        return true;
    }

    private void addToApplicationStartup(Class<? extends Action> cls) {
        // The application row's own ID is the node name that addActionToNode looks up.
        addActionToNode(cls, ((ConfigTreeNode) getModel().findRowByType(BeanKind.APPLICATION)).getEntry().getId());
    }

    private void addActionToNode(Class<? extends Action> cls, String nodeName) {
        // Adding is skipped when the node already holds an action of this class, so repeated
        // accepts create no duplicate. The action goes into the node's first child.
        if (findNodeFor(cls, nodeName) == null) {
            addAction(cls, (ConfigTreeNode) getModel().findRowByName(nodeName).getChildAt(0));
        }
    }

    private void addLinkTo(ActionConfig actionConfig, String nodeId) {
        BeanTreeView model = getModel();
        // Nothing is added when no row has this node ID; otherwise the link goes into the first
        // child of that row.
        ConfigTreeNode screenSequenceNode = model.findRowByName(nodeId);
        if (screenSequenceNode != null) {
            addToSequence(actionConfig, (ConfigTreeNode) screenSequenceNode.getChildAt(0));
        }
    }

    private ConfigTreeNode findNodeFor(Class<? extends Action> cls, String nodeId) {
        final BeanTreeView model = getModel();
        ConfigTreeNode screenSequenceNode = model.findRowByName(nodeId);
        // Returns null both when the node is missing and when it holds no action of the class.
        if (screenSequenceNode == null) {
            return null;
        }
        ConfigTreeNode uninstallerStartupRow = model.findBeanRowIn(cls, screenSequenceNode, true);
        return uninstallerStartupRow;
    }

    private ConfigTreeNode findStartupNode(Class<? extends Action> cls) {
        // Returns null when there is no application row, or when its first child, the startup
        // sequence, has no action of this class.
        ConfigTreeNode applicationKindConfig = (ConfigTreeNode) getModel().findRowByType(BeanKind.APPLICATION);
        if (applicationKindConfig == null) {
            return null;
        }
        ConfigTreeNode startupRow = (ConfigTreeNode) applicationKindConfig.getChildAt(0);
        final BeanTreeView model = getModel();
        ConfigTreeNode startupNode = model.findBeanRowIn(cls, startupRow, true);
        return startupNode;
    }

    private boolean checkConfirmation(final ActionConfig actionConfig, RowHolder rowOnRight) {
        final BeanDescriptor beanDescriptor = actionConfig.getBeanInfo().getBeanDescriptor();
        // associatedConfirmation holds the check box text; an empty value skips the check.
        final String confirmationText = FeatureUtils.getStringAttribute(beanDescriptor, "associatedConfirmation", "");
        if (confirmationText.length() > 0) {
            StringBuilder sb = new StringBuilder("Do you wish to query the user ");

            ConfigTreeNode configTreeNode = getItemDisplayName(rowOnRight);
            Bean bean = configTreeNode.getEntry().getOrInstantiateBean();
            // Form-panel screens other than the system progress screen host the check box
            // themselves. Any other target uses the Additional confirmations screen, and the
            // dialog gets a note when that screen does not exist yet.
            boolean checkBox = bean instanceof FormPanelContainer && !(bean instanceof SystemProgressScreen);
            if (checkBox) {
                sb.append("with a check box form component");
            } else {
                sb.append("on the \"Additional confirmations\" screen");
            }
            sb.append("\nwhether this action should be performed or not?");

            if (!checkBox) {
                ConfigTreeNode node2 = getItemFor(AdditionalConfirmationsScreen.class);
                if (node2 == null) {
                    appendNote(sb, "Additional confirmations");
                }
            }


            DialogResult answer = Install4JGui.showDialog(getParentWindow(), "Create additional confirmation", sb.toString(), DialogResult.YES, DialogResult.CANCEL, 3);
            if (answer == DialogResult.YES) {
                if (!checkBox) {
                    // When the sequence supports the confirmations screen class, the action is
                    // accepted with no condition or check box added. Otherwise the screen is found
                    // or created through getScreenItem and looked up again; a null result rejects
                    // the action.
                    if (!supportsClass(AdditionalConfirmationsScreen.class)) {
                        configTreeNode = getItemFor(AdditionalConfirmationsScreen.class);
                        if (configTreeNode == null) {
                            getScreenItem(AdditionalConfirmationsScreen.class);
                            configTreeNode = getItemFor(AdditionalConfirmationsScreen.class);
                            if (configTreeNode == null) {
                                return false;
                            }
                        }
                    } else {
                        return true;
                    }
                }

                // The action now runs only while a check box variable named after its class is
                // true; see getActionVariableName for how the name is formed.
                final String variableName = getActionVariableName(actionConfig.getOrInstantiateBean());
                String predicate = actionConfig.getConditionExpression(false).trim();
                // An existing condition ending in ";" or "}" cannot be joined with && and is
                // dropped. For example, "x > 1" becomes
                // context.getBooleanVariable("deleteFileAction") && (x > 1\n), where the line
                // break keeps a trailing line comment from hiding the parenthesis.
                if (predicate.endsWith(";") || predicate.endsWith("}")) {
                    predicate = "";
                }
                actionConfig.setConditionExpression("context.getBooleanVariable(\"" + variableName + "\")" + (predicate.length() > 0 ? " && (" + predicate + "\n)" : ""));
                final CheckboxComponent checkboxComponent = new CheckboxComponent();
                checkboxComponent.setCheckboxText(confirmationText);
                // The box starts selected, so by default the action still runs.
                checkboxComponent.setInitiallySelected(true);
                checkboxComponent.setVariableName(variableName);
                // A check box bound to the same variable, even inside a group, stops another from
                // being added, so the screen keeps one box per action class. The condition above
                // is rewritten either way.
                if (!containsVariable(variableName, ((ScreenConfig) configTreeNode.getEntry()).getFormComponentConfigs())) {
                    final FormComponentConfig checkboxConfig = new FormComponentConfig(getConfig(), checkboxComponent);
                    checkboxConfig.setDisplayName(beanDescriptor.getDisplayName());
                    // The optional init and visibility scripts come from the descriptor and are
                    // set only when non-empty.
                    final String initScript = FeatureUtils.getStringAttribute(beanDescriptor, "associatedConfirmationInitScript", "");
                    if (initScript.length() > 0) {
                        checkboxConfig.setInitScript(initScript);
                    }
                    final String visibilityScript = FeatureUtils.getStringAttribute(beanDescriptor, "associatedConfirmationVisibilityScript", "");
                    if (visibilityScript.length() > 0) {
                        checkboxConfig.setVisibilityScript(visibilityScript);
                    }
                    ((ScreenConfig) configTreeNode.getEntry()).getFormComponentConfigs().add(checkboxConfig);
                }
            } else if (answer == DialogResult.CANCEL) {
                return false;
            }

        }
        return true;
    }

    private boolean containsVariable(String name, final List<BeanConfig> beanList) {
        // Searches depth-first. Check box components are compared by variable name, groups are
        // searched recursively, and other configs are skipped; it returns true on the first match.
        for (final BeanConfig beanConfig : beanList) {
            if (beanConfig instanceof FormComponentConfig) {
                FormComponentConfig formComponentConfig = (FormComponentConfig) beanConfig;
                FormComponent formComponent = (FormComponent) formComponentConfig.getOrInstantiateBean();
                if (formComponent instanceof CheckboxComponent) {
                    CheckboxComponent checkboxComponent = (CheckboxComponent) formComponent;
                    if (checkboxComponent.getVariableName().equals(name)) {
                        return true;
                    }
                }
            } else if (beanConfig instanceof GroupConfig) {
                GroupConfig groupConfig = (GroupConfig) beanConfig;
                if (containsVariable(name, groupConfig.getBeanConfigs())) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean checkAssociatedScreen(ActionConfig actionConfig) {
        final BeanDescriptor beanDescriptor = actionConfig.getBeanInfo().getBeanDescriptor();
        // associatedScreen names a screen class. The check passes without asking when the sequence
        // supports that class or already contains such a screen. Any exception while loading it is
        // printed and the action accepted.
        final String className = FeatureUtils.getStringAttribute(beanDescriptor, "associatedScreen", "");
        if (className.length() > 0) {
            try {
                final Class cls = loadScreen(className);
                if (supportsClass(cls)) {
                    return true;
                }
                ConfigTreeNode node = getItemFor(cls);
                if (node != null) {
                    return true;
                }
                StringBuilder sb = new StringBuilder("This action has an associated screen. Do you wish to add the\n\n");
                sb.append(getBeanDisplayName(cls));
                sb.append("\n\nscreen to the screen sequence?");

                DialogResult answer = Install4JGui.showDialog(getParentWindow(), "Add associated screen", sb.toString(), DialogResult.YES, DialogResult.CANCEL, 3);
                if (answer == DialogResult.YES) {
                    getScreenItem(cls);
                    return true;
                } else if (answer == DialogResult.CANCEL) {
                    return false;
                }

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return true;
    }

    private boolean checkRecommendedScreen(ActionConfig actionConfig, RowHolder rowOnRight) {
        // Asks only when a preferred target screen is set, is not supported, and differs from the
        // screen the action is being placed on. On Yes, the existing preferred screen or a newly
        // created one becomes the target row for the later checks. If none can be created, the
        // original row is kept and the action is still accepted.
        String className = getPreferredTargetScreen(actionConfig);
        if (className.length() > 0) {
            try {
                final Class cls = loadScreen(className);
                if (supportsClass(cls)) {
                    return true;
                }
                ConfigTreeNode configTreeNode = getItemDisplayName(rowOnRight);
                // The comparison is by exact class, so a subclass of the preferred screen still
                // triggers the question.
                if (configTreeNode.getEntry().getOrInstantiateBean().getClass() != cls) {
                    StringBuilder sb = new StringBuilder("It is recommended that this action is added to the\n\n");
                    String displayName = getBeanDisplayName(cls);
                    sb.append(displayName);
                    sb.append("\n\nscreen. Do you wish to add this action to the above screen?");
                    ConfigTreeNode preferredNode = getItemFor(cls);
                    if (preferredNode == null) {
                        appendNote(sb, displayName);
                    }
                    DialogResult answer = Install4JGui.showDialog(getParentWindow(), "Add recommended action", sb.toString(), DialogResult.YES, DialogResult.CANCEL, 3);
                    if (answer == DialogResult.YES) {
                        configTreeNode = preferredNode;
                        if (configTreeNode == null) {
                            configTreeNode = getScreenItem(cls);
                            if (configTreeNode == null) {
                                return true;
                            }
                        }
                        rowOnRight.setRow(configTreeNode);
                    } else if (answer == DialogResult.CANCEL) {
                        return false;
                    }
                    return true;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return true;
    }

    private String getPreferredTargetScreen(ActionConfig actionConfig) {
        final ApplicationType applicationType = getScreenSequence();
        String descriptorKey = null;
        // Installer and custom sequences share the installer key and the uninstaller uses its own;
        // any other type throws an AssertionError.
        switch (applicationType) {
            case INSTALL:
            case CUSTOM:
                descriptorKey = "preferredTargetInstallerScreen";
                break;
            case UNINSTALL:
                descriptorKey = "preferredTargetUninstallerScreen";
                break;
            default:
                throw new AssertionError(applicationType);
        }
        String preferredClassName = FeatureUtils.getStringAttribute(actionConfig.getBeanInfo().getBeanDescriptor(), descriptorKey, "");
        // The marker #startup stands for the startup screen and becomes its class name. A missing
        // attribute yields an empty string, which callers treat as no preference.
        if (preferredClassName.equals("#startup")) {
            preferredClassName = StartupScreen.class.getName();
        }
        return preferredClassName;
    }

    private ConfigTreeNode getItemDisplayName(RowHolder rowOnRight) {
        // Returns the nearest screen ancestor of the row held in rowOnRight, and throws
        // IllegalStateException when that row is not a config tree node.
        ExpandableRow res = rowOnRight.getRow();
        if (res instanceof ConfigTreeNode) {
            return (ConfigTreeNode) getModel().findAncestorFor((ConfigTreeNode) res, BeanKind.SCREEN);
        }
        throw new IllegalStateException();
    }

    private String getActionVariableName(final Action action) {
        // Takes the text after the last dot and decapitalizes it. For example,
        // a.b.DeleteFileAction gives deleteFileAction, while a.b.URLAction stays URLAction because
        // Introspector leaves names whose first two letters are capitals unchanged.
        final String s = action.getClass().getName();
        int pos = s.indexOf('.');
        return Introspector.decapitalize(pos > -1 ? s.substring(s.lastIndexOf(".") + 1) : s);
    }

    @Override
    protected boolean acceptsItem(final BeanConfig item, final RowHolder rowOnRight) {
        return checkAction((ActionConfig) item, rowOnRight);
    }

    @Override
    protected BeanConfig createConfigItem(final Bean bean) {
        return createNode(bean);
    }
}
