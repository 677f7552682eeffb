package com.ejt.framework;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JOptionPane;

/**
 * Shows the pages of the help. A topic ID names an HTML page in the directory of the help set:
 * the topic "product.steps" is the page "product.steps.html" there. The page is opened in the
 * browser of the system.
 */
public class HelpSystem {
    private static final HelpSystem INSTANCE = new HelpSystem();

    private ClassLoader classLoader = HelpSystem.class.getClassLoader();
    private String helpDirectory = "help";

    public static HelpSystem getInstance() {
        return INSTANCE;
    }

    /**
     * Sets where the help set is: its resource path, for example "help/app/app.hs", with the
     * class loader that finds it.
     */
    public synchronized void initialize(ClassLoader classLoader, String helpSetPath) {
        this.classLoader = classLoader;
        int slash = helpSetPath.lastIndexOf('/');
        this.helpDirectory = slash < 0 ? "" : helpSetPath.substring(0, slash);
    }

    /**
     * Opens the page of the topic. If there is no such page or no browser, the user is told so.
     */
    public void showHelp(String topicId) {
        URL page;
        synchronized (this) {
            page = classLoader.getResource((helpDirectory.isEmpty() ? "" : helpDirectory + "/") + topicId + ".html");
        }
        try {
            if (page == null) {
                throw new IOException("No help page exists for the topic \"" + topicId + "\".");
            }
            if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                throw new IOException("No browser is available to show the help.");
            }
            Desktop.getDesktop().browse(toFileUrl(page, topicId).toURI());
        } catch (IOException | URISyntaxException e) {
            JOptionPane.showMessageDialog(null, e.getMessage(), "Help", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * A page inside a jar file is copied to a temporary file, because browsers cannot read jar
     * files.
     */
    private static URL toFileUrl(URL page, String topicId) throws IOException {
        if ("file".equals(page.getProtocol())) {
            return page;
        }
        File file = File.createTempFile("help_" + topicId.replaceAll("[^\\w.]", "_") + "_", ".html");
        file.deleteOnExit();
        try (InputStream in = page.openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file.toURI().toURL();
    }
}
