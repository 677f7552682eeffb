package com.install4j.gui.views.media.common;

import com.install4j.Install4JGui;
import com.install4j.gui.views.media.ComponentView;

import javax.swing.JOptionPane;

/**
 * JRE bundle page of a platform on which a JRE may have to be bundled.
 */
public abstract class JreStepBase extends PlatformStepBase {

    protected JreStepBase(ComponentView view, String platformId, JreOptionsBase options) {
        super(view, platformId, options);
    }

    /**
     * Returns whether the media file must bundle a JRE.
     */
    protected abstract boolean isJreRequired();

    @Override
    public boolean validate() {
        if (isJreRequired() && getNoRadio().isSelected()) {
            highlightStep(getName());
            Install4JGui.showMessage(getParentWindow(), "This media file requires a bundled JRE. Please choose a JRE.", null, JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return super.validate();
    }
}
