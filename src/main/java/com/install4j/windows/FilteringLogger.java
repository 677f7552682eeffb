package com.install4j.windows;

import com.ejt.framework.util.ProgressRange;
import com.exe4j.BuildLog;

/**
 * Passes the output of a nested build step on to the build log, with the step's progress from 0
 * to 1 mapped into the part of the build's progress that the step covers.
 */
public class FilteringLogger implements BuildLog {
    private final BuildLog log;
    private final ProgressRange progressRange;

    public FilteringLogger(BuildLog log, ProgressRange progressRange) {
        this.log = log;
        this.progressRange = progressRange;
    }

    @Override
    public void log(String message, boolean verboseOnly) {
        log.log(message, verboseOnly);
    }

    @Override
    public void onProgress(String message, float progress) {
        log.setProgress(message, progressRange.scale(progress));
    }

    @Override
    public void startBuildStep(String prefix) {
        log.pushPrefix(prefix);
    }

    @Override
    public void endBuildStep() {
        log.popPrefix();
    }

    @Override
    public void finished() {
        log.flush();
    }
}
