/*
 * Common base for the customize steps: subclasses share one step key unless they override it,
 * while the id passed to the constructor still tells the steps apart.
 */
package com.install4j.gui.views.media.customize.steps;

import com.install4j.gui.views.media.ComponentView;
import com.install4j.gui.views.media.MediaStepBase;

public abstract class CustomizeStepBase extends MediaStepBase {
    private static final String stepId = "install4j.steps.media.steps.customize";

    protected CustomizeStepBase(ComponentView componentView, String id) {
        super(componentView, id);
    }

    @Override
    public String getStepKey() {
        return stepId;
    }
}
