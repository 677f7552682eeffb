package com.install4j.api.beans;

/**
 * The result of a script that handles a failure.
 */
public enum ErrorHandlingMode {
    /** The regular failure handling proceeds. */
    IGNORE,
    /** The operation fails immediately. */
    CANCEL,
    /** The failed operation is tried again. */
    RETRY
}
