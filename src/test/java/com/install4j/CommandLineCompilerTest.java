package com.install4j;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;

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
}
