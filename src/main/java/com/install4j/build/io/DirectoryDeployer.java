/*
 * Mirrors a FileTree into a directory on disk, copying each leaf's backing file under its tree
 * name and, when recursive, creating subdirectories and descending into them.
 */
package com.install4j.build.io;

import com.ejt.framework.io.StreamCopier;
import com.install4j.api.unix.UnixFileSystem;

import java.io.File;
import java.io.IOException;
import java.util.function.Function;

public class DirectoryDeployer {

    public static void deployFileTree(FileTree fileTree, File targetDirectory, boolean recursive, Function<FileTree, String> modeFunction) throws IOException {
        for (FileTree child : fileTree.getChildren()) {
            File targetFile = new File(targetDirectory, child.getName());
            // Existing directories are reused; if one cannot be created, deployment stops with an
            // IOException.
            if (child.isDirectory() && recursive) {
                if (!targetFile.exists()) {
                    if (!targetFile.mkdirs()) {
                        throw new IOException("Cannot create " + targetFile.getPath());
                    }
                }
                deployFileTree(child, targetFile, true, modeFunction);
            } else {
                StreamCopier.copyFile(child.getFile(), targetFile);
                // Runs after the copy, only for copied entries; null leaves the mode as is.
                String mode = modeFunction.apply(child);
                if (mode != null) {
                    UnixFileSystem.setMode(mode, targetFile);
                }
            }
        }
    }
}
