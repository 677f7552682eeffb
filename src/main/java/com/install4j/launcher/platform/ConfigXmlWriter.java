/*
 * Builds the runtime configuration document that a packaged installer or launcher reads at
 * start-up, serializes it as pretty-printed XML and registers it in the resource tree as
 * i4jparams.conf. writeParameters first compiles static custom code, then fills a config root with
 * general settings, languages, variables, styles, applications, launchers, components and file
 * options, lets a subclass add its own content, and finally records where compiled script classes
 * came from. While the sections are written, several fields fill up and later steps read them:
 * external files, per-language message files, overridden styles, processed extensions and the
 * privileged flag. Subclasses adjust paths, executable suffixes and entry prefixes through small
 * protected hooks.
 */
package com.install4j.launcher.platform;

import com.ejt.framework.gui.SectionPanels;
import com.ejt.framework.io.StreamCopier;
import com.ejt.framework.util.BeanDescriptors;
import com.ejt.framework.util.ExtensionInfo;
import com.ejt.framework.util.StringUtils;
import com.ejt.framework.util.XMLEnum;
import com.ejt.framework.util.XmlUtils;
import com.ejt.scripting.compiler.classpath.ScriptClasspath;
import com.ejt.scripting.errors.ScriptCompileException;
import com.exe4j.BuildLog;
import com.exe4j.common.ExeException;
import com.exe4j.util.PathResolver;
import com.exe4j.config.ArchiveSource;
import com.exe4j.config.ExecutableSettings;
import com.exe4j.config.LauncherType;
import com.exe4j.config.MessageBundle;
import com.exe4j.config.language.LanguageEntry;
import com.exe4j.config.language.LanguageSettings;
import com.install4j.Install4JApplication;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.build.InstallerMediaBuilder;
import com.install4j.build.io.CustomResourcesBuilder;
import com.install4j.build.io.FileTree;
import com.install4j.build.io.JreSettings;
import com.install4j.script.BaseScriptCompiler;
import com.install4j.script.ScriptCompiler;
import com.install4j.script.StaticScriptCompiler;
import com.install4j.config.ApplicationSettings;
import com.install4j.config.CommonSettings;
import com.install4j.config.ComponentsConfig;
import com.install4j.config.InstallerGuiConfig;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.VariableResolver;
import com.install4j.config.beans.ActionConfig;
import com.install4j.config.beans.ActionListConfig;
import com.install4j.config.beans.ApplicationConfig;
import com.install4j.config.beans.ApplicationType;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.BeanKind;
import com.install4j.config.beans.BeanPropertyItem;
import com.install4j.config.beans.ElevationType;
import com.install4j.config.beans.FormComponentConfig;
import com.install4j.config.beans.FormComponentContainer;
import com.install4j.config.beans.GroupConfig;
import com.install4j.config.beans.IndexChangeConfig;
import com.install4j.config.beans.LinkConfig;
import com.install4j.config.beans.RollbackBarrierBean;
import com.install4j.config.beans.ScreenConfig;
import com.install4j.config.beans.StyleConfig;
import com.install4j.config.beans.StyledEntity;
import com.install4j.config.components.ComponentConfig;
import com.install4j.config.components.ComponentFolderConfig;
import com.install4j.config.components.FileComponentConfig;
import com.install4j.config.files.ComponentFiles;
import com.install4j.config.files.ExternalRoot;
import com.install4j.config.files.FileAttributesConfig;
import com.install4j.config.files.FileEntry;
import com.install4j.config.files.FileSpec;
import com.install4j.config.files.FilesetConfig;
import com.install4j.config.jre.BundleSettings;
import com.install4j.config.jre.IncludedJreSettings;
import com.install4j.config.jre.JreSettingsBase;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.mediatype.InstallerMediaType;
import com.install4j.config.mediatype.MediaType;
import com.install4j.config.merge.MergedProjectConfig;
import com.install4j.config.variables.TypedVariable;
import com.install4j.config.variables.TypedVariableList;
import com.install4j.gui.jredownload.JreEntry;
import com.install4j.gui.jredownload.JreRepository;
import com.install4j.runtime.beans.SystemLoaded;
import com.install4j.runtime.beans.actions.misc.RequestPrivilegesAction;
import com.install4j.runtime.beans.applications.UninstallerApplication;
import com.install4j.runtime.installer.config.Bitness;
import com.install4j.runtime.installer.config.ScriptClassOrigin;

import java.awt.Insets;
import java.beans.FeatureDescriptor;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Abstract base for the per-platform config writers; an instance is meant for one writeParameters
 * run, because its maps and sets only ever grow.
 */
public abstract class ConfigXmlWriter {
    /**
     * Manifest attribute that lists the jar files an extension depends on, as paths separated by
     * spaces and relative to the extension directory.
     */
    public static final String DEPENDS_ON_KEY = "Depends-On";
    /**
     * The four constants below select message bundles inside extension jars, as in
     * messages/messages_de.utf8 or messages/messages_fr.properties.
     */
    private static final String MESSAGES_DIR_PREFIX = "messages/";
    private static final String MESSAGE_FILE_PREFIX = "messages_";
    private static final String UTF8_SUFFIX = ".utf8";
    private static final String PROPERTIES_SUFFIX = ".properties";
    private InstallerMediaBuilder project;
    private MediaType configuration;
    private BeanXmlProcessor beanWriter;
    /**
     * Extra custom code entry names collected through addExtraEntry and written as customCode
     * entries with the subclass prefix.
     */
    private List<String> extraEntries = new ArrayList<String>();
    /**
     * Canonical dependency jars already extracted, so a jar named by several extensions or classes
     * is extracted only once.
     */
    private Set<File> processedDependencies = new HashSet<File>();
    /**
     * Canonical extension jars already handled by addExtensionForClass; the set's add result
     * decides whether an extension is processed.
     */
    private Set<File> processedExtensions = new HashSet<File>();
    /**
     * Resource tree of the build output, assigned by writeParameters; any method that adds files
     * or looks up message files needs it set first.
     */
    private FileTree resourceWriter;
    private File outputDir;
    /**
     * CRC32 of the application id in base 36, appended to every external file name so that names
     * differ between applications.
     */
    private String configChecksum;
    /**
     * Running number that makes each new external file name unique within one build; it grows once
     * per distinct canonical file.
     */
    private int externalFileCounter = 0;
    /**
     * Maps a canonical source file to its name inside the media, so the same file referenced twice
     * is added once and gets the same name.
     */
    private Map<File, String> externalFileNames = new HashMap<File, String>();
    /**
     * Message file node per language id, filled by writeLanguageVariable and read whenever more
     * messages are appended for that language.
     */
    private Map<String, FileTree> messageFilesByLanguage = new HashMap<String, FileTree>();
    /**
     * Style overrides found while screens and groups are written; writeStyles emits them, so
     * applications must be written before styles.
     */
    private List<OverriddenStyle> overriddenStyles = new ArrayList<OverriddenStyle>();
    /**
     * Set once any bean of the install application is a RequestPrivilegesAction; it is only read
     * after every section has been written.
     */
    private boolean privileged;

    /**
     * Builds the checksum from the application id before anything is written, because every
     * external file name depends on it.
     */
    protected ConfigXmlWriter(InstallerMediaBuilder project) {
        this.project = project;
        configuration = project.getConfig();
        beanWriter = new BeanXmlProcessor(this);

        CRC32 crc = new CRC32();
        crc.update(getRootConfig().getApplicationConfig().getApplicationId(true).getBytes(StandardCharsets.UTF_8));
        // Base 36 keeps the suffix short; for example a CRC value of 35 becomes "z" and 36 becomes
        // "10".
        configChecksum = Long.toString(crc.getValue(), 36);
    }

    /**
     * Hook through which a platform subclass adds its own elements to the config root after the
     * general sections are in place.
     */
    protected abstract void writeTypeSpecificContent(Element configAtr) throws ExeException;

    /**
     * Writes the whole config in a fixed order and adds it to the resource tree; the resource tree
     * and output directory must be stored first because nearly every helper reads them.
     */
    public void writeParameters(FileTree resourceWriter, File outputDir, boolean archive, Bitness bitness) throws IOException, ExeException, JDOMException {
        this.resourceWriter = resourceWriter;
        this.outputDir = outputDir;

        // Static members are compiled before any dynamic script, which keeps their class origins
        // separate from those gathered later.
        List<ScriptClassOrigin> staticOrigins = scanClassOrigins(outputDir);

        // The compiler from ScriptCompiler.getInstance is prepared now, because compileScript
        // obtains its compiler through the same accessor while the sections below are written.
        ScriptCompiler dynamicScanner = ScriptCompiler.getInstance();
        prepareScanner(dynamicScanner);

        Element configElem = new Element("config");
        XmlUtils.setAttribute(configElem, "install4jVersion", Install4JApplication.VERSION);
        XmlUtils.setAttribute(configElem, "install4jBuild", Install4JApplication.BUILD);
        XmlUtils.setAttribute(configElem, "type", configuration.getType());
        XmlUtils.setAttribute(configElem, "archive", archive);
        // The archive and bitness flags go on the root so the runtime can read them before it
        // parses any section.
        XmlUtils.setAttribute(configElem, "bitness", bitness);

        writeGeneralSections(configElem);
        writeTypeSpecificContent(configElem);

        // Dynamic origins can only be collected once every section has been written, since that is
        // when compileScript has compiled all scripts.
        List<ScriptClassOrigin> dynamicOrigins;
        try {
            dynamicOrigins = scanScriptClasses(outputDir, dynamicScanner);
        } catch (ScriptCompileException e) {
            throw new ExeException(e);
        }

        // Static origins are appended after dynamic ones; when the scanner returns null, the
        // scriptClassOrigins element is written empty.
        if (dynamicOrigins != null) {
            dynamicOrigins.addAll(staticOrigins);
        }

        Element scriptClassOrigins = new Element("scriptClassOrigins");
        writeClassOrigins(scriptClassOrigins, dynamicOrigins);
        configElem.addContent(scriptClassOrigins);

        Format format = Format.getPrettyFormat();
        // TRIM_FULL_WHITE drops text nodes made only of whitespace while keeping text that has
        // content.
        format.setTextMode(Format.TextMode.TRIM_FULL_WHITE);
        XMLOutputter out = new XMLOutputter(format);
        Document document = new Document(configElem);
        // The XML is written to a temporary file in the build directory and that file is
        // registered under the fixed name the runtime looks for.
        File out2 = File.createTempFile("params", ".conf", project.getBuildDirectory());
        FileOutputStream o = new FileOutputStream(out2);
        out.output(document, o);
        o.close();

        resourceWriter.addFile("i4jparams.conf", out2);
    }

    /**
     * Hook for subclasses; the default just returns the origins the compiler recorded while
     * compiling.
     */
    protected List<ScriptClassOrigin> scanScriptClasses(File outputDir, BaseScriptCompiler scriptCompiler) throws ScriptCompileException, IOException {
        return scriptCompiler.getClassOrigins();
    }

    /**
     * Gives a compiler the custom code class loader plus the runtime jar and library directory,
     * then initializes it; both the static and dynamic compilers need this before use.
     */
    private void prepareScanner(BaseScriptCompiler scriptCompiler) {
        scriptCompiler.setClassLoader(getRootConfig().getPathConfig().getCustomCode().getCompileClassLoader());
        scriptCompiler.setEnvironment(getInstallerFile(), Install4JApplication.getInstance().getRuntimeLibDir());
        scriptCompiler.initialize();
    }

    /**
     * Compiles the project's static members into the build directory using the script classpath's
     * Java version and returns the origins of the resulting classes; compile errors become
     * ExeException.
     */
    private List<ScriptClassOrigin> scanClassOrigins(File buildDirectory) throws IOException, ExeException {
        StaticScriptCompiler staticScanner = StaticScriptCompiler.getInstance();
        prepareScanner(staticScanner);
        String staticMembers = getRootConfig().getPathConfig().getCustomCode().getStaticMembers().getSource();
        ScriptClasspath scriptClasspath = getRootConfig().getApplicationConfig().getScriptClasspath();
        try {
            staticScanner.compileStatic(staticMembers, buildDirectory, scriptClasspath.getJavaVersion());
            return scanScriptClasses(buildDirectory, staticScanner);
        } catch (ScriptCompileException e) {
            throw new ExeException(e);
        }
    }

    /**
     * Emits one class element per origin with the bean, property and line-count data the runtime
     * needs to map errors back to the script source.
     */
    private void writeClassOrigins(Element scriptClassOrigins, List<ScriptClassOrigin> dynamicOrigins) {
        if (dynamicOrigins == null) {
            return;
        }

        for (ScriptClassOrigin origin : dynamicOrigins) {
            Element scriptClassOrigin = new Element("class");

            XmlUtils.setAttribute(scriptClassOrigin, "className", origin.getClassName());
            XmlUtils.setAttribute(scriptClassOrigin, "beanType", origin.getBeanType());
            XmlUtils.setAttribute(scriptClassOrigin, "beanName", origin.getBeanName());
            XmlUtils.setAttribute(scriptClassOrigin, "propertyName", origin.getPropertyName());
            XmlUtils.setAttribute(scriptClassOrigin, "parentScreen", origin.getParentScreen());
            XmlUtils.setAttribute(scriptClassOrigin, "importLineCount", origin.getImportLineCount());
            XmlUtils.setAttribute(scriptClassOrigin, "headerLineCount", origin.getHeaderLineCount());
            XmlUtils.setAttribute(scriptClassOrigin, "scriptLineCount", origin.getScriptLineCount());

            scriptClassOrigins.addContent(scriptClassOrigin);
        }
    }

    protected InstallerMediaBuilder getProject() {
        return project;
    }

    protected MediaType getConfiguration() {
        return configuration;
    }

    /**
     * Builds applications before styles because writing screens records overridden styles that
     * writeStyles must emit, yet styles are added to the root ahead of applications; languages
     * also come early so message files exist before extensions append to them.
     */
    private void writeGeneralSections(Element configElem) throws IOException, ExeException, JDOMException {
        Element general = new Element("general");
        writeGeneralInfo(general);
        Element languages = new Element("languages");
        writeLanguages(languages);
        Element compilerVariables = new Element("compilerVariables");
        writeCompilerVariables(compilerVariables);
        Element customCode = new Element("customCode");
        writeCustomCodeEntries(customCode);
        Element applications = new Element("applications");
        writeApplications(applications);
        Element styles = new Element("styles");
        writeStyles(styles);
        Element launchers = new Element("launchers");
        writeLaunchers(launchers);
        Element components = new Element("components");
        writeComponents(components, getRootConfig().getComponentsConfig().getComponents());
        Element externalRoots = new Element("externalRoots");
        writeExternalRoots(externalRoots);
        Element filesets = new Element("filesets");
        writeFilesets(filesets, getRootConfig().getComponentsConfig().getFilesets());

        configElem.addContent(general);
        configElem.addContent(languages);
        configElem.addContent(compilerVariables);
        configElem.addContent(customCode);
        configElem.addContent(styles);
        configElem.addContent(applications);
        configElem.addContent(launchers);
        configElem.addContent(components);
        configElem.addContent(externalRoots);
        configElem.addContent(filesets);

        // File options are written for installer media, or for any media when the project has
        // customizations.
        if (configuration instanceof InstallerMediaType || project.hasCustomizations()) {
            Element fileOptions = new Element("fileOptions");
            writeFileOptions(fileOptions);
            configElem.addContent(fileOptions);
        }
        // Only installer media get uninstall cleanup entries and the privileged flag; the flag is
        // set last, after every bean has been written.
        if (configuration instanceof InstallerMediaType) {
            Element uninstallDelete = new Element("uninstallDelete");
            writeUninstallDelete(uninstallDelete);
            configElem.addContent(uninstallDelete);

            XmlUtils.setAttribute(general, "privilegedInstaller", privileged);
        }
    }

    /**
     * Root project roots come first, then those registered in the build's file registry; both are
     * written in the same format.
     */
    private void writeExternalRoots(Element externalRoots) {
        writeExternalRootList(externalRoots, getRootConfig().getComponentsConfig().getExternalRoots());
        writeExternalRootList(externalRoots, project.getFileRegistry().getExternalRoots());
    }

    private static void writeExternalRootList(Element externalRoots, List<? extends ExternalRoot> componentsRoots) {
        for (ExternalRoot componentsRoot : componentsRoots) {
            Element externalRoot = new Element("externalRoot");
            XmlUtils.setAttribute(externalRoot, "id", componentsRoot.getId());
            XmlUtils.setAttribute(externalRoot, "location", componentsRoot.getLocation(true));
            XmlUtils.setAttribute(externalRoot, "fileset", componentsRoot.getFilesetId());
            externalRoots.addContent(externalRoot);
        }
    }

    /**
     * Backslashes become forward slashes so the entry names are the same whichever platform the
     * build runs on.
     */
    private void writeCustomCodeEntries(Element customCode) {
        for (String extraEntry : extraEntries) {
            Element entry = new Element("entry");
            XmlUtils.setAttribute(entry, "name", getEntryPrefix() + extraEntry.replace('\\', '/'));
            customCode.addContent(entry);
        }
    }

    /**
     * Merges a launcher file spec into the map built from the file tree: an existing FileSpec at
     * the launcher path is reused, otherwise a new one is made, and project default file options
     * are applied either way.
     */
    protected void populateFileOptions(Map<String, Object> targetMap) throws IOException, ExeException {
        for (LauncherConfig launcher : project.getLaunchers()) {
            String launcherFile = resolveLauncherFile(launcher);

            FileSpec spec;
            Object o = targetMap.get(launcherFile);
            if (o instanceof FileSpec) {
                spec = (FileSpec) o;
            } else {
                spec = new FileSpec(getRootConfig());
            }
            spec.applyDefaults(getRootConfig().getComponentsConfig().getDefaultFileOptions());
            spec.setExecutable(launcher.isExecutable());

            // Launchers are always marked as launcher and executable, and every launcher except
            // the uninstaller is also deleted on uninstall.
            spec.setLauncher(true);
            spec.setExecutable(true);
            if (!launcher.isUninstaller()) {
                spec.setUninstallDelete(true);
            }

            targetMap.put(launcherFile, spec);
        }
    }

    /**
     * Gathers options from the file tree, then lets launcher specs replace or extend them, and
     * writes an entry per file and a dir element per directory mode; HashMap order means the
     * output does not follow tree order.
     */
    private void writeFileOptions(Element fileOptions) throws IOException, ExeException {
        Map<String, Object> options = new HashMap<String, Object>();
        collectFileEntries(options, getProject().getRootFile());
        populateFileOptions(options);
        for (Map.Entry<String, Object> entry : options.entrySet()) {
            String name = entry.getKey();
            Object o = entry.getValue();
            // Attribute configs become entry elements with overwrite and uninstall modes as
            // integers; a plain String value stands for a directory mode.
            if (o instanceof FileAttributesConfig) {
                FileAttributesConfig config = (FileAttributesConfig) o;
                Element e = new Element("entry");
                XmlUtils.setAttribute(e, "name", name.replace('\\', '/'));
                XmlUtils.setAttribute(e, "overwrite", config.getOverwriteMode().getIntValue());
                XmlUtils.setAttribute(e, "shared", config.isShared());
                XmlUtils.setAttribute(e, "mode", config.getMode());
                XmlUtils.setAttribute(e, "uninstallMode", config.getUninstallMode().getIntValue());
                if (config instanceof FileSpec) {
                    FileSpec spec = (FileSpec) config;
                    // Extra attribute values are stored as raw bytes and handed to XmlUtils
                    // unchanged.
                    Map<String, byte[]> m = spec.getAttributes();
                    if (m != null) {
                        for (Map.Entry<String, byte[]> e2 : m.entrySet()) {
                            Element attribute = new Element("attribute");
                            XmlUtils.setAttribute(attribute, "name", e2.getKey());
                            XmlUtils.setAttribute(attribute, "value", e2.getValue());
                            e.addContent(attribute);
                        }
                    }
                    if (spec.isLauncher()) {
                        XmlUtils.setAttribute(e, "isLauncher", true);
                    }
                }
                fileOptions.addContent(e);
            } else if (o instanceof String) {
                Element e = new Element("dir");
                XmlUtils.setAttribute(e, "name", name.replace('\\', '/'));
                XmlUtils.setAttribute(e, "mode", (String) o);
                fileOptions.addContent(e);
            }
        }
    }

    /**
     * Depth-first walk keyed by the node's path; only nodes with a user object get an entry, but
     * every directory is descended into.
     */
    private void collectFileEntries(Map<String, Object> options, FileTree fileTree) {
        for (FileTree child : fileTree.getChildren()) {
            if (child.getUserObject() != null) {
                options.put(child.getPath(), child.getUserObject());
            }
            if (child.isDirectory()) {
                collectFileEntries(options, child);
            }
        }
    }

    /**
     * Skips filesets that the media's file selection already names through a special marker path;
     * for example an entry at ".i4j_fileset_42" removes the fileset with id 42 from the output.
     */
    private void writeFilesets(Element fileSets, List<FilesetConfig> filesets) {
        Set<String> idsToSkip = new HashSet<String>();
        for (FileEntry entry : configuration.getFileSelection().getEntries()) {
            String filePath = entry.getPath(project.getRootFile());
            if (filePath.startsWith(".i4j_fileset_")) {
                String id = filePath.substring(".i4j_fileset_".length());
                idsToSkip.add(id);
            }
        }
        for (FilesetConfig filesetConfig : filesets) {
            if (idsToSkip.contains(filesetConfig.getId())) {
                continue;
            }
            Element e = new Element("fileset");
            XmlUtils.setAttribute(e, "id", filesetConfig.getId());
            XmlUtils.setAttribute(e, "customizedId", filesetConfig.getCustomizedId());
            XmlUtils.setAttribute(e, "name", filesetConfig.getName(true));
            fileSets.addContent(e);
        }
    }

    /**
     * Writes included components in order, dispatching on concrete type; the excluded list of this
     * media decides inclusion through the components config.
     */
    private void writeComponents(Element parent, List<ComponentConfig> componentConfigs) {
        ComponentsConfig config = getRootConfig().getComponentsConfig();
        List<String> excludedComponents = configuration.getExcludedComponents();
        for (ComponentConfig componentConfig : componentConfigs) {
            if (!config.isIncluded(componentConfig, excludedComponents)) {
                continue;
            }
            if (componentConfig instanceof FileComponentConfig) {
                writeComponent(parent, (FileComponentConfig) componentConfig);
            } else if (componentConfig instanceof ComponentFolderConfig) {
                writeComponentFolder(parent, (ComponentFolderConfig) componentConfig);
            }
        }
    }

    /**
     * Entries are listed only when the component does not include all files; otherwise the
     * allIncluded flag alone tells the runtime.
     */
    private void writeComponent(Element parent, FileComponentConfig componentConfig) {
        Element component = new Element("component");
        writeComponentCommon(component, componentConfig);
        ComponentFiles componentFiles = componentConfig.getFiles();
        XmlUtils.setAttribute(component, "allIncluded", componentFiles.isAllIncluded());
        XmlUtils.setAttribute(component, "selected", componentConfig.isSelected());
        XmlUtils.setAttribute(component, "changeable", componentConfig.isChangeable());
        XmlUtils.setAttribute(component, "downloaded", getProject().isDownloaded(componentConfig));
        XmlUtils.setAttribute(component, "hidden", componentConfig.isHidden());

        if (!componentFiles.isAllIncluded()) {
            writeComponentEntries(component, componentFiles);
        }

        writeDependsOn(component, componentConfig);

        parent.addContent(component);
    }

    /**
     * One dependsOn element per referenced id, in the configured order.
     */
    private void writeDependsOn(Element component, FileComponentConfig componentConfig) {
        for (String id : componentConfig.getDependsOn()) {
            Element dependsOn = new Element("dependsOn");
            XmlUtils.setAttribute(dependsOn, "id", id);
            component.addContent(dependsOn);
        }
    }

    /**
     * Children are written into the folder element first, and the folder is attached only if some
     * component survived inclusion at any depth, so folders emptied by exclusion vanish.
     */
    private void writeComponentFolder(Element parent, ComponentFolderConfig componentFolderConfig) {
        Element componentFolder = new Element("componentFolder");
        writeComponentCommon(componentFolder, componentFolderConfig);
        XmlUtils.setAttribute(componentFolder, "expanded", componentFolderConfig.isExpanded());
        writeComponents(componentFolder, componentFolderConfig.getChildren());
        if (hasComponent(componentFolder)) {
            parent.addContent(componentFolder);
        }
    }

    /**
     * A folder counts as non-empty if it directly holds a component or if any nested folder does;
     * a folder holding only empty subfolders returns false.
     */
    private boolean hasComponent(Element componentFolder) {
        if (componentFolder.getChild("component") != null) {
            return true;
        }
        for (Element child : componentFolder.getChildren("componentFolder")) {
            if (hasComponent(child)) {
                return true;
            }
        }
        return false;
    }

    private void writeComponentCommon(Element parent, ComponentConfig componentConfig) {
        XmlUtils.setAttribute(parent, "name", componentConfig.getName(true));
        XmlUtils.setAttribute(parent, "id", componentConfig.getId());
        XmlUtils.setAttribute(parent, "customizedId", componentConfig.getCustomizedId());
        XmlUtils.setAttribute(parent, "displayDescription", componentConfig.isDisplayDescription());
        XmlUtils.setAttribute(parent, "hideHelpButton", componentConfig.isHideHelpButton());
        Element description = new Element("description");
        description.setText(componentConfig.getDescription(true));
        parent.addContent(description);
    }

    /**
     * Each entry's location is relative to the media root with forward slashes; external sources
     * pass through the adjustLocation hook.
     */
    private void writeComponentEntries(Element component, ComponentFiles componentFiles) {
        for (FileEntry fileEntry : componentFiles.getEntries()) {
            Element entry = new Element("entry");
            String location = fileEntry.getPath(getProject().getRootFile());
            location = location.replace('\\', '/');
            if (fileEntry.getSource().isExternal()) {
                location = adjustLocation(location);
            }
            XmlUtils.setAttribute(entry, "location", location);
            component.addContent(entry);
        }
    }

    /**
     * Always lists the client and server classes.jsa files of the bundled JRE, then adds each
     * launcher's redirected stdout and stderr files unless they point at /dev/null.
     */
    private void writeUninstallDelete(Element uninstallDelete) {
        Element e = new Element("entry");
        XmlUtils.setAttribute(e, "name", "jre/bin/client/classes.jsa");
        uninstallDelete.addContent(e);
        Element serverEntry = new Element("entry");
        XmlUtils.setAttribute(serverEntry, "name", "jre/bin/server/classes.jsa");
        uninstallDelete.addContent(serverEntry);
        for (LauncherConfig config : project.getLaunchers()) {
            ExecutableSettings settings = config.getLauncherSettings().getExecutableSettings();
            if (settings.isRedirectStdout()) {
                if (!settings.getStdoutFile(true).equals("/dev/null")) {
                    writeUninstallDeleteEntry(settings.getWorkingDirectory(true), settings.getStdoutFile(true), uninstallDelete);
                }
            }
            if (settings.isRedirectStderr()) {
                if (!settings.getStderrFile(true).equals("/dev/null")) {
                    writeUninstallDeleteEntry(settings.getWorkingDirectory(true), settings.getStderrFile(true), uninstallDelete);
                }
            }
        }
    }

    /**
     * Joins a directory and file name with a single slash; for example "logs\\app" and "out.txt"
     * give "logs/app/out.txt", and an empty directory gives just "out.txt".
     */
    private void writeUninstallDeleteEntry(String bundleId, String imageFilename, Element uninstallDelete) {
        bundleId = bundleId.replace('\\', '/');
        if (bundleId.length() > 0 && !bundleId.endsWith("/")) {
            bundleId = bundleId + "/";
        }
        String name = bundleId + imageFilename;
        Element e = new Element("entry");
        XmlUtils.setAttribute(e, "name", name);
        uninstallDelete.addContent(e);
    }

    /**
     * The principal language is written first; any other language with the same id is skipped so
     * it appears only once.
     */
    private void writeLanguages(Element languages) throws IOException, ExeException {
        LanguageSettings languageSettings = getRootConfig().getApplicationConfig().getLanguageSettings();
        XmlUtils.setAttribute(languages, "skipLanguageSelection", languageSettings.isSkipLanguageSelection());
        XmlUtils.setAttribute(languages, "languageSelectionInPrincipalLanguage", languageSettings.isLanguageSelectionInPrincipalLanguage());

        LanguageEntry principal = project.getLocalization();

        writeLanguageVariable(principal, languages);

        for (LanguageEntry languageEntry : languageSettings.getLanguages()) {
            if (languageEntry.getLanguageId().equals(principal.getLanguageId())) {
                continue;
            }
            writeLanguageVariable(languageEntry, languages);
        }

        // After the root languages are registered, localization files of merged projects are
        // appended to the matching message files.
        writeLanguagesOf(getRootConfig());
    }

    /**
     * Recurses into a merged project's own merged projects before appending that project's files,
     * so the most deeply nested contents are appended first.
     */
    private void writeLanguagesOf(ProjectTemplateConfig config) throws IOException {
        ApplicationSettings applicationSettings = config.getApplicationConfig();
        List<ProjectTemplateConfig> projects = applicationSettings.getMergedProjects().getLoadedProjects();
        for (ProjectTemplateConfig mergedProject : projects) {
            writeLanguagesOf(mergedProject);

            LanguageSettings languageSettings = mergedProject.getApplicationConfig().getLanguageSettings();
            appendLanguageFile(languageSettings.getPrincipalLanguage());

            for (LanguageEntry languageEntry : languageSettings.getLanguages()) {
                appendLanguageFile(languageEntry);
            }
        }
    }

    /**
     * Appends only when a localization file is set and the root project registered that language;
     * other languages are ignored.
     */
    private void appendLanguageFile(LanguageEntry languageEntry) throws IOException {
        String file = languageEntry.getLocalizationFile(true);
        FileTree target = messageFilesByLanguage.get(languageEntry.getLanguageId());
        if (!file.isEmpty() && target != null) {
            File f = PathResolver.resolve(file, languageEntry);
            appendToMessageFile(target, f);
        }
    }

    /**
     * Works on a fresh copy of the message file, adds a newline so the previous last line stays
     * separate, then appends the new content.
     */
    private void appendToMessageFile(FileTree target, File additionalContent) throws IOException {
        File targetFile = createMessageTempFile(target);
        try (FileOutputStream out = new FileOutputStream(targetFile, true)) {
            try (InputStream in = new BufferedInputStream(new FileInputStream(additionalContent))) {
                out.write("\n".getBytes(StandardCharsets.UTF_8));
                StreamCopier.copy(in, out);
            }
        }
    }

    /**
     * Copies the current message file to a new temp file and points the tree node at it, so the
     * earlier file is never modified in place.
     */
    private File createMessageTempFile(FileTree target) throws IOException {
        File tempOut = File.createTempFile("msg", ".txt", project.getBuildDirectory());
        StreamCopier.copy(target.getFile(), tempOut);
        target.setFile(tempOut);
        return tempOut;
    }

    /**
     * Registers the language's standard message file as an external file, remembers its tree node
     * for later appends, and records any custom localization file.
     */
    private void writeLanguageVariable(LanguageEntry language, Element languages) throws ExeException, IOException {
        Element e = new Element("variable");
        String id = language.getLanguageId();
        XmlUtils.setAttribute(e, "id", id);
        XmlUtils.setAttribute(e, "name", language.getLanguage().getName());
        String messageFile = MessageBundle.getInstance().getMessageFileName(id);
        String messageFileName = resolveExternalFile(messageFile, language.getArchiveSource());
        messageFilesByLanguage.put(id, resourceWriter.getChild(messageFileName));
        XmlUtils.setAttribute(e, "messageFile", messageFileName);
        String localizationFile = language.getLocalizationFile(true);
        File localizationFileFile = null;
        // A blank localization path leaves the file null, which resolveMessageFile turns into an
        // empty attribute.
        if (localizationFile.trim().length() != 0) {
            localizationFileFile = PathResolver.resolve(localizationFile, language).getCanonicalFile();
        }
        XmlUtils.setAttribute(e, "customLocalizationFile", resolveMessageFile(localizationFileFile, language.getArchiveSource()));

        languages.addContent(e);
    }

    /**
     * Null means no custom file and gives ""; a file that does not exist stops the build.
     */
    private String resolveMessageFile(File messageFile, ArchiveSource languageEntry) throws ExeException, IOException {
        if (messageFile == null) {
            return "";
        }
        if (!messageFile.exists()) {
            throw new ExeException("Message file " + messageFile.getPath() + " does not exist.");
        }
        return resolveExternalFile(messageFile.getPath(), languageEntry);
    }

    /**
     * Writes project compiler variables first, then every well-known system variable as resolved
     * by the active config; a null value leaves out the value attribute.
     */
    private void writeCompilerVariables(Element compilerVariables) throws IOException {
        Map<String, String> variables = new HashMap<String, String>();
        getRootConfig().fillCompilerVariables(variables, true);
        for (Map.Entry<String, String> entry : variables.entrySet()) {
            addVariableElement(entry.getKey(), entry.getValue(), compilerVariables);
        }
        VariableResolver resolver = getRootConfig().getActiveConfig();
        for (String wellKnownVariableName : VariableResolver.SYSTEM_VARIABLE_NAMES) {
            addVariableElement(wellKnownVariableName, resolver.resolve("system variables", wellKnownVariableName), compilerVariables);
        }
    }

    private Element addVariableElement(String key, String value, Element compilerVariables) {
        Element e = new Element("variable");
        XmlUtils.setAttribute(e, "name", key);
        if (value != null) {
            XmlUtils.setAttribute(e, "value", value);
        }
        compilerVariables.addContent(e);
        return e;
    }

    /**
     * Writes root styles, then styles of merged projects that merge styles, then the overrides
     * collected while applications were written.
     */
    private void writeStyles(Element styles) throws IOException, ExeException {
        InstallerGuiConfig config = getRootConfig().getPathConfig();
        List<StyleConfig> styleConfigs = (List) config.getStyles();
        for (StyleConfig styleConfig : styleConfigs) {
            writeStyle(styleConfig, styles);
        }

        List<ProjectTemplateConfig> projects = getRootConfig().getApplicationConfig().getMergedProjects().getProjects(MergedProjectConfig::isMergeStyles);
        for (ProjectTemplateConfig mp : projects) {
            InstallerGuiConfig pathConfig = mp.getPathConfig();
            styleConfigs = (List) pathConfig.getStyles();
            for (StyleConfig styleConfig : styleConfigs) {
                writeStyle(styleConfig, styles);
            }
        }

        for (OverriddenStyle overriddenStyle : overriddenStyles) {
            writeOverriddenStyle(overriddenStyle, styles);
        }
    }

    /**
     * A style is written like an application bean with its own form components, outside any
     * screen.
     */
    private void writeStyle(StyleConfig styleConfig, Element styles) throws IOException, ExeException {
        Element e = new Element("style");
        writeBean(styleConfig, e, BeanKind.APPLICATION, ApplicationType.INSTALL, null, null, null, null);
        writeFormComponents(e, styleConfig, null, ApplicationType.ANY, null);
        styles.addContent(e);
    }

    /**
     * An override refers to its base style and carries the replaced beans, each written with its
     * own bean kind.
     */
    private void writeOverriddenStyle(OverriddenStyle overriddenStyle, Element styles) throws IOException, ExeException {
        Element s = new Element("overriddenStyle");
        XmlUtils.setAttribute(s, "id", overriddenStyle.getId());
        XmlUtils.setAttribute(s, "referenceId", overriddenStyle.getReferenceId());
        Element overriddenBeans = new Element("overriddenBeans");
        for (Map.Entry<String, BeanConfig> entry : overriddenStyle.getBeans().entrySet()) {
            Element b = new Element("overriddenBean");
            BeanConfig beanConfig = entry.getValue();
            writeBean(beanConfig, b, beanConfig.getBeanKind(), ApplicationType.INSTALL, null, null, null, null);
            overriddenBeans.addContent(b);
        }
        s.addContent(overriddenBeans);
        styles.addContent(s);
    }

    /**
     * Root applications must be enabled and not excluded by this media; merged applications are
     * taken only from enabled projects that merge applications and only when flagged for
     * inclusion.
     */
    private void writeApplications(Element applications) throws IOException, ExeException, JDOMException {
        List<String> excludedLaunchers = configuration.getExcludedBeanIds();

        List<ApplicationConfig> applicationConfigs = getRootConfig().getPathConfig().getApplications();
        for (ApplicationConfig applicationConfig : applicationConfigs) {
            if (applicationConfig.isEnabled() && !excludedLaunchers.contains(applicationConfig.getId())) {
                writeApplication(applicationConfig, applications);
            }
        }

        List<MergedProjectConfig> projects = getRootConfig().getApplicationConfig().getMergedProjects().getConfigs();
        for (MergedProjectConfig mp : projects) {
            if (mp.isEnabled()) {
                if (mp.isMergeApplications()) {
                    ProjectTemplateConfig mergedConfig = getRootConfig().getMergedProject(mp);
                    List<ApplicationConfig> as = mergedConfig.getPathConfig().getApplications();
                    for (ApplicationConfig applicationConfig : as) {
                        if (applicationConfig.isIncludeInMerge()) {
                            writeApplication(applicationConfig, applications);
                        }
                    }
                }
            }
        }
    }

    /**
     * Variables are merged by name with the first definition winning, so root definitions take
     * precedence over those from merged projects.
     */
    private void writeApplication(ApplicationConfig applicationConfig, Element applications) throws IOException, ExeException {
        Element a = new Element("application");
        String id = applicationConfig.getId();
        ApplicationType applicationType = ApplicationType.forId(id);
        writeBean(applicationConfig, a, BeanKind.APPLICATION, applicationType, null, applicationConfig, null, null);

        Element variables = new Element("variables");
        TypedVariableList typedVariableList = applicationConfig.getVariableList();
        Set<String> alreadyPresent = new HashSet<String>();
        writeVariables(variables, typedVariableList, alreadyPresent);

        // Only installer and uninstaller gather variables from the same-id applications of loaded
        // merged projects.
        if (id.equals("installer") || id.equals("uninstaller")) {
            List<ProjectTemplateConfig> projects = getRootConfig().getApplicationConfig().getMergedProjects().getLoadedProjects();
            for (ProjectTemplateConfig mp : projects) {
                ApplicationConfig mergedApp = mp.getPathConfig().getApplicationById(id);
                if (mergedApp != null && mergedApp.isEnabled()) {
                    writeVariables(variables, mergedApp.getVariableList(), alreadyPresent);
                }
            }
        }

        a.addContent(variables);
        writeScreens(a, applicationConfig, applicationType);
        applications.addContent(a);
    }

    /**
     * Skips unnamed and already written variables; default values get variables replaced before
     * being written.
     */
    private void writeVariables(Element variables, TypedVariableList typedVariableList, Set<String> alreadyPresent) {
        List<TypedVariable> v = typedVariableList.getVariables();
        for (TypedVariable typedVariable : v) {
            String name = typedVariable.getName();
            if (name != null && !alreadyPresent.contains(name)) {
                String defaultValue = typedVariable.getDefaultValue();
                if (defaultValue != null) {
                    defaultValue = getRootConfig().getActiveConfig().replaceVariables(defaultValue);
                }
                Element var = addVariableElement(name, defaultValue, variables);
                XmlUtils.setAttribute(var, "hidden", typedVariable.isHidden());
                XmlUtils.setAttribute(var, "registerForResponseFile", typedVariable.isRegisterForResponseFile());
                XmlUtils.setAttribute(var, "responseFileComment", typedVariable.getResponseFileComment(true));
                alreadyPresent.add(name);
            }
        }
    }

    /**
     * Writes the startup screen and every enabled, non-excluded child screen or group, after
     * checking that a usable default style exists.
     */
    private void writeScreens(Element parentElement, ApplicationConfig applicationConfig, ApplicationType applicationType) throws IOException, ExeException {
        List<String> excludedLaunchers = configuration.getExcludedBeanIds();
        Element screens = new Element("screens");
        ScreenConfig startupScreenConfig = applicationConfig.getStartupScreen();
        ElevationType elevation = applicationConfig.getElevation();
        String defaultStyleId = getRootConfig().getPathConfig().getDefaultStyleId();
        // A default style id that no longer exists is treated as unset, which then stops the
        // build.
        if (!defaultStyleId.isEmpty() && getRootConfig().getPathConfig().getStyle(defaultStyleId) == null) {
            defaultStyleId = "";
        }
        if (defaultStyleId.isEmpty()) {
            throw new ExeException("No default style is set. Select a style on the Installer->Styles step and choose \"Set As Default\" from the context menu.");
        }
        defaultStyleId = resolveStyleId(defaultStyleId, applicationConfig);
        // The startup screen is always written, but when its id is excluded its actions are left
        // out.
        writeScreen(startupScreenConfig, screens, applicationType, applicationConfig, excludedLaunchers.contains(startupScreenConfig.getId()), elevation, defaultStyleId);
        List<BeanConfig> screenConfigs = applicationConfig.getChildBeans();
        for (BeanConfig beanConfig : screenConfigs) {
            if (!beanConfig.isEnabled() || excludedLaunchers.contains(beanConfig.getId())) {
                continue;
            }
            // Links are resolved first; a null result, from a disabled merged project, matches
            // neither branch and is skipped.
            beanConfig = resolveLink(beanConfig, applicationConfig, applicationConfig, screens);
            if (beanConfig instanceof ScreenConfig) {
                ScreenConfig screenConfig = (ScreenConfig) beanConfig;
                writeScreen(screenConfig, screens, applicationType, applicationConfig, false, elevation, defaultStyleId);
            }
            else if (beanConfig instanceof GroupConfig) {
                GroupConfig groupConfig = (GroupConfig) beanConfig;
                writeGroup(groupConfig, screens, applicationType, applicationConfig, null, elevation, null, defaultStyleId);
            }
        }
        parentElement.addContent(screens);
    }

    /**
     * Returns the inherited id when the entity has no style of its own; otherwise maps its style
     * into the root namespace and, if overridden, registers a derived style. Example: root entity
     * with style "5" gives "5"; a merged project with application id "xyz" and merged styles gives
     * "xyz:5"; an override on entity "s1" gives "xyz:5.s1".
     */
    private String resolveStyleId(String styleId, StyledEntity styledEntity) throws ExeException, IOException {
        String styleIdRef = styledEntity.getStyleId();
        if (styleIdRef.isEmpty()) {
            return styleId;
        }
        StyleConfig styleConfig = null;

        ProjectTemplateConfig styledEntityProject = styledEntity.getProjectConfig();
        String namespace = null;
        if (styledEntityProject == getRootConfig()) {
            styleConfig = getRootConfig().getPathConfig().getStyle(styleIdRef);
        } else {
            MergedProjectConfig mergedProjectConfig = getRootConfig().getApplicationConfig().getMergedProjects().getConfig(styledEntityProject);
            styleConfig = styledEntityProject.getPathConfig().getStyle(styleIdRef);
            if (styleConfig != null) {
                if (mergedProjectConfig.isMergeStyles()) {
                    // merged styles are referenced with the namespace of the merged project
                    namespace = styledEntityProject.getApplicationConfig().getApplicationId(true);
                } else {
                    // root and merged projects have separate style config but we have to map the style id to a
                    // matching style by name from the root project
                    styleConfig = getRootConfig().getPathConfig().getStyleByName(styleConfig.getName(false));
                    if (styleConfig == null) {
                        throw new ExeException("Style ID " + styleIdRef + "in merged project " + mergedProjectConfig.getName(false) + " " +
                                "cannot be matched to a style with the same name in the current project. " +
                                "Enable style merging configure a matching style name.");
                    }
                    styleIdRef = styleConfig.getId();
                }
            }
        }
        if (styleConfig == null) {
            throw new ExeException("No style set for " + describeBean(styledEntity));
        }
        // Applies the namespace or expands an explicit project prefix before any override suffix
        // is added.
        String mappedStyleId = resolveMergedStyleId(styleIdRef, namespace);

        // An override is registered only when it changes some bean; the new id is the base id plus
        // "." plus the entity id.
        if (styledEntity.isStyleOverridden()) {
            Map<String, BeanConfig> overriddenBeans = styledEntity.buildOverrideMap(getProject().getProgress());
            if (!overriddenBeans.isEmpty()) {
                String overriddenStyleId = mappedStyleId + "." + styledEntity.getId();
                overriddenStyles.add(new OverriddenStyle(overriddenStyleId, mappedStyleId, overriddenBeans));
                mappedStyleId = overriddenStyleId;
            }
        }
        return mappedStyleId;
    }

    /**
     * Ids of the form "project:style" must name a known merged project, and the prefix is replaced
     * by the namespace or that project's application id; for example "p1:7" becomes "<app id of
     * p1>:7".
     */
    private String resolveMergedStyleId(String styleIdRef, String namespace) throws ExeException, IOException {
        if (styleIdRef.contains(":")) {
            final String[] mergedIdParts = styleIdRef.split(":");
            String mergedProjectId = mergedIdParts[0];
            String styleId = mergedIdParts[1];

            MergedProjectConfig mergedProjectConfig = getRootConfig().getApplicationConfig().getMergedProjects().getConfig(mergedProjectId);
            if (mergedProjectConfig == null) {
                throw new ExeException("Merged project with ID " + mergedProjectId + " was not found.");
            }

            if (namespace != null) {
                return namespace + ":" + styleId;
            }
            ProjectTemplateConfig merged = getRootConfig().getMergedProject(mergedProjectConfig);
            return merged.getApplicationConfig().getApplicationId(true) + ":" + styleId;
        } else {
            if (namespace != null) {
                return namespace + ":" + styleIdRef;
            }
        }
        return styleIdRef;
    }

    /**
     * Builds the readable label used in the missing-style error, such as screen group "Setup".
     */
    private String describeBean(StyledEntity styledEntity) {
        StringBuilder s = new StringBuilder();
        if (styledEntity instanceof ApplicationConfig) {
            s.append("application");
        } else if (styledEntity instanceof GroupConfig) {
            s.append("screen group");
        } else {
            s.append("screen");
        }
        s.append(" \"").append(styledEntity).append("\"");
        return s.toString();
    }

    /**
     * Returns null for links into a disabled merged project; a link whose target shares the
     * parent's project and application is written as a link element and returned unchanged;
     * otherwise the target itself is returned for inlining.
     */
    private BeanConfig resolveLink(BeanConfig beanConfig, BeanConfig parent, ApplicationConfig application, Element context) throws IOException, ExeException {
        if (beanConfig instanceof LinkConfig) {
            LinkConfig linkConfig = (LinkConfig) beanConfig;
            if (!linkConfig.getMergedProjectId().isEmpty()) {
                MergedProjectConfig mergedProject = linkConfig.getMergedProject();
                if (mergedProject != null && !mergedProject.isEnabled()) {
                    return null;
                }
            }
            BeanConfig toLink = linkConfig.getTarget();
            if (toLink != null) {
                if (isSameLinkTarget(toLink, parent)) {
                    writeLink((LinkConfig) beanConfig, context);
                } else {
                    // Inlining across applications is allowed only for self-contained targets,
                    // unless the system property install4j.disableLinkChecking is true.
                    if (!Boolean.getBoolean("install4j.disableLinkChecking")) {
                        if (!isSameLinkTarget(toLink, application) && !isLinkSelfContained(toLink, toLink)) {
                            throw new ExeException("Inter-application links must be self-contained. " +
                                    "The link to ID " + toLink.getDisplayedId() + " in application " + application.getDisplayedId() + " " +
                                    "does not satisfy this requirement.");
                        }
                    }
                    beanConfig = toLink;
                }
            }
        }
        return beanConfig;
    }

    /**
     * Walks screens and groups recursively; any nested link must point into the same context and
     * inside the linked target, otherwise the target is not self-contained.
     */
    private boolean isLinkSelfContained(BeanConfig beanConfig, BeanConfig linkTarget) throws ExeException {
        if (beanConfig instanceof LinkConfig) {
            BeanConfig target = ((LinkConfig) beanConfig).getTarget();
            if (!isSameLinkTarget(target, linkTarget) || !linkTarget.contains(target)) {
                return false;
            }
        } else if (beanConfig instanceof ScreenConfig) {
            for (BeanConfig child : ((ScreenConfig) beanConfig).getChildBeans()) {
                if (!isLinkSelfContained(child, linkTarget)) {
                    return false;
                }
            }
        } else if (beanConfig instanceof GroupConfig) {
            for (BeanConfig child : ((GroupConfig<?>) beanConfig).getBeanConfigs()) {
                if (!isLinkSelfContained(child, linkTarget)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Two beans count as the same link context when they belong to the same project and the root
     * GUI config finds the same application for both.
     */
    private boolean isSameLinkTarget(BeanConfig linkTarget, BeanConfig otherBean) {
        InstallerGuiConfig guiConfig = getRootConfig().getPathConfig();
        return linkTarget.getProjectConfig() == otherBean.getProjectConfig()
                && guiConfig.findApplication(linkTarget) == guiConfig.findApplication(otherBean);
    }

    /**
     * Writes a screen with its compiled scripts, navigation flags, resolved style, optional index
     * change, actions and form components.
     */
    private void writeScreen(ScreenConfig screenConfig, Element screens, ApplicationType applicationType, ApplicationConfig applicationConfig, boolean excluded, ElevationType elevation, String resolvedStyleName) throws IOException, ExeException {
        Element screen = new Element("screen");
        writeBean(screenConfig, screen, BeanKind.SCREEN, applicationType, null, applicationConfig, elevation, null);
        // Activation scripts compile as void and the validation script as boolean; blank scripts
        // give an empty class name.
        XmlUtils.setAttribute(screen, "preActivationClass", compileScript(screenConfig.getPreActivationScript(true), screenConfig, BeanKind.SCREEN, "Pre-activation expression", null, applicationType, void.class, screenConfig.getScriptParameters()));
        XmlUtils.setAttribute(screen, "postActivationClass", compileScript(screenConfig.getPostActivationScript(true), screenConfig, BeanKind.SCREEN, "Post-activation expression", null, applicationType, void.class, screenConfig.getScriptParameters()));
        XmlUtils.setAttribute(screen, "validationClass", compileScript(screenConfig.getValidationScript(true), screenConfig, BeanKind.SCREEN, "Validation expression", null, applicationType, boolean.class, screenConfig.getScriptParameters()));
        XmlUtils.setAttribute(screen, "backButtonType", (XMLEnum) screenConfig.getBackButtonType());
        XmlUtils.setAttribute(screen, "finishScreen", screenConfig.isFinishScreen());
        BeanPropertyItem wizardIndexChangeType = screenConfig.getWizardIndexChangeType();
        XmlUtils.setAttribute(screen, "wizardIndexChangeType", wizardIndexChangeType.getXmlName());
        XmlUtils.setAttribute(screen, "wizardIndexKey", screenConfig.getWizardIndexKey());
        XmlUtils.setAttribute(screen, "styleId", resolveStyleId(resolvedStyleName, screenConfig));
        // Only a NEW index change writes its config, with its file registered as an external file.
        if (wizardIndexChangeType == BeanPropertyItem.NEW) {
            IndexChangeConfig indexChangeConfig = screenConfig.getWizardIndex();
            indexChangeConfig.writeTo(screen, resolveExternalFile(indexChangeConfig.getFilePath(), getRootConfig()));
        }
        // The screen's own elevation replaces the application's unless it is INHERIT.
        ElevationType screenElevation = resolveExecutionLevel(elevation, screenConfig);
        writeActions(screenConfig.getChildBeans(), screen, screenConfig, screenConfig, applicationType, applicationConfig, excluded, screenElevation, null);

        writeFormComponents(screen, screenConfig, applicationConfig, applicationType, screenElevation);
        screens.addContent(screen);
    }

    /**
     * Always adds an actions element and returns it so callers can tag it; when excluded, the
     * element stays empty.
     */
    private Element writeActions(List<BeanConfig> actionConfigs, Element screen, ScreenConfig screenConfig, StyledEntity screenOrAction, ApplicationType applicationType, ApplicationConfig applicationConfig, boolean excluded, ElevationType elevation, ScriptParameter[] scriptParameters) throws ExeException, IOException {
        Element actions = new Element("actions");
        if (!excluded) {
            elevation = resolveExecutionLevel(elevation, screenOrAction);
            List<String> excludedBeans = configuration.getExcludedBeanIds();
            for (BeanConfig actionConfig : actionConfigs) {
                if (!actionConfig.isEnabled() || excludedBeans.contains(actionConfig.getId())) {
                    continue;
                }
                actionConfig = resolveLink(actionConfig, screenConfig, applicationConfig, actions);
                if (actionConfig instanceof ActionConfig) {
                    writeAction((ActionConfig) actionConfig, actions, applicationType, screenConfig, elevation, scriptParameters, applicationConfig);
                } else if (actionConfig instanceof GroupConfig) {
                    GroupConfig groupConfig = (GroupConfig) actionConfig;
                    writeGroup(groupConfig, actions, applicationType, applicationConfig, screenConfig, elevation, scriptParameters, "");
                }
            }
        }
        screen.addContent(actions);
        return actions;
    }

    /**
     * The elevate attribute holds the effective value after inheritance, so the runtime need not
     * resolve it again.
     */
    private void writeAction(ActionConfig actionConfig, Element actions, ApplicationType applicationType, FormComponentContainer formComponentContainer, ElevationType elevation, ScriptParameter[] scriptParameters, ApplicationConfig applicationConfig) throws IOException, ExeException {
        Element action = new Element("action");
        writeBean(actionConfig, action, BeanKind.ACTION, applicationType, formComponentContainer, applicationConfig, elevation, scriptParameters);
        XmlUtils.setAttribute(action, "multiExec", actionConfig.isMultiExec());
        XmlUtils.setAttribute(action, "cancelOnFail", (XMLEnum) actionConfig.getCancelOnFail());
        XmlUtils.setAttribute(action, "errorMessage", actionConfig.getErrorMessage(true));
        XmlUtils.setAttribute(action, "elevate", isElevated(actionConfig, elevation));
        actions.addContent(action);
    }

    /**
     * INHERIT takes the parent value; for example a group set to INHERIT under an elevated screen
     * becomes ELEVATE.
     */
    private ElevationType resolveExecutionLevel(ElevationType elevation, StyledEntity styledEntity) {
        ElevationType screenElevation = styledEntity.getElevation();
        if (screenElevation == ElevationType.INHERIT) {
            screenElevation = elevation;
        }
        return screenElevation;
    }

    /**
     * True only when the effective level is ELEVATE; an action set to INHERIT under an ELEVATE
     * screen gives true.
     */
    private boolean isElevated(StyledEntity styledEntity, ElevationType effectiveElevation) {
        ElevationType explicitlySetElevation = styledEntity.getElevation();
        if (explicitlySetElevation == ElevationType.INHERIT) {
            explicitlySetElevation = effectiveElevation;
        }
        boolean elevate = explicitlySetElevation == ElevationType.ELEVATE;
        return elevate;
    }

    /**
     * The group flag tells the runtime whether the target id names a group or a single bean.
     */
    private void writeLink(LinkConfig linkConfig, Element context) throws IOException, ExeException {
        Element link = new Element("link");
        XmlUtils.setAttribute(link, "id", linkConfig.getId());
        XmlUtils.setAttribute(link, "group", linkConfig.getTarget() instanceof GroupConfig);
        XmlUtils.setAttribute(link, "targetId", linkConfig.getTargetId());
        writeNamespace(linkConfig, link);
        context.addContent(link);
    }

    /**
     * Writes the group bean, then each enabled, non-excluded member by type; screens in the group
     * resolve their style against the group, while nested groups receive the incoming style id.
     */
    private void writeGroup(GroupConfig<?> groupConfig, Element context, ApplicationType applicationType, ApplicationConfig applicationConfig, FormComponentContainer screen, ElevationType elevation, ScriptParameter[] scriptParameters, String resolvedStyleId) throws IOException, ExeException {
        List<String> excludedBeans = configuration.getExcludedBeanIds();

        Element group = new Element("group");
        elevation = resolveExecutionLevel(elevation, groupConfig);
        writeBean(groupConfig, group, BeanKind.GROUP, applicationType, screen, applicationConfig, elevation, scriptParameters);

        Element beans = new Element("beans");
        for (BeanConfig bc : groupConfig.getBeanConfigs()) {
            if (!bc.isEnabled() || excludedBeans.contains(bc.getId())) {
                continue;
            }
            bc = resolveLink(bc, groupConfig, applicationConfig, beans);
            if (bc instanceof ScreenConfig) {
                ScreenConfig screenConfig = (ScreenConfig) bc;
                writeScreen(screenConfig, beans, applicationType, applicationConfig, false, elevation, resolveStyleId(resolvedStyleId, groupConfig));
            } else if (bc instanceof ActionConfig) {
                ActionConfig actionConfig = (ActionConfig) bc;
                writeAction(actionConfig, beans, applicationType, screen, elevation, scriptParameters, applicationConfig);
            } else if (bc instanceof FormComponentConfig) {
                FormComponentConfig formComponentConfig = (FormComponentConfig) bc;
                writeFormComponent(formComponentConfig, beans, applicationType, screen, applicationConfig, elevation);
            } else if (bc instanceof GroupConfig) {
                GroupConfig subGroup = (GroupConfig) bc;
                writeGroup(subGroup, beans, applicationType, applicationConfig, screen, elevation, scriptParameters, resolvedStyleId);
            }
        }

        group.addContent(beans);
        context.addContent(group);
    }

    /**
     * Only the enabled flag filters form components here; groups of form components start with
     * inherited elevation and no style.
     */
    private void writeFormComponents(Element screen, FormComponentContainer screenConfig, ApplicationConfig applicationConfig, ApplicationType applicationType, ElevationType elevation) throws ExeException, IOException {
        Element formComponents = new Element("formComponents");
        for (BeanConfig bc : screenConfig.getFormComponents()) {
            if (!bc.isEnabled()) {
                continue;
            }
            if (bc instanceof FormComponentConfig) {
                FormComponentConfig formComponentConfig = (FormComponentConfig) bc;
                writeFormComponent(formComponentConfig, formComponents, applicationType, screenConfig, applicationConfig, elevation);
            } else if (bc instanceof GroupConfig) {
                GroupConfig groupConfig = (GroupConfig) bc;
                writeGroup(groupConfig, formComponents, applicationType, applicationConfig, screenConfig, ElevationType.INHERIT, null, "");
            }
        }
        screen.addContent(formComponents);
    }

    /**
     * Compiles init (void) and visibility (boolean) scripts and stores the insets as four separate
     * attributes.
     */
    private void writeFormComponent(FormComponentConfig formComponentConfig, Element formComponents, ApplicationType applicationType, FormComponentContainer screenConfig, ApplicationConfig applicationConfig, ElevationType elevation) throws IOException, ExeException {
        Element formComponent = new Element("formComponent");
        writeBean(formComponentConfig, formComponent, BeanKind.FORM_COMPONENT, applicationType, screenConfig, applicationConfig, elevation, null);
        XmlUtils.setAttribute(formComponent, "initClassName", compileScript(formComponentConfig.getInitScript(true), formComponentConfig, BeanKind.FORM_COMPONENT, "Initialization script", screenConfig, applicationType, void.class, formComponentConfig.getScriptParameters()));
        XmlUtils.setAttribute(formComponent, "visibilityClassName", compileScript(formComponentConfig.getVisibilityScript(true), formComponentConfig, BeanKind.FORM_COMPONENT, "Visibility script", screenConfig, applicationType, boolean.class, formComponentConfig.getScriptParameters()));
        Insets insets = formComponentConfig.getInsets();
        XmlUtils.setAttribute(formComponent, "insetsTop", insets.top);
        XmlUtils.setAttribute(formComponent, "insetsLeft", insets.left);
        XmlUtils.setAttribute(formComponent, "insetsBottom", insets.bottom);
        XmlUtils.setAttribute(formComponent, "insetsRight", insets.right);
        XmlUtils.setAttribute(formComponent, "resetInitOnPrevious", formComponentConfig.isResetInitOnPrevious());
        formComponents.addContent(formComponent);
    }

    /**
     * Common path for every bean: instantiates it, records privileges and extensions, checks the
     * Java version, serializes and post-processes its XML, then adds ids, namespace, conditions
     * and action lists.
     */
    private void writeBean(BeanConfig beanConfig, Element scr, BeanKind beanKind, ApplicationType applicationType, FormComponentContainer screenConfig, ApplicationConfig applicationConfig, ElevationType elevation, ScriptParameter[] scriptParameters) throws IOException, ExeException {
        if (beanConfig.getOrInstantiateBean() == null) {
            throw new ExeException("Cannot instantiate " + beanKind + " " + beanConfig.getTypeName());
        }
        Class<?> beanClass = beanConfig.getOrInstantiateBean().getClass();
        if (applicationType == ApplicationType.INSTALL && RequestPrivilegesAction.class.isAssignableFrom(beanClass)) {
            privileged = true;
        }
        addExtensionForClass(beanClass);
        checkMinimumJavaVersion(beanConfig, beanKind);
        Element beanElement = SectionPanels.invoke(beanConfig::getSerializedXml);

        if (beanKind == BeanKind.APPLICATION) {
            beanWriter.removeUnusedIconFiles(beanElement);
        }

        // Filled by processElement with the script parameters of each action list the bean
        // references, keyed by list id.
        Map<String, ScriptParameter[]> referencedActionLists = new HashMap<String, ScriptParameter[]>();

        beanWriter.processElement(beanElement, beanConfig, beanKind, applicationType, beanConfig.getBeanInfo(), screenConfig, referencedActionLists, scriptParameters);

        XmlUtils.setAttribute(scr, "id", beanConfig.getId());
        XmlUtils.setAttribute(scr, "customizedId", beanConfig.getCustomizedId());

        writeNamespace(beanConfig, scr);

        // Beans with rollback-barrier support also get a compiled condition and barrier
        // attributes.
        if (beanConfig instanceof RollbackBarrierBean) {
            RollbackBarrierBean rollbackBarrierBean = (RollbackBarrierBean) beanConfig;
            writeConditionAttributes(rollbackBarrierBean, scr, beanKind, applicationType, screenConfig, scriptParameters);
        }

        scr.addContent(beanElement);

        // Action lists are written only when the bean sits in a ScreenConfig; beans without their
        // own style use the screen's elevation context.
        if (screenConfig instanceof ScreenConfig) {
            ScreenConfig screen = (ScreenConfig) screenConfig;
            Element actionLists = new Element("actionLists");
            for (ActionListConfig actionList : beanConfig.getActionListSet().getActionLists()) {
                ScriptParameter[] actionListParams = referencedActionLists.get(actionList.getId());
                StyledEntity styledEntity = beanConfig instanceof StyledEntity ? (StyledEntity) beanConfig : screen;
                Element actions = writeActions(actionList.getActions(), actionLists, screen, styledEntity, applicationType, applicationConfig, false, elevation, actionListParams);
                XmlUtils.setAttribute(actions, "id", actionList.getId());
            }
            scr.addContent(actionLists);
        }
    }

    /**
     * Root beans get an empty namespace; beans from merged projects use that project's application
     * id, matching the prefix used for merged style ids.
     */
    private void writeNamespace(BeanConfig beanConfig, Element scr) {
        String namespace;
        ProjectTemplateConfig containingProject = beanConfig.getProjectConfig();
        if (containingProject == getRootConfig()) {
            namespace = "";
        } else {
            namespace = containingProject.getApplicationConfig().getApplicationId(true);
        }
        XmlUtils.setAttribute(scr, "idNamespace", namespace);
    }

    private void writeConditionAttributes(RollbackBarrierBean rollbackBarrierBean, Element screen, BeanKind beanKind, ApplicationType applicationType, FormComponentContainer screenConfig, ScriptParameter[] scriptParameters) throws ExeException, IOException {
        XmlUtils.setAttribute(screen, "conditionClass", compileScript(rollbackBarrierBean.getConditionScript(true), rollbackBarrierBean, beanKind, "Condition expression", screenConfig, applicationType, boolean.class, scriptParameters));
        XmlUtils.setAttribute(screen, "rollbackBarrier", rollbackBarrierBean.isRollbackBarrier());
        XmlUtils.setAttribute(screen, "rollbackBarrierExitCode", rollbackBarrierBean.getRollbackBarrierExitCode());
    }

    protected String resolveExternalFile(String file, ArchiveSource resolveTo) throws IOException {
        if (file == null || file.trim().length() == 0) {
            return "";
        }

        BuildLog progress = project.getProgress();
        File f;
        try {
            // Canonical paths let differently written references to one file share an entry.
            f = PathResolver.resolve(file, resolveTo).getCanonicalFile();
        } catch (IOException e) {
            progress.log("The file \"" + file + "\" is invalid", false);
            throw e;
        }

        String exeName = externalFileNames.get(f);
        if (exeName == null) {
            progress.log("Adding external file: " + f.getAbsolutePath(), true);

            exeName = "i4j_extf_" + externalFileCounter++ + buildExternalFileId(f);
            registerExternalFile(f, exeName);
            String retinaPath = getRetinaPath(f.getPath());
            if (retinaPath != null) {
                File retina;
                retina = new File(retinaPath);
                if (retina.exists()) {
                    progress.log("Adding retina file: " + retina.getAbsolutePath(), true);

                    registerExternalFile(retina, getRetinaPath(exeName));
                }
            }
        }

        return exeName;
    }

    private String getRetinaPath(String path) {
        int dotIndex = path.toLowerCase().lastIndexOf('.');
        if (dotIndex > -1) {
            return path.substring(0, dotIndex) + "@2x" + path.substring(dotIndex);
        } else {
            return null;
        }
    }

    private void registerExternalFile(File f, String exeName) throws IOException {
        resourceWriter.addEntry(exeName, f, true);
        externalFileNames.put(f, exeName);
    }

    /**
     * Builds the suffix after the counter: "_" plus the application checksum, plus a content
     * checksum for existing icon and PNG files, plus the original extension if present.
     */
    private String buildExternalFileId(File f) {
        String externalFileId = "_" + configChecksum;
        String name = f.getName();
        if (name.endsWith(".ico") || name.endsWith(".png") || name.endsWith(".icns")) {
            if (f.exists()) {
                externalFileId += "_" + PathResolver.checksum(f);
            }
        }
        int extPos = name.lastIndexOf('.');
        if (extPos == -1) {
            return externalFileId;
        }
        return externalFileId + name.substring(extPos);
    }

    /**
     * Processes the extension jar that contains the bean class once per build, extracting its
     * entries, dependencies and message files; system-loaded install4j classes and classes outside
     * the extensions directory are ignored.
     */
    public void addExtensionForClass(Class<?> beanClass) throws IOException {
        if (SystemLoaded.class.isAssignableFrom(beanClass) && beanClass.getName().startsWith("com.install4j.")) {
            return;
        }

        ExtensionInfo extensionInfo = ExtensionInfo.forClass(beanClass);
        if (extensionInfo.isExtension() && Install4JApplication.getInstance().getExtensionsDirectory().getCanonicalFile().equals(extensionInfo.getDirectory().getCanonicalFile())) {
            BuildLog progress = getProject().getProgress();
            if (processedExtensions.add(extensionInfo.getJarFile().getCanonicalFile())) {
                progress.log("Adding extension: " + extensionInfo.getJarFile().getName(), false);
                progress.indent("  ");
                try (JarFile jarFile = new JarFile(extensionInfo.getJarFile())) {
                    CustomResourcesBuilder.extractJarEntries(extensionInfo.getJarFile(), outputDir, progress);
                    Manifest manifest = jarFile.getManifest();
                    loadExtensionManifest(beanClass, extensionInfo, progress, manifest);
                    // An optional META-INF/extensions.mf can declare more dependencies, read the
                    // same way as the main manifest.
                    ZipEntry depsManifestEntry = jarFile.getEntry("META-INF/extensions.mf");
                    if (depsManifestEntry != null) {
                        InputStream inputStream = jarFile.getInputStream(depsManifestEntry);
                        Manifest extensionsManifest = new Manifest(inputStream);
                        inputStream.close();

                        loadExtensionManifest(beanClass, extensionInfo, progress, extensionsManifest);
                    }
                    loadMessageFiles(jarFile, progress);
                } finally {
                    progress.unindent();
                }
            }
        }
    }

    /**
     * Reads dependencies from the main section and from the per-class section named after the
     * class path, for example "com/acme/MyAction.class".
     */
    private void loadExtensionManifest(Class<?> beanClass, ExtensionInfo extensionInfo, BuildLog progress, Manifest manifest) throws IOException {
        loadDependsOn(manifest.getMainAttributes(), extensionInfo.getDirectory(), progress);

        Attributes classAttributes = manifest.getAttributes(beanClass.getName().replace('.', '/') + ".class");
        loadDependsOn(classAttributes, extensionInfo.getDirectory(), progress);
    }

    /**
     * Accepts only files directly under messages/ named messages_<lang> with a known suffix;
     * "messages/messages_fr_CA.properties" gives language "fr_CA", while files in subdirectories
     * are skipped.
     */
    private void loadMessageFiles(JarFile jarFile, BuildLog progress) throws IOException {
        Enumeration<JarEntry> jarEntries = jarFile.entries();
        while (jarEntries.hasMoreElements()) {
            JarEntry jarEntry = jarEntries.nextElement();
            if (jarEntry.getName().startsWith(MESSAGES_DIR_PREFIX)) {
                String suffix = jarEntry.getName().substring(MESSAGES_DIR_PREFIX.length());
                if (suffix.contains("/")) {
                    continue;
                }
                if (!suffix.startsWith(MESSAGE_FILE_PREFIX)) {
                    continue;
                }
                if (!suffix.endsWith(UTF8_SUFFIX) && !suffix.endsWith(PROPERTIES_SUFFIX)) {
                    continue;
                }
                String language = suffix.substring(MESSAGE_FILE_PREFIX.length(), suffix.lastIndexOf('.'));

                progress.log("Found message file for language " + language, true);

                // Messages are merged only for languages the root project declared.
                FileTree target = messageFilesByLanguage.get(language);
                if (target != null) {
                    progress.log("Message file is included", true);
                    appendMessageEntry(target, jarFile, jarEntry, suffix);
                }
            }
        }
    }

    /**
     * UTF-8 files are copied as they are; properties files are parsed by Properties.load and
     * rewritten as key=value lines in UTF-8, in an unspecified key order.
     */
    private void appendMessageEntry(FileTree target, JarFile jarFile, JarEntry jarEntry, String suffix) throws IOException {
        File tempOut = createMessageTempFile(target);
        InputStream in = jarFile.getInputStream(jarEntry);
        try (FileOutputStream out = new FileOutputStream(tempOut, true)) {
            out.write("\n".getBytes(StandardCharsets.UTF_8));

            if (suffix.endsWith(UTF8_SUFFIX)) {
                StreamCopier.copy(in, out);
            } else if (suffix.endsWith(PROPERTIES_SUFFIX)) {
                Properties properties = new Properties();
                properties.load(in);
                for (String key : properties.stringPropertyNames()) {
                    String line = key + "=" + properties.get(key) + "\n";
                    out.write(line.getBytes(StandardCharsets.UTF_8));
                }
            }
        }
    }

    /**
     * A bean may declare a minimum Java version in its bean descriptor; if the project's minimum
     * is lower the build fails with a message naming both versions.
     */
    private void checkMinimumJavaVersion(BeanConfig beanConfig, BeanKind beanKind) throws ExeException {
        String minimumJavaVersion = BeanDescriptors.getStringValue((FeatureDescriptor) beanConfig.getBeanInfo().getBeanDescriptor(), "minimumJavaVersion", (String) null);
        if (minimumJavaVersion != null) {
            String projectJavaVersion = getRootConfig().getApplicationConfig().getMinimumJavaVersion(true);
            if (!StringUtils.isVersionAtLeast(projectJavaVersion, minimumJavaVersion)) {
                throw new ExeException("The " +
                        beanKind + " \"" + beanConfig.getBeanInfo().getBeanDescriptor().getDisplayName() + "\" " +
                        "needs at least Java " + minimumJavaVersion + ". The project allows Java " +
                        projectJavaVersion + ", please remove this " + beanKind + " or raise the minimum Java version.");
            }
        }
    }

    /**
     * Splits the attribute on spaces and extracts each jar, resolved canonically against the
     * extension directory, only once per build.
     */
    private void loadDependsOn(Attributes attributes, File extensionFile, BuildLog progress) throws IOException {
        if (attributes == null) {
            return;
        }
        String dependsOns = attributes.getValue(DEPENDS_ON_KEY);
        if (dependsOns == null) {
            return;
        }
        StringTokenizer st = new StringTokenizer(dependsOns, " ");
        while (st.hasMoreTokens()) {
            String included = st.nextToken();
            File dependency = new File(extensionFile, included).getCanonicalFile();
            if (!processedDependencies.contains(dependency)) {
                processedDependencies.add(dependency);
                CustomResourcesBuilder.extractJarEntries(dependency, this.outputDir, progress);
            }
        }
    }

    /**
     * Blank scripts compile to nothing and give ""; otherwise the class name produced by the
     * compiler is returned, compiled for the script classpath's Java version.
     */
    protected String compileScript(String script, BeanConfig config, BeanKind beanKind, String propertyName, FormComponentContainer parentScreen, ApplicationType applicationType, Class scriptReturnType, ScriptParameter[] scriptParameters) throws ExeException, IOException {
        String compiled = "";
        if (script.trim().length() > 0) {
            project.getProgress().log("Compiling script: " + script, true);
            ScriptCompiler compiler = ScriptCompiler.getInstance();
            try {
                ScriptClasspath scriptClasspath = getRootConfig().getApplicationConfig().getScriptClasspath();
                compiled = compiler.compileScript(script, outputDir, config, beanKind, propertyName, parentScreen, applicationType, scriptReturnType, scriptParameters, scriptClasspath.getJavaVersion());
            } catch (ScriptCompileException e) {
                throw new ExeException(e);
            }
        }
        return compiled;
    }

    /**
     * Returns the runtime jar only if it exists, otherwise null.
     */
    private File getInstallerFile() {
        File fileReference = Install4JApplication.getInstance().getRuntimeJar();
        if (fileReference != null) {
            File file = new File(fileReference.getPath());
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    protected String normalizePath(String f) throws IOException, ExeException {
        return f;
    }

    /**
     * Writes launcher identity and menu data; an empty menu name falls back to the launcher name.
     */
    private void writeFileEntry(LauncherConfig launcherConfig, Element fileElement) throws IOException, ExeException {
        XmlUtils.setAttribute(fileElement, "id", launcherConfig.getLauncherId(getRootConfig()));
        XmlUtils.setAttribute(fileElement, "customizedId", launcherConfig.getCustomizedId(getRootConfig()));
        String menuName;
        if (!launcherConfig.getMenuName(true).equals("")) {
            menuName = launcherConfig.getMenuName(true);
        } else {
            menuName = launcherConfig.getName(true);
        }
        XmlUtils.setAttribute(fileElement, "menuName", menuName);
        XmlUtils.setAttribute(fileElement, "excludeFromMenu", launcherConfig.isExcludeFromMenu());
        XmlUtils.setAttribute(fileElement, "uninstaller", launcherConfig.isUninstaller());

        XmlUtils.setAttribute(fileElement, "name", launcherConfig.getName(true));
        XmlUtils.setAttribute(fileElement, "file", resolveLauncherFile(launcherConfig));
    }

    /**
     * Collects application identity, JRE, compression, installer type and uninstaller location
     * into the general element.
     */
    private void writeGeneralInfo(Element general) {
        ProjectTemplateConfig root = getRootConfig();
        InstallerGuiConfig pathConfig = root.getPathConfig();
        ApplicationSettings app = root.getApplicationConfig();

        XmlUtils.setAttribute(general, "applicationName", app.getApplicationName(true));
        XmlUtils.setAttribute(general, "applicationVersion", app.getVersion(true));
        XmlUtils.setAttribute(general, "mediaSetId", configuration.getDisplayedId());
        XmlUtils.setAttribute(general, "applicationId", app.getApplicationId(true));

        // An unlicensed build marks the general element with a status attribute.
        if (!CommonSettings.getInstance().getLicense().isLicensed()) {
            XmlUtils.setAttribute(general, "status", "LCOK");
        }

        XmlUtils.setAttribute(general, "mediaName", project.getMediaFilePattern());

        String jreVersion = "";
        // The bundled JRE version is looked up only for supported projects and stays empty when
        // the repository has no matching entry.
        if (project.isSupported()) {
            IncludedJreSettings fileSet = (IncludedJreSettings) configuration.getFileSet();
            String jreBundleId = fileSet.getJreBundleId(true);
            JreEntry jreEntry = JreRepository.getInstance().findEntry(jreBundleId);
            if (jreEntry != null) {
                jreVersion = jreEntry.getVersion();
            }
        }
        XmlUtils.setAttribute(general, "jreVersion", jreVersion);

        XmlUtils.setAttribute(general, "minJavaVersion", String.valueOf(JreSettings.getMinJreVersion(getRootConfig())));

        XmlUtils.setAttribute(general, "publisherName", app.getPublisherName(true));
        XmlUtils.setAttribute(general, "publisherURL", app.getPublisherUrl(true));

        JreSettingsBase jreSettings = configuration.getFileSet();
        XmlUtils.setAttribute(general, "jreShared", jreSettings instanceof BundleSettings && ((BundleSettings) jreSettings).isShared());

        // Fast builds switch off LZMA and Pack200 regardless of project settings.
        boolean skipCompression = project.getContext().getMode().isFastBuild();
        XmlUtils.setAttribute(general, "lzmaCompression", app.isLzmaCompression() && !skipCompression);
        XmlUtils.setAttribute(general, "pack200Compression", app.isPack200Compression() && !skipCompression);

        XmlUtils.setAttribute(general, "installerType", pathConfig.getInstallerType());
        XmlUtils.setAttribute(general, "addOnAppId", pathConfig.getAddOnAppId(true));
        XmlUtils.setAttribute(general, "suggestPreviousLocations", pathConfig.isSuggestPreviousLocations());

        UninstallerApplication uninstallerApplication = (UninstallerApplication) pathConfig.getApplication(ApplicationType.UNINSTALL).getOrInstantiateBean();
        VariableResolver vs = getRootConfig().getActiveConfig();
        // The uninstaller's executable path has variables replaced and is reduced to its file
        // name; its directory is written with forward slashes.
        String uninstallerFilenameWithoutExt = vs.replaceVariables(uninstallerApplication.getUsedExecutablePath(isExternalBuild()));
        XmlUtils.setAttribute(general, "uninstallerFilename", vs.getFileName(uninstallerFilenameWithoutExt));
        XmlUtils.setAttribute(general, "uninstallerDirectory", uninstallerApplication.getUsedExecutableDirectory().replace('\\', '/'));

        if (project.hasCustomizations()) {
            XmlUtils.setAttribute(general, "downloadURL", configuration.getDownloadUrl(true));
        }

        if (configuration instanceof InstallerMediaType) {
            XmlUtils.setAttribute(general, "defaultInstallationDirectory", formatDefaultDirectory((InstallerMediaType) configuration));
        }
    }

    /**
     * Hook telling path helpers whether the build is external; the base returns false.
     */
    protected boolean isExternalBuild() {
        return false;
    }

    /**
     * Maps each launcher's type to a string, with installer applications overriding it; deferred
     * launchers are written as external without extras.
     */
    private void writeLaunchers(Element launchers) throws IOException, ExeException {
        for (LauncherConfig launcherConfig : project.getLaunchers()) {
            LauncherType launcherType = launcherConfig.getLauncherSettings().getExecutableSettings().getLauncherType();
            String type = "";
            switch (launcherType) {
                case CONSOLE:
                    type = "console";
                    break;
                case GUI:
                    type = "gui";
                    break;
                case SERVICE:
                    type = "service";
                    break;
            }
            if (launcherConfig.isInstallerApplication()) {
                type = "installerApplication";
            }
            Element launcher = new Element("launcher");
            XmlUtils.setAttribute(launcher, "type", type);

            writeFileEntry(launcherConfig, launcher);
            writeLauncherExtras(launcher, launcherConfig);

            launchers.addContent(launcher);
        }
        for (LauncherConfig launcherConfig : project.getDeferredLaunchers()) {
            Element launcher = new Element("launcher");
            XmlUtils.setAttribute(launcher, "type", "external");

            writeFileEntry(launcherConfig, launcher);

            launchers.addContent(launcher);
        }
    }

    /**
     * Hook for platform-specific launcher attributes; the base adds nothing.
     */
    protected void writeLauncherExtras(Element launcher, LauncherConfig launcherConfig) throws ExeException {
    }

    /**
     * Gives "" for a missing launcher; external launchers keep their path, others get the platform
     * suffix chosen by whether they are GUI launchers.
     */
    protected final String resolveLauncherFile(LauncherConfig launcherConfig) throws IOException, ExeException {
        if (launcherConfig == null) {
            return "";
        }
        String f = launcherConfig.getFilePath(true, getProject(), true, isExternalBuild());
        if (launcherConfig.isExternal()) {
            return f;
        } else {
            return f + getExecutableSuffix(launcherConfig.getLauncherSettings().getExecutableSettings().getLauncherType() == LauncherType.GUI);
        }
    }

    protected String getExecutableSuffix(boolean isGui) {
        return "";
    }

    protected String getEntryPrefix() {
        return "";
    }

    protected String adjustLocation(String location) {
        return location;
    }

    protected final ProjectTemplateConfig getRootConfig() {
        return project.getContext().getConfig();
    }

    /**
     * Joins base directory and directory name with the "{/}" token; an empty base uses "{appdir}"
     * instead, so "/opt" and "foo" give "/opt{/}foo".
     */
    protected String formatDefaultDirectory(InstallerMediaType installerConf) {
        String d = installerConf.getBaseDirectory(true);
        if (d.length() > 0) {
            d = d + "{/}" + configuration.getDirectoryName(true);
        } else {
            d = "{appdir}{/}" + configuration.getDirectoryName(true);
        }
        return d;
    }

    public void addExtraEntry(String extraEntry) {
        this.extraEntries.add(extraEntry);
    }

    /**
     * Records a derived style: its own id, the id of the style it extends, and the replacement
     * beans keyed as buildOverrideMap returned them.
     */
    private class OverriddenStyle {
        private String id;
        private String referenceId;
        private Map<String, BeanConfig> beans;

        public OverriddenStyle(String id, String referenceId, Map<String, BeanConfig> beans) {
            this.id = id;
            this.referenceId = referenceId;
            this.beans = beans;
        }

        public String getId() {
            return id;
        }

        public String getReferenceId() {
            return referenceId;
        }

        public Map<String, BeanConfig> getBeans() {
            return beans;
        }
    }
}
