/*
 * Holds privilege settings for each platform. For Windows and for macOS there are three flags:
 * whether to obtain privileges for admin users, whether to obtain them for normal users, and
 * whether failing to obtain them is fatal. A root check for Unix and an installation directory
 * fallback complete the settings. isAllRequested and setAllRequested read and write the four
 * obtain flags as a group and leave the fail flags and the directory flag untouched.
 */
package com.install4j.runtime.beans.actions.misc;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * Requests administrator privileges on Windows and macOS and checks for root on Unix.
 */
public class RequestPrivilegesAction extends AbstractInstallOrUninstallAction implements SystemLoaded {
    /**
     * Windows defaults are to obtain privileges for admin users, not for normal users, and to fail
     * if they are not obtained. The macOS fields below use the same three defaults.
     */
    private boolean obtainIfAdminWin = true;
    private boolean obtainIfNormalWin;
    private boolean failIfNotObtainedWin = true;
    private boolean obtainIfAdminMac = true;
    private boolean obtainIfNormalMac;
    private boolean failIfNotObtainedMac = true;
    /**
     * False by default, unlike the Windows and macOS fail flags.
     */
    private boolean failIfNotRootUnix;
    /**
     * False by default.
     */
    private boolean updateInstallationDirectory;

    public boolean isObtainIfAdminWin() {
        return obtainIfAdminWin;
    }

    public void setObtainIfAdminWin(boolean obtainIfAdminWin) {
        this.obtainIfAdminWin = obtainIfAdminWin;
    }

    public boolean isObtainIfNormalWin() {
        return obtainIfNormalWin;
    }

    public void setObtainIfNormalWin(boolean obtainIfNormalWin) {
        this.obtainIfNormalWin = obtainIfNormalWin;
    }

    public boolean isFailIfNotObtainedWin() {
        return failIfNotObtainedWin;
    }

    public void setFailIfNotObtainedWin(boolean failIfNotObtainedWin) {
        this.failIfNotObtainedWin = failIfNotObtainedWin;
    }

    public boolean isObtainIfAdminMac() {
        return obtainIfAdminMac;
    }

    public void setObtainIfAdminMac(boolean obtainIfAdminMac) {
        this.obtainIfAdminMac = obtainIfAdminMac;
    }

    public boolean isObtainIfNormalMac() {
        return obtainIfNormalMac;
    }

    public void setObtainIfNormalMac(boolean obtainIfNormalMac) {
        this.obtainIfNormalMac = obtainIfNormalMac;
    }

    public boolean isFailIfNotObtainedMac() {
        return failIfNotObtainedMac;
    }

    public void setFailIfNotObtainedMac(boolean failIfNotObtainedMac) {
        this.failIfNotObtainedMac = failIfNotObtainedMac;
    }

    public boolean isFailIfNotRootUnix() {
        return failIfNotRootUnix;
    }

    public void setFailIfNotRootUnix(boolean failIfNotRootUnix) {
        this.failIfNotRootUnix = failIfNotRootUnix;
    }

    /**
     * Returns whether a user-specific installation directory is used when the privileges cannot be
     * obtained.
     */
    public boolean isUpdateInstallationDirectory() {
        return updateInstallationDirectory;
    }

    public void setUpdateInstallationDirectory(boolean updateInstallationDirectory) {
        this.updateInstallationDirectory = updateInstallationDirectory;
    }

    /**
     * Returns whether full privileges are requested for admin and normal users on Windows and
     * macOS.
     */
    public boolean isAllRequested() {
        // True only when all four obtain flags are set. With the defaults it is false because both
        // normal-user flags start false. For example, after setObtainIfNormalWin(true) alone it is
        // still false, since obtainIfNormalMac remains false.
        return obtainIfAdminWin && obtainIfNormalWin && obtainIfAdminMac && obtainIfNormalMac;
    }

    /**
     * Requests full privileges for admin and normal users on Windows and macOS.
     */
    public void setAllRequested() {
        // Only sets flags to true and never clears any, so a second call changes nothing. Right
        // after the call, isAllRequested returns true.
        obtainIfAdminWin = true;
        obtainIfNormalWin = true;
        obtainIfAdminMac = true;
        obtainIfNormalMac = true;
    }
}
