/*
 * Specializes the response-file writing metadata for updating an existing response file in place.
 * The base constructor registers the file, selection mode and variable lists, calling the
 * reparentOptionalWrite override along the way. This constructor then adds the addVariables
 * option. The inherited validator still requires a file.
 */
package com.install4j.gui.views.installer.beaninfos.actions.misc;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.common.BeanInfoUtils;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.runtime.beans.actions.misc.ModifyResponseFileAction;

@RegisteredBeanInfo
public class ModifyResponseFileActionBeanInfo extends AbstractWriteResponseFileActionBeanInfo {

    private static final String addVariablesProperty = "addVariables";

    public ModifyResponseFileActionBeanInfo() {
        super("Modify a response file", "Update all variables in an existing response file. " +
                "The action does not delete variables in the response file for which no installer variables are defined, but keeps them as they are." +
                "<p>" +
                "This action is useful for updating a response file from a custom installer application, " +
                "where not all installer variables are available.", ModifyResponseFileAction.class);

        final Install4JPropertyDescriptor addVariablesProperty = Install4JPropertyDescriptor.create(ModifyResponseFileActionBeanInfo.addVariablesProperty, getBeanClass(), "Add response file variables", "If selected, the specified response file variables are added to the response file. " +
                "Otherwise only the existing definitions in the response file are updated with their current values.");
        addPropertyDescriptor(addVariablesProperty);
    }

    @Override
    protected Install4JPropertyDescriptor reparentOptionalWrite(Install4JPropertyDescriptor propertyDescriptor) {
        // Runs during the base constructor, before the addVariables descriptor itself is added. It
        // refers only to the static name constant, which is already initialized at that point.
        return BeanInfoUtils.reference(addVariablesProperty, propertyDescriptor);
    }
}
