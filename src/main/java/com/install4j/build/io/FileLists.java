/*
 * Turns configured file lists into canonical files ordered by resolved path: each path is resolved
 * first through the project's path settings and then against the context, wrapped in a chooser
 * item so it can be sorted, and finally canonicalized. The last file of a launcher's icon list is
 * picked from that order.
 */
package com.install4j.build.io;

import com.exe4j.config.ExecutionContext;
import com.exe4j.util.FileResolver;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.gui.views.filechooser.FileChooserModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileLists {

    private FileLists() {
    }

    /**
     * The raw list is passed on unchecked, so its elements are expected to be File objects.
     */
    public static List<File> toCanonicalFiles(List files, ExecutionContext context) throws IOException {
        return canonicalize(files, context);
    }

    /**
     * Resolves each file against the context, sorts them by the resolved path
     * and returns their canonical files.
     */
    public static List<File> canonicalize(List<File> files, ExecutionContext context) throws IOException {
        // sort by the resolved path
        List<FileChooserModel.FileItem> sortedEntries = new ArrayList<>(files.size());
        for (File file : files) {
            String resolved = context.getProject().getPathSettings().resolve(file.getPath());
            File theFile = FileResolver.resolve(resolved, context);
            sortedEntries.add(new FileChooserModel.FileItem(theFile.getPath(), null, context));
        }
        // Sorting uses the natural ordering of FileItem on the resolved paths, before
        // canonicalization, so symlinked or relative forms can sort differently from their
        // canonical results.
        Collections.sort(sortedEntries);

        List<File> canonicalFiles = new ArrayList<>(files.size());
        for (FileChooserModel.FileItem sortedEntry : sortedEntries) {
            File theFile = new File(sortedEntry.getPath());
            canonicalFiles.add(theFile.getCanonicalFile());
        }

        return canonicalFiles;
    }

    public static File lastIconFile(LauncherConfig launcherConfig) throws IOException {
        List<File> files = canonicalize(launcherConfig.getIconImageFiles(), launcherConfig);
        // Returns null when the launcher lists no icon image files.
        return files.isEmpty() ? null : files.get(files.size() - 1);
    }
}
