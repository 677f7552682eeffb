/*
 * Supplies the framework with the fixed identity of install4j: its application name, the window
 * icon list from Install4JGui and com/install4j as resource base path.
 */
package com.install4j;

import com.exe4j.ApplicationDescriptor;

import java.awt.Image;
import java.util.List;

public class Install4JDescriptor extends ApplicationDescriptor {
    @Override
    public String getApplicationName() {
        return "install4j";
    }

    @Override
    public List<? extends Image> getWindowImageIcons() {
        return Install4JGui.windowImages;
    }

    @Override
    public String getResourceBasePath() {
        return "com/install4j";
    }

}
