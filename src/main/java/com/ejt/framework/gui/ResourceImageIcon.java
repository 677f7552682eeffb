package com.ejt.framework.gui;

import java.awt.MediaTracker;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * An image icon that remembers the resource path it was loaded from.
 */
public class ResourceImageIcon extends ImageIcon implements ResourceIcon, IconSource {

    /**
     * Finds the URL of an image by its name.
     */
    public interface UrlResolver {
        /**
         * Returns null if there is no image with the name.
         */
        URL getImageUrl(String name);
    }

    private final String resourcePath;

    public ResourceImageIcon(URL url, String resourcePath) {
        super(url);
        this.resourcePath = resourcePath;
    }

    /**
     * Loads the image with the name. Returns null if the resolver does not know the name or the
     * image cannot be read.
     */
    public static ResourceImageIcon create(String name, UrlResolver resolver) {
        URL url = resolver.getImageUrl(name);
        if (url == null) {
            return null;
        }
        ResourceImageIcon icon = new ResourceImageIcon(url, name);
        return icon.getImageLoadStatus() == MediaTracker.COMPLETE ? icon : null;
    }

    @Override
    public String getResourcePath() {
        return resourcePath;
    }

    @Override
    public String getPath() {
        return resourcePath;
    }
}
