package com.install4j.gui.views.installer.beaninfos.actions.desktop;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.gui.views.installer.beaninfos.common.ActionCategories;
import com.install4j.runtime.beans.actions.desktop.CreateProgramGroupAction;

@RegisteredBeanInfo
public class CreateProgramGroupActionBeanInfo extends SystemActionBeanInfo {
    /**
     * Names the bean property of the desktop menu category; every bean class passed to
     * addCategoryProperty must have it.
     */
    private static final String PROPERTY_CATEGORY = "category";

    /**
     * Adds the Unix menu category property to the bean info. singleEntry says whether the action
     * creates a single entry rather than the entries of a program group; it only changes the text.
     */
    public static void addCategoryProperty(Install4JBeanInfo beanInfo, boolean singleEntry) {
        beanInfo.addPropertyDescriptor(ActionCategories.unix(Install4JPropertyDescriptor.create(PROPERTY_CATEGORY, beanInfo.getBeanClass(),
                "Menu category",
                "An optional freedesktop.org menu category, such as \"Development\" or \"Utility\", for " + (singleEntry ? "the entry" : "the entries of the program group") +
                ". If empty, no category will be written to the desktop file.")));
    }

    public CreateProgramGroupActionBeanInfo() {
        super("Create program group",
                "Create a program group with entries for all launchers that have \"menu integration\" enabled. The program group and the user choices are taken from the \"Create program group\" screen." +
                " This action will be automatically reverted by the 'Uninstall files' action.", "Desktop integration", true, true,
                null, CreateProgramGroupAction.class);
        setDefaultActionElevationType(ActionElevationType.ELEVATE, true);

        addCategoryProperty(this, false);

        // The action is skipped when the user has disabled program group creation on the screen.
        setDefaultConditionExpression("!context.getBooleanVariable(\"sys.programGroupDisabled\")");
    }
}
