package com.exe4j.util;

import com.exe4j.common.ExeException;

/**
 * The files of a build cannot be collected as the project describes them, for example because a
 * file is included twice.
 */
public class BuildException extends ExeException {
    public BuildException(String message) {
        super(message);
    }
}
