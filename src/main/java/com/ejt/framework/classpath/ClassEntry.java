package com.ejt.framework.classpath;

import java.io.IOException;
import java.io.InputStream;

import org.gjt.jclasslib.io.ClassFileReader;
import org.gjt.jclasslib.structures.ClassFile;
import org.gjt.jclasslib.structures.InvalidByteCodeException;

/**
 * A class of a class path and where its class file is.
 */
public class ClassEntry {

    /**
     * Opens the content of a class file.
     */
    public interface Source {
        InputStream open() throws IOException;
    }

    private final String className;
    private final String location;
    private final Source source;

    /**
     * @param className the fully qualified name, or null to read it from the class file
     * @param location the file the class comes from, for messages
     */
    public ClassEntry(String className, String location, Source source) {
        this.className = className;
        this.location = location;
        this.source = source;
    }

    /**
     * Returns the class name of a class file path such as "a/b/C.class", "a.b.C" here.
     */
    public static String toClassName(String path) {
        String name = path.replace('\\', '/');
        if (name.startsWith("/")) {
            name = name.substring(1);
        }
        return name.substring(0, name.length() - ".class".length()).replace('/', '.');
    }

    /**
     * Returns the fully qualified name of the class; it is read from the class file if it was not
     * given. Returns null if the class file cannot be read.
     */
    public String getClassName() {
        if (className != null) {
            return className;
        }
        try {
            return readClassFile().getThisClassName().replace('/', '.');
        } catch (IOException | InvalidByteCodeException e) {
            return null;
        }
    }

    public ClassFile readClassFile() throws IOException, InvalidByteCodeException {
        try (InputStream in = source.open()) {
            return ClassFileReader.readFromInputStream(in);
        }
    }

    @Override
    public String toString() {
        return (className != null ? className : "class") + " in " + location;
    }
}
