/*
 * Turns one media file definition into build output: it resolves the installer language and the
 * media file name pattern, compiles the selected launchers and custom application launchers into a
 * shared file tree, and packs that tree into per-component data archives. build sets the build
 * directory and resolves language and pattern, so setProgress must come first because both steps
 * log. compileLaunchers then filters launchers from the project and from merged sub-projects, and
 * hands each one to the subclass's createLauncherEntry between temporary settings changes.
 * initClassFilter must run before writeComponentFile, because archive packing asks the component
 * filter which tree entries belong to which archive. shrinkRuntime separately reduces the runtime
 * JAR to classes reachable from a collected root set.
 */
package com.install4j.build;

import com.ejt.framework.classpath.Classpath;
import com.ejt.framework.classpath.ClasspathEntry;
import com.ejt.framework.io.StreamCopier;
import com.ejt.framework.util.ProgressRange;
import com.ejt.framework.util.StringUtils;
import com.exe4j.BuildLog;
import com.exe4j.config.ArchiveSource;
import com.exe4j.config.BaseDirectoryProvider;
import com.exe4j.config.DpiAwareness;
import com.exe4j.config.ExecutableSettings;
import com.exe4j.config.ExecutionLevel;
import com.exe4j.config.JavaSettings;
import com.exe4j.config.LauncherSettings;
import com.exe4j.config.LauncherType;
import com.exe4j.config.MessageBundle;
import com.exe4j.config.PathType;
import com.exe4j.config.SplashScreenSettings;
import com.exe4j.config.model.CustomCodeEntry;
import com.exe4j.config.language.LanguageSettings;
import com.exe4j.config.items.SearchSequence;
import com.exe4j.common.ExeException;
import com.exe4j.util.PathResolver;
import com.install4j.Install4JApplication;
import com.install4j.archive.ArchiveSink;
import com.install4j.archive.FileEntry;
import com.install4j.archive.TarExtractor;
import com.install4j.a.zip.ZipBuilder;
import com.install4j.build.io.ComponentIdentifier;
import com.install4j.build.io.FileRegistry;
import com.install4j.build.io.FileSetCopier;
import com.install4j.build.io.FileTree;
import com.install4j.build.io.FileLists;
import com.install4j.build.io.JreSettings;
import com.install4j.build.io.LibraryFileCollector;
import com.install4j.build.io.LzmaCompressor;
import com.install4j.build.io.MessageFormatter;
import com.install4j.jar.modules.JarModuleProcessor;
import com.install4j.launcher.platform.ConfigXmlWriter;
import com.install4j.config.ApplicationInfo;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.beans.ApplicationConfig;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.CustomCodeConfig.ArchiveEntry;
import com.install4j.config.beans.CustomCodeConfig.ResourceEntry;
import com.install4j.config.beans.CustomCodeConfig.ScanDirectoryEntry;
import com.install4j.config.component.AbstractComponentConfig;
import com.install4j.config.components.DownloadableComponent;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.launcher.VmOptionsMode;
import com.install4j.config.mediatype.LauncherReference;
import com.install4j.config.mediatype.MediaType;
import com.install4j.config.settings.ProjectConfig;
import com.install4j.runtime.beans.applications.ApplicationWithPath;
import com.install4j.runtime.beans.applications.CustomApplication;
import com.install4j.runtime.beans.applications.VistaExecutionLevel;
import com.install4j.runtime.installer.Application;
import com.install4j.runtime.installer.Installer;
import com.install4j.runtime.installer.Uninstaller;
import com.install4j.runtime.installer.config.Bitness;
import com.install4j.runtime.installer.helper.versionspecific.VersionSpecificHelper;
import com.install4j.runtime.installer.platform.win32.Common;
import com.install4j.runtime.launcher.FirstRun;
import com.install4j.runtime.launcher.Launcher;
import com.install4j.runtime.launcher.MacLauncher;
import com.install4j.runtime.launcher.UnixLauncher;
import com.install4j.runtime.launcher.WinLauncher;
import com.install4j.runtime.launcher.integration.SingleBundleUpdater;
import com.install4j.runtime.util.VersionCheck;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.zip.ZipEntry;

import javax.imageio.ImageIO;

import org.jetbrains.annotations.NotNull;
import org.jooq.lambda.fi.util.function.CheckedConsumer;

/**
 * Subclasses supply the platform-specific parts: how a launcher lands in the tree, the final
 * output, the file tree, the config writer and the fallback data file name. The shared state here
 * is the launcher lists, the root tree and the list of written data files.
 */
public abstract class InstallerMediaBuilder {

    protected static final String JRE_DIR_PREFIX = "jre/";
    public static final String JRE_DIR_NAME = "jre";
    public static final String DPI_AWARE_KEY = "dpiAware";
    public static final String JRE_REMOVE_JAVAFX_KEY = "jreRemoveJavaFX";
    public static final String JRE_REMOVE_PATHS_KEY = "jreRemovePaths";
    public static final String INSTALLER_SINGLE_INSTANCE_KEY = "installerSingleInstance";
    public static final String CUSTOM_APP_SINGLE_INSTANCE_KEY = "customApplicationSingleInstance";

    /**
     * Holds one BuildFile for each data archive written as a separate file next to the media file,
     * with per-entry digests only when checksums were enabled. Archives that go into a runtime
     * tree are not recorded here.
     */
    protected List<BuildFile> files = new ArrayList<BuildFile>();

    /**
     * Stays null until build has run resolveMediaFilePattern; assignDataFileName depends on it.
     */
    private String mediaFilePattern = null;
    private MediaType config;
    private BuildContext context;

    private BuildLog progress;
    private List<LauncherConfig> launchers = new ArrayList<LauncherConfig>();
    /**
     * Collects external launchers, which compileLaunchers skips rather than compiling.
     */
    private List<LauncherConfig> deferredLaunchers = new ArrayList<LauncherConfig>();
    private List<ApplicationConfig> customApplications = new ArrayList<ApplicationConfig>();
    private LanguageSettings localization;
    /**
     * Set only by assignDataFileName, so getDataFileName returns null before that call.
     */
    private String dataFileName;
    /**
     * Created in the constructor. getDigest returns the hash of everything fed in so far and
     * resets it, as MessageDigest.digest does.
     */
    protected MessageDigest digest;

    /**
     * Main class given to every generated custom application launcher, kept as a string rather
     * than a class literal.
     */
    private static final String APPLICATION_CLASS_NAME = "com.install4j.runtime.installer.Application";

    private File buildDirectory;
    /**
     * Built with this builder, then filled from the root tree in the finally block of
     * compileLaunchers.
     */
    private final FileRegistry fileRegistry;
    /**
     * Launcher entries are added under this root. addFileTree later packs it into archives, and
     * findLauncherFile searches it.
     */
    private final FileTree rootFile = FileTree.createRoot();
    /**
     * Null until initClassFilter runs. writeComponentFile and addFileTree both dereference it.
     */
    protected ComponentIdentifier classFilter;

    /**
     * Empty until setFileMap is called. It is passed to every LibraryFileCollector built in
     * addClasspathEntries.
     */
    private Map<FileTree, File> fileMap = Collections.emptyMap();

    /**
     * When the MD5 algorithm is unavailable, only the exception message is printed and digest
     * keeps its null value.
     */
    protected InstallerMediaBuilder(MediaType config, BuildContext context) {
        this.config = config;
        this.context = context;
        this.fileRegistry = new FileRegistry(this);
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Localization is resolved before the pattern. Each step can throw ExeException: an unknown
     * language override or a blank pattern ends the build here.
     */
    public void build(File buildDirectory) throws ExeException {
        this.buildDirectory = buildDirectory;

        resolveLocalization();
        resolveMediaFilePattern();
    }

    /**
     * Example: with pattern app_1 the name is app_1.dat. If an earlier builder already put
     * app_1.dat in the set, getAlternateName plus .dat is used instead. Passing isUnique adds the
     * chosen name so later builders see it as taken. Without build having run, the pattern is null
     * and the name becomes null.dat.
     */
    protected final void assignDataFileName(Set<String> fileNames, boolean isUnique) {
        dataFileName = getMediaFilePattern() + ".dat";
        if (fileNames.contains(dataFileName))
            dataFileName = getAlternateName() + ".dat";

        if (isUnique)
            fileNames.add(dataFileName);
    }

    public File getBuildDirectory() {
        return buildDirectory;
    }

    public FileRegistry getFileRegistry() {
        return fileRegistry;
    }

    protected abstract void createLauncherEntry(LauncherConfig launcherConfig, ProgressRange progressRange, List<String> extraBundleFiles, Map<String, String> symlinkRenames) throws ExeException, InterruptedException, IOException;

    /**
     * Example: {3, 1, 2} is sorted and joined as 1.2.3. An empty set gives an empty string.
     */
    private static String joinIndices(Set<Integer> indices) {
        List<Integer> sorted = new ArrayList<Integer>(indices);
        Collections.sort(sorted);
        StringBuilder fileSuffix = new StringBuilder();
        for (Integer index : sorted) {
            if (fileSuffix.length() > 0)
                fileSuffix.append(".");
            fileSuffix.append(index);
        }
        return fileSuffix.toString();
    }

    public abstract FileCallable createOutput(File buildDirectory, Set<String> dataFileNames, ProgressRange progressRange) throws ExeException, InterruptedException, IOException;

    public abstract String getTypeName();

    protected abstract boolean usesInstallerComponents();

    /**
     * Writes one archive holding exactly the tree entries whose component set equals mediaIndices.
     * It returns the progress offset for the next archive. Example: component size 300,
     * totalProgress 1000 and offset 0.2 give width 0.3, so it returns 0.5. With LZMA the ZIP pass
     * covers 0.2 to 0.29 and compression covers 0.29 to 0.5. With runtimeFiles null the file is
     * named dataFileName.suffix.dat, carries optional checksums and is recorded in files.
     * Otherwise it is named suffix.dat and is only added to runtimeFiles.
     */
    protected float writeComponentFile(ProgressRange progressRange, FileTree runtimeFiles, Set<String> dataFileNames, Properties componentInfo, String dataFileName, int fileIndex, long totalProgress, float progressOffset, Set<Integer> mediaIndices) throws IOException, InterruptedException, ExeException {
        File componentFile;
        // The fraction of the overall progress bar this archive owns, proportional to its share of
        // the total content size.
        float width = (float) classFilter.getComponentSize(mediaIndices) / (float) totalProgress;
        String fileSuffix = joinIndices(mediaIndices);
        boolean digestEnabled = false;
        if (runtimeFiles == null) {
            digestEnabled = getProject().getApplicationConfig().isCreateChecksums();
            componentFile = new File(getBuildDirectory(), dataFileName + "." + fileSuffix + ".dat");
        } else {
            componentFile = new File(getBuildDirectory(), fileSuffix + ".dat");
            runtimeFiles.addFile(componentFile.getName(), componentFile);
        }
        dataFileNames.add(componentFile.getName());
        int compressionMethod;
        ProgressRange range;
        // For LZMA the ZIP is first written stored, using the first 30 percent of the slice. The
        // remaining 70 percent goes to the later LZMA pass over the whole file.
        if (needsUncompressedCopy()) {
            compressionMethod = ZipEntry.STORED;
            range = new ProgressRange(progressOffset, progressOffset + 0.3f * width, progressRange);
        } else {
            compressionMethod = ZipEntry.DEFLATED;
            range = new ProgressRange(progressOffset, progressOffset + width, progressRange);
        }
        ZipBuilder builder = new ZipBuilder(componentFile, compressionMethod, getCompressionLevel(), getContext(), getProgress(), range, digestEnabled);
        // Large file support is switched on only when VersionCheck finds the project's minimum
        // Java version compatible with 1.7.
        builder.setLargeFileSupport(VersionCheck.checkCompatible("1.7", getProject().getApplicationConfig().getMinJavaVersion(true)));
        builder.setSizeHint("Large file support needs a minimum java target version of 1.7.");
        builder.setFixedSize(getContext().getTimestamp());
        addFileEntries(builder, mediaIndices);
        builder.finish();
        // Every property is suffixed with fileIndex, so several archives can be described in one
        // Properties object without their keys colliding.
        componentInfo.setProperty("content.count." + fileIndex, String.valueOf(builder.getEntryCount()));
        componentInfo.setProperty("content.size." + fileIndex, String.valueOf(builder.getTotalFileSize()));
        componentInfo.setProperty("components." + fileIndex, fileSuffix);
        componentInfo.setProperty("file.name." + fileIndex, componentFile.getName());
        componentInfo.setProperty("entries.size." + fileIndex, builder.getEntrySizes());

        // The stored ZIP is moved aside and LZMA-compressed back under the original name, so the
        // final data file keeps the expected file name. A failed rename aborts with IOException
        // before compression starts.
        if (needsUncompressedCopy()) {
            File uncompressedFile = new File(componentFile.getAbsolutePath() + ".uncomp");
            // Removes any leftover copy from an earlier run first, because File.renameTo may fail
            // when the target already exists.
            uncompressedFile.delete();
            boolean ok = componentFile.renameTo(uncompressedFile);
            if (!ok)
                throw new IOException("could not rename to" + uncompressedFile.getAbsolutePath());

            LzmaCompressor.compressFile(uncompressedFile, componentFile, new ProgressRange(progressOffset + 0.3f * width, progressOffset + width, progressRange), getProgress(), getContext(), getCompressionLevel());
            uncompressedFile.delete();
        }

        // Written after the optional LZMA step, so it gives the size of the file that actually
        // ships.
        componentInfo.setProperty("file.size." + fileIndex, String.valueOf(componentFile.length()));

        if (runtimeFiles == null) {
            files.add(new BuildFile(fileSuffix, componentFile, digestEnabled ? builder.getDigests() : null, getDataFileName()));
        }

        return progressOffset + width;
    }

    public abstract FileTree getFileTree();

    protected abstract ConfigXmlWriter createFilter() throws ExeException;

    protected abstract String getAlternateName();

    public List<BuildFile> getFiles() {
        return files;
    }

    public final String getMediaFilePattern() {
        return mediaFilePattern;
    }

    public MediaType getConfig() {
        return config;
    }

    public final BuildContext getContext() {
        return context;
    }

    public LanguageSettings getLocalization() {
        return localization;
    }

    public List<LauncherConfig> getLaunchers() {
        return launchers;
    }

    public List<LauncherConfig> getDeferredLaunchers() {
        return deferredLaunchers;
    }

    public List<ApplicationConfig> getCustomApplications() {
        return customApplications;
    }

    /**
     * Returns the canonical form, so relative parts and symbolic links are resolved before the
     * path is used in the classpath.
     */
    protected final File resolveFile(String canonicalPath, BaseDirectoryProvider testPathResolver) throws IOException {
        return PathResolver.resolve(canonicalPath, testPathResolver).getCanonicalFile();
    }

    protected final int getCompressionLevel() {
        return getProject().getApplicationConfig().getCompressionLevel();
    }

    /**
     * LZMA needs a second pass over an uncompressed ZIP. Fast builds skip it and use plain deflate
     * even when LZMA is configured.
     */
    protected final boolean needsUncompressedCopy() {
        return getProject().getApplicationConfig().isLzmaCompression() && !getContext().getMode().isFastBuild();
    }

    /**
     * Media types that are not LauncherReference accept every launcher, and console or service
     * launchers always pass. Otherwise the id, prefixed with the sub-project id and a colon for
     * merged launchers, must equal the referenced launcher id. Example: sub-project p1 with
     * launcher 42 gives p1:42, while a main-project launcher matches as plain 42.
     */
    private boolean matchesLauncherFilter(LauncherConfig launcherConfig, ProjectConfig projectConfig) {
        if (!(config instanceof LauncherReference)) {
            return true;
        }
        LauncherType launcherType = launcherConfig.getLauncherSettings().getExecutableSettings().getLauncherType();
        if (launcherType == LauncherType.CONSOLE || launcherType == LauncherType.SERVICE) {
            return true;
        }
        String id = (projectConfig != null ? projectConfig.getId() + ":" : "") + launcherConfig.getId();
        return id.equals(((LauncherReference) config).getLauncherId());
    }

    /**
     * Gives each non-external launcher and each custom application an equal progress slice, in
     * that order. Example: 3 launchers and 1 application give slices of 0.25. External launchers
     * are deferred without taking a slice. The finally block registers the root tree and pops the
     * log indent even after a cancel or failure.
     */
    protected void compileLaunchers(ProgressRange progressRange, List<String> extraBundleFiles, Map<String, String> symlinkRenames) throws ExeException, InterruptedException, IOException {
        BuildLog progress = getProgress();
        progress.log("Compiling launchers:", false);
        progress.pushIndent("  ");

        try {
            float end;
            float start = end = 0f;

            List<LauncherConfig> regularLaunchers = new ArrayList<LauncherConfig>();
            List<ApplicationConfig> customApps = new ArrayList<ApplicationConfig>();
            for (LauncherConfig launcherConfig : getProject().getPropertyConfig().getLaunchers()) {
                // Main-project launchers pass the filter with a null project, so their ids are
                // compared without a prefix.
                if (!config.getExcludedLauncherIds().contains(launcherConfig.getId()) && matchesLauncherFilter(launcherConfig, null)) {
                    regularLaunchers.add(launcherConfig);
                }
            }
            for (ApplicationConfig applicationConfig : context.getConfig().getPathConfig().getApplications()) {
                if (applicationConfig.isCustomizable() && !config.getExcludedApplicationIds().contains(applicationConfig.getId())) {
                    customApps.add(applicationConfig);
                }
            }

            // Only included sub-projects that merge launchers or applications are opened. An item
            // is kept only if its fileset resolves to a component of this project.
            for (ProjectConfig projectConfig : getProject().getApplicationConfig().getSubProjects().getProjectConfigs()) {
                if (projectConfig.isIncluded() && (projectConfig.isMergeLaunchers() || projectConfig.isMergeApplications())) {
                    ProjectTemplateConfig project = getProject().openProject(projectConfig);

                    if (projectConfig.isMergeLaunchers()) {
                        for (LauncherConfig launcherConfig : project.getPropertyConfig().getLaunchers()) {
                            if (project.getComponentsConfig().findComponent(launcherConfig.getFileset(), getProject()) == null) {
                                continue;
                            }
                            if (!matchesLauncherFilter(launcherConfig, projectConfig)) {
                                continue;
                            }
                            regularLaunchers.add(launcherConfig);
                        }
                    }
                    if (projectConfig.isMergeApplications()) {
                        for (ApplicationConfig applicationConfig : project.getPathConfig().getApplications()) {
                            if (!applicationConfig.isCustomizable()) {
                                continue;
                            }
                            // Uses the same value that createApplicationLauncher later stores as
                            // the generated launcher's fileset.
                            if (project.getComponentsConfig().findComponent(applicationConfig.updateSerializedElement(), getProject()) == null) {
                                continue;
                            }
                            customApps.add(applicationConfig);
                        }
                    }
                }
            }

            // Math.max keeps the step finite when there is nothing to compile, because the divisor
            // would otherwise be zero.
            int numSteps = Math.max(1, customApps.size() + regularLaunchers.size());
            float progressStep = 1f / (float) numSteps;

            for (LauncherConfig launcherConfig : regularLaunchers) {
                context.checkCanceled();

                // External launchers are only collected here. They advance neither start nor end,
                // so the following slices stay contiguous.
                if (launcherConfig.isExternal()) {
                    deferredLaunchers.add(launcherConfig);
                    continue;
                }

                end += progressStep;
                ProgressRange subProgressRange = new ProgressRange(start, end, progressRange);
                start = end;
                // The effective configuration is compiled rather than the raw config object.
                compileLauncher(launcherConfig.getEffectiveConfig(false), subProgressRange, extraBundleFiles, symlinkRenames);
            }
            for (ApplicationConfig applicationConfig : customApps) {
                context.checkCanceled();

                end += progressStep;
                ProgressRange subProgressRange = new ProgressRange(start, end, progressRange);
                start = end;
                // An application skipped by shouldCompileApplication is still listed in
                // customApplications and still has its progress moved to the end of its slice.
                if (shouldCompileApplication(applicationConfig)) {
                    compileLauncher(createApplicationLauncher(applicationConfig), subProgressRange, extraBundleFiles, symlinkRenames);
                }
                customApplications.add(applicationConfig);
                progress.setProgress(null, subProgressRange.getAbsolute(1f));
            }
        } finally {
            getFileRegistry().register(getRootFile(), getConfig(), getContext().getConfig());
            progress.popIndent();
        }
    }

    /**
     * Hook that lets subclasses skip building a launcher for a custom application. By default
     * every application is compiled.
     */
    protected boolean shouldCompileApplication(ApplicationConfig applicationConfig) throws IOException, ExeException {
        return true;
    }

    /**
     * Before the subclass creates the entry, this validates the Java settings, records the splash
     * image size, inserts the JRE search alias and appends the JVM parameters. The launcher joins
     * launchers before prepareLauncher, so forEachLauncher also sees launchers whose entry
     * creation failed.
     */
    private void compileLauncher(LauncherConfig launcherConfig, ProgressRange progressRange, List<String> extraBundleFiles, Map<String, String> symlinkRenames) throws ExeException, InterruptedException, IOException {
        BuildLog progress = getProgress();
        progress.setProgress(null, progressRange.getAbsolute(0f));
        progress.log("Compiling launcher '" + MessageFormatter.formatPlainText(launcherConfig.getName(true)) + "':", false);
        progress.pushIndent("  ");

        LauncherSettings launcher = launcherConfig.getLauncherSettings();

        launcher.getJavaSettings().validate();
        SplashScreenSettings splash = launcher.getSplashScreen();
        if (splash.isEnabled()) {
            String imageFile = splash.getImageFile(true);
            progress.log("Loading splash screen image " + MessageFormatter.formatHeading(imageFile) + " to determine its size.", true);

            try {
                // ImageIO.read returns null for formats it cannot decode. That case is turned into
                // an IOException so it takes the same warning path, which leaves the splash width
                // and height unchanged.
                BufferedImage image = ImageIO.read(PathResolver.resolve(imageFile, splash));
                if (image == null)
                    throw new IOException("unsupported image format: " + imageFile);
                splash.setWidth(image.getWidth());
                splash.setHeight(image.getHeight());
            } catch (IOException e) {
                e.printStackTrace();
                progress.log("[WARNING] could not read " + MessageFormatter.formatHeading(imageFile) + " to determine size of splash screen.", false);
            }
        }

        boolean addedAlias = addLauncherAlias(launcherConfig);
        setLauncherJvmParameters(launcherConfig);
        try {
            launchers.add(launcherConfig);

            prepareLauncher(launcherConfig);
            createLauncherEntry(launcherConfig, progressRange, extraBundleFiles, symlinkRenames);
        } finally {
            progress.popIndent();
            // Removes the alias even when entry creation throws, so the search sequence of the
            // shared config is restored.
            popLauncherAlias(launcherConfig, addedAlias);
        }
    }

    /**
     * Removes index 0 because addLauncherAlias always inserts there. It must be paired with the
     * same config, with no other insert at the front in between.
     */
    protected final void popLauncherAlias(LauncherConfig launcherConfig, boolean addedAlias) {
        if (addedAlias) {
            launcherConfig.getLauncherSettings().getJavaSettings().getSearchSequence().getEntries().remove(0);
        }
    }

    /**
     * Builds a directory entry for the JRE directory name relative to the launcher's parent
     * project. It inserts the entry only when no equal entry exists, as judged by the entry's
     * equals. The return value tells popLauncherAlias whether there is anything to undo.
     */
    protected final boolean addLauncherAlias(LauncherConfig launcherConfig) {
        List<SearchSequence.DirectoryEntry> aliases = launcherConfig.getLauncherSettings().getJavaSettings().getSearchSequence().getEntries();

        SearchSequence.DirectoryEntry i4jAlias = new SearchSequence.DirectoryEntry(launcherConfig.getParentProject());
        i4jAlias.setDirectory(getJreDirName());
        i4jAlias.setActive(true);
        if (!aliases.contains(i4jAlias)) {
            // inserted in front of the configured entries
            aliases.add(0, i4jAlias);
            return true;
        }
        return false;
    }

    /**
     * Subclasses can override the bundled JRE directory name, and the search alias follows that
     * choice.
     */
    protected String getJreDirName() {
        return JRE_DIR_NAME;
    }

    /**
     * Appends the launcher system properties to the launcher's VM parameters, as each launcher
     * gets them before it is compiled.
     */
    protected final void addLauncherJvmParameters(LauncherConfig launcherConfig) {
        setLauncherJvmParameters(launcherConfig);
    }

    /**
     * Runs the action for each launcher compiled so far, in the order of compilation. A checked
     * exception of the action that this method does not declare is wrapped in an ExeException.
     */
    protected final void forEachLauncher(CheckedConsumer<LauncherConfig> action) throws ExeException, InterruptedException, IOException {
        // Iterates the live list, so an action that compiles further launchers would make the
        // ArrayList iterator throw ConcurrentModificationException.
        for (LauncherConfig launcherConfig : launchers) {
            try {
                action.accept(launcherConfig);
            } catch (ExeException | InterruptedException | IOException | RuntimeException | Error e) {
                throw e;
            } catch (Throwable t) {
                throw new ExeException(t);
            }
        }
    }

    protected void prepareLauncher(LauncherConfig launcherConfig) throws IOException {
    }

    /**
     * Example: with parameters -Xmx512m and main-project launcher 7 without SWT, the result is
     * -Xmx512m, then the quoted launcher-id property set to 7, then the swt property set to false.
     * The launcher-id property is wrapped in double quotes and the others are not.
     */
    private void setLauncherJvmParameters(LauncherConfig launcherConfig) {
        JavaSettings jvmConfig = launcherConfig.getLauncherSettings().getJavaSettings();

        StringBuilder parameters = new StringBuilder();
        parameters.append(jvmConfig.getVmParameters(false));
        if (parameters.length() > 0)
            parameters.append(' ');
        parameters.append("\"-D").append("install4j.launcherId").append('=');
        ProjectTemplateConfig parentProject = launcherConfig.getParentProject();
        // Reference comparison: any launcher whose parent is not this project object comes from a
        // merged sub-project.
        if (parentProject != getProject()) {
            // launchers from other projects are prefixed with their project id
            parameters.append(parentProject.getApplicationConfig().getProjectId(true)).append(':');
        }
        parameters.append(launcherConfig.getId()).append("\"");

        parameters.append(" -D").append("install4j.swt").append('=');
        boolean swtApp = launcherConfig.isSwtApp();
        parameters.append(swtApp);

        // The auto-hide property is added only for SWT launchers that also show a splash screen.
        if (swtApp && launcherConfig.getLauncherSettings().getSplashScreen().isEnabled()) {
            parameters.append(" -D").append("install4j.splashAutoHide").append('=').append(true);
        }

        jvmConfig.setVmParameters(parameters.toString());
    }

    /**
     * Finds the location of the executable
     * @return the exe file, null if not present
     */
    protected final File findLauncherFile(LauncherConfig launcherConfig) throws IOException, ExeException {
        // Returns null when the executable path is not in the root tree, for example before
        // createLauncherEntry has added it.
        FileTree child = getRootFile().getChild(JreSettings.getExecutablePath(launcherConfig, this));
        return child == null ? null : child.getFile();
    }

    public final FileTree getRootFile() {
        return rootFile;
    }

    protected final ProjectTemplateConfig getProject() {
        return context.getConfig();
    }

    public final BuildLog getProgress() {
        return progress;
    }

    public final String getDataFileName() throws ExeException {
        return dataFileName;
    }

    /**
     * A media file that overrides the language replaces the project settings, with a warning when
     * that override names no localization file but the project does. A sys.languageId variable
     * then wins over both: it creates settings for that language but keeps the localization file
     * chosen so far. An unknown language id throws ExeException.
     */
    private void resolveLocalization() throws ExeException {
        LanguageSettings projectLocalization = context.getConfig().getApplicationConfig().getLanguageConfig().getLanguageSettings();
        if (config.isOverrideLanguage()) {
            this.localization = config.getLanguageSettings();
            if (this.localization.getLocalizationFile(true).trim().length() == 0 && projectLocalization.getLocalizationFile(true).trim().length() > 0) {
                getProgress().log(MessageFormatter.formatWarning("[WARNING] The custom localization file specified for the project is not used because the media file definition overrides it to none"), false);
            }
        } else {
            this.localization = projectLocalization;
        }

        String languageIdOverride;
        // The first argument is only a description of the lookup passed to the resolver. A null
        // result means no override is set.
        if ((languageIdOverride = context.getConfig().getVariableResolver().getVariableValue("a command line override", "sys.languageId")) != null) {
            MessageBundle.Language languageInfo = MessageBundle.getInstance().getLanguage(languageIdOverride);
            if (languageInfo == null) {
                throw new ExeException("Language " + languageIdOverride + " does not exist");
            }
            LanguageSettings orig = this.localization;
            this.localization = new LanguageSettings(context.getConfig(), languageInfo.getId());
            this.localization.setLocalizationFile(orig.getLocalizationFile(true));
        }

        getProgress().log("Installer language is " + this.localization.getLanguage().getName(), true);
        String languageFileName = this.localization.getLocalizationFile(true);
        if (languageFileName.trim().length() > 0) {
            getProgress().log("Custom localization file is " + MessageFormatter.formatHeading(languageFileName), true);
        }
    }

    /**
     * Example: a media pattern of spaces trims to empty, so the project pattern is used. If that
     * is also blank, ExeException is thrown. Only then are the media file variables expanded.
     */
    private void resolveMediaFilePattern() throws ExeException {
        ApplicationInfo applicationConfig = getProject().getApplicationConfig();

        mediaFilePattern = config.getMediaFilePattern(true).trim();
        if (mediaFilePattern.length() == 0)
            mediaFilePattern = applicationConfig.getMediaFilePattern(true).trim();
        if (mediaFilePattern.length() == 0)
            throw new ExeException("Media file pattern cannot be empty");

        mediaFilePattern = StringUtils.expandPattern(mediaFilePattern, applicationConfig.getMediaFileVariables());
    }

    public Map<File, FileTree> getFileRegistryMap() {
        return fileRegistry.getFileMap();
    }

    /**
     * The name falls back to the executable name when empty. The launcher is kept out of the menu,
     * and its arguments are the qualified application id followed by the application arguments, trimmed
     * so that empty arguments leave no trailing space.
     */
    protected LauncherConfig createApplicationLauncher(ApplicationConfig applicationConfig) throws IOException {
        // The bean must be a CustomApplication, or this cast throws ClassCastException.
        CustomApplication application = (CustomApplication) applicationConfig.getOrInstantiateBean();

        String name = applicationConfig.getName(true);
        if (name == null || name.length() == 0)
            name = application.getExecutableName();
        LauncherConfig launcherConfig = createLauncher(applicationConfig, application, APPLICATION_CLASS_NAME, name);

        launcherConfig.setDisplayName(applicationConfig.getDisplayName());
        launcherConfig.setFileset(applicationConfig.updateSerializedElement());
        launcherConfig.setExcludeFromMenu(true);

        LauncherSettings launcher = launcherConfig.getLauncherSettings();

        ExecutableSettings execConfig = launcher.getExecutableSettings();
        boolean changeWorkingDir = application.isChangeWorkingDir();
        execConfig.setChangeWorkingDir(changeWorkingDir);
        if (changeWorkingDir) {
            execConfig.setWorkingDirectory(application.getWorkingDir().getPath());
        }

        // Only the two elevated levels are mapped, and anything else becomes AS_INVOKER.
        execConfig.setExecutionLevel(toExecutionLevel(application.getVistaExecutionLevel()));

        JavaSettings execVMConfig = launcher.getJavaSettings();
        // Example: qualified id Q with arguments -q gives Q -q. With empty arguments the trim
        // leaves just Q.
        execVMConfig.setArguments((applicationConfig.getQualifiedId(getProject()) + " " + application.getArguments()).trim());
        return launcherConfig;
    }

    /**
     * Builds a generated launcher that shares the application's id and parent project. It has no
     * VM options file, takes its executable name, directory, Unix mode and macOS naming from the
     * bean, and gets JRE settings from the parent project last. The entitlements flag is set only
     * for a non-empty entitlements file, and icons are copied only when a custom icon is used.
     */
    protected LauncherConfig createLauncher(ApplicationConfig applicationConfig, ApplicationWithPath application, String mainClass, String exeName) throws IOException {
        LauncherConfig launcherConfig = new LauncherConfig(applicationConfig.getParentProject());
        launcherConfig.setId(applicationConfig.getId());

        launcherConfig.getVmoptionsFile().setMode(VmOptionsMode.NONE);
        launcherConfig.setUnixMode(application.getUnixMode());
        launcherConfig.setGenerated(true);
        String macEntitlementsFile = applicationConfig.getMacEntitlementsFile(true);
        launcherConfig.setMacEntitlementsFile(macEntitlementsFile);
        if (macEntitlementsFile != null && macEntitlementsFile.length() > 0)
            launcherConfig.setAddMacEntitlements(true);
        launcherConfig.getCustomScriptFragment().setText(applicationConfig.getScriptFragment());


        LauncherSettings launcher = launcherConfig.getLauncherSettings();

        launcher.getGeneralSettings().setApplicationName(exeName);
        launcherConfig.setName(exeName);

        ExecutableSettings execConfig = launcher.getExecutableSettings();
        execConfig.setExecutableDirectory(application.getUsedExecutableDirectory());
        execConfig.setExecutableName(application.getExecutableName());
        launcherConfig.setUseCustomMacosExecutableName(application.isUseCustomMacosExecutableName());
        launcherConfig.setCustomMacosExecutableName(application.getCustomMacosExecutableName());
        // The DPI awareness comes from a build property and falls back to the Java 9+ value when
        // the property is unset.
        execConfig.setDpiAwareness(DpiAwareness.fromXmlValue(getContext().getProperty(DPI_AWARE_KEY, DpiAwareness.JAVA9_PLUS.getXMLValue())));
        execConfig.setLauncherType(getLauncherType(application));
        execConfig.setRedirectStderr(false);
        execConfig.setRedirectStdout(false);
        execConfig.setUseCustomIcon(application.isUseCustomIcon());
        if (application.isUseCustomIcon()) {
            launcherConfig.setIcnsFile(applicationConfig.getCustomIcnsFile(true));
            execConfig.setIcoFile(applicationConfig.getCustomIcoFile(true));
            launcherConfig.setIconImageFiles(FileLists.toCanonicalFiles(application.getCustomIconImageFiles(), launcherConfig));
        }

        JavaSettings vmConfig = launcher.getJavaSettings();
        vmConfig.setMainClass(mainClass);
        // Variables in the VM parameters are resolved against the parent project, not against the
        // project being built.
        vmConfig.setVmParameters(expandPath(application.getVmParameters(), applicationConfig.getParentProject()));
        // File.separator is that of the machine running the build, not that of the target
        // platform.
        vmConfig.getAdditionalDirectories().setDirectories(Arrays.asList(".install4j", ".install4j" + File.separator + "user"));

        JreSettings.applyJreToBuild(applicationConfig.getParentProject(), launcher);
        return launcherConfig;
    }

    @NotNull
    protected LauncherType getLauncherType(ApplicationWithPath application) {
        return LauncherType.GUI;
    }

    /**
     * Any other value, including null, maps to AS_INVOKER.
     */
    private static ExecutionLevel toExecutionLevel(VistaExecutionLevel vistaExecutionLevel) {
        if (vistaExecutionLevel == VistaExecutionLevel.REQUIRE_ADMINISTRATOR) {
            return ExecutionLevel.REQUIRE_ADMINISTRATOR;
        } else if (vistaExecutionLevel == VistaExecutionLevel.HIGHEST_AVAILABLE) {
            return ExecutionLevel.HIGHEST_AVAILABLE;
        } else {
            return ExecutionLevel.AS_INVOKER;
        }
    }

    protected static String expandPath(String path, ArchiveSource source) {
        return source.getVariableResolver().replaceVariables(path);
    }

    /**
     * A null input stays null. Otherwise variables in the path are resolved against this project.
     */
    protected File resolveJreFile(File explicitJre) {
        if (explicitJre == null) {
            return null;
        }

        return new File(getProject().getVariableResolver().replaceVariables(explicitJre.getPath()));
    }

    /**
     * Identity hook; subclasses may rewrite paths for their platform.
     */
    public String transformPath(String path) {
        return path;
    }

    protected void addFileEntries(ZipBuilder builder, Set<Integer> componentIndices) throws IOException, InterruptedException, ExeException {
        addFileTree(builder, getRootFile(), "", componentIndices);
    }

    /**
     * A file is packed only when its component set equals the requested set exactly. A directory
     * is packed when its set contains all requested indices, so a directory shared by several
     * components appears in each of their archives. Example: a file in {1,2} goes into archive 1.2
     * but not into archive 1. Paths are joined with backslashes, and directory entries end in a
     * backslash with the build directory as their file.
     */
    private void addFileTree(ArchiveSink builder, FileTree fileTree, String parent, Set<Integer> components) throws IOException, InterruptedException {
        for (FileTree child : fileTree.getChildren()) {
            // Checked once per child, so cancelling stops the walk with InterruptedException
            // partway through the tree.
            if (getContext().isCanceled()) {
                throw new InterruptedException();
            }
            String relativePath = child.getPath();
            Set<Integer> myComponents = classFilter.getComponentsFor(relativePath);

            String fileName = FileSetCopier.joinPath(parent, child.getName(), '\\');
            if (child.isFile()) {
                if (myComponents == null || !myComponents.equals(components))
                    continue;
                builder.addEntry(new FileEntry(fileName, child.getFile()));
            } else if (child.isDirectory()) {
                if (myComponents == null || !myComponents.containsAll(components))
                    continue;
                builder.addEntry(new FileEntry(fileName + '\\', getBuildDirectory()));
                addFileTree(builder, child, fileName, components);
            }
        }
    }

    /**
     * Hook; by default no default launcher is created.
     */
    public LauncherConfig createDefaultLauncher() throws IOException {
        return null;
    }

    /**
     * Shrinks only when the project reports unsaved changes and this is not a test installer
     * build. Otherwise the compiled runtime JAR is copied as is. The root set is the launcher
     * classes, a few fixed helper names and the class names of enabled beans.
     */
    protected void shrinkRuntime() throws IOException {
        File runtimeJarFile = getRuntimeJarFile();
        File compiledJarFile = Install4JApplication.getInstance().getRuntimeJar();

        final ProjectTemplateConfig project = getProject();

        if (project.hasUnsavedChanges() && getContext().getMode().getBuildType() != BuildType.TEST_INSTALLER) {
            getProgress().log("Shrinking runtime", false);
            final Set<String> classNames = new HashSet<String>(Arrays.asList(WinLauncher.class.getName(), MacLauncher.class.getName(), Launcher.class.getName(), UnixLauncher.class.getName(),
                    FirstRun.class.getName(), SingleBundleUpdater.class.getName(),
                    "com.exe4j.runtime.jpms.ModuleHandler",
                    "com.install4j.runtime.installer.helper.versionspecific.Java8Helper",
                    "com.install4j.runtime.installer.helper.versionspecific.Java9Helper",
                    "com.install4j.runtime.launcher.FullLauncherHelper"));

            // matchesBean returns false for every bean and only collects class names.
            // matchesConfig flags disabled applications, applications excluded by this media file,
            // and, when installer components are used, the installer and uninstaller configs.
            project.visitBeans(new BeanConfig.BeanMatcher() {
                @Override
                public boolean matchesBean(BeanConfig beanConfig) {
                    if (beanConfig.isEnabled()) {
                        String beanClassName = beanConfig.getBeanClassName();
                        if (!beanClassName.isEmpty()) {
                            classNames.add(beanClassName);
                        }
                    }
                    return false;
                }

                @Override
                public boolean isRecursive() {
                    return true;
                }

                @Override
                public boolean matchesConfig(ApplicationConfig applicationConfig) {
                    boolean isInstallerClass = usesInstallerComponents() && ("installer".equals(applicationConfig.getId()) ||
                            "uninstaller".equals(applicationConfig.getId()));
                    return isInstallerClass || !applicationConfig.isEnabled() || config.getExcludedApplicationIds().contains(applicationConfig.getId());
                }
            }, true);

            // Without installer components, the installer and uninstaller entry classes are added
            // as roots explicitly.
            if (!usesInstallerComponents()) {
                classNames.add(Installer.class.getName());
                classNames.add(Uninstaller.class.getName());
            }

            // User classes and the Application entry class are kept when there are no installer
            // components or when at least one custom application was compiled, so compileLaunchers
            // must run first.
            boolean withUser = !usesInstallerComponents() || !getCustomApplications().isEmpty();

            if (withUser) {
                classNames.add(Application.class.getName());
            }
            JarModuleProcessor jarModuleProcessor = new JarModuleProcessor(compiledJarFile, runtimeJarFile, classNames, Collections.singletonList(""),
                    Arrays.asList(Common.class.getPackage().getName(), VersionSpecificHelper.class.getPackage().getName()), createClasspathSpec(withUser));
            Set<String> removedClasses = jarModuleProcessor.process();

            // Long arithmetic truncated to int. Example: compiled 1,000,000 bytes and shrunk
            // 600,000 bytes give 100 minus 60, which logs 40 percent.
            int shrinkage = (int) (100 - 100 * runtimeJarFile.length() / compiledJarFile.length());
            getProgress().log("Removed " + removedClasses.size() + " unused classes from the runtime JAR file", true);
            getProgress().log("Shrunk runtime JAR file by " + shrinkage + " %", true);
        } else {
            StreamCopier.copy(compiledJarFile, runtimeJarFile);
        }
    }

    /**
     * user.jar from the file tree comes first when user classes are kept. Then the entries of the
     * main project and of every sub-project template are added.
     */
    private Classpath createClasspathSpec(boolean withUser) throws IOException {
        Classpath projectClasspath = new Classpath();
        if (withUser) {
            FileTree userJar = getFileTree().getChild("user.jar");
            if (userJar != null) {
                ClasspathEntry userFile = new ClasspathEntry();
                userFile.setPath(userJar.getFile().getPath());
                projectClasspath.addEntry(userFile);
            }
        }

        ProjectTemplateConfig projectTemplateConfig = getProject();
        addClasspathEntries(projectClasspath, projectTemplateConfig, withUser);
        for (ProjectTemplateConfig subProjectConfig : projectTemplateConfig.getApplicationConfig().getSubProjects().getProjectTemplates()) {
            addClasspathEntries(projectClasspath, subProjectConfig, withUser);
        }
        return projectClasspath;
    }

    /**
     * Custom code entries count only when user classes are kept. Scan directories contribute each
     * archive they list, and archive or resource entries contribute their own path. The class path
     * and module path of every non-external launcher are always collected, with a new collector
     * per launcher that shares fileMap.
     */
    private void addClasspathEntries(Classpath projectClasspath, ProjectTemplateConfig projectTemplateConfig, boolean withUser) throws IOException {
        if (withUser) {
            for (CustomCodeEntry customCodeEntry : projectTemplateConfig.getPathConfig().getCustomCode().getEntries()) {
                if (customCodeEntry instanceof ScanDirectoryEntry) {
                    String[] archives = ((ScanDirectoryEntry) customCodeEntry).listArchives();
                    // A scan directory that lists no archives contributes nothing.
                    if (archives != null) {
                        for (String archive : archives) {
                            ClasspathEntry userFile = new ClasspathEntry();
                            userFile.setPath(resolveFile(new File(customCodeEntry.getPath("."), archive).getPath(), customCodeEntry).getAbsolutePath());
                            projectClasspath.addEntry(userFile);
                        }
                    }
                } else if (customCodeEntry instanceof ArchiveEntry || customCodeEntry instanceof ResourceEntry) {
                    ClasspathEntry userFile = new ClasspathEntry();
                    userFile.setPath(resolveFile(customCodeEntry.getPath("."), customCodeEntry).getAbsolutePath());
                    projectClasspath.addEntry(userFile);
                }
            }
        }

        for (LauncherConfig launcherConfig : projectTemplateConfig.getPropertyConfig().getLaunchers()) {
            if (!launcherConfig.isExternal()) {
                LauncherSettings launchers = launcherConfig.getEffectiveConfig(false).getLauncherSettings();
                // The settings are initialized before their class path and module path entries are
                // read.
                launchers.initialize();
                LibraryFileCollector libraryFileCollector = new LibraryFileCollector(this, fileMap);
                libraryFileCollector.collect(PathType.CLASSPATH, launchers.getJavaSettings().getClassPath().getEntries(true), projectClasspath);
                libraryFileCollector.collect(PathType.MODULE, launchers.getJavaSettings().getModulePath().getEntries(true), projectClasspath);
            }
        }
    }

    protected File getRuntimeJarFile() {
        return new File(getBuildDirectory(), "i4jruntime.jar");
    }

    public byte[] getDigest() {
        return digest.digest();
    }

    /**
     * identifyComponents runs at once, so classFilter is ready for writeComponentFile and
     * addFileTree as soon as this returns.
     */
    protected void initClassFilter(List<String> componentPrefixes, Map<String, String> i4jCommonRenames) throws IOException, ExeException {
        classFilter = new ComponentIdentifier(this, componentPrefixes, i4jCommonRenames);
        classFilter.identifyComponents();
    }

    /**
     * Hook with an empty default, for work after the build.
     */
    public void afterBuild() {}

    /**
     * A media file is supported when the context reports its JRE as bundled.
     */
    public boolean isSupported() {
        return getContext().isJreBundled(getConfig());
    }

    public boolean hasCustomizations() {
        return !getConfig().getCustomizations(true).isEmpty();
    }

    /**
     * True only when the component allows customization and this media file defines at least one
     * customization.
     */
    public boolean isEnabledFor(AbstractComponentConfig installerConfig) {
        return installerConfig.isCustomizationEnabled() && hasCustomizations();
    }

    /**
     * Returns true if the installer downloads the component: it is downloadable and this media
     * file does not include it.
     */
    public boolean isDownloaded(DownloadableComponent componentConfig) {
        return componentConfig.isDownloadable() && !config.getIncludedComponents().contains(componentConfig.getId());
    }

    public void setProgress(BuildLog progress) {
        this.progress = progress;
    }

    public void setFileMap(Map<FileTree, File> fileMap) {
        this.fileMap = fileMap;
    }

    /**
     * Combines the comma-separated prefixes from the remove-paths property with two fixed library
     * paths when the remove-JavaFX property is true. The mapper returns null, meaning skip, for
     * any name that starts with a prefix and logs why. Example: prefix bin/x drops bin/x.dll and
     * also bin/x2.dll. With no prefixes, the identity mapper is returned.
     */
    protected TarExtractor.NameMapper createJreFilter(final String shortJreDirName, File bundledJreFile) throws ExeException {
        List<String> removePaths = new ArrayList<String>();
        String removePathsString = getContext().getProperty(JRE_REMOVE_PATHS_KEY, null);
        if (removePathsString != null)
            removePaths.addAll(Arrays.asList(removePathsString.split(",")));
        if (getContext().getBooleanProperty(JRE_REMOVE_JAVAFX_KEY, false))
            removePaths.addAll(Arrays.asList("Contents/Home/jre/lib/libjfxwebkit.dylib", "bin/jfxwebkit.dll"));
        if (!removePaths.isEmpty()) {
            return name -> {
                for (String removePath : removePaths) {
                    if (name.startsWith(removePath)) {
                        getProgress().log("skipped " + MessageFormatter.formatHeading(name) + " because of JRE bundle filter \"" + removePath + "\"", true);
                        return null;
                    }
                }
                return name;
            };
        }

        return TarExtractor.NameMapper.IDENTITY;
    }

    /**
     * Default for media types that do not fix a bitness.
     */
    protected Bitness getBitness() {
        return Bitness.UNDEFINED;
    }

    /**
     * Unix-style defaults; subclasses for other platforms may override both separators.
     */
    public String getPathSeparator() {
        return "/";
    }

    public String getPathListSeparator() {
        return ":";
    }
}
