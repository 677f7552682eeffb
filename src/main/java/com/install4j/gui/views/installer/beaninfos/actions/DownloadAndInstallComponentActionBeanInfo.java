/*
 * Describes an action that downloads and installs one downloadable installation component, reusing
 * the install-files base class for elevation and shared properties. The constructor order fixes
 * the property order: component id, the filter and resolver scripts, show progress, the common
 * options, then the macOS single-bundle option. BeanValidator ties in validateBean, which checks
 * that a component has been chosen.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.Install4JGui;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.gui.views.installer.beaninfos.common.ActionCategories;
import com.install4j.runtime.beans.actions.DownloadAndInstallComponentAction;

import javax.swing.Icon;

/**
 * The annotation marks this bean info for registration.
 */
@RegisteredBeanInfo
public class DownloadAndInstallComponentActionBeanInfo extends AbstractInstallFilesActionBeanInfo implements BeanValidator {

    /**
     * Both icons are loaded once per class and applied at the end of the constructor by setIcons.
     */
    private static final Icon smallIcon = Install4JGui.loadIcon("component_install_16.png");
    private static final Icon largeIcon = Install4JGui.loadIcon("component_install_24.png");

    private final static String componentIdProperty = "componentId";
    private final static String showProgressProperty = "showProgress";
    private final static String installInSingleBundleProperty = "installInSingleBundle";

    public DownloadAndInstallComponentActionBeanInfo() {
        // The flags passed are media-specific true and media-independent false. The tooltip and
        // the compatible media types are null.
        super("Download and install component", "Download a specified downloadable component and install it. This action only works for installation components that have been marked as \"downloadable\" on the \"Options\" tab of the installation component configuration."+
                "<p><b>Note:</b> The \"Install Files\" action already downloads and installs all selected downloadable installation components." +
                "This action is intended for scenarios where an installation component has to be downloaded " +
                "after the \"Install files\" action has run. For example, you could use this in a custom installer application to install optional files.", null, true, false, null, DownloadAndInstallComponentAction.class);

        // This is the only property that validateBean checks. The extra trailing argument
        // "downloadableComponent" is passed straight through to the descriptor factory.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(componentIdProperty, getBeanClass(), "Installation component", "The installation component to be downloaded. Only downloadable installation components are displayed", "downloadableComponent"));
        // Adds the file filter and directory resolver scripts right after the component, ahead of
        // the progress option.
        addCommonScriptDescriptors();
        addPropertyDescriptor(Install4JPropertyDescriptor.create(showProgressProperty, getBeanClass(), "Show progress", "If selected, and a progress bar is available on the current screen, the action will show its progress in the progress bar."));
        // The shared options come after this action's own show-progress option. They are followed
        // only by the macOS option below.
        addCommonAdditionalProperties();
        // The macOS category wrapper groups this option with platform-specific settings. Its text
        // says it only matters for single bundle media types.
        addPropertyDescriptor(ActionCategories.macOs(Install4JPropertyDescriptor.create(installInSingleBundleProperty, getBeanClass(), "Install in single bundle", "This option only applies to single bundle media types. " +
                "If selected, files will be resolved inside the bundle. In this case, the behavior is equivalent to the \"Install files\" action. " +
                "If unselected files will be resolved like specified in the distribution tree. " +
                "A \"Directory resolver\" script can be used to specify a useful installation location.")));
        setIcons(smallIcon, largeIcon);
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Delegates to the inherited checkNotEmpty for componentId. Any BeanValidationException it
        // throws propagates to the caller.
        checkNotEmpty(componentIdProperty, bean);
    }

}
