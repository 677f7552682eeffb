package com.install4j.gui.views.media;

/**
 * Media step that edits one aspect of the media file in the wizard, its editor. The label says
 * what the step does and is shown below its title.
 */
public abstract class MediaStepBase extends MediaStep {

    protected MediaStepBase(ComponentView view, String id) {
        super(view, id);
    }

    /**
     * The wizard that edits the media file.
     */
    public ComponentView getEditor() {
        return getView();
    }

    /**
     * What the step does, shown below its title.
     */
    protected abstract String getLabel();

    @Override
    protected String getDescription() {
        return getLabel();
    }

    /**
     * Checks the input of the step; reports the problem and returns false if it is not valid.
     */
    public boolean isInputValid() {
        return true;
    }

    @Override
    public boolean isValid() {
        return isInputValid();
    }
}
