/*
 * JRE options for macOS media: the platform ID used by the macOS JRE and platform steps, and the
 * description shown for bundling a JRE.
 */
package com.install4j.gui.views.macos;

import com.install4j.gui.views.media.common.JreOptionsBase;

public class JreOptions extends JreOptionsBase {
    /**
     * Shared by MacJreStep and MacPlatformStepBase, which both pass it to their base classes
     * together with a new JreOptions.
     */
    public static final String PLATFORM_ID = "macosx";

    @Override
    public String getDescription() {
        return "You can bundle a JRE with your application. All launchers in this media file will use this JRE as their first choice.";
    }
}
