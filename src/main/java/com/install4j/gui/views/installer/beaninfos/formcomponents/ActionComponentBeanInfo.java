/*
 * Describes the designer properties of form components that run something when clicked: an action
 * type selector, a script and an action list. Only the one matching the selected type is shown.
 * Concrete subclasses call addActionProperties from their constructor and implement mainCategory,
 * which places the action type selector. Validation adds to the leading-label rules a check that a
 * script is present when the script action type is selected.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.ActionListPropertyDescriptor;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.gui.views.installer.beaninfos.common.BeanInfoUtils;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.runtime.beans.ConfigurableActionType;
import com.install4j.runtime.beans.formcomponents.ActionComponent;

import org.intellij.lang.annotations.Language;

@RegisteredBeanInfo
public abstract class ActionComponentBeanInfo extends LeadingLabelComponentBeanInfo implements BeanValidator {

    private static final String configurableActionTypeProperty = "configurableActionType";
    private static final String actionScriptProperty = "actionScript";
    private static final String actionListProperty = "actionList";

    public ActionComponentBeanInfo(String name, @Language("HTML") String description, String labelTextCategory, Integer defaultRow, Class<? extends ActionComponent> beanClass) {
        super(name, description, labelTextCategory, defaultRow, beanClass);
    }

    /**
     * dependentOn ties both the script and the list descriptor to the action type property. Each
     * visibility discriminator compares the current type value: SCRIPT shows only the script and
     * ACTION_LIST shows only the list. Both receive a formEnvironment parameter, and the list also
     * sets the noRollback action key. Only the type descriptor goes through mainCategory.
     */
    protected void addActionProperties() {
        addPropertyDescriptor(mainCategory(Install4JPropertyDescriptor.create(configurableActionTypeProperty, getBeanClass(),
                "Action type", "The type of the action that should be executed by the button is clicked. You can either choose to configure a single " +
                        "script or an entire list of actions.")));
        addPropertyDescriptor(BeanInfoUtils.dependentOn(configurableActionTypeProperty, ScriptPropertyDescriptor.create(actionScriptProperty, getBeanClass(),
                "Action script", "The script that is executed when the button is clicked by the user. The return type is <tt>void</tt>.",
                void.class, new ScriptParameter("formEnvironment", FormEnvironment.class)).
                setCodeGalleryTags("action").setVisibilityDiscriminator((b, v) -> v == ConfigurableActionType.SCRIPT)));
        addPropertyDescriptor(BeanInfoUtils.dependentOn(configurableActionTypeProperty, ActionListPropertyDescriptor.create(actionListProperty, getBeanClass(),
                "Action list", "A list of actions that is executed when the button is clicked by the user.").
                setActionKeys("noRollback").
                setExtraScriptParameters(new ScriptParameter("formEnvironment", FormEnvironment.class)).
                setVisibilityDiscriminator((b, v) -> v == ConfigurableActionType.ACTION_LIST)));
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);
        // The cast relies on the constructor limiting the bean class to ActionComponent
        // subclasses. An empty action list is not rejected here; only the script is required, and
        // only for the SCRIPT type.
        if (((ActionComponent)bean).getConfigurableActionType() == ConfigurableActionType.SCRIPT) {
            checkNotEmpty(actionScriptProperty, bean);
        }
    }

    /**
     * Subclasses set the category of the action type descriptor and return it.
     * ButtonComponentBeanInfo delegates to ActionCategories.button.
     */
    protected abstract Install4JPropertyDescriptor mainCategory(Install4JPropertyDescriptor desc);
}
