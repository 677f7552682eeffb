package com.install4j.runtime.beans.actions.files;

import com.install4j.api.beans.ActionList;

/**
 * Modifies the contents of a ZIP file with a list of actions that run in the extracted archive.
 */
public class ModifyZipFileAction extends AbstractZipFileAction {
    private ActionList actionList = new ActionList();
    private ZipMethod newFileMethod = ZipMethod.DEFLATED;

    public ActionList getActionList() {
        return actionList;
    }

    public void setActionList(ActionList actionList) {
        this.actionList = actionList;
    }

    /**
     * Returns the compression method of entries that are added.
     */
    public ZipMethod getNewFileMethod() {
        return newFileMethod;
    }

    public void setNewFileMethod(ZipMethod newFileMethod) {
        this.newFileMethod = newFileMethod;
    }
}
