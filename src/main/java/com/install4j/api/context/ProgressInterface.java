package com.install4j.api.context;

import java.io.File;

/**
 * Receives the progress of a long operation, such as a download, and answers its questions.
 */
public interface ProgressInterface {

    void setStatusMessage(String message);

    void setDetailMessage(String message);

    void setPercentCompleted(int percent);

    int getPercentCompleted();

    void setSecondaryPercentCompleted(int percent);

    /**
     * Switches the progress display to an animation without a percentage.
     */
    void setIndeterminateProgress(boolean indeterminate);

    void showFailure(String message);

    /**
     * Asks whether the existing file is overwritten. The answer is an option index.
     */
    int askOverwrite(File file) throws UserCanceledException;

    /**
     * Asks whether the failed operation on the file is tried again. The answer is an option index.
     */
    int askRetry(File file) throws UserCanceledException;

    /**
     * Asks whether the operation continues after a failure with the file.
     */
    boolean askContinue(File file) throws UserCanceledException;
}
