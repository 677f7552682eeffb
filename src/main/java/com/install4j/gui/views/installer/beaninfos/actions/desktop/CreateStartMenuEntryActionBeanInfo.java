/*
 * Describes the "Create start menu entry" action to the installer editor: its title, help text,
 * category and the property descriptors shown for CreateStartMenuEntryAction. The constructor
 * builds all configuration once: it registers the Windows-oriented properties, then a category
 * property delegated to CreateProgramGroupActionBeanInfo, then the Unix icon property through the
 * shared static helper. validateBean is called separately and only checks that the two properties
 * the entry cannot do without are filled in. By default the action also carries a condition
 * expression tied to the sys.programGroupDisabled variable.
 */
package com.install4j.gui.views.installer.beaninfos.actions.desktop;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.gui.views.installer.beaninfos.common.ActionCategories;
import com.install4j.gui.views.installer.beaninfos.common.BeanInfoResources;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.actions.desktop.CreateStartMenuEntryAction;

@RegisteredBeanInfo
public class CreateStartMenuEntryActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {
    /**
     * Each constant is passed as the property name to a descriptor factory together with
     * getBeanClass(), so it has to match a property of CreateStartMenuEntryAction; validateBean
     * reuses the same constants so checks and descriptors stay in step.
     */
    private static final String PROPERTY_ENTRY_NAME = "entryName";
    private static final String PROPERTY_FILE = "file";
    private static final String PROPERTY_ICON = "icon";
    private static final String PROPERTY_UNIX_ICON_FILE = "unixIconFile";
    private static final String PROPERTY_ALL_USERS = "allUsers";
    private static final String PROPERTY_ARGUMENTS = "arguments";
    private static final String PROPERTY_PROGRAM_GROUP_NAME = "programGroupName";
    private static final String PROPERTY_START_IN = "startIn";
    private static final String PROPERTY_RUN_AS_ADMINISTRATOR = "runAsAdministrator";

    /**
     * Public and static so other bean infos can add the same Unix icon property; it reads the bean
     * class from the given bean info, so that class needs an unixIconFile property. It is separate
     * from the Windows "icon" property: this one accepts image extensions and is filed under the
     * Unix category.
     */
    public static void addUnixIconProperty(Install4JBeanInfo beanInfo) {
        beanInfo.addPropertyDescriptor(ActionCategories.unix(FilePropertyDescriptor.create(PROPERTY_UNIX_ICON_FILE, beanInfo.getBeanClass(),
                "Icon file",
                "An optional image file (*.png) for the entry. If empty, no icon will be written to the desktop file.",
                FileSelectionMode.FILES_ONLY, BeanInfoResources.imageExtensions, "Image files")));
    }

    public CreateStartMenuEntryActionBeanInfo() {
        // The arguments after the category follow the superclass order of visible, revertible and
        // sort key: the action is visible, revertible and has no explicit sort key.
        super("Create start menu entry",
                "Create a single start menu entry on Windows and Unix. For creating multiple program group entries, please see the \"Create program group\" action." + " This action will be automatically reverted by the 'Uninstall files' action.", "Desktop integration", true, true,
                null, CreateStartMenuEntryAction.class);
        setDefaultActionElevationType(ActionElevationType.ELEVATE, true);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_ENTRY_NAME, getBeanClass(),
                "Entry name", "The entry name in the start menu. On Windows, the name can contain sub-folders with backslashes."));

        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_FILE, getBeanClass(),
                "Target file", "The installed file or executable for which a start menu entry will be created", FileSelectionMode.FILES_AND_DIRECTORIES));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_ARGUMENTS, getBeanClass(),
                "Arguments", "Optional arguments that should be passed to the executable when started with this entry."));
        // Two properties both show "Icon file": this one is the Windows .ico file in the general
        // category, restricted to icon extensions, while unixIconFile is added at the end for Unix
        // desktop files.
        addPropertyDescriptor(ActionCategories.general(FilePropertyDescriptor.create(PROPERTY_ICON, getBeanClass(),
                "Icon file", "An optional icon file (*.ico) for the entry. If empty, the default icon will be used.", FileSelectionMode.FILES_ONLY, BeanInfoResources.iconExtensions, "Image files")));
        addPropertyDescriptor(ActionCategories.general(Install4JPropertyDescriptor.create(PROPERTY_ALL_USERS, getBeanClass(),
                "Create for all users", "If the program group is created for all users or only for the current user.")));
        addPropertyDescriptor(ActionCategories.general(Install4JPropertyDescriptor.create(PROPERTY_PROGRAM_GROUP_NAME, getBeanClass(),
                "Program group name", "The default value for the program group where the link will be " +
                "created. If you leave this property empty, the link will be created at the top level.")));
        addPropertyDescriptor(ActionCategories.general(FilePropertyDescriptor.create(PROPERTY_START_IN, getBeanClass(),
                "Start in", "An optional working directory for the started executable.", FileSelectionMode.DIRECTORIES_ONLY)));
        addPropertyDescriptor(ActionCategories.general(Install4JPropertyDescriptor.create(PROPERTY_RUN_AS_ADMINISTRATOR, getBeanClass(),
                "Run as administrator", "If the executable should be always run as administrator.")));
        // Both helper calls take this bean info and run after all own properties, so their
        // descriptors are added last.
        CreateProgramGroupActionBeanInfo.addCategoryProperty(this, true);
        addUnixIconProperty(this);

        // Stored as a Java expression string; it evaluates to false when the boolean variable
        // sys.programGroupDisabled is true, so by default the entry is skipped when program groups
        // are disabled.
        setDefaultConditionExpression("!context.getBooleanVariable(\"sys.programGroupDisabled\")");
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Entry name and target file must be non-empty; the other properties are optional and go
        // unchecked.
        checkNotEmpty(PROPERTY_ENTRY_NAME, bean);
        checkNotEmpty(PROPERTY_FILE, bean);
    }
}
