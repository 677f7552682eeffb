package com.ejt.framework.statusbar;

/**
 * What the status bars of the application show.
 */
public class StatusBarConfig {
    private boolean statusSourceShown = true;

    /**
     * Returns true if the state of a status source, such as the floating license, is shown.
     */
    public boolean isStatusSourceShown() {
        return statusSourceShown;
    }

    public void setStatusSourceShown(boolean statusSourceShown) {
        this.statusSourceShown = statusSourceShown;
    }
}
