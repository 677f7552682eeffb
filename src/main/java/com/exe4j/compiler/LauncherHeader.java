package com.exe4j.compiler;

import com.exe4j.build.io.lookup.FileNameLister;
import com.exe4j.common.ExeException;
import com.exe4j.config.ConfigEntry;
import com.exe4j.config.ExeConfig;
import com.exe4j.config.ExecutableSettings;
import com.exe4j.config.JavaSettings;
import com.exe4j.config.LauncherSource;
import com.exe4j.config.RedirectMode;
import com.exe4j.config.SplashScreenConfig;
import com.exe4j.config.items.ClassPath;
import com.exe4j.config.items.JvmSearchSequence;
import com.exe4j.config.model.classpath.ClasspathArchive;
import com.exe4j.config.parts.SplashTextLine;
import com.exe4j.util.PathResolver;

import com.google.common.io.CountingOutputStream;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The configuration that a native launcher reads from its own file. The values are numbered;
 * {@link #write()} copies the launcher binary to the target file, appends the files that the
 * launcher carries ({@link #writePayload(OutputStream)}) and then the header:
 * <pre>
 *   "LNCHHDR1", the number of values (int), for each value its number (int), the length of its
 *   UTF-8 bytes (int) and the bytes, then the position of the header in the file (long) and
 *   "LNCHHDR1" again
 * </pre>
 * All numbers are big-endian. Zero bytes before the header make the length of the file a
 * multiple of eight, so an Authenticode signature adds no padding and its certificate table
 * starts right after the header. A launcher finds the header from the end of its file, or, in a
 * signed file, from the start of the certificate table that the security entry of the PE data
 * directories names.
 * Subclasses add the values of their platform in {@link #addValues()} and say how paths are
 * written there.
 */
public abstract class LauncherHeader {
    private static final byte[] MAGIC = "LNCHHDR1".getBytes(StandardCharsets.US_ASCII);

    public static final int LAUNCHER_TYPE = 1;
    public static final int EXECUTABLE_NAME = 2;
    public static final int MAIN_CLASS = 3;
    public static final int ARGUMENTS = 4;
    public static final int VM_PARAMETERS = 5;
    public static final int CLASS_PATH = 6;
    public static final int MODULE_PATH = 7;
    public static final int USE_MODULE_PATH = 8;
    public static final int NATIVE_LIBRARY_PATH = 9;
    public static final int MIN_JAVA_VERSION = 10;
    public static final int MAX_JAVA_VERSION = 11;
    public static final int JDK_REQUIRED = 12;
    public static final int ALLOW_BETA = 13;
    public static final int ALLOW_VM_PASSTHROUGH = 14;
    public static final int PREFERRED_VM = 15;
    public static final int VERSION_SPECIFIC_OPTIONS = 16;
    public static final int SEARCH_SEQUENCE = 17;
    public static final int BUNDLED_JRE = 18;
    public static final int APPLICATION_DIRECTORY = 19;
    public static final int CHANGE_WORKING_DIRECTORY = 20;
    public static final int WORKING_DIRECTORY = 21;
    public static final int SINGLE_INSTANCE = 22;
    public static final int FAIL_ON_EXCEPTION = 23;
    public static final int STDOUT_FILE = 24;
    public static final int STDOUT_APPEND = 25;
    public static final int STDERR_FILE = 26;
    public static final int STDERR_APPEND = 27;
    /** The splash screen image in Base64, empty without a splash screen. */
    public static final int SPLASH_IMAGE = 28;
    public static final int SPLASH_STATUS_LINE = 29;
    public static final int SPLASH_VERSION_LINE = 30;

    /** The configuration of the executable. */
    protected final ExeConfig config;
    private final LauncherSource sourceFile;
    private final String targetFile;
    private final FileNameLister fileLister;
    private final Map<Integer, String> values = new TreeMap<>();

    /**
     * @param sourceFile the launcher binary that the header is appended to
     * @param targetFile the path of the launcher that is written
     * @param fileLister the files of the installation, against which wildcards in relative paths
     *                   are matched
     */
    protected LauncherHeader(ExeConfig config, LauncherSource sourceFile, String targetFile, FileNameLister fileLister) {
        this.config = config;
        this.sourceFile = sourceFile;
        this.targetFile = targetFile;
        this.fileLister = fileLister;
    }

    /**
     * Converts a list of paths separated by ";" to the form of the platform.
     */
    protected abstract String convertPathList(String pathList);

    /**
     * Returns true if the path is absolute on the platform.
     */
    protected abstract boolean isAbsolutePath(String path);

    /**
     * Returns the value as it is written: trimmed, with line breaks as "\n".
     */
    protected String processValue(String value) {
        return value == null ? "" : value.replace("\r\n", "\n").replace('\r', '\n').trim();
    }

    protected static String formatBoolean(boolean value) {
        return String.valueOf(value);
    }

    protected void setValue(int id, String value) {
        values.put(id, processValue(value));
    }

    /**
     * Sets the values that the configuration of the executable defines.
     */
    protected void addValues() throws ExeException {
        ExecutableSettings executable = config.getExecutableSettings();
        JavaSettings java = config.getJavaSettings();
        try {
            java.validate();
        } catch (RuntimeException e) {
            throw new ExeException(e.getMessage(), e);
        }
        setValue(LAUNCHER_TYPE, executable.getLauncherType().getXMLValue());
        setValue(EXECUTABLE_NAME, executable.getExecutableName(true));
        setValue(MAIN_CLASS, java.getMainClass(true));
        setValue(ARGUMENTS, java.getArguments(true));
        setValue(VM_PARAMETERS, java.getVmParameters(true));
        setValue(CLASS_PATH, convertPathList(joinPaths(java.getClassPath())));
        setValue(MODULE_PATH, convertPathList(joinPaths(java.getModulePath())));
        setValue(USE_MODULE_PATH, formatBoolean(java.isUseModulePath()));
        setValue(NATIVE_LIBRARY_PATH, convertPathList(joinPaths(java.getNativeLibraryDirectories())));
        setValue(MIN_JAVA_VERSION, java.getMinVersion());
        setValue(MAX_JAVA_VERSION, java.getMaxVersion());
        setValue(JDK_REQUIRED, formatBoolean(java.isJdkRequired()));
        setValue(ALLOW_BETA, formatBoolean(java.isAllowBeta()));
        setValue(ALLOW_VM_PASSTHROUGH, formatBoolean(java.isAllowVmPassthrough()));
        setValue(PREFERRED_VM, java.getPreferredVm());
        setValue(VERSION_SPECIFIC_OPTIONS, java.getVersionSpecificOptions());
        setValue(SEARCH_SEQUENCE, joinSearchSequence(java));
        setValue(APPLICATION_DIRECTORY, executable.getAppDirectory(true));
        setValue(CHANGE_WORKING_DIRECTORY, formatBoolean(executable.isChangeWorkingDirectory()));
        setValue(WORKING_DIRECTORY, executable.getWorkingDirectory(true));
        setValue(SINGLE_INSTANCE, formatBoolean(executable.isSingleInstance()));
        setValue(FAIL_ON_EXCEPTION, formatBoolean(executable.isFailOnMainThreadException()));
        setValue(STDOUT_FILE, executable.isRedirectStdout() ? executable.getStdoutFile(true) : "");
        setValue(STDOUT_APPEND, formatBoolean(executable.getStdoutMode() == RedirectMode.APPEND));
        setValue(STDERR_FILE, executable.isRedirectStderr() ? executable.getStderrFile(true) : "");
        setValue(STDERR_APPEND, formatBoolean(executable.getStderrMode() == RedirectMode.APPEND));
        SplashScreenConfig splashScreen = config.getSplashScreen();
        setValue(SPLASH_IMAGE, splashScreen.isShowSplashScreen() ? readImage(splashScreen.getImageFile(true)) : "");
        boolean textLines = splashScreen.isShowSplashScreen() && splashScreen.isShowTextLines();
        setValue(SPLASH_STATUS_LINE, textLines ? formatTextLine(splashScreen.getStatusLine()) : "");
        setValue(SPLASH_VERSION_LINE, textLines ? formatTextLine(splashScreen.getVersionLine()) : "");
    }

    /**
     * Joins the entries of the class path with ";": paths with their wildcards matched against the
     * installation, archives that the build puts into the executable by their file names, and
     * environment variables as "%NAME%".
     */
    private String joinPaths(ClassPath classPath) {
        List<String> paths = new ArrayList<>();
        for (ConfigEntry entry : classPath.<ConfigEntry>getEntries(true)) {
            if (entry instanceof ClassPath.PathElement) {
                ClassPath.PathElement element = (ClassPath.PathElement)entry;
                String path = element.getPath(true);
                if (entry instanceof ClasspathArchive) {
                    paths.add(new File(path).getName());
                } else {
                    paths.add(isAbsolutePath(path) || fileLister == null ? path : element.getPath(fileLister));
                }
            } else if (entry instanceof ClassPath.EnvironmentVariableEntry) {
                paths.add("%" + ((ClassPath.EnvironmentVariableEntry)entry).getVariableName(true) + "%");
            }
        }
        return String.join(";", paths);
    }

    /**
     * Joins the active entries of the JVM search sequence with ";": directories, "%NAME%" for
     * environment variables and "*" for the default locations.
     */
    private String joinSearchSequence(JavaSettings java) {
        List<String> entries = new ArrayList<>();
        for (ConfigEntry entry : java.getSearchSequence().<ConfigEntry>getEntries()) {
            if (entry instanceof JvmSearchSequence.Directory) {
                JvmSearchSequence.Directory directory = (JvmSearchSequence.Directory)entry;
                if (!directory.isExcluded()) {
                    entries.add(convertPathList(directory.getDirectory(true)));
                }
            } else if (entry instanceof JvmSearchSequence.EnvironmentVariable) {
                entries.add("%" + ((JvmSearchSequence.EnvironmentVariable)entry).getVariableName(true) + "%");
            } else if (entry instanceof JvmSearchSequence.DefaultLocations) {
                entries.add("*");
            }
        }
        return String.join(";", entries);
    }

    /**
     * Returns the contents of the splash screen image in Base64.
     */
    private String readImage(String path) throws ExeException {
        File file = PathResolver.resolveFile(path, config);
        try {
            return Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            throw new ExeException("Could not read the splash screen image " + file + ": " + e.getMessage(), e);
        }
    }

    /**
     * Writes a text line of the splash screen as "x,y,width,height,font size,color,bold,text".
     */
    private static String formatTextLine(SplashTextLine line) {
        return line.getX() + "," + line.getY() + "," + line.getWidth() + "," + line.getHeight() + "," + line.getFontSize() + "," +
               line.getColor(true) + "," + formatBoolean(line.isBold()) + "," + line.getText(true);
    }

    /**
     * Writes the files that the launcher carries after the launcher binary. Nothing by default.
     */
    protected void writePayload(OutputStream out) throws IOException {
    }

    /**
     * Sets the values and writes the launcher with its files and its header to the target file.
     */
    public void write() throws ExeException {
        addValues();
        File source = sourceFile.getLauncherFile();
        if (source == null || !source.isFile()) {
            throw new ExeException("The native launcher " + source + " does not exist.");
        }
        File target = new File(targetFile);
        try (CountingOutputStream out = new CountingOutputStream(new BufferedOutputStream(new FileOutputStream(target)))) {
            Files.copy(source.toPath(), out);
            writePayload(out);
            int padding = (int)((8 - (out.getCount() + toBytes(0).length) % 8) % 8);
            out.write(new byte[padding]);
            out.write(toBytes(out.getCount()));
        } catch (IOException e) {
            throw new ExeException("Could not write the launcher " + target + ": " + e.getMessage(), e);
        }
    }

    /**
     * Returns the header for a launcher file in which it starts at the position.
     */
    byte[] toBytes(long headerPosition) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(MAGIC);
        out.writeInt(values.size());
        for (Map.Entry<Integer, String> entry : values.entrySet()) {
            byte[] value = entry.getValue().getBytes(StandardCharsets.UTF_8);
            out.writeInt(entry.getKey());
            out.writeInt(value.length);
            out.write(value);
        }
        out.writeLong(headerPosition);
        out.write(MAGIC);
        out.flush();
        return bytes.toByteArray();
    }
}
