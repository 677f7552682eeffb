/*
 * Editor metadata for the action that loads a previously saved response file into installer
 * variables. It registers four properties in order: the file, the variables to skip, how loaded
 * values treat already defined variables, and whether loaded variables are registered for later
 * response files. No validator is attached, so an empty file passes. The help text says an empty
 * file falls back to response.varfile in the installation directory.
 */
package com.install4j.gui.views.installer.beaninfos.actions.misc;

import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.common.BeanInfoUtils;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.actions.misc.LoadResponseFileAction;
import com.install4j.runtime.beans.actions.misc.OverwriteStrategy;

@RegisteredBeanInfo
public class LoadResponseFileActionBeanInfo extends SystemActionBeanInfo {
    private static final String fileProperty = "file";
    private static final String excludedVariablesProperty = "excludedVariables";
    private static final String overwriteStrategyProperty = "overwriteStrategy";
    private static final String registerForResponseFileProperty = "registerForResponseFile";

    public LoadResponseFileActionBeanInfo() {
        // Shares the category string "Persistence of installer variables" with
        // AbstractWriteResponseFileActionBeanInfo. No default elevation is set in this
        // constructor.
        super("Load a response file", "Load a response file that has previously been saved with the \"Create a response file\" action.", "Persistence of installer variables", true, false, null, LoadResponseFileAction.class);

        // The class-qualified name is needed because the local declared here shadows the static
        // field. The same applies to the three descriptors below.
        final FilePropertyDescriptor fileProperty = FilePropertyDescriptor.create(LoadResponseFileActionBeanInfo.fileProperty, getBeanClass(), "File", "The response file that should be loaded. If empty, the action will try to load the automatically created response file named <tt>response.varfile</tt> that has been saved by a previous installer in the installation directory.", FileSelectionMode.FILES_ONLY);
        addPropertyDescriptor(fileProperty);

        final Install4JPropertyDescriptor excludedVariablesProperty = Install4JPropertyDescriptor.create(LoadResponseFileActionBeanInfo.excludedVariablesProperty, getBeanClass(), "Excluded variables", "The variables in the response file that should be ignored. If empty, all variables will be loaded." + BeanInfoUtils.reference("entries"));
        addPropertyDescriptor(excludedVariablesProperty);

        // The enum constants are concatenated into the help text, so their toString values are
        // what users read. Renaming them or changing their string form alters this text.
        final Install4JPropertyDescriptor overwriteStrategyProperty = Install4JPropertyDescriptor.create(LoadResponseFileActionBeanInfo.overwriteStrategyProperty, getBeanClass(), "Overwrite strategy", "If \"" + OverwriteStrategy.ON + "\" is selected, already defined installer variables will be overwritten by variable " +
                "definitions in the response file. With \"" + OverwriteStrategy.NOT_COMMAND_LINE + "\", you can give priority to command line variable definitions of the form <tt>-Vname=value</tt>, but still overwrite previous variable definitions for other variables.");
        addPropertyDescriptor(overwriteStrategyProperty);

        // The quoted prefix is assembled from separate literals, producing the visible text
        // (starting with "sys.").
        final Install4JPropertyDescriptor registerForResponseFileProperty = Install4JPropertyDescriptor.create(LoadResponseFileActionBeanInfo.registerForResponseFileProperty, getBeanClass(), "Register variables for response file", "If selected, all variables in the response file will be registered as response file variables, except for" +
                "variables that are excluded or system variables (starting with \"" + "sys." + "\"). " +
                "Response file created by subsequent \"Create a response file\" actions and the automatically created response file by the installer will contain these variables." +
                " <p>Note that form screens register bound variables for response files only when they are displayed, so if this option is deselected, the response file created by an update installation may not contain all variables from the original installation." );
        addPropertyDescriptor(registerForResponseFileProperty);
    }
}
