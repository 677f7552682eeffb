package com.install4j.gui.views.media;

import com.install4j.config.mediatype.MediaType;
import com.install4j.gui.views.filechooser.liststep.ItemCellEditor;

import javax.swing.Icon;

/**
 * Row renderer of the media step: every media file with the icon and the name of its type.
 */
public class MediaCellEditor extends ItemCellEditor {

    public MediaCellEditor(com.install4j.gui.views.MediaStep view) {
        super(view);
    }

    @Override
    protected Icon getItemIcon(Object item) {
        return item instanceof MediaType ? MediaTypePage.getMediaType((MediaType)item).getIcon() : null;
    }

    @Override
    protected String getItemDetails(Object item) {
        return item instanceof MediaType ? MediaTypePage.getMediaType((MediaType)item).getTitle() : null;
    }
}
