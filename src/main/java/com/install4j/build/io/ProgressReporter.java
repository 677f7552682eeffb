/*
 * Keeps one progress total shared by all ProgressScaler instances. Each scaler maps its own
 * completion ratio into its [min, max] slice and adds only the rise since its last report to the
 * total. Scalers also prefix log messages with the current build-step scope, and can hold messages
 * back until buffering ends.
 */
package com.install4j.build.io;

import com.ejt.framework.util.ProgressRange;
import com.exe4j.BuildLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class ProgressReporter {
    /**
     * Guarded by the outer instance's lock, since all scalers share it.
     */
    private float progress;
    private final BuildLog delegate;
    private final boolean verbose;

    private volatile boolean enabled = true;

    public ProgressReporter(BuildLog delegate, boolean verbose) {
        this.delegate = delegate;
        this.verbose = verbose;
    }

    public BuildLog createScaledProgress(float min, float max) {
        return new ProgressScaler(min, max);
    }

    private synchronized float getProgress() {
        return progress;
    }

    private synchronized void addProgress(float increment) {
        progress += increment;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public class ProgressScaler extends ProgressRange implements BuildLog {
        private final Stack<String> scopes = new Stack<String>();
        private float lastValue;
        private List<String> pending;

        public ProgressScaler(float min, float max) {
            super(min, max);
            lastValue = min;

            scopes.push("");
        }

        @Override
        public float scale(float completionRatio) {
            float mappedValue = super.scale(completionRatio);
            // Rises of 0.005 or less are held back until they add up, and falls are ignored.
            // Example: from 0.200, a mapped 0.203 adds nothing and 0.206 adds 0.006. The return
            // value is the shared total, not this scaler's value.
            if (mappedValue - lastValue > 0.005f) {
                addProgress(mappedValue - lastValue);
                lastValue = mappedValue;
            }
            return getProgress();
        }

        @Override
        public synchronized void log(String message, boolean debugLog) {
            String scopedMessage = scopes.peek() + message;
            // While buffering, debug messages are dropped unless verbose; queued messages are
            // later sent as non-debug.
            if (pending == null) {
                delegate.log(scopedMessage, debugLog);
            } else {
                if (!debugLog || verbose) {
                    pending.add(scopedMessage);
                }
            }
        }

        @Override
        public void logProgress(String message, float completionRatio) {
            delegate.logProgress(message, scale(completionRatio));
        }

        @Override
        public void startBuildStep(String buildStep) {
            scopes.push(buildStep);
        }

        @Override
        public void startSubBuildStep(String subBuildStep) {
            // Scopes nest by plain concatenation: "Build " followed by "Jar" gives the prefix
            // "Build Jar".
            startBuildStep(scopes.peek() + subBuildStep);
        }

        @Override
        public void endBuildStep() {
            scopes.pop();
        }

        /**
         * Turning buffering on returns false when reporting is disabled, and otherwise keeps any
         * existing queue. Turning it off sends one blank line and then the queue, clears the
         * queue, and returns false.
         */
        public synchronized boolean setBuffering(boolean buffering) {
            if (buffering) {
                if (!enabled) {
                    return false;
                }
                if (pending == null) {
                    pending = new ArrayList<String>();
                }
                return true;
            } else {
                if (pending != null && pending.size() > 0) {
                    delegate.log("", false);
                    for (String s : pending) {
                        delegate.log(s, false);
                    }
                }
                pending = null;
                return false;
            }
        }
    }
}
