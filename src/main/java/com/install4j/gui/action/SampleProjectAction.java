/*
 * Opens one of the sample projects. If the given sample file does not exist yet, the installed
 * samples are first copied into the user's samples directory under a progress display. After that,
 * the usual project chooser from AbstractOpenAction runs, starting at the sample file.
 */
package com.install4j.gui.action;

import com.ejt.framework.gui.ProgressRunner;
import com.ejt.framework.gui.SectionPanels;
import com.ejt.framework.io.StreamCopier;
import com.install4j.Install4JApplication;
import com.install4j.Install4JGui;
import com.install4j.gui.ProjectFrame;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.Icon;

public class SampleProjectAction extends AbstractOpenAction {
    /**
     * Serves both as the existence check that triggers copying and as the chooser's starting
     * point.
     */
    private File projectFile;

    public SampleProjectAction(final ProjectFrame frame, final File projectFile) {
        super(frame);
        this.projectFile = projectFile;
    }

    protected String getName() {
        return "Open Sample Project";
    }

    protected String getDescription() {
        return "Open a sample project";
    }

    protected Icon getSmallIcon() {
        return SectionPanels.EMPTY_ICON;
    }

    protected Icon getLargeIcon() {
        // Null makes AbstractOpenAction skip the large icon key.
        return null;
    }

    protected File getInitialDirectory() {
        return this.projectFile;
    }

    /**
     * Left empty, so picking a sample never overwrites the stored project directory.
     */
    protected void rememberDirectory(final String parent) {
    }

    public void actionPerformed(final ActionEvent e) {
        // Samples are copied only when the sample file is missing, so later opens skip the copy.
        if (!this.projectFile.exists()) {
            try {
                ProgressRunner.runWithProgress(() -> {
                    final File source = Install4JApplication.getInstance().getSamplesDirectory();
                    final File target = Install4JApplication.getInstance().getUserSamplesDirectory();
                    // If mkdirs returns false, an IOException is thrown; it reaches the catch
                    // below and is shown to the user.
                    if (!target.mkdirs()) {
                        throw new IOException("Cannot create directory " + target);
                    }
                    StreamCopier.copy(source, target, true);
                    return null;
                }, "Installing sample projects ...", this.getFrame());
            }
            catch (Exception ex) {
                Install4JGui.showMessage(this.getFrame(), "Error installing sample project", "There was an error while installing the sample projects.\n\nThe error message was: " + ex.getMessage(), 0);
            }
        }
        // The chooser opens whether or not the copy succeeded.
        super.actionPerformed(e);
    }
}
