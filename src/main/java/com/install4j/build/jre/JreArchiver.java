/*
 * Runs on its own thread to package a JRE directory into a gzip-compressed tar archive whose name
 * encodes platform, architecture, version and options. run() reads the JRE's version by launching
 * its java executable, derives the archive name and location, optionally packs unsigned library
 * JARs into a temporary directory with pack200, and then walks the JRE tree into a TarBuilder,
 * substituting .pack files for the packed JARs. The listener supplies all inputs and receives
 * status, errors and the finished file; cancel() sets a flag checked between entries and passed to
 * the tar builder.
 */
package com.install4j.build.jre;

import com.ejt.framework.io.ProcessUtil;
import com.ejt.framework.io.StreamCopier;
import com.ejt.framework.util.PlatformUtil;
import com.ejt.framework.util.ProgressRange;
import com.exe4j.common.ExeException;
import com.install4j.Install4JApplication;
import com.install4j.api.Util;
import com.install4j.archive.ArchiveSink;
import com.install4j.archive.FileEntry;
import com.install4j.archive.LinkEntry;
import com.install4j.a.tar.TarBuilder;
import com.install4j.build.BuildContext;
import com.install4j.build.io.FileSetCopier;
import com.install4j.build.io.Pack200Packer;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

public class JreArchiver extends Thread implements ArchiveSink.Cancellable {
    private static final String JRE_DIR = "jre";
    public static final String MAC_HOME = "Contents/Home";
    private static final String MAC_JRE_DIR = MAC_HOME + "/" + JRE_DIR;

    /**
     * Drops macOS folder metadata files at any depth.
     */
    private static final EntryFilter NOT_DS_STORE = new EntryFilter() {
        @Override
        public boolean use(String name, boolean isDir) {
            return !name.endsWith(".DS_Store");
        }
    };

    /**
     * Keeps everything outside Contents/Home, everything under Contents/Home/jre, and the
     * directories leading to it; for example Contents/Info.plist and Contents/Home stay, while
     * Contents/Home/bin/java is dropped.
     */
    private static final EntryFilter MAC_JRE_FILTER = new EntryFilter() {
        @Override
        public boolean use(String name, boolean isDir) {
            return NOT_DS_STORE.use(name, isDir) && (!name.startsWith(MAC_HOME) || name.startsWith(MAC_JRE_DIR) || (isDir && MAC_JRE_DIR.startsWith(name)));
        }
    };

    /**
     * Library folders, relative to the resolved JRE directory, searched for JARs to pack.
     */
    private static final String[] JRE_LIB_DIRS = new String[]{"lib", "lib/ext"};
    private JreListener listener;
    /**
     * Volatile so that a cancel() call from another thread is seen by the archiving thread.
     */
    private volatile boolean canceled = false;
    private File outputFile;
    /**
     * Set only after packJars succeeds, so findPackedFile returns nothing unless packing
     * completed.
     */
    private boolean packed;
    private File packDir;
    /**
     * Paths of the JARs to pack, relative to the resolved JRE directory, such as lib/ext/x.jar;
     * also used to locate and delete the pack files.
     */
    private List<String> packedJars = new ArrayList<>();

    private interface EntryFilter {
        boolean use(String name, boolean isDir);
    }

    private static class JavaVersionInfo {
        String version;
        boolean is64Bit;
    }

    public JreArchiver(JreListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    public void cancel() {
        canceled = true;
    }

    public String getOutputPath() {
        return outputFile.getPath();
    }

    @Override
    public void run() {
        JavaVersionInfo javaVersionInfo = readJavaVersion();

        String arch;
        // On Windows, and on Linux on amd64 or x86, the architecture comes from the 64-Bit marker
        // in java -version output; macOS always counts as amd64, and other systems use os.arch.
        if (!Util.isWindows() && (!Util.isLinux() || !PlatformUtil.isAmd64() && !PlatformUtil.isX86())) {
            arch = Util.isMacOS() ? "amd64" : System.getProperty("os.arch");
        } else {
            arch = javaVersionInfo.is64Bit ? "amd64" : "x86";
        }

        // A null suffix becomes empty and a non-empty one gets a leading underscore.
        String suffix = listener.getSuffix();
        if (suffix == null) {
            suffix = "";
        } else if (suffix.length() > 0) {
            suffix = "_" + suffix;
        }
        // Versions starting with 1., or unknown ones, are tagged when not packed, newer ones when
        // packed; the tag follows the detected version even if the listener overrides it.
        if (javaVersionInfo.version == null || javaVersionInfo.version.startsWith("1.")) {
            if (!listener.isPacked())
                suffix += "_unpacked";
        } else {
            if (listener.isPacked())
                suffix += "_packed";
        }

        String version = resolveVersion(javaVersionInfo);
        if (version == null)
            return;
        // For example version 11.0.2, suffix x, packed, on 64-bit Linux gives the platform name
        // followed by -amd64-11.0.2_x_packed.tar.gz.
        String tarGzFileName = toPlatformName(PlatformUtil.getPlatformName()) + "-" + arch + "-" + version + suffix + ".tar.gz";
        String outputDir = listener.getOutputDirectory();
        // An empty output directory falls back to the application's installed JREs folder on macOS
        // and its JRE folder elsewhere.
        if (outputDir == null || (outputDir != null && outputDir.length() == 0))
            outputDir = Util.isMacOS() ? Install4JApplication.getInstance().getInstalledJresDir().getPath() : Install4JApplication.getInstance().getJreDir().getPath();
        outputFile = new File(outputDir, tarGzFileName);
        if (outputFile.exists()) {
            if (!listener.confirmOverwrite(outputFile)) {
                return;
            }
        }
        FileOutputStream fileOutputStream;
        try {
            fileOutputStream = new FileOutputStream(outputFile);
        } catch (FileNotFoundException e) {
            // If the file cannot be opened, the installed JREs folder is created and one retry is
            // made there; a second failure is reported and nothing is written.
            Install4JApplication.getInstance().getInstalledJresDir().mkdir();
            outputFile = new File(Install4JApplication.getInstance().getInstalledJresDir(), tarGzFileName);
            try {
                fileOutputStream = new FileOutputStream(outputFile);
            } catch (FileNotFoundException e1) {
                listener.onError(e1, outputFile);
                return;
            }
        }
        boolean written = false;
        try {
            // Pack files are removed even when packing or writing the archive fails. An
            // incomplete archive is removed as well.
            try {
                if (listener.isPacked()) {
                    packJars();
                    packed = true;
                }
                writeArchive(fileOutputStream);
                written = true;
            } finally {
                if (packDir != null)
                    cleanupPackFiles();
                fileOutputStream.close();
                if (!written)
                    outputFile.delete();
            }
            // A canceled run ends quietly; the InterruptedException raised by cancellation during
            // the walk is ignored below, and the partial archive has already been deleted.
            if (canceled)
                return;
            listener.onCompleted(outputFile);
        } catch (InterruptedException e) {
            // ignore
        } catch (Throwable t) {
            t.printStackTrace();
            listener.onError(t, outputFile);
        }
    }

    private String toPlatformName(String platformName) {
        if (platformName.equals("macos"))
            return "macosx";
        return platformName;
    }

    /**
     * A non-empty version from the listener overrides the detected one; with neither, an error is
     * logged and null stops run before any file is created.
     */
    private String resolveVersion(JavaVersionInfo javaVersionInfo) {
        String version = listener.getJavaVersion();
        if (version == null || version.length() == 0) {
            version = javaVersionInfo.version;
            if (version == null) {
                listener.logError("Cannot determine the version for the specified JRE.");
                return null;
            }
        }
        return version;
    }

    /**
     * Runs bin/java -version with stderr merged and takes the quoted version text after java or
     * openjdk; on an IO failure the result keeps a null version and is64Bit false.
     */
    private JavaVersionInfo readJavaVersion() {
        JavaVersionInfo versionInfo = new JavaVersionInfo();

        try {
            File javaExecutable = new File(getJreDir(), "bin/java");
            Process p = new ProcessBuilder(javaExecutable.getPath(), "-version").redirectErrorStream(true).start();

            ByteArrayOutputStream captureStream = new ByteArrayOutputStream();
            StreamCopier.copyStream(p.getInputStream(), captureStream);
            String output = captureStream.toString();

            Matcher m = Pattern.compile("(java|openjdk) version \"(.*)\"").matcher(output);
            if (m.find()) {
                versionInfo.version = m.group(2);
            } else {
                System.err.println("java -version output is:");
                System.err.println(output);
            }
            versionInfo.is64Bit = output.contains("64-Bit");
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return versionInfo;
    }

    /**
     * On macOS the given path is a bundle, resolved to its Contents/Home/jre or Contents/Home
     * folder.
     */
    private File getJreDir() {
        String jrePath = listener.getJrePath();
        if (Util.isMacOS())
            return resolveJreHome(new File(jrePath));
        return new File(jrePath);
    }

    private void collectJars(File jreDir) throws IOException, InterruptedException {
        for (String libDir : JRE_LIB_DIRS) {
            String[] jarFiles = new File(jreDir, libDir).list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(".jar");
                }
            });
            if (jarFiles != null) {
                for (String jarFile : jarFiles) {
                    String jarFilePath = libDir + "/" + jarFile;
                    try {
                        // Signed JARs are left unpacked; if the check fails the error is printed
                        // and that JAR is skipped.
                        if (!Pack200Packer.isSigned(new File(jreDir, jarFilePath), (BuildContext) null))
                            packedJars.add(jarFilePath);
                    } catch (ExeException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void packJars() throws IOException, InterruptedException {
        listener.showStatus("Packing JAR files. This can take several minutes.");

        File jreDir = getJreDir();

        File packExe;
        if (Util.isWindows())
            packExe = new File(jreDir, "bin/pack200.exe");
        else
            packExe = new File(jreDir, "bin/pack200");

        // The pack200 tool must come from the JRE being archived; without it the build fails
        // before any temporary directory exists.
        if (!packExe.exists()) {
            throw new IOException("Pack executable " + packExe + " does not exist.");
        }

        createPackDir();
        collectJars(jreDir);

        for (String packedJar : packedJars) {
            File file = new File(jreDir, packedJar);
            File packedFile = getPackFile(packedJar);
            // Pack files mirror the JAR's relative path under the pack directory, so lib/ext needs
            // its own subfolder.
            packedFile.getParentFile().mkdirs();

            listener.logMessage(packedJar);

            if (file.exists()) {
                Process process = new ProcessBuilder(packExe.getPath(), "-J-Xmx750m", "-g", packedFile.getPath(), file.getPath()).redirectErrorStream(true).start();
                StringBuffer buf = new StringBuffer();
                ProcessUtil.collectOutput(process, buf, false);
                int r = process.waitFor();
                process.destroy();

                // A non-zero exit code aborts packing, with any collected tool output appended to
                // the message.
                if (r != 0) {
                    StringBuilder msg = new StringBuilder("File " + file + " was not packed successfully.");
                    if (buf.length() > 0) {
                        msg.append("\n\n");
                        msg.append(buf.toString());
                    }
                    throw new IOException(msg.toString());
                }
            }
        }

        listener.logMessage(" ");
    }

    private File getPackFile(String packedJar) {
        return new File(packDir, packedJar + ".pack");
    }

    private boolean isJreDirectory() {
        return getJreDir().getName().equals(JRE_DIR);
    }

    private void createPackDir() throws IOException {
        File tempFile;
        try {
            // A temp file is created only to obtain a unique name; the directory is its sibling
            // with _dir appended, and the file is then deleted.
            tempFile = File.createTempFile("i4jjre", "");
        } catch (IOException e) {
            throw new IOException("Cannot create temporary file");
        }
        packDir = new File(tempFile.getParentFile(), tempFile.getName() + "_dir");
        if (!packDir.exists()) {
            if (!packDir.mkdir()) {
                throw new IOException("Cannot create temporary directory " + packDir.toString());
            }
        }
        tempFile.delete();
    }

    /**
     * Pack files are removed first because deleteRecursively deletes only directories; anything
     * that cannot be deleted now is scheduled for deletion on exit.
     */
    private void cleanupPackFiles() {
        for (String packedJar : packedJars) {
            File packFile = getPackFile(packedJar);
            if (!packFile.delete())
                packFile.deleteOnExit();
        }
        deleteRecursively(packDir);
    }

    private void deleteRecursively(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory())
                    deleteRecursively(file);
            }
        }
        if (!dir.delete())
            dir.deleteOnExit();
    }

    private void writeArchive(FileOutputStream fileOutputStream) throws IOException, InterruptedException {
        String prefix = "";
        if (Util.isMacOS()) {
            // The prefix maps resolved JRE paths such as lib/rt.jar onto archive names, which on
            // macOS are relative to the bundle root, so findPackedFile can match them.
            prefix = isJreDirectory() ? MAC_JRE_DIR + "/" : MAC_HOME + "/";
        }

        GZIPOutputStream gzipOutputStream = new GZIPOutputStream(new BufferedOutputStream(fileOutputStream));
        TarBuilder builder = new TarBuilder(gzipOutputStream, new ProgressRange(0f, 1f), this, listener.getFileSource(), true);
        // The walk starts at the listener's path, not the resolved JRE directory, so on macOS the
        // whole bundle is archived, filtered to the jre folder when one is present.
        addFiles(builder, new File(listener.getJrePath()), "", (Util.isMacOS() && isJreDirectory()) ? MAC_JRE_FILTER : NOT_DS_STORE, prefix);
        builder.finish();
        gzipOutputStream.close();
    }

    private void addFiles(ArchiveSink archiveSink, File dir, String relPath, EntryFilter entryFilter, String prefix) throws IOException, InterruptedException {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Cancellation is checked before each entry; the InterruptedException unwinds to
                // run, where the incomplete archive is deleted.
                if (canceled)
                    throw new InterruptedException();
                String name = FileSetCopier.joinPath(relPath, file.getName(), '/');
                // Files named classes.jsa are never archived.
                if (file.getName().equals("classes.jsa"))
                    continue;
                boolean isDir = file.isDirectory();
                if (!entryFilter.use(name, isDir))
                    continue;
                int mode = getUnixMode(file);
                // Symbolic links are stored as links with their target text instead of being
                // followed, except on Windows.
                if (!Util.isWindows() && Files.isSymbolicLink(file.toPath())) {
                    archiveSink.addEntry(new LinkEntry(name, mode, Files.readSymbolicLink(file.toPath()).toString()));
                } else if (file.isFile()) {
                    File packedFile = findPackedFile(prefix, name);
                    if (packedFile != null) {
                        // A packed JAR is stored under its name plus .pack, pointing at the
                        // temporary pack file.
                        archiveSink.addEntry(new FileEntry(name + ".pack", mode, packedFile));
                    } else {
                        archiveSink.addEntry(new FileEntry(name, mode, file));
                    }
                } else if (isDir) {
                    // Directory entries carry a trailing slash and are written before their
                    // contents.
                    archiveSink.addEntry(new FileEntry(name + '/', mode, file));
                    addFiles(archiveSink, file, name, entryFilter, prefix);
                }
            }
        }
    }

    private int getUnixMode(File file) {
        // Windows has no POSIX permissions, so every entry gets 0755, as does any file whose
        // permissions cannot be read.
        if (Util.isWindows())
            return 0755;

        try {
            // The base mode keeps owner read and write set, plus group read and write on macOS.
            int mode = Util.isMacOS() ? 0660 : 0600;
            // each permission's ordinal maps to its bit in the octal mode
            for (PosixFilePermission objPosixFilePermissions : Files.getPosixFilePermissions(file.toPath(), LinkOption.NOFOLLOW_LINKS)) {
                // For example rwxr-x--- on Linux gives 0600 | 0400 | 0200 | 0100 | 0040 | 0010 =
                // 0750.
                mode = mode | 1 << (8 - objPosixFilePermissions.ordinal());
            }

            return mode;
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return 0755;
    }

    /**
     * Archive names are compared with the prefix added to each packed JAR path; non-JAR names and
     * unpacked runs return null.
     */
    private File findPackedFile(String prefix, String name) {
        if (packed) {
            if (name.endsWith(".jar")) {
                for (String packedJar : packedJars) {
                    if (name.equals(prefix + packedJar))
                        return getPackFile(packedJar);
                }
            }
        }
        return null;
    }

    /**
     * Prefers Contents/Home/jre inside the bundle and falls back to Contents/Home when that folder
     * is missing.
     */
    public static File resolveJreHome(File installDir) {
        File jreHome = new File(installDir, MAC_HOME + "/" + JRE_DIR);
        if (!jreHome.exists())
            jreHome = new File(installDir, MAC_HOME);
        return jreHome;
    }

}
