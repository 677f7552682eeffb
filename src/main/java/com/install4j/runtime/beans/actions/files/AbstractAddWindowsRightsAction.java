/*
 * Holds the settings common to actions that grant Windows access rights: which trustee gets the
 * rights and which rights are granted. The class only stores these values in fields with getters
 * and setters and checks none of them.
 */
package com.install4j.runtime.beans.actions.files;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * Base class of the actions that grant Windows access rights.
 */
public abstract class AbstractAddWindowsRightsAction extends AbstractInstallOrUninstallAction implements SystemLoaded {
    /**
     * Defaults to WindowsGroup.EVERYONE, so an action that was never configured names that group
     * rather than null.
     */
    private WindowsGroup group = WindowsGroup.EVERYONE;
    /**
     * Starts as an empty string rather than null, so reading the default needs no null check.
     */
    private String sidOrAccountName = "";
    /**
     * The four right flags are independent and all false by default; nothing here ties all to
     * read, write or execute.
     */
    private boolean read;
    private boolean write;
    private boolean execute;
    private boolean all;

    public WindowsGroup getGroup() {
        return group;
    }

    public void setGroup(WindowsGroup group) {
        this.group = group;
    }

    /**
     * Returns the SID or the account name of the trustee for the group SID_OR_ACCOUNT_NAME.
     */
    public String getSidOrAccountName() {
        return sidOrAccountName;
    }

    public void setSidOrAccountName(String sidOrAccountName) {
        this.sidOrAccountName = sidOrAccountName;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isWrite() {
        return write;
    }

    public void setWrite(boolean write) {
        this.write = write;
    }

    public boolean isExecute() {
        return execute;
    }

    public void setExecute(boolean execute) {
        this.execute = execute;
    }

    public boolean isAll() {
        return all;
    }

    public void setAll(boolean all) {
        this.all = all;
    }
}
