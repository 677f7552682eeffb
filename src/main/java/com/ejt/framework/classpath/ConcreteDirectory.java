package com.ejt.framework.classpath;

import com.ejt.framework.core.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import javax.swing.tree.TreeNode;

/**
 * A directory of a {@link ConcreteClasspath} given as a node of a file tree, whose nodes provide
 * their files. The classes are the class files below the node; relative files are resolved
 * against the base directory.
 */
public class ConcreteDirectory extends ClasspathEntry {
    private TreeNode node;
    private File baseDirectory;

    public void setNode(TreeNode node) {
        this.node = node;
        if (node instanceof FileProvider && ((FileProvider)node).getFile() != null) {
            setPath(((FileProvider)node).getFile().getPath());
        }
    }

    public void setBaseDirectory(File baseDirectory) {
        this.baseDirectory = baseDirectory;
    }

    @Override
    protected boolean isArchive() {
        return false;
    }

    @Override
    protected List<ClassEntry> listClasses(List<ZipFile> openFiles) {
        List<ClassEntry> classes = new ArrayList<>();
        if (node != null) {
            collect(node, "", classes);
        }
        return classes;
    }

    private void collect(TreeNode parent, String prefix, List<ClassEntry> classes) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            TreeNode child = parent.getChildAt(i);
            String name = getName(child);
            if (child.isLeaf() && name.endsWith(".class") && child instanceof FileProvider) {
                File file = ((FileProvider)child).getFile();
                File resolved = file.isAbsolute() || baseDirectory == null ? file : new File(baseDirectory, file.getPath());
                classes.add(new ClassEntry(ClassEntry.toClassName(prefix + name), resolved.getPath(), () -> new FileInputStream(resolved)));
            } else if (!child.isLeaf()) {
                collect(child, prefix + name + "/", classes);
            }
        }
    }

    /**
     * Splits a path into its names, for example "lib/a.jar" into "lib" and "a.jar". "." and empty
     * names are left out.
     */
    public static String[] splitPath(File path) {
        List<String> names = new ArrayList<>();
        for (String name : path.getPath().split("[/\\\\]")) {
            if (!name.isEmpty() && !name.equals(".")) {
                names.add(name);
            }
        }
        return names.toArray(new String[0]);
    }

    /**
     * Returns the child of the node with the name, or null.
     */
    public static TreeNode findChild(TreeNode node, String name) {
        for (int i = 0; i < node.getChildCount(); i++) {
            TreeNode child = node.getChildAt(i);
            if (getName(child).equals(name)) {
                return child;
            }
        }
        return null;
    }

    private static String getName(TreeNode node) {
        if (node instanceof FileProvider && ((FileProvider)node).getFile() != null) {
            return ((FileProvider)node).getFile().getName();
        }
        return String.valueOf(node);
    }
}
