package com.install4j.config.files;

import com.exe4j.config.ArchiveSource;
import com.install4j.api.context.OverwriteMode;
import com.install4j.api.context.UninstallMode;

import java.util.Map;

import org.jdom2.Element;

/**
 * A single file of the distribution tree. The build also creates file specs for the files that it
 * generates, such as launchers and their vmoptions files; the flags that only the build sets are
 * not stored.
 */
public class FileSpec extends FileAttributesConfig {
    public static final String FILE_TYPE = "file";

    private static final String SOURCE_PATH_KEY = "file";

    private String sourcePath = "";
    private boolean executable;
    private boolean launcher;
    private boolean generated;
    private boolean includeInBuild = true;
    private boolean optional;
    private boolean overrideDefaults;
    private boolean uninstallDelete;
    /**
     * Extended attributes that the file gets on macOS, such as its code signature; null for none.
     */
    private Map<String, byte[]> attributes;

    public FileSpec(ArchiveSource root) {
        super(root, FILE_TYPE);
    }

    /**
     * A file spec with the given Unix mode.
     */
    public FileSpec(ArchiveSource root, String fileMode) {
        this(root);
        setFileMode(fileMode);
    }

    public FileSpec(ArchiveSource root, OverwriteMode overwriteMode, UninstallMode uninstallMode) {
        this(root);
        setOverwriteMode(overwriteMode);
        setUninstallMode(uninstallMode);
    }

    @Override
    public String getPath(boolean resolve) {
        return convertPath(sourcePath, resolve);
    }

    @Override
    public String getSourcePath(boolean resolve) {
        return getPath(resolve);
    }

    public String getSourceFile(boolean resolve) {
        return getPath(resolve);
    }

    public void setSourcePath(String sourcePath) {
        fireStringChange(SOURCE_PATH_KEY, this.sourcePath, sourcePath);
        this.sourcePath = sourcePath;
    }

    public void setUnixMode(String unixMode) {
        setFileMode(unixMode);
    }

    public boolean isExecutable() {
        return executable;
    }

    public void setExecutable(boolean executable) {
        this.executable = executable;
    }

    public boolean isLauncher() {
        return launcher;
    }

    public void setLauncher(boolean launcher) {
        this.launcher = launcher;
    }

    /**
     * Whether the build generated the file, as opposed to the user adding it.
     */
    public boolean isGenerated() {
        return generated;
    }

    public void setGenerated(boolean generated) {
        this.generated = generated;
    }

    public boolean isIncludeInBuild() {
        return includeInBuild;
    }

    public void setIncludeInBuild(boolean includeInBuild) {
        this.includeInBuild = includeInBuild;
    }

    /**
     * Whether a missing file is skipped instead of failing the build.
     */
    public boolean isOptional() {
        return optional;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
    }

    /**
     * Whether the options of this spec win over those of a directory entry that holds the file.
     */
    public boolean isOverrideDefaults() {
        return overrideDefaults;
    }

    public void setOverrideDefaults(boolean overrideDefaults) {
        this.overrideDefaults = overrideDefaults;
    }

    /**
     * Whether the uninstaller deletes the file even if it has been changed since installation.
     */
    public boolean isUninstallDelete() {
        return uninstallDelete;
    }

    public void setUninstallDelete(boolean uninstallDelete) {
        this.uninstallDelete = uninstallDelete;
    }

    public Map<String, byte[]> getAttributes() {
        return attributes;
    }

    /**
     * Sets the code signature parts of a signed Mach-O file, by attribute name.
     */
    public void setCodeDirectoryMap(Map<String, byte[]> codeDirectoryMap) {
        this.attributes = codeDirectoryMap;
    }

    @Override
    protected void readContent(Element element) {
        super.readContent(element);
        sourcePath = readPath(element, SOURCE_PATH_KEY, sourcePath);
    }

    @Override
    protected void writeContent(Element element) {
        super.writeContent(element);
        writePath(element, SOURCE_PATH_KEY, sourcePath);
    }
}
