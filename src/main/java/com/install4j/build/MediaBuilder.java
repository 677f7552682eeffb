package com.install4j.build;

import com.ejt.framework.util.ProgressRange;
import com.exe4j.BuildLog;
import com.exe4j.common.ExeException;
import com.exe4j.config.ApplicationSettings;
import com.exe4j.config.ExeConfiguration;
import com.install4j.build.io.FileTree;
import com.install4j.config.beans.ApplicationConfig;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.mediatype.InstallerMediaType;
import com.install4j.launcher.platform.ConfigXmlWriter;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base for installers that are written as a native executable: the subclass compiles the
 * launchers and the installer executable for its platform.
 */
public abstract class MediaBuilder extends ExeInstallerBuilder {
    /**
     * The digest of the media file, the same object as the digest of the builder.
     */
    protected final MessageDigest messageDigest = digest;
    /**
     * Files that the installer executable is built from but that are not installed, such as its
     * icon.
     */
    private final FileTree resourceTree = FileTree.createRoot();

    protected MediaBuilder(InstallerMediaType config, BuildContext context) {
        super(config, context);
    }

    /**
     * Returns the platform folder name of the media file, such as "windows".
     */
    public abstract String getFolderName();

    /**
     * Creates the writer of the runtime configuration of the installer.
     */
    protected abstract ConfigXmlWriter createConfigWriter() throws ExeException;

    /**
     * Compiles a launcher and adds it to the installation.
     */
    protected abstract void buildLauncher(LauncherConfig config, ProgressRange progressRange, List<String> generatedVmOptionsFiles, Map<String, String> localizedBundles) throws ExeException, InterruptedException, IOException;

    /**
     * Returns the file name of the installer executable.
     */
    protected abstract String getInstallerFileName();

    /**
     * Writes the installer executable from the installer content and returns it.
     *
     * @param setupDirs the names of the top-level content files that the installer needs
     *                  before it starts
     */
    protected abstract File buildInstaller(ProgressRange progress, FileTree mediaRoot, Set<String> setupDirs) throws InterruptedException, IOException, ExeException;

    /**
     * Returns the file name of an executable of the given name on the target platform.
     */
    public String getExecutableName(String name) {
        return name;
    }

    /**
     * Adds the files that the installer needs on its platform to the installer content.
     */
    protected void addPlatformFiles(FileTree rootFile) throws IOException {
        super.prepareRoot(rootFile);
    }

    /**
     * Creates the launcher configuration of the uninstaller.
     */
    public LauncherConfig createUninstallerConfig() throws IOException {
        return super.createDefaultLauncher();
    }

    /**
     * Creates the launcher configuration of a custom application.
     */
    protected LauncherConfig createLauncherConfig(ApplicationConfig applicationConfig) throws IOException {
        return super.createApplicationLauncher(applicationConfig);
    }

    /**
     * Returns the launcher configuration that the installer executable is built from.
     */
    protected ExeConfiguration getExeConfiguration() throws IOException, ExeException {
        return loadWindowsTemplate();
    }

    /**
     * Records the size and the packing of a bundled JRE archive in the executable's options.
     */
    protected void addBundledJre(File jreBundle, ApplicationSettings options) throws IOException {
        readJreBundle(jreBundle, options);
    }

    protected boolean isJreBundled() {
        return getContext().isJreBundled(getConfig());
    }

    protected String getMainClass() {
        return INSTALLER_CLASS_NAME;
    }

    /**
     * Returns the jar file with the installer runtime.
     */
    protected File getInstallerArchive() {
        return getRuntimeJarFile();
    }

    protected boolean shouldPack(boolean b) {
        return shouldPackUserJar(b);
    }

    protected InstallerMediaType getMediaConfig() {
        return getInstallerMediaType();
    }

    protected BuildContext getBuildContext() {
        return getContext();
    }

    protected BuildLog getBuildLog() {
        return getProgress();
    }

    protected File getOutputDirectory() {
        return getBuildDirectory();
    }

    /**
     * Returns the media file name without an extension.
     */
    protected String getMediaBaseName() {
        return getMediaFilePattern();
    }

    protected String getInstallerName() {
        return getInstallerFileName();
    }

    protected FileTree getResourceTree() {
        return resourceTree;
    }

    /**
     * Returns the root of the installer content.
     */
    protected FileTree getRootTree() {
        return getFileTree();
    }

    @Override
    public final String getTypeName() {
        return getFolderName();
    }

    @Override
    protected final ConfigXmlWriter createFilter() throws ExeException {
        return createConfigWriter();
    }

    @Override
    protected final void createLauncherEntry(LauncherConfig config, ProgressRange progressRange, List<String> generatedVmOptionsFiles, Map<String, String> localizedBundles) throws ExeException, InterruptedException, IOException {
        buildLauncher(config, progressRange, generatedVmOptionsFiles, localizedBundles);
    }

    @Override
    protected final String getAlternateName() {
        return getInstallerFileName();
    }

    @Override
    protected final File writeContentFile(ProgressRange progress, FileTree tree, Set<String> downloadableComponents) throws InterruptedException, IOException, ExeException {
        return buildInstaller(progress, tree, downloadableComponents);
    }

    @Override
    protected final void prepareRoot(FileTree rootFile) throws IOException {
        addPlatformFiles(rootFile);
    }

    @Override
    public final LauncherConfig createDefaultLauncher() throws IOException {
        return createUninstallerConfig();
    }

    @Override
    protected final LauncherConfig createApplicationLauncher(ApplicationConfig applicationConfig) throws IOException {
        return createLauncherConfig(applicationConfig);
    }
}
