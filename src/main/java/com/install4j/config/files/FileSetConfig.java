package com.install4j.config.files;

import com.exe4j.config.ArchiveSource;
import com.install4j.config.entries.EntrySetConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.jdom2.Element;

/**
 * The contents of a directory on the build machine, copied into the directory of the entry or
 * into a subdirectory of it. Paths below the source directory and file name suffixes can be
 * excluded, and a selection can restrict the contents to the selected paths.
 */
public class FileSetConfig extends FileAttributesConfig implements DirectorySpec, EntrySetConfig {
    public static final String DIRECTORY_TYPE = "dirEntry";

    private static final String SOURCE_DIR_KEY = "sourceDir";
    private static final String LOCATION_TYPE_KEY = "locationType";
    private static final String SUBDIRECTORY_KEY = "subDirectory";
    private static final String DIR_MODE_KEY = "dirMode";
    private static final String EXCLUDED_SUFFIXES_KEY = "excludeSuffixes";

    private String sourceDir = "";
    private LocationType locationType = LocationType.DIRECT;
    private String subdirectory = "";
    private String dirMode = "755";
    private String excludedSuffixes = "";
    private ExclusionSet exclusionSet;
    private FileSelection fileSelection;

    public FileSetConfig(ArchiveSource root) {
        super(root, DIRECTORY_TYPE);
        exclusionSet = new ExclusionSet(root);
        fileSelection = new FileSelection(root, false);
        if (getProject() != null && getProject().getComponentsConfig() != null) {
            dirMode = getProject().getComponentsConfig().getDefaultDirMode();
        }
    }

    @Override
    public String getPath(boolean resolve) {
        return getSourceDir(resolve);
    }

    public String getSourceDir(boolean resolve) {
        return convertPath(sourceDir, resolve);
    }

    public void setSourceDir(String sourceDir) {
        fireStringChange(SOURCE_DIR_KEY, this.sourceDir, sourceDir);
        this.sourceDir = sourceDir;
    }

    @Override
    public LocationType getLocationType() {
        return locationType;
    }

    public void setLocationType(LocationType locationType) {
        firePropertyChange(LOCATION_TYPE_KEY, this.locationType, locationType);
        this.locationType = locationType;
    }

    public String getSubdirectory(boolean resolve) {
        return resolveValue(subdirectory, resolve);
    }

    public void setSubdirectory(String subdirectory) {
        fireStringChange(SUBDIRECTORY_KEY, this.subdirectory, subdirectory);
        this.subdirectory = subdirectory;
    }

    public String getSubdirectoryName(boolean resolve) {
        return getSubdirectory(resolve);
    }

    @Override
    public String getTargetName(boolean resolve) {
        return getSubdirectory(resolve);
    }

    /**
     * The Unix mode of the directories that the entry creates.
     */
    public String getDirMode() {
        return dirMode;
    }

    public void setDirMode(String dirMode) {
        fireStringChange(DIR_MODE_KEY, this.dirMode, dirMode);
        this.dirMode = dirMode;
    }

    @Override
    public String getPermissions() {
        return dirMode;
    }

    /**
     * The excluded suffixes as entered, separated by commas, semicolons or blanks.
     */
    public String getExcludedSuffixes(boolean resolve) {
        return resolveValue(excludedSuffixes, resolve);
    }

    public void setExcludedSuffixes(String excludedSuffixes) {
        fireStringChange(EXCLUDED_SUFFIXES_KEY, this.excludedSuffixes, excludedSuffixes);
        this.excludedSuffixes = excludedSuffixes;
    }

    /**
     * The excluded suffixes one by one. With normalize set, a leading "*" is dropped and the
     * suffixes are lower case, so "*.BAK" gives ".bak".
     */
    public Set<String> getExcludedSuffixes(boolean resolve, boolean normalize) {
        Set<String> suffixes = new LinkedHashSet<>();
        for (String suffix : getExcludedSuffixes(resolve).split("[,;\\s]+")) {
            if (normalize) {
                suffix = suffix.startsWith("*") ? suffix.substring(1) : suffix;
                suffix = suffix.toLowerCase(Locale.ENGLISH);
            }
            if (!suffix.isEmpty()) {
                suffixes.add(suffix);
            }
        }
        return suffixes;
    }

    @Override
    public Set<String> getExcludedNames(boolean resolve, boolean normalize) {
        return getExcludedSuffixes(resolve, normalize);
    }

    @Override
    public ExclusionSet getExclusionSet() {
        return exclusionSet;
    }

    @Override
    public ExclusionSet getFileEntries() {
        return exclusionSet;
    }

    /**
     * The paths below the source directory that the entry is restricted to. No entries means the
     * whole directory.
     */
    public FileSelection getFileSelection() {
        return fileSelection;
    }

    /**
     * The names of the files and directories in the source directory, sorted. Unless
     * includeExcluded is set, the excluded paths and the names with an excluded suffix are left
     * out. A missing directory gives an empty list.
     */
    public List<String> getFiles(boolean resolve, boolean includeExcluded) {
        String path = getSourceDir(true);
        File directory = new File(path);
        if (!directory.isAbsolute() && getArchiveSource() != null) {
            directory = new File(getArchiveSource().getBaseDirectory(), path);
        }
        String[] names = directory.list();
        if (names == null) {
            return Collections.emptyList();
        }
        Arrays.sort(names);
        List<String> files = new ArrayList<>();
        Set<String> suffixes = getExcludedSuffixes(resolve, true);
        for (String name : names) {
            if (!includeExcluded && (exclusionSet.isExcluded(name) || hasSuffix(name, suffixes))) {
                continue;
            }
            files.add(name);
        }
        return files;
    }

    private static boolean hasSuffix(String name, Set<String> suffixes) {
        String lowerName = name.toLowerCase(Locale.ENGLISH);
        for (String suffix : suffixes) {
            if (lowerName.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public com.install4j.config.ConfigItem copyItem() {
        FileSetConfig copy = (FileSetConfig) super.copyItem();
        copy.exclusionSet = exclusionSet.copy();
        Element selectionElement = new Element("fileSelection");
        fileSelection.exportXml(selectionElement);
        copy.fileSelection = new FileSelection(getArchiveSource(), false);
        copy.fileSelection.importXml(selectionElement);
        return copy;
    }

    @Override
    protected void readContent(Element element) {
        super.readContent(element);
        sourceDir = readPath(element, SOURCE_DIR_KEY, sourceDir);
        locationType = readEnum(element, LOCATION_TYPE_KEY, locationType);
        subdirectory = readString(element, SUBDIRECTORY_KEY, subdirectory);
        dirMode = readString(element, DIR_MODE_KEY, dirMode);
        excludedSuffixes = readString(element, EXCLUDED_SUFFIXES_KEY, excludedSuffixes);
        exclusionSet.read(element);
        fileSelection.importXml(element);
    }

    @Override
    protected void writeContent(Element element) {
        super.writeContent(element);
        writePath(element, SOURCE_DIR_KEY, sourceDir);
        writeEnum(element, LOCATION_TYPE_KEY, locationType);
        writeString(element, SUBDIRECTORY_KEY, subdirectory);
        writeString(element, DIR_MODE_KEY, dirMode);
        writeString(element, EXCLUDED_SUFFIXES_KEY, excludedSuffixes);
        exclusionSet.write(element);
        fileSelection.exportXml(element);
    }
}
