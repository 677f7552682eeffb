/*
 * A ShowIdsOption whose flag is set in the constructor and can be changed later with setShowIds.
 */
package com.install4j.gui.views.filechooser;

public class ShowIdsFlag implements ShowIdsOption {
    private boolean showIds;

    public ShowIdsFlag(boolean showIds) {
        this.showIds = showIds;
    }

    public void setShowIds(boolean showIds) {
        this.showIds = showIds;
    }

    @Override
    public boolean isShowIds() {
        return showIds;
    }
}
