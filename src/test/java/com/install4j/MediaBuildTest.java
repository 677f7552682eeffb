/*
 * Builds real media files from projects put together in code and inspects what ends up on disk.
 * addFiles writes source files into the temporary home and registers them in a new file set. Each
 * test then adds media types, usually saves the project so its media go to a media folder beside
 * it, and calls build, which gathers every log message into log. The results are opened with zip,
 * tar, ar, cpio and gzip readers, an ISO 9660 directory walker or a shell, and failure messages
 * carry the log.
 */
package com.install4j;

import com.exe4j.BuildLog;
import com.exe4j.config.items.ClassPath;
import com.install4j.build.BuildContext;
import com.install4j.build.BuildType;
import com.install4j.build.InstallerMode;
import com.install4j.config.CommonSettings;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.entries.DirectoryEntry;
import com.install4j.config.files.ConfigEntry;
import com.install4j.config.files.FileSpec;
import com.install4j.config.files.FolderConfig;
import com.install4j.config.beans.ScreenConfig;
import com.install4j.config.jre.BundleSettings;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.mediatype.LauncherReference;
import com.install4j.config.launcher.ContentSource;
import com.install4j.config.launcher.ContentSourceMode;
import com.install4j.config.mediatype.LinuxDebMediaType;
import com.install4j.config.mediatype.LinuxRpmMediaType;
import com.install4j.config.mediatype.MediaType;
import com.install4j.config.MediaTypeFactory;
import com.install4j.config.mediatype.UnixArchiveMediaType;
import com.install4j.config.mediatype.UnixInstallerMediaType;
import com.install4j.config.mediatype.WindowsArchiveConfig;
import com.install4j.config.mediatype.WindowsConfig;
import org.apache.commons.compress.archivers.ar.ArArchiveEntry;
import org.apache.commons.compress.archivers.ar.ArArchiveInputStream;
import org.apache.commons.compress.archivers.cpio.CpioArchiveEntry;
import org.apache.commons.compress.archivers.cpio.CpioArchiveInputStream;
import com.install4j.config.platform.macos.MacBundleConfig;
import com.install4j.api.beans.ExternalFile;
import com.install4j.runtime.beans.applications.Application;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Builds the media files of a small project in this JVM, the way the IDE's build thread does.
 */
class MediaBuildTest {
    /**
     * Written into hello.txt by addFiles; holdsContent searches for this text to tell whether a
     * medium carries that file.
     */
    private static final String CONTENT = "the first file of the file set";

    @TempDir
    File home;
    /**
     * Messages of the current test's builds, filled by the BuildLog made in build and shown in
     * assertion messages.
     */
    private final List<String> log = new ArrayList<>();

    @BeforeEach
    void start() {
        // Set before startTestMode so anything read from user.home during start-up already sees
        // the temporary folder.
        System.setProperty("user.home", home.getAbsolutePath());
        System.setProperty(Install4JApplication.TEST_PROPERTY, "true");
        Install4JApplication.startTestMode();
    }

    @AfterEach
    void dispose() {
        // Ends the instance started in start and clears the property, so each test begins with its
        // own start.
        Install4JApplication.disposeInstance();
        System.clearProperty(Install4JApplication.TEST_PROPERTY);
    }

    @Test
    void archiveHoldsTheFileOfTheFileSet() throws Exception {
        File project = new File(home, "test.install4j");
        // Starts from the template project file in the sources rather than from the default
        // project.
        Files.copy(new File("src/main/config/template.install4j").toPath(), project.toPath());
        ProjectTemplateConfig config = ProjectTemplateConfig.loadFromPath(project.getPath());
        addFiles(config, "hello.txt");
        config.getBeanConfig().addMediaType(MediaTypeFactory.createMediaType(WindowsArchiveConfig.WINDOWS_ARCHIVE_ID, config));
        config.getBeanConfig().addMediaType(MediaTypeFactory.createMediaType(UnixArchiveMediaType.UNIX_ARCHIVE_TAG, config));
        build(config);

        // Without a multi-platform licence the Unix archive is skipped and only the Windows archive is written.
        File mediaDir = new File(home, "media");
        assertFalse(new File(mediaDir, "myapp_unix_1.0.tar.gz").exists());
        assertTrue(log.stream().anyMatch(m -> m.startsWith("Skipping media file")), String.join("\n", log));
        // The file set's contents land under the myapp folder in the archive.
        List<String> names = entryNames(new File(mediaDir, "myapp_windows_1.0.zip"));
        assertTrue(names.contains("myapp/hello.txt"), names + "\n" + String.join("\n", log));
    }

    @Test
    void archiveLeavesOutExcludedSuffixesOfDirectory() throws Exception {
        ProjectTemplateConfig config = ProjectTemplateConfig.loadDefault();
        addFiles(config, "hello.txt");
        File source = new File(home, "dir");
        Files.createDirectories(new File(source, "sub").toPath());
        // Two of the four files, one at the top level and one in a subfolder, end with .bak and
        // must be left out.
        for (String name : new String[] {"alpha.txt", "skip.bak", "sub/old.bak", "sub/beta.txt"}) {
            Files.writeString(new File(source, name).toPath(), name);
        }
        DirectoryEntry directory = new DirectoryEntry(config);
        directory.setSourceDir(source.getPath());
        directory.setExcludedSuffixes(".bak");
        // Places the scanned files under the project's first directory entry; the assertions
        // expect them in the archive's myapp folder.
        directory.setEntryId(config.getComponentsConfig().getDirectoryEntries().get(0).getId());
        config.getComponentsConfig().getFileEntries(false).add(directory);
        config.getBeanConfig().addMediaType(MediaTypeFactory.createMediaType(WindowsArchiveConfig.WINDOWS_ARCHIVE_ID, config));
        // Saving gives the project a file in home, and the archive is then looked for under
        // home/media.
        config.save(new File(home, "dir.install4j"));
        build(config);

        List<String> names = entryNames(new File(home, "media/myapp_windows_1.0.zip"));
        assertTrue(names.containsAll(List.of("myapp/alpha.txt", "myapp/sub/beta.txt")), names + "\n" + String.join("\n", log));
        // .bak is left out at every depth, not only at the top of the directory.
        assertFalse(names.stream().anyMatch(n -> n.endsWith(".bak")), names.toString());
    }

    @Test
    void everyMediaTypeHoldsTheFileOfTheFileSet() throws Exception {
        // Without this the build skips media files, as the first test shows for the Unix archive.
        setMultiPlatform();
        // A new project, as the IDE makes one, with a launcher, three files and one media set of each type.
        ProjectTemplateConfig config = ProjectTemplateConfig.loadDefault();
        addFiles(config, "hello.txt", "lib.jar", "readme.txt");
        LauncherConfig launcher = new LauncherConfig(config);
        launcher.setName("hello");
        launcher.setExecutableName("hello");
        launcher.getExeConfig().getJavaSettings().setMainClass("Hello");
        config.getLaunchers().addLauncher(launcher);
        // One medium of every type the factory offers.
        for (String typeName : MediaTypeFactory.getMediaTypeNames()) {
            MediaType mediaType = MediaTypeFactory.createMediaType(typeName, config);
            // Only media types that point at a launcher get the one defined above.
            if (mediaType instanceof LauncherReference) {
                ((LauncherReference) mediaType).setLauncherId(launcher.getId());
            }
            // Naming each file after its type lets the check below find it by the type name
            // followed by a dot.
            mediaType.setMediaFileName(typeName);
            config.getBeanConfig().addMediaType(mediaType);
        }
        // Saved, the project writes its media files beside it.
        config.save(new File(home, "all.install4j"));
        build(config);

        File mediaDir = new File(home, "media");
        List<String> withoutFile = new ArrayList<>();
        for (String typeName : MediaTypeFactory.getMediaTypeNames()) {
            File[] files = mediaDir.listFiles((dir, name) -> name.startsWith(typeName + "."));
            assertEquals(1, files.length, typeName + " is not written\n" + String.join("\n", log));
            // holdsContent searches the raw bytes and nested compressed streams for the text of
            // hello.txt.
            if (!holdsContent(Files.readAllBytes(files[0].toPath()), 0)) {
                withoutFile.add(files[0].getName());
            }
        }
        // Failures are gathered first, so one run names every medium that lacks the file.
        assertEquals(List.of(), withoutFile, "media files without hello.txt");
    }

    @Test
    void unixScriptAddsDirectoryAndArchivesOfScannedDirectory() throws Exception {
        setMultiPlatform();
        ProjectTemplateConfig config = ProjectTemplateConfig.loadDefault();
        addFiles(config, "hello.txt");
        LauncherConfig launcher = new LauncherConfig(config);
        launcher.setExecutableName("hello");
        launcher.getExeConfig().getJavaSettings().setMainClass("Hello");
        ClassPath classPath = launcher.getExeConfig().getJavaSettings().getClassPath();
        // A plain directory entry for docs and a scanned directory entry for libs, to compare how
        // the generated script adds each.
        ClassPath.DirectoryEntry docs = new ClassPath.DirectoryEntry(config);
        docs.setPath("docs");
        ClassPath.ScanDirectoryEntry libs = new ClassPath.ScanDirectoryEntry(config);
        libs.setPath("libs");
        classPath.getEntries(false).addAll(List.of(docs, libs));
        config.getLaunchers().addLauncher(launcher);
        config.getBeanConfig().addMediaType(MediaTypeFactory.createMediaType(UnixArchiveMediaType.UNIX_ARCHIVE_TAG, config));
        config.save(new File(home, "unix.install4j"));
        build(config);

        String script = null;
        try (TarArchiveInputStream in = new TarArchiveInputStream(new GZIPInputStream(new FileInputStream(new File(home, "media/myapp_unix_1.0.tar.gz"))))) {
            for (TarArchiveEntry entry; (entry = in.getNextTarEntry()) != null; ) {
                // The launcher's start script is the tar entry named after its executable.
                if (entry.getName().endsWith("/hello")) {
                    script = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        }
        assertNotNull(script, String.join("\n", log));
        // The plain directory goes onto the class path as it is, while only the scanned one is
        // listed with ls to add the archives in it.
        assertTrue(script.contains("add_class_path \"$app_home/docs\"\n"), script);
        assertFalse(script.contains("ls \"$app_home/docs\""), script);
        assertTrue(script.contains("ls \"$app_home/libs\""), script);
    }

    @Test
    void scriptExpressionEndingInLineCommentCompiles() throws Exception {
        ProjectTemplateConfig config = ProjectTemplateConfig.loadDefault();
        addFiles(config, "hello.txt");
        ScreenConfig screen = (ScreenConfig) config.getInstallerGuiConfig().getApplications().get(0).getScreens().get(0);
        // The script ends in a // comment; the build must still compile it and write the Windows
        // installer.
        screen.setValidationScript("true // every input is accepted");
        config.getBeanConfig().addMediaType(MediaTypeFactory.createMediaType(WindowsConfig.WINDOWS_ID, config));
        config.save(new File(home, "script.install4j"));
        build(config);

        assertTrue(new File(home, "media/myapp_windows_1.0.exe").isFile(), String.join("\n", log));
    }

    @Test
    void rpmPayloadKeepsNonAsciiFileNames() throws Exception {
        setMultiPlatform();
        ProjectTemplateConfig config = ProjectTemplateConfig.loadDefault();
        // A second file whose name holds non-ASCII characters.
        addFiles(config, "hello.txt", "gr\u00fc\u00dfe.txt");
        config.getBeanConfig().addMediaType(MediaTypeFactory.createMediaType(LinuxRpmMediaType.LINUX_RPM_TAG, config));
        config.save(new File(home, "rpm.install4j"));
        build(config);

        File[] rpms = new File(home, "media").listFiles((dir, name) -> name.endsWith(".rpm"));
        assertEquals(1, rpms.length, String.join("\n", log));
        byte[] data = Files.readAllBytes(rpms[0].toPath());
        List<String> names = new ArrayList<>();
        // Tries every offset where the gzip magic bytes appear until one of them yields cpio
        // entries.
        for (int i = 0; i + 1 < data.length && names.isEmpty(); i++) {
            if ((data[i] & 0xff) == 0x1f && (data[i + 1] & 0xff) == 0x8b) {
                // Entry names are decoded as UTF-8, so the name read back must match the original
                // characters.
                try (CpioArchiveInputStream in = new CpioArchiveInputStream(new GZIPInputStream(new ByteArrayInputStream(data, i, data.length - i)), "UTF-8")) {
                    for (CpioArchiveEntry entry; (entry = in.getNextCPIOEntry()) != null; ) {
                        names.add(entry.getName());
                    }
                } catch (IOException e) {
                    // no payload starts here
                }
            }
        }
        assertTrue(names.stream().anyMatch(n -> n.endsWith("/gr\u00fc\u00dfe.txt")), names.toString());
    }

    @Test
    void debPackageRunsEachScriptFragmentInItsMaintainerScript() throws Exception {
        setMultiPlatform();
        ProjectTemplateConfig config = ProjectTemplateConfig.loadDefault();
        addFiles(config, "hello.txt");
        LinuxDebMediaType mediaType = (LinuxDebMediaType) MediaTypeFactory.createMediaType(LinuxDebMediaType.LINUX_DEB_TAG, config);
        // One distinct fragment per maintainer script, keyed by that script's name.
        Map<String, ContentSource> fragments = Map.of("preinst", mediaType.getPreInstallScript(), "postinst", mediaType.getPostInstallScript(),
                "prerm", mediaType.getPreUninstallScript(), "postrm", mediaType.getPostUninstallScript());
        fragments.forEach((script, source) -> {
            // DIRECT mode takes the text set here as the fragment's content.
            source.setMode(ContentSourceMode.DIRECT);
            source.setContent("echo " + script + " fragment");
        });
        config.getBeanConfig().addMediaType(mediaType);
        config.save(new File(home, "deb.install4j"));
        build(config);

        File[] packages = new File(home, "media").listFiles((dir, name) -> name.endsWith(".deb"));
        assertEquals(1, packages.length, String.join("\n", log));
        Map<String, String> scripts = new HashMap<>();
        try (ArArchiveInputStream deb = new ArArchiveInputStream(new FileInputStream(packages[0]))) {
            for (ArArchiveEntry member; (member = deb.getNextEntry()) != null; ) {
                // Only the control archive holds the maintainer scripts; it is read straight from
                // the ar stream while its member is current.
                if (member.getName().startsWith("control.tar.gz")) {
                    TarArchiveInputStream control = new TarArchiveInputStream(new GZIPInputStream(deb));
                    for (TarArchiveEntry entry; (entry = control.getNextEntry()) != null; ) {
                        // Tar names may start with ./, which is dropped so they match the map's
                        // keys.
                        scripts.put(entry.getName().replaceFirst("^\\./", ""), new String(control.readAllBytes(), StandardCharsets.UTF_8));
                    }
                }
            }
        }
        // Each script must hold its own fragment; a missing script counts as empty and fails with
        // the whole map in the message.
        fragments.keySet().forEach(script -> assertTrue(scripts.getOrDefault(script, "").contains("echo " + script + " fragment"), script + ": " + scripts));
    }

    @Test
    void macosIsoImageSortsItsDirectoriesAndKeepsLongNames() throws Exception {
        setMultiPlatform();
        ProjectTemplateConfig config = ProjectTemplateConfig.loadDefault();
        addFiles(config, "hello.txt");
        // A file beside the application bundle whose name does not fit into one directory record.
        String longName = "a".repeat(200) + ".txt";
        MacBundleConfig mediaType = (MacBundleConfig) MediaTypeFactory.createMediaType(com.install4j.config.platform.macos.FolderConfig.ID, config);
        com.install4j.config.platform.macos.FileEntry topLevelFile = new com.install4j.config.platform.macos.FileEntry(config);
        // setDmgName gives the file its name in the image, while its content comes from hello.txt.
        topLevelFile.setDmgName(longName);
        topLevelFile.setSource(new File(home, "hello.txt").getPath());
        mediaType.getTopLevelFiles().getEntries().add(topLevelFile);
        config.getBeanConfig().addMediaType(mediaType);
        config.save(new File(home, "iso.install4j"));
        // Switches the Mac build to an ISO image for this build only; the finally block removes
        // the property even if the build throws.
        System.setProperty("install4j.macInstallerType", "iso");
        try {
            build(config);
        } finally {
            System.clearProperty("install4j.macInstallerType");
        }

        File[] images = new File(home, "media").listFiles((dir, name) -> name.endsWith(".dmg"));
        assertEquals(1, images.length, String.join("\n", log));
        byte[] image = Files.readAllBytes(images[0].toPath());
        // The root record of the primary volume descriptor starts at byte 156 of sector 16.
        List<String> names = new ArrayList<>();
        readIsoDirectory(image, 16 * 2048 + 156, names);
        // The walk also fails on any directory whose records are out of order.
        assertTrue(names.contains(longName), names.toString());
    }

    @Test
    void macosInstallerIconLeavesOutWhatItCannotWrite() throws Exception {
        setMultiPlatform();
        ProjectTemplateConfig config = ProjectTemplateConfig.loadDefault();
        addFiles(config, "hello.txt");
        config.getBeanConfig().addMediaType(MediaTypeFactory.createMediaType(com.install4j.config.platform.macos.FolderConfig.ID, config));
        Application installer = (Application) config.getInstallerGuiConfig().getApplications().get(0).getOrInstantiateBean();
        // With the custom icon on but no images yet, the build must log that it falls back to the
        // standard icon and still write one image.
        installer.setUseCustomIcon(true);
        config.save(new File(home, "icon.install4j"));
        build(config);
        assertTrue(log.stream().anyMatch(m -> m.contains("Icon images list is empty for installer. Using standard icon.")), String.join("\n", log));
        assertEquals(1, new File(home, "media").listFiles((dir, name) -> name.endsWith(".dmg")).length, String.join("\n", log));

        // Without a JPEG 2000 writer the 256 pixel image is left out, so the biggest icon is the 48 pixel one.
        List<ExternalFile> images = new ArrayList<>();
        for (int size : new int[] {48, 256}) {
            File image = new File(home, size + ".png");
            // Blank images are enough, since the check only concerns their sizes.
            ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB), "png", image);
            images.add(new ExternalFile(image.getPath()));
        }
        installer.setCustomIconImageFiles(images);
        config.save(new File(home, "icon.install4j"));
        // Cleared so the next assertion sees only the second build's messages.
        log.clear();
        build(config);
        assertTrue(log.stream().anyMatch(m -> m.contains("The biggest icon for installer is 48 pixels high")), String.join("\n", log));
    }

    /**
     * Walks the directory of the record at the offset: checks that its records are sorted by identifier and adds the
     * Rock Ridge names, also those in a continuation area.
     */
    private static void readIsoDirectory(byte[] image, int record, List<String> names) {
        // The record's extent location at +2 and data length at +10 are both-endian fields;
        // readInt takes their little-endian half, and sectors are 2048 bytes.
        int start = readInt(image, record + 2) * 2048;
        int end = start + readInt(image, record + 10);
        String previous = null;
        for (int offset = start; offset < end; ) {
            int length = image[offset] & 0xff;
            // A zero length byte pads the rest of a sector, since records do not cross sector
            // boundaries; for example, offset 4100 moves to (4100 / 2048 + 1) * 2048 = 6144.
            if (length == 0) {
                offset = (offset / 2048 + 1) * 2048;
                continue;
            }
            int idLength = image[offset + 32] & 0xff;
            String id = new String(image, offset + 33, idLength, StandardCharsets.ISO_8859_1);
            // The "." and ".." records have the identifiers 0 and 1.
            if (idLength > 1 || image[offset + 33] > 1) {
                // Identifiers must rise strictly from record to record, compared char by char, as
                // ISO-8859-1 maps each byte to one char.
                assertTrue(previous == null || previous.compareTo(id) < 0, previous + " before " + id);
                previous = id;
                StringBuilder name = new StringBuilder();
                // The system use area follows the identifier plus a padding byte that only even
                // lengths get: a length of 10 starts it at 33 + 10 + 1 = 44, and a length of 11 at
                // 44 too.
                int entry = offset + 33 + idLength + (idLength % 2 == 0 ? 1 : 0);
                int entriesEnd = offset + length;
                // Each entry has a two-letter signature and its length at +2, and at least four
                // bytes must remain for it to be read.
                while (entry + 4 <= entriesEnd) {
                    String signature = new String(image, entry, 2, StandardCharsets.ISO_8859_1);
                    int entryLength = image[entry + 2] & 0xff;
                    if (signature.equals("NM")) {
                        // An NM entry keeps its name from +5 on; several NM entries are joined
                        // into one name.
                        name.append(new String(image, entry + 5, entryLength - 5, StandardCharsets.UTF_8));
                    }
                    if (signature.equals("CE")) {
                        // A CE entry moves reading to its continuation area, found from the block,
                        // offset and length at +4, +12 and +20, and that length sets the new end.
                        int next = readInt(image, entry + 4) * 2048 + readInt(image, entry + 12);
                        entriesEnd = next + readInt(image, entry + 20);
                        entry = next;
                    } else {
                        // Steps at least four bytes so a zero length cannot stall the loop.
                        entry += Math.max(entryLength, 4);
                    }
                }
                // A record without NM adds an empty name.
                names.add(name.toString());
                // Flag bit 2 at +25 marks a directory, whose own records are walked the same way
                // and added to the same list.
                if ((image[offset + 25] & 2) != 0) {
                    readIsoDirectory(image, offset, names);
                }
            }
            offset += length;
        }
    }

    /**
     * Reads four bytes as a little-endian int; for both-endian fields this is their first half.
     */
    private static int readInt(byte[] data, int offset) {
        return (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8 | (data[offset + 2] & 0xff) << 16 | (data[offset + 3] & 0xff) << 24;
    }

    @Test
    void unixInstallerStopsWhenJreDownloadIsDeclined() throws Exception {
        setMultiPlatform();
        ProjectTemplateConfig config = ProjectTemplateConfig.loadDefault();
        addFiles(config, "hello.txt");
        MediaType mediaType = MediaTypeFactory.createMediaType(UnixInstallerMediaType.UNIX_INSTALLER_TAG, config);
        // A JRE bundle beside the project, offered for download when no JVM is found.
        try (TarArchiveOutputStream bundle = new TarArchiveOutputStream(new GZIPOutputStream(new FileOutputStream(new File(home, "linux-amd64-17.tar.gz"))))) {
            // The tar.gz holds only an empty bin folder; its file name matches the id passed to
            // setIncludedJre.
            bundle.putArchiveEntry(new TarArchiveEntry("bin/"));
            bundle.closeArchiveEntry();
        }
        BundleSettings jre = (BundleSettings) mediaType.getJreConfig();
        jre.setIncludedJre("linux-amd64-17");
        // With the download type, the shell installer gets the download question whose answer
        // block is run below.
        jre.setBundleType(BundleSettings.TYPE_DOWNLOAD);
        jre.setJreUrl("http://localhost/jre.tar.gz");
        config.getBeanConfig().addMediaType(mediaType);
        config.save(new File(home, "download.install4j"));
        build(config);

        File[] installers = new File(home, "media").listFiles((dir, name) -> name.endsWith(".sh"));
        assertEquals(1, installers.length, String.join("\n", log));
        String script = new String(Files.readAllBytes(installers[0].toPath()), StandardCharsets.ISO_8859_1);
        // The block starts at the line that reads the user's answer, which must be present.
        int start = script.indexOf("  read download_answer\n");
        assertTrue(start > 0, String.join("\n", log));
        // The answer block up to its "fi", run on an empty answer (Enter alone), must leave the script.
        String answerBlock = script.substring(start, script.indexOf("\n  fi\n", start) + 6) + "echo downloading\n";
        // Needs a POSIX sh; a single newline on standard input gives the empty answer.
        Process shell = new ProcessBuilder("sh", "-c", answerBlock).redirectErrorStream(true).start();
        shell.getOutputStream().write('\n');
        shell.getOutputStream().close();
        String output = new String(shell.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // A non-zero exit and no echo output show the block left the script before reaching the
        // line appended after it.
        assertNotEquals(0, shell.waitFor(), output);
        assertFalse(output.contains("downloading"), output);
    }

    /**
     * Creates one new file set with a directory entry bound to it, then for each name writes a
     * file into home and adds it under that entry. hello.txt gets CONTENT and every other file its
     * own name as text, so only hello.txt matches holdsContent.
     */
    private void addFiles(ProjectTemplateConfig config, String... names) throws IOException {
        FolderConfig fileSet = new FolderConfig(config);
        config.getComponentsConfig().getFileSets().add(fileSet);
        ConfigEntry dir = new ConfigEntry(config, null);
        dir.setFileSetId(fileSet.getId());
        config.getComponentsConfig().getDirectoryEntries().add(dir);
        for (String name : names) {
            File source = new File(home, name);
            Files.writeString(source.toPath(), name.equals("hello.txt") ? CONTENT : name);
            FileSpec file = new FileSpec(config);
            file.setSourcePath(source.getPath());
            file.setEntryId(dir.getId());
            config.getComponentsConfig().getFileEntries(false).add(file);
        }
    }

    /**
     * Collects the zip's entry names in stream order without reading their data.
     */
    private static List<String> entryNames(File zip) throws IOException {
        List<String> names = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                names.add(entry.getName());
            }
        }
        return names;
    }

    /**
     * Sets the private multiPlatform field of the licence state to true by reflection, so media
     * types skipped on a single-platform licence get built.
     */
    private static void setMultiPlatform() throws ReflectiveOperationException {
        Object licenseState = CommonSettings.getInstance().getLicenseState();
        Field multiPlatform = licenseState.getClass().getDeclaredField("multiPlatform");
        multiPlatform.setAccessible(true);
        multiPlatform.set(licenseState, true);
    }

    /**
     * Runs one build of the project with a BuildLog that adds every message, verbose-only ones
     * too, to log.
     */
    private void build(ProjectTemplateConfig config) throws Exception {
        BuildLog buildLog = new BuildLog() {
            @Override
            public void log(String message, boolean verboseOnly) {
                log.add(message);
            }
        };
        InstallerMode mode = new InstallerMode(BuildType.BUILD, true, false, false, false, false, false);
        new BuildContext(config, buildLog, mode, null, new HashMap<>()).build();
    }

    /**
     * Looks for the content of hello.txt in the data as it is, and in the zip entries, gzip and zlib streams that
     * start anywhere in it (tar, cpio and ar hold their files as they are), down to a few levels.
     */
    private static boolean holdsContent(byte[] data, int depth) {
        // ISO-8859-1 turns each byte into one char, so the ASCII text is found wherever its bytes
        // sit unchanged, as in tar, cpio or ar members.
        if (new String(data, StandardCharsets.ISO_8859_1).contains(CONTENT)) {
            return true;
        }
        // Stops unpacking after four nested levels.
        if (depth == 4) {
            return false;
        }
        // Tries every offset, since nested streams can begin anywhere, and any stream found may
        // itself hold others.
        for (int i = 0; i + 4 < data.length; i++) {
            int b0 = data[i] & 0xff, b1 = data[i + 1] & 0xff;
            try {
                // PK followed by 3 and 4 begins a zip local file header; entries are read from
                // there to the end.
                if (b0 == 'P' && b1 == 'K' && data[i + 2] == 3 && data[i + 3] == 4) {
                    ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(data, i, data.length - i));
                    for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                        if (holdsContent(in.readAllBytes(), depth + 1)) {
                            return true;
                        }
                    }
                } else if (b0 == 0x1f && b1 == 0x8b) {
                    // The gzip magic bytes start a gzip stream.
                    if (holdsContent(new GZIPInputStream(new ByteArrayInputStream(data, i, data.length - i)).readAllBytes(), depth + 1)) {
                        return true;
                    }
                } else if (b0 == 0x78 && (b0 * 256 + b1) % 31 == 0) {
                    // A 0x78 first byte with a 16-bit header divisible by 31 is read as zlib; for
                    // example, 0x78 0x9C gives 30876 = 31 * 996.
                    byte[] inflated = new InflaterInputStream(new ByteArrayInputStream(data, i, data.length - i), new Inflater()).readAllBytes();
                    if (holdsContent(inflated, depth + 1)) {
                        return true;
                    }
                }
            } catch (IOException | RuntimeException e) {
                // no stream starts here
            }
        }
        return false;
    }
}
