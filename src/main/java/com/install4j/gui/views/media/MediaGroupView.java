package com.install4j.gui.views.media;

/**
 * Media file type that creates an installer and groups the variants of its platform.
 */
public abstract class MediaGroupView extends MediaTypeView implements InstallerMediaView {

    protected MediaGroupView(String name) {
        super(name);
    }

    @Override
    public boolean isGroup() {
        return true;
    }
}
