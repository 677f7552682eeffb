package com.exe4j;

import java.awt.Image;
import java.util.List;

/**
 * Tells the framework which application runs: its name, its window icons and where its
 * resources are.
 */
public abstract class ApplicationDescriptor {
    public abstract String getApplicationName();

    /**
     * Returns the window icons from the smallest to the largest.
     */
    public abstract List<? extends Image> getWindowImageIcons();

    /**
     * Returns the resource path of the application's package, like "com/example/app".
     */
    public abstract String getResourceBasePath();
}
