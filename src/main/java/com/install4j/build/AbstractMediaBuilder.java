package com.install4j.build;

import com.ejt.framework.util.ProgressRange;
import com.exe4j.common.ExeException;
import com.install4j.build.io.FileTree;
import com.install4j.build.io.JreSettings;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.mediatype.InstallerMediaType;
import com.install4j.runtime.beans.applications.InstallerApplication;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base for installers that are written as a disk image: the subclass writes the image from the
 * installer content.
 */
public abstract class AbstractMediaBuilder extends ExeInstallerBuilder {

    protected AbstractMediaBuilder(InstallerMediaType config, BuildContext context) {
        super(config, context);
    }

    /**
     * Writes the media file from the installer content and returns it.
     */
    protected abstract File buildDmg(ProgressRange progress, FileTree fileTree, Set<String> downloadableComponents) throws InterruptedException, IOException, ExeException;

    /**
     * Adds files that the installer needs besides the installation files to the root of the
     * installer content.
     */
    protected void addPayloadFiles(FileTree rootFile) throws IOException {
        super.prepareRoot(rootFile);
    }

    /**
     * Returns true if the jar files of the installer are packed with Pack200.
     */
    protected boolean isIncludedAll(boolean all) {
        return super.shouldPackUserJar(all);
    }

    /**
     * Adds the VM options that the installer is started with.
     */
    protected void addJvmOptions(List<String> jvmOptions) {
        super.addBuildArguments(jvmOptions);
    }

    /**
     * Creates a launcher. This base adds the launcher file to the installer content under its
     * executable path.
     */
    protected void compileLauncher(LauncherConfig launcher, ProgressRange progressRange, List<String> generatedVmOptionsFiles, Map<String, String> localizedBundles) throws ExeException, InterruptedException, IOException {
        File launcherFile = findLauncherFile(launcher);
        if (launcherFile != null) {
            getFileTree().addEntry(JreSettings.getExecutablePath(launcher, this), launcherFile, true);
        }
    }

    protected InstallerMediaType getMediaType() {
        return getInstallerMediaType();
    }

    protected InstallerMediaType getMediaConfig() {
        return getInstallerMediaType();
    }

    /**
     * Returns the media file name without an extension.
     */
    protected String getBaseName() {
        return getMediaFilePattern();
    }

    /**
     * Returns the installer application with the settings of the installer launcher.
     */
    protected InstallerApplication getMediaBean() {
        return getInstallerApplication();
    }

    /**
     * Returns the directory of the bundled JRE relative to the launcher.
     */
    protected String getBundledJrePath() {
        return getJreDirName();
    }

    /**
     * Returns the name with the characters that cannot appear in a file name replaced by
     * spaces.
     */
    protected String getNameProvider(String name) {
        return sanitizeName(name);
    }

    protected ProjectTemplateConfig getRootConfig() {
        return getProject();
    }

    /**
     * Returns true if the media file bundles a JRE, whose download URL and archive the installer
     * then records.
     */
    protected boolean isSigningEnabled() {
        return getContext().isJreBundled(getConfig());
    }

    @Override
    protected final File writeContentFile(ProgressRange progress, FileTree tree, Set<String> downloadableComponents) throws InterruptedException, IOException, ExeException {
        return buildDmg(progress, tree, downloadableComponents);
    }

    @Override
    protected final void prepareRoot(FileTree rootFile) throws IOException {
        addPayloadFiles(rootFile);
    }

    @Override
    protected final boolean shouldPackUserJar(boolean b) {
        return isIncludedAll(b);
    }

    @Override
    protected final void addBuildArguments(List<String> extraArgs) {
        addJvmOptions(extraArgs);
    }

    @Override
    protected void createLauncherEntry(LauncherConfig launcher, ProgressRange progressRange, List<String> generatedVmOptionsFiles, Map<String, String> localizedBundles) throws ExeException, InterruptedException, IOException {
        compileLauncher(launcher, progressRange, generatedVmOptionsFiles, localizedBundles);
    }
}
