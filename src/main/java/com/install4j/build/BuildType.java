/*
 * Lists three kinds of build, each with a display label, and offers static helpers that name the
 * running platform and pick the installer media type built for it.
 */
package com.install4j.build;

import com.install4j.api.Util;
import com.install4j.config.mediatype.InstallerMediaType;
import com.install4j.config.mediatype.MediaType;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public enum BuildType {
    BUILD("Build"),
    DRY_RUN("Dry run"),
    TEST_INSTALLER("Incremental test build");

    private String label;

    /**
     * Returns a one-element list with the first InstallerMediaType whose platform equals
     * currentPlatform(), or null rather than an empty list when none matches; other media types
     * are skipped.
     */
    public static List<MediaType> filterForPlatform(List<MediaType> mediaTypes) {
        String platform = currentPlatform();
        MediaType matchedMediaType = null;
        Iterator<MediaType> mediaTypeIterator = mediaTypes.iterator();
        while (mediaTypeIterator.hasNext()) {
            MediaType mediaType = mediaTypeIterator.next();
            if (mediaType instanceof InstallerMediaType && mediaType.getPlatform().equals(platform)) {
                matchedMediaType = mediaType;
                break;
            }
        }
        if (matchedMediaType != null) {
            return Collections.singletonList(matchedMediaType);
        }

        return null;
    }

    /**
     * Windows is checked before macOS, and any other system counts as unix.
     */
    public static String currentPlatform() {
        String platform;
        if (Util.isWindows())
            platform = "windows";
        else if (Util.isMacOS())
            platform = "macos";
        else
            platform = "unix";
        return platform;
    }

    BuildType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
