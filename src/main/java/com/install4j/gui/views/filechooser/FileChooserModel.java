package com.install4j.gui.views.filechooser;

import com.exe4j.config.ExecutionContext;

/**
 * Holds the items that file choosers list.
 */
public class FileChooserModel {

    private FileChooserModel() {
    }

    /**
     * A file of a file list. Items are ordered by their paths.
     */
    public static class FileItem implements Comparable<FileItem> {
        private final String path;
        private final String label;
        private final ExecutionContext context;

        /**
         * @param path the path of the file
         * @param label the text shown for the file, or null for the path
         * @param context the context in which the path is resolved
         */
        public FileItem(String path, String label, ExecutionContext context) {
            this.path = path;
            this.label = label;
            this.context = context;
        }

        public String getPath() {
            return path;
        }

        public String getLabel() {
            return label != null ? label : path;
        }

        public ExecutionContext getContext() {
            return context;
        }

        @Override
        public int compareTo(FileItem other) {
            return path.compareTo(other.path);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof FileItem && path.equals(((FileItem)o).path);
        }

        @Override
        public int hashCode() {
            return path.hashCode();
        }

        @Override
        public String toString() {
            return getLabel();
        }
    }
}
