package com.install4j.build.io;

import com.exe4j.util.BuildException;
import com.install4j.build.InstallerMediaBuilder;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.files.FileRoot;
import com.install4j.config.files.FileSetEntry;
import com.install4j.config.files.MergedFileSet;
import com.install4j.config.mediatype.MediaType;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.jdom2.JDOMException;

/**
 * The files of the installation of one media file: collects them from the file sets of the
 * project and of the merged projects, and answers which tree node a source file became and which
 * file set a path of the distribution tree belongs to.
 */
public class FileRegistry {
    private final ProjectFileCollector collector;

    public FileRegistry(InstallerMediaBuilder mediaBuilder) {
        this.collector = new ProjectFileCollector(mediaBuilder);
    }

    /**
     * Collects the files of all file sets into the tree.
     */
    public void register(FileTree root) throws IOException, InterruptedException, BuildException, JDOMException {
        collector.collectFiles(root);
    }

    /**
     * Applies the exclusions of the media file again, after files such as the launchers were
     * added to the tree.
     */
    public void register(FileTree root, MediaType mediaType, ProjectTemplateConfig project) throws IOException {
        collector.applyExclusions(root, mediaType, project);
    }

    /**
     * Returns the tree nodes of the collected files by their canonical source file.
     */
    public Map<File, FileTree> getFileMap() {
        return collector.getFilesByPath();
    }

    /**
     * Returns the file sets that the build created for files of merged projects.
     */
    public List<MergedFileSet> getExternalRoots() {
        return collector.getMergedSets();
    }

    /**
     * Returns the file set whose id is used below ".i4j_external_", or null.
     */
    public FileSetEntry getExternalRoot(String id) {
        return collector.findMergedSet(id);
    }

    /**
     * Returns the root that the files of the given root go to in this build: the root itself for
     * the main project, the merged file set for a merged project, null if the main project
     * defines no such file set.
     */
    public FileRoot getUsedRoot(FileRoot root) {
        if (!(root instanceof FileSetEntry)) {
            return root;
        }
        FileSetEntry used = collector.resolveMergedFileSet((FileSetEntry)root);
        return used instanceof FileRoot ? (FileRoot)used : null;
    }

    /**
     * Returns a path of the distribution tree as the user knows it, with the file set and the
     * installation root instead of the internal directory name.
     */
    public String getDisplayPath(String path) {
        return collector.describePath(path);
    }
}
