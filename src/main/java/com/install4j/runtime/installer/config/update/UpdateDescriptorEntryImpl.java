package com.install4j.runtime.installer.config.update;

import com.install4j.api.update.UpdateDescriptorEntry;

/**
 * One media file of an update descriptor: which installed media file it updates, the version
 * range it updates from, and the new media file with its version, size and checksum.
 */
public class UpdateDescriptorEntryImpl implements UpdateDescriptorEntry, Cloneable {
    private String targetMediaFileId;
    private final String newMediaFileId;
    private final String fileName;
    private final String newVersion;
    private final long fileSize;
    private final String md5Sum;
    private final String bundledJre;
    private final boolean archive;
    private final boolean singleBundle;
    private final String updatableVersionMin;
    private final String updatableVersionMax;

    /**
     * The new media file updates the installations of the media file with the same ID.
     */
    public UpdateDescriptorEntryImpl(String mediaFileId, String fileName, String newVersion, long fileSize, String md5Sum, String bundledJre,
                                     boolean archive, boolean singleBundle, String updatableVersionMin, String updatableVersionMax) {
        this.targetMediaFileId = mediaFileId;
        this.newMediaFileId = mediaFileId;
        this.fileName = fileName;
        this.newVersion = newVersion;
        this.fileSize = fileSize;
        this.md5Sum = md5Sum;
        this.bundledJre = bundledJre;
        this.archive = archive;
        this.singleBundle = singleBundle;
        this.updatableVersionMin = updatableVersionMin;
        this.updatableVersionMax = updatableVersionMax;
    }

    @Override
    public String getTargetMediaFileId() {
        return targetMediaFileId;
    }

    /**
     * Sets the ID of the installed media file that this entry updates.
     */
    public void setTargetMediaFileId(String targetMediaFileId) {
        this.targetMediaFileId = targetMediaFileId;
    }

    @Override
    public String getUpdatableVersionMin() {
        return updatableVersionMin;
    }

    @Override
    public String getUpdatableVersionMax() {
        return updatableVersionMax;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public String getNewVersion() {
        return newVersion;
    }

    @Override
    public String getNewMediaFileId() {
        return newMediaFileId;
    }

    @Override
    public long getFileSize() {
        return fileSize;
    }

    /**
     * Returns the MD5 checksum of the new media file as hex text, or null.
     */
    @Override
    public String getMd5Sum() {
        return md5Sum;
    }

    @Override
    public String getBundledJre() {
        return bundledJre;
    }

    @Override
    public boolean isArchive() {
        return archive;
    }

    @Override
    public boolean isSingleBundle() {
        return singleBundle;
    }
}
