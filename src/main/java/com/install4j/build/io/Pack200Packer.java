/*
 * Replaces JAR files in a file tree with Pack200-packed temporary files, using the Commons
 * Compress Pack200 implementation. packFiles walks the tree and selects JARs that need packing. It
 * reuses any temp file already produced for the same canonical path, and packs the rest either on
 * a fixed thread pool or one by one. Each packed FileTree node is then pointed at its temp file,
 * and the returned map gives each such node's original file. Progress is shared across threads
 * through PackProgress: bytes written are counted with weight 6 against a total estimated as three
 * times the JAR sizes. When the project's minimum JRE is 1.7, packed output whose header version
 * exceeds MAX_PACK_VERSION is rejected.
 */
package com.install4j.build.io;

import com.ejt.framework.io.ByteCountingStream;
import com.ejt.framework.util.ProgressRange;
import com.exe4j.BuildLog;
import com.exe4j.common.ExeException;
import com.install4j.build.BuildContext;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import org.apache.commons.compress.java.util.jar.Pack200;
import java.util.zip.ZipException;

public class Pack200Packer {
    /**
     * Canonical source JAR to its packed temp file, for the lifetime of this packer; concurrent
     * because pack tasks fill it from several threads.
     */
    private Map<File, File> packedFiles = new ConcurrentHashMap<File, File>();
    /**
     * Limit compared with the second value read from the packed file's header, checked only when
     * isJava17 is set.
     */
    private static final int MAX_PACK_VERSION = 170;

    private BuildContext installation;
    private final boolean singleSegment;
    private final File tempDir;
    private final boolean excludeSigned;
    /**
     * Signed-or-not result per File as passed in, so each JAR's manifest is scanned at most once
     * in the usual case.
     */
    private final Map<File, Boolean> signedJarCache = new ConcurrentHashMap<File, Boolean>();
    private final boolean isJava17;

    public Pack200Packer(BuildContext installation, boolean singleSegment, File tempDir) {
        this.installation = installation;
        this.singleSegment = singleSegment;
        this.tempDir = tempDir;
        this.excludeSigned = installation.getConfig().getApplicationConfig().isExcludeSignedJars();
        // True for minimum JRE versions such as "1.7" or "1.7.0_80"; false for "1.8" and later.
        this.isJava17 = JreSettings.getMinJreVersion(installation.getConfig()).startsWith("1.7");
    }

    /**
     * The returned map lists only nodes whose file was swapped for a packed one; JARs that are
     * skipped or fail to pack keep their file and are absent.
     */
    public Map<FileTree, File> packFiles(FileTree rootFile, BuildLog progress, ProgressRange progressRange) throws IOException, InterruptedException, ExeException {
        Map<FileTree, File> filesToPack = new HashMap<FileTree, File>();
        progress.pushIndent("  ");
        try {
            List<FileTree> filesToCreateTempPack = new ArrayList<FileTree>();
            // Already-packed JARs are recorded here without work; only the rest go into
            // filesToCreateTempPack and count toward totalSize.
            long totalSize = collectPackFiles(filesToCreateTempPack, rootFile, filesToPack);
            PackProgress packProgress = new PackProgress(0.0f, 1.0f, progressRange, totalSize);


            if (!filesToCreateTempPack.isEmpty()) {
                progress.logMessage("Applying Pack200 to " + filesToCreateTempPack.size() + " file" + (filesToCreateTempPack.size()>1 ? "s":"") + ":", false);
                progress.pushIndent("  ");

                try {
                    // The "packThreads" property overrides the default of 2 threads on
                    // multi-processor machines, otherwise 1.
                    int numThreads = installation.getIntProperty("packThreads", Runtime.getRuntime().availableProcessors() > 1 ? 2 : 1);
                    if (numThreads > 1 && filesToCreateTempPack.size() > 1) {
                        ExecutorService service = Executors.newFixedThreadPool(numThreads);
                        try {
                            // invokeAll returns only after every task has finished, so all JARs
                            // are attempted before the first failure is rethrown below.
                            List<Future<Object>> futures = service.invokeAll(createPackTasks(filesToCreateTempPack, filesToPack, progress, packProgress));
                            for (Future<Object> future : futures) {
                                try {
                                    future.get();
                                } catch (ExecutionException e) {
                                    // Unwraps the task's failure so callers see the same exception
                                    // types as on the single-threaded path; any other checked
                                    // cause is wrapped in a RuntimeException.
                                    if (e.getCause() instanceof IOException) {
                                        throw (IOException) e.getCause();
                                    } else if (e.getCause() instanceof ExeException) {
                                        throw (ExeException) e.getCause();
                                    } else if (e.getCause() instanceof InterruptedException) {
                                        throw (InterruptedException) e.getCause();
                                    } else if (e.getCause() instanceof RuntimeException) {
                                        throw (RuntimeException) e.getCause();
                                    } else if (e.getCause() instanceof Error) {
                                        throw (Error) e.getCause();
                                    } else {
                                        throw new RuntimeException(e.getCause());
                                    }
                                }
                            }
                        } finally {
                            // Threads are released even when a failure is rethrown.
                            service.shutdown();
                        }
                    } else {
                        for (FileTree file : filesToCreateTempPack) {
                            File tempPackFile = packToTempFile(file.getFile(), progress, packProgress);
                            if (tempPackFile != null) {
                                recordPackedFile(filesToPack, file, tempPackFile);
                            }
                        }
                    }

                } finally {
                    progress.popIndent();
                }
            }
        } finally {
            progress.popIndent();
        }
        return filesToPack;
    }

    /**
     * Synchronized because pack tasks share the plain HashMap and mutate FileTree nodes. The
     * original file must be stored before setFile replaces it with the temp file.
     */
    private synchronized void recordPackedFile(Map<FileTree, File> filesToPack, FileTree file, File tempPackFile) {
        filesToPack.put(file, file.getFile());
        file.setFile(tempPackFile);
    }

    /**
     * Builds one task per file after sorting by size, largest first: the comparator returns a
     * positive value when o2 is larger, so o2 comes first.
     */
    private List<Callable<Object>> createPackTasks(final List<FileTree> filesToCreateTempPack, final Map<FileTree, File> filesToPack, final BuildLog progress, final PackProgress packProgress) {
        List<Callable<Object>> tasks = new ArrayList<Callable<Object>>();

        // pack large files first
        Collections.sort(filesToCreateTempPack, new Comparator<FileTree>() {
            public int compare(FileTree o1, FileTree o2) {
                long diff = o2.getSize() - o1.getSize();
                if (diff > 0) {
                    return 1;
                } else if (diff < 0) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        for (final FileTree file : filesToCreateTempPack) {
            tasks.add(new Callable<Object>() {
                public Object call() throws Exception {
                    File tempPackFile = packToTempFile(file.getFile(), progress, packProgress);
                    if (tempPackFile != null) {
                        recordPackedFile(filesToPack, file, tempPackFile);
                    }
                    return null;
                }
            });
        }
        return tasks;
    }

    /**
     * Recurses through directories and returns the weighted size of the JARs that still need
     * packing. Cached JARs are recorded straight into filesToDelete and add nothing to the total.
     */
    private long collectPackFiles(List<FileTree> filesToPack, FileTree rootFile, Map<FileTree, File> filesToDelete) throws IOException, ExeException {
        long totalSize = 0;
        for (FileTree file : rootFile.getChildren()) {
            if (file.isDirectory()) {
                totalSize += collectPackFiles(filesToPack, file, filesToDelete);
            } else if (needsPacking(file.getFile())) {
                File packFile = packedFiles.get(file.getFile().getCanonicalFile());
                if (packFile != null) {
                    recordPackedFile(filesToDelete, file, packFile);
                } else {
                    filesToPack.add(file);
                    totalSize += file.getFile().length() * 3; // weighted estimate of the packing work
                }
            }
        }
        return totalSize;
    }


    /**
     * For example, lib/a.jar is skipped if lib/a.jar.nopack exists. The signature check runs only
     * when signed JARs are excluded, so the JAR isn't opened otherwise.
     */
    private boolean needsPacking(File file) throws IOException, ExeException {
        return file.getPath().endsWith(".jar")
                && !new File(file.getParent(), file.getName() + ".nopack").isFile()
                && !(excludeSigned && isSignedCached(file));
    }

    private boolean isSignedCached(File file) throws ExeException {
        Boolean signed = signedJarCache.get(file);
        if (signed == null) {
            signed = isSigned(file, installation);
            signedJarCache.put(file, signed);
        }
        return signed;
    }

    /**
     * A JAR counts as signed when any per-entry manifest section has an attribute whose name ends
     * in "Digest", such as "SHA-256-Digest"; the main attributes aren't examined.
     */
    public static boolean isSigned(File file, BuildContext installation) throws ExeException {
        boolean signed = false;
        try (JarFile jarFile = new JarFile(file)) {
            Manifest manifest = jarFile.getManifest();
            if (manifest != null && manifest.getEntries() != null) {
                for (Attributes attributes : manifest.getEntries().values()) {
                    Set<Object> keys = attributes.keySet();
                    for (Object key : keys) {
                        if (key.toString().endsWith("Digest")) {
                            signed = true;
                            break;
                        }
                    }
                    if (signed)
                        break;
                }
            }
        } catch (IOException e) {
            // Unreadable JARs fail the build only when "failOnPack200" is set and a context is
            // given; otherwise the trace is printed and the JAR is treated as unsigned.
            if (installation != null && installation.getBooleanProperty("failOnPack200", false)) {
                throw new ExeException(e);
            } else {
                e.printStackTrace();
            }
        }
        return signed;
    }

    /**
     * Single-file entry point without progress tracking; it still applies the needsPacking rules,
     * .packoptions and the temp-file cache.
     */
    public File packFile(File file, BuildLog progress) throws IOException, InterruptedException, ExeException {
        return packToTempFile(file, progress, null);
    }

    /**
     * Packs straight to the given target with no options and no cache lookup; on failure the
     * target is deleted and null returned.
     */
    public File packFileTo(File file, File target, BuildLog progress, PackProgress packProgress) throws IOException, InterruptedException, ExeException {
        boolean ok = packJar(file, target, null, progress, packProgress);
        if (ok) {
            return target;
        } else {
            target.delete();
            return null;
        }
    }

    /**
     * Returns false when the file isn't a readable ZIP or when the Java 1.7 version check rejects
     * the result; the caller then deletes the target.
     */
    private boolean packJar(File file, File target, List<String> packOptions, BuildLog progress, PackProgress packProgress) throws IOException, InterruptedException, ExeException {
        // Checked once before packing starts, so a cancelled build stops before opening the next
        // JAR.
        if (installation.isCanceled()) {
            throw new InterruptedException();
        }

        JarFile jarFile;
        try  {
            jarFile = new JarFile(file);
        } catch (ZipException e) {
            return false;
        }
        OutputStream output = null;
        try {
            // Each byte count reported by the stream is multiplied by 6 and added to the shared
            // progress, matching the weight used when collectPackFiles estimated the total.
            output = new BufferedOutputStream(new ByteCountingStream(new FileOutputStream(target), (written) -> {
                if (packProgress != null) {
                    progress.setProgress(null, packProgress.advance(written * 6));
                }
            }));
            Pack200.Packer packer = Pack200.newPacker();
            SortedMap<String, String> props = packer.properties();
            // A segment limit of -1 packs the whole JAR as a single segment, applied to signed
            // JARs or when the packer was created for single segments.
            if (isSignedCached(file) || singleSegment) {
                props.put(Pack200.Packer.SEGMENT_LIMIT, "-1");
            }
            // multi-release entries and module descriptors are passed through unpacked
            props.put("com.sun.java.util.jar.pack.max.class.minver", "0");
            props.put("com.sun.java.util.jar.pack.max.class.majver", "53");
            props.put("pack.pass.file.0", "META-INF/versions");
            props.put("pack.pass.file.1", "module-info.class");
            // Registers an empty layout for the SourceDebugExtension class attribute.
            props.put(Pack200.Packer.CLASS_ATTRIBUTE_PFX + "SourceDebugExtension", "");
            // Extra pass-file options are numbered from 2 because indices 0 and 1 are already
            // taken above.
            applyPackOptions(props, packOptions, progress);
            packer.pack(jarFile, output);
        } finally {
            // The nested finally closes the output stream even if closing the JAR throws.
            try {
                jarFile.close();
            } finally {
                if (output != null) {
                    output.close();
                }
            }
        }
        // The packed file takes the source JAR's modification time.
        target.setLastModified(file.lastModified());

        if (isJava17) {
            try {
                // An unreadable header only logs a warning; the packed file is still accepted.
                long packVersion = readPackVersion(target);
                if (packVersion > MAX_PACK_VERSION) {
                    progress.logMessage(MessageFormatter.formatWarning("[WARNING] Could not pack " + file.getName() + " because it contains Java 8+ classes."), true);
                    return false;
                }
            } catch (IOException e) {
                progress.logMessage(MessageFormatter.formatWarning("[WARNING] Could not determine pack200 version of " + file.getName() + ": " + e.toString()), false);
                e.printStackTrace();
            }
        }
        progress.logMessage("Packed " + file.getName(), false);
        return true;
    }

    /**
     * Each option line becomes a pass-file entry: "-Pfoo" sets pack.pass.file.2 to "foo", and a
     * following "--pass-file=bar" sets pack.pass.file.3. Any other line, including a blank one, is
     * logged as unknown.
     */
    private void applyPackOptions(SortedMap<String, String> props, List<String> packOptions, BuildLog progress) {
        if (packOptions != null) {
            int id = 2;
            for (String option : packOptions) {
                if (option.startsWith("-P")) {
                    props.put("pack.pass.file." + (id++), option.substring(2));
                } else if (option.startsWith("--pass-file=")) {
                    props.put("pack.pass.file." + (id++), option.substring("--pass-file=".length()));
                } else {
                    progress.logMessage(MessageFormatter.formatWarning("[WARNING] unknown pack200 option: " + option), false);
                }
            }
        }
    }

    private File packToTempFile(File file, BuildLog progress, PackProgress packProgress) throws IOException, InterruptedException, ExeException {
        if (!needsPacking(file)) {
            return null;
        }
        List<String> packOptions = null;
        // Options come from a sibling "<jar name>.packoptions" file, read as UTF-8 with one option
        // per line; a read failure falls back to packing without them.
        File packoptionsFile = new File(file.getParent(), file.getName() + ".packoptions");
        if (packoptionsFile.isFile()) {
            try {
                packOptions = Files.readAllLines(packoptionsFile.toPath(), Charset.forName("UTF-8"));
            } catch (IOException e) {
                progress.logMessage(MessageFormatter.formatWarning("[WARNING] could not read pack200 options from " + packoptionsFile.getAbsolutePath() + ": " + e.toString()), false);
            }
        }
        // The cache is keyed by canonical path, so the same JAR reached through different paths is
        // packed only once.
        File canonicalFile = file.getCanonicalFile();
        File tempFile = packedFiles.get(canonicalFile);
        if (tempFile == null) {
            // Temp files go into tempDir with the "i4j" prefix and ".packed" suffix; a failed pack
            // deletes its file and caches nothing.
            tempFile = File.createTempFile("i4j", ".packed", tempDir);
            boolean packed = packJar(canonicalFile, tempFile, packOptions, progress, packProgress);
            if (!packed) {
                tempFile.delete();
                return null;
            }
            // Successful results stay cached for reuse and are removed when the JVM exits.
            tempFile.deleteOnExit();
            packedFiles.put(canonicalFile, tempFile);
        }
        return tempFile;
    }

    /**
     * True once any JAR has been packed successfully by this instance.
     */
    public boolean hasPackedFiles() {
        return !packedFiles.isEmpty();
    }

    public static class PackProgress extends ProgressRange {
        private final long totalSize;
        /**
         * Atomic because parallel pack tasks advance the same counter.
         */
        private AtomicLong processedSize = new AtomicLong();

        public PackProgress(float min, float max, ProgressRange parent, long totalSize) {
            super(min, max, parent);
            this.totalSize = totalSize;
        }

        /**
         * Adds written to the running total and maps the processed fraction into this range; for
         * example, 300 of 1200 units gives 0.25 before scaling.
         */
        public float advance(long written) {
            return scale((float) processedSize.addAndGet(written) / (float) totalSize);
        }
    }

    /**
     * Returns 0 for files shorter than 6 bytes or with a different leading int; 0 never exceeds
     * MAX_PACK_VERSION, so such files pass the check. Otherwise the first packed value after the
     * magic is skipped and the second returned.
     */
    private static long readPackVersion(File file) throws IOException {
        if (file.length() >= 6) {
            try (DataInputStream dataInputStream = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
                int magic = dataInputStream.readInt();
                if (magic == -889270259) {
                    readPackedValue(dataInputStream);
                    return readPackedValue(dataInputStream);
                }
            }
        }
        return 0;
    }

    private static long readPackedValue(DataInput input)
            throws IOException {
        long value = 0;

        // Reads at most 5 bytes. Each byte adds b << 6*i, and reading continues only while both
        // top bits are set; for example, bytes 0xC5 then 0x02 give 197 + 128 = 325.
        for (int i = 0; i < 5; ++i) {
            long b = input.readUnsignedByte();
            value += b << 6 * i;
            if ((b & 0xC0) != 0xC0) {
                break;
            }
        }

        return value;
    }
}
