/*
 * Collects extension entries from manifests and hands each enabled one to the subclass. scan calls
 * beforeScan, then reads each bundled manifest resource, then every JAR in the application's
 * extensions directory, looking at both its main manifest and META-INF/extensions.mf. An entry
 * reaches processEntry only if one of the enabled keys is set to true. Diagnostics go to standard
 * error when the install4j.logExtensions system property is true.
 */
package com.install4j.gui.views.installer.extensions;

import com.install4j.Install4JApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

public abstract class ExtensionScanner {

    private static final String logProperty = "install4j.logExtensions";

    /**
     * The second manifest looked for inside each extension JAR, in addition to the JAR's main
     * manifest.
     */
    public static final String manifestPath = "META-INF/extensions.mf";

    private String[] resourcePaths;
    private String[] enabledKeys;

    public ExtensionScanner(String[] resourcePaths, String[] enabledKeys) {
        this.resourcePaths = resourcePaths;
        this.enabledKeys = enabledKeys;
    }

    protected abstract boolean processEntry(Map.Entry<String, Attributes> entry, boolean log);

    protected abstract void beforeScan();

    public void scan() {
        // The hook runs first so the subclass can prepare before any processEntry call; bundled
        // resources are then scanned before installed JARs.
        beforeScan();
        for (String resourcePath : resourcePaths) {
            scanResource(resourcePath);
        }
        scanInstalledJars();
    }

    private void scanResource(String resourcePath) {
        InputStream is = getClass().getResourceAsStream(resourcePath);
        // A missing bundled resource throws and aborts the whole scan, whereas a failing extension
        // JAR is only printed.
        if (is == null) {
            throw new RuntimeException(resourcePath + " not found.");
        }
        try {
            // Bundled manifests are always scanned with logging off, whatever the system property
            // says.
            scanManifest(new Manifest(is), false);
            is.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void scanInstalledJars() {
        Install4JApplication app = Install4JApplication.getInstance();
        // With no application instance there is no extensions directory, so only the bundled
        // resources count.
        if (app == null) {
            return;
        }
        File extensionsDir = app.getExtensionsDir();
        String[] fileNames = extensionsDir.list();
        // list returns null when the path is not a directory or cannot be read, which also ends
        // the scan quietly.
        if (fileNames == null) {
            return;
        }
        for (int i = 0; i < fileNames.length; i++) {
            String fileName = fileNames[i];
            String lcFileName = fileName.toLowerCase();
            // The suffix test is case-insensitive, so FOO.JAR qualifies; a directory whose name
            // ends in .jar is skipped below.
            boolean isValid = lcFileName.endsWith(".jar");
            if (!isValid) {
                continue;
            }
            File file = new File(extensionsDir, fileName);
            if (file.isDirectory()) {
                continue;
            }
            JarFile jarFile = null;
            try {
                jarFile = new JarFile(file);
                // Boolean.getBoolean is true only when the system property equals "true", ignoring
                // case; it is read again for each JAR.
                boolean log = Boolean.getBoolean(logProperty);
                if (log) {
                    System.err.println("Scanning " + jarFile.getName() + " for extensions:");
                    System.err.println("Scanning manifest");
                }
                Manifest jarManifest = jarFile.getManifest();
                if (jarManifest != null) {
                    scanManifest(jarManifest, log);
                }
                // Both manifests are scanned, so an extension may be declared in either one or in
                // both.
                ZipEntry manifestEntry = jarFile.getEntry(manifestPath);
                if (manifestEntry != null) {
                    if (log) {
                        System.err.println("Scanning " + manifestPath);
                    }
                    InputStream manifestInputStream = jarFile.getInputStream(manifestEntry);
                    Manifest manifest;
                    try {
                        manifest = new Manifest(manifestInputStream);
                    }
                    finally {
                        manifestInputStream.close();
                    }
                    scanManifest(manifest, log);
                }
                else if (log) {
                    System.err.println(manifestPath + " does not exist");
                }
            }
            catch (IOException e) {
                // A JAR that fails to read is printed and skipped, the loop goes on with the next
                // file, and finally closes the JAR either way.
                e.printStackTrace();
            }
            finally {
                if (jarFile != null) {
                    try {
                        jarFile.close();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * @return true if at least one extension was found
     */
    private boolean scanManifest(Manifest scanManifest, boolean log) {
        Map entries = scanManifest.getEntries();
        boolean foundOne = false;
        for (Iterator iterator = entries.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (!isEnabled(entry)) continue;
            // Uses |= rather than || so that processEntry still runs for every remaining enabled
            // entry after one has succeeded.
            foundOne |= processEntry(entry, log);
        }
        if (!foundOne && log) {
            System.err.println("No extension entries found.");
        }
        return foundOne;
    }

    private boolean isEnabled(Map.Entry entry) {
        Attributes attributes = (Attributes) entry.getValue();
        // An entry is enabled if any enabled key has the value true, ignoring case: with keys A
        // and B, "B: TRUE" enables it but "A: yes" alone does not; with no keys, nothing is
        // enabled.
        for (int i = 0; i < enabledKeys.length; i++) {
            String key = enabledKeys[i];
            String enabled = attributes.getValue(key);
            if (enabled != null && enabled.toLowerCase().equals("true")) {
                return true;
            }
        }
        return false;
    }
}
