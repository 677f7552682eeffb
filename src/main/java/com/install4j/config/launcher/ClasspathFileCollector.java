/*
 * Turns configured classpath entries into concrete classpath items by looking them up in a private
 * copy of the Files step tree instead of on disk. concreteClasspathEntries first reloads that copy
 * when the Files view was refreshed after the last load, then hands off to the inherited
 * collection, which these collect overrides serve. Each collect method resolves the entry's
 * untranslated path to a tree node and drops the entry when no node matches. Lookup walks path
 * components from the root, then from the file set named by directoryProvider, then from the
 * default file set, then from any file set.
 */
package com.install4j.config.launcher;

import com.ejt.framework.classpath.ConcreteClasspath;
import com.ejt.framework.classpath.ConcreteClasspathFile;
import com.ejt.framework.classpath.ConcreteDirectory;
import com.exe4j.config.BuildInfo;
import com.exe4j.config.ConfigBean;
import com.exe4j.config.classpath.ClasspathCollector;
import com.exe4j.config.classpath.ScanDirectoryEntry;
import com.exe4j.config.classpath.entry.ArchiveEntry;
import com.exe4j.config.classpath.entry.DirectoryEntry;
import com.exe4j.util.PathResolver;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.FilesStepView;
import com.install4j.gui.views.fileentry.FileTreeView;
import com.install4j.gui.views.tree.install.ConfigTreeModel;
import com.install4j.gui.views.tree.install.FileSetNode;
import com.install4j.gui.views.tree.install.FileTreeNode;
import com.install4j.gui.views.tree.view.ViewRootNode;
import com.install4j.runtime.filechooser.MultiFileFilter;

import java.io.File;
import java.util.Enumeration;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.filechooser.FileFilter;

import org.jetbrains.annotations.Nullable;

public class ClasspathFileCollector extends ClasspathCollector {
    /**
     * These are the extensions the copied tree is filtered to; scan directories further accept
     * only ".jar" and ".zip".
     */
    private static final String[] CLASSPATH_EXTENSIONS = {"class", "jar", "zip"};
    private ProjectFrame owner;
    private ConfigTreeModel fileTree;
    private Supplier<String> directoryProvider;
    /**
     * Starting at the smallest long makes the first refresh check load the tree for any real
     * refresh time.
     */
    private long lastTreeUpdate = Long.MIN_VALUE;
    private FileFilter fileFilter;

    public ClasspathFileCollector(ProjectFrame owner, Supplier<String> directoryProvider) {
        this.owner = owner;
        this.fileTree = new ConfigTreeModel(owner, null, true, false);
        this.directoryProvider = directoryProvider;
        this.fileFilter = new MultiFileFilter(CLASSPATH_EXTENSIONS, "");
    }

    @Override
    public ConcreteClasspath concreteClasspathEntries(BuildInfo buildInfo, List<ConfigBean> installerExes) {
        // Refreshing before the superclass runs makes every lookup during this pass use the
        // current tree.
        refreshIfChanged();
        return super.concreteClasspathEntries(buildInfo, installerExes);
    }

    @Override
    protected void collectArchive(ArchiveEntry classpathFile, ConcreteClasspath res) {
        // The untranslated path is used for lookup; the node's file path is then resolved against
        // the current config to give the concrete path.
        FileTreeNode fileTreeNode = resolveNode(new File(classpathFile.getPath(false)));
        if (fileTreeNode != null) {
            ConcreteClasspathFile concreteClasspathFile = new ConcreteClasspathFile();
            concreteClasspathFile.setPath(PathResolver.resolve(fileTreeNode.getFile().getPath(), owner.currentConfig()).getPath());
            res.add(concreteClasspathFile);
        }
    }

    @Override
    protected void collectDirectory(DirectoryEntry classpathDir, ConcreteClasspath res) {
        FileTreeNode fileTreeNode = resolveNode(new File(classpathDir.getPath(false)));
        if (fileTreeNode != null) {
            ConcreteDirectory concreteDir = new ConcreteDirectory();
            concreteDir.setNode(fileTreeNode);
            // The directory keeps the tree node itself plus a base directory resolved from "." in
            // the current config, instead of a single file path.
            concreteDir.setBaseDirectory(PathResolver.resolve(".", owner.currentConfig()));
            res.add(concreteDir);
        }
    }

    @Override
    protected void collectScanDirectory(ScanDirectoryEntry jreClasspath, ConcreteClasspath res) {
        FileTreeNode fileTreeNode = resolveNode(new File(jreClasspath.getPath(false)));
        if (fileTreeNode != null) {
            // Only direct children are examined, so archives in subdirectories are not picked up;
            // the name test ignores case, so "LIB.JAR" is accepted.
            int childCount = fileTreeNode.getChildCount();
            for (int i = 0; i < childCount; i++) {
                FileTreeNode curNode = (FileTreeNode) fileTreeNode.getChildAt(i);
                File curFile = curNode.getFile();
                String lc = curFile.getName().toLowerCase();
                if (!curFile.isDirectory() && (lc.endsWith(".jar") || lc.endsWith(".zip"))) {
                    ConcreteClasspathFile concreteClasspathFile = new ConcreteClasspathFile();
                    concreteClasspathFile.setPath(PathResolver.resolve(curFile.getPath(), owner.currentConfig()).getPath());
                    res.add(concreteClasspathFile);
                }
            }
        }
    }

    // Looks the file up from the root first, then in the provided file set, the default file set and finally in all file sets
    private FileTreeNode resolveNode(File config) {
        FileTreeNode root = (FileTreeNode) fileTree.getRoot();
        // The path "." maps straight to the first child of the root's first child, with no
        // component walk.
        if (config.getPath().equals(".")) {
            return (FileTreeNode) root.getChildAt(0).getChildAt(0);
        }

        // Example order with provider id "fs1": the root first, then file set "fs1", then file set
        // "", then every file set in tree order, stopping at the first hit.
        FileTreeNode fileTreeNode = resolveNodeFrom(config, root);

        String uniqueFileSetId = directoryProvider.get();
        if (fileTreeNode == null) {
            fileTreeNode = resolveNodeInCategory(config, uniqueFileSetId);
        }
        // The default-set retry is skipped when the provider id is already "" because that set was
        // just searched.
        if (fileTreeNode == null && uniqueFileSetId != null && !uniqueFileSetId.equals("")) {
            fileTreeNode = resolveNodeInCategory(config, "");
        }
        if (fileTreeNode == null) {
            fileTreeNode = resolveNodeInCategory(config, null);
        }
            
        
        return fileTreeNode;
    }
    
    private FileTreeNode resolveNodeInCategory(File config, @Nullable String fileSetId) {
        Enumeration enumeration = ((FileTreeNode)fileTree.getRoot()).children();
        while (enumeration.hasMoreElements()) {
            Object curNode = enumeration.nextElement();
            if (!(curNode instanceof FileSetNode)) {
                continue;
            }

            FileSetNode fsn = (FileSetNode)curNode;
            // A null id matches every file set node.
            if (fileSetId != null && !fsn.getFileSetId().equals(fileSetId)) {
                continue;
            }

            // Each file set node's first child is where the component walk starts within that set.
            FileTreeNode node = (FileTreeNode) fsn.getChildAt(0);
            FileTreeNode fileTreeNode = resolveNodeFrom(config, node);
            if (fileTreeNode != null) {
                return fileTreeNode;
            }
            // With a specific id, only the first file set carrying that id is searched; with null,
            // the sets are tried in turn until one resolves.
            if (fileSetId != null) {
                break;
            }
        }
        
        return null;            
    }

    private FileTreeNode resolveNodeFrom(File config, FileTreeNode node) {
        // The walk stops at the first missing component and returns null; a path with no
        // components returns the starting node.
        String[] comps = ConcreteDirectory.splitPath(config);
        for (String comp : comps) {
            node = (FileTreeNode) ConcreteDirectory.findChild(node, comp);
            if (node == null) {
                break;
            }
        }
        return node;
    }

    private void refreshIfChanged() {
        FileTreeView view = owner.getContentView().getView(FilesStepView.class).getFileSet();
        long updateTime = view.getLastRefreshTime();
        // The strict comparison skips reloading when the view's refresh time equals the one
        // already loaded.
        if (lastTreeUpdate < updateTime) {
            ViewRootNode rootNode = (ViewRootNode)view.getTree().getRoot();
            // The filter is set before loadTree so that it is in effect while the tree is copied
            // from the view root.
            fileTree.setFileFilter(fileFilter);
            fileTree.loadTree(rootNode, false, null, true);
            lastTreeUpdate = updateTime;
        }
    }

}
