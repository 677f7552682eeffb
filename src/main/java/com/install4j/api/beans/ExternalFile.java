package com.install4j.api.beans;

/**
 * A file property value that refers to a file on the build machine rather than to a file in the
 * distribution tree. The build copies the file into the media file.
 */
public class ExternalFile extends java.io.File {

    public ExternalFile(String path) {
        super(path);
    }
}
