/*
 * Shared base for macOS archive media types, holding the archive format, a volume name template
 * and the list of top-level files. Settings pass through in a fixed order: superclass, archive
 * type, volume name, then TopLevelFiles, which reads and writes its own child element inside the
 * same parent. When the project folder moves, the inherited paths are rebased first, then the
 * top-level file sources.
 */
package com.install4j.config.platform.macos;

import com.exe4j.config.ArchiveSource;
import com.install4j.config.jre.IncludedJreSettings;
import com.install4j.config.jre.JreSettingsBase;
import com.install4j.config.mediatype.ArchiveMediaType;

import java.io.File;

import org.jdom2.Element;

public abstract class MacArchiveConfig extends ArchiveMediaType implements VolumeConfig {

    public static final String ARCHIVE_TYPE_KEY = "archiveType";

    /**
     * DMG unless a stored archiveType value replaces it on read.
     */
    private ArchiveType archiveType = ArchiveType.DMG;
    /**
     * Stored as a template; getVolumeName(true) expands the compiler variable, and
     * getVolumeName(false) returns this text unchanged.
     */
    private String volumeName = "${compiler:sys.shortName}";
    private TopLevelFiles topLevelFiles;

    public MacArchiveConfig(ArchiveSource project, String id) {
        super(project, id);
        // Created once per instance. readSettings refills this object instead of replacing it, so
        // a reference obtained from getTopLevelFiles stays valid across reads.
        topLevelFiles = new TopLevelFiles(project);
    }

    @Override
    public String getVolumeName(boolean expand) {
        return expandVariables(volumeName, expand);
    }

    @Override
    public void setVolumeName(String volumeName) {
        fireStringChange(VOLUME_NAME_KEY, this.volumeName, volumeName);
        this.volumeName = volumeName;
    }

    @Override
    public TopLevelFiles getTopLevelFiles() {
        return topLevelFiles;
    }

    @Override
    public String getPlatformKey() {
        return "macos";
    }

    @Override
    public String getPlatform() {
        return getPlatformKey();
    }

    @Override
    public JreSettingsBase createFileSet() {
        return new IncludedJreSettings(getProject());
    }

    public ArchiveType getArchiveType() {
        return archiveType;
    }

    public void setArchiveType(ArchiveType archiveType) {
        fireChange(ARCHIVE_TYPE_KEY, this.archiveType, archiveType);
        this.archiveType = archiveType;
    }

    @Override
    protected void readSettings(Element element) {
        super.readSettings(element);
        archiveType = readEnum(element, ARCHIVE_TYPE_KEY, archiveType);
        volumeName = readString(element, VOLUME_NAME_KEY, volumeName);
        topLevelFiles.readSettings(element);
    }

    @Override
    protected void writeSettings(Element element) {
        super.writeSettings(element);

        writeEnum(element, ARCHIVE_TYPE_KEY, archiveType);
        writeString(element, VOLUME_NAME_KEY, volumeName);
        topLevelFiles.writeSettings(element);
    }

    @Override
    public void updatePaths(File oldProjectFolder, File newProjectFolder) {
        super.updatePaths(oldProjectFolder, newProjectFolder);
        topLevelFiles.relocateFiles(oldProjectFolder, newProjectFolder);
    }
}
