package com.install4j.runtime.beans.actions.desktop;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.beans.ExternalFile;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * Registers an item in the Add/Remove list of Windows.
 */
public class RegisterAddRemoveAction extends AbstractInstallAction implements SystemLoaded {
    private String itemName = "";
    private IconSource iconSource = IconSource.INSTALLER;
    private ExternalFile icon;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public IconSource getIconSource() {
        return iconSource;
    }

    public void setIconSource(IconSource iconSource) {
        this.iconSource = iconSource;
    }

    /**
     * Returns the ico file that is used for the custom icon source.
     */
    public ExternalFile getIcon() {
        return icon;
    }

    public void setIcon(ExternalFile icon) {
        this.icon = icon;
    }
}
