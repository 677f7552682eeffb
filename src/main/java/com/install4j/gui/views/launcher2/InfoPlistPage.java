/*
 * Configures a CustomScriptPanel for Info.plist fragment files, accepting the xml and txt
 * extensions and giving a fixed description and intro text.
 */
package com.install4j.gui.views.launcher2;

import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.filechooser.CustomScriptPanel;

public class InfoPlistPage extends CustomScriptPanel {
    public static final String[] EXTENSIONS = new String[]{"xml", "txt"};

    public InfoPlistPage(MacosPlistOptionsPanel parent, ProjectFrame projectFrame) {
        super(parent, projectFrame, "On macOS, you might want to add additional elements to the Info.plist file of your application bundle in order to customize the behavior of your launcher.");
    }

    @Override
    protected String[] getFilePatterns() {
        return EXTENSIONS;
    }

    @Override
    protected String getFileDescription() {
        return "Info.plist fragment files";
    }
}
