/*
 * Base for actions that open an install4j project file picked in a file chooser. Subclasses supply
 * the label, description, icons and starting directory, and decide what happens to the chosen
 * file's parent directory. actionPerformed runs the chooser, filtered to install4j projects, and
 * passes the chosen path to the frame's openProject.
 */
package com.install4j.gui.action;

import com.ejt.framework.gui.BaseAction;
import com.install4j.gui.Install4jProjectFilter;
import com.install4j.gui.ProjectFrame;
import com.install4j.runtime.filechooser.FileChooser;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Icon;

public abstract class AbstractOpenAction extends BaseAction {
    private ProjectFrame frame;

    protected AbstractOpenAction(final ProjectFrame frame) {
        this.frame = frame;
        // These abstract getters run inside this constructor, before any subclass constructor
        // body, so they must not depend on subclass instance fields.
        this.putValue("Name", (Object) this.getName());
        this.putValue("ShortDescription", (Object) this.getDescription());
        this.putValue("SmallIcon", (Object) this.getSmallIcon());
        final Icon lg = this.getLargeIcon();
        // A null large icon leaves the key unset rather than storing null.
        if (lg != null) {
            this.putValue("largeIcon", (Object) lg);
        }
    }

    protected abstract Icon getLargeIcon();

    protected abstract Icon getSmallIcon();

    protected abstract String getDescription();

    protected abstract String getName();

    protected abstract File getInitialDirectory();

    protected abstract void rememberDirectory(final String p0);

    protected ProjectFrame getFrame() {
        return this.frame;
    }

    public void actionPerformed(final ActionEvent e) {
        final FileChooser fc = FileChooser.create().parent(this.frame).currentDirectory(this.getInitialDirectory()).addFileFilter(new Install4jProjectFilter()).title("Open install4j project");
        // On cancel, select() returns false and nothing happens; the stored directory is left as
        // it was.
        if (fc.select()) {
            final File selectedFile = fc.getSelectedFile();
            // The directory is recorded before the project opens, so it is kept even if opening
            // the project fails.
            this.rememberDirectory(selectedFile.getParent());
            this.frame.openProject(selectedFile.getPath());
        }
    }
}
