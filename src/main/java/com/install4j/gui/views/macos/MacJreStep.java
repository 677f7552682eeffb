/*
 * macOS JRE step that passes the macOS platform ID and JreOptions to JreStepBase and makes
 * bundling a JRE optional.
 */
package com.install4j.gui.views.macos;

import com.install4j.gui.views.media.ComponentView;
import com.install4j.gui.views.media.common.JreStepBase;

public class MacJreStep extends JreStepBase {

    public MacJreStep(ComponentView view) {
        super(view, JreOptions.PLATFORM_ID, new JreOptions());
    }

    @Override
    protected boolean isJreRequired() {
        // Always false, so the user may leave this step without choosing a JRE.
        return false;
    }
}
