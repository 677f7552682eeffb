package com.install4j.config.files;

import com.exe4j.config.ArchiveSource;
import com.install4j.api.context.OverwriteMode;
import com.install4j.api.context.UninstallMode;
import com.install4j.config.ComponentsConfig;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.entries.EntryConfig;

import org.jdom2.Element;

/**
 * An entry of the distribution tree with the options that its installed files get: whether they
 * overwrite existing files, whether the uninstaller removes them, whether they are shared and
 * their Unix file mode. The entry lies in the directory of the distribution tree whose id is its
 * entry id. A new entry starts with the defaults of the project.
 */
public abstract class FileAttributesConfig extends EntryConfig {
    private static final String ENTRY_ID_KEY = "entryId";
    private static final String OVERWRITE_KEY = "overwriteMode";
    private static final String UNINSTALL_KEY = "uninstallMode";
    private static final String SHARED_KEY = "shared";
    private static final String FILE_MODE_KEY = "fileMode";

    private String entryId = "";
    private OverwriteMode overwriteMode = OverwriteMode.ALWAYS_ASK_EXCEPT_FOR_UPDATE;
    private UninstallMode uninstallMode = UninstallMode.IF_CREATED;
    private boolean shared = false;
    private String fileMode = "644";

    protected FileAttributesConfig(ArchiveSource root, String typeName) {
        super(root, typeName);
        ProjectTemplateConfig project = getProject();
        ComponentsConfig defaults = project != null ? project.getComponentsConfig() : null;
        if (defaults != null) {
            overwriteMode = defaults.getDefaultOverwriteMode();
            uninstallMode = defaults.getDefaultUninstallMode();
            fileMode = defaults.getDefaultFileMode();
        }
    }

    /**
     * The id of the directory of the distribution tree that holds the entry.
     */
    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        fireStringChange(ENTRY_ID_KEY, this.entryId, entryId);
        this.entryId = entryId;
    }

    /**
     * The source of the entry on the build machine.
     */
    public abstract String getPath(boolean resolve);

    public String getSourcePath(boolean resolve) {
        return getPath(resolve);
    }

    public OverwriteMode getOverwriteMode() {
        return overwriteMode;
    }

    public void setOverwriteMode(OverwriteMode overwriteMode) {
        firePropertyChange(OVERWRITE_KEY, this.overwriteMode, overwriteMode);
        this.overwriteMode = overwriteMode;
    }

    public UninstallMode getUninstallMode() {
        return uninstallMode;
    }

    public void setUninstallMode(UninstallMode uninstallMode) {
        firePropertyChange(UNINSTALL_KEY, this.uninstallMode, uninstallMode);
        this.uninstallMode = uninstallMode;
    }

    /**
     * Shared files stay installed until the last installation that uses them is removed.
     */
    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        fireBooleanChange(SHARED_KEY, this.shared, shared);
        this.shared = shared;
    }

    /**
     * The Unix file mode as an octal string, such as "644".
     */
    public String getFileMode() {
        return fileMode;
    }

    public void setFileMode(String fileMode) {
        fireStringChange(FILE_MODE_KEY, this.fileMode, fileMode);
        this.fileMode = fileMode;
    }

    public String getMode() {
        return fileMode;
    }

    /**
     * Takes the overwrite mode, uninstall mode, shared flag and file mode of another entry.
     */
    public void applyDefaults(FileAttributesConfig defaults) {
        setOverwriteMode(defaults.getOverwriteMode());
        setUninstallMode(defaults.getUninstallMode());
        setShared(defaults.isShared());
        setFileMode(defaults.getFileMode());
    }

    /**
     * Adds the entry as a new child of parent.
     */
    public void writeTo(Element parent) {
        writeElement(parent);
    }

    /**
     * Reads the entry from its own element.
     */
    public void readFrom(Element element) {
        readElement(element);
    }

    /**
     * A copy with a new id and no listeners.
     */
    @Override
    public Object clone() {
        return copyItem();
    }

    @Override
    protected void readContent(Element element) {
        super.readContent(element);
        entryId = readString(element, ENTRY_ID_KEY, entryId);
        overwriteMode = readEnum(element, OVERWRITE_KEY, overwriteMode);
        uninstallMode = readEnum(element, UNINSTALL_KEY, uninstallMode);
        shared = readBoolean(element, SHARED_KEY, shared);
        fileMode = readString(element, FILE_MODE_KEY, fileMode);
    }

    @Override
    protected void writeContent(Element element) {
        super.writeContent(element);
        writeString(element, ENTRY_ID_KEY, entryId);
        writeEnum(element, OVERWRITE_KEY, overwriteMode);
        writeEnum(element, UNINSTALL_KEY, uninstallMode);
        writeBoolean(element, SHARED_KEY, shared);
        writeString(element, FILE_MODE_KEY, fileMode);
    }
}
