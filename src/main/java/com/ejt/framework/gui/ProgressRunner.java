package com.ejt.framework.gui;

import java.awt.Component;
import java.util.concurrent.Callable;

/**
 * Runs tasks behind a progress dialog, see {@link ProgressDialog}.
 */
public class ProgressRunner {

    private ProgressRunner() {
    }

    /**
     * Returns the result of the task. An exception of the task is thrown here.
     */
    public static Object runWithProgress(Callable<?> task, String message, Component owner) throws Exception {
        return ProgressDialog.callWithProgress(task, message, owner);
    }
}
