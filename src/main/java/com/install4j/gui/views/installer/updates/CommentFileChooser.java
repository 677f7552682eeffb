/*
 * A file selector for comment text that opens existing files or creates new ones through
 * FileChooserUtil. Both choosers filter on html, htm and txt. Both methods ignore the event and
 * return the chosen file, with the given component and project frame as their parent.
 */
package com.install4j.gui.views.installer.updates;

import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.filechooser.FileChooserUtil;
import com.install4j.gui.views.filechooser.FileSelector;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JComponent;

public class CommentFileChooser implements FileSelector {
    private static final String[] extensions = new String[] { "html", "htm", "txt" };
    private JComponent parent;
    private ProjectFrame context;

    public CommentFileChooser(JComponent parent, ProjectFrame context) {
        this.parent = parent;
        this.context = context;
    }

    @Override
    public File selectFile(ActionEvent e) {
        return FileChooserUtil.chooseFile(parent, context, "Choose file for comment text", extensions, "HTML and text files");
    }

    @Override
    public File createFile(ActionEvent e) {
        // Uses the same filter as selectFile, and this variant also passes "html" as an extra
        // argument.
        return FileChooserUtil.chooseNewFile(parent, context, "New file for comment text", extensions, "HTML and text files", "html");
    }
}
