package com.install4j.runtime.beans.screens;

import com.install4j.api.screens.AbstractInstallerScreen;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * The screen on which the user chooses the program group on Windows and the directory for launcher
 * links on Unix.
 */
public class StandardProgramGroupScreen extends AbstractInstallerScreen implements SystemLoaded {
    private String programGroupName = "";
    private boolean unixSymlinks = true;
    private String linkDirectory = "/usr/local/bin";
    private boolean allowUserChangeEnabled = true;
    private boolean programGroupEnabled = true;
    private boolean allowUserChangeAllUsers = true;
    private boolean allUsers = true;
    private boolean showWarningIfExists;

    /**
     * Returns the default program group. An empty name places the entries at the top level.
     */
    public String getProgramGroupName() {
        return programGroupName;
    }

    public void setProgramGroupName(String programGroupName) {
        this.programGroupName = programGroupName;
    }

    /**
     * Returns whether links to the launchers are created on Unix.
     */
    public boolean isUnixSymlinks() {
        return unixSymlinks;
    }

    public void setUnixSymlinks(boolean unixSymlinks) {
        this.unixSymlinks = unixSymlinks;
    }

    /**
     * Returns the default directory for the launcher links on Unix.
     */
    public String getLinkDirectory() {
        return linkDirectory;
    }

    public void setLinkDirectory(String linkDirectory) {
        this.linkDirectory = linkDirectory;
    }

    /**
     * Returns whether the user can turn off the creation of the program group.
     */
    public boolean isAllowUserChangeEnabled() {
        return allowUserChangeEnabled;
    }

    public void setAllowUserChangeEnabled(boolean allowUserChangeEnabled) {
        this.allowUserChangeEnabled = allowUserChangeEnabled;
    }

    /**
     * Returns whether the creation of the program group is initially turned on.
     */
    public boolean isProgramGroupEnabled() {
        return programGroupEnabled;
    }

    public void setProgramGroupEnabled(boolean programGroupEnabled) {
        this.programGroupEnabled = programGroupEnabled;
    }

    /**
     * Returns whether the user can choose between a program group for all users and one for the
     * current user.
     */
    public boolean isAllowUserChangeAllUsers() {
        return allowUserChangeAllUsers;
    }

    public void setAllowUserChangeAllUsers(boolean allowUserChangeAllUsers) {
        this.allowUserChangeAllUsers = allowUserChangeAllUsers;
    }

    /**
     * Returns whether the program group is initially created for all users.
     */
    public boolean isAllUsers() {
        return allUsers;
    }

    public void setAllUsers(boolean allUsers) {
        this.allUsers = allUsers;
    }

    public boolean isShowWarningIfExists() {
        return showWarningIfExists;
    }

    public void setShowWarningIfExists(boolean showWarningIfExists) {
        this.showWarningIfExists = showWarningIfExists;
    }
}
