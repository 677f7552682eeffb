package com.install4j.config.files;

import com.exe4j.config.ArchiveSource;
import com.install4j.build.io.FileTree;
import com.install4j.config.ConfigItem2;

import org.jdom2.Element;

/**
 * A path of the distribution tree, relative to its root, such as "lib/a.jar", a launcher or a
 * whole file set (".i4j_fileset_" and the file set name). Selections of components, exclusions of
 * media files and exclusions of directory entries are made of them.
 */
public class FileEntry extends ConfigItem2 implements FileSelectionEntry {
    public static final String ENTRY_TYPE = "entry";

    private static final String PATH_KEY = "path";
    private static final String KIND_KEY = "kind";

    private String path = "";
    private NodeKind kind = NodeKind.REGULAR;

    public FileEntry(ArchiveSource root) {
        super(root, ENTRY_TYPE);
    }

    protected FileEntry(ArchiveSource root, String typeName) {
        super(root, typeName);
    }

    public String getPath(boolean resolve) {
        return resolveValue(path, resolve);
    }

    public void setPath(String path) {
        fireStringChange(PATH_KEY, this.path, path);
        this.path = path;
    }

    /**
     * The path with variables replaced, for prefix tests against paths of the distribution tree.
     */
    public String getPrefix(boolean resolve) {
        return getPath(resolve);
    }

    public NodeKind getKind() {
        return kind;
    }

    /**
     * What the node stands for, which tells where its file comes from.
     */
    public NodeKind getSource() {
        return kind;
    }

    public void setKind(NodeKind kind) {
        firePropertyChange(KIND_KEY, this.kind, kind);
        this.kind = kind;
    }

    @Override
    public NodeKind getType() {
        return kind;
    }

    /**
     * The path below the given tree, with variables replaced and forward slashes. A path that
     * names a node of the tree by another spelling gets the spelling of the tree.
     */
    public String resolve(FileTree root) {
        String resolved = getPath(true).replace('\\', '/');
        FileTree node = root != null ? root.getChild(resolved) : null;
        return node != null ? node.getPath() : resolved;
    }

    public String getPath(FileTree root) {
        return resolve(root);
    }

    @Override
    public String resolvePath(FileTree root) {
        return resolve(root);
    }

    @Override
    protected void readContent(Element element) {
        super.readContent(element);
        path = readString(element, PATH_KEY, path);
        kind = readEnum(element, KIND_KEY, kind);
    }

    @Override
    protected void writeContent(Element element) {
        super.writeContent(element);
        writeString(element, PATH_KEY, path);
        writeEnum(element, KIND_KEY, kind);
    }
}
