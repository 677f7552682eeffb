/*
 * Configures the inherited script panel to offer files matching the "txt" and "sh" patterns,
 * described as custom script files.
 */
package com.install4j.gui.views.filechooser;

import com.ejt.framework.wizard.Wizard;
import com.install4j.gui.ProjectFrame;

public class ScriptFileFilter extends CustomScriptPanel {
    private final static String[] extensions= {"txt", "sh"};
    public ScriptFileFilter(Wizard wizard, ProjectFrame owner, String helpId) {
        super(wizard, owner, helpId);
    }

    @Override
    protected String[] getFilePatterns() {
        return extensions;
    }

    @Override
    protected String getFileDescription() {
        return "custom script files";
    }
}
