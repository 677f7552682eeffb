/*
 * Supplies the shared editor metadata for actions that install files. The constructor defaults
 * these actions to elevated execution. Subclass constructors then call addCommonScriptDescriptors
 * and addCommonAdditionalProperties to register the shared property descriptors. The order of
 * those calls, relative to a subclass's own addPropertyDescriptor calls, decides where the shared
 * properties sit among its properties. categoryHandlers tags script properties with the "Handlers"
 * category and hands back the same descriptor, so it can be nested inside an addPropertyDescriptor
 * call.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.context.FileInfo;
import com.install4j.gui.views.installer.beaninfos.common.ActionCategories;
import com.install4j.runtime.beans.actions.AbstractInstallFilesAction;

import java.io.File;

import org.intellij.lang.annotations.Language;

public class AbstractInstallFilesActionBeanInfo extends SystemActionBeanInfo {

    /**
     * Each name is passed with getBeanClass() to the descriptor factories, so it has to match a
     * property of the action class given to the constructor.
     */
    private final static String directoryResolverProperty = "directoryResolverScript";
    private final static String fileFilterProperty = "fileFilterScript";
    private final static String showFileNamesProperty = "showFileNames";
    private final static String delayProperty = "delay";
    private final static String triggerRebootProperty = "triggerReboot";

    public AbstractInstallFilesActionBeanInfo(String name, @Language("HTML") String description, String tooltip, boolean mediaSpecific, boolean mediaIndependent, Integer compatibleMediaTypes, Class<? extends AbstractInstallFilesAction> beanClass) {
        super(name, description, tooltip, mediaSpecific, mediaIndependent, compatibleMediaTypes, beanClass);
        // Every subclass starts with ELEVATE as its default. A subclass constructor can still
        // override it after super returns.
        setDefaultActionElevationType(ActionElevationType.ELEVATE);
    }

    /**
     * Final, so every install-files action gets the same four properties in the same order. The
     * two Windows-category options work as a pair: the reboot trigger only has an effect once the
     * delay option has postponed a file replacement.
     */
    protected final void addCommonAdditionalProperties() {
        addPropertyDescriptor(Install4JPropertyDescriptor.create(showFileNamesProperty, getBeanClass(), "Show file names", "If selected, the names of the files that are installed will be shown during the installation."));
        // The certificate option goes through ActionUtil, so it shares one property name and
        // category with other actions.
        ActionUtil.addAcceptAllCertificatesProperty(this);
        addPropertyDescriptor(ActionCategories.windows(Install4JPropertyDescriptor.create(delayProperty, getBeanClass(), "Delay if necessary", "If selected and a destination file cannot be replaced, the operation will be scheduled for the next reboot. The context method <tt>isRebootRequired()</tt> will return <tt>true</tt> in this case.")));
        addPropertyDescriptor(ActionCategories.windows(Install4JPropertyDescriptor.create(triggerRebootProperty, getBeanClass(), "Trigger reboot if required", "If selected and an operation is delayed until reboot, the user will be asked for a reboot automatically at the end of installation.")));
    }

    protected final void addCommonScriptDescriptors() {
        // The filter is typed Boolean.TYPE and gets a single FileInfo argument named "fileInfo".
        // It is evaluated once per file.
        ScriptPropertyDescriptor fileFilter = ScriptPropertyDescriptor.create(fileFilterProperty, getBeanClass(), "File filter", "Expression or script that is invoked for each file to decide whether to install the file or not.", Boolean.TYPE, new ScriptParameter[]{new ScriptParameter("fileInfo", FileInfo.class)});
        fileFilter.setCodeGalleryTags(new String[]{"fileFilter"});
        addPropertyDescriptor(categoryHandlers(fileFilter));
        // Returns a File for each installed file. The descriptor text documents null as the
        // fallback to the standard directory.
        ScriptPropertyDescriptor directoryResolver = ScriptPropertyDescriptor.create(directoryResolverProperty, getBeanClass(), "Directory resolver", "Expression or script that resolves the actual installation directory separately for each installed file. Return <tt>null</tt>, if you would like to choose the standard installation directory for a file.", File.class, new ScriptParameter[]{new ScriptParameter("fileInfo", FileInfo.class)});
        directoryResolver.setCodeGalleryTags(new String[]{"directoryResolver"});
        addPropertyDescriptor(categoryHandlers(directoryResolver));
    }

    /**
     * Mutates the argument in place and returns that same instance rather than a copy.
     */
    protected final Install4JPropertyDescriptor categoryHandlers(Install4JPropertyDescriptor propertyDescriptor) {
        propertyDescriptor.setPropertyCategory("Handlers");
        return propertyDescriptor;
    }


}
