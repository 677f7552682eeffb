/*
 * Holds how one launcher starts the JVM and implements JavaConfig and JavaInvocation over the same
 * fields, so several getters are aliases of one field. The class path, module path, native library
 * directories, additional directories and search sequence are nested parts, created in the
 * constructor against the owner's archive source and filled in place on read. readContent and
 * writeContent store the scalar values under keys, the version-specific options as the text of a
 * child element, and each nested part under its own tag. validate checks that the main class is
 * set and that the command-line strings translate.
 */
package com.exe4j.config;

import com.exe4j.config.items.ClassPath;
import com.exe4j.config.items.SearchSequence;

import org.jdom2.Element;

/**
 * How a launcher starts Java: main class or module, arguments, JVM parameters, the accepted Java
 * versions, the class and module path, native library directories and the JVM search sequence.
 * Empty version bounds fall back to those of the ExeConfig's Java version provider.
 */
public class JavaSettings extends ExeConfigPart implements JavaConfig, JavaInvocation {
    /**
     * Element name handed to ExeConfigPart for this part.
     */
    private static final String TAG_NAME = "java";
    private static final String MAIN_CLASS_KEY = "mainClass";
    private static final String MAIN_MODE_KEY = "mainMode";
    private static final String ARGUMENTS_KEY = "arguments";
    private static final String VM_PARAMETERS_KEY = "vmParameters";
    private static final String MIN_VERSION_KEY = "minVersion";
    private static final String MAX_VERSION_KEY = "maxVersion";
    /**
     * The jdkRequired flag is stored under "jdkOnly", not under its field name.
     */
    private static final String JDK_REQUIRED_KEY = "jdkOnly";
    private static final String ALLOW_BETA_KEY = "allowBetaVM";
    private static final String ALLOW_PASSTHROUGH_KEY = "allowVMPassthroughParameters";
    private static final String PREFERRED_VM_KEY = "preferredVM";
    private static final String USE_MODULE_PATH_KEY = "useModulePath";
    private static final String BUNDLED_JRE_PATH_KEY = "bundledJrePath";
    private static final String VERSION_SPECIFIC_OPTIONS_TAG = "versionSpecificOptions";

    private String mainClass = "";
    /**
     * The main mode has no setter here, so only readContent changes it from CLASS.
     */
    private MainMode mainMode = MainMode.CLASS;
    private String arguments = "";
    private String vmParameters = "";
    private String minVersion = "";
    private String maxVersion = "";
    private boolean jdkRequired;
    /**
     * The allowBeta flag has no setter here either; it is assigned only by readContent.
     */
    private boolean allowBeta;
    /**
     * Passthrough of JVM parameters is allowed by default.
     */
    private boolean allowVmPassthrough = true;
    private String preferredVm = "";
    private boolean useModulePath;
    /**
     * The directory of a JRE that comes with the executable and is tried first, "" for none.
     */
    private String bundledJrePath = "";
    /**
     * JVM options for particular Java versions, one block per version in the launcher's format.
     */
    private String versionSpecificOptions = "";
    /**
     * The five nested parts are final and are filled in place by readPart, so references handed
     * out by the getters stay valid across reads.
     */
    private final ClassPath classPath;
    private final ClassPath modulePath;
    private final ClassPath nativeLibraryDirectories;
    private final ClassPath additionalDirectories;
    private final SearchSequence searchSequence;

    public JavaSettings(ExeConfig owner) {
        super(owner, TAG_NAME);
        // All five parts share this project, and each ClassPath gets its own tag name, which
        // readPart then uses to find its child element.
        ArchiveSource project = owner.getArchiveSource();
        classPath = new ClassPath(project, "classPath");
        modulePath = new ClassPath(project, "modulePath");
        nativeLibraryDirectories = new ClassPath(project, "nativeLibraryDirectories");
        additionalDirectories = new ClassPath(project, "additionalDirectories");
        searchSequence = new SearchSequence(project);
    }

    @Override
    public String getMainClass(boolean resolve) {
        return translate(mainClass, resolve);
    }

    @Override
    public void setMainClass(String mainClass) {
        firePropertyChange(MAIN_CLASS_KEY, this.mainClass, mainClass);
        this.mainClass = mainClass;
    }

    public MainMode getMainMode() {
        return mainMode;
    }

    public MainClassType getMainClassType() {
        // Only MODULE maps to MainClassType.MODULE; any other mode gives CLASS.
        return mainMode == MainMode.MODULE ? MainClassType.MODULE : MainClassType.CLASS;
    }

    @Override
    public String getArguments(boolean resolve) {
        return translate(arguments, resolve);
    }

    @Override
    public void setArguments(String arguments) {
        firePropertyChange(ARGUMENTS_KEY, this.arguments, arguments);
        this.arguments = arguments;
    }

    @Override
    public String getVmParameters(boolean resolve) {
        return translate(vmParameters, resolve);
    }

    public void setVmParameters(String vmParameters) {
        firePropertyChange(VM_PARAMETERS_KEY, this.vmParameters, vmParameters);
        this.vmParameters = vmParameters;
    }

    @Override
    public String getMinVersion() {
        // Only an empty stored bound with a provider present takes the provider's minimum;
        // otherwise the stored text is translated with resolve always on, since this getter takes
        // no flag.
        if (minVersion.isEmpty() && getExeConfig().getJavaVersionProvider() != null) {
            return getExeConfig().getJavaVersionProvider().getJavaMinVersion(true);
        }
        return translate(minVersion, true);
    }

    public void setMinVersion(String minVersion) {
        firePropertyChange(MIN_VERSION_KEY, this.minVersion, minVersion);
        this.minVersion = minVersion;
    }

    public void setJavaVersionSpec(String javaVersionSpec) {
        // Sets only the minimum; the maximum is left unchanged.
        setMinVersion(javaVersionSpec);
    }

    @Override
    public String getMaxVersion() {
        // Same rule as getMinVersion, applied to the upper bound.
        if (maxVersion.isEmpty() && getExeConfig().getJavaVersionProvider() != null) {
            return getExeConfig().getJavaVersionProvider().getJavaMaxVersion(true);
        }
        return translate(maxVersion, true);
    }

    public void setMaxVersion(String maxVersion) {
        firePropertyChange(MAX_VERSION_KEY, this.maxVersion, maxVersion);
        this.maxVersion = maxVersion;
    }

    public boolean isJdkRequired() {
        return jdkRequired;
    }

    public void setJdkRequired(boolean jdkRequired) {
        firePropertyChange(JDK_REQUIRED_KEY, this.jdkRequired, jdkRequired);
        this.jdkRequired = jdkRequired;
    }

    @Override
    public boolean isAllowBeta() {
        return allowBeta;
    }

    /**
     * isAllowVmPassthrough, isAllowPassthrough and isAllowVmPassthroughParameters all return one
     * flag.
     */
    public boolean isAllowVmPassthrough() {
        return allowVmPassthrough;
    }

    @Override
    public boolean isAllowPassthrough() {
        return allowVmPassthrough;
    }

    @Override
    public boolean isAllowVmPassthroughParameters() {
        return allowVmPassthrough;
    }

    @Override
    public String getPreferredVm() {
        return preferredVm;
    }

    /**
     * Alias of getPreferredVm.
     */
    public String getVmType() {
        return preferredVm;
    }

    /**
     * Sets the JVM the launcher asks for: "client", "server" or "" for the default one.
     */
    public void setPreferredVm(String preferredVm) {
        firePropertyChange(PREFERRED_VM_KEY, this.preferredVm, preferredVm);
        this.preferredVm = preferredVm;
    }

    @Override
    public boolean isUseModulePath() {
        return useModulePath;
    }

    /**
     * isModular and usesModulePath are aliases of isUseModulePath.
     */
    public boolean isModular() {
        return useModulePath;
    }

    public boolean usesModulePath() {
        return useModulePath;
    }

    /**
     * Stored as a path through readPath and writePath.
     */
    public void setBundledJrePath(String bundledJrePath) {
        firePropertyChange(BUNDLED_JRE_PATH_KEY, this.bundledJrePath, bundledJrePath);
        this.bundledJrePath = bundledJrePath;
    }

    /**
     * Assigned only from the child element text in readContent; getVersionSpecificVmOptions
     * returns the same string.
     */
    public String getVersionSpecificOptions() {
        return versionSpecificOptions;
    }

    @Override
    public String getVersionSpecificVmOptions() {
        return versionSpecificOptions;
    }

    @Override
    public ClassPath getClassPath() {
        return classPath;
    }

    /**
     * Same ClassPath instance as getClassPath, differing only in the case of its name.
     */
    @Override
    public ClassPath getClasspath() {
        return classPath;
    }

    @Override
    public ClassPath getModulePath() {
        return modulePath;
    }

    @Override
    public ClassPath getNativeLibraryDirectories() {
        return nativeLibraryDirectories;
    }

    @Override
    public ClassPath getNativeLibraries() {
        // Alias of getNativeLibraryDirectories.
        return nativeLibraryDirectories;
    }

    /**
     * Directories that the launcher adds to the class path after the configured entries.
     */
    public ClassPath getAdditionalDirectories() {
        return additionalDirectories;
    }

    @Override
    public SearchSequence getSearchSequence() {
        return searchSequence;
    }

    @Override
    public ArchiveSource getClasspathContext() {
        // Comes from this part's getArchiveSource, so new entries are created for the same project
        // context.
        return getArchiveSource();
    }

    /**
     * Checks that a main class is set and that the main class, arguments and JVM parameters
     * resolve; throws IllegalStateException or VariableResolutionException otherwise.
     */
    public void validate() {
        // The main class is translated before the check and trimmed, so a blank value, or one that
        // translates to whitespace only, fails.
        if (getMainClass(true).trim().isEmpty()) {
            throw new IllegalStateException("No main class has been specified for the launcher");
        }
        // Both results are discarded; the calls are made so that any failure to translate these
        // strings shows up here rather than later.
        getArguments(true);
        getVmParameters(true);
    }

    @Override
    protected void readContent(Element element) {
        super.readContent(element);
        mainClass = readString(element, MAIN_CLASS_KEY, mainClass);
        // Each read passes the field's current value as its default.
        mainMode = readEnum(element, MAIN_MODE_KEY, mainMode);
        arguments = readString(element, ARGUMENTS_KEY, arguments);
        vmParameters = readString(element, VM_PARAMETERS_KEY, vmParameters);
        minVersion = readString(element, MIN_VERSION_KEY, minVersion);
        maxVersion = readString(element, MAX_VERSION_KEY, maxVersion);
        jdkRequired = readBoolean(element, JDK_REQUIRED_KEY, jdkRequired);
        allowBeta = readBoolean(element, ALLOW_BETA_KEY, allowBeta);
        allowVmPassthrough = readBoolean(element, ALLOW_PASSTHROUGH_KEY, allowVmPassthrough);
        preferredVm = readString(element, PREFERRED_VM_KEY, preferredVm);
        useModulePath = readBoolean(element, USE_MODULE_PATH_KEY, useModulePath);
        bundledJrePath = readPath(element, BUNDLED_JRE_PATH_KEY, bundledJrePath);
        // The options are read from the child element's full text rather than from a key; with no
        // such child the current value stays.
        Element optionsElement = element.getChild(VERSION_SPECIFIC_OPTIONS_TAG);
        if (optionsElement != null) {
            versionSpecificOptions = optionsElement.getText();
        }
        // The nested parts are read after the scalar values, each only when a child with its tag
        // name exists.
        readPart(element, classPath);
        readPart(element, modulePath);
        readPart(element, nativeLibraryDirectories);
        readPart(element, additionalDirectories);
        readPart(element, searchSequence);
    }

    private static void readPart(Element element, ConfigBean part) {
        // The child is found by the part's own tag name, so a missing child leaves that part as it
        // was.
        Element child = element.getChild(part.getTagName());
        if (child != null) {
            part.read(child);
        }
    }

    @Override
    protected void writeContent(Element element) {
        // Written in the same order and under the same keys that readContent reads them.
        super.writeContent(element);
        writeString(element, MAIN_CLASS_KEY, mainClass);
        writeEnum(element, MAIN_MODE_KEY, mainMode);
        writeString(element, ARGUMENTS_KEY, arguments);
        writeString(element, VM_PARAMETERS_KEY, vmParameters);
        writeString(element, MIN_VERSION_KEY, minVersion);
        writeString(element, MAX_VERSION_KEY, maxVersion);
        writeBoolean(element, JDK_REQUIRED_KEY, jdkRequired);
        writeBoolean(element, ALLOW_BETA_KEY, allowBeta);
        writeBoolean(element, ALLOW_PASSTHROUGH_KEY, allowVmPassthrough);
        writeString(element, PREFERRED_VM_KEY, preferredVm);
        writeBoolean(element, USE_MODULE_PATH_KEY, useModulePath);
        writePath(element, BUNDLED_JRE_PATH_KEY, bundledJrePath);
        // The options element is added on every write, even when the text is empty.
        element.addContent(new Element(VERSION_SPECIFIC_OPTIONS_TAG).setText(versionSpecificOptions));
        // The nested parts append their own child elements; because readPart looks each one up by
        // tag name, the order of these writes does not affect reading.
        classPath.write(element);
        modulePath.write(element);
        nativeLibraryDirectories.write(element);
        additionalDirectories.write(element);
        searchSequence.write(element);
    }
}
