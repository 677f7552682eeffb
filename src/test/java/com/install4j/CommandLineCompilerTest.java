package com.install4j;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.*;

class CommandLineCompilerTest {
    @TempDir
    File home;

    @Test
    void helpVersionAndMediaTypes() throws Exception {
        ProgramRunner help = ProgramRunner.run(home, Install4JApplication.class, "--help");
        assertEquals(0, help.exitCode, help.output);
        assertTrue(help.output.contains("Usage: install4jc [OPTIONS] [config file]"), help.output);

        ProgramRunner version = ProgramRunner.run(home, Install4JApplication.class, "--version");
        assertEquals(0, version.exitCode, version.output);
        assertTrue(version.output.contains("install4j version"), version.output);

        ProgramRunner mediaTypes = ProgramRunner.run(home, Install4JApplication.class, "--list-media-types");
        assertEquals(0, mediaTypes.exitCode, mediaTypes.output);
        for (String type : new String[] {"windows", "macos", "unixInstaller", "unixArchive", "linuxRPM", "linuxDeb"}) {
            assertTrue(mediaTypes.output.contains(type), mediaTypes.output);
        }
    }

    @Test
    void buildWithoutKeyAndBadKeyAreRefused() throws Exception {
        File project = new File(home, "empty.install4j");
        Files.copy(new File("src/main/config/template.install4j").toPath(), project.toPath());

        ProgramRunner build = ProgramRunner.run(home, Install4JApplication.class, project.getPath());
        assertNotEquals(0, build.exitCode, build.output);
        assertTrue(build.output.contains("-L"), build.output);
        assertFalse(new File(home, "media").exists());

        ProgramRunner badKey = ProgramRunner.run(home, Install4JApplication.class, "-L", "A-00-NOT-A-KEY");
        assertNotEquals(0, badKey.exitCode, badKey.output);
        ProgramRunner buildAfter = ProgramRunner.run(home, Install4JApplication.class, project.getPath());
        assertNotEquals(0, buildAfter.exitCode, buildAfter.output);
    }

    @Test
    void releaseOverrideNamesMediaFilesAndUpdateDescriptor() throws Exception {
        ProgramRunner run = compile("-r", "7.8.9", project(ARCHIVES));
        assertEquals(0, run.exitCode, run.output);
        assertTrue(new File(home, "media/myapp_windows_7.8.9.zip").isFile(), run.output);
        assertTrue(new File(home, "media/myapp_unix_7.8.9.tar.gz").isFile(), run.output);
        assertTrue(Files.readString(new File(home, "media/updates.xml").toPath()).contains("newVersion=\"7.8.9\""));
    }

    @Test
    void mediaTypesSelectTheMediaSetsOfThatType() throws Exception {
        ProgramRunner run = compile("-m", "windowsArchive", project(ARCHIVES));
        assertEquals(0, run.exitCode, run.output);
        assertTrue(new File(home, "media/myapp_windows_1.0.zip").isFile(), run.output);
        assertFalse(new File(home, "media/myapp_unix_1.0.tar.gz").exists(), run.output);
    }

    @Test
    void buildSelectedOnANewProjectBuildsWhatTheBuildStepShows() throws Exception {
        ProgramRunner run = compile("-s", project(ARCHIVES));
        assertEquals(0, run.exitCode, run.output);
        assertTrue(new File(home, "media/myapp_windows_1.0.zip").isFile(), run.output);
        assertTrue(new File(home, "media/myapp_unix_1.0.tar.gz").isFile(), run.output);
    }

    @Test
    void preserveKeepsTheStagingDirectoryAndQuietOnlySilences() throws Exception {
        File project = project(ARCHIVES);
        File preserveTmp = new File(home, "tmp-preserve");
        File quietTmp = new File(home, "tmp-quiet");
        preserveTmp.mkdir();
        quietTmp.mkdir();

        ProgramRunner preserve = compile("-J-Djava.io.tmpdir=" + preserveTmp, "-p", project.getPath());
        assertEquals(0, preserve.exitCode, preserve.output);
        assertEquals(1, preserveTmp.list((dir, name) -> name.startsWith("install4j_build")).length, preserve.output);

        ProgramRunner quiet = compile("-J-Djava.io.tmpdir=" + quietTmp, "-q", project.getPath());
        assertEquals(0, quiet.exitCode, quiet.output);
        assertEquals("", quiet.output.trim());
        assertEquals(0, quietTmp.list((dir, name) -> name.startsWith("install4j_build")).length);
        assertTrue(new File(home, "media/myapp_windows_1.0.zip").isFile());
    }

    @Test
    void pkcs11SystemPropertiesReachTheProviderConfig() throws Exception {
        File project = project("<windows id=\"4\" />");
        String text = Files.readString(project.toPath()).replace("</application>",
                "<codeSigning windowsEnabled=\"true\" windowsKeySource=\"pkcs11\" windowsPkcs11Library=\"hello.txt\" windowsPkcs11Slot=\"0\" /></application>");
        Files.writeString(project.toPath(), text);

        ProgramRunner run = compile("-J-Dinstall4j.pkcs11.slotListIndex=0", "-v", project.getPath());
        assertNotEquals(0, run.exitCode, run.output);
        assertTrue(run.output.contains("Only one of slot and slotListIndex"), run.output);
    }

    @Test
    void macosSingleBundleArchiveWithoutLauncherIsReported() throws Exception {
        ProgramRunner run = compile(project("<macosArchive id=\"4\" />").getPath());
        assertNotEquals(0, run.exitCode, run.output);
        assertTrue(run.output.contains("no GUI launcher selected"), run.output);
    }

    private static final String ARCHIVES = "<windowsArchive id=\"4\" installDir=\"myapp\" /><unixArchive id=\"5\" installDir=\"myapp\" />";

    /**
     * Writes a new project with one file in a file set and the given media sets; the media
     * directory is "media" beside it.
     */
    private File project(String mediaSets) throws Exception {
        Files.writeString(new File(home, "hello.txt").toPath(), "hello");
        String text = Files.readString(new File("src/main/config/template.install4j").toPath())
                .replace("lastId=\"0\"", "lastId=\"5\"")
                .replace("<fileSets />", "<fileSets><fileSet id=\"1\" /></fileSets>")
                .replace("<dirs />", "<dirs><dir id=\"2\" fileSetId=\"1\" path=\"\" /></dirs>")
                .replace("<entries />", "<entries><file id=\"3\" entryId=\"2\" file=\"hello.txt\" /></entries>")
                .replace("<mediaSets />", "<mediaSets>" + mediaSets + "</mediaSets>");
        File project = new File(home, "test.install4j");
        Files.writeString(project.toPath(), text);
        return project;
    }

    private ProgramRunner compile(Object... args) throws Exception {
        return ProgramRunner.run(home, CompilerBehindLicense.class, Arrays.stream(args).map(String::valueOf).toArray(String[]::new));
    }
}
