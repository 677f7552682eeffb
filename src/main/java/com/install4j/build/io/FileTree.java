/*
 * Models the build's output layout in memory as directory and file nodes, each with a fixed parent
 * and name, under a nameless root from createRoot. addEntry, addDirectory and addFile add nodes by
 * path: they create or reuse directories and replace a node of the wrong kind. File nodes point at
 * a File on disk. Paths are rebuilt from parent links and leave out the root. As a custom-code
 * file source, listFileNames searches the root and its external-scope subtrees.
 */
package com.install4j.build.io;

import com.exe4j.config.model.CustomCodeEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.StringTokenizer;

public abstract class FileTree implements CustomCodeEntry.FileSource {
    /**
     * Final, so a node never moves; removing or replacing it leaves this link in place.
     */
    private final DirNode parent;
    private final String name;
    /**
     * Opaque attachment for callers; nothing here reads it.
     */
    private Object userObject;

    public abstract File getFile();

    public abstract Collection<FileTree> getChildren();

    public abstract FileTree addFile(String name, File file);

    public abstract FileTree addEntry(String path, File file, boolean createDirs);

    public abstract FileTree addDirectory(String dir);

    public abstract boolean isDirectory();

    public abstract boolean isFile();

    public abstract FileTree getChild(String name);

    public abstract Collection<FileTree> getEntries();

    public abstract void setFile(File file);

    public abstract long getSize();

    protected abstract FileTree findChild(String name);

    public static FileTree createRoot() {
        return new DirNode(null, "");
    }

    private FileTree(DirNode parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    public FileTree getParent() {
        return parent;
    }

    public String getName() {
        return name;
    }

    public Object getUserObject() {
        return userObject;
    }

    public void setUserObject(Object userObject) {
        this.userObject = userObject;
    }

    public String getPath() {
        return buildPath('/');
    }

    /**
     * Ancestors below the root are gathered bottom-up, then emitted top-down. Example: c.txt in b
     * in a gives "a/b/c.txt" with '/', and a direct child of the root returns just its name.
     */
    public String buildPath(char fileSeparatorChar) {
        List<FileTree> toRoot = new ArrayList<FileTree>();
        FileTree p = parent;
        while (p != null && p.parent != null) {
            toRoot.add(p);
            p = p.getParent();
        }
        if (toRoot.isEmpty()) {
            return name;
        } else {
            StringBuilder sb = new StringBuilder();
            for (ListIterator<FileTree> it = toRoot.listIterator(toRoot.size()); it.hasPrevious(); ) {
                FileTree previous = it.previous();
                sb.append(previous.getName()).append(fileSeparatorChar);
            }
            sb.append(getName());
            return sb.toString();
        }
    }

    /**
     * Removes by name, so it drops whatever node the parent now holds under that name.
     */
    public void remove() {
        if (parent != null) {
            parent.children.remove(name);
        }
    }

    /**
     * True only if the parent still maps this name to this very object; a node removed, or
     * replaced by another of the same name, is detached. The root always counts as attached.
     */
    public boolean isAttached() {
        if (parent != null) {
            return parent.findChild(name) == this;
        } else {
            return true;
        }
    }

    /**
     * Returns names only, not paths; the LinkedHashSet drops duplicates across roots and keeps
     * first-seen order.
     */
    @Override
    public String[] listFileNames(String directoryPath, String fileNamePrefix, String fileNameSuffix) {
        LinkedHashSet<String> toReturn = new LinkedHashSet<String>();
        for (FileTree root : collectRoots()) {
            collectMatches(directoryPath, fileNamePrefix, fileNameSuffix, root, toReturn);
        }
        return toReturn.toArray(new String[0]);
    }

    private void collectMatches(String directoryPath, String fileNamePrefix, String fileNameSuffix, FileTree root, LinkedHashSet<String> toReturn) {
        FileTree dir;
        // A null directoryPath searches the root itself. Otherwise the path is looked up without
        // creating anything, and a missing directory adds nothing.
        if (directoryPath == null) {
            dir = root;
        } else {
            dir = root.getChild(directoryPath);
        }
        if (dir == null) {
            return;
        }
        Collection<FileTree> children = dir.getChildren();
        for (FileTree child : children) {
            if (child.getName().startsWith(fileNamePrefix) && child.getName().endsWith(fileNameSuffix)) {
                toReturn.add(child.getName());
            }
        }
    }

    /**
     * The tree itself comes first, then each direct entry whose name has the external prefix, in
     * the children map's order.
     */
    private List<FileTree> collectRoots() {
        List<FileTree> result = new ArrayList<FileTree>();
        result.add(this);
        Collection<FileTree> entries = getEntries();
        for (FileTree tree : entries) {
            if (tree.getName().startsWith(".i4j_external_")) {
                result.add(tree);
            }
        }
        return result;
    }

    /**
     * Equality is by parent identity and name, so a replacement node equals the node it replaced;
     * hashCode uses the parent's identity hash to agree with the != check.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FileTree)) return false;

        final FileTree fileTree = (FileTree) o;

        if (parent != fileTree.parent) return false;
        if (!name.equals(fileTree.name)) return false;

        return true;
    }

    public int hashCode() {
        int result;
        result = System.identityHashCode(parent);
        result = 31 * result + name.hashCode();
        return result;
    }

    /**
     * Walks up from this node; true when other is this node or one of its ancestors.
     */
    public boolean isAncestorOrSelf(FileTree other) {
        FileTree p = this;
        while (p != null) {
            if (p == other) {
                return true;
            }
            p = p.parent;
        }
        return false;
    }

    private static final class DirNode extends FileTree {
        /**
         * A HashMap, so child order is unspecified; getChildren and getEntries return its live
         * values view.
         */
        private final Map<String, FileTree> children = new HashMap<String, FileTree>();

        public DirNode(DirNode parent, String name) {
            super(parent, name);
        }

        public long getSize() {
            return 0L;
        }

        public void setFile(File file) {
            throw new UnsupportedOperationException("cannot be called for directories");
        }

        public FileTree getChild(String path) {
            return resolvePath(path, false);
        }

        public Collection<FileTree> getEntries() {
            return children.values();
        }

        /**
         * Empty, null or "." gives this node, and ".." gives the parent, which is null at the
         * root; anything else must be a single direct child name.
         */
        @Override
        protected FileTree findChild(String path) {
            // the parent's path is not included in the name in findChild
            if (path == null || path.length() == 0 || path.equals(".")) {
                return this;
            } else if (path.equals("..")) {
                return getParent();
            }
            return children.get(path);
        }

        public File getFile() {
            return null;
        }

        public Collection<FileTree> getChildren() {
            return children.values();
        }

        @Override
        public FileTree addFile(String name, File file) {
            // A null or directory File yields a directory node. An existing file leaf is updated
            // in place, and any other node under that name, including a directory, is replaced by
            // a new leaf.
            if (file == null || file.isDirectory()) {
                return getOrCreateDirectory(name);
            }
            FileTree fileNode = children.get(name);
            if (fileNode instanceof FileLeaf) {
                fileNode.setFile(file);
                return fileNode;
            } else {
                fileNode = new FileLeaf(this, name, file);
                children.put(name, fileNode);
                return fileNode;
            }
        }

        /**
         * An existing directory is reused; a leaf under the same name is replaced by a new
         * directory.
         */
        private FileTree getOrCreateDirectory(String name) {
            if (name.isEmpty() || name.equals(".")) {
                return this;
            }

            if (name.equals("..")) {
                return getParent();
            }

            FileTree fileTree = children.get(name);
            if (fileTree instanceof DirNode) {
                return fileTree;
            }

            fileTree = new DirNode(this, name);
            children.put(name, fileTree);
            return fileTree;
        }

        /**
         * Separators are normalized and one trailing slash is dropped, then the path splits at its
         * last slash. Example: "a\b\c.txt" gives parent "a/b" and name "c.txt". With createDirs
         * false, a missing parent returns null, and a parent that names a file makes the leaf's
         * addFile throw.
         */
        @Override
        public FileTree addEntry(String path, File file, boolean createDirs) {
            String normalizedPath = path.replace('\\', '/');
            if (normalizedPath.endsWith("/")) {
                normalizedPath = normalizedPath.substring(0, normalizedPath.length() - 1);
            }
            int sepPos = normalizedPath.lastIndexOf('/');

            FileTree parent = this;
            if (sepPos > -1) {
                String parentPath = normalizedPath.substring(0, sepPos);
                parent = resolvePath(parentPath, createDirs);
            }

            if (parent == null) {
                return null;
            }

            return parent.addFile(normalizedPath.substring(sepPos + 1), file);
        }

        @Override
        public FileTree addDirectory(String dir) {
            // A null File makes addFile create or reuse a directory.
            return addEntry(dir, null, true);
        }

        public boolean isDirectory() {
            return true;
        }

        public boolean isFile() {
            return false;
        }

        /**
         * Splits on both separators; StringTokenizer skips empty tokens. With createDirs, a
         * missing or non-directory step becomes a directory through addDirectory. Otherwise the
         * walk ends with null once a step is missing.
         */
        private FileTree resolvePath(String path, boolean createDirs) {
            FileTree current = this;
            StringTokenizer tok = new StringTokenizer(path, "/\\");

            while (tok.hasMoreTokens() && current != null) {
                String next = tok.nextToken();
                FileTree child = current.findChild(next);
                if (createDirs && (child == null || !child.isDirectory())) {
                    current = current.addDirectory(next);
                } else {
                    current = child;
                }
            }

            return current;
        }
    }

    private static final class FileLeaf extends FileTree {
        private File file;

        @Override
        public FileTree getChild(String path) {
            return null;
        }

        @Override
        public Collection<FileTree> getEntries() {
            return Collections.emptySet();
        }

        @Override
        protected FileTree findChild(String path) {
            return null;
        }

        public FileLeaf(DirNode parent, String name, File file) {
            super(parent, name);
            this.file = file;
        }

        @Override
        public void setFile(File file) {
            this.file = file;
        }

        /**
         * Reads the backing file's length from disk on every call.
         */
        public long getSize() {
            return file.length();
        }

        @Override
        public FileTree addEntry(String path, File file, boolean createDirs) {
            throw new UnsupportedOperationException("files cannot be added to files");
        }

        @Override
        public FileTree addDirectory(String dir) {
            throw new UnsupportedOperationException("files cannot be added to files");
        }

        public File getFile() {
            return file;
        }

        @Override
        public Collection<FileTree> getChildren() {
            return Collections.emptyList();
        }

        @Override
        public FileTree addFile(String name, File file) {
            throw new UnsupportedOperationException("files cannot be added to files");
        }

        public boolean isDirectory() {
            return false;
        }

        /**
         * Depends on the disk, so a leaf whose file is absent counts as neither a file nor a
         * directory.
         */
        public boolean isFile() {
            return file.isFile();
        }
    }
}
