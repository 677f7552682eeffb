/*
 * Assigns each path in the built file tree a set of installation component IDs and sums file sizes
 * per distinct set. identifyComponents walks the tree depth-first. Each path is remapped through
 * pathReplacements and matched by resolveComponents, then stored in componentsByPath, and its set
 * is merged into each ancestor directory's set. Set 0 takes runtime and default-launcher paths,
 * and takes all paths when the project defines no components. Callers then size media with
 * getComponentKeys, getComponentSize and getSizeOutside, and look up single paths with
 * getComponentsFor.
 */
package com.install4j.build.io;

import com.exe4j.common.ExeException;
import com.install4j.build.InstallerMediaBuilder;
import com.install4j.macos.MacosDmgBuilder;
import com.install4j.config.ComponentsConfig;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.components.ComponentConfig;
import com.install4j.config.files.FileSelection;
import com.install4j.config.files.FileSelectionEntry;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.mediatype.MediaType;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ComponentIdentifier {

    /**
     * Running total of file bytes for one distinct component set; directories add nothing to it.
     */
    private static class ComponentStats {
        long size;
        ComponentStats() {
            this.size = 0;
        }
    }

    private ProjectTemplateConfig project;

    /**
     * Keys are private copies, so later growth of the sets held in componentsByPath cannot change
     * a key's hash.
     */
    private Map<Set<Integer>, ComponentStats> statsByComponents;
    /**
     * Maps each remapped relative path to its set; a directory's set also holds every component
     * found beneath it.
     */
    private Map<String, Set<Integer>> componentsByPath;
    private InstallerMediaBuilder context;
    private Map<String, String> pathReplacements;
    /**
     * Maps an original path to its remapped path whenever a replacement applies, so
     * propagateComponents can find parents under their stored keys.
     */
    private Map<String, String> resolvedPaths;
    private Set<String> includedNames;

    public ComponentIdentifier(InstallerMediaBuilder context, Collection <String> includedNames, Map<String, String> pathReplacements) throws IOException {
        this.statsByComponents = new HashMap<Set<Integer>, ComponentStats>();
        this.componentsByPath = new HashMap<String, Set<Integer>>();
        this.resolvedPaths = new HashMap<String, String>();
        this.project = context.getContext().getConfig();
        this.context = context;
        this.pathReplacements = pathReplacements;
        this.includedNames = new HashSet<String>(includedNames);
        // Seeds the {0} set with size zero so it is always a key, even when no path lands in
        // component 0.
        Set<Integer> key = new HashSet<Integer>();
        key.add(0);
        statsByComponents.put(key, new ComponentStats());
    }

    public Set<Set<Integer>> getComponentKeys() {
        return statsByComponents.keySet();
    }

    /**
     * Only sets returned by getComponentKeys have an entry here.
     */
    public long getComponentSize(Set<Integer> components) {
        return statsByComponents.get(components).size;
    }

    /**
     * Sums the sizes of all sets that contain at least one component the media type does not
     * exclude. Example: with 2 and 3 excluded, set {2} adds nothing and set {2,5} adds its size.
     */
    public long getSizeOutside(MediaType mediaType) {
        long outside = 0;
        for (Map.Entry<Set<Integer>,ComponentStats> entry : statsByComponents.entrySet()) {
            if (!coveredBy(entry.getKey(), mediaType)) {
                outside += entry.getValue().size;
            }
        }
        return outside;
    }

    /**
     * Uses the same remapping as indexing; a path that was never indexed yields null.
     */
    public Set<Integer> getComponentsFor(String path) {
        return componentsByPath.get(remapPath(path));
    }

    private Set<Integer> resolveComponents(String path, FileTree fileTree) throws IOException, ExeException {
        Set<Integer> components = new HashSet<Integer>(8);
        // Backslashes are normalized and the link suffix is stripped, so a link matches the same
        // selections as its target name.
        path = path.replace('\\', '/');
        if (path.endsWith(".i4jlnk")) {
            path = path.substring(0, path.length()-".i4jlnk".length());
        }
        if (path.startsWith(".install4j")) {
            components.add(0);
        }
        // The default launcher's executable name, the same name plus .exe, or anything inside its
        // .app bundle goes to component 0. Example: "myapp" matches "myapp", "myapp.exe" and
        // "myapp.app/Contents/Info.plist".
        LauncherConfig launcherConfig = context.createDefaultLauncher();
        if (launcherConfig != null) {
            String launcherName = launcherConfig.getExeConfig().getExecutableSettings().getExecutableName(true);
            if (launcherName != null && launcherName.length() > 0) {
                if (path.equals(launcherName) || path.equals(launcherName+".exe") || path.startsWith(launcherName+".app")) {
                    components.add(0);
                }
            }
        }
        final List<ComponentConfig> componentStubs = project.getComponentsConfig().getComponents();
        // With no components defined, everything is component 0. Otherwise selections are checked
        // only when no fixed rule has claimed the path, and a path matched by several components
        // gets all their IDs.
        if (componentStubs.size() == 0) {
            components.add(0);
        } else if (components.size() == 0) {
            for (ComponentConfig stub : componentStubs) {
                int id = Integer.valueOf(stub.getId());
                FileSelection selectors = stub.getFileSelection();
                if (matchesComponent(path, selectors)) {
                    components.add(id);
                }

            }
            if (components.size() == 0 && !InternalFiles.isInternal(path)) {
                // Only files and empty directories are warned about; a directory with children is
                // left to its entries.
                if (!fileTree.isDirectory() || fileTree.getChildren().size() <= 0) {
                    context.getProgress().log(MessageFormatter.formatWarning("[WARNING] \"" + context.getFileRegistry().getDisplayPath(path) + "\" is not included in any installation component"), false);
                }
            }

        }
        return components;
    }

    /**
     * An all-files selection takes every path. Otherwise each entry's path, resolved against the
     * tree root with forward slashes, is tried first as a file-set reference and then as a path
     * prefix, and the first success wins.
     */
    private boolean matchesComponent(String path, FileSelection selectors) throws IOException, ExeException {
        if (selectors.isAllFiles()) {
            return true;
        }

        for (final FileSelectionEntry fse : selectors.getEntries()) {
            String fsePath = fse.resolvePath(context.getRootFile()).replace('\\', '/');
            if (fse.getType().isLauncher()) {
                if (includedNames.contains(path)) {
                // test if a vm options file is present for a given media, if so we need to put that
                // path into the same component
                    if (path.endsWith(".vmoptions")) {
                        // Example: "bin/app.vmoptions" is tested as "bin/app", so the options file
                        // joins the component that holds its launcher.
                        String executablePath = path.substring(0, path.length()-".vmoptions".length());
                        if (matchesFileSet(fsePath, executablePath, project.getComponentsConfig())) {
                            return true;
                        }
                        if (matchesPath(fsePath, executablePath)) {
                            return true;
                        }
                    }
                }
                // Launcher entries go through the builder's transformPath before the generic
                // checks, so they are compared in the form the builder gives them.
                fsePath = context.transformPath(fsePath);
            }
            if (matchesFileSet(fsePath, path, project.getComponentsConfig())) {
                return true;
            }
            if (matchesPath(fsePath, path)) {
                return true;
            }
            // On the macOS DMG builder a launcher may appear as an .app bundle or a .command
            // script, so both forms are tried as well.
            if (context instanceof MacosDmgBuilder && fse.getType().isLauncher()) {
                if (matchesPath(fsePath + ".app", path)) {
                    return true;
                }
                if (matchesPath(fsePath + ".command", path)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The first key that is a prefix of the path wins, in the map's iteration order. Example:
     * "lib" mapped to "app/lib" turns "lib/a.jar" into "app/lib/a.jar" and records that pair in
     * resolvedPaths.
     */
    private String remapPath(String path) {
        for (Map.Entry<String, String> entry : pathReplacements.entrySet()) {
            String oldPath = entry.getKey();
            String newPath = entry.getValue();
            if (path.startsWith(oldPath)) {
                String toReturn = newPath + path.substring(oldPath.length());
                resolvedPaths.put(path, toReturn);
                return toReturn;
            }
        }
        return path;
    }

    /**
     * Only selection paths with the file-set prefix qualify, and the rest of the path is the set
     * name. The file's scope is the text between the external prefix and the first slash, e.g.
     * "docs" for ".i4j_external_docs/readme.txt". The scope's set name comes from the config, or
     * from the external root's name when the config has none.
     */
    public boolean matchesFileSet(String fileSetSelectPath, String filePath, ComponentsConfig componentsConfig) {
        if (!fileSetSelectPath.startsWith(".i4j_fileset_")) {
            return false;
        }
        String name = fileSetSelectPath.substring(".i4j_fileset_".length());
        String fileSet = "";
        if (filePath.startsWith(".i4j_external_")) {
            int nextSlash = filePath.indexOf('/');
            String scopeName = filePath.substring(".i4j_external_".length(), nextSlash == -1 ? filePath.length() : nextSlash);
            fileSet = componentsConfig.getFileSetName(scopeName);
            if (fileSet == null) {
                fileSet = context.getFileRegistry().getExternalRoot(scopeName).getName();
            }
        }
        return fileSet.equals(name);
    }

    /**
     * Example: selection "lib" matches "lib" and "lib/a.jar" but not "libx/a.jar"; selection "."
     * matches any path not under the .i4j_ prefix.
     */
    protected static boolean matchesPath(String selectPath, String filePath) {
        return
                selectPath.equals(filePath) || filePath.startsWith(selectPath + "/")
                        || (selectPath.equals(".") && !filePath.startsWith(".i4j_"));
    }

    /**
     * Entries are recorded before their subtrees are walked, so a directory's entry exists before
     * a descendant propagates into it.
     */
    private void indexTree(FileTree fileTree) throws IOException, ExeException {
        Collection<FileTree> entries = fileTree.getChildren();
        for (FileTree entryData : entries) {
            String relPath = entryData.getPath();
            relPath = remapPath(relPath);
            Set<Integer> comps = resolveComponents(relPath, entryData);
            componentsByPath.put(relPath, comps);
            if (comps.size() > 0) {
                ComponentStats componentsStats = statsByComponents.get(comps);
                if (componentsStats == null) {
                    componentsStats = new ComponentStats();
                    // The key is a copy because comps itself stays in componentsByPath and may
                    // grow when descendants propagate into it.
                    Set<Integer> copy = new HashSet<Integer>();
                    copy.addAll(comps);
                    statsByComponents.put(copy, componentsStats);
                }
                if (!entryData.isDirectory()) {
                    componentsStats.size += entryData.getSize();
                }
                propagateComponents(entryData, comps);
            }
            if (entryData.isDirectory()) {
                indexTree(entryData);
            }
        }
    }

    /**
     * Stops below the root, which has no entry. Each parent's tree path is first translated
     * through resolvedPaths, because entries are stored under remapped paths.
     */
    private void propagateComponents(FileTree fileTree, Set<Integer> components) throws IOException {
        FileTree p = fileTree.getParent();
        while (p != null && p.getParent() != null) {
            String parentPath = p.getPath();
            String resolvedPath = resolvedPaths.get(parentPath);
            if (resolvedPath != null) {
                parentPath = resolvedPath;
            }
            componentsByPath.get(parentPath).addAll(components);
            p = p.getParent();
        }
    }

    /**
     * Must run before the query methods; until then they see only the seeded {0} set.
     */
    public void identifyComponents() throws IOException, ExeException {
        context.getProgress().log("Identifying components", false);
        indexTree(context.getRootFile());
    }

    /**
     * True when every component in the set is excluded by the media type, so an empty set counts
     * as covered. The excluded IDs are parsed again on each call.
     */
    public static boolean coveredBy(Set<Integer> components, MediaType mediaType) {
        Set<Integer> excluded = new HashSet<Integer>();

        for (String s : mediaType.getExcludedComponents()) {
            excluded.add(Integer.parseInt(s));
        }

        for (Integer next : components) {
            if (!excluded.contains(next)) {
                return false;
            }
        }
        return true;
    }
}
