/*
 * Runs one build on a background thread and writes its progress to the build step view's log. run
 * activates a copy of the configuration, resolves the media files to build, then creates and runs
 * a BuildContext. It prints the duration on success or diagnostics on failure, then marks itself
 * finished and reports to the ProjectFrame on the Swing event thread. cancel can be called from
 * another thread: it forwards to the current BuildContext and sets a flag that run checks before
 * and after building.
 */
package com.install4j.gui;

import com.ejt.framework.util.StringUtils;
import com.exe4j.BuildLog;
import com.exe4j.common.ExeException;
import com.install4j.Install4JApplication;
import com.install4j.archive.BuildCancelledException;
import com.install4j.build.BuildType;
import com.install4j.build.InstallerMode;
import com.install4j.build.io.MessageFormatter;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.mediatype.MediaType;
import com.install4j.gui.views.BuildStepView;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

public class BuildThread extends Thread {
    private ProjectFrame owner;
    private BuildLog log;
    private com.install4j.build.BuildContext compiler;
    private boolean cancelled = false;
    private boolean finished = false;
    private BuildType target;
    private long startTime = 0;
    private List<MediaType> mediaFiles;
    private static final String CAUSE_PREFIX = "Cause: ";
    private InstallerMode buildContext;

    public BuildThread(ProjectFrame parent, BuildStepView log, BuildType target) {
        this.owner = parent;
        this.log = log;
        this.target = target;
        buildContext = log.createBuildParams(target);
        mediaFiles = log.getBuildTargets(target);
        setPriority(4); // Thread.NORM_PRIORITY - 1
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Synchronized with the block that sets finished, so true means the build had not finished
     * when the cancel was recorded. If compiler is still null, only the flag is set and run picks
     * it up at its next check.
     */
    public synchronized boolean cancel() {
        if (compiler != null) {
            compiler.cancel();
        }
        cancelled = true;
        return !finished;
    }

    @Override
    public void run() {
        startTime = System.currentTimeMillis();
        log.print("Preparing configuration", false);
        ProjectTemplateConfig config = owner.currentConfig();
        config.setActiveConfig(config.createConfigCopy());
        List mediaIds;
        // No media files: a test installer build stops here with a hint and is reported as failed,
        // while other builds go on with null media IDs.
        if (mediaFiles == null) {
            if (isTestInstaller()) {
                log.print("", false);
                log.print(MessageFormatter.formatNote("No suitable media file was found."), false);
                log.print("", false);
                log.print("Please create an installer media file for the current platform in the \"Media\" step.", false);
                reportResult(true);
                return;
            }
            mediaIds = null;
        } else {
            mediaIds = new ArrayList<>(mediaFiles.size());
            for (MediaType mediaFile : mediaFiles) {
                // Each media file's ID is looked up in the config's bean config, and the bean
                // found there, not the MediaType from the view, is passed to the build.
                mediaIds.add(config.getBeanConfig().getById(mediaFile.getId()));
            }
        }
        log.print("", false);
        Map mediaByFileItem = Install4JApplication.getInstance().getMediaByFile(owner.currentConfig().getProjectFile());
        compiler = new com.install4j.build.BuildContext(config, log, buildContext, mediaIds, mediaByFileItem);
        boolean error = false;
        try {
            // Checking both before and after build() means a cancel that came before the compiler
            // existed, or one that build() returned from without throwing, still ends as canceled.
            if (cancelled) {
                throw new BuildCancelledException();
            }
            compiler.build();
            if (cancelled) {
                throw new BuildCancelledException();
            }
            // Elapsed milliseconds are rounded to tenths of a second, e.g. 12345 ms gives 123
            // tenths and prints "12.3".
            String duration = String.valueOf(1.0f * Math.round(1.0f * (System.currentTimeMillis() - startTime) / 100) / 10);
            log.print("", false);
            log.print("To check your settings, you can " + MessageFormatter.formatLabeled("$REPORT", "generate a project report"), false);
            log.print("", false);
            log.print(MessageFormatter.formatEmphasis("Build was completed in " + duration + " seconds."), false);
        } catch (ExeException e) {
            logBuildFailed();
            // Exceptions flagged as reported get only the "Build failed." note. Others also get
            // their cause chain and a stack trace.
            if (!e.isReported()) {
                    log.print("", false);
                    Throwable cause = logCauses(e);
                    String stackTrace = StringUtils.getStackTraceString(e);
                    log.print(MessageFormatter.formatNote("Stack trace:"), true);
                    log.print("", true);
                    String[] lines = stackTrace.split("\n");
                    for (String line : lines) {
                        log.print(MessageFormatter.formatNote(line), true);
                    }
                    // Tests the root cause returned by logCauses, not the exception that was
                    // caught.
                    if (cause instanceof FileNotFoundException) {
                        log.print("", false);
                        log.print("To search for file names in the project, please " + MessageFormatter.formatLabeled("$REPORT", "generate a project report"), false);
                    }
                    if (!buildContext.isExtraVerbose()) {
                        log.print("", false);
                        log.print("You can select the \"Enable extra verbose output\" option to get more information, including a stack trace.", false);
                    }
            }
            error = true;
        } catch (InterruptedException | BuildCancelledException ie) {
            log.print("", false);
            log.print(MessageFormatter.formatNote("Build was canceled."), false);
        }
        // Set under the same lock as cancel(), so the two cannot interleave.
        synchronized (this) {
            finished = true;
        }
        reportResult(error);
    }

    protected void logBuildFailed() {
        log.print("", false);
        log.print(MessageFormatter.formatNote("Build failed."), false);
    }

    protected boolean isTestInstaller() {
        return target == BuildType.TEST_INSTALLER;
    }

    // Logs each cause whose message is not already contained in the enclosing message and returns the root cause
    private Throwable logCauses(Throwable e) {
        String currentMessage = e.getMessage();
        Throwable cause = e.getCause();
        String causeMessage = cause != null ? cause.getMessage() : null;
        // A level is logged only if it has no cause, or if its message is non-null and does not
        // end with the cause's message. For example, "Copy failed: x not found" wrapping a cause
        // with message "x not found" is skipped, and only the cause is logged. A level with a null
        // message and a cause is also skipped.
        if (cause == null || currentMessage != null && (causeMessage == null || !currentMessage.endsWith(causeMessage))) {
            log.print(MessageFormatter.formatNote(CAUSE_PREFIX + e.getClass().getName()), false);
            if (currentMessage != null && currentMessage.length() > 0) {
                String[] lines = currentMessage.split("\n");
                for (String line : lines) {
                    // Continuation lines are indented by seven spaces, the length of "Cause: ", so
                    // they line up under the class name.
                    log.print(StringUtils.repeat(" ", CAUSE_PREFIX.length()) + MessageFormatter.formatNote(line), false);
                }
            }
        }
        // Returns the last exception in the chain, the one with no cause.
        if (cause == null)
            return e;
        else
            return logCauses(cause);
    }

    private void reportResult(final boolean error) {
        final String message;
        // Error takes precedence over cancel, so a build that failed after cancel() still reads
        // "Build failed.".
        if (error) {
            message = "Build failed.";
        } else if (cancelled) {
            message = "Build canceled.";
        } else {
            message = "Build completed.";
        }
        // finishBuild and the status message run on the event dispatch thread, because run
        // executes on this background thread.
        SwingUtilities.invokeLater(() -> {
            owner.finishBuild(target);
            owner.getStatusBar().setMessage(message);
        });
    }
}
