/*
 * Supplies the HTML warning shown on the Unix JRE pages. It says bundling a JRE on Linux or Unix
 * is discouraged, and that a bundled JRE goes into the jre folder under the installation root and
 * is the launchers' first choice.
 */
package com.install4j.gui.views.media2;

import com.install4j.gui.views.mediawizard.media.NoticePage;

public class JreBundleNotice extends NoticePage {

    @Override
    public String getNoticeText() {
        return "It is <b>generally not recommended to bundle A JRE on Linux or Unix</b>. JRE bundles typically only work for a narrow range of distributions or releases." +
                "<br><br>If your target distribution or release is fixed, you can bundle a JRE with your application. It will be placed in the jre folder below " +
                "your installation root directory. All launchers in this media file will use this JRE as their first choice.";
    }
}
