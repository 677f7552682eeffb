package com.exe4j.config;

import com.exe4j.config.part.ConfigPart;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * A project file: an XML document whose root element is named after the product. The root carries
 * the product version that wrote the file, the format version and the last ID handed out by
 * nextId. Subclasses read and write their own content below the root, and the config part created
 * by createConfigPart is read from there as well. The config part stands for settings that
 * writeConfig already writes, so save writes them once.
 */
public abstract class ArchiveSource extends XmlConfig implements BaseConfig, ConfigContext {
    private static final String VERSION_ATTRIBUTE = "version";
    private static final String FORMAT_VERSION_ATTRIBUTE = "formatVersion";
    private static final String LAST_ID_ATTRIBUTE = "lastId";
    private static final String FILE_PROPERTY = "file";

    /**
     * The project file, null while the project is untitled.
     */
    private File file;
    /**
     * The product version that wrote the loaded file. A new project carries the running version.
     */
    private String version;
    /**
     * True if the loaded file had an older format version than the current one.
     */
    private boolean converted;
    private int lastId;
    private ConfigPart configPart;

    /**
     * Converts absolute paths to paths relative to the project directory.
     */
    public interface PathConverter {
        String toRelativePath(String path);
    }

    public abstract VariableProvider getVariableProvider();

    protected abstract String getProjectName();

    protected abstract String getProductId();

    protected abstract String getProductVersion();

    protected abstract int getFormatVersion();

    /**
     * The directory of the product's own configuration files, where the default template lives.
     */
    protected abstract File getConfigDirectory();

    protected abstract ConfigPart createConfigPart();

    protected abstract void readConfig(Element configE);

    protected abstract void writeConfig(Element configE);

    /**
     * Reads the project from file. A load that asserts the product match reads the default
     * template: the root element must then be named after the product, and the result is a new,
     * untitled project. A missing default template leaves every setting at its default.
     */
    protected void load(File file, boolean assertProductMatch) throws IOException, JDOMException {
        this.file = assertProductMatch ? null : file;
        version = getProductVersion();
        converted = false;
        if (assertProductMatch && !file.exists()) {
            return;
        }
        Element root = new SAXBuilder().build(file).getRootElement();
        if (assertProductMatch && !root.getName().equals(getProductId())) {
            throw new IOException(file + " is not a " + getProductId() + " project file");
        }
        String fileVersion = root.getAttributeValue(VERSION_ATTRIBUTE);
        if (fileVersion != null) {
            version = fileVersion;
        }
        int formatVersion = readInt(root, FORMAT_VERSION_ATTRIBUTE, getFormatVersion());
        if (formatVersion > getFormatVersion()) {
            throw new IOException("The project file " + file + " was written by a newer version (" + version + ")");
        }
        converted = formatVersion < getFormatVersion();
        lastId = readInt(root, LAST_ID_ATTRIBUTE, 0);
        readConfig(root);
        processAdditionalContent(root);
        setModified(false);
    }

    /**
     * Reads the config part. Subclasses that store no config part in a file skip this.
     */
    protected void processAdditionalContent(Element configE) {
        getConfigPart().read(configE);
    }

    /**
     * Writes the project to file, which becomes the project file. Write errors are thrown as
     * UncheckedIOException.
     */
    public void save(File file) {
        Element root = new Element(getProductId());
        root.setAttribute(VERSION_ATTRIBUTE, getProductVersion());
        root.setAttribute(FORMAT_VERSION_ATTRIBUTE, String.valueOf(getFormatVersion()));
        root.setAttribute(LAST_ID_ATTRIBUTE, String.valueOf(lastId));
        writeConfig(root);
        try (OutputStream out = new FileOutputStream(file)) {
            new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        setLocation(file);
        version = getProductVersion();
        converted = false;
        setModified(false);
    }

    public ConfigPart getConfigPart() {
        if (configPart == null) {
            configPart = createConfigPart();
        }
        return configPart;
    }

    /**
     * Null while the project is untitled.
     */
    public File getFile() {
        return file;
    }

    public File getProjectFile() {
        return file;
    }

    /**
     * The path of the project file. An untitled project is named "new_project" in its base
     * directory.
     */
    public String getProjectPath() {
        return file != null ? file.getPath() : new File(getBaseDirectory(), "new_project").getPath();
    }

    public String getProjectFilePath() {
        return getProjectPath();
    }

    /**
     * Identifies the project among the open ones: its project path.
     */
    public String getKey() {
        return getProjectPath();
    }

    /**
     * Moves the project to file without writing it.
     */
    public void setLocation(File file) {
        File oldFile = this.file;
        this.file = file;
        firePropertyChange(FILE_PROPERTY, oldFile, file);
    }

    public boolean isUntitled() {
        return file == null;
    }

    public boolean isUnsaved() {
        return isUntitled();
    }

    /**
     * The product version that wrote the project file.
     */
    public String getVersion() {
        return version;
    }

    public String getProjectVersion() {
        return version;
    }

    /**
     * True if the project was read from a file in an older format.
     */
    public boolean wasConverted() {
        return converted;
    }

    /**
     * Hands out IDs that are unique within the project. The last one is kept in the project file.
     */
    public synchronized int nextId() {
        return ++lastId;
    }

    /**
     * Gives back the ID that a copy just took from nextId, because the copy keeps the ID of its original.
     */
    public synchronized void prepareCopy() {
        lastId--;
    }

    /**
     * The directory of the project file. An untitled project resolves relative paths against the
     * configuration directory, where the template it was created from lives.
     */
    @Override
    public File getBaseDirectory() {
        File parent = file != null ? file.getAbsoluteFile().getParentFile() : null;
        return parent != null ? parent : getConfigDirectory();
    }

    @Override
    public ArchiveSource getProjectConfig() {
        return this;
    }

    @Override
    public ArchiveSource getArchiveSource() {
        return this;
    }

    @Override
    public ArchiveSource getBaseConfig() {
        return this;
    }

    /**
     * Resolves variables against the current variable provider.
     */
    public VariableResolver getVariableResolver() {
        return new VariableResolver(getVariableProvider());
    }

    public VariableResolver getVariables() {
        return getVariableResolver();
    }

    /**
     * Resolves the variables in the paths of the project.
     */
    public VariableResolver getPathSettings() {
        return getVariableResolver();
    }

    /**
     * Resolves the variables in the names and texts that resources are made from.
     */
    public VariableResolver getResourceResolver() {
        return getVariableResolver();
    }

    /**
     * Describes where the project lives for messages: its project path.
     */
    public String getProjectLocation() {
        return getProjectPath();
    }

    /**
     * Paths below the project directory become relative to it. Other paths, and paths that start
     * with a variable, stay as they are.
     */
    public PathConverter getPathConverter() {
        return path -> {
            if (path == null || path.startsWith("${") || !new File(path).isAbsolute()) {
                return path;
            }
            String base = getBaseDirectory().getAbsolutePath();
            String absolute = new File(path).getAbsolutePath();
            if (absolute.startsWith(base + File.separator)) {
                return absolute.substring(base.length() + 1);
            }
            return path;
        };
    }

    /**
     * Drops all listeners of the project.
     */
    public void dispose() {
        removeAllListeners();
    }

    @Override
    public String toString() {
        return getProjectName();
    }
}
