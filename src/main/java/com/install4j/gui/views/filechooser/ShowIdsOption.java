/*
 * Lets views ask whether IDs are shown; NO_IDS always answers false.
 */
package com.install4j.gui.views.filechooser;

import java.awt.Color;

public interface ShowIdsOption {
    public final ShowIdsOption NO_IDS = ()-> false;
    public final Color COLOR_ID = new Color(128, 128, 128);

    boolean isShowIds();
}
