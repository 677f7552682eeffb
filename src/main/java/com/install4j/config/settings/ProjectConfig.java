/*
 * Describes one project entry to merge: an enable flag, a project file path, and flags for merging
 * files, launchers, installer applications and styles. The fields are persisted through the
 * content hooks of ConfigItem2 under the project tag, and each setter fires a change event before
 * it assigns. updateFilePaths rebases the path when the config directory moves, and
 * resolveProjectFile turns it into a canonical absolute path.
 */
package com.install4j.config.settings;

import com.exe4j.config.ArchiveSource;
import com.exe4j.util.PathResolver;
import com.install4j.config.ConfigItem2;
import com.install4j.config.ProjectTemplateConfig;

import java.io.File;
import java.io.IOException;

import org.jdom2.Element;

public class ProjectConfig extends ConfigItem2 {

    private static final String tagName = "project";

    private static final String enabledTag = "enabled";
    private static final String projectFileTag = "projectFile";
    private static final String mergeFilesTag = "mergeFiles";
    private static final String mergeLaunchersTag = "mergeLaunchers";
    private static final String mergeInstallerApplicationsTag = "mergeInstallerApplications";
    private static final String mergeStylesTag = "mergeStyles";

    /**
     * All flags start true except mergeStyles, and a read that lacks a tag keeps these values,
     * with one exception for installer applications described in readContent.
     */
    private boolean enabled = true;
    private String projectFile = "";
    private boolean mergeFiles = true;
    private boolean mergeLaunchers = true;
    private boolean mergeInstallerApplications = true;
    private boolean mergeStyles = false;

    public ProjectConfig(ArchiveSource archiveSource) {
        super(archiveSource, tagName);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        firePropertyChange(enabledTag, this.enabled, enabled);
        this.enabled = enabled;
    }

    /**
     * This returns the stored path without expansion; resolveProjectFile gives the resolved form.
     */
    public String getProjectFile() {
        return projectFile;
    }

    public void setProjectFile(String projectFile) {
        fireStringChange(projectFileTag, this.projectFile, projectFile);
        this.projectFile = projectFile;
    }

    public boolean isMergeFiles() {
        return mergeFiles;
    }

    public void setMergeFiles(boolean mergeFiles) {
        firePropertyChange(mergeFilesTag, this.mergeFiles, mergeFiles);
        this.mergeFiles = mergeFiles;
    }

    public boolean isMergeLaunchers() {
        return mergeLaunchers;
    }

    public void setMergeLaunchers(boolean mergeLaunchers) {
        firePropertyChange(mergeLaunchersTag, this.mergeLaunchers, mergeLaunchers);
        this.mergeLaunchers = mergeLaunchers;
    }

    public boolean isMergeInstallerApplications() {
        return mergeInstallerApplications;
    }

    public void setMergeInstallerApplications(boolean mergeInstallerApplications) {
        firePropertyChange(mergeInstallerApplicationsTag, this.mergeInstallerApplications, mergeInstallerApplications);
        this.mergeInstallerApplications = mergeInstallerApplications;
    }

    /**
     * A second getter for the same field as isMergeInstallerApplications.
     */
    public boolean isMergeApplications() {
        return mergeInstallerApplications;
    }

    /**
     * Whether the project takes part in the build.
     */
    public boolean isIncluded() {
        return enabled;
    }

    public boolean isMergeStyles() {
        return mergeStyles;
    }

    public void setMergeStyles(boolean mergeStyles) {
        firePropertyChange(mergeStylesTag, this.mergeStyles, mergeStyles);
        this.mergeStyles = mergeStyles;
    }

    @Override
    protected void readContent(Element element) {
        super.readContent(element);
        enabled = readBoolean(element, enabledTag, enabled);
        projectFile = readPath(element, projectFileTag, projectFile);
        mergeFiles = readBoolean(element, mergeFilesTag, mergeFiles);
        mergeLaunchers = readBoolean(element, mergeLaunchersTag, mergeLaunchers);
        // When this tag is missing, the default is the mergeFiles value just read, not the current
        // field, so this line must stay after the mergeFiles read. For example, mergeFiles=false
        // with no installer-applications tag gives false.
        mergeInstallerApplications = readBoolean(element, mergeInstallerApplicationsTag, mergeFiles);
        mergeStyles = readBoolean(element, mergeStylesTag, mergeStyles);
    }

    @Override
    protected void writeContent(Element element) {
        super.writeContent(element);
        writeBoolean(element, enabledTag, enabled);
        writePath(element, projectFileTag, projectFile);
        writeBoolean(element, mergeFilesTag, mergeFiles);
        writeBoolean(element, mergeLaunchersTag, mergeLaunchers);
        // The installer-applications flag is always written explicitly, so a written entry never
        // falls back to mergeFiles when read again.
        writeBoolean(element, mergeInstallerApplicationsTag, mergeInstallerApplications);
        writeBoolean(element, mergeStylesTag, mergeStyles);
    }

    public void updateFilePaths(File oldConfigDir, File newConfigDir) {
        // The field is assigned directly, so the path update fires no change event.
        projectFile = ProjectTemplateConfig.resolvePath(projectFile, oldConfigDir, newConfigDir);
    }

    public String resolveProjectFile() throws IOException {
        // The stored path is resolved against the archive source, and getCanonicalPath may throw
        // IOException, which goes to the caller.
        final File projectFile = PathResolver.resolve(this.projectFile, getArchiveSource());
        return projectFile.getCanonicalPath();
    }
}
