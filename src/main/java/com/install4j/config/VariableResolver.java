/*
 * Resolves ${compiler:name} and ${i18n:key} placeholders in strings at build time, and publishes
 * documentation lists of the built-in compiler, installer and launcher variables. Compiler lookups
 * try user-defined variables first, then built-in sys.* values, then environment variables for
 * names starting with "env.". Each found value is itself run through replacement, and a stack of
 * names in progress turns cyclic definitions into a ReplacementException. With no media context,
 * lookups search the project and its templates directly. setMediaContext switches to a per-media
 * map rebuilt from templates, project and media settings, and overrides keyed by media id or by
 * null can replace values.
 */
package com.install4j.config;

import com.exe4j.BuildLog;
import com.exe4j.common.ExeException;
import com.exe4j.variables.ReplacementException;
import com.exe4j.variables.VariableReplacer;
import com.exe4j.variables.localization.LocalizationSource;
import com.install4j.Install4JApplication;
import com.install4j.build.InstallerMediaBuilder;
import com.install4j.build.io.MessageFormatter;
import com.install4j.config.mediatype.MediaType;
import com.install4j.config.variables.BaseVariableTemplate;
import com.install4j.config.variables.Variable;
import com.install4j.config.variables.VariableFlag;
import com.install4j.config.variables.VariableInfo;
import com.install4j.config.variables.VariableTemplate;
import com.install4j.runtime.installer.InstallerVariables;
import com.install4j.runtime.installer.frontend.Messages;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.intellij.lang.annotations.Language;

/**
 * Holds mutable per-build state (media context, merged variable map, logged inputs, recursion
 * stack), so calls that resolve nested values must share one instance; the copy constructor gives
 * an independent instance with the same data.
 */
public class VariableResolver extends VariableReplacer {
    /**
     * These sys.* names are the case labels in resolveBuiltIn, so renaming a constant changes
     * which placeholder text resolves to a built-in value.
     */
    public static final String VERSION = "sys.version";
    public static final String SHORT_NAME = "sys.shortName";
    public static final String FULL_NAME = "sys.fullName";
    public static final String PUBLISHER = "sys.publisher";
    public static final String PUBLISHER_URL = "sys.publisherUrl";
    public static final String SET_NAME = "sys.setName";
    public static final String PLATFORM = "sys.platform";
    public static final String LANGUAGE_ID = "sys.languageId";
    public static final String WITH_JRE = "sys.withJre";
    public static final String DATE = "sys.date";
    public static final String TIME = "sys.time";
    public static final String TIMESTAMP = "sys.timestamp";
    public static final String JAVA_MIN_VERSION = "sys.javaMinVersion";
    public static final String JAVA_MAX_VERSION = "sys.javaMaxVersion";
    public static final String INSTALL4J_HOME = "sys.install4jHome";
    public static final String APPLICATION_ID = "sys.applicationId";
    public static final String UPDATES_URL = "sys.updatesUrl";
    public static final String CURRENT_YEAR = "sys.currentYear";
    public static final String FILE_SEPARATOR = "sys.fileSeparator";
    public static final String PATHLIST_SEPARATOR = "sys.pathlistSeparator";
    public static final String MEDIA_FILE_SEPARATOR = "sys.mediaFileSeparator";
    public static final String MEDIA_PATHLIST_SEPARATOR = "sys.mediaPathlistSeparator";
    public static final String NEW_LINE = "sys.newLine";

    /**
     * HTML fragments that are concatenated into several template descriptions below, so one edit
     * changes every list that uses them.
     */
    @Language("HTML") private static final String LANGUAGE_ID_DOC = "The 2-letter ISO 639 code (see <a href=\"https://www.loc.gov/standards/iso639-2/php/code_list.php\">https://www.loc.gov/standards/iso639-2/php/code_list.php</a>)";
    @Language("HTML") public static final String PATHLIST_SEPARATOR_DOC = "The platform-dependent separator for lists of directories. On Windows, this is a semicolon (\";\"), on Unix a colon (\":\").";
    @Language("HTML") private static final String FILE_SEPARATOR_DOC = "The platform-dependent separator for directories in a file path. On Windows, this is a backslash (\"\\\"), on Unix a forward slash (\"/\").";
    @Language("HTML") private static final String COMPILE_TIME_NOTE = "<p>Note that this is the value at compile-time, not at runtime.";

    /**
     * Describes compiler variables for display only; resolution happens in resolveBuiltIn, which
     * also answers sys.currentYear and sys.newLine although neither is listed here.
     */
    public static final List<VariableInfo> COMPILER_VARIABLES = Collections.unmodifiableList(Arrays.asList(
            new BaseVariableTemplate(VERSION, "The version of your application as configured under General Settings->Application Info."),
            new BaseVariableTemplate(SHORT_NAME, "The short name of your application as configured under General Settings->Application Info."),
            new BaseVariableTemplate(FULL_NAME, "The full name of your application as configured under General Settings->Application Info."),
            new BaseVariableTemplate(PUBLISHER, "The publisher of your application as configured under General Settings->Application Info."),
            new BaseVariableTemplate(PUBLISHER_URL, "The publisher URL of your application as configured under General Settings->Application Info."),
            new BaseVariableTemplate(SET_NAME, "The display name in the install4j IDE of the currently compiled media file as configured in the Media section. If the default name of the media file is not suitable, you can rename the media file."),
            new BaseVariableTemplate(PLATFORM, "The platform descriptor of the currently compiled media file. One of \"windows\", \"linux\", \"unix\", \"macos\". The value of this variable depends on your choice in the platform step of the media file wizard."),
            new BaseVariableTemplate(LANGUAGE_ID, LANGUAGE_ID_DOC + " for the principal language of the installer. This variable can be overridden on the command line or the ant task which is useful if you build different installers for different languages."),
            new BaseVariableTemplate(WITH_JRE, "A variable that contains \"_with_jre\" if a JRE is statically bundled with a media file and the empty string if not. This is useful if media files with and without JRE are built."),
            new BaseVariableTemplate(DATE, "The current date in the format <tt>YYYYMMDD</tt> (e.g. \"20090910\").The value is set at the start of a build and will not change during a single build."),
            new BaseVariableTemplate(TIME, "The current time in the format <tt>HHMMSS</tt> (e.g. \"153012\") where HH is the hour in 24-hour format, MM is the minute and SS is the second. The value is set at the start of a build and will not change during a single build."),
            new BaseVariableTemplate(TIMESTAMP, "The current time as the Unix epoch. This is a long value with the milliseconds since January 1st, 1970 (UTC). The value is set at the start of a build and will not change during a single build."),
            new BaseVariableTemplate(JAVA_MIN_VERSION, "The minimum Java version as configured under General Settings->Java Version"),
            new BaseVariableTemplate(JAVA_MAX_VERSION, "The maximum Java version as configured under General Settings->Java Version"),
            new BaseVariableTemplate(INSTALL4J_HOME, "The installation directory of the install4j IDE."),
            new BaseVariableTemplate(APPLICATION_ID, "The application ID as configured under Installer->Update Options"),
            new BaseVariableTemplate(UPDATES_URL, "The URL where auto updaters can download the update descriptor file <tt>updates.xml</tt> as configured under Installer->Auto-Update Options. This variable is usually used in the \"Update descriptor URL\" property of a \"Check for update\" action."),
            new BaseVariableTemplate(FILE_SEPARATOR, FILE_SEPARATOR_DOC + COMPILE_TIME_NOTE),
            new BaseVariableTemplate(PATHLIST_SEPARATOR, PATHLIST_SEPARATOR_DOC + COMPILE_TIME_NOTE),
            new BaseVariableTemplate(MEDIA_FILE_SEPARATOR, "The platform-dependent separator for directories in a file path based on the current media set. For Windows media sets, this is a backslash (\"\\\"), for all others a forward slash (\"/\")."),
            new BaseVariableTemplate(MEDIA_PATHLIST_SEPARATOR, "The platform-dependent separator for lists of directories based on the current media set. For Windows media sets, this is a semicolon (\";\"), for all others a colon (\":\").")
    ));

    /**
     * Same order as COMPILER_VARIABLES, because toNames copies the names one by one.
     */
    public static final List<String> COMPILER_VARIABLE_NAMES = toNames(COMPILER_VARIABLES);

    /**
     * The names of the built-in compiler variables.
     */
    public static final List<String> SYSTEM_VARIABLE_NAMES = COMPILER_VARIABLE_NAMES;

    /**
     * Built-in names whose value resolveVariable lets a media override replace; the built-in value
     * is computed first and then replaced only if an override exists for it.
     */
    public static final List<String> MEDIA_OVERRIDABLE_NAMES = Collections.unmodifiableList(Arrays.asList(LANGUAGE_ID));

    /**
     * Presizes the list to the input size and returns an unmodifiable copy, so the public *_NAMES
     * lists cannot be changed by callers.
     */
    private static List<String> toNames(List<? extends VariableInfo> list) {
        List<String> result = new ArrayList<String>(list.size());
        for (VariableInfo variableTemplate : list) {
            result.add(variableTemplate.getName());
        }
        return Collections.unmodifiableList(result);
    }

    /**
     * Category labels for INSTALLER_VARIABLES; the slash in PROGRAM_GROUP_CATEGORY yields
     * "Installer application state/Program group", a sub-category name.
     */
    private static final String PLATFORM_CATEGORY = "Platform-specific variables";
    private static final String CROSS_PLATFORM_CATEGORY = "Cross-platform variables";
    private static final String SOURCE_TARGET_CATEGORY = "Source and Target";
    private static final String INSTALLER_STATE_CATEGORY = "Installer application state";
    private static final String PROGRAM_GROUP_CATEGORY = INSTALLER_STATE_CATEGORY + "/Program group";

    /**
     * Platform flags attached to platform-specific installer variables through setFlags.
     */
    private static final EnumSet<VariableFlag> WINDOWS_ONLY = EnumSet.of(VariableFlag.WINDOWS);
    private static final EnumSet<VariableFlag> WINDOWS_AND_MACOS = EnumSet.of(VariableFlag.WINDOWS, VariableFlag.MACOS);

    /**
     * Documentation of variables available in the installer at runtime; this class never resolves
     * these names itself, and sys.programGroupDir appears twice, under PROGRAM_GROUP_CATEGORY and
     * PLATFORM_CATEGORY, so it also appears twice in INSTALLER_VARIABLE_NAMES.
     */
    public static final List<VariableTemplate> INSTALLER_VARIABLES = Collections.unmodifiableList(Arrays.asList(
            new VariableTemplate("sys.installationDir", "The installation directory for the current installation. The value of this variable can change in the installer as the user selects an installation directory in the \"Installation directory\" screen or the installation directory is set via <tt>context.setInstallationDirectory(File installationDirectory)</tt>.<p>Note that for single bundle installers on macOS, the installation directory is usually just <i><tt>/Applications</tt></i>, not a separate subdirectory.</p>", SOURCE_TARGET_CATEGORY),
            new VariableTemplate("sys.contentDir", "The directory that holds the installed files. On Windows, Linux and Unix, this is the same as the installation directory. For single bundle installers on macOS, this is <i><tt>[Bundle name].app/Contents/Resources/app/</tt></i>. To reference an installed file in a cross-platform way, use this variable and not sys.installationDir.", SOURCE_TARGET_CATEGORY),
            new VariableTemplate("sys.mediaFile", "The path of your media file. Not available for uninstallers.<p>On Windows and Unix this is the same as sys.installerFile. On macOS, this is the path to the DMG file. If you want to reference the installer file, use sys.installerFile instead.</p>", SOURCE_TARGET_CATEGORY),
            new VariableTemplate("sys.mediaDir", "The path of the directory where your installer file is located. Not available for uninstallers.<p>On Windows and Unix this is the same as sys.installerDir. On macOS, this is the directory where the DMG file is located. If you want to reference files inside the DMG file, use sys.installerDir instead.</p>", SOURCE_TARGET_CATEGORY),
            new VariableTemplate("sys.installerFile", "The path of your installer file. Not available for uninstallers.<p>On Windows and Unix this is the same as sys.mediaFile. On macOS, this is the path to the installer inside the mounted DMG. If you want to reference the DMG file, use sys.mediaFile instead.</p>", SOURCE_TARGET_CATEGORY),
            new VariableTemplate("sys.installerDir", "The path of the directory where your installer file is located. Not available for uninstallers.<p>On Windows and Unix this is the same as sys.mediaDir. On macOS, this is the path into the mounted DMG. If you want to reference files in the same directory as the DMG file, use sys.mediaDir instead.</p>", SOURCE_TARGET_CATEGORY),
            new VariableTemplate("sys.resourceDir", "The directory where the resource files are present that have been configured on the Installer->Custom Code &amp; Resources tab.", INSTALLER_STATE_CATEGORY),
            new VariableTemplate("sys.installationTypeId", "The ID of the selected installation type. This is only relevant if the \"Installation Type\" screen has been added to the installer. The value is <tt>null</tt> as long as no installation type has been selected.", INSTALLER_STATE_CATEGORY),
            new VariableTemplate("sys.version", "For installers, the version of your application as configured under General Settings->Application Info. In that case, the variable yields the same value as the compiler variable of the same name. For custom installer applications, the installed version,which might not be the same as the version for which the custom installer application was originally compiled.", INSTALLER_STATE_CATEGORY),
            new VariableTemplate("sys.logFile", "The full path to the currently used log file. This is a path in the <tt>TEMP</tt> directory. For installers, this changes after the \"Install Files\" action, when the log file is moved to a path in the installation directory.", INSTALLER_STATE_CATEGORY),
            new VariableTemplate("sys.responseFile", "If a response file is supplied with a <tt>-varfile</tt> command line argument, the full path to the response file. If no response file is used, the variable value is <tt>null</tt>.", INSTALLER_STATE_CATEGORY),
            new VariableTemplate("sys.preferredJre", "The home directory of the JRE that will be used by the installed launchers. This variable will only be set after the \"Install files\" action has run. It will be the same as <tt>System.getProperty(\"java.home\")</tt> or the <tt>sys.javaHome</tt> installer variable unless a bundled JRE (shared or non-shared) has been installed. This variable is not available in the uninstaller or custom installer applications, use the <tt>sys.javaHome</tt> directory there.", INSTALLER_STATE_CATEGORY),
            new VariableTemplate("sys.languageId", LANGUAGE_ID_DOC + " for the actual language of the installer. For fixed-language installers, this is the same as the compiler variable of the same name. For multi-language installers, the value is determined at runtime.", INSTALLER_STATE_CATEGORY),
            new VariableTemplate("sys.installerApplicationMode", "A string that reports the type of the installer application: \"installer\" for the installer, \"uninstaller\" for the uninstaller and \"custom\" for custom installer applications.", INSTALLER_STATE_CATEGORY),
            new VariableTemplate("sys.programGroupDisabled", "If the user has disabled program group creation on the \"Standard program group\" screen. This applies to both the Windows program group and the Linux/Unix launcher link directory selection. If no \"Standard program group\" screen is present, the variable value will be <tt>null</tt>.", PROGRAM_GROUP_CATEGORY).setValueType(Boolean.class),
            new VariableTemplate("sys.programGroupName", "The name of the program group that user has selected on the \"Standard program group\" screen. If no program group has been selected, the variable value will be <tt>null</tt>. Only set in Windows installers.", PROGRAM_GROUP_CATEGORY),
            new VariableTemplate("sys.programGroupDir", "The directory that has been selected as the program group. This is the full path to the actual location of the program group, not just the name of the program group. If no program group has been selected, the variable value will be <tt>null</tt>. Only set in Windows installers.", PROGRAM_GROUP_CATEGORY),
            new VariableTemplate("sys.programGroupAllUsers", "If the user has selected to create menu entries for all users on the \"Standard program group\" screen. If no \"Standard program group\" screen is present, the variable value will be <tt>null</tt>. Only set in Windows installers.", PROGRAM_GROUP_CATEGORY).setValueType(Boolean.class),
            new VariableTemplate("sys.symlinkDir", "The name of the directory for launcher links that user has selected on the \"Standard program group\" screen. If no program group has been selected, the variable value will be <tt>null</tt>. Only set in Linux/Unix installers.", PROGRAM_GROUP_CATEGORY),
            new VariableTemplate(FILE_SEPARATOR, FILE_SEPARATOR_DOC, CROSS_PLATFORM_CATEGORY),
            new VariableTemplate(PATHLIST_SEPARATOR, PATHLIST_SEPARATOR_DOC, CROSS_PLATFORM_CATEGORY),
            new VariableTemplate("sys.userHome", "The user home directory, typically something like <i><tt>C:\\Users\\$USER</tt></i> on Windows or <i><tt>/home/$USER</tt></i> on Unix platforms.", CROSS_PLATFORM_CATEGORY),
            new VariableTemplate("sys.userName", "The user account name.", CROSS_PLATFORM_CATEGORY),
            new VariableTemplate("sys.workingDir", "The working directory. For the installer, this is the temporary directory that the installer was extracted to.", CROSS_PLATFORM_CATEGORY),
            new VariableTemplate("sys.tempDir", "The temporary directory of the operating system. On all supported platforms, this is the value of the <tt>TEMP</tt> environment variable.", CROSS_PLATFORM_CATEGORY),
            new VariableTemplate("sys.javaHome", "The Java home directory of the currently used JRE.", CROSS_PLATFORM_CATEGORY),
            new VariableTemplate("sys.javaVersion", "The Java version of the currently used JRE.", CROSS_PLATFORM_CATEGORY),
            new VariableTemplate("sys.confirmedUpdateInstallation", "If the user has confirmed an update installation on top of a previous installation. If a previous installation is detected, the \"Welcome\" screen asks the user whether to perform an update installation or choose another installation directory. The result of that question is saved to this variable. If the \"Welcome screen is not shown, this variable is not set and <tt>Context#getBooleanVariable(...)</tt> returns false for this variable.", CROSS_PLATFORM_CATEGORY).setValueType(Boolean.class),
            new VariableTemplate("sys.desktopDir", "The directory used to physically store file objects on the desktop. On Windows, a typical path is <i><tt>C:\\Users\\[user name]\\Desktop</i></tt>. On macOS, this is the <i><tt>~/Desktop</tt></i> directory and on Unix the freedesktop.org setting for the <tt>XDG_DESKTOP_DIR</tt> directory is returned.", CROSS_PLATFORM_CATEGORY),
            new VariableTemplate("sys.docsDir", "The directory used to physically store a user's common repository of documents. On Windows, a typical path is <i><tt>C:\\Users\\[user name]\\Documents</i></tt>. On macOS, this is the <i><tt>~/Documents</tt></i> directory and on Unix the freedesktop.org setting for the <tt>XDG_DOCUMENTS_DIR</tt> directory is returned.", CROSS_PLATFORM_CATEGORY),
            new VariableTemplate("sys.downloadsDir", "The directory used to physically store a user's downloads. On Windows, a typical path is <i><tt>C:\\Users\\[user name]\\Downloads</i></tt>. On macOS, this is the <i><tt>~/Downloads</tt></i> directory and on Unix the freedesktop.org setting for the <tt>XDG_DOWNLOAD_DIR</tt> directory is returned.", CROSS_PLATFORM_CATEGORY),
            new VariableTemplate("sys.appdataDir", "The directory that serves as a common repository for application-specific data. On Windows, a typical path is <i><tt>C:\\Users\\[user name]\\AppData\\Roaming</i></tt>. On macOS, this is the <i><tt>~/Library/Application Support</tt></i> directory.", PLATFORM_CATEGORY).setFlags(WINDOWS_AND_MACOS),
            new VariableTemplate("sys.localAppdataDir", "The user-specific directory that serves local applications to store computed data. On Windows, a typical path is <i><tt>C:\\Users\\[user name]\\AppData\\Local</i></tt>. On macOS, this is the <i><tt>~/Library/Caches</tt></i> directory. On Unix, the value of the <tt>XDG_CACHE_HOME</tt> environment variable or if not defined <i><tt>~/.cache</tt></i> is returned.", PLATFORM_CATEGORY).setFlags(WINDOWS_AND_MACOS),
            new VariableTemplate("sys.windowsDir", "The Windows installation directory, typically <i><tt>C:\\Windows</tt></i>.", PLATFORM_CATEGORY).setFlags(WINDOWS_ONLY),
            new VariableTemplate("sys.system32Dir", "The system32 directory of your Windows installation, typically <i><tt>C:\\Windows\\system32</tt></i>.", PLATFORM_CATEGORY).setFlags(WINDOWS_ONLY),
            new VariableTemplate("sys.commonDir", "The common files directory of your Windows installation, typically <i><tt>C:\\Program Files\\Common Files</tt></i>.", PLATFORM_CATEGORY).setFlags(WINDOWS_ONLY),
            new VariableTemplate("sys.programDataDir", "The directory where applications can save data that is not specific to particular users. A typical path is <i><tt>C:\\ProgramData</i></tt>.", PLATFORM_CATEGORY).setFlags(WINDOWS_ONLY),
            new VariableTemplate("sys.startMenuDir", "The directory containing Start menu items. A typical path is <i><tt>C:\\Users\\[user name]\\AppData\\Roaming\\Microsoft\\Windows\\Start Menu</i></tt>.", PLATFORM_CATEGORY).setFlags(WINDOWS_ONLY),
            new VariableTemplate("sys.programsDir", "The directory that contains the user's program groups. The groups are themselves file system directories. A typical path is <i><tt>C:\\Users\\[user name]\\AppData\\Roaming\\Microsoft\\Windows\\Start Menu\\Programs</i></tt>.", PLATFORM_CATEGORY).setFlags(WINDOWS_ONLY),
            new VariableTemplate("sys.startupDir", "The directory that corresponds to the user's Startup program group. The system starts these programs whenever any user logs onto Windows. A typical path is <i><tt>C:\\Users\\[user name]\\AppData\\Roaming\\Microsoft\\Windows\\Start Menu\\Programs\\Startup</i></tt>.", PLATFORM_CATEGORY).setFlags(WINDOWS_ONLY),
            new VariableTemplate("sys.sendToDir", "The directory that contains Send To menu items. A typical path is <i><tt>C:\\Users\\[user name]\\AppData\\Roaming\\Microsoft\\Windows\\SendTo</i></tt>.", PLATFORM_CATEGORY).setFlags(WINDOWS_ONLY),
            new VariableTemplate("sys.templatesDir", "The directory that serves as a common repository for document templates. A typical path is <i><tt>C:\\Users\\[user name]\\AppData\\Roaming\\Microsoft\\Windows\\Templates</i></tt>.", PLATFORM_CATEGORY).setFlags(WINDOWS_ONLY),
            new VariableTemplate("sys.favoritesDir", "The directory that serves as a common repository for the user's favorite items. A typical path is <i><tt>C:\\Users\\[user name]\\Favorites</i></tt>.", PLATFORM_CATEGORY).setFlags(WINDOWS_ONLY),
            new VariableTemplate("sys.programGroupDir", "The directory of the program group that will be or was created by the \"Create standard program group\" action. If this action is not present, the value will be <tt>null</tt>. The value of this variable can change in the installer as the user selects a program group on the \"Create program group\" screen.", PLATFORM_CATEGORY).setFlags(WINDOWS_ONLY),
            new VariableTemplate("sys.fontsDir", "The folder that contains fonts. A typical path is <i><tt>C:\\Windows\\Fonts</i></tt>. On macOS, the value is <i><tt>/Library/Fonts</tt></i>.", PLATFORM_CATEGORY).setFlags(WINDOWS_AND_MACOS),
            new VariableTemplate("sys.programFilesDir", "The directory where programs are installed, typically something like <i><tt>C:\\Program Files</tt></i>. On macOS, the value is <i><tt>/Applications</tt></i>.", PLATFORM_CATEGORY).setFlags(WINDOWS_AND_MACOS)
    ));

    /**
     * Built by toNames, so it keeps the order and any repeated names of INSTALLER_VARIABLES.
     */
    public static final List<String> INSTALLER_VARIABLE_NAMES = toNames(INSTALLER_VARIABLES);

    /**
     * Documentation of the variables a launcher expands at runtime; sys.pathlistSeparator shares
     * its text with the compiler and installer lists.
     */
    public static final List<VariableInfo> LAUNCHER_VARIABLES = Collections.unmodifiableList(Arrays.asList(
            new BaseVariableTemplate("sys.launcherDirectory", "The directory in which your launcher has been installed at runtime."),
            new BaseVariableTemplate("sys.jvmHome", "The home directory of the JVM that your launcher is running with. This is useful to put JAR files from the JRE into your boot classpath. The \"home directory\" is the directory that contains the \"bin\" directory of the JRE."),
            new BaseVariableTemplate(PATHLIST_SEPARATOR, PATHLIST_SEPARATOR_DOC),
            new BaseVariableTemplate("sys.tempDir", "The temporary directory for the current user.")
    ));

    /**
     * Launcher names in the same order as LAUNCHER_VARIABLES.
     */
    public static final List<String> LAUNCHER_VARIABLE_NAMES = toNames(LAUNCHER_VARIABLES);

    /**
     * Fallback prefix in resolveVariable: "env.HOME" with no other definition resolves to
     * System.getenv("HOME").
     */
    private static final String ENV_PREFIX = "env.";

    /**
     * Group 1 is everything up to the first closing brace, so "${compiler:sys.version}" captures
     * "sys.version" and a placeholder cannot contain another placeholder.
     */
    private static final Pattern COMPILER_PATTERN = Pattern.compile("\\$\\{compiler:([^\\}]+)\\}");
    /**
     * Group 1 may carry an argument list, as in "${i18n:Greet(Bob)}", which replaceI18nKeys splits
     * into key "Greet" and argument text "Bob".
     */
    private static final Pattern I18N_PATTERN = Pattern.compile("\\$\\{i18n:([^\\}]+)\\}");
    /**
     * Gives an eight-digit date in the JVM's default time zone, for example "20090910" for 10
     * September 2009.
     */
    private static final SimpleDateFormat BUILD_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");
    /**
     * "HH" is the 0-23 hour field. 15:30:12 gives "153012", and 00:05:00 gives "000500".
     */
    private static final SimpleDateFormat BUILD_TIME_FORMAT = new SimpleDateFormat("HHmmss");

    /**
     * Outer key is a media file's displayed id, or null for overrides that apply to every media
     * file; inner maps go from variable name to the replacing Variable.
     */
    private Map<String, Map<String, Variable>> mediaOverrides;

    /**
     * Source of the global compiler variables, the template list and application settings for
     * built-in values.
     */
    private ProjectTemplateConfig project;
    /**
     * Null until setMediaContext is given a builder; its presence decides per-media lookup,
     * media-only built-ins, hint logging and which BuildLog getContext returns.
     */
    private InstallerMediaBuilder mediaContext;
    /**
     * Merged variables for the current media context, filled only by setMediaContext; a name added
     * later replaces an earlier one.
     */
    private Map<String, Variable> variables;
    /**
     * Input strings whose replacements have already been logged for the current media context, so
     * each input is reported once per media file.
     */
    private Set<String> replacedStrings;
    /**
     * Captured once by initBuildDate so that every lookup during a build sees the same date, time
     * and timestamp.
     */
    private String buildDate, buildTime, buildTimestamp;
    // Variables currently being resolved, used to detect recursive definitions
    private Stack<String> replacementStack = new Stack<String>();

    /**
     * Copies the outer override map, the variable map and the logged-input set so changes to the
     * copy do not touch the source; the inner override maps, Variable objects, project and builder
     * stay shared, and the recursion stack starts empty.
     */
    public VariableResolver(VariableResolver variableResolver) {
        super(variableResolver);
        this.mediaOverrides = variableResolver.mediaOverrides == null ? null : new HashMap<String, Map<String, Variable>>(variableResolver.mediaOverrides);
        this.project = variableResolver.project;
        this.mediaContext = variableResolver.mediaContext;
        this.variables = new HashMap<String, Variable>();
        this.variables.putAll(variableResolver.variables);
        this.replacedStrings = new HashSet<String>();
        this.replacedStrings.addAll(variableResolver.replacedStrings);
        this.buildDate = variableResolver.buildDate;
        this.buildTime = variableResolver.buildTime;
        this.buildTimestamp = variableResolver.buildTimestamp;
    }

    /**
     * Starts without a media context, so findVariable searches the project and its templates; the
     * build time is taken here.
     */
    public VariableResolver(ProjectTemplateConfig projectTemplate) {
        this.variables = new HashMap<String, Variable>();
        this.replacedStrings = new HashSet<String>();
        this.project = projectTemplate;
        initBuildDate();
    }

    /**
     * Must be called before per-media resolution: the map is rebuilt from templates, then the
     * project, then the media script settings, and because addVariables overwrites by name, a
     * media variable beats a project variable, which beats a template variable.
     */
    public void setMediaContext(InstallerMediaBuilder mediaContext) throws ExeException {
        this.mediaContext = mediaContext;
        // Clearing both collections drops the previous media file's variables and lets the same
        // strings be logged again for this media file.
        variables.clear();
        replacedStrings.clear();
        try {
            for (ProjectTemplateConfig p : project.getApplicationConfig().getTemplateSettings().getTemplates()) {
                addVariables(p.getApplicationConfig().getCompilerVariableSettings().getVariables());
            }
        } catch (IOException e) {
            // Template loading failures surface as the checked ExeException from this method.
            throw new ExeException(e);
        }
        addVariables(project.getApplicationConfig().getCompilerVariableSettings().getVariables());

        // With a null builder the map still holds template and project variables, but findVariable
        // uses the global path because mediaContext is null.
        if (mediaContext != null) {
            addVariables(mediaContext.getConfig().getScriptSettings().getVariables());
        }
    }

    /**
     * Returns the live map, not a copy, so a caller's edits affect later lookups.
     */
    public Map<String, Map<String, Variable>> getMediaOverrides() {
        return mediaOverrides;
    }

    public void setMediaOverrides(Map<String, Map<String, Variable>> mediaOverrides) {
        this.mediaOverrides = mediaOverrides;
    }

    /**
     * Unescaped replacement: resolved values are inserted as they are.
     */
    @Override
    public String replaceCompilerVariables(String input) throws ReplacementException {
        return replaceCompilerVariablesWith(input, false);
    }

    /**
     * Only ${i18n:...} placeholders are replaced here, using the project's principal language;
     * ${compiler:...} placeholders in input are left as they are.
     */
    @Override
    public String replaceCompilerVariablesForMedia(String input) throws ReplacementException {
        return replaceI18nKeys(input, project.getApplicationConfig().getLanguageSettings().getPrincipalLanguage());
    }

    /**
     * Looks up each key in the source's ResourceBundle; a key with an argument list has each
     * argument resolved for compiler variables and then i18n keys before being passed to
     * Messages.format with the message.
     */
    @Override
    public String replaceI18nKeys(String input, LocalizationSource localizationSource) throws ReplacementException {
        Matcher matcher = I18N_PATTERN.matcher(input);

        StringBuffer sb = new StringBuffer();

        while (matcher.find()) {
            String i18nKey = matcher.group(1);
            String[] vars = null;

            // pIdx > 0 requires at least one key character before "(", so "Greet(Bob)" splits into
            // key "Greet" and argument text "Bob", while "(x)" stays a whole key.
            int pIdx = i18nKey.indexOf('(');
            if (pIdx > 0 && i18nKey.endsWith(")")) {
                vars = InstallerVariables.getArguments(i18nKey.substring(pIdx + 1, i18nKey.length() - 1));
                i18nKey = i18nKey.substring(0, pIdx);
            }

            // The bundle is fetched on every match, so it reflects the source's current bundle.
            ResourceBundle bundle = localizationSource.getResourceBundle();
            String msg;
            try {
                msg = bundle.getString(i18nKey);
            } catch (MissingResourceException e) {
                // A missing key aborts the whole replacement rather than leaving the placeholder
                // in place.
                throw new ReplacementException("The i18n key '" + i18nKey + "' has not been defined.");
            }

            if (vars != null) {
                for (int j = 0; j < vars.length; j++) {
                    // Arguments go through compiler replacement first, so an argument holding
                    // "${compiler:...}" is expanded before any i18n key inside the result.
                    vars[j] = replaceCompilerVariablesForMedia(replaceCompilerVariables(vars[j].toString()));
                }
                msg = Messages.format(msg, vars);
            }

            // quoteReplacement keeps "$" and backslashes in the message literal, which
            // appendReplacement would otherwise treat as group references and escapes.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(msg));
        }

        // Copies the text after the last match; with no match the result equals input.
        matcher.appendTail(sb);

        return sb.toString();
    }

    /**
     * Same as replaceCompilerVariables but doubles every backslash in each resolved value, for
     * targets where a backslash is an escape character.
     */
    @Override
    public String replaceCompilerVariablesEscaped(String input) throws ReplacementException {
        return replaceCompilerVariablesWith(input, true);
    }

    /**
     * Resolves each ${compiler:...} match with input as the error context, optionally escapes it,
     * logs a hint in media mode the first time an input string is seen, and returns input with
     * every match replaced.
     */
    public String replaceCompilerVariablesWith(String input,  boolean escaped) throws ReplacementException {
        Matcher matcher = COMPILER_PATTERN.matcher(input);
        StringBuffer sb = new StringBuffer();

        // Created lazily and merged only after the loop, so every variable in one input is logged,
        // while later calls with the same input log nothing.
        Set<String> replacedStringsForMedia = null;

        while (matcher.find()) {
            String variable = matcher.group(1);
            String replacement = resolveVariable(input, variable);
            if (escaped) {
                replacement = escapeBackslashes(replacement);
            }
            if (replacement != null) {
                final BuildLog context = getContext();
                // Hints are logged only when a media file is being built and this exact input has
                // not been reported yet for it.
                if (mediaContext != null && !replacedStrings.contains(input)) {
                    context.log(MessageFormatter.formatHint("replaced variable '" + variable + "' with '" + replacement + "' in string '" + input + "'"), true);
                    if (replacedStringsForMedia == null) {
                        replacedStringsForMedia = new HashSet<String>();
                    }
                    replacedStringsForMedia.add(input);
                }
                // quoteReplacement prevents "$" or backslashes in the value, such as a Windows
                // path, from being read as regex replacement syntax.
                matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
            }
        }

        if (replacedStringsForMedia != null) {
            replacedStrings.addAll(replacedStringsForMedia);
        }

        matcher.appendTail(sb);

        return sb.toString();
    }

    /**
     * Doubles each backslash, so "C:\dir" becomes "C:\\dir"; a string without backslashes is
     * returned unchanged without building a new one.
     */
    public static String escapeBackslashes(String replacement) {
        int idx = replacement.indexOf('\\');
        if (idx == -1) {
            return replacement;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < replacement.length(); i++) {
            char c = replacement.charAt(i);
            if (c == '\\') {
                sb.append('\\');
                sb.append('\\');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * With mediaOnly, covers the merged map from setMediaContext; otherwise only the project's own
     * compiler variables. Each value is fully resolved, so an undefined reference or cycle ends
     * the call with the unchecked ReplacementException.
     */
    public Map<String, String> getVariableValues(boolean mediaOnly) {
        Map<String, String> values = new HashMap<String, String>();
        Collection<Variable> vars = mediaOnly ? variables.values() : project.getApplicationConfig().getCompilerVariableSettings().getVariables();
        for (Variable var : vars) {
            values.put(var.getName(), resolveVariable(var.getName(), var.getName()));
        }
        return values;
    }

    /**
     * Returns the raw stored value, with placeholders unexpanded, and null for built-in or
     * environment-only names.
     */
    @Override
    public String findVariableValue(String variableName) {
        Variable variable = findVariable(variableName);
        return variable != null ? variable.getValue() : null;
    }

    /**
     * Replaces the compiler variables in input.
     */
    public String replaceVariables(String input) throws ReplacementException {
        // Delegates to replaceCompilerVariables, so no backslash escaping is applied.
        return replaceCompilerVariables(input);
    }

    /**
     * Returns the value of variable. context names the text being resolved for error messages.
     */
    public String resolve(String context, String variable) throws ReplacementException {
        // Goes through resolveVariable, including recursion checks and environment fallback.
        return resolveVariable(context, variable);
    }

    /**
     * The last segment of a path, after its last slash or backslash.
     */
    public String getFileName(String path) {
        // Taking the larger of the two last indexes handles mixed separators: "a/b\\c.txt" gives
        // "c.txt", and a path with neither gives -1 + 1 = 0, the whole string.
        return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
    }

    /**
     * True for a user-defined or built-in name; names only available through the "env." fallback
     * return false, and a media-only built-in queried without a media context throws from
     * requireMediaContext instead.
     */
    @Override
    public boolean isDefined(String variableName) {
        Variable variable = findVariable(variableName);
        if (variable != null) {
            return true;
        }
        return resolveBuiltIn("", variableName) != null;
    }

    /**
     * Resolution order is user variable, then built-in value (replaced by a media override for
     * LANGUAGE_ID), then the environment for "env." names; the value found is then expanded by
     * replaceCompilerVariables, which may call back here for nested names.
     */
    @Override
    public String resolveVariable(String currentStr, String variable) throws ReplacementException {
        // The name is still on the stack while its own value is expanded, so a defined as
        // ${compiler:b} and b as ${compiler:a} fail with "Replacement stack: a,b".
        if (replacementStack.contains(variable)) {
            StringBuilder sb = new StringBuilder(errorPrefix(currentStr) + "recursive replacement of variable '" + variable + "'. Replacement stack: ");
            for (Iterator<String> iterator = replacementStack.iterator(); iterator.hasNext(); ) {
                sb.append(iterator.next());
                if (iterator.hasNext()) {
                    sb.append(",");
                }
            }
            throw new ReplacementException(sb.toString());
        }

        try {
            // Pushed before the recursive expansion below so nested references see it; the finally
            // block pops it even when an exception is thrown, keeping the stack balanced.
            replacementStack.push(variable);
            String replacementStr;
            Variable var = findVariable(variable);
            if (var != null) {
                replacementStr = var.getValue();
            } else {
                replacementStr = resolveBuiltIn(currentStr, variable);
                // A user variable named sys.languageId is returned above before this branch, so
                // the media override applies only to the built-in value.
                if (MEDIA_OVERRIDABLE_NAMES.contains(variable)) {
                    var = findMediaOverride(variable);
                    if (var != null) {
                        replacementStr = var.getValue();
                    }
                }
            }
            // Used only when nothing else gave a value; a user or built-in definition of an "env."
            // name takes precedence over the real environment.
            if (replacementStr == null && variable.startsWith(ENV_PREFIX)) {
                replacementStr = System.getenv(variable.substring(ENV_PREFIX.length()));
            }

            if (replacementStr == null) {
                // A variable whose stored value is null ends here too, reported as not defined.
                throw new ReplacementException(errorPrefix(currentStr) + "the variable '" + variable + "' has not been defined.");
            }
            return replaceCompilerVariables(replacementStr);
        } finally {
            replacementStack.pop();
        }
    }

    /**
     * Picks the global or the per-media source by whether a media context is set, then falls back
     * to the null-keyed overrides so a name defined only there is still found; media-specific
     * override maps are not consulted for such names here.
     */
    private Variable findVariable(String variableName) {
        Variable result = mediaContext == null ? findGlobalVariable(variableName) : findMediaVariable(variableName);
        if (result == null && mediaOverrides != null) {
            Map<String, Variable> globalOverrides = mediaOverrides.get(null);
            if (globalOverrides != null) {
                result = globalOverrides.get(variableName);
            }
        }
        return result;
    }

    /**
     * Project variables win over template variables; templates are searched from last to first, so
     * a later template's definition beats an earlier one, matching the overwrite order in
     * setMediaContext.
     */
    private Variable findGlobalVariable(String variableName) {
        for (Variable variable : project.getApplicationConfig().getCompilerVariableSettings().getVariables()) {
            if (variable.getName().equals(variableName)) {
                return applyMediaOverride(variable, variableName);
            }
        }
        try {
            List<ProjectTemplateConfig> templateList = project.getApplicationConfig().getTemplateSettings().getTemplates();
            // listIterator(size) starts past the end, so hasPrevious/previous walks the list
            // backwards.
            for (ListIterator<ProjectTemplateConfig> iterator = templateList.listIterator(templateList.size()); iterator.hasPrevious();) {
                ProjectTemplateConfig templateConfig = iterator.previous();
                Variable templateVariable = templateConfig.getActiveConfig().findVariable(variableName);
                if (templateVariable != null) {
                    return applyMediaOverride(templateVariable, variableName);
                }
            }
        } catch (IOException e) {
            // Turns the checked IOException into the unchecked ReplacementException, because this
            // method declares no checked exceptions.
            throw new ReplacementException("error while loading project templates: " + e.getMessage());
        }
        return null;
    }

    /**
     * A name missing from the map gives null, which applyMediaOverride passes back unchanged.
     */
    private Variable findMediaVariable(String variableName) {
        return applyMediaOverride(variables.get(variableName), variableName);
    }

    /**
     * Overrides replace only variables that already exist; a null variable stays null even if an
     * override for the name exists.
     */
    private Variable applyMediaOverride(Variable variable, String variableName) {
        if (variable != null && mediaOverrides != null) {
            final Variable mediaOverride = findMediaOverride(variableName);
            if (mediaOverride != null) {
                variable = mediaOverride;
            }
        }
        return variable;
    }

    /**
     * The null-keyed map is applied first and the current media file's map second, so with x
     * mapped to A globally and to B for this media, B is returned.
     */
    private Variable findMediaOverride(String variableName) {
        Variable resultToUse = null;
        if (mediaOverrides != null) {
            Map<String, Variable> overrides = mediaOverrides.get(null);
            if (overrides != null) {
                // containsKey rather than a null check, so an entry mapped to null still replaces
                // an earlier match with null.
                if (overrides.containsKey(variableName)) {
                    resultToUse = overrides.get(variableName);
                }
            }
            // Media-specific overrides are keyed by the displayed id of the media configuration
            // and need a media context.
            if (mediaContext != null) {
                overrides = mediaOverrides.get(mediaContext.getConfig().getDisplayedId());
                if (overrides != null) {
                    if (overrides.containsKey(variableName)) {
                        resultToUse = overrides.get(variableName);
                    }
                }
            }
        }
        return resultToUse;
    }

    /**
     * Returns the value of a sys.* built-in, or null for any other name; names tied to a media
     * file throw through requireMediaContext when none is set.
     */
    private String resolveBuiltIn(String currentStr, String variable) {
        ProjectSettings applicationConfig = project.getApplicationConfig();

        switch (variable) {
            case PLATFORM:
                requireMediaContext(currentStr, PLATFORM);
                return mediaContext.getTypeName();
            case WITH_JRE:
                requireMediaContext(currentStr, WITH_JRE);
                MediaType mediaType = mediaContext.getConfig();
                // "_with_jre" only when the file set bundles a JRE and bundles it statically; a
                // dynamic bundle or no bundle gives the empty string.
                return mediaType.getFileSet().isBundleJre() && mediaType.getFileSet().isStaticBundle() ? "_with_jre" : "";
            case VERSION:
                return applicationConfig.getVersion(false);
            case SHORT_NAME:
                return applicationConfig.getShortName(false);
            case FULL_NAME:
                return applicationConfig.getFullName(false);
            case PUBLISHER:
                return applicationConfig.getPublisher(false);
            case PUBLISHER_URL:
                return applicationConfig.getPublisherUrl(false);
            case DATE:
                return buildDate;
            case TIME:
                return buildTime;
            case TIMESTAMP:
                return buildTimestamp;
            case JAVA_MIN_VERSION:
                return applicationConfig.getJavaMinVersion(false);
            case JAVA_MAX_VERSION:
                return applicationConfig.getJavaMaxVersion(false);
            // Read from the calendar at each call, unlike DATE, TIME and TIMESTAMP, which stay
            // fixed from initBuildDate.
            case CURRENT_YEAR:
                return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
            case INSTALL4J_HOME:
                return Install4JApplication.getInstance().getHomeDir().getPath();
            case APPLICATION_ID:
                return applicationConfig.getApplicationId(false);
            case UPDATES_URL:
                return project.getPathConfig().getUpdatesUrl(false);
            case LANGUAGE_ID:
                // Without a media context the project's principal language is used; with one, the
                // language of the media file's localization.
                if (mediaContext == null) {
                    return project.getApplicationConfig().getLanguageSettings().getPrincipalLanguage().getLanguageId();
                } else {
                    return mediaContext.getLocalization().getLanguageId();
                }
            case SET_NAME:
                requireMediaContext(currentStr, SET_NAME);
                return mediaContext.getConfig().getDisplayName(false);
            case NEW_LINE:
                return "\n";
            // Separators of the JVM running the build, not of the target platform; the MEDIA_*
            // cases ask the media builder instead.
            case FILE_SEPARATOR:
                return File.separator;
            case PATHLIST_SEPARATOR:
                return File.pathSeparator;
            case MEDIA_FILE_SEPARATOR:
                requireMediaContext(currentStr, MEDIA_FILE_SEPARATOR);
                return mediaContext.getPathSeparator();
            case MEDIA_PATHLIST_SEPARATOR:
                requireMediaContext(currentStr, MEDIA_PATHLIST_SEPARATOR);
                return mediaContext.getPathListSeparator();
        }
        return null;
    }

    /**
     * Throws for media-only built-ins so they fail with a message naming the variable instead of
     * failing on a null mediaContext.
     */
    private void requireMediaContext(String currentStr, String variable) throws ReplacementException {
        if (mediaContext == null) {
            throw new ReplacementException(errorPrefix(currentStr) + "the variable " + variable + " can only be used in a media-file specific context.");
        }
    }

    /**
     * Quotes the string being processed so errors from nested lookups name their context.
     */
    private String errorPrefix(String currentStr) {
        return "When trying to process '" + currentStr + "': ";
    }

    /**
     * Keyed by name, so a later list with the same name replaces the earlier entry, which gives
     * setMediaContext its precedence order.
     */
    private void addVariables(List<Variable> variableList) {
        for (Variable variable : variableList) {
            variables.put(variable.getName(), variable);
        }
    }

    /**
     * One Date feeds all three values so they agree: 10 September 2009 at 15:30:12 gives
     * "20090910", "153012" and the millisecond count of that same instant. Calling it again moves
     * all three forward.
     */
    public void initBuildDate() {
        Date buildDateObj = new Date();
        buildDate = BUILD_DATE_FORMAT.format(buildDateObj);
        buildTime = BUILD_TIME_FORMAT.format(buildDateObj);
        buildTimestamp = String.valueOf(buildDateObj.getTime());
    }

    /**
     * Replacement hints go to the media builder's progress log while a media file is built,
     * otherwise to the superclass context.
     */
    @Override
    public BuildLog getContext() {
        return mediaContext != null ? mediaContext.getProgress() : super.getContext();
    }
}
