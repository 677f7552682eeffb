package com.install4j.runtime.beans.screens;

import com.install4j.api.screens.AbstractInstallerOrUninstallerScreen;
import com.install4j.api.screens.FormPanelContainer;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * A screen that shows a form that is configured in the IDE.
 */
public class FormScreen extends AbstractInstallerOrUninstallerScreen implements FormPanelContainer, ScrollConfigurable, SystemLoaded {
    private boolean scrollable = true;

    /**
     * Returns whether the form scrolls when it is higher than the screen. Form components that fill
     * extra vertical space need a form that does not scroll.
     */
    @Override
    public boolean isScrollable() {
        return scrollable;
    }

    @Override
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
