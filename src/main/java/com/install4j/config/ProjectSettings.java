/*
 * Declares the settings that the general settings steps edit: application info, Java version
 * bounds, where and how media files are built and compressed, and project file options such as
 * backups and auto save. Most settings come as getter and setter pairs, and callers can register a
 * PropertyChangeListener through addListener and remove it again through removeListener. Text
 * getters take a resolve flag, while the matching setters take the text as it is to be stored.
 */
package com.install4j.config;

import com.exe4j.config.items.SearchSequence;
import com.exe4j.config.language.LanguageSettings;

import java.beans.PropertyChangeListener;

/**
 * The settings of the general settings steps: application info, Java version, media options and
 * project options.
 */
public interface ProjectSettings {

    /**
     * The same listener object must be passed to removeListener to unregister it.
     */
    void addListener(PropertyChangeListener listener);

    void removeListener(PropertyChangeListener listener);

    String getFullName(boolean resolve);

    String getShortName(boolean resolve);

    String getVersion(boolean resolve);

    String getPublisher(boolean resolve);

    String getPublisherUrl(boolean resolve);

    String getApplicationId(boolean resolve);

    /**
     * Only these Java version settings and the media settings have setters here; the application
     * info is read only.
     */
    String getJavaMinVersion(boolean resolve);

    void setJavaMinVersion(String javaMinVersion);

    String getJavaMaxVersion(boolean resolve);

    void setJavaMaxVersion(String javaMaxVersion);

    boolean isAllowBetaJre();

    void setAllowBetaJre(boolean allowBetaJre);

    /**
     * Where the launchers look for a JVM.
     */
    SearchSequence getSearchSequence();

    String getMediaDirectory(boolean resolve);

    void setMediaDirectory(String mediaDirectory);

    String getMediaFileNamePattern(boolean resolve);

    void setMediaFileNamePattern(String mediaFileNamePattern);

    boolean isConvertDots();

    void setConvertDots(boolean convertDots);

    int getCompressionLevel();

    void setCompressionLevel(int compressionLevel);

    boolean isLzmaCompression();

    void setLzmaCompression(boolean lzmaCompression);

    boolean isPack200Compression();

    void setPack200Compression(boolean pack200Compression);

    boolean isExcludeSignedJars();

    void setExcludeSignedJars(boolean excludeSignedJars);

    boolean isCreateCommonDataFiles();

    void setCreateCommonDataFiles(boolean createCommonDataFiles);

    boolean isCreateMd5Sums();

    void setCreateMd5Sums(boolean createMd5Sums);

    boolean isShrinkRuntime();

    void setShrinkRuntime(boolean shrinkRuntime);

    boolean isRelativePaths();

    void setRelativePaths(boolean relativePaths);

    boolean isCreateBackups();

    void setCreateBackups(boolean createBackups);

    boolean isAutoSave();

    void setAutoSave(boolean autoSave);

    LanguageSettings getLanguageSettings();

    ApplicationConfig.ProjectList getMergeSettings();
}
