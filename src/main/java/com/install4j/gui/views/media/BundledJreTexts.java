package com.install4j.gui.views.media;

import com.install4j.config.jre.IncludedJreSettings;

/**
 * Texts of a JRE bundle page, which differ between platforms.
 */
public interface BundledJreTexts {

    String getTitle();

    String getDescription();

    /**
     * Label of the option that bundles no JRE.
     */
    String getNoLabel();

    /**
     * Explanation above the options.
     */
    String getIntroText();

    /**
     * Text of the report row for the given JRE settings.
     */
    String getConfigText(IncludedJreSettings settings);
}
