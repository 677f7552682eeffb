/*
 * Defines the editor metadata shared by actions that edit a launcher's VM options. The constructor
 * forwards its arguments to SystemActionBeanInfo and defaults elevation to ELEVATE. It then
 * registers a launcher selector and a macOS-only choice of target file. Subclasses add their own
 * properties after this constructor returns, so these two always come first. Subclasses also
 * extend validateBean, which requires a launcher.
 */
package com.install4j.gui.views.installer.beaninfos.actions.misc;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.common.ActionCategories;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.actions.misc.AbstractModifyVmOptionsAction;

import org.intellij.lang.annotations.Language;

public abstract class AbstractModifyVmOptionsActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {
    private static final String launcherIdProperty = "launcherId";
    private static final String macosVmOptionsTypeProperty = "macosVmOptionsType";

    protected AbstractModifyVmOptionsActionBeanInfo(String displayName, @Language("HTML") String description, String propertyCategory,
                                                    boolean landingBean, boolean requestsRestart, Integer requestedRevision, Class<? extends AbstractModifyVmOptionsAction> beanClass) {
        super(displayName, description, propertyCategory, landingBean, requestsRestart, requestedRevision, beanClass);
        setDefaultActionElevationType(ActionElevationType.ELEVATE, true);
        // getLauncherDescription is called here, inside the superclass constructor. A subclass
        // override therefore runs before the subclass's own fields are initialized and must not
        // depend on them.
        final Install4JPropertyDescriptor launcherSelectorProperty = Install4JPropertyDescriptor.create(launcherIdProperty, getBeanClass(), "Launcher", getLauncherDescription(), "launcher");
        addPropertyDescriptor(launcherSelectorProperty);
        // The static field is named through its class because the local variable declared on this
        // line shadows it from its own initializer onward. The bare name would refer to the
        // uninitialized local and fail to compile.
        final Install4JPropertyDescriptor macosVmOptionsTypeProperty = ActionCategories.macOs(Install4JPropertyDescriptor.create(AbstractModifyVmOptionsActionBeanInfo.macosVmOptionsTypeProperty, getBeanClass(), "Target file on macOS", "For application bundles on macOS, there are two locations for .vmoptions files. One in the \"Contents\" directory inside the application bundle, and the other next to the application bundle. " +
                "Both files are read by the launcher, but the contained file takes precedence. " +
                "If the launcher is signed, you should choose the location next to the application bundle, otherwise the signature will be broken. If the target is a contained command line executable, this property is ignored."));
        addPropertyDescriptor(macosVmOptionsTypeProperty);
    }

    protected abstract String getLauncherDescription();

    @Override
    public void validateBean(final Bean abstractModifyVmOptionsAction) throws BeanValidationException {
        // Only the launcher id is checked; the macOS target type is not validated here.
        checkNotEmpty(launcherIdProperty, abstractModifyVmOptionsAction);
    }
}
