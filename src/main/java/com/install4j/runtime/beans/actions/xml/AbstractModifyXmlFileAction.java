/*
 * Holds two flags that the XML-modifying subclasses share: whether external entities are
 * downloaded and whether parsing validates. Both start false, and subclasses inherit them together
 * with the SystemLoaded interface.
 */
package com.install4j.runtime.beans.actions.xml;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * Base class of the actions that parse and rewrite XML files.
 */
public abstract class AbstractModifyXmlFileAction extends AbstractInstallOrUninstallAction implements SystemLoaded {
    private boolean downloadExternalEntities;
    private boolean validating;

    public boolean isDownloadExternalEntities() {
        return downloadExternalEntities;
    }

    public void setDownloadExternalEntities(boolean downloadExternalEntities) {
        this.downloadExternalEntities = downloadExternalEntities;
    }

    public boolean isValidating() {
        return validating;
    }

    public void setValidating(boolean validating) {
        this.validating = validating;
    }
}
