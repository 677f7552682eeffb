/*
 * Describes the update alert form component, a pair of radio buttons that asks whether to update
 * an existing installation. The constructor registers three properties: the update-check switch,
 * the initially selected choice, which depends on that switch, and a selection script in the
 * user-input category. The script receives the chosen answer as a boolean named
 * confirmedUpdateInstallation.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.common.BeanInfoUtils;
import com.install4j.runtime.beans.formcomponents.UpdateAlertComponent;

public class UpdateAlertComponentBeanInfo extends SystemFormComponentBeanInfo {

    /**
     * Public so other code can refer to this property by name, as the dependsOn call here does.
     */
    public static final String PROPERTY_UPDATE_CHECK = "updateCheck";
    private static final String SELECTION_SCRIPT_PROPERTY = "selectionScript";
    private static final String UPDATE_ALERT_SELECTION_PROPERTY = "updateAlertSelection";

    public UpdateAlertComponentBeanInfo() {
        super("Update alert", "A pair of radio buttons offering the user a choice whether to update an existing installation or not. If the existing installation " +
                "should be updated, the installer variable sys.confirmedUpdateInstallation is set to <tt>true</tt>. Several standard screens use that installer variable " +
                "in their default condition expression.",
                "Special selectors and displays", null, UpdateAlertComponent.class);


        // No category is set on this descriptor or the next one, unlike the selection script.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_UPDATE_CHECK, getBeanClass(), "Alert for update installation", "If selected, the form component will check if a " +
                "previous installation can be found by calling <tt>context.isUpdateInstallation()</tt>. "  +
                "In this case, the user will be presented with the choice to update the existing installation or select a new installation directory. If the update is selected, the installer variable " +
                "<tt>sys.confirmedUpdateInstallation</tt> will be set to <tt>Boolean.TRUE</tt>. The default condition expressions on the \"Installation location\" screen and the \"Create program group\" screen " +
                "are set so that the screen is skipped in that case.<br><br>Note that this only works if \"Detect previous installation directory\" is selected on the \"Installer->Update Options\" tab."
            ));

        // dependsOn links the initial choice to updateCheck, because the choice only matters when
        // an update installation is looked for.
        addPropertyDescriptor(BeanInfoUtils.dependsOn(PROPERTY_UPDATE_CHECK,
            Install4JPropertyDescriptor.create(UPDATE_ALERT_SELECTION_PROPERTY, getBeanClass(), "Initially selected choice", "Determines the initially selected radio button if an update installation is found.")));

        // The script returns void and takes only the boolean answer, with no FormEnvironment
        // parameter, unlike the radio button's selection script.
        addPropertyDescriptor(FormComponentUtil.categoryUserInput(
                ScriptPropertyDescriptor.create(SELECTION_SCRIPT_PROPERTY, getBeanClass(), "Selection script", "Invoked when the user changes the selection or when the screen is " +
                        "activated and this form component is visible.", void.class, new ScriptParameter("confirmedUpdateInstallation", boolean.class))));

    }
}
