/*
 * Base editor metadata for actions that write installer variables to a response file. All of them
 * are filed under the "Persistence of installer variables" category, with ELEVATE as the default
 * elevation. The constructor registers the target file, then the variable selection mode, then two
 * variable lists placed below that mode, each shown only for its matching mode. Subclasses may
 * wrap the mode descriptor through the reparentOptionalWrite hook, which runs before they execute
 * any constructor code of their own. validateBean requires only the file.
 */
package com.install4j.gui.views.installer.beaninfos.actions.misc;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.common.BeanInfoUtils;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.actions.misc.AbstractWriteResponseFileAction;
import com.install4j.runtime.beans.actions.misc.VariableSelectionMode;

import org.intellij.lang.annotations.Language;

@RegisteredBeanInfo
public abstract class AbstractWriteResponseFileActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {
    private static final String fileProperty = "file";
    private static final String excludedVariablesProperty = "excludedVariables";
    private static final String includedVariablesProperty = "includedVariables";
    private static final String variableSelectionModeProperty = "variableSelectionMode";

    protected AbstractWriteResponseFileActionBeanInfo(String displayName, @Language("HTML") String description, Class<? extends AbstractWriteResponseFileAction> beanClass) {
        super(displayName, description, "Persistence of installer variables", true, false, null, beanClass);
        setDefaultActionElevationType(ActionElevationType.ELEVATE);

        // The local name shadows the static field, hence the class-qualified constant. The same
        // pattern repeats for each descriptor below.
        final FilePropertyDescriptor fileProperty = FilePropertyDescriptor.create(AbstractWriteResponseFileActionBeanInfo.fileProperty, getBeanClass(), "File", "The response file that should be created. If it already exists, it will be overwritten.", FileSelectionMode.FILES_ONLY);
        addPropertyDescriptor(fileProperty);

        // reparentOptionalWrite runs during this constructor, so an override sees its subclass
        // before the subclass constructor body has executed. The base version returns the
        // descriptor unchanged.
        final Install4JPropertyDescriptor variableSelectionModeProperty = reparentOptionalWrite(Install4JPropertyDescriptor.create(AbstractWriteResponseFileActionBeanInfo.variableSelectionModeProperty, getBeanClass(), "Variable selection mode", "Determines which response file variables are written to the response file."));
        addPropertyDescriptor(variableSelectionModeProperty);

        // With mode EXCLUDE, the excluded list is visible and the included list hidden; with
        // INCLUDE it is the other way round.
        final Install4JPropertyDescriptor excludedVariablesProperty = bindToSelectionMode(VariableSelectionMode.EXCLUDE, Install4JPropertyDescriptor.create(AbstractWriteResponseFileActionBeanInfo.excludedVariablesProperty, getBeanClass(), "Excluded variables",
                "The variable that should be excluded from the response file. If empty all variables will be used." + BeanInfoUtils.reference("entries")));
        addPropertyDescriptor(excludedVariablesProperty);

        final Install4JPropertyDescriptor includedVariablesProperty = bindToSelectionMode(VariableSelectionMode.INCLUDE, Install4JPropertyDescriptor.create(AbstractWriteResponseFileActionBeanInfo.includedVariablesProperty, getBeanClass(), "Included variables",
                "The variable that should be included in the response file. If empty, no variables will be used." + BeanInfoUtils.reference("entries")));
        addPropertyDescriptor(includedVariablesProperty);
    }

    protected Install4JPropertyDescriptor reparentOptionalWrite(Install4JPropertyDescriptor propertyDescriptor) {
        return propertyDescriptor;
    }

    /**
     * Makes the list a child of the selection-mode property and installs a visibility
     * discriminator. The discriminator returns true only when its second argument is the very
     * constant given; enum constants are singletons, so the identity comparison matches equal
     * values. Returns the same descriptor so it can be passed straight to addPropertyDescriptor.
     */
    private Install4JPropertyDescriptor bindToSelectionMode(VariableSelectionMode selectionMode, Install4JPropertyDescriptor addVariablesProperty) {
        addVariablesProperty.setParentProperty(AbstractWriteResponseFileActionBeanInfo.variableSelectionModeProperty);
        addVariablesProperty.setVisibilityDiscriminator((abstractWriteResponseFileAction, selectionModeProperty) -> selectionModeProperty == selectionMode);
        return addVariablesProperty;
    }

    @Override
    public void validateBean(final Bean abstractWriteResponseFileAction) throws BeanValidationException {
        checkNotEmpty(fileProperty, abstractWriteResponseFileAction);
    }
}
