package com.install4j.gui.views.media;

import com.install4j.config.CommonSettings;
import com.install4j.config.mediatype.MediaType;
import com.install4j.gui.views.BaseView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Creates the texts with which lists show media files: the name, the ID where the name alone is
 * ambiguous or IDs are shown, and the media file type.
 */
public class MediaTypeRendererFactory {

    private MediaTypeRendererFactory() {
    }

    /**
     * Returns the text function for the given media files of the view's project.
     */
    public static Function<MediaType, String> createRenderer(List<MediaType> mediaTypes, BaseView view) {
        Map<String, Integer> nameCounts = new HashMap<>();
        for (MediaType mediaType : mediaTypes) {
            nameCounts.merge(mediaType.getName(false), 1, Integer::sum);
        }
        boolean showIds = CommonSettings.getInstance().isShowIds();
        return mediaType -> {
            String name = mediaType.getName(false);
            StringBuilder text = new StringBuilder(name);
            if (showIds || nameCounts.getOrDefault(name, 0) > 1) {
                text.append(" [ID ").append(mediaType.getDisplayedId()).append(']');
            }
            text.append(" (").append(MediaTypePage.getMediaType(mediaType).getTitle()).append(')');
            return text.toString();
        };
    }
}
