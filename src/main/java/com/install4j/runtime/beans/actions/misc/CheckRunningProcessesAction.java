/*
 * Holds the settings for a check on running processes: whether launchers are included, extra
 * executables, what to do about processes that are found, whether the user may ignore them, a wait
 * time and a message. Each property is a plain field with a default that is not null. Setters
 * store whatever they receive, including null. The nested enum gives the three close strategies
 * display labels.
 */
package com.install4j.runtime.beans.actions.misc;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.runtime.beans.SystemLoaded;

import java.io.File;

/**
 * Checks for running launchers and other executables.
 */
public class CheckRunningProcessesAction extends AbstractInstallOrUninstallAction implements SystemLoaded {
    /**
     * True by default, so launchers are part of the check even when no additional executables are
     * listed.
     */
    private boolean includeLaunchers = true;
    /**
     * Starts as an empty array rather than null, so it can be iterated without a null check until
     * a setter replaces it. The getter returns this stored array itself.
     */
    private File[] additionalExecutables = new File[0];
    /**
     * Defaults to ASK, the strategy that leaves closing the processes to the user.
     */
    private CloseStrategy closeStrategy = CloseStrategy.ASK;
    private boolean allowIgnore;
    /**
     * The default is 10000 milliseconds, which is ten seconds.
     */
    private int timeOut = 10000;
    /**
     * Empty by default.
     */
    private String message = "";

    public boolean isIncludeLaunchers() {
        return includeLaunchers;
    }

    public void setIncludeLaunchers(boolean includeLaunchers) {
        this.includeLaunchers = includeLaunchers;
    }

    public File[] getAdditionalExecutables() {
        return additionalExecutables;
    }

    public void setAdditionalExecutables(File[] additionalExecutables) {
        this.additionalExecutables = additionalExecutables;
    }

    public CloseStrategy getCloseStrategy() {
        return closeStrategy;
    }

    public void setCloseStrategy(CloseStrategy closeStrategy) {
        this.closeStrategy = closeStrategy;
    }

    public boolean isAllowIgnore() {
        return allowIgnore;
    }

    public void setAllowIgnore(boolean allowIgnore) {
        this.allowIgnore = allowIgnore;
    }

    /**
     * Returns the time in milliseconds that the soft close strategy waits.
     */
    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * What the action does about running processes.
     */
    public enum CloseStrategy {
        ASK("Ask the user to close"),
        SOFT_CLOSE("Close softly"),
        FORCE_CLOSE("Close forcibly");

        private final String description;

        CloseStrategy(String description) {
            this.description = description;
        }

        @Override
        public String toString() {
            return description;
        }
    }
}
