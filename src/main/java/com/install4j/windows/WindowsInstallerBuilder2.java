/*
 * Builds the Windows installer media: it supplies Windows path separators, ".exe" names, bitness
 * and launcher settings to the shared MediaBuilder flow, and buildInstaller turns the collected
 * media tree into one signed executable. buildInstaller fills an ExeConfiguration with JRE bundle,
 * stderr, DPI, execution level, version info, payload files and the installer archive as the sole
 * classpath entry, then hands it to an ExeCreator subclass whose overrides read builder state.
 * addPlatformFiles must run first, because its prepareIcon registers the "installer.ico" resource
 * that buildInstaller later looks up. The finished file is size-checked before and after signing
 * and can be fed into the inherited message digest.
 */
package com.install4j.windows;

import com.ejt.framework.io.StreamCopier;
import com.ejt.framework.util.ProgressRange;
import com.exe4j.BuildLog;
import com.exe4j.build.ExeCreator;
import com.exe4j.common.ExeException;
import com.exe4j.util.PathResolver;
import com.exe4j.config.ArchiveSource;
import com.exe4j.config.DpiAwareness;
import com.exe4j.config.ExeConfiguration;
import com.exe4j.config.ExecutableOptions;
import com.exe4j.config.ExecutionLevel;
import com.exe4j.config.GeneralSettings;
import com.exe4j.config.JavaInvocation;
import com.exe4j.config.LauncherType;
import com.exe4j.config.model.CustomCodeEntry;
import com.exe4j.config.model.LauncherDefinition;
import com.exe4j.config.model.classpath.ClasspathArchive;
import com.exe4j.runtime.util.NullOutputStream;
import com.install4j.Install4JApplication;
import com.install4j.build.BuildType;
import com.install4j.build.BuildContext;
import com.install4j.build.MediaBuilder;
import com.install4j.build.io.FileTree;
import com.install4j.build.io.FileLists;
import com.install4j.build.io.JreSettings;
import com.install4j.build.io.MessageFormatter;
import com.install4j.launcher.platform.ConfigXmlWriter;
import com.install4j.launcher.platform.WindowsPlatform;
import com.install4j.windows.icon.IconFileWriter;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.beans.ApplicationConfig;
import com.install4j.config.beans.ApplicationType;
import com.install4j.config.jre.BundleSettings;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.mediatype.JreBitType;
import com.install4j.config.mediatype.WindowsConfig;
import com.install4j.runtime.beans.applications.Application;
import com.install4j.runtime.beans.applications.ApplicationWithPath;
import com.install4j.runtime.beans.applications.InstallerApplication;
import com.install4j.runtime.installer.config.Bitness;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class WindowsInstallerBuilder2 extends MediaBuilder {

    /**
     * 4294967295 is 2^32 - 1, the largest unsigned 32-bit value; checkExecutableSize rejects any
     * executable longer than this.
     */
    private static final long MAX_EXE_BYTES = 4294967295L;
    /**
     * Default icon in the install4j installation directory, which prepareIcon uses unless a custom
     * icon replaces it.
     */
    private static final String ICON_FILE_NAME = "install4j.ico";

    public WindowsInstallerBuilder2(WindowsConfig config, BuildContext buildContext) {
        super(config, buildContext);
    }

    @Override
    public String getFolderName() {
        // The folder name depends only on the configured JRE bit type.
        return WindowsLauncherUtil.folderName(getMediaConfig().getJreBitType());
    }

    @Override
    protected ConfigXmlWriter createConfigWriter() throws ExeException {
        return new WindowsPlatform(this);
    }

    @Override
    public String getPathSeparator() {
        return "\\";
    }

    @Override
    public String getPathListSeparator() {
        return ";";
    }

    @Override
    protected void buildLauncher(LauncherConfig config, ProgressRange range, List<String> filesToSign, Map<String, String> digestSearch) throws ExeException, InterruptedException, IOException {
        // Launcher building is delegated to WindowsLauncherUtil, passing this builder and the
        // media config; filesToSign is passed on unchanged.
        WindowsLauncherUtil.buildLauncher(config, range, this, getMediaConfig(), filesToSign);
    }

    @Override
    protected String getInstallerFileName() {
        // A base name "setup" gives "setup.exe", the same name buildInstaller uses for the file it
        // writes into the output directory.
        return getMediaBaseName() + ".exe";
    }

    @Override
    protected File buildInstaller(ProgressRange installerProgress, FileTree mediaRoot, Set<String> setupDirs) throws InterruptedException, IOException, ExeException {
        ExeConfiguration exeBuild = getExeConfiguration();
        // True only for JreBitType.ONLY_64; it drives the x64 flag, the Java 9+ support check and
        // the bundle bit checks below.
        boolean only64 = getMediaConfig().getJreBitType() == JreBitType.ONLY_64;
        BundleSettings bundleSettings = getMediaConfig().getJreBundleConfig();
        ExecutableOptions exeOptions = exeBuild.getExecutableOptions();
        if (isJreBundled()) {
            // Only bundle type 2 (download) sets the URL of the JRE download, and the configured
            // value is trimmed first.
            if (bundleSettings.getBundleType() == BundleSettings.TYPE_DOWNLOAD) {
                exeOptions.setJreDownloadUrl(bundleSettings.getJreUrl(true).trim());
            }
            // The bundle archive is resolved through the build context before it is added. The two
            // checks that follow inspect only the archive name.
            addBundledJre(getBuildContext().resolveJre(bundleSettings.getBundleArchive(true), false), exeOptions);
            // A 64-bit-only media file rejects any archive name containing "x86".
            if (only64 && bundleSettings.getBundleArchive(true).contains("x86")) {
                throw new ExeException("Cannot bundle a 32-bit JRE with a 64-bit media file.");
            }
            // Any other bit type rejects archive names containing "x64" or "amd64"; for example
            // "jre-amd64.tar.gz" on 32-bit media throws.
            if (getMediaConfig().getJreBitType() != JreBitType.ONLY_64 && (bundleSettings.getBundleArchive(true).contains("x64") || bundleSettings.getBundleArchive(true).contains("amd64"))) {
                throw new ExeException("Cannot bundle a 64-bit JRE with a 32-bit media file.");
            }
        }
        final InstallerApplication installerApp = getInstallerApplication();
        // With stderr logging on, the file name comes from the build property "installerStderr"
        // and defaults to "error.log".
        if (installerApp.isCreateStderrLog()) {
            exeOptions.setRedirectStderr(true);
            exeOptions.setStderrFile(getBuildContext().getProperty("installerStderr", "error.log"));
        }
        exeOptions.setX64(only64);
        // The DPI mode is read from the build property "dpiAware" and falls back to the XML value
        // of JAVA9_PLUS.
        exeOptions.setDpiAware(DpiAwareness.fromXmlValue(getBuildContext().getProperty("dpiAware", DpiAwareness.JAVA9_PLUS.getXMLValue())));
        // The property "installerExecutionLevel" wins over the level already in the options; if
        // both are absent, resolveExecutionLevel returns AS_INVOKER.
        exeOptions.setExecutionLevel(this.resolveExecutionLevel(exeOptions.getExecutionLevel(), "installerExecutionLevel"));
        WindowsLauncherUtil.applyVersionInfo(getProject(), exeOptions, installerApp);
        GeneralSettings er = exeBuild.getGeneralSettings();
        er.setName(getProject().getApplicationInfo().getFullName(true));
        // The base directory is the install4j installation directory, not the project directory.
        er.setBaseDirectory(Install4JApplication.getInstance().getInstallationDirectory().toString());
        // The default launcher's id and name are copied from the project so the generated
        // executable matches them.
        er.getLauncherSettings().getDefaultLauncher().setId(getProject().getApplicationInfo().getLauncherSettings().getDefaultLauncher().getId());
        er.getLauncherSettings().getDefaultLauncher().setName(getProject().getApplicationInfo().getLauncherSettings().getDefaultLauncher().getName(true));
        final List rootEntries = exeBuild.getFileSettings().getFiles();
        final List setupEntries = exeBuild.getFileSettings().getSetupFiles();
        // Each child of a top-level directory that is a file becomes a root entry, and any other
        // child is only logged. Top-level files go to the setup entries when their name is in
        // setupDirs, and to the root entries otherwise.
        for (final FileTree mediaFile : mediaRoot.getChildren()) {
            if (mediaFile.isDirectory()) {
                for (final FileTree fileTree : mediaFile.getChildren()) {
                    if (fileTree.isFile()) {
                        rootEntries.add(new WindowsPathFile(this.getProject(), "file", fileTree));
                    }
                    else {
                        this.getBuildLog().log(MessageFormatter.formatWarning("[WARING] did not find setup file " + fileTree.getName() + ", " + fileTree.getFile()), true);
                    }
                }
            }
            else {
                CustomCodeEntry entry = new WindowsPathFile(this.getProject(), "file", mediaFile);
                if (setupDirs.contains(mediaFile.getName())) {
                    setupEntries.add(entry);
                }
                else {
                    rootEntries.add(entry);
                }
            }
        }
        JavaInvocation commonSettings = exeBuild.getJavaInvocation();
        commonSettings.setMainClass(this.getMainClass());
        commonSettings.setArguments(this.getInstallerApplication().getArguments());
        // The installer archive is the only classpath entry; the existing entries are cleared
        // before it is added.
        ClasspathArchive launcherEntry = new ClasspathArchive(commonSettings.getClasspathContext());
        File mediaFile2 = this.getInstallerArchive();
        // With packing enabled, the archive is packed to "<archive>.pack". A null result from the
        // packer keeps the unpacked archive.
        if (this.shouldPack(false)) {
            File aSharpFile = new File(mediaFile2.getAbsolutePath() + ".pack");
            File res = this.getBuildContext().getPacker().packFileTo(this.getInstallerArchive(), aSharpFile, this.getBuildLog(), null);
            if (res != null) {
                mediaFile2 = res;
            }
        }
        launcherEntry.setPath(mediaFile2.getPath());
        List launchers = commonSettings.getClasspath().getEntries(false);
        launchers.clear();
        launchers.add(launcherEntry);
        JreSettings.applyJreToBuild(this.getProject(), exeBuild);
        BuildLog exeBuildOutput = this.getBuildLog();
        // With a progress range, the log is wrapped in a FilteringLogger tied to that range;
        // without one, the plain build log is used.
        if (installerProgress != null) {
            exeBuildOutput = new FilteringLogger(this.getBuildLog(), installerProgress);
        }
        final ProjectTemplateConfig pc = getBuildContext().getConfig();
        final BuildContext.JavaTarget jreMode = getBuildContext().getJavaTarget(getMediaConfig());
        // The second constructor argument is true only for JavaTarget.JAVA9_PLUS_ALWAYS. The
        // overrides read builder, context and application state each time ExeCreator calls them.
        ExeCreator exeCreator = new ExeCreator(exeBuild, jreMode == BuildContext.JavaTarget.JAVA9_PLUS_ALWAYS, exeBuildOutput) {

            @Override
            protected boolean isJava9PlusSupported() {
                // Java 9+ support is off for JavaTarget.OTHER and for 64-bit-only media, even when
                // the target would allow it.
                return jreMode != BuildContext.JavaTarget.OTHER && !only64;
            }

            @Override
            protected boolean isReducePath() {
                return WindowsExeCreator.isWinReducePath(WindowsInstallerBuilder2.this.getBuildContext());
            }

            @Override
            protected boolean isSuppressProgressDialog() {
                return installerApp.isSuppressProgressDialog();
            }

            @Override
            protected boolean isConsoleExecutable() {
                return installerApp.isWindowsConsoleExecutable();
            }

            @Override
            protected boolean isStaticBundle() {
                // A static bundle requires both a bundled JRE and the bundle config's static flag.
                return WindowsInstallerBuilder2.this.isJreBundled() && WindowsInstallerBuilder2.this.getMediaConfig().getJreBundleConfig().isStatic();
            }

            @Override
            protected String getInstallDirsKey() {
                // Application settings mode 2 takes the id from the application settings, and any
                // other mode takes it from the application info. Either way the key is
                // "allinstdirs" followed by the id.
                if (pc.getApplicationSettings().getMode() == 2) {
                    return "allinstdirs" + pc.getApplicationSettings().getApplicationId(true);
                } else {
                    return "allinstdirs" + pc.getApplicationInfo().getApplicationId(true);
                }
            }

            @Override
            protected boolean isCompatibilityMode() {
                return ((WindowsConfig)WindowsInstallerBuilder2.this.getMediaConfig()).isCompatibilityMode();
            }

            @Override
            protected boolean isSharedJreBundle() {
                return WindowsInstallerBuilder2.this.getMediaConfig().getJreBundleConfig().isShared();
            }

            @Override
            protected boolean isDebugBuild() {
                return WindowsInstallerBuilder2.this.getBuildContext().getMode().isDebug();
            }

            @Override
            protected CustomCodeEntry.FileSource getMediaRoot() {
                // Returns the media tree passed to buildInstaller, captured by the anonymous
                // subclass.
                return mediaRoot;
            }

            @Override
            protected boolean isTestBuild() {
                return WindowsInstallerBuilder2.this.getBuildContext().getMode().getBuildType() == BuildType.TEST_INSTALLER;
            }

            @Override
            protected boolean isVerboseBuild() {
                return WindowsInstallerBuilder2.this.getBuildContext().getMode().isVerbose();
            }
        };
        exeCreator.setOverwrite(true);
        String targetName = pc.getApplicationInfo().getFullName(true);
        // The default JRE messages use the installer name, and every launcher then gets its own
        // set keyed by its id. All of these sets resolve the application's full name as a resource
        // path.
        exeCreator.setJreMessages(new JreDownloadMessages(getInstallerName(), resolvePath(targetName)).getMessages());
        for (LauncherDefinition launcher : this.getProject().getApplicationInfo().getLauncherSettings().getLaunchers()) {
            exeCreator.setJreMessages(launcher.getId(), new JreDownloadMessages(launcher.getName(), resolvePath(targetName)).getMessages());
        }
        // The icon comes from the resource tree entry that prepareIcon adds; if it is missing or
        // not a file, no icon is set.
        FileTree icon = getResourceTree().getChild("installer.ico");
        if (icon != null && icon.isFile()) {
            final File source = icon.getFile();
            exeOptions.setIconFile(source.getAbsolutePath());
        }
        File executableFile = new File(getOutputDirectory(), getMediaBaseName() + ".exe");
        // The "installer" directory under the output directory serves as ExeCreator's temporary
        // directory.
        File tempDir = new File(getOutputDirectory(), "installer");
        exeCreator.createExecutable(executableFile, tempDir);
        // The size is checked again after signing because signing can enlarge the file past the
        // limit.
        checkExecutableSize(executableFile);
        WindowsLauncherUtil.signExecutable(executableFile, this);
        checkExecutableSize(executableFile);
        // When checksums are enabled, the signed executable is read to its end so the inherited
        // messageDigest is updated with every byte.
        if (getProject().getApplicationInfo().isComputeChecksum()) {
            // read the whole executable so that the digest is updated with its contents
            DigestInputStream is = new DigestInputStream(new BufferedInputStream(new FileInputStream(executableFile)), messageDigest);
            StreamCopier.copy(is, new NullOutputStream());
            is.close();
        }
        return executableFile;
    }

    private static void checkExecutableSize(File f) throws ExeException {
        // A file of exactly MAX_EXE_BYTES bytes passes; one byte more throws.
        if (f.length() > MAX_EXE_BYTES) {
            throw new ExeException("Executable file is larger than 4 GB and cannot be read by Windows. Please use external data files.");
        }
    }

    private String resolvePath(String resourceFileName) {
        // The name is resolved through the project's resource resolver; buildInstaller passes the
        // full application name here.
        return getProject().getResourceResolver().resolve(resourceFileName);
    }

    /**
     * Three cases are handled: a custom icon path is used as given, otherwise custom images are
     * written to a temporary .ico, and without a custom icon the default install4j.ico is kept. If
     * hasIconImages reports no images, the default also stays.
     */
    private void prepareIcon() throws IOException {
        ApplicationConfig applicationConfig = getBuildContext().getConfig().getApplicationSettings().getApplication(ApplicationType.INSTALL);
        InstallerApplication install4JApplication = (InstallerApplication)applicationConfig.getOrInstantiateBean();
        File icoFile = new File(Install4JApplication.getInstance().getInstallationDirectory(), ICON_FILE_NAME);

        if (install4JApplication.isUseCustomIcon()) {
            // A blank or whitespace-only path counts as no path, so the icon is generated from
            // images instead.
            if (applicationConfig.getIconPath(true).trim().length() > 0) {
                // PathResolver resolves the path relative to the application config.
                String exePath = PathResolver.resolve(applicationConfig.getIconPath(true), applicationConfig).getAbsolutePath();
                getBuildLog().log("Using custom installer icon: " + exePath, false);
                icoFile = new File(exePath);
            }
            else {
                getBuildLog().log("Generating custom installer icon", false);

                List iconImages = FileLists.toCanonicalFiles(install4JApplication.getCustomIconImageFiles(), applicationConfig);
                if (WindowsLauncherUtil.hasIconImages(iconImages, getBuildLog())) {
                    // The generated icon is a temporary file with prefix "inst" in the output
                    // directory.
                    icoFile = File.createTempFile("inst", ".ico", getOutputDirectory());
                    IconFileWriter.writeIcon(icoFile, iconImages);
                }
            }
        }

        // Whichever file was chosen is registered under "installer.ico", the name buildInstaller
        // looks up.
        getResourceTree().addFile("installer.ico", icoFile);
    }

    @Override
    protected void addPlatformFiles(FileTree resources) throws IOException {
        // Only in application settings mode 1 are the launcher files copied into a ".install4j"
        // directory of the media root, using the 64-bit set for ONLY_64 media.
        if (getBuildContext().getConfig().getApplicationSettings().getMode() == 1) {
            FileTree dotInstall4jTree = getRootTree().addDirectory(".install4j");
            for (WindowsLauncherUtil.LauncherFile launcherFile : WindowsLauncherUtil.listLauncherFiles(getMediaConfig().getJreBitType() == JreBitType.ONLY_64)) {
                dotInstall4jTree.addFile(launcherFile.getName(), launcherFile.getFile());
            }
        }
        // The icon is prepared after the launcher files, so it is always in the resource tree
        // before buildInstaller runs.
        prepareIcon();
    }

    /**
     * Looks up the build property and returns the ExecutionLevel whose XML value equals it. An
     * absent or unmatched value falls back to the inherited level, and a null inherited level
     * gives AS_INVOKER.
     */
    private ExecutionLevel resolveExecutionLevel(ExecutionLevel inheritedFromGlobal, String parameterName) {
        String configuredExecutionLevel = getBuildContext().getProperty(parameterName, null);
        if (configuredExecutionLevel != null) {
            for (ExecutionLevel r : ExecutionLevel.values()) {
                if (r.getXMLValue().equals(configuredExecutionLevel)) {
                    return r;
                }
            }
        }
        return inheritedFromGlobal == null ? ExecutionLevel.AS_INVOKER : inheritedFromGlobal;
    }

    @Override
    public LauncherConfig createUninstallerConfig() throws IOException {
        LauncherConfig uninstaller = super.createUninstallerConfig();
        ExecutableOptions options = uninstaller.getExeConfiguration().getExecutableOptions();
        // The uninstaller ignores any level already in its options: only
        // "uninstallerExecutionLevel" can change it from AS_INVOKER.
        options.setExecutionLevel(resolveExecutionLevel(ExecutionLevel.AS_INVOKER, "uninstallerExecutionLevel"));

        Application uninstallerApplication = (Application) getProject().getApplicationSettings().getApplication(ApplicationType.UNINSTALL).getOrInstantiateBean();
        // Version info comes from the project's uninstall application bean, which is created if it
        // is not there yet.
        WindowsLauncherUtil.applyVersionInfo(getProject(), options, uninstallerApplication);

        return uninstaller;
    }

    @Override
    protected LauncherConfig createLauncherConfig(ApplicationConfig appConfig) throws IOException {
        LauncherConfig launcherConfig = super.createLauncherConfig(appConfig);
        // The generic launcher config is built first, then adjusted by WindowsLauncherUtil for
        // this application.
        WindowsLauncherUtil.configureCustomApplication(getBuildContext(), appConfig, launcherConfig);
        return launcherConfig;
    }

    @Override
    @NotNull
    protected LauncherType getLauncherType(ApplicationWithPath appWithPath) {
        return WindowsLauncherUtil.launcherTypeFor(appWithPath);
    }

    @Override
    public String getExecutableName(String name) {
        // For example "myapp" becomes "myapp.exe"; the name is not checked for an existing
        // extension.
        return name + ".exe";
    }

    @Override
    protected Bitness getBitness() {
        return WindowsLauncherUtil.bitnessOf(getMediaConfig().getJreBitType());
    }

    /**
     * An executable payload entry for one media file: it reads content from the file's absolute
     * path and places it at the file's tree path, built with backslashes.
     */
    private static class WindowsPathFile extends CustomCodeEntry {
        private final FileTree setupFile;

        public WindowsPathFile(ArchiveSource archiveSource, String s, FileTree setupFile) {
            super(archiveSource, s);
            this.setupFile = setupFile;
            setPath(setupFile.getFile().getAbsolutePath());
        }

        @Override
        public String getRelativePath(File dslFile) {
            // The argument is ignored; the path comes from the FileTree position, so nested files
            // keep their directory structure.
            return this.setupFile.buildPath('\\');
        }
    }
}
