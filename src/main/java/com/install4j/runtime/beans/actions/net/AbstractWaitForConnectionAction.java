package com.install4j.runtime.beans.actions.net;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * Base class of the actions that wait for a network connection.
 */
public abstract class AbstractWaitForConnectionAction extends AbstractInstallOrUninstallAction implements SystemLoaded {
    private int timeout;
    private boolean indeterminateProgress;

    /**
     * Returns the timeout in seconds. Zero or a negative value waits indefinitely.
     */
    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public boolean isIndeterminateProgress() {
        return indeterminateProgress;
    }

    public void setIndeterminateProgress(boolean indeterminateProgress) {
        this.indeterminateProgress = indeterminateProgress;
    }
}
