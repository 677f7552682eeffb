/*
 * Keeps one property, the URL to show, as a plain string that starts empty and is stored without
 * any parsing or validation.
 */
package com.install4j.runtime.beans.actions.finish;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * Shows a URL in the default browser.
 */
public class ShowURLAction extends AbstractInstallOrUninstallAction implements SystemLoaded {
    private String urlSpec = "";

    public String getUrlSpec() {
        return urlSpec;
    }

    public void setUrlSpec(String urlSpec) {
        this.urlSpec = urlSpec;
    }
}
