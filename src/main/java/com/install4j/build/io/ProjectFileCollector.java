/*
 * Builds the installed file tree for a media build. Mount points of the main project and of the
 * merged sub projects are added as directories first. The entries of each sub project and then of
 * the main project are resolved to source files and attached with their config entry as user
 * object. Media-level exclusions and launcher permissions are then applied, and file nodes are
 * indexed by canonical source file. File sets from sub projects are mapped onto main-project sets
 * or onto generated MergedFileSet entries kept in mergedSets, which exclusions, external-root
 * checks and describePath consult later.
 */
package com.install4j.build.io;

import com.ejt.framework.io.StreamCopier;
import com.exe4j.ProgressLogger;
import com.exe4j.util.BuildException;
import com.exe4j.util.FileResolver;
import com.install4j.build.ArchiveMediaBuilder;
import com.install4j.build.InstallerMediaBuilder;
import com.install4j.config.ComponentsConfig;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.files.DirectorySpec;
import com.install4j.config.files.FileAttributesConfig;
import com.install4j.config.files.FileEntry;
import com.install4j.config.files.FileSetEntry;
import com.install4j.config.files.FileSpec;
import com.install4j.config.files.MergedFileSet;
import com.install4j.config.files.LocationType;
import com.install4j.config.files.MountPoint;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.mediatype.MediaType;
import com.install4j.config.settings.ProjectConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.jdom2.JDOMException;

/**
 * Resolves all files and external fileset contents into the project's installed
 * file system.
 */
public class ProjectFileCollector {
    private final InstallerMediaBuilder mediaBuilder;
    /**
     * True only for an ArchiveMediaBuilder; it enables the skipping of external roots in
     * collectEntry and addMountPoints.
     */
    private final boolean archiveMode;
    /**
     * Filled by indexFiles at the end of collectFiles and keyed by canonical source file; it stays
     * empty until then.
     */
    private HashMap<File, FileTree> filesByPath = new HashMap<>();
    /**
     * Messages already logged by warnOnce, so each distinct warning appears once per collector.
     */
    private Set<String> warnedMessages = new HashSet<>();
    /**
     * Sets synthesized by resolveMergedFileSet; they are reused by name and path and looked up by
     * ID in findExternalSet, findMergedSet and applyExclusions.
     */
    private List<MergedFileSet> mergedSets = new ArrayList<>();
    /**
     * Suffix for generated IDs: the first merged set gets ".m1000", the next ".m1001".
     */
    private int mergeCounter = 1000;

    /** Prefix used to generate IDs for fileset entries that were merged from
        a sub project into the main project. */
    public static final String MERGED_ID_PREFIX = ".m";

    public ProjectFileCollector(InstallerMediaBuilder mediaBuilder) {
        this.mediaBuilder = mediaBuilder;
        this.archiveMode  = mediaBuilder instanceof ArchiveMediaBuilder;
    }

    /**
     * Returns the live map, so callers see and share its contents.
     */
    public HashMap<File, FileTree> getFilesByPath() {
        return filesByPath;
    }

    /**
     * Collects the files of the main project and the merged sub projects into the given tree.
     */
    public void collectFiles(FileTree root)
        throws IOException, InterruptedException, BuildException, JDOMException
    {
        ProgressLogger progress = mediaBuilder.getProgress();
        progress.log("Collecting files:", false);
        // Every indent here and in collectFileSet is paired with an unindent in a finally block,
        // so the log depth is restored even when a BuildException aborts collection.
        progress.indent("  ");
        try {
            ProjectTemplateConfig mainConfig = mediaBuilder.getContext().getConfig();

            // Only sub projects flagged to merge files take part; the cast is needed because the
            // list is raw.
            List mergedProjects = mainConfig.getApplicationConfig().getMergedProjects()
                    .getProjects((Predicate<ProjectConfig>) ProjectConfig::isMergeFiles);

            // Mount points of the main project first
            addMountPoints(mainConfig.getComponentsConfig(), root);

            // mount points of the merged sub projects
            for (ProjectTemplateConfig mergedProject : (List<ProjectTemplateConfig>) mergedProjects) {
                // All mount-point directories exist before any file is collected, so entries of
                // any project can be placed below a mount point created by another.
                addMountPoints(mergedProject.getComponentsConfig(), root);
            }
            // files of the merged sub projects
            for (ProjectTemplateConfig mergedProject : (List<ProjectTemplateConfig>) mergedProjects) {
                // Sub projects are collected before the main project, so in assignEntries the main
                // project's entries come second for shared files.
                collectFileSet(root, progress, mergedProject.getComponentsConfig());
            }
            // files of the main project
            collectFileSet(root, progress, mainConfig.getComponentsConfig());

            // Runs after every project's files are in the tree, so one removal drops matching
            // files regardless of which project added them.
            applyExclusions(root, mediaBuilder.getConfig(), mainConfig);

            // Comes after exclusions, so only launchers still in the tree get default modes.
            applyDefaultPermissions(root);

            // Indexing last keeps removed nodes out of filesByPath.
            indexFiles(root);

        } finally {
            progress.unindent();
        }
    }

    /**
     * Recurses through directories and maps only file nodes; if two nodes share a canonical source
     * file, the later one visited replaces the earlier.
     */
    private void indexFiles(FileTree root) throws IOException {
        for (FileTree child : root.getChildren()) {
            if (child.isDirectory()) {
                indexFiles(child);
            } else if (child.isFile()) {
                filesByPath.put(child.getFile().getCanonicalFile(), child);
            }
        }
    }

    private void collectFileSet(FileTree root, ProgressLogger progress, ComponentsConfig mainCompConfig)
        throws IOException, InterruptedException, BuildException
    {
        List<FileAttributesConfig> mainConfigEntries = mainCompConfig.getEntries(true);

        for (FileAttributesConfig config : mainConfigEntries) {
            progress.indent("  ");
            try {
                // Each config entry is logged one level deeper, and its files one level deeper
                // again.
                Set<FileTree> added = collectEntry(config, root, progress);
                // sorted source files of the added nodes
                List<File> addedFiles = new ArrayList<>(added.size());
                for (FileTree addedNode : added) {
                    if (addedNode.getFile() != null) {
                        addedFiles.add(addedNode.getFile());
                    }
                }
                // Sorting makes the log order independent of the HashSet iteration order.
                Collections.sort(addedFiles);
                progress.indent("  ");
                try {
                    // log the added files
                    for (File f : addedFiles) {
                        progress.log(f.getAbsolutePath(), true);
                    }
                    // May throw a BuildException for a conflicting inclusion; the finally blocks
                    // still unindent.
                    assignEntries(added, config);
                } finally {
                    progress.unindent();
                }
            } finally {
                progress.unindent();
            }
        }
    }

    /**
     * Applies exclusions given by the file settings in media type
     * configurations, i. e. (.i4j_fileset_ + file set name) or path
     */
    public void applyExclusions(FileTree root, MediaType mediaType, ProjectTemplateConfig projectConfig)
            throws IOException {
        // Each media file-settings entry is either a whole-file-set marker or a plain path in the
        // tree.
        for (FileEntry fileEntry : mediaType.getFileSettings().getEntries()) {
            String path = fileEntry.resolve(root);
            if (path.startsWith(".i4j_fileset_")) {
                // For example ".i4j_fileset_docs" gives "docs", and every main or merged set named
                // "docs" loses its ".i4j_external_<id>" directory.
                String setName = path.substring(".i4j_fileset_".length());
                // The loop does not stop at the first match, so every main-project set with that
                // name is removed.
                for (FileSetEntry fileSetEntry : projectConfig.getComponentsConfig().getFileSets()) {
                    if (setName.equals(fileSetEntry.getName())) {
                        FileTree tree = root.getChild(".i4j_external_" + fileSetEntry.getId());
                        if (tree != null && tree.isDirectory()) {
                            tree.remove();
                        }
                    }
                }
                for (FileSetEntry mergedSet : mergedSets) {
                    if (setName.equals(mergedSet.getName())) {
                        FileTree tree = root.getChild(".i4j_external_" + mergedSet.getId());
                        if (tree != null && tree.isDirectory()) {
                            tree.remove();
                        }
                    }
                }
            } else {
                // A plain path removes a file or a whole subtree; unknown paths are ignored.
                FileTree tree = root.getChild(path);
                if (tree != null) {
                    tree.remove();
                }
            }
        }
    }

    // Returns the canonical files of the directory's file entries, which may
    // or may not exist.
    private static Set<File> resolveDirectoryEntries(File dir, DirectorySpec directorySpec, InstallerMediaBuilder mediaBuilder) throws IOException {
        Set<File> result = new HashSet<>();
        for (FileEntry fileEntry : directorySpec.getFileEntries().getEntries()) {
            // Entry paths are resolved against the builder's root file but then taken relative to
            // the scanned directory.
            String path = fileEntry.resolve(mediaBuilder.getRootFile());
            // Canonical form is needed because collectDirectory compares these against
            // canonicalized children.
            result.add(new File(dir, path).getCanonicalFile());
        }
        return result;
    }

    /**
     * Returns the nodes added for one config entry, or an empty set for every skip case below.
     */
    private Set<FileTree> collectEntry(FileAttributesConfig config, FileTree root, ProgressLogger progress)
            throws IOException, InterruptedException, BuildException {
        ProjectTemplateConfig sourceProject = config.getProject();
        // The mount point is looked up in the entry's own project, which may be a sub project.
        MountPoint mountPoint = sourceProject.getComponentsConfig().findMountPoint(config.getEntryId());

        String sourcePath = resolveMountPath(mountPoint);
        // Null means a sub-project file set with no counterpart in the main project; the warning
        // was already issued once.
        if (sourcePath == null) {
            return Collections.emptySet();
        }

        if (isEmptyReplacement(mountPoint)) {
            // the mount point path contains an empty variable replacement
            return Collections.emptySet();
        }

        // This check only applies when building an archive.
        if (archiveMode && isEmptyExternalRoot(sourcePath, sourceProject)) {
            // external roots with a non-empty path are skipped here
            return Collections.emptySet();
        }

        // Checked after the path is known to be usable, so an excluded set adds nothing, not even
        // its mount directory.
        if (isFileSetMounted(mountPoint, sourceProject)) {
            // the whole file set is excluded by the media file settings
            return Collections.emptySet();
        }

        // Ensure parent path is transferred into tree
        FileTree parentNode = root.addDirectory(sourcePath);
        // The resolved path; a blank result below is logged with the unresolved form for context.
        String fullPath = config.getPath(true);
        if (fullPath.trim().length() == 0) {
            progress.log("The path " + "\"" + config.getPath(false) + "\"" + " resolves to an empty string and will be omitted.", true);
            return Collections.emptySet();
        }
        File fullPathFile = FileResolver.resolve(fullPath, sourceProject);
        // Checks the file name under the mount path against the media exclusion prefixes; this
        // only controls whether a missing file is reported.
        boolean ignored = isExcludedPath(fullPathFile.getName(), sourcePath);
        progress.log("Copying " + fullPathFile.getPath() + "(existing: " + fullPathFile.exists() + ", excluded: " + ignored + ")" + " to " + sourcePath, true);
        ProjectTemplateConfig mainConfig = mediaBuilder.getContext().getConfig();
        // Missing excluded files are skipped silently; otherwise IGNORE and WARN both log the
        // warning, differing only in the logger's second argument, and ERROR aborts the build.
        if (!fullPathFile.exists()) {
            if (!ignored) {
                String message = "The path " + "\"" + fullPath + "\"" + " does not exist.";
                switch (mainConfig.getComponentsConfig().getMissingFileMode()) {
                    case IGNORE:
                        progress.log(MessageFormatter.formatWarning("[WARNING] " + message), true);
                        break;
                    case WARN:
                        progress.log(MessageFormatter.formatWarning("[WARNING] " + message), false);
                        break;
                    case ERROR:
                        throw new BuildException(message);
                }
            }
            return Collections.emptySet();
        }

        Set<FileTree> result = new HashSet<>();
        if (config instanceof DirectorySpec) {
            DirectorySpec directorySpec = (DirectorySpec) config;
            // Name exclusions are matched by StreamCopier.isExcluded, while excludedFiles holds
            // exact canonical paths.
            Set<String> excludedNames = directorySpec.getExcludedNames(true, true);
            Set<File> excludedFiles = resolveDirectoryEntries(fullPathFile, directorySpec, mediaBuilder);
            // In SUBDIR mode the contents go into a new directory named after the target name,
            // which carries the spec's permissions; otherwise they merge directly into the mount
            // directory.
            if (directorySpec.getLocationType() == LocationType.SUBDIR) {
                parentNode = parentNode.addDirectory(directorySpec.getTargetName(true));
                parentNode.setUserObject(directorySpec.getPermissions());
            }
            collectDirectory(fullPathFile, parentNode, true, excludedNames, excludedFiles, result);
        } else if (config instanceof FileSpec) {
            // A FileSpec that resolves to a directory aborts the build.
            if (fullPathFile.isDirectory()) {
                throw new IOException(fullPathFile.getPath() + " is a directory and not a file.");
            }
            // The node is named after the unresolved path's last segment, while its source is the
            // resolved file.
            FileTree addedFile = parentNode.addFile(new File(fullPath).getName(), fullPathFile);
            result = Collections.singleton(addedFile);
        }
        return result;
    }

    /**
     * True when a media file-settings prefix equals ".i4j_fileset_" plus the mount point's set
     * name, such as ".i4j_fileset_docs"; a blank name compares against the bare prefix.
     */
    private boolean isFileSetMounted(MountPoint mountPoint, ProjectTemplateConfig sourceProject) throws IOException, BuildException {
        String mountPointSetName = mountPoint.getName();
        String fileSetPrefix;
        if (mountPointSetName.trim().length() == 0) {
            fileSetPrefix = ".i4j_fileset_";
        } else {
            ComponentsConfig componentsConfig = sourceProject.getComponentsConfig();

            FileSetEntry fileSetEntry = componentsConfig.findFileSet(mountPointSetName);
            fileSetPrefix = ".i4j_fileset_" + fileSetEntry.getName();
        }
        for (FileEntry fileEntry : mediaBuilder.getConfig().getFileSettings().getEntries()) {
            if (fileSetPrefix.equals(fileEntry.getPrefix(false))) {
                return true;
            }
        }
        return false;
    }

    private boolean isExcludedPath(String path, String parentPath) {
        // Joins the parent and name with the platform separator before the prefix test.
        return startsWithExcluded(new File(parentPath, path).getPath());
    }

    private boolean startsWithExcluded(String path) {
        for (FileEntry fileEntry : mediaBuilder.getConfig().getFileSettings().getEntries()) {
            // This is a plain string prefix test on the whole path with no segment boundary, so a
            // prefix "lib" also matches "library/x".
            if (path.startsWith(fileEntry.getPrefix(false))) {
                return true;
            }
        }
        return false;

    }

    /**
     * Detects a variable that resolved to empty: "${x}/lib" with x empty is wrapped to
     * "/${x}/lib/", which resolves to "//lib/" and contains "//".
     */
    private boolean isEmptyReplacement(MountPoint mountPoint) {
        String path = mountPoint.getPath(false);
        if (path.trim().length() > 0) {
            // Wrapping in slashes lets an empty first or last segment also produce "//";
            // separators are normalized so Windows paths are checked the same way.
            String wrapped = '/' + (path.replace(File.separatorChar, '/')) + '/';
            String replaced = mountPoint.getProject().getPathSettings().resolve(wrapped);
            if (replaced.contains("//")) {
                // a path segment became empty after variable replacement
                return true;
            }
        }
        return false;
    }

    private void addMountPoints(ComponentsConfig projectConfig, FileTree root) throws IOException, BuildException {
        ProgressLogger progress = mediaBuilder.getProgress();
        for (MountPoint mountPoint : projectConfig.getMountPoints()) {
            if (isEmptyReplacement(mountPoint)) {
                progress.log("mount point '" + mountPoint.getPath(false) + "' has an empty variable replacement. All contained entries will be omitted.", true);
                continue;
            }
            String path = resolveMountPath(mountPoint);
            if (path == null) {
                continue;
            }
            // In archive mode the return ends the loop, so no later mount point of this project is
            // added once one external root with a set path is met.
            if (archiveMode && isEmptyExternalRoot(path, projectConfig.getProject())) {
                // Warns only when neither the path nor its whole file set is excluded by the media
                // settings.
                if (!startsWithExcluded(path) && !isFileSetMounted(mountPoint, projectConfig.getProject())) {
                    progress.log(MessageFormatter.formatWarning("[WARNING] External roots cannot be included in an archive media set. Skipping these entries."), false);
                }
                return;
            }
            FileTree node = root.addDirectory(path);
            // Nodes other than a bare external root get the set name as user object, so
            // assignEntries will not give them directory permissions later.
            if (!isExternalRootPath(path)) {
                node.setUserObject(mountPoint.getFileSetName());
            }
        }
    }

    // null if the file set is not available in the main project
    private String resolveMountPath(MountPoint mountPoint) throws IOException, BuildException {
        // A mount point whose name matches no file set in its own project is mounted at its plain
        // resolved path.
        FileSetEntry originalFileSet = mountPoint.getProject().getComponentsConfig().findFileSet(mountPoint.getName());
        if (originalFileSet == null) {
            return mountPoint.getPath(true);
        } else {
            FileSetEntry fileSetEntry = resolveMergedFileSet(originalFileSet);
            if (fileSetEntry == null) {
                return null;
            }
            // ID based path below the external root
            return ".i4j_external_" + fileSetEntry.getId() + File.separatorChar + mountPoint.getPath(true);
        }
    }


    /**
     * If fileSet originates in a sub project, returns the matching entry of the
     * main project, a cached merged entry or a newly created merged entry.
     *
     * @param fileSet a fileset possibly from a different project
     * @return a fileset entry located in the main project, or null if the
     *         referenced file set is not defined in the main project
     */
    public FileSetEntry resolveMergedFileSet(FileSetEntry fileSet) {
        ProjectTemplateConfig mainProject = mediaBuilder.getContext().getConfig();
        ComponentsConfig fileSetRoot = fileSet.getProject().getComponentsConfig();
        // Compared by identity, so any other ComponentsConfig instance counts as a sub project.
        if (fileSetRoot != mainProject.getComponentsConfig()) {
            // the set is from a sub project
            String setName = fileSetRoot.resolveSetPath(fileSet.getName(), mainProject);
            if (setName == null) {
                warnOnce("No file set with name '" + (fileSetRoot.getFileSet(fileSet.getName()).getLabel(false)) + "' defined in main project. No files from this set will be merged from project " + (fileSetRoot.getProject().getProjectLocation()));
                return null;
            }

            // A main-project set with the same path and name wins over any merged set.
            FileSetEntry existingMainSet = mainProject.getComponentsConfig().findFileSetByName(fileSet.getPath(false), setName);
            if (existingMainSet != null) {
                // a matching entry exists in the main project
                return existingMainSet;
            }
            // return a cached merged set
            for (FileSetEntry entry : mergedSets) {
                // Matching on name and path means repeated lookups return the same instance and
                // the same ID.
                if (entry.getName().equals(setName) && entry.getPath(false).equals(fileSet.getPath(false))) {
                    return entry;
                }
            }
            // The ID uses the prefix and the next counter value, such as ".m1000"; the set
            // remembers its source project for describePath.
            MergedFileSet mergedSet = new MergedFileSet(mainProject, MERGED_ID_PREFIX + (mergeCounter++), fileSet.getProject());
            mergedSet.setFileSetName(setName);
            mergedSet.setPath(fileSet.getPath(false));
            mergedSets.add(mergedSet);
            return mergedSet;
        } else {
            return fileSet;
        }
    }

    private void warnOnce(String message) {
        // Set.add returns false for a message already seen, which suppresses the repeat.
        if (warnedMessages.add(message)) {
            ProgressLogger progress = mediaBuilder.getProgress();
            progress.log(MessageFormatter.formatWarning("[WARNING] " + message), false);
        }
    }

    /**
     * Assigns the config entry to the collected nodes. A file spec overrides a
     * directory spec; any other multiple inclusion of a file is an error.
     *
     * @param nodes  the nodes to assign the config to
     * @param config the config
     */
    private void assignEntries(Set<FileTree> nodes, FileAttributesConfig config) throws IOException, BuildException {
        for (FileTree node : nodes) {
            // The path is only used in the error message.
            String relativePath = node.getPath();
            if (node.isDirectory()) {
                // Only the first DirectorySpec sets a directory's permissions; directories that
                // already have a user object, including named mount points, keep it.
                if (node.getUserObject() == null && config instanceof DirectorySpec) {
                    // set the permission on directories without one
                    node.setUserObject(((DirectorySpec) config).getPermissions());
                }
                continue;
            }
            // File nodes hold only FileAttributesConfig user objects.
            FileAttributesConfig currentEntry = (FileAttributesConfig) node.getUserObject();
            if (currentEntry != null) {
                // A FileSpec replaces an earlier DirectorySpec for the same file.
                if (currentEntry instanceof DirectorySpec && config instanceof FileSpec) {
                    node.setUserObject(config);
                    continue;
                }
                // An earlier FileSpec followed by a DirectorySpec keeps the FileSpec silently; two
                // DirectorySpecs or two FileSpecs on one file fail the build.
                if (!(currentEntry instanceof FileSpec && config instanceof DirectorySpec)) {
                    throw new BuildException("Invalid multiple inclusion of " + relativePath + " from " + currentEntry.getPath(true) + " and " + config.getPath(true));
                }
            } else {
                node.setUserObject(config);
            }
        }
    }


    private void applyDefaultPermissions(FileTree root) throws IOException, BuildException {
        ProjectTemplateConfig projectConfig = mediaBuilder.getContext().getConfig();
        for (LauncherConfig launcherConfig : projectConfig.getPropertyConfig().getLaunchers()) {
            // Only external launchers are handled here.
            if (launcherConfig.isExternal()) {
                String exePath = launcherConfig.buildExecutablePath(true, mediaBuilder, false, false);
                // The executable path uses '/' and is converted to the platform separator for the
                // tree lookup.
                FileTree node = root.findChild(exePath.replace('/', File.separatorChar));
                if (node != null) {
                    // A leading octal 7 gives the owner read, write and execute; without it, the
                    // launcher gets a FileSpec with mode "755" in the directory's project, while
                    // an existing FileSpec is left untouched.
                    if ((node.getUserObject() instanceof DirectorySpec) && !((DirectorySpec) node.getUserObject()).getFileMode().startsWith("7")) {
                        // launcher from a directory without an executable mode
                        node.setUserObject(new FileSpec(((DirectorySpec) node.getUserObject()).getProject(), "755"));
                    } else if (node.getUserObject() == null) {
                        // executable file not explicitly part of set
                        node.setUserObject(new FileSpec(projectConfig, "755"));
                    }
                }
            }
        }
    }

    // whether the path lies below an external root whose root config has a
    // non-empty path
    private boolean isEmptyExternalRoot(String sourcePath, ProjectTemplateConfig sourceProject)
            throws IOException, BuildException {
        // Returns true when the path lies below an external root whose set has a non-empty path.
        // For ".i4j_external_42/lib" the ID is the text between the 14-character prefix and the
        // first separator, which is "42".
        if (sourcePath.startsWith(".i4j_external_")) {
            String setId;
            int indexOf = sourcePath.replace('\\', '/').indexOf('/');
            // Without a separator the rest of the path is the ID.
            if (indexOf == -1) {
                indexOf = sourcePath.length();
            }
            setId = sourcePath.substring(".i4j_external_".length(), indexOf);

            FileSetEntry rootConfig = sourceProject.getComponentsConfig().findFileSet(setId);
            if (rootConfig == null) {
                // Falls back to the merged sets, whose IDs exist in no project config.
                rootConfig = findExternalSet(setId);
            }
            if (rootConfig == null) {
                throw new BuildException("Root config with ID " + setId + " not found");
            }
            // An empty set path makes this false.
            return !rootConfig.getPath(false).equals("");
        }
        return false;

    }

    private FileSetEntry findExternalSet(String id) {
        for (MergedFileSet mergedFileSet : mergedSets) {
            if (mergedFileSet.getId().equals(id)) {
                return mergedFileSet;
            }
        }
        return null;
    }

    /**
     * True for ".i4j_external_42" or ".i4j_external_42/", false for ".i4j_external_42/lib" and for
     * any path without the prefix.
     */
    public static boolean isExternalRootPath(String path) {
        path = path.replace('\\', '/');
        int indexOf = path.indexOf('/');
        return (path.startsWith(".i4j_external_")
                && (indexOf == -1 || indexOf == (path.length() - 1)));
    }

    /**
     * Builds a readable form of a tree path: ".i4j_external_42/lib/a.jar", with set 42 named
     * "docs" (label "Docs") and mount path "opt", becomes "[Docs]/opt/lib/a.jar". A merged set
     * appends " [merged from " plus the source project file name and "]".
     */
    public String describePath(String path) {
        path = path.replace('\\', '/');
        if (path.startsWith(".i4j_external_")) {
            int indexOf = path.indexOf('/');
            if (indexOf != -1) {
                String id = path.substring(".i4j_external_".length(), indexOf);
                String subPath = path.substring(indexOf + 1);
                FileSetEntry fileSetEntry = mediaBuilder.getContext().getConfig().getComponentsConfig().findFileSet(id);
                if (fileSetEntry == null) {
                    fileSetEntry = findMergedSet(id);
                }
                String mountPath = fileSetEntry.getPath(true).replace('\\', '/');
                String referencedSetName = fileSetEntry.getName();

                StringBuilder result = new StringBuilder();
                // An unnamed set gets no bracketed label.
                if (referencedSetName.length() > 0) {
                    result.append('[');
                    result.append(fileSetEntry.getProject().getComponentsConfig().getFileSet(referencedSetName).getLabel(false));
                    result.append(']');
                    // With an empty mount path the next step adds the only slash, which gives
                    // "[Docs]/lib/a.jar".
                    if (mountPath.length() > 0) {
                        result.append("/");
                    }
                }
                result.append(mountPath);
                // Exactly one slash separates the mount path from the sub path.
                if (!mountPath.endsWith("/")) {
                    result.append('/');
                }
                result.append(subPath);
                if (fileSetEntry instanceof MergedFileSet) {
                    result.append(" [merged from ");
                    result.append(((MergedFileSet) fileSetEntry).getSource().getProjectFile().getName());
                    result.append("]");
                }
                return result.toString();
            } else {
                // A bare external root without a separator is returned unchanged.
                return path;
            }
        } else {
            return path;
        }
    }

    /**
     * Searches only the merged sets, by their generated ID.
     */
    public FileSetEntry findMergedSet(String id) {
        for (FileSetEntry mergedFileSet : mergedSets) {
            if (mergedFileSet.getId().equals(id)) {
                return mergedFileSet;
            }
        }
        return null;
    }

    /**
     * Returns the live list that the collector keeps appending to.
     */
    public List<MergedFileSet> getMergedSets() {
        return mergedSets;
    }

    // returns the total size
    public static long collectDirectory(File directory, FileTree root, boolean recurse, Collection<String> excludedNames, Collection<File> excludedAbsoluteFiles, Set<FileTree> added) throws IOException, InterruptedException {
        // Adds the directory's children below root and returns the summed length of the files
        // added, recursively. listFiles returns null for a non-directory or on an I/O error, which
        // counts as size zero.
        File[] files = directory.listFiles();
        if (files == null) {
            return 0L;
        }
        long size = 0;
        for (File file1 : files) {
            // Canonicalizing lets the exact-path exclusions match, and a child reached through a
            // link is named after its target.
            File dir = new File(directory, file1.getName()).getCanonicalFile();
            if (excludedAbsoluteFiles != null && excludedAbsoluteFiles.contains(dir)) {
                continue;
            }
            if (StreamCopier.isExcluded(dir, excludedNames)) {
                continue;
            }
            // When recurse is false, subdirectories fall to the else branch and are added with
            // addFile.
            if (dir.isDirectory() && recurse) {
                FileTree child = root.addDirectory(dir.getName());
                // Directory nodes also go into added, so assignEntries can give them permissions.
                added.add(child);
                size += collectDirectory(dir, child, true, excludedNames, excludedAbsoluteFiles, added);
            } else {
                added.add(root.addFile(dir.getName(), dir));
                size += dir.length();
            }
        }
        return size;
    }
}
