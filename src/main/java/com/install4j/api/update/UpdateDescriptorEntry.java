package com.install4j.api.update;

/**
 * One media file of an update descriptor.
 */
public interface UpdateDescriptorEntry {

    /**
     * Returns the id of the media file that this entry updates.
     */
    String getTargetMediaFileId();

    /**
     * Returns the lowest installed version that can be updated, or an empty string for no limit.
     */
    String getUpdatableVersionMin();

    /**
     * Returns the highest installed version that can be updated, or an empty string for no limit.
     */
    String getUpdatableVersionMax();

    String getFileName();

    String getNewVersion();

    String getNewMediaFileId();

    /**
     * Returns the size of the media file in bytes.
     */
    long getFileSize();

    /**
     * Returns the MD5 checksum of the media file, or null if none is known.
     */
    String getMd5Sum();

    /**
     * Returns the bundled JRE of the media file, or an empty string if it has none.
     */
    String getBundledJre();

    /**
     * Returns whether the media file is an archive rather than an installer.
     */
    boolean isArchive();

    /**
     * Returns whether the media file is a macOS single bundle.
     */
    boolean isSingleBundle();
}
