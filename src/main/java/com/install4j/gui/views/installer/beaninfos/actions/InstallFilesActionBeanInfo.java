/*
 * Describes the main install-files action, adding installer-specific properties on top of the
 * shared install-files ones. The constructor first applies the installation screen configuration.
 * It then adds the filter and resolver scripts, a size calculator script, five boolean options and
 * the common options, in that order. Finally it sets the target screen, a QUIT failure strategy
 * and a default error message, so a failure of this action stops the installer by default.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.FailureStrategy;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.gui.views.installer.beaninfos.common.InstallationScreenConfigurer;
import com.install4j.runtime.beans.actions.InstallFilesAction;
import com.install4j.runtime.beans.screens.InstallationScreen;

/**
 * The annotation marks this bean info for registration.
 */
@RegisteredBeanInfo
public class InstallFilesActionBeanInfo extends AbstractInstallFilesActionBeanInfo {

    /**
     * Each constant is passed with getBeanClass() and names a property of InstallFilesAction.
     */
    private final static String installRuntimeProperty = "installRuntime";
    private final static String updateBundledJreProperty = "updateBundledJre";
    private final static String validateApplicationIdProperty = "validateApplicationId";
    private final static String checkFreeSpaceProperty = "checkFreeSpace";
    private final static String sizeCalculatorScriptProperty = "sizeCalculatorScript";
    private final static String saveDownloadedFilesProperty = "saveDownloadedFiles";

    public InstallFilesActionBeanInfo() {
        // The elevation default is inherited from the parent constructor, so no
        // setDefaultActionElevationType call is needed here.
        super("Install files", "Install all files in the distribution tree that are contained in the selected installation components.", null, true, false, null, InstallFilesAction.class);
        // Applied before any descriptor is added here, so whatever it configures comes ahead of
        // this action's properties.
        InstallationScreenConfigurer.configure(this);
        addCommonScriptDescriptors();
        // The script returns a primitive long and receives the default size as "defaultSize". For
        // example, with a default of 1000000 bytes, a script returning defaultSize + 500000
        // reports 1500000 bytes instead.
        ScriptPropertyDescriptor sizeCalculator = ScriptPropertyDescriptor.create(sizeCalculatorScriptProperty, getBeanClass(), "Installation size calculator", "Expression or script that calculates a custom installation size in bytes. The default size in bytes is passed as a parameter.", Long.TYPE, new ScriptParameter[]{new ScriptParameter("defaultSize", Long.TYPE)});
        // The tag picks the matching examples from the code gallery, like the tags on the filter
        // and resolver scripts.
        sizeCalculator.setCodeGalleryTags(new String[]{"sizeCalculator"});
        // Placed in the "Handlers" category, so it is grouped with the filter and resolver scripts
        // added just above.
        addPropertyDescriptor(categoryHandlers(sizeCalculator));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(validateApplicationIdProperty, getBeanClass(), "Validate application id", "Check if another application is installed in the selected directory or if the application is not the correct target for an add-on installer. If you have an \"installation location\" screen, you don't have to select this option."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(checkFreeSpaceProperty, getBeanClass(), "Insufficient disk space warning", "Show a warning message if there is not sufficient disk space for the installation on the selected target drive."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(installRuntimeProperty, getBeanClass(), "Install runtime", "Create the installation directory and install the install4j runtime. If your installer just modifies some folders and does not need launchers, an uninstaller or custom installer applications, you can deselect this option and use other installation roots in the distribution tree to install files."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(updateBundledJreProperty, getBeanClass(), "Update bundled JRE", "Update a bundled JRE if it already exists. If your application uses the JRE outside the generated launchers, an update of a bundled JRE might fail. In that case you can deselect this property to keep the old JRE and skip the update."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(saveDownloadedFilesProperty, getBeanClass(), "Save downloaded files", "If this property is set and the action downloads files it will try to place them next to the media file. In this case, the installer won't have to download the files again if it is invoked another time."));
        // Added last, so the shared display, certificate and Windows options follow the
        // installer-specific ones.
        addCommonAdditionalProperties();
        // The target screen is given as a class-name string rather than a Class object.
        setInstallerTargetScreen(InstallationScreen.class.getName());
        // QUIT makes a failure of this action end the installer unless the user changes the
        // strategy.
        setDefaultFailureStrategy(FailureStrategy.QUIT);
        // The placeholder uses the ${i18n:...} syntax, so the message comes from a localized key
        // at runtime.
        setDefaultErrorMessage("${i18n:FileCorrupted}");
    }
}
