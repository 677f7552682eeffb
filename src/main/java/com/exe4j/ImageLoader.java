package com.exe4j;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Loads application images by name: first from the image directory of the installation, where
 * users may replace images, then from the application's resources.
 */
public class ImageLoader {
    private ImageLoader() {
    }

    /**
     * Returns an icon without an image if no image of that name exists.
     */
    public static ImageIcon loadImageIcon(String name) {
        URL url = findImage(name);
        if (url == null) {
            System.err.println("Image " + name + " not found");
            return new ImageIcon();
        }
        return new ImageIcon(url);
    }

    private static URL findImage(String name) {
        ApplicationBase application = ApplicationContext.getApplication();
        if (application == null) {
            return null;
        }
        File file = new File(new File(application.getInstallationDirectory(), application.getImageDirName()), name);
        if (file.isFile()) {
            try {
                return file.toURI().toURL();
            } catch (MalformedURLException e) {
                return null;
            }
        }
        return application.getImageUrl(name);
    }
}
