package com.install4j.config.files;

import com.exe4j.config.ArchiveSource;
import com.install4j.config.ConfigItem;

import org.jdom2.Element;

/**
 * A directory of the distribution tree: a path below a file set with the Unix mode of the
 * directory. Entries refer to the directory that holds them by its id.
 */
public class ConfigEntry extends ConfigItem implements MountPoint {
    public static final String DIRECTORY_ENTRY_TYPE = "dir";

    private static final String FILE_SET_ID_KEY = "fileSetId";
    private static final String DIRECTORY_KEY = "path";
    private static final String MODE_KEY = "mode";

    private String fileSetId = "";
    private String directory = "";
    private String mode = "755";

    /**
     * A null id gives the directory a new id.
     */
    public ConfigEntry(ArchiveSource root, String id) {
        super(root, DIRECTORY_ENTRY_TYPE, id);
    }

    /**
     * The id of the file set, empty for the default file set.
     */
    public String getFileSetId() {
        return fileSetId;
    }

    public void setFileSetId(String fileSetId) {
        fireStringChange(FILE_SET_ID_KEY, this.fileSetId, fileSetId);
        this.fileSetId = fileSetId;
    }

    /**
     * The path of the directory below its file set with forward slashes, empty for the top
     * directory of the file set.
     */
    public String getDirectory(boolean resolve) {
        return resolveValue(directory, resolve);
    }

    public void setDirectory(String directory) {
        fireStringChange(DIRECTORY_KEY, this.directory, directory);
        this.directory = directory;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        fireStringChange(MODE_KEY, this.mode, mode);
        this.mode = mode;
    }

    /**
     * As a mount point the directory is named by the id of its file set.
     */
    @Override
    public String getName() {
        return fileSetId;
    }

    @Override
    public String getFileSetName() {
        return mode;
    }

    @Override
    public String getPath(boolean resolve) {
        return getDirectory(resolve);
    }

    @Override
    protected void readContent(Element element) {
        super.readContent(element);
        fileSetId = readString(element, FILE_SET_ID_KEY, fileSetId);
        directory = readString(element, DIRECTORY_KEY, directory);
        mode = readString(element, MODE_KEY, mode);
    }

    @Override
    protected void writeContent(Element element) {
        super.writeContent(element);
        writeString(element, FILE_SET_ID_KEY, fileSetId);
        writeString(element, DIRECTORY_KEY, directory);
        writeString(element, MODE_KEY, mode);
    }
}
