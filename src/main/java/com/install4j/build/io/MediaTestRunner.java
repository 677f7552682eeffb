/*
 * Test-runs a built media file. It extracts the media once into "<media>.test". Then, on every
 * run, it copies the current runtime jar and file tree into that directory, merges config
 * sections, and launches the installer. The extraction is reused until the media file is newer
 * than the saved "i4jparams.conf.orig", whose timestamp is set when extraction finishes. Windows
 * runs the media with an extract argument, and other systems do the same through /bin/sh. On macOS
 * the disk image is mounted with hdiutil, copied, and the single .app bundle's resources directory
 * is used. The four rootSections are copied from the saved original into the current params file
 * before launch.
 */
package com.install4j.build.io;

import com.ejt.framework.io.ProcessOutput;
import com.ejt.framework.io.StreamCopier;
import com.exe4j.BuildLog;
import com.exe4j.common.ExeException;
import com.install4j.api.Util;
import com.install4j.build.InstallerMediaBuilder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class MediaTestRunner {

    /**
     * Sections taken from the extracted original config, processed in this order; each is expected
     * in both files.
     */
    private static final List<String> rootSections = Arrays.asList("launchers", "fileOptions", "uninstallDelete", "externalRoots");

    private MediaTestRunner() {
    }

    public static void runInstallerTest(File mediaFile, InstallerMediaBuilder mediaBuilder) throws IOException, InterruptedException, ExeException {
        BuildLog log = mediaBuilder.getProgress();

        // Canonical, so the derived ".test" and ".dir" paths sit next to the real file even when
        // it was reached through links or relative paths.
        mediaFile = mediaFile.getCanonicalFile();

        File testDir = new File(mediaFile.getPath() + ".test");

        File mediaContentDir = testDir;
        // The macOS bundle may not exist yet before extraction, so resolution must not fail here;
        // it is repeated after copying.
        mediaContentDir = resolveMediaDir(mediaContentDir, false);
        File paramsFile = getParamsFile(mediaContentDir, false);
        File origParamsFile = getParamsFile(mediaContentDir, true);

        log.print("", false);
        boolean exists = testDir.exists();
        if (exists) {
            // An original params file older than the media means the media was rebuilt, so the
            // whole test directory is thrown away and extracted again.
            if (origParamsFile.lastModified() < mediaFile.lastModified()) {
                log.print("Media file has been rebuilt", false);
                StreamCopier.deleteRecursively(testDir);
                exists = false;
            } else {
                log.print("Extracted files are up to date", false);
            }
        }
        if (!exists) {
            log.print("Extracting media file to " + MessageFormatter.formatHeading(testDir.getPath()), false);
            if (Util.isWindows()) {
                extractInstaller(mediaFile, false);
            } else if (Util.isMacOS()) {
                copyFromDiskImage(mediaFile, testDir);
                mediaContentDir = resolveMediaDir(testDir, true);
                paramsFile = getParamsFile(mediaContentDir, false);
                origParamsFile = getParamsFile(mediaContentDir, true);
            } else {
                extractInstaller(mediaFile, true);
            }
            // Any stale ".orig" is removed, the extracted params file becomes the new ".orig", and
            // it is stamped with the current time. Later freshness checks then compare against
            // extraction time.
            origParamsFile.delete();
            if (!paramsFile.exists()) {
                throw new ExeException("The config file " + paramsFile + " does not exist");
            }
            paramsFile.renameTo(origParamsFile);
            origParamsFile.setLastModified(System.currentTimeMillis());
        }
        copyRuntimeConfig(mediaContentDir, mediaBuilder);
        mergeConfigFiles(origParamsFile, paramsFile);
        startInstallerTest(mediaFile, log, testDir, mediaContentDir);
    }

    /**
     * Unmounts in finally, so the image is detached even if copying fails.
     */
    private static void copyFromDiskImage(File mediaFile, File testDir) throws IOException, InterruptedException, ExeException {
        File diskImageRoot = mountMediaFile(mediaFile);
        try {
            testDir.mkdir();
            StreamCopier.copyDirectory(diskImageRoot, testDir);
        } finally {
            unmountMediaFile(diskImageRoot);
        }
    }

    private static File findAppBundle(File dir) throws ExeException {
        // Walks up from dir, itself included, to the nearest directory named "*.app".
        while (dir != null) {
            if (dir.getName().endsWith(".app")) {
                break;
            }
            dir = dir.getParentFile();
        }
        if (dir == null) {
            throw new ExeException("Could not find installer bundle");
        }
        return dir;
    }

    private static File getParamsFile(File dir, boolean orig) {
        return new File(dir, "i4jparams.conf" + (orig ? ".orig" : ""));
    }

    // On macOS the installer files live inside the single application bundle of the extracted directory
    private static File resolveMediaDir(File file, boolean failIfResolvedContentIsUnsuitable) throws ExeException {
        if (Util.isMacOS()) {
            // Switches to the bundle's "Contents/Resources/app" only when exactly one ".app"
            // exists. With none or several, the directory is returned unchanged unless failing was
            // requested.
            File[] listFiles = file.listFiles((dir, name) -> name.endsWith(".app"));
            if (listFiles != null && listFiles.length == 1) {
                file = new File(listFiles[0], "Contents/Resources/app/");
            } else if (failIfResolvedContentIsUnsuitable) {
                throw new ExeException("Expected one application bundle in extracted media file directory " + file);
            }
        }
        return file;
    }

    private static File passThrough(File file) {
        return file;
    }

    private static File mountMediaFile(File mediaFile) throws IOException, InterruptedException, ExeException {
        File mountTempDir = new File(mediaFile.getPath() + ".dir");
        // Clears leftovers from an earlier run so the mount root holds only the new mount.
        StreamCopier.deleteRecursively(mountTempDir);
        if (!mountTempDir.mkdir()) {
            throw new ExeException("Could not create " + mountTempDir);
        }
        Process process = new ProcessBuilder("/usr/bin/hdiutil", "attach", mediaFile.getPath(), "-mountroot", mountTempDir.getPath()).start();
        final StringBuffer stringBuffer = new StringBuffer();
        ProcessOutput.readOutput(process, stringBuffer, false);
        process.waitFor();
        if (process.exitValue() != 0) {
            throw new ExeException("Could not mount media file with message:\n\n" + stringBuffer.toString());
        }
        File[] listFiles = mountTempDir.listFiles();
        // The mount root must contain exactly one entry, the mounted volume, which is returned.
        if (listFiles == null || listFiles.length != 1) {
            throw new ExeException("Expected a single directory in directory " + mountTempDir);
        }
        return listFiles[0];
    }

    private static void unmountMediaFile(File diskImageDir) throws IOException, InterruptedException, ExeException {
        Process process = new ProcessBuilder("umount", diskImageDir.getPath()).start();
        final StringBuffer stringBuffer = new StringBuffer();
        ProcessOutput.readOutput(process, stringBuffer, false);
        process.waitFor();
        if (process.exitValue() != 0) {
            throw new ExeException("Could not unmount media file with message:\n\n" + stringBuffer.toString());
        }
        File parent = diskImageDir.getParentFile();
        // Removing the mount root can fail right after unmounting, so it is retried up to 10
        // times, 200 ms apart (about 2 seconds), before giving up.
        for (int i = 0; i < 10; i++) {
            if (parent.delete()) {
                return;
            }
            Thread.sleep(200);
        }
        throw new ExeException("Could not delete " + parent);
    }

    /**
     * Runs the media file with the "__i4j_extract_and_exit" argument and waits. A nonzero exit
     * raises ExeException carrying the collected output.
     */
    private static void extractInstaller(File mediaFile, boolean execViaShell) throws IOException, InterruptedException, ExeException {
        List<String> args = new ArrayList<>();
        args.add(mediaFile.getPath());
        args.add("__i4j_extract_and_exit");

        Process process = buildProcess(args, execViaShell).start();
        final StringBuffer stringBuffer = new StringBuffer();
        ProcessOutput.readOutput(process, stringBuffer, false);
        process.waitFor();
        if (process.exitValue() != 0) {
            throw new ExeException("Extracting installer failed with message:\n\n" + stringBuffer.toString());
        }
    }

    /**
     * macOS goes through "/usr/bin/open -n", which opens a new instance. Elsewhere the file gets
     * "__i4j_lang_restart" before the extra arguments. Output is drained without waiting for exit.
     */
    private static void launchInstaller(File runFile, File currentDir, List<String> arguments, boolean execViaShell) throws IOException {
        List<String> args = new ArrayList<>();
        if (Util.isMacOS()) {
            args.add("/usr/bin/open");
            args.add("-n");
        }
        args.add(runFile.getPath());
        if (!Util.isMacOS()) {
            args.add("__i4j_lang_restart");
        }
        args.addAll(arguments);
        ProcessOutput.drainOutput(buildProcess(args, execViaShell).directory(currentDir).start());
    }

    private static ProcessBuilder buildProcess(List<String> args, boolean execViaShell) {
        // Inserts "/bin/sh" at the front of the caller's list, changing that list in place.
        if (execViaShell) {
            args.add(0, "/bin/sh");
        }
        return new ProcessBuilder(args);
    }

    private static void copyRuntimeConfig(File tempDir, InstallerMediaBuilder mediaBuilder) throws IOException {
        mediaBuilder.getProgress().print("Copying new configuration files", false);
        File buildDir = mediaBuilder.getBuildDirectory();
        StreamCopier.copyFile(new File(buildDir, "i4jruntime.jar"), new File(MediaTestRunner.passThrough(tempDir), "i4jruntime.jar"));
        // Deploys the builder's file tree into the media content directory so the test uses the
        // current build's files.
        DirectoryDeployer.deployFileTree(mediaBuilder.getFileTree(), tempDir, true, DebugInstallerBuilder.EXECUTABLE_MODE);
    }

    // Replaces the listed sections of the target config with the ones from the source config
    private static void mergeConfigFiles(File from, File to) throws IOException, ExeException {
        Element fromConfigRoot = parseXmlFile(from).getRootElement();
        Document toConfigDoc = parseXmlFile(to);
        Element toConfigRoot = toConfigDoc.getRootElement();

        for (String section : rootSections) {
            Element fromRootSection = fromConfigRoot.getChild(section);
            Element toRootSection = toConfigRoot.getChild(section);
            // Inserting the clone at the old section's index before removing the old one keeps the
            // section order unchanged.
            toConfigRoot.addContent(toConfigRoot.indexOf(toRootSection), fromRootSection.clone());
            toConfigRoot.removeContent(toRootSection);
        }

        Format format = Format.getPrettyFormat();
        // Text made up only of whitespace is trimmed away, so pretty printing does not pile up
        // blank lines on repeated merges.
        format.setTextMode(Format.TextMode.TRIM_FULL_WHITE);
        XMLOutputter outputter = new XMLOutputter(format);
        try (OutputStream os = new FileOutputStream(to)) {
            outputter.output(toConfigDoc, os);
        }
    }

    private static Document parseXmlFile(File from) throws IOException, ExeException {
        try (InputStream is = new BufferedInputStream(new FileInputStream(from))) {
            SAXBuilder saxBuilder = new SAXBuilder();
            // External general and parameter entities and external DTD loading are turned off;
            // parse failures are wrapped in ExeException.
            saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            saxBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            Document doc;
            try {
                doc = saxBuilder.build(is);
            } catch (JDOMException e) {
                throw new ExeException(e);
            }
            return doc;
        }
    }

    private static void startInstallerTest(File mediaFile, BuildLog log, File testDir, File testDirContent) throws IOException, ExeException {
        log.print("Starting installer", false);
        if (Util.isWindows()) {
            // On Windows the content of "unextracted.txt" is passed back to the media file as a
            // system property. macOS launches the bundle found above the content directory, and
            // other systems run the media through the shell.
            String unextractedPosition = StreamCopier.readText(new File(testDir, "unextracted.txt"));
            launchInstaller(mediaFile, testDir, Collections.singletonList("-J-Dexe4j.unextractedPositionRestart=" + unextractedPosition), false);
        } else if (Util.isMacOS()) {
            launchInstaller(findAppBundle(testDirContent), testDir, Collections.emptyList(), false);
        } else {
            launchInstaller(mediaFile, testDir, Collections.emptyList(), true);
        }
        log.print("", false);
        log.print(MessageFormatter.formatText("Note: ") + "When you change files, you have to rebuild the media file, otherwise you will not see those changes in the installer test.", false);
    }

}
