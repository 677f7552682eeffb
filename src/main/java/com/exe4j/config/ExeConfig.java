package com.exe4j.config;

import com.exe4j.config.parts.VersionInfo;

import java.io.File;
import java.io.IOException;

import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

/**
 * The configuration of a native executable: general settings, the executable itself, how it
 * starts Java and its splash screen. Each section is a child element of the element the
 * configuration is written to. The providers supply what the executable inherits from the
 * application it belongs to; any of them may be null.
 */
public class ExeConfig extends ConfigBean implements ExecutableConfig, ExeConfiguration, LauncherSettings {

    /**
     * Supplies the application that the executable belongs to.
     */
    public interface ApplicationProvider {
        ApplicationSpec getApplicationSpec();

        String getApplicationName(boolean resolve);

        String getApplicationVersion(boolean resolve);
    }

    /**
     * Supplies the Java versions that the executable accepts unless it sets its own.
     */
    public interface JavaVersionProvider {
        String getJavaMinVersion(boolean resolveVariables);

        String getJavaMaxVersion(boolean resolveVariables);

        boolean isForceMinJavaVersion();

        boolean isJdkRequired();

        /**
         * True if the executable is embedded in another launcher rather than standing alone.
         */
        boolean isEmbeddedLauncher();
    }

    /**
     * Supplies the directory that relative paths of the executable refer to.
     */
    public interface BaseDirectoryProvider extends com.exe4j.config.BaseDirectoryProvider {
    }

    private final ApplicationProvider applicationProvider;
    private final JavaVersionProvider javaVersionProvider;
    private final VariableProvider variables;
    private final com.exe4j.config.BaseDirectoryProvider baseDirectoryProvider;

    private final GeneralSettings generalSettings;
    private final ExecutableSettings executableSettings;
    private final JavaSettings javaSettings;
    private final SplashScreenConfig splashScreen;
    // the files of an installer executable, filled by the builder and not stored
    private final ExeFileSettings fileSettings = new ExeFileSettings();

    public ExeConfig(ApplicationProvider applicationProvider, JavaVersionProvider javaVersionProvider, VariableProvider variables, com.exe4j.config.BaseDirectoryProvider baseDirectoryProvider) {
        super(projectOf(baseDirectoryProvider));
        this.applicationProvider = applicationProvider;
        this.javaVersionProvider = javaVersionProvider;
        this.variables = variables;
        this.baseDirectoryProvider = baseDirectoryProvider;
        generalSettings = new GeneralSettings(this);
        executableSettings = new ExecutableSettings(this);
        javaSettings = new JavaSettings(this);
        splashScreen = new SplashScreenConfig(this);
    }

    /**
     * An executable of the project, resolving variables and paths like the project.
     */
    public ExeConfig(ArchiveSource project) {
        this(null, null, null, project);
    }

    /**
     * Reads an executable configuration from the file at path. Variables are resolved by
     * variables, relative paths against the directory of the file unless the general settings
     * name another base directory.
     */
    public static ExeConfig load(String path, VariableProvider variables) throws IOException, JDOMException {
        File file = new File(path).getAbsoluteFile();
        File directory = file.getParentFile();
        ExeConfig config = new ExeConfig(null, null, variables, () -> directory);
        config.read(new SAXBuilder().build(file).getRootElement());
        return config;
    }

    private static ArchiveSource projectOf(com.exe4j.config.BaseDirectoryProvider provider) {
        return provider != null ? provider.getArchiveSource() : null;
    }

    public JavaVersionProvider getJavaVersionProvider() {
        return javaVersionProvider;
    }

    @Override
    protected VariableResolver getValueResolver() {
        return variables != null ? new VariableResolver(variables) : super.getValueResolver();
    }

    /**
     * The base directory of the general settings if one is set, else that of the provider.
     */
    @Override
    public File getBaseDirectory() {
        String baseDirectory = generalSettings.getBaseDirectory(true);
        if (!baseDirectory.trim().isEmpty()) {
            return new File(baseDirectory);
        }
        return baseDirectoryProvider != null ? baseDirectoryProvider.getBaseDirectory() : super.getBaseDirectory();
    }

    @Override
    public GeneralSettings getGeneralSettings() {
        return generalSettings;
    }

    /**
     * The application the executable belongs to: that of the application provider, or the one
     * named in the general settings.
     */
    public ApplicationSpec getApplicationInfo() {
        return applicationProvider != null ? applicationProvider.getApplicationSpec() : generalSettings;
    }

    @Override
    public ExecutableSettings getExecutableSettings() {
        return executableSettings;
    }

    public ExecutableSettings getExecutable() {
        return executableSettings;
    }

    public ExecutableInfo getExecutableInfo() {
        return executableSettings;
    }

    @Override
    public ExecutableOptions getExecutableOptions() {
        return executableSettings;
    }

    public ExeLauncherConfig getLauncher() {
        return executableSettings;
    }

    public ExeLauncherConfig getLauncherInfo() {
        return executableSettings;
    }

    public ApplicationSettings getApplicationSettings() {
        return executableSettings;
    }

    @Override
    public LauncherType getLauncherType() {
        return executableSettings.getLauncherType();
    }

    @Override
    public VersionInfo getVersionInfo() {
        return executableSettings.getVersionInfo();
    }

    @Override
    public JavaSettings getJavaSettings() {
        return javaSettings;
    }

    /**
     * The Java invocation that the executable is built for.
     */
    public JavaSettings getCompiler() {
        return javaSettings;
    }

    @Override
    public JavaConfig getJavaConfig() {
        return javaSettings;
    }

    @Override
    public JavaInvocation getJavaInvocation() {
        return javaSettings;
    }

    public JavaInvocation getCommandLine() {
        return javaSettings;
    }

    /**
     * The JVM options file is named after the executable with the extension ".vmoptions".
     */
    public VmSettings getVmSettings() {
        return () -> executableSettings.getExecutableName(true) + ".vmoptions";
    }

    @Override
    public ExeFileSettings getFileSettings() {
        return fileSettings;
    }

    @Override
    public SplashScreenConfig getSplashScreen() {
        return splashScreen;
    }

    public SplashSettings getSplashSettings() {
        return splashScreen;
    }

    public ImageSettings getImageSettings() {
        return splashScreen;
    }

    /**
     * Takes the Java versions and the JDK requirement from the Java version provider where the
     * executable sets none.
     */
    @Override
    public void initialize() {
        if (javaVersionProvider == null) {
            return;
        }
        javaSettings.setMinVersion(javaSettings.getMinVersion());
        javaSettings.setMaxVersion(javaSettings.getMaxVersion());
        if (javaVersionProvider.isJdkRequired()) {
            javaSettings.setJdkRequired(true);
        }
    }

    /**
     * Replaces all settings with those of other.
     */
    public void copyFrom(ExeConfig other) {
        Element copy = new Element("copy");
        other.write(copy);
        read(copy);
    }

    @Override
    protected void readContent(Element element) {
        super.readContent(element);
        readPart(element, generalSettings);
        readPart(element, executableSettings);
        readPart(element, javaSettings);
        readPart(element, splashScreen);
    }

    private static void readPart(Element element, ConfigBean part) {
        Element child = element.getChild(part.getTagName());
        if (child != null) {
            part.read(child);
        }
    }

    @Override
    protected void writeContent(Element element) {
        super.writeContent(element);
        generalSettings.write(element);
        executableSettings.write(element);
        javaSettings.write(element);
        splashScreen.write(element);
    }
}
