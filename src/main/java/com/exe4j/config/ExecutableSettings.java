/*
 * Holds every setting of one launcher executable and implements four interfaces over the same
 * fields, so many getters are aliases that return one field under another name. Each setter calls
 * firePropertyChange with the old and new value and then assigns. readContent and writeContent map
 * each field to its own key, and the nested VersionInfo is read only when its child element exists
 * but is always written. Path-valued settings go through translatePath and plain text through
 * translate, each with the caller's resolve flag.
 */
package com.exe4j.config;

import com.exe4j.config.parts.VersionInfo;

import java.io.File;

import org.jdom2.Element;

/**
 * The executable of a launcher: its type, name and directory, icon, working directory, output
 * redirection, Windows manifest values and runtime options.
 */
public class ExecutableSettings extends ExeConfigPart implements ExecutableInfo, ExecutableOptions, ExeLauncherConfig, ApplicationSettings {
    /**
     * Element name handed to ExeConfigPart for this part.
     */
    private static final String TAG_NAME = "executable";
    /**
     * Keys used both for storing each field in readContent and writeContent and as the property
     * name in firePropertyChange, so renaming one changes the stored format and the events alike.
     */
    private static final String LAUNCHER_TYPE_KEY = "launcherType";
    private static final String NAME_KEY = "executableName";
    private static final String DIRECTORY_KEY = "executableDir";
    private static final String ICON_ENABLED_KEY = "iconSet";
    private static final String ICON_FILE_KEY = "iconFile";
    private static final String CHANGE_WORKING_DIRECTORY_KEY = "changeWorkingDirectory";
    private static final String WORKING_DIRECTORY_KEY = "workingDirectory";
    private static final String RELATIVE_WORKING_DIRECTORY_KEY = "relativeWorkingDirectory";
    private static final String SINGLE_INSTANCE_KEY = "singleInstance";
    private static final String FAIL_ON_EXCEPTION_KEY = "failOnMainThreadException";
    private static final String REDIRECT_STDOUT_KEY = "redirectStdout";
    private static final String STDOUT_FILE_KEY = "stdoutFile";
    private static final String STDOUT_MODE_KEY = "stdoutMode";
    private static final String REDIRECT_STDERR_KEY = "redirectStderr";
    private static final String STDERR_FILE_KEY = "stderrFile";
    private static final String STDERR_MODE_KEY = "stderrMode";
    private static final String EXECUTION_LEVEL_KEY = "executionLevel";
    private static final String DPI_AWARENESS_KEY = "dpiAware";
    /**
     * The x64 flag is stored under this key rather than under its field name, just as iconEnabled
     * uses "iconSet" and dpiAwareness uses "dpiAware".
     */
    private static final String X64_KEY = "amd64";
    private static final String INSTALLER_MODE_KEY = "installerMode";
    private static final String UNINSTALLER_KEY = "uninstaller";
    private static final String JRE_DOWNLOAD_URL_KEY = "jreDownloadUrl";
    private static final String JRE_UNCOMPRESSED_SIZE_KEY = "jreUncompressedSize";
    private static final String JRE_BUNDLE_SIZE_KEY = "jreBundleSize";
    private static final String JRE_BUNDLE_PACKED_KEY = "jreBundlePacked";
    private static final String PROCEED_WITHOUT_JVM_KEY = "proceedWithoutJvm";
    private static final String ALLOW_MISMATCH_KEY = "allowMismatch";
    private static final String BUNDLE_ID_KEY = "bundleId";

    /**
     * The field initialisers are the values a new executable starts with, and readContent passes
     * the current field values to the read helpers as defaults.
     */
    private LauncherType launcherType = LauncherType.GUI;
    private String executableName = "";
    /**
     * "." means the executable lies in the application directory, for which relativePath yields
     * ".".
     */
    private String directory = ".";
    private boolean iconEnabled;
    private String iconFile = "";
    private boolean changeWorkingDirectory = true;
    private String workingDirectory = ".";
    private boolean relativeWorkingDirectory = true;
    private boolean singleInstance;
    /**
     * This flag, jreUncompressedSize, proceedWithoutJvm, allowMismatch and bundleId have no setter
     * in this class, so only readContent assigns them.
     */
    private boolean failOnMainThreadException;
    private boolean redirectStdout;
    private String stdoutFile = "output.log";
    private RedirectMode stdoutMode = RedirectMode.OVERWRITE;
    /**
     * Stderr redirection starts switched on, while stdout redirection starts switched off.
     */
    private boolean redirectStderr = true;
    private String stderrFile = "error.log";
    private RedirectMode stderrMode = RedirectMode.OVERWRITE;
    private ExecutionLevel executionLevel = ExecutionLevel.AS_INVOKER;
    private DpiAwareness dpiAwareness = DpiAwareness.JAVA9_PLUS;
    private boolean x64;
    private boolean installerMode;
    private boolean uninstaller;
    private String jreDownloadUrl = "";
    private long jreUncompressedSize;
    private int jreBundleSize;
    private boolean jreBundlePacked;
    private boolean proceedWithoutJvm;
    private boolean allowMismatch;
    private String bundleId = "";
    /**
     * Created once in the constructor with the same owner; readContent fills this instance in
     * place rather than replacing it, so references returned by getVersionInfo stay valid.
     */
    private final VersionInfo versionInfo;

    public ExecutableSettings(ExeConfig owner) {
        super(owner, TAG_NAME);
        // The versionInfo field is final, so it must be assigned here after super has run.
        versionInfo = new VersionInfo(owner);
    }

    @Override
    public LauncherType getLauncherType() {
        return launcherType;
    }

    public void setLauncherType(LauncherType launcherType) {
        // The event is fired while the field still holds the old value; the assignment follows.
        firePropertyChange(LAUNCHER_TYPE_KEY, this.launcherType, launcherType);
        this.launcherType = launcherType;
    }

    @Override
    public String getExecutableName(boolean resolve) {
        // The name is plain text, so it goes through translate rather than translatePath.
        return translate(executableName, resolve);
    }

    @Override
    public void setExecutableName(String executableName) {
        firePropertyChange(NAME_KEY, this.executableName, executableName);
        this.executableName = executableName;
    }

    /**
     * The name of the executable, which also names a service.
     */
    public String getName(boolean resolve) {
        // Alias of getExecutableName.
        return getExecutableName(resolve);
    }

    public String getFileName(boolean resolve) {
        return getExecutableName(resolve);
    }

    /**
     * The file name of the executable, with the ".exe" extension if windows is set.
     */
    public String getExecutableFilename(boolean resolve, boolean windows) {
        // The suffix is appended unconditionally, so "app" gives "app.exe" with windows set and
        // "app" without it.
        String name = getExecutableName(resolve);
        return windows ? name + ".exe" : name;
    }

    @Override
    public String getApplicationName(boolean resolve) {
        // The application name belongs to the owning ExeConfig's application info, not to this
        // part, so there is no field or setter for it here.
        return getExeConfig().getApplicationInfo().getName(resolve);
    }

    @Override
    public String getDirectory(boolean resolve) {
        // Unlike getExecutableDirectory(), this passes the stored value through translatePath.
        return translatePath(directory, resolve);
    }

    public void setDirectory(String directory) {
        firePropertyChange(DIRECTORY_KEY, this.directory, directory);
        this.directory = directory;
    }

    @Override
    public String getExecutableDirectory() {
        // Returns the stored text without translatePath, as the ExecutableOptions contract asks
        // for the unresolved directory.
        return directory;
    }

    public String getExecutableDirectory(boolean resolve) {
        return getDirectory(resolve);
    }

    public void setExecutableDirectory(String directory) {
        setDirectory(directory);
    }

    @Override
    public String getAppDirectory(boolean resolve) {
        // Always uses '/' whatever the platform; the levels are counted on the translated
        // directory when resolve is set, so "bin" gives "..".
        return relativePath(getDirectory(resolve), '/');
    }

    @Override
    public String getRelativePath(char separator) {
        // Always counts levels on the resolved directory, with the caller's separator.
        return relativePath(getDirectory(true), separator);
    }

    /**
     * The application directory seen from the executable's directory.
     */
    public String getApplicationHome() {
        // Uses the platform separator, so "bin/win" gives "..\.." on Windows and "../.."
        // elsewhere.
        return getRelativePath(File.separatorChar);
    }

    /**
     * One ".." for every directory level of directory, "." for none.
     */
    private static String relativePath(String directory, char separator) {
        StringBuilder path = new StringBuilder();
        // Backslashes become slashes first, so "bin\win" and "bin/win" both split into the same
        // two segments.
        for (String segment : directory.replace('\\', '/').split("/")) {
            // Empty segments from leading, trailing or doubled slashes and "." segments add no
            // level, so "./bin/" counts as one level.
            if (segment.isEmpty() || segment.equals(".")) {
                continue;
            }
            // The separator goes only between ".." parts: two levels with '/' give "../..".
            if (path.length() > 0) {
                path.append(separator);
            }
            path.append("..");
        }
        // With nothing counted, as for "." or "/", the result is ".".
        return path.length() > 0 ? path.toString() : ".";
    }

    @Override
    public boolean isIconEnabled() {
        return iconEnabled;
    }

    @Override
    public boolean isAddIcon() {
        // isIconEnabled, isAddIcon and isUseIcon all read the one iconEnabled flag.
        return iconEnabled;
    }

    public boolean isUseIcon() {
        return iconEnabled;
    }

    public void setIconEnabled(boolean iconEnabled) {
        firePropertyChange(ICON_ENABLED_KEY, this.iconEnabled, iconEnabled);
        this.iconEnabled = iconEnabled;
    }

    /**
     * Both alias setters route through setIconEnabled, so their events carry ICON_ENABLED_KEY.
     */
    public void setUseIcon(boolean useIcon) {
        setIconEnabled(useIcon);
    }

    public void setUseCustomIcon(boolean useCustomIcon) {
        setIconEnabled(useCustomIcon);
    }

    @Override
    public String getIconFile(boolean resolve) {
        // The icon file is a path, so it goes through translatePath.
        return translatePath(iconFile, resolve);
    }

    @Override
    public void setIconFile(String iconFile) {
        firePropertyChange(ICON_FILE_KEY, this.iconFile, iconFile);
        this.iconFile = iconFile;
    }

    /**
     * Alias of setIconFile, firing under ICON_FILE_KEY.
     */
    public void setIcoFile(String icoFile) {
        setIconFile(icoFile);
    }

    @Override
    public boolean isChangeWorkingDirectory() {
        return changeWorkingDirectory;
    }

    /**
     * The setter name differs from the getter isChangeWorkingDirectory, and the event uses
     * CHANGE_WORKING_DIRECTORY_KEY.
     */
    public void setChangeWorkingDir(boolean changeWorkingDirectory) {
        firePropertyChange(CHANGE_WORKING_DIRECTORY_KEY, this.changeWorkingDirectory, changeWorkingDirectory);
        this.changeWorkingDirectory = changeWorkingDirectory;
    }

    @Override
    public String getWorkingDirectory(boolean resolve) {
        // Translated as a path like the other file and directory settings.
        return translatePath(workingDirectory, resolve);
    }

    @Override
    public void setWorkingDirectory(String workingDirectory) {
        firePropertyChange(WORKING_DIRECTORY_KEY, this.workingDirectory, workingDirectory);
        this.workingDirectory = workingDirectory;
    }

    /**
     * Stored next to workingDirectory and defaults to true.
     */
    public boolean isRelativeWorkingDirectory() {
        return relativeWorkingDirectory;
    }

    @Override
    public void setRelativeWorkingDirectory(boolean relativeWorkingDirectory) {
        firePropertyChange(RELATIVE_WORKING_DIRECTORY_KEY, this.relativeWorkingDirectory, relativeWorkingDirectory);
        this.relativeWorkingDirectory = relativeWorkingDirectory;
    }

    @Override
    public boolean isSingleInstance() {
        return singleInstance;
    }

    @Override
    public void setSingleInstance(boolean singleInstance) {
        firePropertyChange(SINGLE_INSTANCE_KEY, this.singleInstance, singleInstance);
        this.singleInstance = singleInstance;
    }

    @Override
    public boolean isFailOnMainThreadException() {
        return failOnMainThreadException;
    }

    @Override
    public boolean isRedirectStdout() {
        return redirectStdout;
    }

    /**
     * Alias of isRedirectStdout.
     */
    public boolean isRedirectOutput() {
        return redirectStdout;
    }

    public void setRedirectStdout(boolean redirectStdout) {
        firePropertyChange(REDIRECT_STDOUT_KEY, this.redirectStdout, redirectStdout);
        this.redirectStdout = redirectStdout;
    }

    @Override
    public String getStdoutFile(boolean resolve) {
        return translatePath(stdoutFile, resolve);
    }

    /**
     * Alias of getStdoutFile, passing the same resolve flag.
     */
    public String getOutputFile(boolean resolve) {
        return getStdoutFile(resolve);
    }

    public void setStdoutFile(String stdoutFile) {
        firePropertyChange(STDOUT_FILE_KEY, this.stdoutFile, stdoutFile);
        this.stdoutFile = stdoutFile;
    }

    @Override
    public RedirectMode getStdoutMode() {
        return stdoutMode;
    }

    /**
     * Alias of getStdoutMode.
     */
    public RedirectMode getOutputMode() {
        return stdoutMode;
    }

    public void setStdoutMode(RedirectMode stdoutMode) {
        firePropertyChange(STDOUT_MODE_KEY, this.stdoutMode, stdoutMode);
        this.stdoutMode = stdoutMode;
    }

    @Override
    public boolean isRedirectStderr() {
        return redirectStderr;
    }

    /**
     * Alias of isRedirectStderr.
     */
    public boolean isRedirectError() {
        return redirectStderr;
    }

    @Override
    public void setRedirectStderr(boolean redirectStderr) {
        firePropertyChange(REDIRECT_STDERR_KEY, this.redirectStderr, redirectStderr);
        this.redirectStderr = redirectStderr;
    }

    @Override
    public String getStderrFile(boolean resolve) {
        return translatePath(stderrFile, resolve);
    }

    @Override
    public void setStderrFile(String stderrFile) {
        firePropertyChange(STDERR_FILE_KEY, this.stderrFile, stderrFile);
        this.stderrFile = stderrFile;
    }

    /**
     * Alias of getStderrFile.
     */
    public String getErrorFile(boolean resolve) {
        return getStderrFile(resolve);
    }

    @Override
    public RedirectMode getStderrMode() {
        return stderrMode;
    }

    /**
     * Alias of getStderrMode.
     */
    public RedirectMode getErrorMode() {
        return stderrMode;
    }

    public void setStderrMode(RedirectMode stderrMode) {
        firePropertyChange(STDERR_MODE_KEY, this.stderrMode, stderrMode);
        this.stderrMode = stderrMode;
    }

    @Override
    public ExecutionLevel getExecutionLevel() {
        return executionLevel;
    }

    @Override
    public void setExecutionLevel(ExecutionLevel executionLevel) {
        firePropertyChange(EXECUTION_LEVEL_KEY, this.executionLevel, executionLevel);
        this.executionLevel = executionLevel;
    }

    @Override
    public DpiAwareness getDpiAwareness() {
        return dpiAwareness;
    }

    @Override
    public void setDpiAwareness(DpiAwareness dpiAwareness) {
        firePropertyChange(DPI_AWARENESS_KEY, this.dpiAwareness, dpiAwareness);
        this.dpiAwareness = dpiAwareness;
    }

    /**
     * Sets the DPI awareness; null keeps the current one.
     */
    @Override
    public void setDpiAware(DpiAwareness awareness) {
        // setDpiAware(null) leaves the field as it is and fires no event, while
        // setDpiAwareness(null) would store null.
        if (awareness != null) {
            setDpiAwareness(awareness);
        }
    }

    public boolean isX64() {
        return x64;
    }

    @Override
    public void setX64(boolean x64) {
        firePropertyChange(X64_KEY, this.x64, x64);
        this.x64 = x64;
    }

    /**
     * True for the executable of an installer.
     */
    public boolean isInstallerMode() {
        return installerMode;
    }

    public void setInstallerMode(boolean installerMode) {
        firePropertyChange(INSTALLER_MODE_KEY, this.installerMode, installerMode);
        this.installerMode = installerMode;
    }

    public boolean isUninstaller() {
        return uninstaller;
    }

    @Override
    public void setUninstaller(boolean uninstaller) {
        firePropertyChange(UNINSTALLER_KEY, this.uninstaller, uninstaller);
        this.uninstaller = uninstaller;
    }

    @Override
    public String getJreDownloadUrl() {
        return jreDownloadUrl;
    }

    public void setJreDownloadUrl(String jreDownloadUrl) {
        firePropertyChange(JRE_DOWNLOAD_URL_KEY, this.jreDownloadUrl, jreDownloadUrl);
        this.jreDownloadUrl = jreDownloadUrl;
    }

    @Override
    public long getJreUncompressedSize() {
        // Assigned only by readContent; 0 when the element carries no value.
        return jreUncompressedSize;
    }

    public int getJreBundleSize() {
        return jreBundleSize;
    }

    @Override
    public void setJreBundleSize(int jreBundleSize) {
        // Only this setter and readContent change the bundle size.
        firePropertyChange(JRE_BUNDLE_SIZE_KEY, this.jreBundleSize, jreBundleSize);
        this.jreBundleSize = jreBundleSize;
    }

    public boolean isJreBundlePacked() {
        return jreBundlePacked;
    }

    @Override
    public void setJreBundlePacked(boolean jreBundlePacked) {
        firePropertyChange(JRE_BUNDLE_PACKED_KEY, this.jreBundlePacked, jreBundlePacked);
        this.jreBundlePacked = jreBundlePacked;
    }

    /**
     * True if the launcher starts even when no suitable JVM is found.
     */
    public boolean isProceedWithoutJvm() {
        return proceedWithoutJvm;
    }

    /**
     * True if a JVM of another bitness than the launcher is accepted.
     */
    public boolean isAllowMismatch() {
        return allowMismatch;
    }

    /**
     * The ID of the JRE bundle that the launcher uses, "" for none.
     */
    public String getBundleId() {
        return bundleId;
    }

    @Override
    public VersionInfo getVersionInfo() {
        // Returns the one instance created in the constructor.
        return versionInfo;
    }

    @Override
    protected void readContent(Element element) {
        // The base part reads its own content first, then this part's fields follow.
        super.readContent(element);
        // Each read passes the field's current value as its default argument.
        launcherType = readEnum(element, LAUNCHER_TYPE_KEY, launcherType);
        executableName = readString(element, NAME_KEY, executableName);
        directory = readPath(element, DIRECTORY_KEY, directory);
        iconEnabled = readBoolean(element, ICON_ENABLED_KEY, iconEnabled);
        iconFile = readPath(element, ICON_FILE_KEY, iconFile);
        changeWorkingDirectory = readBoolean(element, CHANGE_WORKING_DIRECTORY_KEY, changeWorkingDirectory);
        workingDirectory = readPath(element, WORKING_DIRECTORY_KEY, workingDirectory);
        relativeWorkingDirectory = readBoolean(element, RELATIVE_WORKING_DIRECTORY_KEY, relativeWorkingDirectory);
        singleInstance = readBoolean(element, SINGLE_INSTANCE_KEY, singleInstance);
        failOnMainThreadException = readBoolean(element, FAIL_ON_EXCEPTION_KEY, failOnMainThreadException);
        redirectStdout = readBoolean(element, REDIRECT_STDOUT_KEY, redirectStdout);
        stdoutFile = readPath(element, STDOUT_FILE_KEY, stdoutFile);
        stdoutMode = readEnum(element, STDOUT_MODE_KEY, stdoutMode);
        redirectStderr = readBoolean(element, REDIRECT_STDERR_KEY, redirectStderr);
        stderrFile = readPath(element, STDERR_FILE_KEY, stderrFile);
        stderrMode = readEnum(element, STDERR_MODE_KEY, stderrMode);
        executionLevel = readEnum(element, EXECUTION_LEVEL_KEY, executionLevel);
        dpiAwareness = readEnum(element, DPI_AWARENESS_KEY, dpiAwareness);
        x64 = readBoolean(element, X64_KEY, x64);
        installerMode = readBoolean(element, INSTALLER_MODE_KEY, installerMode);
        uninstaller = readBoolean(element, UNINSTALLER_KEY, uninstaller);
        jreDownloadUrl = readString(element, JRE_DOWNLOAD_URL_KEY, jreDownloadUrl);
        jreUncompressedSize = readInt(element, JRE_UNCOMPRESSED_SIZE_KEY, (int) jreUncompressedSize);
        jreBundleSize = readInt(element, JRE_BUNDLE_SIZE_KEY, jreBundleSize);
        jreBundlePacked = readBoolean(element, JRE_BUNDLE_PACKED_KEY, jreBundlePacked);
        proceedWithoutJvm = readBoolean(element, PROCEED_WITHOUT_JVM_KEY, proceedWithoutJvm);
        allowMismatch = readBoolean(element, ALLOW_MISMATCH_KEY, allowMismatch);
        bundleId = readString(element, BUNDLE_ID_KEY, bundleId);
        // The child is looked up by VersionInfo's own tag name; with no such child versionInfo
        // keeps its current values.
        Element versionElement = element.getChild(versionInfo.getTagName());
        if (versionElement != null) {
            versionInfo.read(versionElement);
        }
    }

    @Override
    protected void writeContent(Element element) {
        // Written in the same order and under the same keys as readContent reads them.
        super.writeContent(element);
        writeEnum(element, LAUNCHER_TYPE_KEY, launcherType);
        writeString(element, NAME_KEY, executableName);
        writePath(element, DIRECTORY_KEY, directory);
        writeBoolean(element, ICON_ENABLED_KEY, iconEnabled);
        writePath(element, ICON_FILE_KEY, iconFile);
        writeBoolean(element, CHANGE_WORKING_DIRECTORY_KEY, changeWorkingDirectory);
        writePath(element, WORKING_DIRECTORY_KEY, workingDirectory);
        writeBoolean(element, RELATIVE_WORKING_DIRECTORY_KEY, relativeWorkingDirectory);
        writeBoolean(element, SINGLE_INSTANCE_KEY, singleInstance);
        writeBoolean(element, FAIL_ON_EXCEPTION_KEY, failOnMainThreadException);
        writeBoolean(element, REDIRECT_STDOUT_KEY, redirectStdout);
        writePath(element, STDOUT_FILE_KEY, stdoutFile);
        writeEnum(element, STDOUT_MODE_KEY, stdoutMode);
        writeBoolean(element, REDIRECT_STDERR_KEY, redirectStderr);
        writePath(element, STDERR_FILE_KEY, stderrFile);
        writeEnum(element, STDERR_MODE_KEY, stderrMode);
        writeEnum(element, EXECUTION_LEVEL_KEY, executionLevel);
        writeEnum(element, DPI_AWARENESS_KEY, dpiAwareness);
        writeBoolean(element, X64_KEY, x64);
        writeBoolean(element, INSTALLER_MODE_KEY, installerMode);
        writeBoolean(element, UNINSTALLER_KEY, uninstaller);
        writeString(element, JRE_DOWNLOAD_URL_KEY, jreDownloadUrl);
        writeInt(element, JRE_UNCOMPRESSED_SIZE_KEY, (int) jreUncompressedSize);
        writeInt(element, JRE_BUNDLE_SIZE_KEY, jreBundleSize);
        writeBoolean(element, JRE_BUNDLE_PACKED_KEY, jreBundlePacked);
        writeBoolean(element, PROCEED_WITHOUT_JVM_KEY, proceedWithoutJvm);
        writeBoolean(element, ALLOW_MISMATCH_KEY, allowMismatch);
        writeString(element, BUNDLE_ID_KEY, bundleId);
        // VersionInfo is written as a child of this element on every write, whereas reading it
        // depends on the child being present.
        versionInfo.write(element);
    }
}
