/*
 * Files step: a tabbed composite of four children in this tab order: file list, file settings,
 * archive list and summary panel. It exposes the file tree held by the file list and the archive
 * set held by the summary panel, and resetFiles deactivates the file list alone.
 */
package com.install4j.gui.views;

import com.install4j.Install4JGui;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.files.ArchiveListView;
import com.install4j.gui.views.files.FileListView;
import com.install4j.gui.views.files.FileSettingsView;
import com.install4j.gui.views.files.SummaryPanelView;
import com.install4j.gui.views.fileentry.FileTreeView;
import com.install4j.gui.views.filechooser.archive.ArchiveSetView;

import javax.swing.Icon;

public class FilesStepView extends CompositeView {
    public final static String TITLE = "Files";

    private static final Icon ICON_16 = Install4JGui.loadIcon("files_16.png");
    private static final Icon ICON_32 = Install4JGui.loadIcon("files_32.png");

    private final static String STEP_NAME = "install4j.steps.files";

    private FileListView fileList;
    private FileSettingsView fileSettings;
    private ArchiveListView archiveList;
    private SummaryPanelView summaryPanel;

    public FilesStepView(ProjectFrame frame) {
        super(frame);
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    public Icon getIcon(boolean large) {
        return large ? ICON_32 : ICON_16;
    }

    @Override
    public String getStepName() {
        return STEP_NAME;
    }

    public void resetFiles() {
        // Only the file list is deactivated; the other three tabs are left untouched.
        fileList.setActive(false);
    }

    public FileTreeView getFileSet() {
        return fileList.getFileTreeView();
    }

    public ArchiveSetView getArchiveSet() {
        return summaryPanel.getArchiveSetView();
    }

    @Override
    protected void createComponents() {
        // super runs first so the child list exists before addChild.
        super.createComponents();
        // Each child takes this view as its parent, and ChildView's constructor builds it at once.
        fileList = new FileListView(this);
        fileSettings = new FileSettingsView(this);
        archiveList = new ArchiveListView(this);
        summaryPanel = new SummaryPanelView(this);
        addChild(fileList);
        addChild(fileSettings);
        addChild(archiveList);
        addChild(summaryPanel);
    }

}
