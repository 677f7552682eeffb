package com.install4j.gui.views.launcher2;

import com.ejt.framework.wizard.Wizard;
import com.install4j.config.launcher.ContentSource;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.filechooser.CustomScriptPanel;

/**
 * Editor of an XML fragment that is inserted into the Info.plist file of a macOS launcher. The
 * fragment is taken from a file or typed in directly.
 */
public class FragmentEditor extends CustomScriptPanel {

    private static final String[] FILE_PATTERNS = {"xml", "plist", "txt"};

    public FragmentEditor(Wizard wizard, ProjectFrame gui) {
        super(wizard, gui, "You can add XML elements to the Info.plist file of the launcher. The fragment is inserted at the end of the top-level dict element.");
    }

    @Override
    protected String[] getFilePatterns() {
        return FILE_PATTERNS;
    }

    @Override
    protected String getFileDescription() {
        return "Info.plist fragments";
    }

    public void setFragment(ContentSource fragment) {
        load(fragment);
    }

    /**
     * Writes the editor into the fragment and returns whether the fragment has changed.
     */
    public boolean updateFragment(ContentSource fragment) {
        String before = describe(fragment);
        store(fragment);
        return !before.equals(describe(fragment));
    }

    private static String describe(ContentSource fragment) {
        return fragment.getMode() + "\n" + fragment.getFile(false) + "\n" + fragment.getContent(false);
    }
}
