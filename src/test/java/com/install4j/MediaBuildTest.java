package com.install4j;

import com.exe4j.BuildLog;
import com.install4j.build.BuildContext;
import com.install4j.build.BuildType;
import com.install4j.build.InstallerMode;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.files.ConfigEntry;
import com.install4j.config.files.FileSpec;
import com.install4j.config.files.FolderConfig;
import com.install4j.config.mediatype.MediaType;
import com.install4j.config.MediaTypeFactory;
import com.install4j.config.mediatype.UnixArchiveMediaType;
import com.install4j.config.mediatype.WindowsArchiveConfig;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Builds the archives of a small project in this JVM, the way the IDE's build thread does.
 */
class MediaBuildTest {
    @TempDir
    File home;

    @AfterEach
    void dispose() {
        Install4JApplication.disposeInstance();
        System.clearProperty(Install4JApplication.TEST_PROPERTY);
    }

    @Test
    void archiveHoldsTheFileOfTheFileSet() throws Exception {
        System.setProperty("user.home", home.getAbsolutePath());
        System.setProperty(Install4JApplication.TEST_PROPERTY, "true");
        File project = new File(home, "test.install4j");
        Files.copy(new File("src/main/config/template.install4j").toPath(), project.toPath());
        File source = new File(home, "hello.txt");
        Files.writeString(source.toPath(), "hello");

        Install4JApplication.startTestMode();
        ProjectTemplateConfig config = ProjectTemplateConfig.loadFromPath(project.getPath());
        FolderConfig fileSet = new FolderConfig(config);
        config.getComponentsConfig().getFileSets().add(fileSet);
        ConfigEntry dir = new ConfigEntry(config, null);
        dir.setFileSetId(fileSet.getId());
        config.getComponentsConfig().getDirectoryEntries().add(dir);
        FileSpec file = new FileSpec(config);
        file.setSourcePath(source.getPath());
        file.setEntryId(dir.getId());
        config.getComponentsConfig().getFileEntries(false).add(file);
        MediaType zip = MediaTypeFactory.createMediaType(WindowsArchiveConfig.WINDOWS_ARCHIVE_ID, config);
        MediaType tarGz = MediaTypeFactory.createMediaType(UnixArchiveMediaType.UNIX_ARCHIVE_TAG, config);
        config.getBeanConfig().addMediaType(zip);
        config.getBeanConfig().addMediaType(tarGz);

        List<String> log = new ArrayList<>();
        BuildLog buildLog = new BuildLog() {
            @Override
            public void log(String message, boolean verboseOnly) {
                log.add(message);
            }
        };
        InstallerMode mode = new InstallerMode(BuildType.BUILD, true, false, false, false, false, false);
        new BuildContext(config, buildLog, mode, null, new HashMap<>()).build();

        // Without a multi-platform licence the Unix archive is skipped and only the Windows archive is written.
        File mediaDir = new File(home, "media");
        assertFalse(new File(mediaDir, "myapp_unix_1.0.tar.gz").exists());
        assertTrue(log.stream().anyMatch(m -> m.startsWith("Skipping media file")), String.join("\n", log));
        List<String> names = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(new File(mediaDir, "myapp_windows_1.0.zip")))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                names.add(entry.getName());
            }
        }
        assertTrue(names.contains("myapp/hello.txt"), names + "\n" + String.join("\n", log));
    }
}
