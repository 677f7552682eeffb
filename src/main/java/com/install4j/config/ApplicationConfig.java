/*
 * Holds a project's general settings. Plain values such as names, version, media options and flags
 * are kept in fields, and each setter reports the change before it stores the new value. The Java
 * version, application id, code signing, languages and compiler variables are delegated to nested
 * objects that the constructor creates for the same project. Three ProjectList instances hold the
 * merged, template and variant projects and open them through the owning project. readContent and
 * writeContent go through the fields, then the nested objects, then the lists, in the same order,
 * under the "application" element. Getters that take a resolve flag pass the stored text through
 * translate or translatePath.
 */
package com.install4j.config;

import com.ejt.scripting.compiler.classpath.ScriptClasspath;
import com.ejt.scripting.parser.model.JavaVersion;
import com.exe4j.config.ApplicationSpec;
import com.exe4j.config.ConfigBean;
import com.exe4j.config.items.SearchSequence;
import com.exe4j.config.model.LauncherList;
import com.exe4j.config.language.LanguageSettings;
import com.install4j.build.io.JreSettings;
import com.install4j.config.beans.ApplicationType;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.merge.MergedProjectConfig;
import com.install4j.config.settings.CodeSigningConfig;
import com.install4j.config.settings.ProjectConfig;
import com.install4j.config.variables.PlainVariableList;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.GeneralStepView;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.jdom2.Element;

/**
 * The general settings of a project: application info, Java version, media file options, project
 * options, compiler variables, languages, code signing, and the merged and template projects. They
 * are stored in the "application" element of the project file.
 */
public class ApplicationConfig extends ConfigBean implements ApplicationInfo, ApplicationSettings, ProjectSettings, InstallerSettings, ApplicationSpec, Cloneable {
    /**
     * Used twice: as the element name passed to the base class, and by read to find the matching
     * child of the project's root element.
     */
    private static final String TAG_NAME = "application";

    /**
     * These keys serve as the XML attribute names and as the property names of the change events.
     * The first four are also the variable names that getMediaFileVariables returns.
     */
    private static final String FULL_NAME_KEY = "name";
    private static final String SHORT_NAME_KEY = "shortName";
    private static final String VERSION_KEY = "version";
    private static final String PUBLISHER_KEY = "publisher";
    private static final String PUBLISHER_URL_KEY = "publisherWeb";
    private static final String MAC_SIGNATURE_KEY = "macSignature";
    private static final String MEDIA_DIRECTORY_KEY = "mediaDir";
    private static final String MEDIA_FILE_PATTERN_KEY = "mediaFilePattern";
    private static final String CONVERT_DOTS_KEY = "convertDotsToUnderscores";
    private static final String COMPRESSION_LEVEL_KEY = "compression";
    private static final String LZMA_KEY = "lzmaCompression";
    private static final String PACK200_KEY = "pack200Compression";
    private static final String EXCLUDE_SIGNED_JARS_KEY = "excludeSignedFromPacking";
    private static final String COMMON_DATA_FILES_KEY = "commonExternalFiles";
    private static final String MD5_SUMS_KEY = "createMd5Sums";
    private static final String SHRINK_RUNTIME_KEY = "shrinkRuntime";
    private static final String RELATIVE_PATHS_KEY = "relativePaths";
    private static final String CREATE_BACKUPS_KEY = "createBackups";
    private static final String AUTO_SAVE_KEY = "autoSave";
    private static final String VOLUME_LAYOUT_KEY = "macVolumeLayout";
    /**
     * Names of child elements, unlike the keys above, which name attributes of the application
     * element.
     */
    private static final String COMPILER_VARIABLES_ELEMENT = "compilerVariables";
    private static final String LANGUAGES_ELEMENT = "languages";
    private static final String MERGED_PROJECTS_ELEMENT = "mergedProjects";
    private static final String TEMPLATES_ELEMENT = "templates";
    private static final String VARIANTS_ELEMENT = "variants";
    /**
     * The selected variant ids are stored as a single comma-joined attribute, not as child
     * elements.
     */
    private static final String SELECTED_VARIANTS_KEY = "selectedVariants";

    /**
     * These initial values are what a new project gets. Reading keeps whatever value a field holds
     * when its attribute is absent.
     */
    private String fullName = "";
    private String shortName = "";
    private String version = "1.0";
    private String publisher = "";
    private String publisherUrl = "";
    /**
     * Four characters by default.
     */
    private String macSignature = "????";
    private String mediaDirectory = "media";
    /**
     * The default pattern is built only from compiler variables; getMediaFileVariables adds the
     * plain "${name}" forms.
     */
    private String mediaFileNamePattern = "${compiler:sys.shortName}_${compiler:sys.platform}_${compiler:sys.version}";
    private boolean convertDots = false;
    /**
     * 1 is the fastest, 9 the strongest compression.
     */
    private int compressionLevel = 6;
    private boolean lzmaCompression = false;
    private boolean pack200Compression = false;
    private boolean excludeSignedJars = true;
    private boolean createCommonDataFiles = false;
    private boolean createMd5Sums = true;
    private boolean shrinkRuntime = true;
    private boolean relativePaths = true;
    private boolean createBackups = false;
    private boolean autoSave = false;
    /**
     * Empty means no volume layout is set. The value is read and written as a path, so adjustPaths
     * rebases it.
     */
    private String volumeLayout = "";
    /**
     * The application version that the command line gives in place of the stored one, null if
     * none is given. It is not stored.
     */
    private String parentPath;

    /**
     * These nested settings are created once per bean and are final. A clone therefore refers to
     * the very same objects.
     */
    private final ApplicationIdConfig applicationIdConfig;
    private final JavaVersionConfig javaVersionConfig;
    private final CodeSigningConfig codeSigningConfig;
    private final LanguageSettings languageSettings;
    private final PlainVariableList compilerVariables;
    private final ProjectList mergedProjects;
    private final ProjectList templates;
    private final ProjectList variants;
    /**
     * The ids of the variants that are applied when the project is loaded for a build, in order.
     */
    private final List<String> selectedVariantIds = new ArrayList<>();

    /**
     * The project is passed on as the archive source, which getProject casts back. Each nested
     * setting and list is created for the same project.
     */
    public ApplicationConfig(ProjectTemplateConfig project) {
        super(project, TAG_NAME);
        applicationIdConfig = new ApplicationIdConfig(project);
        javaVersionConfig = new JavaVersionConfig(project);
        codeSigningConfig = new CodeSigningConfig(project);
        languageSettings = new LanguageSettings(project);
        compilerVariables = new PlainVariableList(project);
        mergedProjects = new ProjectList(project, MERGED_PROJECTS_ELEMENT);
        templates = new ProjectList(project, TEMPLATES_ELEMENT);
        variants = new ProjectList(project, VARIANTS_ELEMENT);
    }

    public ProjectTemplateConfig getProject() {
        // Works because the constructor is the only place that sets the archive source, and it
        // always passes a ProjectTemplateConfig.
        return (ProjectTemplateConfig) getArchiveSource();
    }

    /**
     * A copy that shares the nested settings with this one but has its own name, version and
     * listeners.
     */
    @Override
    public ApplicationConfig clone() {
        try {
            // Object.clone copies the fields one by one. Strings and flags are then independent,
            // while the nested objects and selectedVariantIds stay shared with the original.
            ApplicationConfig copy = (ApplicationConfig) super.clone();
            // Without this, changes to the copy would fire events to listeners registered on the
            // original.
            copy.detachListeners();
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since the class implements Cloneable; the exception is wrapped only
            // to satisfy the checked signature.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The name of the project is the full name of the application.
     */
    public String getName() {
        // Returns the raw stored text. Unlike getName(boolean), it never translates variables.
        return fullName;
    }

    public String getName(boolean resolve) {
        return getFullName(resolve);
    }

    @Override
    public void setName(String name) {
        setFullName(name);
    }

    @Override
    public String getFullName(boolean resolve) {
        return translate(fullName, resolve);
    }

    public void setFullName(String fullName) {
        // The event is fired while the field still holds the old value, so a listener that reads
        // the bean during the event sees the previous name.
        fireStringChange(FULL_NAME_KEY, this.fullName, fullName);
        this.fullName = fullName;
    }

    @Override
    public String getApplicationName(boolean resolve) {
        return getFullName(resolve);
    }

    @Override
    public String getShortName(boolean resolve) {
        return translate(shortName, resolve);
    }

    public void setShortName(String shortName) {
        fireStringChange(SHORT_NAME_KEY, this.shortName, shortName);
        this.shortName = shortName;
    }

    @Override
    public String getVersion(boolean resolve) {
        // An override set through setParentPath wins over the stored version. For example, a
        // stored "1.0" with the override "2.3" yields "2.3", resolved or not. setVersion changes
        // only the stored value and leaves the override in effect.
        return translate(parentPath != null ? parentPath : version, resolve);
    }

    public void setVersion(String version) {
        fireStringChange(VERSION_KEY, this.version, version);
        this.version = version;
    }

    @Override
    public String getPublisher(boolean resolve) {
        return translate(publisher, resolve);
    }

    public void setPublisher(String publisher) {
        fireStringChange(PUBLISHER_KEY, this.publisher, publisher);
        this.publisher = publisher;
    }

    @Override
    public String getPublisherName(boolean resolve) {
        return getPublisher(resolve);
    }

    @Override
    public String getPublisherUrl(boolean resolve) {
        return translate(publisherUrl, resolve);
    }

    public void setPublisherUrl(String publisherUrl) {
        fireStringChange(PUBLISHER_URL_KEY, this.publisherUrl, publisherUrl);
        this.publisherUrl = publisherUrl;
    }

    @Override
    public String getMacSignature(boolean resolve) {
        return translate(macSignature, resolve);
    }

    public void setMacSignature(String macSignature) {
        fireStringChange(MAC_SIGNATURE_KEY, this.macSignature, macSignature);
        this.macSignature = macSignature;
    }

    public ApplicationIdConfig getApplicationIdConfig() {
        return applicationIdConfig;
    }

    @Override
    public String getApplicationId(boolean resolve) {
        return applicationIdConfig.getApplicationId(resolve);
    }

    /**
     * The id that qualifies the launchers and beans of this project when another project merges
     * it: its application id.
     */
    public String getProjectId(boolean resolve) {
        // The same value as getApplicationId. Changing the application id of a project therefore
        // changes how a merging project qualifies its launchers and beans.
        return getApplicationId(resolve);
    }

    public JavaVersionConfig getJavaVersionConfig() {
        return javaVersionConfig;
    }

    @Override
    public String getJavaMinVersion(boolean resolve) {
        return javaVersionConfig.getMinVersion(resolve);
    }

    public String getMinJavaVersion(boolean resolve) {
        // Like the next two methods, this is another name for getJavaMinVersion and returns the
        // same value.
        return getJavaMinVersion(resolve);
    }

    public String getMinimumJavaVersion(boolean resolve) {
        return getJavaMinVersion(resolve);
    }

    public String getJavaVersionSpec(boolean resolve) {
        return getJavaMinVersion(resolve);
    }

    /**
     * The launchers of the project by ID and resolved name; the first launcher is the default
     * launcher.
     */
    public LauncherList getLauncherSettings() {
        // A fresh list is built on every call. Each entry carries the launcher id and its resolved
        // name.
        LauncherList launcherList = new LauncherList();
        for (LauncherConfig launcher : getProject().getLaunchers().getLaunchers()) {
            launcherList.getLaunchers().add(new LauncherList.Entry(launcher.getId(), launcher.getName(true)));
        }
        // With no launchers the default launcher entry is left as LauncherList created it.
        // Otherwise the id and name are copied from the first entry.
        if (!launcherList.getLaunchers().isEmpty()) {
            launcherList.getDefaultLauncher().setId(launcherList.getLaunchers().get(0).getId());
            launcherList.getDefaultLauncher().setName(launcherList.getLaunchers().get(0).getName());
        }
        return launcherList;
    }

    /**
     * Scripts are compiled for the minimum Java version of the project.
     */
    public ScriptClasspath getScriptClasspath() {
        // The version is always resolved here, so compiler variables in the minimum version are
        // substituted before the classpath is chosen.
        return new ScriptClasspath(JavaVersion.fromVersion(getJavaMinVersion(true)));
    }

    @Override
    public void setJavaMinVersion(String javaMinVersion) {
        javaVersionConfig.setMinVersion(javaMinVersion);
    }

    @Override
    public String getJavaMaxVersion(boolean resolve) {
        return javaVersionConfig.getMaxVersion(resolve);
    }

    @Override
    public void setJavaMaxVersion(String javaMaxVersion) {
        javaVersionConfig.setMaxVersion(javaMaxVersion);
    }

    @Override
    public boolean isAllowBetaJre() {
        return javaVersionConfig.isAllowBetaJre();
    }

    @Override
    public void setAllowBetaJre(boolean allowBetaJre) {
        javaVersionConfig.setAllowBetaJre(allowBetaJre);
    }

    public boolean isJdkRequired() {
        return javaVersionConfig.isJdkRequired();
    }

    @Override
    public SearchSequence getSearchSequence() {
        return javaVersionConfig.getSearchSequence();
    }

    /**
     * The helpers that apply the Java version of these settings to a build. They keep no state of
     * their own and read the project they are given.
     */
    public JreSettings getJreSettings() {
        // A new instance on every call; nothing from this bean is handed to it.
        return new JreSettings();
    }

    @Override
    public String getMediaDirectory(boolean resolve) {
        return translate(mediaDirectory, resolve);
    }

    /**
     * The output directory of the media files; relative paths are resolved against the project
     * directory by the caller.
     */
    public String getMediaOutputDir(boolean resolve) {
        // Another name for getMediaDirectory with the same translation.
        return getMediaDirectory(resolve);
    }

    @Override
    public void setMediaDirectory(String mediaDirectory) {
        fireStringChange(MEDIA_DIRECTORY_KEY, this.mediaDirectory, mediaDirectory);
        this.mediaDirectory = mediaDirectory;
    }

    @Override
    public String getMediaFileNamePattern(boolean resolve) {
        return translate(mediaFileNamePattern, resolve);
    }

    @Override
    public String getMediaFilePattern(boolean resolve) {
        return getMediaFileNamePattern(resolve);
    }

    @Override
    public void setMediaFileNamePattern(String mediaFileNamePattern) {
        fireStringChange(MEDIA_FILE_PATTERN_KEY, this.mediaFileNamePattern, mediaFileNamePattern);
        this.mediaFileNamePattern = mediaFileNamePattern;
    }

    /**
     * The application info under the names that a media file pattern may use as "${name}".
     */
    @Override
    public Map<String, String> getMediaFileVariables() {
        // A LinkedHashMap keeps the four entries in insertion order for callers that iterate over
        // them.
        Map<String, String> variables = new LinkedHashMap<>();
        variables.put(FULL_NAME_KEY, getFullName(true));
        variables.put(SHORT_NAME_KEY, getShortName(true));
        // With convertDots set, every dot becomes an underscore: a resolved version "1.2.3" gives
        // "1_2_3". Only the version is converted, not the names or the publisher.
        variables.put(VERSION_KEY, convertDots ? getVersion(true).replace('.', '_') : getVersion(true));
        variables.put(PUBLISHER_KEY, getPublisher(true));
        return variables;
    }

    @Override
    public boolean isConvertDots() {
        return convertDots;
    }

    @Override
    public void setConvertDots(boolean convertDots) {
        fireBooleanChange(CONVERT_DOTS_KEY, this.convertDots, convertDots);
        this.convertDots = convertDots;
    }

    @Override
    public int getCompressionLevel() {
        return compressionLevel;
    }

    @Override
    public void setCompressionLevel(int compressionLevel) {
        // The int variant of the change event is used, with the old level still in the field. No
        // range is enforced here.
        fireIntChange(COMPRESSION_LEVEL_KEY, this.compressionLevel, compressionLevel);
        this.compressionLevel = compressionLevel;
    }

    @Override
    public boolean isLzmaCompression() {
        return lzmaCompression;
    }

    @Override
    public void setLzmaCompression(boolean lzmaCompression) {
        fireBooleanChange(LZMA_KEY, this.lzmaCompression, lzmaCompression);
        this.lzmaCompression = lzmaCompression;
    }

    /**
     * True if the project asks for LZMA compression, which a fast build (-n) disables: the build
     * then warns that it has been disabled.
     */
    public boolean isLzmaDisabled() {
        // Reads the same flag as isLzmaCompression; the name describes how a fast build uses it.
        return lzmaCompression;
    }

    @Override
    public boolean isPack200Compression() {
        return pack200Compression;
    }

    @Override
    public void setPack200Compression(boolean pack200Compression) {
        fireBooleanChange(PACK200_KEY, this.pack200Compression, pack200Compression);
        this.pack200Compression = pack200Compression;
    }

    /**
     * True if the project asks for Pack200 compression, which a fast build (-n) disables.
     */
    public boolean isPack200Disabled() {
        // Like the next two methods, this returns the pack200Compression flag unchanged.
        return pack200Compression;
    }

    public boolean isPack200Enabled() {
        return pack200Compression;
    }

    /**
     * Whether the jar files of the application are packed with Pack200.
     */
    public boolean isPackUserJar() {
        return pack200Compression;
    }

    @Override
    public boolean isExcludeSignedJars() {
        return excludeSignedJars;
    }

    @Override
    public void setExcludeSignedJars(boolean excludeSignedJars) {
        fireBooleanChange(EXCLUDE_SIGNED_JARS_KEY, this.excludeSignedJars, excludeSignedJars);
        this.excludeSignedJars = excludeSignedJars;
    }

    @Override
    public boolean isCreateCommonDataFiles() {
        return createCommonDataFiles;
    }

    @Override
    public void setCreateCommonDataFiles(boolean createCommonDataFiles) {
        fireBooleanChange(COMMON_DATA_FILES_KEY, this.createCommonDataFiles, createCommonDataFiles);
        this.createCommonDataFiles = createCommonDataFiles;
    }

    @Override
    public boolean isCreateMd5Sums() {
        return createMd5Sums;
    }

    @Override
    public void setCreateMd5Sums(boolean createMd5Sums) {
        fireBooleanChange(MD5_SUMS_KEY, this.createMd5Sums, createMd5Sums);
        this.createMd5Sums = createMd5Sums;
    }

    /**
     * Whether the build writes a checksum file next to each media file.
     */
    public boolean isCreateChecksums() {
        // Same flag as isCreateMd5Sums, under another name.
        return createMd5Sums;
    }

    public boolean isComputeChecksum() {
        return createMd5Sums;
    }

    @Override
    public boolean isShrinkRuntime() {
        return shrinkRuntime;
    }

    @Override
    public void setShrinkRuntime(boolean shrinkRuntime) {
        fireBooleanChange(SHRINK_RUNTIME_KEY, this.shrinkRuntime, shrinkRuntime);
        this.shrinkRuntime = shrinkRuntime;
    }

    @Override
    public boolean isRelativePaths() {
        return relativePaths;
    }

    @Override
    public void setRelativePaths(boolean relativePaths) {
        fireBooleanChange(RELATIVE_PATHS_KEY, this.relativePaths, relativePaths);
        this.relativePaths = relativePaths;
    }

    @Override
    public boolean isCreateBackups() {
        return createBackups;
    }

    @Override
    public void setCreateBackups(boolean createBackups) {
        fireBooleanChange(CREATE_BACKUPS_KEY, this.createBackups, createBackups);
        this.createBackups = createBackups;
    }

    @Override
    public boolean isAutoSave() {
        return autoSave;
    }

    @Override
    public void setAutoSave(boolean autoSave) {
        fireBooleanChange(AUTO_SAVE_KEY, this.autoSave, autoSave);
        this.autoSave = autoSave;
    }

    @Override
    public String getVolumeLayout(boolean resolve) {
        // Uses translatePath rather than translate, matching the path handling in readPath and
        // writePath.
        return translatePath(volumeLayout, resolve);
    }

    public void setVolumeLayout(String volumeLayout) {
        fireStringChange(VOLUME_LAYOUT_KEY, this.volumeLayout, volumeLayout);
        this.volumeLayout = volumeLayout;
    }

    public CodeSigningConfig getCodeSigningConfig() {
        return codeSigningConfig;
    }

    public LanguageSettings getLanguageSettings() {
        return languageSettings;
    }

    @Override
    public LanguageSettings getLanguages() {
        // Like getLanguageSettings, getLanguageConfig and getLauncherResources, this returns the
        // single shared LanguageSettings object.
        return languageSettings;
    }

    public LanguageSettings getLanguageConfig() {
        return languageSettings;
    }

    /**
     * The languages whose messages the launchers of the installer carry as resources.
     */
    public LanguageSettings getLauncherResources() {
        return languageSettings;
    }

    /**
     * The application of the given type in the installer settings of the project.
     */
    public com.install4j.config.beans.ApplicationConfig getApplication(ApplicationType type) {
        // The result is the beans ApplicationConfig, which is why its name is fully qualified: it
        // differs from this class of the same simple name.
        return getProject().getPathConfig().getApplicationByType(type);
    }

    /**
     * The installer type of the project: 1 for a regular installer, 2 for an add-on installer.
     */
    public int getMode() {
        // Read from the project's path settings on every call, not kept in this bean.
        return getProject().getPathConfig().getInstallerType();
    }

    /**
     * The id of the application that an add-on installer adds to.
     */
    public String getCustomId(boolean resolve) {
        return getProject().getPathConfig().getAddOnAppId(resolve);
    }

    public PlainVariableList getCompilerVariableSettings() {
        // These three getters return the same compiler variable list.
        return compilerVariables;
    }

    public PlainVariableList getCompilerVariables() {
        return compilerVariables;
    }

    public PlainVariableList getVariableConfig() {
        return compilerVariables;
    }

    @Override
    public ProjectList getMergedProjects() {
        // getSubProjects and getMergeSettings return this same list object.
        return mergedProjects;
    }

    public ProjectList getSubProjects() {
        return mergedProjects;
    }

    public ProjectList getMergeSettings() {
        return mergedProjects;
    }

    /**
     * The projects whose compiler variables and custom code this project uses as templates.
     */
    public ProjectList getTemplateSettings() {
        return templates;
    }

    public ProjectList getTemplateList() {
        return templates;
    }

    /**
     * The projects that can be merged into this one as variants.
     */
    public ProjectList getVariants() {
        return variants;
    }

    public List<String> getSelectedVariantIds() {
        return selectedVariantIds;
    }

    /**
     * The enabled merged projects, loaded. Projects that cannot be loaded are left out.
     */
    public List<ProjectTemplateConfig> getProjects() {
        // The filter accepts every entry. Only the enabled check inside
        // ProjectList.getProjects(Predicate) limits the result, and read errors are printed rather
        // than thrown.
        return mergedProjects.getProjects(projectConfig -> true);
    }

    public boolean isMergingEnabled() {
        // True as soon as one entry is enabled. An empty list or a list of only disabled entries
        // gives false.
        for (MergedProjectConfig projectConfig : mergedProjects.getProjectConfigs()) {
            if (projectConfig.isEnabled()) {
                return true;
            }
        }
        return false;
    }

    public void setParentPath(String parentPath) {
        // No change event is fired and the value is never written to the project file. Passing
        // null removes the override, so getVersion falls back to the stored version.
        this.parentPath = parentPath;
    }

    /**
     * Rebases the stored relative paths when the project is saved as newFile. oldFile is null for
     * a project that was never saved.
     */
    public void adjustPaths(File newFile, File oldFile) {
        // Assigns the fields directly, so no change events are fired for the rebased paths.
        mediaDirectory = ProjectTemplateConfig.resolvePath(mediaDirectory, newFile, oldFile);
        volumeLayout = ProjectTemplateConfig.resolvePath(volumeLayout, newFile, oldFile);
        // Every list entry is rebased, enabled or not.
        mergedProjects.adjustPaths(newFile, oldFile);
        templates.adjustPaths(newFile, oldFile);
        variants.adjustPaths(newFile, oldFile);
    }

    /**
     * Reads the settings from the "application" child of the project's root element. Without such
     * a child the defaults stay.
     */
    @Override
    public void read(Element configElement) {
        // Only the direct child is looked up. An "application" element nested deeper is ignored.
        Element element = configElement.getChild(TAG_NAME);
        if (element != null) {
            super.read(element);
        }
    }

    @Override
    protected void readContent(Element element) {
        // The base class reads its own part first, before the fields of this class.
        super.readContent(element);
        // The current field value is passed as the fallback, so a missing attribute leaves the
        // field unchanged. A second read into the same bean keeps values from the first read.
        fullName = readString(element, FULL_NAME_KEY, fullName);
        shortName = readString(element, SHORT_NAME_KEY, shortName);
        version = readString(element, VERSION_KEY, version);
        publisher = readString(element, PUBLISHER_KEY, publisher);
        publisherUrl = readString(element, PUBLISHER_URL_KEY, publisherUrl);
        macSignature = readString(element, MAC_SIGNATURE_KEY, macSignature);
        // Paths go through readPath, the counterpart of writePath used for the same keys below.
        mediaDirectory = readPath(element, MEDIA_DIRECTORY_KEY, mediaDirectory);
        mediaFileNamePattern = readString(element, MEDIA_FILE_PATTERN_KEY, mediaFileNamePattern);
        convertDots = readBoolean(element, CONVERT_DOTS_KEY, convertDots);
        // A level outside 1 to 9 is accepted as it is stored.
        compressionLevel = readInt(element, COMPRESSION_LEVEL_KEY, compressionLevel);
        lzmaCompression = readBoolean(element, LZMA_KEY, lzmaCompression);
        pack200Compression = readBoolean(element, PACK200_KEY, pack200Compression);
        excludeSignedJars = readBoolean(element, EXCLUDE_SIGNED_JARS_KEY, excludeSignedJars);
        createCommonDataFiles = readBoolean(element, COMMON_DATA_FILES_KEY, createCommonDataFiles);
        createMd5Sums = readBoolean(element, MD5_SUMS_KEY, createMd5Sums);
        shrinkRuntime = readBoolean(element, SHRINK_RUNTIME_KEY, shrinkRuntime);
        relativePaths = readBoolean(element, RELATIVE_PATHS_KEY, relativePaths);
        createBackups = readBoolean(element, CREATE_BACKUPS_KEY, createBackups);
        autoSave = readBoolean(element, AUTO_SAVE_KEY, autoSave);
        volumeLayout = readPath(element, VOLUME_LAYOUT_KEY, volumeLayout);

        // The application id and code signing read from the application element itself. The Java
        // version is read only when its own child element is present, and otherwise keeps its
        // current settings.
        applicationIdConfig.read(element);
        Element javaVersionElement = element.getChild(javaVersionConfig.getTagName());
        if (javaVersionElement != null) {
            javaVersionConfig.read(javaVersionElement);
        }
        codeSigningConfig.read(element);
        Element languagesElement = element.getChild(LANGUAGES_ELEMENT);
        // Without a languages child, the language settings are not imported and keep their current
        // content; the same holds for compiler variables below.
        if (languagesElement != null) {
            languageSettings.importXml(languagesElement);
        }
        Element variablesElement = element.getChild(COMPILER_VARIABLES_ELEMENT);
        if (variablesElement != null) {
            compilerVariables.readFrom(variablesElement);
        }
        // Each ProjectList.read clears its entries first, so a missing list element leaves that
        // list empty, unlike the fields above.
        mergedProjects.read(element);
        templates.read(element);
        variants.read(element);
        // Cleared first so that repeated reads do not accumulate ids.
        selectedVariantIds.clear();
        String selectedVariants = readString(element, SELECTED_VARIANTS_KEY, "");
        // The empty check matters because "".split(",") yields one empty string, which would
        // become a bogus id. For example, "a,b" becomes [a, b].
        if (!selectedVariants.isEmpty()) {
            selectedVariantIds.addAll(List.of(selectedVariants.split(",")));
        }
    }

    @Override
    protected void writeContent(Element element) {
        // Writes in the same order that readContent reads.
        super.writeContent(element);
        writeString(element, FULL_NAME_KEY, fullName);
        writeString(element, SHORT_NAME_KEY, shortName);
        writeString(element, VERSION_KEY, version);
        writeString(element, PUBLISHER_KEY, publisher);
        writeString(element, PUBLISHER_URL_KEY, publisherUrl);
        writeString(element, MAC_SIGNATURE_KEY, macSignature);
        writePath(element, MEDIA_DIRECTORY_KEY, mediaDirectory);
        writeString(element, MEDIA_FILE_PATTERN_KEY, mediaFileNamePattern);
        writeBoolean(element, CONVERT_DOTS_KEY, convertDots);
        writeInt(element, COMPRESSION_LEVEL_KEY, compressionLevel);
        writeBoolean(element, LZMA_KEY, lzmaCompression);
        writeBoolean(element, PACK200_KEY, pack200Compression);
        writeBoolean(element, EXCLUDE_SIGNED_JARS_KEY, excludeSignedJars);
        writeBoolean(element, COMMON_DATA_FILES_KEY, createCommonDataFiles);
        writeBoolean(element, MD5_SUMS_KEY, createMd5Sums);
        writeBoolean(element, SHRINK_RUNTIME_KEY, shrinkRuntime);
        writeBoolean(element, RELATIVE_PATHS_KEY, relativePaths);
        writeBoolean(element, CREATE_BACKUPS_KEY, createBackups);
        writeBoolean(element, AUTO_SAVE_KEY, autoSave);
        writePath(element, VOLUME_LAYOUT_KEY, volumeLayout);

        applicationIdConfig.write(element);
        javaVersionConfig.write(element);
        codeSigningConfig.write(element);
        // The languages and compiler variable children are always written, even when empty, so
        // reading them back replaces the previous content.
        Element languagesElement = new Element(LANGUAGES_ELEMENT);
        languageSettings.exportXml(languagesElement);
        element.addContent(languagesElement);
        Element variablesElement = new Element(COMPILER_VARIABLES_ELEMENT);
        compilerVariables.writeTo(variablesElement);
        element.addContent(variablesElement);
        mergedProjects.write(element);
        templates.write(element);
        variants.write(element);
        // An empty list writes "", which readContent turns back into an empty list. Ids round-trip
        // only if they contain no comma.
        writeString(element, SELECTED_VARIANTS_KEY, String.join(",", selectedVariantIds));
    }

    /**
     * Writes the general settings section of the project report.
     */
    public void export(PrintWriter out, ProjectFrame projectFrame) {
        // The report shows the stored text: fields are used directly and getters are called with
        // false, so compiler variables appear unresolved.
        HtmlReportExporter.writeHeading(out, projectFrame.getContentView().findView(GeneralStepView.class));
        HtmlReportExporter.writeTableOpen(out);
        HtmlReportExporter.writeSectionStart(out, "Application info", null);
        HtmlReportExporter.writeKeyValueArray(out, new String[][] {
                {"Full name", fullName},
                {"Short name", shortName},
                {"Version", version},
                {"Publisher", publisher},
                {"Publisher URL", publisherUrl},
                {"Application ID", getApplicationId(false)}
        });
        HtmlReportExporter.writeSectionEnd(out);
        HtmlReportExporter.writeSectionStart(out, "Java version", null);
        HtmlReportExporter.writeKeyValueArray(out, new String[][] {
                {"Minimum version", getJavaMinVersion(false)},
                {"Maximum version", HtmlReportExporter.formatOptionalValue(!getJavaMaxVersion(false).isEmpty(), getJavaMaxVersion(false))},
                {"Allow JREs with a beta version number", HtmlReportExporter.renderCheckbox(isAllowBetaJre())},
                {"Require a JDK", HtmlReportExporter.renderCheckbox(isJdkRequired())}
        });
        HtmlReportExporter.writeSectionEnd(out);
        HtmlReportExporter.writeSectionStart(out, "Media file options", null);
        HtmlReportExporter.writeKeyValueArray(out, new String[][] {
                {"Output directory", mediaDirectory},
                {"Media file name pattern", mediaFileNamePattern},
                {"Compression level", String.valueOf(compressionLevel)},
                {"LZMA compression", HtmlReportExporter.renderCheckbox(lzmaCompression)},
                {"Pack200 compression", HtmlReportExporter.renderCheckbox(pack200Compression)},
                {"Create checksums", HtmlReportExporter.renderCheckbox(createMd5Sums)}
        });
        HtmlReportExporter.writeSectionEnd(out);
        HtmlReportExporter.writeTableClose(out);
        HtmlReportExporter.writeHorizontalRule(out);
    }

    /**
     * A list of other projects, stored as "project" children of one element: the projects that are
     * merged into this one, or the projects that serve as its templates.
     */
    public static class ProjectList {
        /**
         * The owning project, used to create entries while reading and to open the projects they
         * point to.
         */
        private final ProjectTemplateConfig project;
        /**
         * The name of the element that holds the list's "project" children, for example
         * "mergedProjects" or "templates".
         */
        private final String elementName;
        /**
         * Holds the live entries in the order they were read or set; several getters return this
         * same list.
         */
        private final List<MergedProjectConfig> projectConfigs = new ArrayList<>();

        public ProjectList(ProjectTemplateConfig project, String elementName) {
            this.project = project;
            this.elementName = elementName;
        }

        /**
         * The live list of entries, enabled or not.
         */
        public List<MergedProjectConfig> getProjectConfigs() {
            return projectConfigs;
        }

        public List<MergedProjectConfig> getConfigs() {
            return projectConfigs;
        }

        public List<MergedProjectConfig> getItems() {
            return projectConfigs;
        }

        /**
         * Matches the generated id and the custom id. Returns null if no entry has the id.
         */
        public MergedProjectConfig findProject(String id) {
            for (MergedProjectConfig projectConfig : projectConfigs) {
                // The generated id is always compared. The custom id is compared only when it is
                // non-empty, so an empty argument never matches an entry just because it lacks a
                // custom id. The first match in list order is returned.
                if (projectConfig.getId().equals(id) || (!projectConfig.getCustomId().isEmpty() && projectConfig.getCustomId().equals(id))) {
                    return projectConfig;
                }
            }
            return null;
        }

        public MergedProjectConfig find(String id) {
            return findProject(id);
        }

        public MergedProjectConfig getConfig(String id) {
            return findProject(id);
        }

        /**
         * Returns the entry through which the given loaded project was opened, or null.
         */
        public MergedProjectConfig getConfig(ProjectTemplateConfig loadedProject) {
            for (MergedProjectConfig projectConfig : projectConfigs) {
                // Only entries whose project is already loaded are checked, so this lookup never
                // loads a project. The result is compared by identity, not equality.
                if (project.isProjectLoaded(projectConfig)) {
                    try {
                        if (project.openProject(projectConfig) == loadedProject) {
                            return projectConfig;
                        }
                    } catch (IOException e) {
                        // A project that fails to open is printed and skipped, and the search goes
                        // on with the next entry.
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        /**
         * Opens the enabled projects in list order. The first project that cannot be read stops
         * the loading.
         */
        public List<ProjectTemplateConfig> getLoadedProjects() throws IOException {
            List<ProjectTemplateConfig> projects = new ArrayList<>();
            for (MergedProjectConfig projectConfig : projectConfigs) {
                if (projectConfig.isEnabled()) {
                    // An IOException leaves this method at once, and the projects opened so far
                    // are not returned.
                    projects.add(project.openProject(projectConfig));
                }
            }
            return projects;
        }

        public List<ProjectTemplateConfig> getTemplates() throws IOException {
            return getLoadedProjects();
        }

        public List<ProjectTemplateConfig> loadTemplates() throws IOException {
            return getLoadedProjects();
        }

        public List<ProjectTemplateConfig> getProjectTemplates() throws IOException {
            return getLoadedProjects();
        }

        public List<MergedProjectConfig> getProjects() {
            // Returns the entries themselves, not loaded projects, unlike getProjects(Predicate).
            return projectConfigs;
        }

        /**
         * Replaces the entries with the given ones, in their order.
         */
        public void setProjects(List<MergedProjectConfig> projects) {
            // The entries are copied into the held list, so later changes to the argument do not
            // affect this list.
            projectConfigs.clear();
            projectConfigs.addAll(projects);
        }

        /**
         * Opens the enabled projects that the filter accepts, in list order. Projects that cannot
         * be read are reported and left out.
         */
        public List<ProjectTemplateConfig> getProjects(Predicate<? super MergedProjectConfig> filter) {
            List<ProjectTemplateConfig> projects = new ArrayList<>();
            for (MergedProjectConfig projectConfig : projectConfigs) {
                // Disabled entries are skipped before the filter is tested, so the filter never
                // sees them.
                if (projectConfig.isEnabled() && filter.test(projectConfig)) {
                    try {
                        projects.add(project.openProject(projectConfig));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return projects;
        }

        void adjustPaths(File newFile, File oldFile) {
            for (ProjectConfig projectConfig : projectConfigs) {
                // Each entry updates its own stored file paths for the new location.
                projectConfig.updateFilePaths(newFile, oldFile);
            }
        }

        void read(Element parent) {
            // Cleared before the lookup, so without the element the list ends up empty.
            projectConfigs.clear();
            Element listElement = parent.getChild(elementName);
            if (listElement == null) {
                return;
            }
            // Every child becomes an entry, whatever its name, in document order.
            for (Element element : listElement.getChildren()) {
                MergedProjectConfig projectConfig = new MergedProjectConfig(project);
                projectConfig.readElement(element);
                projectConfigs.add(projectConfig);
            }
        }

        void write(Element parent) {
            // The list element is always written, even with no entries, so an empty list is stored
            // explicitly.
            Element listElement = new Element(elementName);
            for (MergedProjectConfig projectConfig : projectConfigs) {
                projectConfig.writeElement(listElement);
            }
            parent.addContent(listElement);
        }
    }
}
