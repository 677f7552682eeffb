package com.exe4j.build;

import com.exe4j.BaseApplication;
import com.exe4j.BuildLog;
import com.exe4j.common.ExeException;
import com.exe4j.config.ArchiveSource;
import com.exe4j.util.PathResolver;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * A build of a project: it works in a temporary build directory, reports to a build log and can
 * be canceled from another thread. Subclasses do the work in {@link #build()} after calling this
 * class's version, which creates the build directory.
 */
public abstract class BuildTask {
    /**
     * Tells whether dialogs can be shown to ask the user during the build.
     */
    public interface GuiState {
        boolean isGuiAvailable();
    }

    protected final BuildLog log;
    protected final GuiState guiState;
    /**
     * The temporary directory of the build, null until {@link #build()} created it.
     */
    protected File buildDirectory;

    private final ArchiveSource config;
    private volatile boolean canceled;

    protected BuildTask(BuildLog log, BaseApplication application, ArchiveSource config) {
        this.log = log;
        this.config = config;
        this.guiState = () -> application != null && application.isGUIMode() && !GraphicsEnvironment.isHeadless();
    }

    /**
     * Returns the name of the product that builds, for the header of the build output.
     */
    protected abstract String getName();

    /**
     * Removes the temporary files of the build.
     */
    protected abstract void cleanUp();

    /**
     * Runs the build.
     */
    public void execute() throws ExeException, InterruptedException {
        build();
    }

    /**
     * Creates the build directory. Subclasses call this first and then build.
     */
    public void build() throws ExeException, InterruptedException {
        checkCancelled();
        try {
            buildDirectory = Files.createTempDirectory(getName().replaceAll("\\W", "") + "_build").toFile();
        } catch (IOException e) {
            throw new ExeException("The temporary build directory cannot be created: " + e.getMessage(), e);
        }
    }

    /**
     * Writes the name and the version of the product at the start of the build output.
     */
    protected void printHeader() {
        log.println(getName() + " version " + BaseApplication.VERSION + " (build " + BaseApplication.BUILD_NUMBER + ")", false);
    }

    /**
     * Resolves a path of the project against the project directory.
     */
    protected File resolvePath(String path) {
        return PathResolver.resolve(path, config);
    }

    /**
     * Asks the build to stop; it stops at the next check.
     */
    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Throws InterruptedException if the build was canceled.
     */
    public void checkCancelled() throws InterruptedException {
        if (canceled) {
            throw new InterruptedException("The build was canceled.");
        }
    }

    public void checkCanceled() throws InterruptedException {
        checkCancelled();
    }
}
