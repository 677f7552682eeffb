/*
 * Holds the settings for installing a service as bean properties. It identifies the service, by
 * launcher id or by executable and service name, and sets its start mode, account,
 * Windows-specific options and a macOS identifier. Each getter returns its field and each setter
 * replaces it without validation, so there is no cross-check, for example between serviceAccount
 * and the account name and password. The nested Priority enum, like ServiceAccount, maps its
 * constants to display labels through toString.
 */
package com.install4j.runtime.beans.actions.services;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.runtime.beans.SystemLoaded;

import java.io.File;

/**
 * Installs a service.
 */
public class InstallServiceAction extends AbstractInstallAction implements SystemLoaded {
    /**
     * Null by default, and the only String field here without an initializer; every other string
     * starts empty.
     */
    private String launcherId;
    /**
     * Also null by default, unlike the string fields.
     */
    private File executable;
    private String serviceName = "";
    /**
     * autoStart starts true and delayedAutoStart false; each is stored separately, with no check
     * of how they combine.
     */
    private boolean autoStart = true;
    private String description = "";
    private String accountNameOrSid = "";
    private String password = "";
    private String windowsArguments = "";
    private String windowsDependencies = "";
    private String windowsDisplayName = "";
    /**
     * NORMAL by default, which has ordinal 2 among the six Priority constants.
     */
    private Priority windowsPriority = Priority.NORMAL;
    /**
     * LOCAL_SYSTEM by default; accountNameOrSid and password start empty and are stored apart from
     * this choice.
     */
    private ServiceAccount serviceAccount = ServiceAccount.LOCAL_SYSTEM;
    /**
     * keepCurrentAccount, restartOnFailure, interactive and delayedAutoStart all start false.
     */
    private boolean keepCurrentAccount;
    private boolean restartOnFailure;
    private boolean interactive;
    private boolean delayedAutoStart;
    private String macosIdentifier = "";

    /**
     * Returns the id of the service launcher, or null for a service that is given by executable and
     * name.
     */
    public String getLauncherId() {
        return launcherId;
    }

    public void setLauncherId(String launcherId) {
        this.launcherId = launcherId;
    }

    public File getExecutable() {
        return executable;
    }

    public void setExecutable(File executable) {
        this.executable = executable;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAccountNameOrSid() {
        return accountNameOrSid;
    }

    public void setAccountNameOrSid(String accountNameOrSid) {
        this.accountNameOrSid = accountNameOrSid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getWindowsArguments() {
        return windowsArguments;
    }

    public void setWindowsArguments(String windowsArguments) {
        this.windowsArguments = windowsArguments;
    }

    /**
     * Returns the names of the services that start before this one, separated by commas.
     */
    public String getWindowsDependencies() {
        // Returned as stored, so a value such as "a,b" is not split into names here.
        return windowsDependencies;
    }

    public void setWindowsDependencies(String windowsDependencies) {
        this.windowsDependencies = windowsDependencies;
    }

    public String getWindowsDisplayName() {
        return windowsDisplayName;
    }

    public void setWindowsDisplayName(String windowsDisplayName) {
        this.windowsDisplayName = windowsDisplayName;
    }

    public Priority getWindowsPriority() {
        return windowsPriority;
    }

    public void setWindowsPriority(Priority windowsPriority) {
        this.windowsPriority = windowsPriority;
    }

    public ServiceAccount getServiceAccount() {
        return serviceAccount;
    }

    public void setServiceAccount(ServiceAccount serviceAccount) {
        this.serviceAccount = serviceAccount;
    }

    public boolean isKeepCurrentAccount() {
        return keepCurrentAccount;
    }

    public void setKeepCurrentAccount(boolean keepCurrentAccount) {
        this.keepCurrentAccount = keepCurrentAccount;
    }

    public boolean isRestartOnFailure() {
        return restartOnFailure;
    }

    public void setRestartOnFailure(boolean restartOnFailure) {
        this.restartOnFailure = restartOnFailure;
    }

    public boolean isInteractive() {
        return interactive;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public boolean isDelayedAutoStart() {
        return delayedAutoStart;
    }

    public void setDelayedAutoStart(boolean delayedAutoStart) {
        this.delayedAutoStart = delayedAutoStart;
    }

    public String getMacosIdentifier() {
        return macosIdentifier;
    }

    public void setMacosIdentifier(String macosIdentifier) {
        this.macosIdentifier = macosIdentifier;
    }

    /**
     * The base priority class of a Windows service.
     */
    public enum Priority {
        /**
         * Ordinals run from 0 for IDLE to 5 for REALTIME.
         */
        IDLE("Idle"),
        BELOW_NORMAL("Below normal"),
        NORMAL("Normal"),
        ABOVE_NORMAL("Above normal"),
        HIGH("High"),
        REALTIME("Realtime");

        private final String description;

        Priority(String description) {
            this.description = description;
        }

        @Override
        public String toString() {
            // Returns the label, e.g. "Below normal" for BELOW_NORMAL, while name() still returns
            // BELOW_NORMAL.
            return description;
        }
    }
}
