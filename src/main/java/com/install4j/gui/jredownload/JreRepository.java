/*
 * Lazily created shared index of the .tar.gz JRE bundles found in the application's JRE directory
 * and its installed JREs directory. Each file name is parsed into a sorted JreEntry. Callers read
 * a read-only view of the list, filter it by OS, bit type and an optional filter for chooser
 * options, and find the bundle file for a name. That lookup can also check that the file is a
 * bundle rather than an unpacked JRE download archive. refresh() rebuilds the list in place, and
 * reset() drops the instance so the next getInstance() scans again.
 */
package com.install4j.gui.jredownload;

import com.exe4j.common.ExeException;
import com.exe4j.util.PathResolver;
import com.exe4j.project.ProjectContext;
import com.install4j.Install4JApplication;
import com.install4j.config.mediatype.JreBitType;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.jetbrains.annotations.NotNull;

public class JreRepository {
    public static final String EXTENSION = ".tar.gz";

    private static JreRepository instance;

    public static JreRepository getInstance() {
        if (instance == null) {
            instance = new JreRepository();
        }
        return instance;
    }

    public static void reset() {
        instance = null;
    }

    private List<JreEntry> entries = new ArrayList<>();
    /**
     * Wraps the same list, so it shows every refresh and cannot be changed by callers.
     */
    private List<JreEntry> entriesView = Collections.unmodifiableList(entries);

    public JreRepository() {
        refresh();
    }

    public void refresh() {
        entries.clear();
        scanDirectory(Install4JApplication.getInstance().getJreDir());
        scanDirectory(Install4JApplication.getInstance().getInstalledJresDir());
        Collections.sort(entries);
    }

    private void scanDirectory(File directory) {
        String[] files =  directory.list();
        // list() returns null for a missing or unreadable directory, which is then skipped.
        if (files == null) {
            return;
        }
        for (String file : files) {
            // Lowercased for the extension match, which ignores case. Entry file names keep the
            // case of the file on disk.
            String lower = file.toLowerCase();
            if (lower.endsWith(EXTENSION)) {
                addEntry(file.substring(0, file.length() - EXTENSION.length()));
            }
        }
    }

    public List<JreEntry> getEntries() {
        return entriesView;
    }

    public Object[] getChooserOptions(String os, JreBitType type, JreFilter filter) {
        JreEntry[] entries = filterEntries(os, type, filter);
        // Two fixed labels come first, followed by the filtered entries. For example, three
        // matches give five options.
        Object[] choices = new Object[entries.length + 2];
        choices[0] = "Choose one";
        choices[1] = "Manual entry";
        System.arraycopy(entries, 0, choices, 2, entries.length);
        return choices;
    }

    /**
     * An unknown name is parsed from its last path component into a new entry that is not added to
     * the list. The method returns null if the name can't be parsed.
     */
    public JreEntry findEntry(String fileName) {
        for (JreEntry entry : entries) {
            if (entry.getFileName().equals(fileName)) {
                return entry;
            }
        }
        try {
            return new JreEntry(new File(fileName).getName());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public  JreEntry[] filterEntries(String os, JreBitType type, JreFilter filter) {
        List<JreEntry> filtered = new ArrayList<>();
        for (JreEntry entry : entries) {
            if (filter != null && !filter.use(entry)) {
                continue;
            }
            // Windows entries need an exact OS match and the arch for the bit type. For other bit
            // types archName returns null, so no Windows entry matches. Entries for other systems
            // need only an OS match, or a null os.
            if (entry.getOs().equals("windows")) {
                if (entry.getOs().equals(os) && entry.getArch().equals(archName(type))) {
                    filtered.add(entry);
                }
            } else if (os == null || entry.getOs().equals(os)) {
                filtered.add(entry);
            }
        }
        Collections.sort(filtered);
        return filtered.toArray(new JreEntry[0]);
    }

    private String archName(JreBitType type) {
        switch (type) {
            case ONLY_32:
                return "x86";
            case ONLY_64:
                return "amd64";
            default:
                return null;
        }
    }

    public File findLocalFile(String fileName) {
        String fullName = withExtension(fileName);
        Install4JApplication installer = Install4JApplication.getInstance();
        File localFile = new File(installer.getInstalledJresDir(), fullName);
        File jreDirFile = new File(installer.getJreDir(), fullName);
        // The installed JREs directory wins when both directories hold the file.
        if (localFile.exists()) {
            return localFile;
        } else if (jreDirFile.exists()) {
            return jreDirFile;
        }
        return null;
    }

    public File resolveJreBundle(String fileName, ProjectContext engine, boolean checkFormat) throws FileNotFoundException, ExeException {
        File jreBundle = locateBundle(fileName, engine);
        if (checkFormat) {
            // Only the first tar entry is read. A directory starting with jre1, jdk1, jre- or jdk-
            // marks the file as an unpacked JRE download and rejects it. An archive with no
            // entries is also rejected, and read errors become an ExeException.
            try (TarArchiveInputStream tarArchiveInputStream = new TarArchiveInputStream(new GZIPInputStream(new BufferedInputStream(new FileInputStream(jreBundle))))) {
                TarArchiveEntry entry = tarArchiveInputStream.getNextTarEntry();
                if (entry != null) {
                    if (entry.isDirectory() && (entry.getName().startsWith("jre1") || entry.getName().startsWith("jdk1") || entry.getName().startsWith("jre-") || entry.getName().startsWith("jdk-"))) {
                        throw new ExeException("JRE downloads cannot be used directly. Please unpack the file and use Project -> Create a JRE bundle.");
                    }
                } else {
                    throw new ExeException("JRE bundle does not contain readable tar entries.");
                }
            } catch (IOException e) {
                throw new ExeException("JRE bundle could not be read: " + e.toString(), e);
            }
        }
        return jreBundle;
    }

    @NotNull
    private File locateBundle(String fileName, ProjectContext engine) throws FileNotFoundException {
        // Lookup order: an absolute path must exist as given. Otherwise the name is resolved
        // through PathResolver for the project, then looked up in the two local directories. If
        // all fail, the exception names all three places.
        String fullName = withExtension(fileName);
        File probe = new File(fullName);
        if (probe.isAbsolute()) {
            if (probe.exists()) {
                return probe;
            } else {
                throw new FileNotFoundException("Could not find " + probe.getPath());
            }
        }
        File jreResourceFile = PathResolver.resolve(fullName, engine);
        if (jreResourceFile.exists()) {
            return jreResourceFile;
        }
        File localFile = findLocalFile(fileName);
        if (localFile == null) {
            Install4JApplication instance = Install4JApplication.getInstance();
            throw new FileNotFoundException("Could not find JRE bundle. Neither " + new File(instance.getJreDir(), fullName) + " nor " + new File(instance.getInstalledJresDir(), fullName) + " nor " + jreResourceFile + " exist.");
        }
        return localFile;
    }

    private String withExtension(String fileName) {
        return fileName + EXTENSION;
    }

    private void addEntry(String fileName) {
        try {
            // Names with fewer than three dash-separated parts are skipped.
            entries.add(new JreEntry(fileName));
        } catch (IllegalArgumentException e) {
            // ignore
        }
    }

    public interface JreFilter {
        boolean use(JreEntry jreEntry);
    }
}
