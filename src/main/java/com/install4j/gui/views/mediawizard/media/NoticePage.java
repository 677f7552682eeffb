package com.install4j.gui.views.mediawizard.media;

import com.install4j.gui.views.media.DefaultBundledJreTexts;

/**
 * Texts of a JRE bundle page that shows a notice instead of the default explanation. The notice is
 * HTML; the page shows its plain text.
 */
public abstract class NoticePage extends DefaultBundledJreTexts {

    /**
     * The notice as HTML.
     */
    public abstract String getNoticeText();

    @Override
    public String getIntroText() {
        return getNoticeText().replaceAll("(?i)<br\\s*/?>", "\n").replaceAll("<[^>]+>", "");
    }
}
