/*
 * Shrinks a JAR by dropping classes under the configured remove prefixes that no kept class can
 * reach, then writes the rest to a new JAR. process drives it. scanJarClasses maps each class to
 * the classes its constant pool references, and is skipped when the static cache reports the input
 * file as current. collectReachable seeds roots from the keep prefixes and from every class the
 * classpath context references, then walks the map to clear reachable classes from the removable
 * set. writeJar copies what is left. The context is disposed at the end of process. A root
 * module-info.class is never copied; if one existed, a new one is generated from the surviving
 * packages.
 */
package com.install4j.jar.modules;

import com.ejt.framework.classpath.ClassEntry;
import com.ejt.framework.classpath.ModuleClassGroup;
import com.ejt.framework.classpath.ClassGroup;
import com.ejt.framework.classpath.ClassPathContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import org.gjt.jclasslib.io.ClassFileReader;
import org.gjt.jclasslib.structures.ClassFile;
import org.gjt.jclasslib.structures.Constant;
import org.gjt.jclasslib.structures.InvalidByteCodeException;
import org.gjt.jclasslib.structures.constants.ConstantClassInfo;
import org.gjt.jclasslib.structures.constants.ConstantUtf8Info;

/**
 * Analyzer that processes a JAR file and removes the classes with the configured prefixes that are not reachable
 * from the kept classes.
 */
public class JarModuleProcessor {

    private static final String CLASS_SUFFIX = ".class";
    /**
     * Only an entry with exactly this name, at the JAR root, counts as the module descriptor;
     * forEachEntry hides it from every visitor.
     */
    private static final String MODULE_INFO_NAME = "module-info.class";

    private File inputJar;
    private File outputJar;

    /**
     * Internal names used as roots of the reachability walk: seeded from the constructor, then
     * extended by keep-prefix matches and by classes the classpath context references. It is a
     * list, so duplicates can occur; markReachable skips repeats through visited.
     */
    private List<String> keptClasses = new ArrayList<>();
    private List<String> removePrefixes = new ArrayList<>();
    private List<String> keepPrefixes = new ArrayList<>();
    private ClassPathContext context;
    /**
     * Internal name of each parsed class file in the JAR, mapped to the internal names it
     * references. Classes that failed to parse are absent, so the walk stops at them and they are
     * never removed.
     */
    private LinkedHashMap<String, Set<String>> dependencies = new LinkedHashMap<>();
    /**
     * JAR entry name to internal class name, used by isRemoved; resources have no mapping and are
     * always written.
     */
    private HashMap<String, String> entryToClass = new HashMap<>();
    /**
     * Starts as the JAR classes matching a remove prefix but no keep prefix, and shrinks as
     * classes prove reachable; what remains is dropped from the output and returned.
     */
    private Set<String> removable = new HashSet<>();
    /**
     * Stops the recursion on cycles, e.g. when A references B and B references A.
     */
    private Set<String> visited = new HashSet<>();
    /**
     * Copy buffer reused for every entry written by writeEntries.
     */
    private byte[] buffer = new byte[1024];
    /**
     * Shared by all instances: holds scan results per input file and referenced-class sets per
     * module group key, so repeated runs avoid re-reading class files.
     */
    private static AnalysisCache analysisCache = new AnalysisCache();

    /**
     * Replaces the shared cache with an empty one, so the next run rescans its JAR and re-reads
     * every module group.
     */
    public static void clearCache() {
        analysisCache = new AnalysisCache();
    }

    /**
     * Names and prefixes are converted from dotted to internal form, e.g. com.foo.Bar becomes
     * com/foo/Bar, so they compare directly with constant-pool names.
     */
    public JarModuleProcessor(File inputJar, File outputJar, Set<String> keptClasses, List<String> removePrefixes, List<String> keepPrefixes, ClassPathContext context) {
        this.inputJar = inputJar;
        this.outputJar = outputJar;
        this.context = context;
        addInternalNames(this.keptClasses, keptClasses);
        addInternalNames(this.removePrefixes, removePrefixes);
        addInternalNames(this.keepPrefixes, keepPrefixes);
    }

    private void addInternalNames(Collection<String> destination, Collection<String> source) {
        for (String keptClass : source) {
            destination.add(keptClass.replace('.', '/'));
        }
    }

    /**
     * Processes the JAR file.
     * @return the internal names of the classes that are not reachable and have not been written to the output JAR
     * @throws java.io.IOException in case of an I/O exception
     */
    public Set<String> process() throws IOException {
        // A fresh scan is stored in the cache right away, keyed by the input file.
        if (!analysisCache.isUpToDate(inputJar, dependencies, entryToClass)) {
            scanJarClasses();
            analysisCache.save(inputJar, dependencies, entryToClass);
        }
        try {
            try {
                // Bytecode errors are wrapped in IOException, the only checked exception process
                // declares.
                collectReachable();
            } catch (InvalidByteCodeException e) {
                throw new IOException(e);
            }

            writeJar();
        } finally {
            // Disposal happens even when analysis or writing fails.
            context.dispose();
        }

        // The live removable set is returned, not a copy.
        return removable;
    }

    void scanJarClasses() throws IOException {
        forEachEntry((entry, jarFile) -> {
            try {
                // The suffix test ignores case. A class that fails to parse is logged and skipped,
                // so it gets no mapping and is always written unchanged.
                if (entry.getName().toLowerCase().endsWith(CLASS_SUFFIX)) {
                    try (InputStream inputStream = jarFile.getInputStream(entry)) {
                        ClassFile classFile = ClassFileReader.readFromInputStream(inputStream);
                        String className = classFile.getThisClassName();
                        // JAR classes use includeClient true, so superclasses and runtime class
                        // names held in string constants count as references.
                        dependencies.put(className, collectReferencedClasses(classFile, true));
                        entryToClass.put(entry.getName(), className);
                    }
                }
            } catch (InvalidByteCodeException e) {
                e.printStackTrace();
            }
        });
    }

    private void collectReachable() throws InvalidByteCodeException, IOException {
        // A keep-prefix match wins over a remove-prefix match, and a class matching neither is
        // never removed. With remove prefix com/install4j/runtime/ and keep prefix
        // com/install4j/runtime/keep/, com/install4j/runtime/keep/A becomes a root while
        // com/install4j/runtime/B becomes removable.
        for (String className : dependencies.keySet()) {
            if (isKept(className)) {
                keptClasses.add(className);
            } else if (isRemovable(className)) {
                removable.add(className);
            }
        }

        // Every class referenced from the classpath context becomes a root. For module groups the
        // referenced set is cached under the group's key; other groups are re-read on each run. A
        // class file that fails to read is logged and skipped.
        for (ClassGroup group : context.getGroups()) {
            if (group instanceof ModuleClassGroup) {
                ModuleClassGroup moduleGroup = (ModuleClassGroup) group;
                Set<String> modLogic = analysisCache.lookup(moduleGroup.getKey());
                if (modLogic == null) {
                    modLogic = new HashSet<>();
                    for (ClassEntry classpathEntry : moduleGroup) {
                        try {
                            modLogic.addAll(collectReferencedClasses(classpathEntry.readClassFile(), false));
                        } catch (Exception e) {
                            System.err.println("Exception in: " + classpathEntry);
                            e.printStackTrace();
                            continue;
                        }
                    }
                    analysisCache.store(moduleGroup.getKey(), modLogic);
                }
                keepAll(modLogic);
            } else {
                for (ClassEntry classpathEntry : group) {
                    try {
                        Set<String> runtimeLogic = collectReferencedClasses(classpathEntry.readClassFile(), false);
                        keepAll(runtimeLogic);
                    } catch (Exception e) {
                        System.err.println("Exception in: " + classpathEntry);
                        e.printStackTrace();
                        continue;
                    }
                }
            }
        }

        // The walk runs only after all roots are known, and it clears every JAR class reachable
        // from a root.
        for (String keptClass : keptClasses) {
            markReachable(keptClass);
        }
    }

    /**
     * A null set adds nothing. Classes outside the JAR are added too, but markReachable returns at
     * once for them.
     */
    private void keepAll(Set<String> classes) {
        if (classes == null)
            return;
        for (String className : classes) {
            removable.remove(className);
            keptClasses.add(className);
        }
    }

    /**
     * Depth-first walk over dependencies. A class is marked visited only if it is in the JAR, and
     * each reachable JAR class leaves removable.
     */
    private void markReachable(String className) throws InvalidByteCodeException {
        if (visited.contains(className)) {
            return;
        }
        Set<String> references = dependencies.get(className);
        if (references == null) {
            // class is not contained in the JAR
            return;
        }
        visited.add(className);
        removable.remove(className);
        for (String refClass : references) {
            markReachable(refClass);
        }
    }

    private boolean isRemovable(String internalName) {
        return startsWithAny(internalName, removePrefixes);
    }

    private boolean isKept(String internalName) {
        return startsWithAny(internalName, keepPrefixes);
    }

    /**
     * This is a plain string prefix test, so a prefix without a trailing slash also matches
     * sibling packages, e.g. com/a matches com/ab/C.
     */
    private boolean startsWithAny(String internalName, List<String> prefixes) {
        for (String prefix : prefixes) {
            if (internalName.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private void writeJar() throws IOException {
        // First pass collects directory entries that hold no surviving file. A file clears only
        // its direct parent, and a directory listed after its files is still added. For entries
        // a/, a/b/, a/b/C.class, the entry a/ stays in the set and is not written.
        HashSet<String> emptyDirectories = new HashSet<>();
        forEachEntry((entry, jarFile) -> {
            if (!isRemoved(entry)) {
                String entryName = entry.getName();
                if (entry.isDirectory()) {
                    emptyDirectories.add(entryName);
                } else {
                    int lastSlashIndex = entryName.lastIndexOf('/');
                    if (lastSlashIndex > -1) {
                        emptyDirectories.remove(entryName.substring(0, lastSlashIndex + 1));
                    }
                }
            }
        });

        JarOutputStream jarOutputStream = null;
        try {
            jarOutputStream = new JarOutputStream(new FileOutputStream(outputJar));

            writeEntries(jarOutputStream, emptyDirectories);
            // The explicit close lets a failure while finishing the JAR propagate; the close in
            // finally only acts when writing threw first.
            jarOutputStream.close();
        } finally {
            try {
                if (jarOutputStream != null) {
                    jarOutputStream.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    private void writeEntries(final JarOutputStream jarOutputStream, final Set<String> emptyDirectories) throws IOException {
        HashSet<String> packageNames = new HashSet<>();
        boolean moduleInfoFound = forEachEntry((entry, jarFile) -> {
            String entryName = entry.getName();
            if (!isRemoved(entry) && !emptyDirectories.contains(entryName)) {
                int lastSlashIndex = entryName.lastIndexOf('/');
                // Package names are kept in slash form without a trailing slash, e.g.
                // com/install4j/api/beans from com/install4j/api/beans/X.class. Classes in the JAR
                // root have no package and are skipped.
                if (entryName.endsWith(CLASS_SUFFIX) && lastSlashIndex > -1) {
                    packageNames.add(entryName.substring(0, lastSlashIndex));
                }

                try (InputStream inputStream = jarFile.getInputStream(entry)) {

                    // The compressed size copied from the input may differ after recompression.
                    // Resetting it lets JarOutputStream compute the size, instead of rejecting the
                    // entry for a size mismatch.
                    entry.setCompressedSize(-1);
                    jarOutputStream.putNextEntry(entry);
                    int read;
                    while ((read = inputStream.read(buffer)) != -1) {
                        jarOutputStream.write(buffer, 0, read);
                    }
                }
            }
        });
        // A descriptor is generated only if the input had one at its root, and it is built from
        // the packages of the classes actually written.
        if (moduleInfoFound) {
            jarOutputStream.putNextEntry(new JarEntry(MODULE_INFO_NAME));
            jarOutputStream.write(ModuleInfoWriter.buildModuleInfo(packageNames));
        }
    }

    private boolean isRemoved(JarEntry entry) {
        // Only class entries can be removed; resources and classes that failed to parse have no
        // mapping.
        String className = entryToClass.get(entry.getName());
        return className != null && removable.contains(className);
    }

    /**
     * Opens the input JAR anew for each pass and closes it afterwards, ignoring close errors. The
     * module descriptor entry never reaches the visitor; the return value tells whether it was
     * seen.
     */
    private boolean forEachEntry(EntryVisitor visitor) throws IOException {
        boolean moduleInfoFound = false;
        JarFile jarFile = new JarFile(inputJar);
        try {
            Enumeration<JarEntry> entries = jarFile.entries();
            while (entries.hasMoreElements()) {
                JarEntry jarEntry = entries.nextElement();
                if (jarEntry.getName().equals(MODULE_INFO_NAME)) {
                    moduleInfoFound = true;
                } else {
                    visitor.visit(jarEntry, jarFile);
                }
            }
        } finally {
            try {
                jarFile.close();
            } catch (IOException ignored) {
            }
        }
        return moduleInfoFound;
    }

    /**
     * Collects the class constants of the constant pool as internal names. With includeClient,
     * UTF-8 constants starting with com.install4j.runtime. are added in slash form
     * (com.install4j.runtime.Foo becomes com/install4j/runtime/Foo), and the superclass is added
     * too. Returns null for a null class file.
     */
    static Set<String> collectReferencedClasses(ClassFile classFile, boolean includeClient) throws IOException, InvalidByteCodeException {
        if (classFile == null) {
            return null;
        }
        Set<String> referencedClasses = new HashSet<>();
        for (Constant constant : classFile.getConstantPool()) {
            if (constant instanceof ConstantClassInfo) {
                ConstantClassInfo constantClassInfo = (ConstantClassInfo) constant;
                referencedClasses.add(constantClassInfo.getName());
            } else if (includeClient && constant instanceof ConstantUtf8Info) {
                // runtime classes that are referenced by name in string constants
                String string = ((ConstantUtf8Info) constant).getString();
                if (string.startsWith("com.install4j.runtime.")) {
                    referencedClasses.add(string.replace('.', '/'));
                }
            }
        }
        if (includeClient) {
            referencedClasses.add(classFile.getSuperClassName());
        }
        return referencedClasses;
    }

    /**
     * Callback for forEachEntry; it receives the open JarFile so it can read the entry's content.
     */
    private interface EntryVisitor {
        void visit(JarEntry entry, JarFile jarFile) throws IOException;
    }
}
