package com.exe4j.build;

import com.exe4j.ApplicationBase;
import com.exe4j.ApplicationContext;
import com.exe4j.BuildLog;
import com.exe4j.build.io.lookup.FileNameLister;
import com.exe4j.common.ExeException;
import com.exe4j.compiler.LauncherHeader;
import com.exe4j.config.ConfigEntry;
import com.exe4j.config.ExeConfig;
import com.exe4j.config.ExeConfiguration;
import com.exe4j.config.ExeFileSettings;
import com.exe4j.config.ExecutableSettings;
import com.exe4j.config.LauncherType;
import com.exe4j.config.model.CustomCodeEntry;
import com.exe4j.config.model.classpath.ClasspathArchive;
import com.exe4j.config.parts.VersionInfo;
import com.exe4j.util.PathResolver;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Creates a Windows executable from the configuration of a launcher: the native launcher of the
 * installation's resource directory ("windows" or "windows-x64", "launcher.exe" or
 * "launcher_console.exe") with a {@link LauncherHeader} that holds the configuration. Installer
 * builders override the hooks that describe the installer; the files of the configuration and the
 * archives that the build puts on its class path go into the executable as a ZIP archive between
 * the native launcher and the header.
 */
public class ExeCreator {
    private static final String FOLDER_32 = "windows";
    private static final String FOLDER_64 = "windows-x64";
    private static final String GUI_LAUNCHER = "launcher.exe";
    private static final String CONSOLE_LAUNCHER = "launcher_console.exe";

    private static final int EXECUTION_LEVEL = 2001;
    private static final int DPI_AWARENESS = 2002;
    private static final int X64 = 2003;
    private static final int JAVA9_PLUS = 2004;
    private static final int REDUCE_PATH = 2005;
    private static final int SUPPRESS_PROGRESS_DIALOG = 2006;
    private static final int STATIC_BUNDLE = 2007;
    private static final int SHARED_JRE_BUNDLE = 2008;
    private static final int COMPATIBILITY_MODE = 2009;
    private static final int INSTALL_DIRS_KEY = 2010;
    private static final int DEBUG_BUILD = 2011;
    private static final int TEST_BUILD = 2012;
    private static final int VERBOSE_BUILD = 2013;
    private static final int JRE_DOWNLOAD_URL = 2014;
    private static final int JRE_MESSAGES = 2015;
    private static final int ICON = 2016;
    private static final int VERSION_INFO = 2017;
    /** The paths of the setup files in the executable's archive, separated by ";". */
    private static final int SETUP_FILES = 2018;

    private final ExeConfiguration config;
    private final boolean java9Plus;
    private final BuildLog log;
    private boolean overwrite;
    private final Map<String, String> jreMessages = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> launcherJreMessages = new LinkedHashMap<>();

    /**
     * @param java9Plus true if the executable always runs on Java 9 or later
     */
    public ExeCreator(ExeConfiguration config, boolean java9Plus, BuildLog log) {
        this.config = config;
        this.java9Plus = java9Plus;
        this.log = log;
    }

    /**
     * With overwrite, an existing executable is replaced; otherwise creating it fails.
     */
    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    /**
     * Sets the messages that are shown when no suitable JRE is found.
     */
    public void setJreMessages(Map<String, String> messages) {
        jreMessages.clear();
        jreMessages.putAll(messages);
    }

    /**
     * Sets the messages that are shown when the launcher with the ID finds no suitable JRE.
     */
    public void setJreMessages(String launcherId, Map<String, String> messages) {
        launcherJreMessages.put(launcherId, new LinkedHashMap<>(messages));
    }

    protected boolean isJava9PlusSupported() {
        return java9Plus;
    }

    /**
     * Returns true if the executable shortens the PATH that it passes to the JVM.
     */
    protected boolean isReducePath() {
        return false;
    }

    protected boolean isSuppressProgressDialog() {
        return false;
    }

    protected boolean isConsoleExecutable() {
        return getExeConfig().getExecutableSettings().getLauncherType() == LauncherType.CONSOLE;
    }

    protected boolean isStaticBundle() {
        return false;
    }

    /**
     * Returns the registry key under which installers note their installation directories, or
     * null.
     */
    protected String getInstallDirsKey() {
        return null;
    }

    protected boolean isCompatibilityMode() {
        return false;
    }

    protected boolean isSharedJreBundle() {
        return false;
    }

    protected boolean isDebugBuild() {
        return false;
    }

    /**
     * Returns the files of the installation against which wildcards in relative paths are
     * matched, or null.
     */
    protected CustomCodeEntry.FileSource getMediaRoot() {
        return null;
    }

    protected boolean isTestBuild() {
        return false;
    }

    protected boolean isVerboseBuild() {
        return false;
    }

    private ExeConfig getExeConfig() {
        return (ExeConfig)config;
    }

    /**
     * Writes the executable. The directory for temporary files is created if needed; the
     * executable is assembled there and then moved to its place.
     */
    public void createExecutable(File exeFile, File tempDir) throws ExeException {
        if (!(config instanceof ExeConfig)) {
            throw new ExeException("Unsupported executable configuration " + config.getClass().getName());
        }
        if (exeFile.exists() && !overwrite) {
            throw new ExeException("The executable " + exeFile + " already exists.");
        }
        ExecutableSettings executable = getExeConfig().getExecutableSettings();
        File template = getTemplate(executable.isX64());
        log.log("Creating executable " + exeFile.getName() + " from " + template.getName(), true);
        if (!tempDir.isDirectory() && !tempDir.mkdirs()) {
            throw new ExeException("Could not create the directory " + tempDir);
        }
        File tempFile = new File(tempDir, exeFile.getName());
        new WindowsHeader(getExeConfig(), template, tempFile, exeFile, getMediaRoot()).write();
        try {
            Files.move(tempFile.toPath(), exeFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new ExeException("Could not write the executable " + exeFile + ": " + e.getMessage(), e);
        }
        log.log("Created executable " + exeFile.getName(), true);
    }

    /**
     * Returns the native launcher that the executable is made from.
     */
    private File getTemplate(boolean x64) throws ExeException {
        ApplicationBase application = ApplicationContext.getApplication();
        if (application == null) {
            throw new ExeException("The native launchers are not available without an application.");
        }
        File folder = new File(application.getResourceDirectory(), x64 ? FOLDER_64 : FOLDER_32);
        File template = new File(folder, isConsoleExecutable() ? CONSOLE_LAUNCHER : GUI_LAUNCHER);
        if (!template.isFile()) {
            throw new ExeException("The native Windows launcher " + template + " does not exist.");
        }
        return template;
    }

    /**
     * Writes messages as lines of "key=value", with the ID of their launcher and a dot before the
     * key for the messages of a launcher.
     */
    private String formatJreMessages() {
        StringBuilder builder = new StringBuilder();
        appendMessages(builder, "", jreMessages);
        for (Map.Entry<String, Map<String, String>> entry : launcherJreMessages.entrySet()) {
            appendMessages(builder, entry.getKey() + ".", entry.getValue());
        }
        return builder.toString();
    }

    private static void appendMessages(StringBuilder builder, String prefix, Map<String, String> messages) {
        for (Map.Entry<String, String> message : messages.entrySet()) {
            builder.append(prefix).append(message.getKey()).append('=').append(message.getValue().replace("\n", "\\n")).append('\n');
        }
    }

    /**
     * The header of a Windows launcher: the common values and those of the Windows executable and
     * of the installer hooks.
     */
    private class WindowsHeader extends LauncherHeader {
        private final File exeFile;

        /**
         * @param exeFile the final place of the executable, against which the files that it
         *                carries get their paths
         */
        WindowsHeader(ExeConfig config, File template, File target, File exeFile, FileNameLister fileLister) {
            super(config, () -> template, target.getPath(), fileLister);
            this.exeFile = exeFile;
        }

        @Override
        protected void addValues() throws ExeException {
            super.addValues();
            ExecutableSettings executable = config.getExecutableSettings();
            setValue(EXECUTION_LEVEL, executable.getExecutionLevel().getXMLValue());
            setValue(DPI_AWARENESS, executable.getDpiAwareness().getXMLValue());
            setValue(X64, formatBoolean(executable.isX64()));
            setValue(JAVA9_PLUS, formatBoolean(isJava9PlusSupported()));
            setValue(REDUCE_PATH, formatBoolean(isReducePath()));
            setValue(SUPPRESS_PROGRESS_DIALOG, formatBoolean(isSuppressProgressDialog()));
            setValue(STATIC_BUNDLE, formatBoolean(isStaticBundle()));
            setValue(SHARED_JRE_BUNDLE, formatBoolean(isSharedJreBundle()));
            setValue(COMPATIBILITY_MODE, formatBoolean(isCompatibilityMode()));
            setValue(INSTALL_DIRS_KEY, getInstallDirsKey());
            setValue(DEBUG_BUILD, formatBoolean(isDebugBuild()));
            setValue(TEST_BUILD, formatBoolean(isTestBuild()));
            setValue(VERBOSE_BUILD, formatBoolean(isVerboseBuild()));
            setValue(JRE_DOWNLOAD_URL, executable.getJreDownloadUrl());
            setValue(JRE_MESSAGES, formatJreMessages());
            setValue(ICON, executable.isIconEnabled() ? readFile(executable.getIconFile(true), "icon") : "");
            VersionInfo versionInfo = executable.getVersionInfo();
            if (versionInfo.isGenerate()) {
                setValue(VERSION_INFO, versionInfo.getFileVersion(true) + "\n" + versionInfo.getProductName(true) + "\n" +
                        versionInfo.getFileDescription(true) + "\n" + versionInfo.getLegalCopyright(true));
            }
            setValue(SETUP_FILES, String.join(";", archivePaths(config.getFileSettings().getSetupFiles()).keySet()).replace('/', '\\'));
        }

        /**
         * Returns the files of the entries by their paths in the executable's archive.
         */
        private Map<String, File> archivePaths(List<CustomCodeEntry> entries) {
            Map<String, File> files = new LinkedHashMap<>();
            for (CustomCodeEntry entry : entries) {
                files.put(entry.getRelativePath(exeFile).replace('\\', '/'), PathResolver.resolveFile(entry.getPath(true), config));
            }
            return files;
        }

        /**
         * Writes the files and the setup files at their paths relative to the executable and the
         * archives that the build puts on the class path by their file names, as a ZIP archive.
         * Without any, nothing is written.
         */
        @Override
        protected void writePayload(OutputStream out) throws IOException {
            ExeFileSettings fileSettings = config.getFileSettings();
            Map<String, File> files = archivePaths(fileSettings.getFiles());
            files.putAll(archivePaths(fileSettings.getSetupFiles()));
            for (ConfigEntry entry : config.getJavaSettings().getClassPath().<ConfigEntry>getEntries(true)) {
                if (entry instanceof ClasspathArchive) {
                    File file = PathResolver.resolveFile(((ClasspathArchive)entry).getPath(true), config);
                    files.put(file.getName(), file);
                }
            }
            if (files.isEmpty()) {
                return;
            }
            ZipOutputStream zip = new ZipOutputStream(out);
            for (Map.Entry<String, File> file : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(file.getKey()));
                Files.copy(file.getValue().toPath(), zip);
                zip.closeEntry();
            }
            // finish rather than close: the header follows on the same stream
            zip.finish();
        }

        /**
         * Returns the contents of the file in Base64.
         */
        private String readFile(String path, String description) throws ExeException {
            File file = PathResolver.resolveFile(path, config);
            try {
                return Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath()));
            } catch (IOException e) {
                throw new ExeException("Could not read the " + description + " file " + file + ": " + e.getMessage(), e);
            }
        }

        /**
         * Paths are written with backslashes.
         */
        @Override
        protected String convertPathList(String pathList) {
            return pathList.replace('/', '\\');
        }

        /**
         * A path with a drive letter, a UNC path and a path that starts at the root of the drive
         * are absolute.
         */
        @Override
        protected boolean isAbsolutePath(String path) {
            return path.matches("[A-Za-z]:[\\\\/].*") || path.startsWith("\\") || path.startsWith("/");
        }
    }
}
