/*
 * Keeps a project's custom code entries (files, directories, scanned directories, archives,
 * resources) and its static members, reads and writes them as XML, and builds class loaders over
 * them. getAllItems merges this config's entries with those of every loaded template. That merged
 * list feeds two cached CustomCodeClassLoaders: a compile loader that also packs directory entries
 * into a temporary jar, and a runtime loader that activateRuntimeClassLoader installs as the
 * calling thread's context loader. Each loader keeps clones of the items it was built from, so
 * isSameItems can detect a changed list. reload then resets affected context loaders, releases
 * bean instances, flushes Introspector caches and drops both loaders, and the next request
 * rebuilds them.
 */
package com.install4j.config.beans;

import com.ejt.framework.io.StreamCopier;
import com.ejt.framework.util.ReferenceCollection;
import com.exe4j.BuildLog;
import com.exe4j.util.PathResolver;
import com.exe4j.config.ArchiveSource;
import com.exe4j.config.ConfigEntity;
import com.exe4j.config.model.CustomCodeEntry;
import com.exe4j.config.entries.StaticMembersEntry;
import com.install4j.archive.ArchiveSink;
import com.install4j.a.zip.ZipBuilder;
import com.install4j.build.io.FileSetCopier;
import com.install4j.build.io.MessageFormatter;
import com.install4j.config.InstallerGuiConfig;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.views.installer.customcode.CustomCodeEntryList;

import java.beans.Introspector;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import org.gjt.jclasslib.io.ClassFileReader;
import org.gjt.jclasslib.structures.ClassFile;
import org.gjt.jclasslib.structures.InvalidByteCodeException;
import org.jdom2.Element;

public class CustomCodeConfig extends ConfigEntity {

    private static final String CUSTOM_CODE_ELEMENT = "customCode";
    /**
     * Captured from the context loader of the thread that initializes this class;
     * restoreContextClassLoader puts it back on threads still using the runtime loader.
     */
    private static final ClassLoader originalClassLoader = Thread.currentThread().getContextClassLoader();
    private static final String STATIC_MEMBERS_ELEMENT = "staticMembers";
    private static final String FILE_ELEMENT = "file";
    private static final String DIRECTORY_ELEMENT = "directory";
    private static final String SCAN_DIRECTORY_ELEMENT = "scanDirectory";
    private static final String ARCHIVE_ELEMENT = "archive";
    private static final String RESOURCE_ELEMENT = "resource";

    private StaticMembersEntry staticMembers;
    private List<CustomCodeEntry> customCodeItems;
    /**
     * Built lazily and set to null by reload, so the next getter call rebuilds it from the current
     * items.
     */
    private CustomCodeClassLoader runtimeClassLoader;
    private CustomCodeClassLoader compileClassLoader;
    /**
     * Set while reload runs, so a nested reload call on the same thread returns at once, since the
     * synchronized lock is reentrant.
     */
    private boolean reloading;
    /**
     * Threads whose context loader activateRuntimeClassLoader set; reload resets them even when
     * they are outside the current thread group.
     */
    private ReferenceCollection<Thread> loaderThreads = new ReferenceCollection<Thread>();

    public CustomCodeConfig(ArchiveSource archiveSource) {
        super(archiveSource);
        staticMembers = new StaticMembersEntry(archiveSource, STATIC_MEMBERS_ELEMENT);
        customCodeItems = new ArrayList<CustomCodeEntry>();
    }

    public StaticMembersEntry getStaticMembers() {
        return staticMembers;
    }

    public List<CustomCodeEntry> getCustomCodeItems() {
        return customCodeItems;
    }

    public List<CustomCodeEntry> getEntries() {
        return getAllItems();
    }

    /**
     * Starts from a copy of this config's own entries and appends each template's entries; this
     * requires the archive source to be a ProjectTemplateConfig. On IOException the trace is
     * printed and the items gathered so far are returned.
     */
    public List<CustomCodeEntry> getAllItems() {
        List<CustomCodeEntry> items = new ArrayList<CustomCodeEntry>(customCodeItems);
        try {
            List<ProjectTemplateConfig> templates = ((ProjectTemplateConfig)getArchiveSource()).getApplicationConfig().getTemplateList().loadTemplates();
            for (ProjectTemplateConfig template : templates) {
                items.addAll(template.getPathConfig().getCustomCodeConfig().getCustomCodeItems());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return items;
    }

    public synchronized void resetCompileClassLoader() {
        compileClassLoader = null;
    }

    public synchronized CustomCodeClassLoader getCompileClassLoader() {
        final List<CustomCodeEntry> allItems = getAllItems();
        // Rebuilt when missing or when the merged list no longer equals the clones the loader was
        // built from; true asks for directory entries to be packed into the jar.
        if (compileClassLoader == null || !compileClassLoader.isSameItems(allItems)) {
            compileClassLoader = new CustomCodeClassLoader(allItems, true);
        }
        return compileClassLoader;
    }

    /**
     * The loader for the classes of the beans, built on first use. Unlike
     * activateRuntimeClassLoader, the context loader of the current thread stays as it is.
     */
    public synchronized CustomCodeClassLoader getClassLoader() {
        // No change check happens here, so a loader built before entries changed stays in use
        // until reload or reloadIfChanged replaces it.
        if (runtimeClassLoader == null) {
            runtimeClassLoader = new CustomCodeClassLoader(getAllItems(), false);
        }
        return runtimeClassLoader;
    }

    public synchronized CustomCodeClassLoader activateRuntimeClassLoader() {
        // Runs first because it may drop a stale loader, which the next step then rebuilds from
        // the current items.
        reloadIfChanged();
        if (runtimeClassLoader == null) {
            runtimeClassLoader = new CustomCodeClassLoader(getAllItems(), false);
        }
        // Recording the thread lets reload find it again and restore its context loader.
        loaderThreads.add(Thread.currentThread());
        Thread.currentThread().setContextClassLoader(runtimeClassLoader);
        return this.runtimeClassLoader;
    }

    public synchronized void reload() {
        if (reloading) {
            return;
        }
        // Must run before runtimeClassLoader is set to null, because restoreContextClassLoader
        // only resets threads whose loader equals the current runtime loader.
        restoreThreadContextLoaders();
        reloading = true;
        try {
            InstallerGuiConfig pathConfig = ((ProjectTemplateConfig)getArchiveSource()).getPathConfig();
            pathConfig.releaseAllBeanInstances();
            // Drops cached bean introspection data, which may refer to classes from the loader
            // being discarded.
            Introspector.flushCaches();
            runtimeClassLoader = null;
            compileClassLoader = null;
            pathConfig.fireBeanChanged();
        } finally {
            // Cleared in finally so a failing listener or release call does not block later
            // reloads.
            reloading = false;
        }
    }

    private void restoreThreadContextLoaders() {
        for (Thread loaderThread : loaderThreads) {
            restoreContextClassLoader(loaderThread);
        }
        ThreadGroup threadGroup = Thread.currentThread().getThreadGroup();
        // activeCount is only an estimate, so enumerate may leave trailing slots null;
        // restoreContextClassLoader skips null threads.
        Thread threads[] = new Thread[threadGroup.activeCount()];
        threadGroup.enumerate(threads);
        for (Thread thread : threads) {
            restoreContextClassLoader(thread);
        }
    }

    private void restoreContextClassLoader(Thread thread) {
        // Threads using any other context loader are left alone; when no runtime loader exists, no
        // thread matches.
        if (thread != null && thread.getContextClassLoader() != null && thread.getContextClassLoader().equals(runtimeClassLoader)) {
            thread.setContextClassLoader(originalClassLoader);
        }
    }

    public void reloadIfChanged() {
        // Does nothing until a runtime loader exists; otherwise compares the loader's cloned items
        // with the current merged list.
        if (runtimeClassLoader != null && !runtimeClassLoader.isSameItems(getAllItems())) {
            reload();
        }
    }

    @Override
    public void writeToElement(Element element) {
        // Writes only this config's own entries, not template entries, in list order under one
        // customCode element.
        staticMembers.writeToElement(element);
        Element codeElement = new Element(CUSTOM_CODE_ELEMENT);
        for (CustomCodeEntry customCodeItem : customCodeItems) {
            customCodeItem.writeToElement(codeElement);
        }
        element.addContent(codeElement);
    }

    @Override
    public void readFromElement(Element element) {
        Element staticMembersElement = element.getChild(STATIC_MEMBERS_ELEMENT);
        if (staticMembersElement != null) {
            staticMembers.readFromElement(staticMembersElement);
        }
        // Cleared even when no customCode child exists, so reading replaces the list instead of
        // appending to it.
        customCodeItems.clear();
        Element codeElement = element.getChild(CUSTOM_CODE_ELEMENT);
        if (codeElement != null) {
            for (Element child : codeElement.getChildren()) {
                final CustomCodeEntry item = createItem(child);
                if (item != null) {
                    customCodeItems.add(item);
                }
            }
        }
    }

    /**
     * Chooses the entry subclass from the element name; unknown names give null, and
     * readFromElement skips them.
     */
    private CustomCodeEntry createItem(Element element) {
        CustomCodeEntry item = null;
        switch (element.getName()) {
            case FILE_ELEMENT:
                item = new FileEntry(getArchiveSource());
                break;
            case DIRECTORY_ELEMENT:
                item = new DirectoryEntry(getArchiveSource());
                break;
            case SCAN_DIRECTORY_ELEMENT:
                item = new ScanDirectoryEntry(getArchiveSource());
                break;
            case ARCHIVE_ELEMENT:
                item = new ArchiveEntry(getArchiveSource());
                break;
            case RESOURCE_ELEMENT:
                item = new ResourceEntry(getArchiveSource());
        }
        if (item != null) {
            item.readFromElement(element);
        }
        return item;
    }

    /**
     * Rebases only this config's own entries, not those coming from templates.
     */
    public void rebaseItems(File oldBase, File newBase) {
        List<CustomCodeEntry> codeEntries = getCustomCodeItems();
        for (CustomCodeEntry codeEntry : codeEntries) {
            codeEntry.setPath(ProjectTemplateConfig.resolvePath(codeEntry.getPath(false), oldBase, newBase));
        }
    }

    /**
     * Copies a file into jarDir. A .class file is placed in the subdirectory of its package, read
     * from the bytecode rather than the path, and its inner classes are copied with it. Any other
     * file goes straight into jarDir.
     */
    public static void copyWithInnerClasses(File file, File jarDir, BuildLog buildLog) throws IOException {
        String name = file.getName();

        if (name.toLowerCase().endsWith(".class")) {
            // place the class file below the directory of its package
            try {
                ClassFile classFile = ClassFileReader.readFromFile(file);
                String relativePath = classFile.getThisClassName().replace('.', '/');
                // A class in the default package has no slash, so it stays at the root of jarDir;
                // e.g. "p/q/Foo" becomes subdirectory "p/q".
                if (relativePath.indexOf('/') > 0) {
                    relativePath = relativePath.substring(0, relativePath.lastIndexOf('/'));
                    buildLog.log("root path for this class is " + relativePath, true);
                    jarDir = new File(jarDir, relativePath);
                    jarDir.mkdirs();
                }
            } catch (InvalidByteCodeException e) {
                // On invalid bytecode a warning is logged and jarDir stays at its root.
                buildLog.log(MessageFormatter.formatWarning("[WARNING] " + file.getAbsolutePath() + " is not a valid class file. It will not be added to the custom code jar file."), false);
            }
            // Removes the six characters of ".class": "Foo.class" gives prefix "Foo$", which
            // matches siblings such as "Foo$1.class" and "Foo$Inner.class".
            final String baseName = name.substring(0, name.length() - 6);
            String prefix = baseName + "$";
            File[] children = file.getParentFile().listFiles();
            // listFiles returns null when the parent directory cannot be read, and then no inner
            // classes are copied.
            if (children != null) {
                for (File child : children) {
                    if (!child.isDirectory() && child.getName().startsWith(prefix)) {
                        buildLog.log("found inner class " + child.getName(), true);
                        StreamCopier.copyFile(child, new File(jarDir, child.getName()));
                    }
                }
            }
        }

        StreamCopier.copyFile(file, new File(jarDir, name));
    }

    public void writeSummary(PrintWriter writer) {
        // Escaped ampersand, because the label is written into HTML.
        HtmlReportExporter.writeKeyValueArray(writer, new String[][]{{"Custom code &amp; Resources", getSummaryHtml()}});
    }

    private String getSummaryHtml() {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        HtmlReportExporter.writeListItems(printWriter, getCustomCodeItems(), new CustomCodeEntryList.EntryRenderer(this::getArchiveSource));
        printWriter.print("<br /><br />");
        printWriter.flush();
        return stringWriter.toString();
    }

    public boolean hasFileOrDirectoryItems() {
        // Checks the merged list, so template entries count too.
        final List<CustomCodeEntry> items = getAllItems();
        for (CustomCodeEntry item : items) {
            if (item instanceof FileEntry || item instanceof DirectoryEntry) {
                return true;
            }
        }
        return false;
    }

    public void releaseLoaderThreads() {
        // Resets context loaders without dropping the cached loaders.
        restoreThreadContextLoaders();
    }

    public static class FileEntry extends CustomCodeEntry {
        public FileEntry(ArchiveSource archiveSource) {
            super(archiveSource, FILE_ELEMENT);
        }
    }

    public static class DirectoryEntry extends CustomCodeEntry {
        public DirectoryEntry(ArchiveSource archiveSource) {
            super(archiveSource, DIRECTORY_ELEMENT);
        }
    }

    public static class ScanDirectoryEntry extends CustomCodeEntry {
        public ScanDirectoryEntry(ArchiveSource archiveSource) {
            super(archiveSource, SCAN_DIRECTORY_ELEMENT);
        }

        /**
         * Returns null when the directory cannot be listed, otherwise one File per matching name
         * inside that directory.
         */
        public File[] getFiles() {
            File directory = getDirectory();
            String[] childrenNames = listArchives();
            if (childrenNames == null) {
                return null;
            }
            File[] children = new File[childrenNames.length];
            for (int i = 0; i < childrenNames.length; i++) {
                children[i] = new File(directory, childrenNames[i]);
            }
            return children;
        }

        public String[] listArchives() {
            final File directory = getDirectory();
            return directory.list((dir, name) -> {
                final String nameLC = name.toLowerCase();
                // Matching is case-insensitive, so "LIB.ZIP" passes.
                return nameLC.endsWith("jar") || nameLC.endsWith("zip");
            });
        }

        private File getDirectory() {
            // An entry without a path resolves "." against the archive source.
            return PathResolver.resolve(getPathOrDefault("."), getArchiveSource());
        }
    }

    public static class ArchiveEntry extends CustomCodeEntry {
        public ArchiveEntry(ArchiveSource archiveSource) {
            super(archiveSource, ARCHIVE_ELEMENT);
        }
    }

    public static class ResourceEntry extends CustomCodeEntry {
        public ResourceEntry(ArchiveSource archiveSource) {
            super(archiveSource, RESOURCE_ELEMENT);
        }
    }

    /**
     * URLClassLoader whose search path is a temporary jar holding the staged entries, followed by
     * the entries that are used in place.
     */
    public static class CustomCodeClassLoader extends URLClassLoader {

        private static int instanceCount = 0;

        /**
         * Synchronized on the class so ids stay distinct across threads, counting up from 1.
         */
        private static synchronized int nextId() {
            return ++instanceCount;
        }

        private int id;

        private List<CustomCodeEntry> items;

        private static URL[] buildUrls(List<CustomCodeEntry> items, boolean collectInJar) {
            List<URL> urls = new ArrayList<URL>(items.size());
            // Added first so classes in the temporary jar come before the other entries in the
            // search order.
            File jarFile = createJarFile(items, collectInJar);
            if (jarFile != null) {
                try {
                    urls.add(jarFile.toURI().toURL());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
            for (CustomCodeEntry item : items) {
                try {
                    // these entries are already contained in the temporary jar file
                    if (item instanceof FileEntry || item instanceof ResourceEntry || collectInJar && (item instanceof DirectoryEntry)) {
                        continue;
                    }
                    if (item instanceof ScanDirectoryEntry) {
                        // Each jar or zip in the scanned directory becomes its own URL; an
                        // unreadable directory adds none.
                        final File[] files = ((ScanDirectoryEntry) item).getFiles();
                        if (files != null) {
                            for (File file : files) {
                                urls.add(file.toURI().toURL());
                            }
                        }
                    } else {
                        // Archive entries, and directory entries when collectInJar is false, are
                        // added by their resolved path.
                        urls.add(PathResolver.resolve(item.getPathOrDefault("."), item).toURI().toURL());
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
            return urls.toArray(new URL[0]);
        }

        /**
         * Stages file and resource entries in a scratch directory next to a temp jar, zips that
         * directory, and with collectInJar also zips each directory entry's contents at the jar
         * root. Returns the jar, or null when it is empty or an IOException or
         * InterruptedException occurs.
         */
        private static File createJarFile(List<CustomCodeEntry> items, boolean collectInJar) {
            // Discards all messages, so staging output is not reported anywhere.
            BuildLog buildLog = new BuildLog() {
                @Override
                public void log(String s, boolean force) {

                }

                @Override
                public void progress(String message, float progress) {

                }

                @Override
                public void logError(String s) {

                }

                @Override
                public void logInfo(String s) {

                }

                @Override
                public void finish() {

                }
            };
            File jarDir = null;
            try {
                // A null directory places the file in the JVM's default temp directory; the
                // scratch directory is the same path plus ".dir".
                File jarFile = File.createTempFile("i4j", ".jar", null);
                jarFile.deleteOnExit();
                jarDir = new File(jarFile.getAbsolutePath() + ".dir");
                jarDir.mkdir();
                for (CustomCodeEntry item : items) {
                    try {
                        // Only file and resource entries are staged into the directory.
                        if (item instanceof FileEntry || item instanceof ResourceEntry) {
                            CustomCodeConfig.copyWithInnerClasses(PathResolver.resolve(item.getPathOrDefault("."), item), jarDir, buildLog);
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }

                // Copying can never be cancelled.
                ArchiveSink.Cancellable notCancellable = () -> false;

                ZipBuilder builder = new ZipBuilder(jarFile, 0, 0, notCancellable, buildLog, null);
                try {
                    FileSetCopier.copyDirectory(builder, jarDir, "", true, notCancellable, '/');

                    if (collectInJar) {
                        for (CustomCodeEntry item : items) {
                            if (item instanceof DirectoryEntry) {
                                FileSetCopier.copyDirectory(builder, PathResolver.resolve(item.getPathOrDefault("."), item), "", true, notCancellable, '/');
                            }
                        }
                    }
                } finally {
                    // Finished in finally so the builder is closed out even when copying throws.
                    builder.finish();
                }
                // An empty jar yields null, so buildUrls adds no jar URL; the temp file itself is
                // deleted on exit.
                if (builder.getEntryCount() > 0) {
                    return jarFile;
                } else {
                    return null;
                }
            } catch (IOException|InterruptedException e) {
                e.printStackTrace();
                return null;
            } finally {
                if (jarDir != null) {
                    // The scratch directory is removed on every path, success or failure.
                    StreamCopier.deleteDirectory(jarDir);
                }
            }
        }

        public CustomCodeClassLoader(List<CustomCodeEntry> items, boolean collectInJar) {
            // URLs are computed in the super call, so the temporary jar is built while the loader
            // is constructed.
            super(buildUrls(items, collectInJar));
            this.id = nextId();
            // Keeps clones of the items, taken at construction, as the basis for isSameItems.
            this.items = copyItems(items);
        }

        public int getId() {
            return id;
        }

        public boolean isSameItems(List<CustomCodeEntry> items) {
            // List.equals needs equal size and pairwise equal entries in the same order, so
            // reordering entries also counts as a change.
            return this.items.equals(items);
        }

        private List<CustomCodeEntry> copyItems(List<CustomCodeEntry> items) {
            List<CustomCodeEntry> copy = new ArrayList<CustomCodeEntry>(items.size());
            for (CustomCodeEntry item : items) {
                copy.add(item.clone());
            }
            return copy;
        }
    }

}
