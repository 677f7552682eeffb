/*
 * Describes the ZIP modification action: a nested list of actions that work on the temporarily
 * extracted ZIP file, plus the compression method for new entries. The list declares the keys
 * "noRollback" and "archive". CopyFileActionBeanInfo checks the "archive" key in initializeAction
 * to point a new copy action's destination root at the extracted archive. Only the listed action
 * classes are allowed, and ModifyZipFileAction is one of them, so modifications can nest.
 */
package com.install4j.gui.views.installer.beaninfos.actions.files;

import com.install4j.api.beaninfo.ActionListPropertyDescriptor;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.ActionUtil;
import com.install4j.runtime.beans.actions.control.RunScriptAction;
import com.install4j.runtime.beans.actions.control.SetProgressAction;
import com.install4j.runtime.beans.actions.control.SetVariableAction;
import com.install4j.runtime.beans.actions.control.SleepAction;
import com.install4j.runtime.beans.actions.files.AbstractModifyFileAction;
import com.install4j.runtime.beans.actions.files.CopyFileAction;
import com.install4j.runtime.beans.actions.files.CreateZipFileAction;
import com.install4j.runtime.beans.actions.files.DeleteFileAction;
import com.install4j.runtime.beans.actions.files.ExtractZipFileAction;
import com.install4j.runtime.beans.actions.files.ModifyZipFileAction;
import com.install4j.runtime.beans.actions.files.SetFiletimeAction;
import com.install4j.runtime.beans.actions.properties.AbstractPropertiesFileAction;

@RegisteredBeanInfo
public class ModifyZipFileActionBeanInfo extends AbstractModifyZipFileActionBeanInfo {

    private static final String ACTION_LIST_PROPERTY = "actionList";
    private static final String NEW_FILE_METHOD_PROPERTY = "newFileMethod";

    public ModifyZipFileActionBeanInfo() {
        super("Modify a ZIP file", "Modify the contents of a ZIP file with a configurable list of actions.", ModifyZipFileAction.class);
        // The allowed classes are file actions, the abstract bases AbstractModifyFileAction and
        // AbstractPropertiesFileAction, and control actions for progress, scripts, variables and
        // sleeping. To offer another action type inside the list, add its class to
        // setAllowedActionClasses.
        addPropertyDescriptor(ActionListPropertyDescriptor.create(ACTION_LIST_PROPERTY, getBeanClass(), "Modification actions",
                "The actions that modify the contents of the ZIP file. All actions operate in the root directory of the temporarily extracted ZIP file, except where configurable otherwise.<p>The \"Copy files and directories\" action can be used to copy files into or from the archive, the \"Delete files and directories\" action is used for removing files. All actions for modifying text files, XML files, property files and ZIP files are also supported.")
                .setActionKeys("noRollback", "archive")
                .setAllowedActionClasses(
                        DeleteFileAction.class,
                        CopyFileAction.class,
                        CreateZipFileAction.class,
                        SetFiletimeAction.class,
                        AbstractModifyFileAction.class,
                        AbstractPropertiesFileAction.class,
                        SetProgressAction.class,
                        RunScriptAction.class,
                        SetVariableAction.class,
                        ExtractZipFileAction.class,
                        ModifyZipFileAction.class,
                        SleepAction.class));

        // The descriptor text is the fixed sentence with ActionUtil.COMPRESSION_METHOD_NOTICE
        // appended directly, with no separator added here.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(NEW_FILE_METHOD_PROPERTY, getBeanClass(), "ZIP method for new files",
                "The compression method for new files." + ActionUtil.COMPRESSION_METHOD_NOTICE));
    }
}
