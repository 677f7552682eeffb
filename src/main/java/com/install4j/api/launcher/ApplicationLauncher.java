package com.install4j.api.launcher;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Starts the installer applications of the installation that the running application belongs
 * to. An application is found by its id in the launcher list of the installation's runtime
 * configuration.
 */
public class ApplicationLauncher {

    // The runtime configuration that lists the launchers of the installation.
    private static final String CONFIG_FILE_NAME = "i4jparams.conf";

    private ApplicationLauncher() {
    }

    /**
     * Starts the installer application with the id.
     *
     * @param arguments additional command line arguments, or null
     * @param blocking whether the method returns only after the application has exited
     * @param callback receives the exit value, or null
     * @throws IOException if the application cannot be found or started
     */
    public static void launchApplication(String applicationId, String[] arguments, boolean blocking, Callback callback) throws IOException {
        Process process = start(applicationId, arguments);
        if (blocking) {
            waitFor(process, callback);
        } else {
            Thread thread = new Thread(() -> waitFor(process, callback), "Application " + applicationId);
            thread.setDaemon(true);
            thread.start();
        }
    }

    /**
     * Runs the installer application with the id and returns after it has exited. Failures to
     * start the application are printed.
     *
     * @param windowMode DIALOG disables the parent window while the application runs
     * @param parentWindow the window of the calling application, or null
     */
    public static void launchApplicationInProcess(String applicationId, String[] arguments, Callback callback, WindowMode windowMode, Window parentWindow) {
        boolean disableParent = windowMode == WindowMode.DIALOG && parentWindow != null;
        if (disableParent) {
            parentWindow.setEnabled(false);
        }
        try {
            waitFor(start(applicationId, arguments), callback);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (disableParent) {
                parentWindow.setEnabled(true);
            }
        }
    }

    private static Process start(String applicationId, String[] arguments) throws IOException {
        File installationDirectory = Installation.findInstallationDirectory();
        if (installationDirectory == null) {
            throw new IOException("The application does not run from an installation");
        }
        File launcherFile = findLauncherFile(installationDirectory, applicationId);
        List<String> command = new ArrayList<>();
        if (launcherFile.isDirectory()) {
            // a macOS application bundle is started through the open command
            command.addAll(Arrays.asList("open", "-W", "-n", launcherFile.getPath()));
            if (arguments != null && arguments.length > 0) {
                command.add("--args");
            }
        } else {
            command.add(launcherFile.getPath());
        }
        if (arguments != null) {
            command.addAll(Arrays.asList(arguments));
        }
        return new ProcessBuilder(command).directory(installationDirectory).inheritIO().start();
    }

    /**
     * Looks up the launcher element with the application id in the runtime configuration. Its
     * "file" attribute holds the path of the launcher relative to the installation directory.
     */
    private static File findLauncherFile(File installationDirectory, String applicationId) throws IOException {
        File configFile = new File(new File(installationDirectory, Installation.RUNTIME_DIR_NAME), CONFIG_FILE_NAME);
        if (!configFile.isFile()) {
            throw new IOException("The runtime configuration " + configFile + " does not exist");
        }
        Document document;
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(configFile);
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException("The runtime configuration " + configFile + " cannot be read", e);
        }
        NodeList launchers = document.getElementsByTagName("launcher");
        for (int i = 0; i < launchers.getLength(); i++) {
            Element launcher = (Element)launchers.item(i);
            if (applicationId.equals(launcher.getAttribute("id"))) {
                File file = new File(launcher.getAttribute("file"));
                return file.isAbsolute() ? file : new File(installationDirectory, file.getPath());
            }
        }
        throw new IOException("The installation has no application with the id " + applicationId);
    }

    private static void waitFor(Process process, Callback callback) {
        try {
            int exitValue = process.waitFor();
            if (callback != null) {
                callback.exited(exitValue);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            process.destroy();
        }
    }

    /**
     * How an installer application shows its screens.
     */
    public enum WindowMode {
        FRAME,
        DIALOG
    }

    /**
     * Receives notifications about a started installer application.
     */
    public interface Callback {

        /**
         * Called when the application has exited.
         */
        void exited(int exitValue);

        /**
         * Called when the application asks the calling application to shut down, for example
         * before it updates the installation.
         */
        void prepareShutdown();
    }
}
