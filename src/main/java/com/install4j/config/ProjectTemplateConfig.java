/*
 * Represents one project loaded from an XML file, with its content split across six section
 * objects that the constructor creates with this project as owner. Reading, writing, report
 * export, path adjustment on save and listener registration are passed on to those sections, and
 * an application-templates flag narrows saving to the flag and one section. Variables resolve
 * through a per-thread resolver that falls back to a default one. Merged projects come from
 * openProject, which prefers projects already open in the application and otherwise caches loaded
 * files by path until they change on disk.
 */
package com.install4j.config;

import com.ejt.framework.io.StreamCopier;
import com.exe4j.common.ExeException;
import com.exe4j.config.ArchiveSource;
import com.exe4j.config.VariableProvider;
import com.exe4j.config.language.Language;
import com.exe4j.config.part.ConfigPart;
import com.exe4j.variables.VariableLookup;
import com.install4j.Install4JApplication;
import com.install4j.build.InstallerMediaBuilder;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.files.FileSpec;
import com.install4j.config.merge.MergedProjectConfig;
import com.install4j.config.settings.ProjectConfig;
import com.install4j.config.variables.Variable;
import com.install4j.gui.BuildOptions;
import com.install4j.gui.ProjectFrame;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jetbrains.annotations.NotNull;

public class ProjectTemplateConfig extends ArchiveSource implements com.exe4j.project.ProjectContext {
    public static final String productName = "install4j";
    private static final String productId = "install4j";

    private static final String APPLICATION_TEMPLATES_ELEMENT = "applicationTemplates";

    /**
     * Returned by getFormatVersion for the base class's file handling.
     */
    private static final int FORMAT_VERSION = 7;
    private static final String TEMPLATE_FILE_NAME = "template.install4j";
    private static final String APPLICATION_TEMPLATES_FILE_NAME = "application_templates.install4j";

    /**
     * Holds the application templates project once getApplicationTemplates has loaded it; it is
     * assigned only after a successful load.
     */
    private static ProjectTemplateConfig instance;

    private ApplicationConfig applicationSettings;
    private ComponentsConfig formSettings;
    private LaunchersConfig iconSettings;
    private InstallerGuiConfig pathSettings;
    private MediaTypeFactory beanSettings;
    private BuildSettings actionSettings;

    /**
     * Used by every thread that has not set its own resolver through setActiveConfig.
     */
    private VariableResolver defaultConfig;
    /**
     * Belongs to this instance; a newly constructed project has no value for any thread, so
     * getActiveConfig returns defaultConfig.
     */
    private ThreadLocal<VariableResolver> activeConfig = new ThreadLocal<VariableResolver>();
    private boolean applicationTemplates = false;
    /**
     * Projects opened by openProject, keyed by the path that resolveProjectFile returns; touched
     * only inside the synchronized openProject and isProjectLoaded.
     */
    private Map<String, ConfigCacheEntry> cache = new HashMap<String, ConfigCacheEntry>();
    /**
     * Passed on to each merged project that openProject loads, and set on the application config
     * after load.
     */
    private String parentPath;

    /**
     * Pairs a loaded project with its file's modification time at load, so openProject can tell
     * when to reload.
     */
    private static class ConfigCacheEntry {
        private ProjectTemplateConfig project;
        private File file;
        private long lastModified;

        private ConfigCacheEntry(@NotNull ProjectTemplateConfig project, @NotNull String path) {
            this.project = project;
            this.file = new File(path);
            // File.lastModified gives 0 for a missing file, so deleting the file after caching
            // also makes the entry stale.
            this.lastModified = file.lastModified();
        }

        @NotNull
        public ProjectTemplateConfig getProject() {
            return project;
        }

        public boolean isStale() {
            // Any difference counts, including an older timestamp; recorded 1000 and now 2000
            // means stale, and openProject reloads.
            return file.lastModified() != lastModified;
        }
    }

    public static ProjectTemplateConfig loadDefault() throws IOException, JDOMException {
        return loadFromPath(null);
    }

    public static ProjectTemplateConfig loadFromPath(String path) throws IOException, JDOMException {
        return loadProject(path, null, null);
    }

    /**
     * A null path loads the template file from the configuration directory and turns on the
     * product check, which also makes load apply the template defaults. Media overrides go to the
     * new project's default resolver, because its thread-local value is still empty, and so are in
     * place before the file is read. parentPath is stored before load and pushed into the
     * application config after it.
     */
    public static ProjectTemplateConfig loadProject(String path, Map<String, Map<String, Variable>> mediaOverrides, String parentPath) throws IOException, JDOMException {
        ProjectTemplateConfig project = new ProjectTemplateConfig();
        boolean assertProductMatch = false;
        File file;
        if (path == null) {
            file = new File(Install4JApplication.getInstance().getConfigDirectory(), TEMPLATE_FILE_NAME);
            assertProductMatch = true;
        } else {
            file = new File(path);
            try {
                file = file.getCanonicalFile();
            } catch (IOException ignore) {
                // keep the non-canonical file
            }
        }
        if (mediaOverrides != null) {
            project.getActiveConfig().setMediaOverrides(mediaOverrides);
        }
        project.parentPath = parentPath;
        project.load(file, assertProductMatch);
        if (parentPath != null) {
            project.getApplicationConfig().setParentPath(parentPath);
        }
        return project;
    }

    /**
     * Blank input becomes the empty string, and values starting with ${ or icon: pass through
     * unchanged. For the relative path img/a.png with projectFile /p/x.install4j and templateFile
     * /q/y.install4j, the file /p/img/a.png is made relative to /q. When projectFile is null or
     * equals templateFile, a relative path is returned as is.
     */
    public static String resolvePath(String path, File templateFile, File projectFile) {
        if (path.trim().length() == 0) {
            return "";
        }
        if (path.startsWith("${") || path.startsWith("icon:")) {
            // variables and icon references stay unchanged
            return path;
        }
        if (new File(path).isAbsolute()) {
            // absolute path, make relative to the directory of the new file
            return StreamCopier.getRelativeFile(new File(path), templateFile.getParentFile()).getPath();
        } else if (projectFile != null && !templateFile.equals(projectFile)) {
            // relative to another file, rebase onto the directory of the new file
            return StreamCopier.getRelativeFile(new File(projectFile.getParentFile(), path), templateFile.getParentFile()).getPath();
        }
        // same file, do nothing
        return path;
    }

    /**
     * Loaded through loadFromPath, so there is no product check and no template defaults. A
     * failure prints the trace and throws RuntimeException, leaving instance null so the next call
     * tries again.
     */
    public static ProjectTemplateConfig getApplicationTemplates() {
        if (instance == null) {
            try {
                File file = new File(Install4JApplication.getInstance().getConfigDirectory(), APPLICATION_TEMPLATES_FILE_NAME);
                instance = loadFromPath(file.getPath());
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
        return instance;
    }

    public ProjectTemplateConfig() {
        // applicationSettings is created as a GeneralSettings, which getGeneralSettings relies on
        // when it casts.
        applicationSettings = new GeneralSettings(this);
        formSettings = new ComponentsConfig(this);
        iconSettings = new LaunchersConfig(this);
        pathSettings = new InstallerGuiConfig(this);
        beanSettings = new MediaTypeFactory(this);
        actionSettings = new BuildSettings(this);
        defaultConfig = new VariableResolver(this);
    }

    public VariableResolver getActiveConfig() {
        final VariableResolver config = activeConfig.get();
        return config != null ? config : defaultConfig;
    }

    public VariableResolver createConfigCopy() {
        // Copies whichever resolver is active for the calling thread, which is not necessarily
        // defaultConfig.
        return new VariableResolver(getActiveConfig());
    }

    public void setActiveConfig(VariableResolver activeConfig) {
        // Passing null makes the calling thread fall back to defaultConfig again.
        this.activeConfig.set(activeConfig);
    }

    public boolean isApplicationTemplates() {
        return applicationTemplates;
    }

    public void exportTo(PrintWriter printWriter, ProjectFrame projectFrame, BuildOptions buildOptions) {
        applicationSettings.export(printWriter, projectFrame);
        formSettings.export(printWriter, projectFrame, buildOptions);
        iconSettings.writeReport(printWriter, projectFrame, buildOptions);
        pathSettings.writeReport(printWriter, projectFrame, buildOptions);
        beanSettings.export(printWriter, projectFrame, buildOptions);
        actionSettings.writeBuildSection(printWriter, projectFrame);
    }

    public void save(File file) {
        // The current file, or null for an untitled project, is passed along with the target file
        // so that the sections can adjust their paths before the base class writes.
        File projectFile = isUntitled() ? null : getFile();
        applicationSettings.adjustPaths(file, projectFile);
        formSettings.adjustPaths(file, projectFile);
        iconSettings.adjustPaths(file, projectFile);
        pathSettings.adjustPaths(file, projectFile);
        beanSettings.adjustPaths(file, projectFile);
        ((GeneralSettings) getConfigPart()).adjustPaths(file, projectFile);
        super.save(file);
    }

    public ApplicationConfig getApplicationConfig() {
        return applicationSettings;
    }

    public ComponentsConfig getComponentsConfig() {
        return formSettings;
    }

    public LaunchersConfig getPropertyConfig() {
        return iconSettings;
    }

    public InstallerGuiConfig getPathConfig() {
        return pathSettings;
    }

    public InstallerGuiConfig getInstallerGuiConfig() {
        return getPathConfig();
    }

    public MediaTypeFactory getBeanConfig() {
        return beanSettings;
    }

    public BuildSettings getActionConfig() {
        return actionSettings;
    }

    public GeneralSettings getGeneralSettings() {
        return (GeneralSettings) applicationSettings;
    }

    public ProjectSettings getProjectSettings() {
        return applicationSettings;
    }

    public ApplicationConfig getApplicationInfo() {
        return applicationSettings;
    }

    public ApplicationConfig getApplicationSettings() {
        return applicationSettings;
    }

    public ApplicationConfig getInstallerSettings() {
        return applicationSettings;
    }

    public ApplicationConfig getSettings() {
        return applicationSettings;
    }

    /**
     * The settings that hold the variants selected for builds.
     */
    public ApplicationConfig getBuildOptions() {
        return applicationSettings;
    }

    /**
     * Merges the project of the variant into this one, like a merged project, unless it is listed there already.
     */
    public void applyVariant(ProjectConfig variant) {
        ApplicationConfig.ProjectList mergedProjects = applicationSettings.getMergedProjects();
        // Duplicates are detected by id; the variant must be a MergedProjectConfig, or the cast
        // throws ClassCastException.
        if (mergedProjects.findProject(variant.getId()) == null) {
            mergedProjects.getProjectConfigs().add((MergedProjectConfig) variant);
        }
    }

    public ApplicationConfig getCompressionConfig() {
        return applicationSettings;
    }

    public ApplicationConfig getApplicationIdSettings() {
        return applicationSettings;
    }

    public JavaVersionConfig getJavaVersionConfig() {
        return applicationSettings.getJavaVersionConfig();
    }

    public InstallerGuiConfig getApplications() {
        return pathSettings;
    }

    public ComponentsConfig getComponents() {
        return formSettings;
    }

    public ComponentsConfig getFilesConfig() {
        return formSettings;
    }

    public LaunchersConfig getLaunchers() {
        return iconSettings;
    }

    /**
     * The default options of the files of the project.
     */
    public FileSpec getDefaultOptions() {
        return formSettings.getDefaultFileOptions();
    }

    /**
     * The compiler variables as the calling thread resolves them.
     */
    public VariableResolver getCompilerVariables() {
        return getActiveConfig();
    }

    /**
     * Sets the media file that the calling thread's active config resolves variables for, null
     * for none.
     */
    public void setMediaContext(InstallerMediaBuilder mediaContext) throws ExeException {
        getActiveConfig().setMediaContext(mediaContext);
    }

    public ProjectTemplateConfig getMergedProject(ProjectConfig projectConfig) throws IOException {
        return openProject(projectConfig);
    }

    public void fillCompilerVariables(Map<String, String> valueMap, boolean showValues) throws IOException {
        addVariableValues(valueMap, showValues);
    }

    /**
     * Offers the beans of this project and of the merged projects to matcher; see findBean.
     */
    public BeanConfig visitBeans(BeanConfig.BeanMatcher matcher, boolean ignoreExisting) {
        return findBean(matcher, ignoreExisting);
    }

    /**
     * Looks up the compiler variables through the calling thread's active config.
     */
    public VariableLookup getVariableLookup() {
        // The resolver is captured once here, so the returned lookup keeps using it even if the
        // thread later calls setActiveConfig or passes the lookup to another thread.
        final VariableResolver resolver = getActiveConfig();
        return new VariableLookup() {
            @Override
            public boolean isDefined(String name) {
                return resolver.isDefined(name);
            }

            @Override
            public String evaluate(String context, String name) {
                return resolver.resolveVariable(context, name);
            }

            @Override
            public String findVariable(String name) {
                return resolver.findVariableValue(name);
            }
        };
    }

    public ProjectMessages getMessages() {
        return new ProjectMessages();
    }

    /**
     * The messages of the languages of the project.
     */
    public class ProjectMessages {
        /**
         * Replaces the i18n keys in text with the messages of language.
         */
        public String translate(String text, Language language) {
            // Looks up the active config when translate runs, not when getMessages was called.
            return getActiveConfig().replaceI18nKeys(text, language::getBundle);
        }

        /**
         * The message with the given key in the principal language.
         */
        public String getString(String key) {
            return applicationSettings.getLanguageSettings().getPrincipalLanguage().getResourceBundle().getString(key);
        }
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        // The listener is added to the project and to all six sections, so a change in any section
        // reaches it; removePropertyChangeListener undoes the same seven registrations.
        super.addPropertyChangeListener(listener);
        applicationSettings.addPropertyChangeListener(listener);
        formSettings.addPropertyChangeListener(listener);
        iconSettings.addPropertyChangeListener(listener);
        pathSettings.addPropertyChangeListener(listener);
        beanSettings.addPropertyChangeListener(listener);
        actionSettings.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        super.removePropertyChangeListener(listener);
        applicationSettings.removePropertyChangeListener(listener);
        formSettings.removePropertyChangeListener(listener);
        iconSettings.removePropertyChangeListener(listener);
        pathSettings.removePropertyChangeListener(listener);
        beanSettings.removePropertyChangeListener(listener);
        actionSettings.removePropertyChangeListener(listener);
    }

    @Override
    public VariableProvider getVariableProvider() {
        return getActiveConfig();
    }

    @Override
    protected String getProjectName() {
        return applicationSettings.getName();
    }

    @Override
    protected String getProductId() {
        return productId;
    }

    @Override
    protected void readConfig(Element configE) {
        // The flag is read first because it decides, once the application section is read, whether
        // that section's name is replaced with Templates.
        applicationTemplates = readBoolean(configE, APPLICATION_TEMPLATES_ELEMENT, false);
        applicationSettings.read(configE);
        if (applicationTemplates) {
            applicationSettings.setName("Templates");
        }
        formSettings.read(configE);
        iconSettings.read(configE);
        pathSettings.read(configE);
        beanSettings.read(configE);
        actionSettings.read(configE);
    }

    @Override
    protected void processAdditionalContent(Element configE) {
        // Template files skip the base class's handling of further content.
        if (!applicationTemplates) {
            super.processAdditionalContent(configE);
        }
    }

    @Override
    protected void load(File file, boolean assertProductMatch) throws IOException, JDOMException {
        super.load(file, assertProductMatch);
        // Only loads of the default template pass true, so only they get the template defaults
        // applied after reading.
        if (assertProductMatch) {
            getPathConfig().applyTemplateDefaults();
        }
    }

    @Override
    protected void writeConfig(Element configE) {
        // A templates project saves only the flag and the installer GUI section; ordinary projects
        // do not write the flag, and readConfig then reads it as false.
        if (applicationTemplates) {
            writeBoolean(configE, APPLICATION_TEMPLATES_ELEMENT, applicationTemplates);
            pathSettings.write(configE);
        } else {
            applicationSettings.write(configE);
            formSettings.write(configE);
            iconSettings.write(configE);
            pathSettings.write(configE);
            beanSettings.write(configE);
            actionSettings.write(configE);
        }
    }

    @Override
    protected String getProductVersion() {
        return Install4JApplication.VERSION;
    }

    @Override
    protected int getFormatVersion() {
        return FORMAT_VERSION;
    }

    @Override
    protected File getConfigDirectory() {
        return Install4JApplication.getInstance().getConfigDirectory();
    }

    @Override
    protected ConfigPart createConfigPart() {
        return new GeneralSettings();
    }

    public void refreshTemplates() {
        pathSettings.refresh();
    }

    @NotNull
    public synchronized ProjectTemplateConfig openProject(ProjectConfig projectConfig) throws IOException {
        String path = projectConfig.resolveProjectFile();

        ProjectTemplateConfig existing = Install4JApplication.getInstance().findOpenConfig(path);
        if (existing != null) {
            return existing;
        }

        ConfigCacheEntry entry = cache.get(path);
        if (entry == null || entry.isStale()) {
            try {
                entry = new ConfigCacheEntry(loadProject(path, getActiveConfig().getMediaOverrides(), this.parentPath), path);
            } catch (JDOMException e) {
                throw new IOException(e);
            }
            cache.put(path, entry);
        }
        return entry.getProject();
    }

    /**
     * Uses the same lookup as openProject but never loads; an IOException from resolving the path
     * is printed and reported as false.
     */
    public synchronized boolean isProjectLoaded(ProjectConfig projectConfig) {
        try {
            String path = projectConfig.resolveProjectFile();
            ProjectTemplateConfig existing = Install4JApplication.getInstance().findOpenConfig(path);
            if (existing != null) {
                return true;
            }

            ConfigCacheEntry entry = cache.get(path);
            return entry != null && !entry.isStale();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean hasUnsavedChanges() {
        // Without merging, no merged project is consulted and the result is false.
        if (!applicationSettings.isMergingEnabled()) {
            return false;
        }
        try {
            for (ProjectTemplateConfig project : applicationSettings.getMergedProjects().getLoadedProjects()) {
                if (!project.hasUnsavedChanges()) return false;
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Searches this project's installer GUI section first, then each loaded merged project
     * recursively, depth first; the first match wins. An IOException while listing merged projects
     * is printed and treated as no match.
     */
    public BeanConfig findBean(BeanConfig.BeanMatcher matcher, boolean ignoreExisting) {
        BeanConfig res = pathSettings.findConfig(matcher, ignoreExisting);
        if (res != null) return res;
        try {
            for (ProjectTemplateConfig project : applicationSettings.getMergedProjects().getLoadedProjects()) {
                res = project.findBean(matcher, ignoreExisting);
                if (res != null) return res;
            }
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void build(InstallerMediaBuilder installerMediaBuilder) throws ExeException {
        // Sets the media context on this thread's active config, then builds every configured
        // merged project, opening it if needed. Each merged project sets the context on its own
        // active config and recurses into its own merged projects. An IOException from opening
        // stops the build as an ExeException.
        getActiveConfig().setMediaContext(installerMediaBuilder);
        for (ProjectConfig projectConfig : getApplicationConfig().getMergedProjects().getProjectConfigs()) {
            try {
                ProjectTemplateConfig project = openProject(projectConfig);
                project.build(installerMediaBuilder);
            } catch (IOException e) {
                // A project that cannot be opened fails the build.
                throw new ExeException(e);
            }
        }
    }

    /**
     * Merged projects add their values first, always with showValues false, and this project's
     * values are put last, so they replace same-named entries: a merged project's v=a followed by
     * this project's v=b leaves v=b.
     */
    public void addVariableValues(Map<String, String> valueMap, boolean showValues) throws IOException {
        for (ProjectTemplateConfig project : getApplicationConfig().getMergedProjects().getLoadedProjects()) {
            project.addVariableValues(valueMap, false);
        }
        valueMap.putAll(getActiveConfig().getVariableValues(showValues));
    }
}
