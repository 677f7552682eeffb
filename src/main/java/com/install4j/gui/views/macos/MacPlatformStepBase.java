/*
 * Platform step for macOS media that gives PlatformStepBase the macOS platform ID and the macOS
 * JRE options.
 */
package com.install4j.gui.views.macos;

import com.install4j.gui.views.media.ComponentView;
import com.install4j.gui.views.media.common.PlatformStepBase;

public class MacPlatformStepBase extends PlatformStepBase {
    public MacPlatformStepBase(ComponentView view) {
        super(view, JreOptions.PLATFORM_ID, new JreOptions());
    }
}
