package com.ejt.framework.classselector;

import com.ejt.framework.classpath.Classpath;
import com.ejt.framework.classpath.ClasspathEntry;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The class path that classes are selected from.
 */
public class ClassPathList extends Classpath {

    /**
     * Returns the URLs of the entries for a class loader. For a single class file, the directory
     * that contains its package is not known, so it is left out.
     */
    public URL[] getUrls() throws MalformedURLException {
        List<URL> urls = new ArrayList<>();
        for (ClasspathEntry entry : getEntries()) {
            if (!(entry instanceof ClassFileClassPathEntry)) {
                urls.add(entry.getFile().toURI().toURL());
            }
        }
        return urls.toArray(new URL[0]);
    }
}
