/*
 * Walks either a directory on disk or a FileTree depth-first, adding one entry per file and one
 * per directory; directory names end in the separator. Entry names are built by joinPath relative
 * to the given prefix.
 */
package com.install4j.build.io;

import com.install4j.archive.ArchiveSink;
import com.install4j.archive.FileEntry;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

/**
 * Adds files and directories to an archive sink, checking for cancellation.
 */
public class FileSetCopier {

    private FileSetCopier() {
    }

    public static void copyDirectory(ArchiveSink archiveSink, File fileSet,
                                     String relativePath, boolean copyRecursive, ArchiveSink.Cancellable ac, char separator) throws IOException, InterruptedException {
        // listFiles returns null for a non-directory or an unreadable one, in which case nothing
        // is added.
        File[] fileList = fileSet.listFiles();
        if (fileList != null) {
            for (File file : fileList) {
                // Checked before every entry, so a cancel stops the walk before the next entry is
                // added.
                if (ac.isCanceled()) {
                    throw new InterruptedException();
                }
                String entryName = joinPath(relativePath, file.getName(), separator);
                if (file.isFile()) {
                    archiveSink.addEntry(new FileEntry(entryName, 0, file, false));
                } else if (file.isDirectory()) {
                    // Directory entries use flags 0 and the directory itself as their file.
                    archiveSink.addEntry(new FileEntry(entryName + separator, 0, file));
                    if (copyRecursive) {
                        copyDirectory(archiveSink, file, entryName, true, ac, separator);
                    }
                }
            }
        }
    }

    public static void copyFileSet(ArchiveSink archiveSink, FileTree fileSet,
                                   String relativePath, boolean copyRecursive, FileSelector selector,
                                   ArchiveSink.Cancellable ac, char separator, File unixDefaultImplementation) throws IOException, InterruptedException {
        Collection<FileTree> fileList = fileSet.getChildren();
        for (FileTree f : fileList) {
            if (ac.isCanceled()) {
                throw new InterruptedException();
            }

            String entryName = joinPath(relativePath, f.getName(), separator);

            int flags = 0;
            boolean compress = false;
            // Without a selector every entry is included with flags 0 and false as the stored
            // argument; an excluded directory also skips its whole subtree.
            if (selector != null) {
                flags = selector.getFlags(f);
                compress = selector.isStored(f);
                if (!selector.isIncluded(f)) {
                    continue;
                }
            }

            // A leaf whose backing file is missing is neither a file nor a directory here, so it
            // is skipped.
            if (f.isFile()) {
                archiveSink.addEntry(new FileEntry(entryName, flags, f.getFile(), compress));
            } else if (f.isDirectory()) {
                // Every directory entry carries unixDefaultImplementation as its file, whatever
                // the directory is.
                archiveSink.addEntry(new FileEntry(entryName + separator, flags, unixDefaultImplementation));
                if (copyRecursive) {
                    copyFileSet(archiveSink, f, entryName, true, selector, ac, separator, unixDefaultImplementation);
                }
            }
        }
    }

    /**
     * Adds a separator only when the parent is non-empty and does not already end in one, then
     * turns both slash kinds into the separator. Example: ("lib/sub", "x", '\\') gives
     * "lib\sub\x", and ("", "a.jar", '/') gives "a.jar".
     */
    public static String joinPath(String parent, String name, char separator) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(separator);
        return (parent + ((parent.length() == 0 || parent.charAt(parent.length() - 1) == separator) ? "" : stringBuffer.toString()) + name).replace('\\', separator).replace('/', separator);
    }
}
