/*
 * Adds classpath-specific properties on top of the shared launcher VM-options metadata: a list of
 * classpath entries and a modification type. Both are registered after the base class's launcher
 * and macOS target properties. The constructor passes true for requestsRestart. Validation
 * requires both a launcher and a non-empty entries property.
 */
package com.install4j.gui.views.installer.beaninfos.actions.misc;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.common.BeanInfoUtils;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.runtime.beans.actions.misc.ModifyClasspathAction;

@RegisteredBeanInfo
public class ModifyClasspathActionBeanInfo extends AbstractModifyVmOptionsActionBeanInfo implements BeanValidator {

    private static final String entriesProperty = "entries";
    private static final String typeProperty = "type";

    public ModifyClasspathActionBeanInfo() {
        super("Modify classpath", "Changes the classpath of a launcher by modifying or creating a <tt>.vmoptions</tt> file or by changing the Info.plist file. This action will be automatically reverted by the 'Uninstall files' action.", "Miscellaneous", true, true, null, ModifyClasspathAction.class);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(entriesProperty, getBeanClass(), "Classpath entries", "The classpath entries." + BeanInfoUtils.reference("entries"), "entry"));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(typeProperty, getBeanClass(), "Modification type", "Modification type"));
    }

    @Override
    public void validateBean(final Bean modifyClasspathAction) throws BeanValidationException {
        // The base check comes first, so the launcher is checked before the classpath entries.
        super.validateBean(modifyClasspathAction);
        checkNotEmpty(entriesProperty, modifyClasspathAction);
    }

    @Override
    protected String getLauncherDescription() {
        return "The launcher that the classpath should be changed for.";
    }

}
