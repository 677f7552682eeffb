/*
 * Supplies fixed English texts for the JRE bundle page of a media file. The configuration summary
 * names the chosen JRE, or gives a fixed text when no JRE path is set.
 */
package com.install4j.gui.views.media;

import com.ejt.framework.html.HtmlUtil;
import com.install4j.config.jre.IncludedJreSettings;

/**
 * Texts of a JRE bundle page for platforms that have no texts of their own.
 */
public class DefaultBundledJreTexts implements BundledJreTexts {

    @Override
    public String getTitle() {
        return "Bundled JRE";
    }

    @Override
    public String getDescription() {
        return "Select a JRE that is bundled with the media file";
    }

    @Override
    public String getNoLabel() {
        return "No JRE will be bundled with this media file";
    }

    @Override
    public String getIntroText() {
        return "You can bundle a JRE with your application. All launchers in this media file will use this JRE as their first choice.";
    }

    @Override
    public String getConfigText(IncludedJreSettings settings) {
        // Without a JRE path there is nothing to name, so getIncludedJre is not called.
        if (!settings.hasJrePath()) {
            return "No JRE bundled";
        }
        // The JRE name is HTML-escaped, so characters such as < or & in it show as text where the
        // result is rendered as HTML.
        return HtmlUtil.escape(settings.getIncludedJre(false));
    }
}
