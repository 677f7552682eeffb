package com.ejt.framework.classpath;

import java.io.IOException;
import java.util.List;

/**
 * Access to the classes of a class path, group by group. {@link #dispose()} releases the files
 * that were opened for it.
 */
public interface ClassPathContext {
    List<ClassGroup> getGroups() throws IOException;

    void dispose();
}
