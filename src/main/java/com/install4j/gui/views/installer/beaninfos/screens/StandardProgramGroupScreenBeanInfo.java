/*
 * Registers the program group screen. The constructor defines property descriptors grouped into
 * Windows, Unix and general categories, and nests some of them under parent properties. It links
 * the screen to CreateProgramGroupAction on the installation screen and hides the screen when
 * sys.confirmedUpdateInstallation is true. New beans get the compiler variable sys.fullName as the
 * default program group name. Validation requires a link directory only when Unix symlinks are
 * enabled.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.BeanInitializer;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.common.BeanInfoResources;
import com.install4j.gui.views.installer.beaninfos.common.ActionCategories;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.runtime.beans.actions.desktop.CreateProgramGroupAction;
import com.install4j.runtime.beans.screens.InstallationScreen;
import com.install4j.runtime.beans.screens.StandardProgramGroupScreen;

@RegisteredBeanInfo
public class StandardProgramGroupScreenBeanInfo extends SystemScreenBeanInfo implements BeanInitializer, BeanValidator {
    /**
     * Used both for the sort key lookup and as the screen class passed to the superclass.
     */
    private static final Class<StandardProgramGroupScreen> screenClass = StandardProgramGroupScreen.class;

    /**
     * These names must match bean properties of the class returned by getBeanClass, since each
     * descriptor is created from a name and that class.
     */
    private static final String PROPERTY_ALLOW_USER_CHANGE_ENABLED = "allowUserChangeEnabled";
    private static final String PROPERTY_ALLOW_USER_CHANGE_ALL_USERS = "allowUserChangeAllUsers";
    private static final String PROPERTY_PROGRAM_GROUP_ENABLED = "programGroupEnabled";
    private static final String PROPERTY_PROGRAM_GROUP_NAME = "programGroupName";
    private static final String PROPERTY_ALL_USERS = "allUsers";
    private static final String PROPERTY_SHOW_WARNING_IF_EXISTS = "showWarningIfExists";
    private static final String PROPERTY_UNIX_SYMLINKS = "unixSymlinks";
    private static final String PROPERTY_LINK_DIRECTORY = "linkDirectory";

    public StandardProgramGroupScreenBeanInfo() {
        super("Create program group", "A screen that allows the user to select the default program group. Under Windows, this screen sets installer variables that influence \"Create program group\" and \"Create start menu entry\" entry actions." +
                " Under Unix, the screen asks the user whether and where symbolic links to launchers should to be created. Under macOS, the screen is not shown.",
                "Standard screens", false, false, ScreenSorter.getSortKey(screenClass), screenClass);

        // ActionCategories.windows puts the descriptor in the Windows group; the unix and general
        // wrappers below follow the same pattern.
        addPropertyDescriptor(ActionCategories.windows(Install4JPropertyDescriptor.create(PROPERTY_PROGRAM_GROUP_NAME, getBeanClass(),
                "Program group name",
                "The default value for the program group where entries for all relevant launchers (those with \"menu integration\" enabled) will be created. If the \"Create program group\" screen is present, the user can change this selection." +
                " If you leave this property empty, the links will be created at the top level. The user selection will be saved to the variable <tt>sys.programGroupName</tt>.")));

        addPropertyDescriptor(ActionCategories.unix(Install4JPropertyDescriptor.create(PROPERTY_UNIX_SYMLINKS, getBeanClass(),
                "Create symlinks",
                "If symbolic links for all relevant launchers (those with \"menu integration\" enabled) should be created on UNIX. If this property is deselected, the variable <tt>sys.programGroupDisabled</tt> will be set to" +
                " <tt>Boolean.TRUE</tt> in Linux/Unix installers."
        )));

        // linkDirectory is nested under unixSymlinks; validateBean enforces the same link by
        // requiring a directory only while symlinks are on.
        addPropertyDescriptor(BeanInfoResources.withParentProperty(PROPERTY_UNIX_SYMLINKS, Install4JPropertyDescriptor.create(PROPERTY_LINK_DIRECTORY, getBeanClass(), "Directory for links",
                "The default value for the directory in which links for all relevant launchers (those with \"menu integration\" enabled) will be created on UNIX. The user selection will be saved" +
                " to the variable <tt>sys.symlinkDir</tt>.")));

        addPropertyDescriptor(ActionCategories.general(Install4JPropertyDescriptor.create(PROPERTY_ALLOW_USER_CHANGE_ENABLED, getBeanClass(),
                "User can disable creation",
                "If the user can disable all program group actions that rely on a default program group, such as the \"Create standard program group action\". " +
                        "If the user disables program group creation, the variable <tt>sys.programGroupDisabled</tt> will be set to <tt>Boolean.TRUE</tt>.")));

        // programGroupEnabled is nested under allowUserChangeEnabled and gives the initial state
        // of the enable check box.
        addPropertyDescriptor(BeanInfoResources.withParentProperty(PROPERTY_ALLOW_USER_CHANGE_ENABLED, Install4JPropertyDescriptor.create(PROPERTY_PROGRAM_GROUP_ENABLED, getBeanClass(),
                "Initially enabled",
                "If the check box for enabling program group or launcher link creation should be selected by default.")));

        addPropertyDescriptor(ActionCategories.windows(Install4JPropertyDescriptor.create(PROPERTY_ALLOW_USER_CHANGE_ALL_USERS, getBeanClass(),
                "User can change \"all users\"",
                "If the user can override the default value of the \"Create for all users\" property in the  \"Create standard program group\" action. The user selection will be saved to the variable <tt>sys.programGroupAllUsers</tt>.")));

        // allUsers is nested under allowUserChangeAllUsers and gives the initial state of the
        // "Create for all users" check box.
        addPropertyDescriptor(BeanInfoResources.withParentProperty(PROPERTY_ALLOW_USER_CHANGE_ALL_USERS, Install4JPropertyDescriptor.create(PROPERTY_ALL_USERS, getBeanClass(),
                "Initially selected",
                "If the \"Create for all users\" check box be selected by default.")));

        addPropertyDescriptor(ActionCategories.windows(Install4JPropertyDescriptor.create(PROPERTY_SHOW_WARNING_IF_EXISTS, getBeanClass(),
                "Show warning if program group exists",
                "If selected, a warning will be shown if the selected program group already exists.")));

        // Both classes are passed by fully qualified name, linking CreateProgramGroupAction with
        // InstallationScreen.
        setAssociatedAction(CreateProgramGroupAction.class.getName(), InstallationScreen.class.getName());
        // Uses the same condition as the installation directory screen, so the screen is skipped
        // once the update installation has been confirmed.
        setDefaultConditionExpression("!context.getBooleanVariable(\"sys.confirmedUpdateInstallation\")");
    }

    @Override
    public void initializeBean(Bean bean) {
        // The cast assumes the bean is a StandardProgramGroupScreen.
        StandardProgramGroupScreen standardProgramGroupScreen = (StandardProgramGroupScreen) bean;
        // The default program group name is the compiler variable sys.fullName.
        standardProgramGroupScreen.setProgramGroupName("${compiler:sys.fullName}");
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        StandardProgramGroupScreen standardProgramGroupScreen = (StandardProgramGroupScreen) bean;
        // When symlinks are off, no check runs, so an empty link directory passes validation; when
        // they are on, linkDirectory must not be empty.
        if (standardProgramGroupScreen.isUnixSymlinks()) {
            checkNotEmpty(PROPERTY_LINK_DIRECTORY, bean);
        }
    }

}
