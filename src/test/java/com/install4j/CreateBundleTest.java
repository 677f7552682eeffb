package com.install4j;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class CreateBundleTest {
    @TempDir
    File home;

    @Test
    void writesBundleFromJreHome() throws Exception {
        ProgramRunner help = ProgramRunner.run(home, CreateBundleApplication.class, "--help");
        assertEquals(0, help.exitCode, help.output);
        assertTrue(help.output.contains("Usage: createbundle [OPTIONS] [JRE home directory]"), help.output);

        ProgramRunner missing = ProgramRunner.run(home, CreateBundleApplication.class, new File(home, "nojre").getPath());
        assertEquals(1, missing.exitCode, missing.output);
        assertTrue(missing.output.contains("does not exist"), missing.output);

        File jre = writeJreHome(home);
        File out = new File(home, "out");
        out.mkdirs();

        ProgramRunner bundle = ProgramRunner.run(home, CreateBundleApplication.class, "-o", out.getPath(), "-u", "-i", "test", jre.getPath());
        assertEquals(0, bundle.exitCode, bundle.output);
        File[] bundles = out.listFiles((dir, name) -> name.endsWith("-17.0.9_test.tar.gz"));
        assertEquals(1, bundles.length, bundle.output);
        Set<String> names = new HashSet<>();
        try (TarArchiveInputStream in = new TarArchiveInputStream(new GzipCompressorInputStream(new FileInputStream(bundles[0])))) {
            for (TarArchiveEntry entry; (entry = in.getNextEntry()) != null; ) {
                names.add(entry.getName());
            }
        }
        assertTrue(names.stream().anyMatch(n -> n.endsWith("bin/java")), names.toString());
        assertTrue(names.stream().anyMatch(n -> n.endsWith("lib/modules")), names.toString());

        // The packed mode needs the JRE's own bin/pack200, which this JRE lacks: it stops with an error and leaves no
        // bundle file behind.
        File packedOut = new File(home, "packed");
        packedOut.mkdirs();
        ProgramRunner packed = ProgramRunner.run(home, CreateBundleApplication.class, "-o", packedOut.getPath(), jre.getPath());
        assertEquals(1, packed.exitCode, packed.output);
        assertArrayEquals(new String[0], packedOut.list(), packed.output);
    }

    /**
     * Writes a JRE home below home whose java reports its version as a real one does.
     */
    static File writeJreHome(File home) throws IOException {
        File jre = new File(home, "jre");
        File java = new File(jre, "bin/java");
        java.getParentFile().mkdirs();
        Files.writeString(java.toPath(), "#!/bin/sh\necho 'openjdk version \"17.0.9\" 2023-10-17' >&2\necho 'OpenJDK 64-Bit Server VM' >&2\n");
        java.setExecutable(true);
        new File(jre, "lib").mkdirs();
        Files.writeString(new File(jre, "lib/modules").toPath(), "modules");
        return jre;
    }
}
