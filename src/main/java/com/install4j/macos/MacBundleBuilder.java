/*
 * Assembles a macOS .app bundle in a FileTree for either an installer or a launcher. It copies a
 * prebuilt stub binary, then writes PkgInfo, a launcher properties file, Info.plist, localized
 * InfoPlist.strings and an icon, and finally a vmoptions file. Each of these is produced as a temp
 * file in the build directory and added to the tree under its bundle name. build must run before
 * the directory getters and signBundle, because it sets outputRoot, and writeInfoPlist sets the
 * bundle identifier that signing and the Info.plist checksum use. Paths written into the plist
 * start with the $APP_PACKAGE placeholder, and the BundleLayout decides where they point.
 */
package com.install4j.macos;

import com.ejt.framework.io.StreamCopier;
import com.ejt.framework.io.TextPrintWriter;
import com.ejt.framework.util.StringUtils;
import com.exe4j.config.ConfigEntry;
import com.exe4j.config.ExecutableConfig;
import com.exe4j.config.ExecutableOptions;
import com.exe4j.config.JavaConfig;
import com.exe4j.config.JavaSettings;
import com.exe4j.config.SplashScreenConfig;
import com.exe4j.config.items.ClassPath;
import com.exe4j.config.language.Language;
import com.exe4j.config.items.LanguageSet;
import com.exe4j.config.items.LocationEntry;
import com.exe4j.config.items.SearchSequence;
import com.exe4j.common.ExeException;
import com.exe4j.util.PathResolver;
import com.exe4j.core.VersionSpecificVmOption;
import com.install4j.build.BuildContext;
import com.install4j.build.FragmentWriter;
import com.install4j.build.InstallerMediaBuilder;
import com.install4j.build.io.FileTree;
import com.install4j.build.io.FileLists;
import com.install4j.build.io.JvmModuleOptions;
import com.install4j.build.io.MessageFormatter;
import com.install4j.build.io.VmOptionsGenerator;
import com.install4j.icns.IcnsFile;
import com.install4j.unixscript.UnixScriptWriter;
import com.install4j.certificate.CertificateSource;
import com.install4j.certificate.CertificateSourceException;
import com.install4j.certificate.Pkcs12CertificateSource;
import com.install4j.codesign.CodeResources;
import com.install4j.codesign.MacCodeSigner;
import com.install4j.config.ApplicationSettings;
import com.install4j.config.CommonSettings;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.variables.VariableKind;
import com.install4j.runtime.launcher.MacLauncher;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.StringTokenizer;
import java.util.zip.CRC32;

import org.jdom2.JDOMException;
import org.jetbrains.annotations.Nullable;

/**
 * Constructor state stays fixed; outputRoot, runtimeDir and bundleIdentifier are filled in only
 * during build.
 */
public class MacBundleBuilder {

    /**
     * Public so other code can use the same folder name as getResourcesDir.
     */
    public static final String RESOURCES_DIR = "Resources";
    private static final String ICON_FILE_NAME = "app.icns";
    private static final String PKG_INFO_FILE = "PkgInfo";
    private static final String LAUNCHER_CONFIG_FILE = "i4jlauncher.config";
    public static final String MAIN_MENU_NIB = "MainMenu.nib";
    public static final String MAC_OS_DIR = "MacOS";

    /**
     * Salt bytes fed into the CRC before the bundle identifier and expiration time when
     * VersionInfo is computed.
     */
    private static final byte[] CRC_SALT = "_CFSTR_LKD".getBytes(Charset.forName("UTF-8"));
    /**
     * Serves two purposes: it detects whether the user fragment already declares this key, and it
     * is the line written when this code adds its own entry.
     */
    private static final String ATS_KEY_XML = "<key>NSAppTransportSecurity</key>";

    private String appName;
    private BundleLayout layout;
    private boolean initialProgress;
    /**
     * Text translated per language for the localized CFBundleName; the untranslated value is also
     * the comparison baseline.
     */
    private String defaultLanguage;
    /**
     * Written unchanged as i4j.vmIdPrefix.
     */
    private String vmIdPrefix;
    private LauncherConfig config;

    private BundleType bundleType;
    /**
     * Stays null until build, so every directory getter depends on build having run.
     */
    private FileTree outputRoot;
    private FileTree runtimeDir;

    private BuildContext projectContext;
    /**
     * Set by writeInfoPlist: either the custom identifier or a generated one. signBundle and the
     * VersionInfo checksum read it.
     */
    private String bundleIdentifier;
    private InstallerMediaBuilder buildContext;

    /**
     * projectContext is taken from the media builder, so both always refer to the same build.
     */
    public MacBundleBuilder(String appName, String defaultLanguage, BundleLayout layout, String vmIdPrefix, LauncherConfig config, InstallerMediaBuilder buildContext, BundleType bundleType) {
        this.appName = appName;
        this.defaultLanguage = defaultLanguage;
        this.vmIdPrefix = vmIdPrefix;
        this.config = config;
        this.buildContext = buildContext;
        projectContext = buildContext.getContext();
        this.layout = layout;
        this.bundleType = bundleType;
    }

    /**
     * Order matters in part: writeInfoPlist must run before getBundleIdentifier or signBundle is
     * used. The vmoptions.txt written last sits in Contents, which is the path that OptionsFile in
     * Info.plist points to.
     */
    public void build(FileTree outputRoot, FileTree runtimeDir, boolean signed) throws IOException, ExeException {
        this.runtimeDir = runtimeDir;
        this.outputRoot = outputRoot;

        copyExecutable(signed);
        writePkgInfo();
        writeLauncherConfig();
        writeInfoPlist();
        writeLocalizedStrings();
        writeAppIcon();
        new VmOptionsGenerator(buildContext).prepareVmOptions(getContentsDir(), config, "vmoptions.txt", false);
    }

    /**
     * Stores the launcher settings as a Properties file named i4jlauncher.config in Resources. The
     * boolean is true for every layout except FOLDER.
     */
    private void writeLauncherConfig() throws ExeException, IOException {
        LauncherConfigFile launcherConfigFile = new LauncherConfigFile(config, CommonSettings.getInstance(),
                projectContext.getConfig().getApplicationSettings().getVersion(true), layout != BundleLayout.FOLDER, runtimeDir);

        // The temp name is random; addFile gives the file its final bundle name.
        File launcherConfig = File.createTempFile("launcher", ".config", buildContext.getBuildDirectory());
        OutputStream os = new FileOutputStream(launcherConfig);
        launcherConfigFile.createProperties().store(os, "install4j launcher config");
        os.close();
        getResourcesDir().addFile(LAUNCHER_CONFIG_FILE, launcherConfig);
    }

    public void setInitialProgress(boolean initialProgress) {
        this.initialProgress = initialProgress;
    }

    /**
     * Installers get the installer stub; every other bundle type gets the generic Java application
     * stub.
     */
    private static String getStubName(BundleType bundleType) {
        if (bundleType == BundleType.INSTALLER) {
            return "mac_installer";
        }

        return "JavaApplicationStub.new";
    }

    /**
     * Writes the principal language first and then each additional one into a nested
     * Messages.bundle. The flag passed is false, whereas copyExecutable passes true for the main
     * bundle.
     */
    public static void copyBundleResources(FileTree messagesBundleResources, LanguageSet bundle, File tempDir) throws IOException {
        FileTree messagesBundleResources3 = messagesBundleResources.addDirectory("Messages.bundle/Contents/Resources");
        LocalizableStringsWriter.writeLocalization(bundle.getPrincipalLanguage(), messagesBundleResources3, false, tempDir);

        for (Language localization : bundle.getAdditionalLanguages()) {
            LocalizableStringsWriter.writeLocalization(localization, messagesBundleResources3, false, tempDir);
        }
    }

    /**
     * When signing is requested, the stub is first copied into the build directory, so the later
     * signBundle step works on that copy and not on the file from MacBundler.getMacosFile.
     */
    private void copyExecutable(boolean sign) throws IOException {
        File exeFile = MacBundler.getMacosFile(getStubName(bundleType));
        if (sign) {
            File f = File.createTempFile("macho", "signed", buildContext.getBuildDirectory());
            StreamCopier.copyFile(exeFile, f);
            exeFile = f;
        }
        // The binary name here must match CFBundleExecutable and the file that signBundle signs.
        getMacOsDir().addFile(config.getMacBundleBinary(true), exeFile);

        // Only installers get localized resources. MainMenu.nib is added once, into the tree
        // returned for the principal language, and not for the additional languages.
        if (bundleType == BundleType.INSTALLER) {
            LanguageSet bundle = projectContext.getConfig().getApplicationSettings().getLanguages();
            LocalizableStringsWriter.writeLocalization(
                    bundle.getPrincipalLanguage(), getResourcesDir(), true, buildContext.getBuildDirectory()
            ).addFile(MAIN_MENU_NIB, MacBundler.getMacosFile(MAIN_MENU_NIB));

            for (Language localization : bundle.getAdditionalLanguages()) {
                LocalizableStringsWriter.writeLocalization(
                        localization, getResourcesDir(), true, buildContext.getBuildDirectory()
                );
            }
        }
    }

    /**
     * PkgInfo holds the package type "APPL" directly followed by the configured signature, encoded
     * with the platform default charset.
     */
    private void writePkgInfo() throws IOException {
        File pkgInfo = File.createTempFile(PKG_INFO_FILE, ".tmp", buildContext.getBuildDirectory());
        OutputStream os = new FileOutputStream(pkgInfo);
        os.write(("APPL" + projectContext.getConfig().getApplicationSettings().getMacSignature(true)).getBytes());
        os.close();
        getContentsDir().addFile(PKG_INFO_FILE, pkgInfo);
    }

    /**
     * Bundles with a single language get no InfoPlist.strings at all; with several languages the
     * principal one is written too.
     */
    private void writeLocalizedStrings() throws IOException {
        LanguageSet bundle = projectContext.getConfig().getApplicationSettings().getLanguages();
        if (!bundle.getAdditionalLanguages().isEmpty()) {
            writeInfoPlistStrings(bundle.getPrincipalLanguage());
            for (Language localization : bundle.getAdditionalLanguages()) {
                writeInfoPlistStrings(localization);
            }
        }
    }

    /**
     * If the translation for a language equals the untranslated name, nothing is written for it,
     * so that language has no .lproj folder.
     */
    private void writeInfoPlistStrings(Language language) throws IOException {
        String locale = language.getLanguageId();
        String translation = config.getProjectConfig().getMessages().translate(defaultLanguage, language);
        if (!Objects.equals(translation, defaultLanguage)) {
            File strings = File.createTempFile("mac_" + locale, ".lproj", buildContext.getBuildDirectory());
            try (FileOutputStream os = new FileOutputStream(strings)) {
                PrintWriter out = new TextPrintWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
                out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                out.println("<!DOCTYPE plist SYSTEM \"file://localhost/System/Library/DTDs/PropertyList.dtd\">");
                out.println("<plist version=\"0.9\">");
                out.println("<dict>");
                out.println("<key>CFBundleName</key>");
                out.println("<string>" + escapeXml(translation) + "</string>");
                out.println("</dict>");
                out.println("</plist>");
                out.close();
            }
            // Goes into Resources/<languageId>.lproj/InfoPlist.strings. Info.plist sets
            // LSHasLocalizedDisplayName, which makes macOS use these names.
            getResourcesDir().addDirectory(locale + ".lproj").addFile("InfoPlist.strings", strings);
        }
    }

    /**
     * Writes the plist line by line as text; only some values pass through escapeXml. As a side
     * effect it sets bundleIdentifier, which the VersionInfo checksum further down needs.
     */
    private void writeInfoPlist() throws IOException, ExeException {
        File infoPlist = File.createTempFile("mac", "Info.plist", buildContext.getBuildDirectory());
        PrintWriter out = new TextPrintWriter(new OutputStreamWriter(new FileOutputStream(infoPlist), StandardCharsets.UTF_8));

        ApplicationSettings settings = projectContext.getConfig().getApplicationSettings();
        out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        out.println("<!DOCTYPE plist SYSTEM \"file://localhost/System/Library/DTDs/PropertyList.dtd\">");
        out.println("<plist version=\"0.9\">");
        out.println("<dict>");

        out.println("<key>CFBundleName</key>");
        out.println("<string>" + escapeXml(appName) + "</string>");

        out.println("<key>CFBundleExecutable</key>");
        // By default the executable key names the copied stub. The project property
        // "bundleExecutable" can override it, but only when the main class is outside the
        // com.install4j.runtime. package.
        String runtimeId = config.getMacBundleBinary(true);
        if (!config.getExecutableConfig().getJavaConfig().getMainClass(true).startsWith("com.install4j.runtime.")) {
            runtimeId = projectContext.getProperty("bundleExecutable", runtimeId);
        }
        out.println("<string>" + runtimeId + "</string>");

        out.println("<key>CFBundleIconFile</key>");
        out.println("<string>" + ICON_FILE_NAME + "</string>");

        out.println("<key>CFBundleInfoDictionaryVersion</key>");
        out.println("<string>6.0</string>");
        out.println("<key>CFBundlePackageType</key>");
        out.println("<string>APPL</string>");

        out.println("<key>CFBundleSignature</key>");
        out.println("<string>" + settings.getMacSignature(true) + "</string>");

        // A custom identifier is used only if it is enabled and not blank. Otherwise the generated
        // form is used, e.g. application id "abc" and config id 12 give "com.install4j.abc.12".
        bundleIdentifier = config.isCustomBundleIdentifier() ? config.getBundleIdentifier(true) : null;
        if (bundleIdentifier == null || bundleIdentifier.trim().length() == 0) {
            bundleIdentifier = "com.install4j." + settings.getApplicationId(true) + "." + config.getId();
        }
        out.println("<key>CFBundleIdentifier</key>");
        out.println("<string>" + bundleIdentifier + "</string>");

        out.println("<key>CFBundleVersion</key>");
        // Escaped once and reused for all three version keys.
        String escapedVersion = escapeXml(settings.getVersion(true));
        out.println("<string>" + escapedVersion + "</string>");

        out.println("<key>CFBundleShortVersionString</key>");
        out.println("<string>" + escapedVersion + "</string>");

        out.println("<key>CFBundleGetInfoString</key>");
        out.println("<string>" + escapedVersion + "</string>");

        // This local shadows the defaultLanguage field; here it means the principal language of
        // the application settings.
        Language defaultLanguage = settings.getLanguages().getPrincipalLanguage();

        out.println("<key>CFBundleDevelopmentRegion</key>");
        out.println("<string>" + defaultLanguage.getLanguageId() + "</string>");

        out.println("<key>NSHighResolutionCapable</key>");
        out.println("<true/>");

        out.println("<key>LSHasLocalizedDisplayName</key>");
        out.println("<true/>");

        // The user's Info.plist entries are copied as raw text. That text is checked again below,
        // so no second NSAppTransportSecurity key is written.
        String infoPlistFragment = FragmentWriter.fragmentAsString(config.getInfoPlistEntries());
        out.print(infoPlistFragment);
        // Written as an XML comment, so it does not change what the plist parses to.
        out.println("<!-- I4J_INSERT_DOCTYPE -->");

        ExecutableConfig execConfig = config.getExecutableConfig();
        JavaConfig runtime = execConfig.getJavaConfig();
        ExecutableOptions jreConfig = execConfig.getExecutableOptions();

        // Installer bundles are hidden from the Dock, load MainMenu.nib and also carry the JRE
        // download keys.
        if (bundleType == BundleType.INSTALLER) {
            out.println("<key>LSUIElement</key>");
            out.println("<true/>");

            out.println("<key>NSMainNibFile</key>");
            out.println("<string>MainMenu</string>");

            out.println("<key>NSPrincipalClass</key>");
            out.println("<string>NSApplication</string>");

            String jreUrl = jreConfig.getJreDownloadUrl();
            if (jreUrl != null && jreUrl.startsWith("http://") && !infoPlistFragment.contains(ATS_KEY_XML)) {
                try {
                    URL url = new URL(jreUrl);
                    if (url.getHost() != null && !url.getHost().isEmpty()) {
                        out.println(ATS_KEY_XML);
                        out.println("<dict>");
                        out.println("<key>NSExceptionDomains</key>");
                        out.println("<dict>");
                        out.println("<key>" + url.getHost() + "</key>");
                        out.println("<dict>");
                        out.println("<key>NSExceptionAllowsInsecureHTTPLoads</key>");
                        out.println("<true/>");
                        out.println("</dict>");
                        out.println("</dict>");
                        out.println("</dict>");
                    }
                } catch (MalformedURLException e) {
                    // A malformed URL only adds a build warning; the plist is still completed
                    // without the exception.
                    buildContext.getProgress().addMessage(MessageFormatter.formatWarning("Could not add NSExceptionDomains for '" + jreUrl + "'. " + e.toString()), false);
                }
            }

            out.println("<key>i4j.jreUncompressedSize</key>");
            out.println("<integer>" + jreConfig.getJreUncompressedSize() + "</integer>");

            out.println("<key>i4j.jreLocation</key>");
            out.println("<string>" + jreUrl + "</string>");

            if (initialProgress) {
                out.println("<key>i4j.initialProgress</key>");
                out.println("<false/>");
            }

        } else {
            // Launchers record their base directory as the app package path of the chosen layout.
            out.println("<key>i4j.baseDir</key>");
            out.println("<string>" + getAppPackagePath() + "</string>");
        }

        out.println("<key>LSMinimumSystemVersion</key>");
        // Defaults to 10.7.3 unless the project property macosMinVersion is set.
        out.println("<string>" + projectContext.getProperty("macosMinVersion", "10.7.3") + "</string>");

        out.println("<key>i4j.appId</key>");
        String appId = settings.getApplicationId(true);
        // When the id settings mode is 2, the custom id replaces the application id.
        if (projectContext.getConfig().getApplicationIdSettings().getMode() == 2) {
            appId = projectContext.getConfig().getApplicationIdSettings().getCustomId(true);
        }
        out.println("<string>" + appId + "</string>");

        out.println("<key>i4j.allowPassthrough</key>");
        // The boolean is printed directly, so it becomes <true/> or <false/>.
        out.println("<" + runtime.isAllowPassthrough() + "/>");

        out.println("<key>i4j.minVersion</key>");
        out.println("<string>" + runtime.getMinVersion() + "</string>");

        out.println("<key>i4j.maxVersion</key>");
        out.println("<string>" + runtime.getMaxVersion() + "</string>");

        if (runtime.isAllowBeta()) {
            out.println("<key>i4j.allowBeta</key>");
            out.println("<true/>");
        }

        out.println("<key>i4j.vmIdPrefix</key>");
        out.println("<string>" + vmIdPrefix + "</string>");

        // Everything from here down to the inner closing dict belongs to the JavaVM dictionary.
        out.println("<key>JavaVM</key>");
        out.println("<dict>");

        out.println("<key>MainClass</key>");
        // Always MacLauncher, whatever main class is configured.
        out.println("<string>" + MacLauncher.class.getName() + "</string>");

        StringBuilder vmOptions = new StringBuilder(expandVariables(runtime.getVmParameters(true)));

        String libraryPath = buildLibraryPath(runtime);

        out.println("<key>VMOptionArray</key>");
        out.println("<array>");

        // Written before the user options.
        out.println("<string>-Dfile.encoding=UTF-8</string>");

        String expandedOptions = expandVariables(vmOptions.toString());

        List<String> vmOptionsAsList = writeArrayElements(out, expandedOptions);

        // Exact match against the split user options, so the flag appears only once.
        if (config.isStartOnFirstThread() && !vmOptionsAsList.contains("-XstartOnFirstThread")) {
            out.println("<string>-XstartOnFirstThread</string>");
        }

        // Left out entirely when no native library directories are configured.
        if (libraryPath != null) {
            out.println("<string>-Djava.library.path=" + libraryPath + "</string>");
        }

        out.println("<string>-Dexe4j.moduleName=$APP_PACKAGE</string>");

        // Each module option is written as two array items, the flag and then its value.
        JvmModuleOptions.getAddOpensValue((JavaSettings) runtime).ifPresent(s -> {
            out.println("<string>--add-opens</string>");
            out.println("<string>" + s + "</string>");
        });

        JvmModuleOptions.getAddModulesValue((JavaSettings) runtime, true).ifPresent(s -> {
            out.println("<string>--add-modules</string>");
            out.println("<string>" + s + "</string>");
        });

        out.println("</array>");

        // Encoded as a flat array of pairs: a version spec string followed by a nested array of
        // that spec's options.
        List<VersionSpecificVmOption> versionSpecificOptions = VersionSpecificVmOption.createOptions(runtime.getVersionSpecificVmOptions(), UnixScriptWriter.isNewVmOptionFormat(projectContext));
        if (!versionSpecificOptions.isEmpty()) {
            out.println("<key>VersionSpecificVMOptions</key>");
            out.println("<array>");
            for (VersionSpecificVmOption versionSpecificOption : versionSpecificOptions) {
                out.println("<string>" + versionSpecificOption.getVersionSpec() + "</string>");

                out.println("<array>");
                writeArrayElements(out, expandVariables(versionSpecificOption.getVmOptions()));
                out.println("</array>");
            }
            out.println("</array>");
        }

        out.println("<key>OptionsFile</key>");
        // Points to the vmoptions.txt that build writes into Contents.
        out.println("<string>$APP_PACKAGE/Contents/vmoptions.txt</string>");

        out.println("<key>ArgumentArray</key>");
        out.println("<array>");
        // Each argument is split like a command line and escaped on its own.
        for (String argument : StringUtils.splitArguments(expandVariables(runtime.getArguments(true)))) {
            out.println("<string>" + escapeXml(argument) + "</string>");
        }
        out.println("</array>");

        // Each entry becomes one string with a type letter: Y for default, R plus a path for a
        // directory, E plus a name for an environment variable. Excluded directories and other
        // entry types are skipped.
        List<ConfigEntry> searchSequence = runtime.getSearchSequence().getEntries();

        out.println("<key>SearchSequence</key>");
        out.println("<array>");
        for (ConfigEntry searchSequenceItem : searchSequence) {
            if (searchSequenceItem instanceof SearchSequence.DefaultEntry) {
                out.println("<string>Y</string>");
            } else if (searchSequenceItem instanceof SearchSequence.DirectoryEntry) {
                SearchSequence.DirectoryEntry file = (SearchSequence.DirectoryEntry) searchSequenceItem;
                if (!file.isExcluded()) {
                    String fileName = file.getDirectory(true);
                    // Paths that are absolute or start with a variable are kept as they are.
                    // Relative ones are placed under the launcher-directory variable and the
                    // executable directory, e.g. "jre" with executable directory "bin" becomes
                    // ".../bin/jre".
                    if (!fileName.startsWith("/") && !fileName.startsWith("${") && !fileName.startsWith("%")) {
                        fileName = "${launcher:sys.launcherDirectory}/" + new File(jreConfig.getExecutableDirectory(), fileName).getPath();
                    }
                    // new File(...).getPath() uses the platform separator, so backslashes are
                    // replaced only after it.
                    fileName = fileName.replace('\\', '/');
                    fileName = expandVariables(fileName);
                    out.println("<string>R" + escapeXml(fileName) + "</string>");
                }
            } else if (searchSequenceItem instanceof SearchSequence.EnvironmentVariableEntry) {
                out.println("<string>E" + escapeXml(((SearchSequence.EnvironmentVariableEntry) searchSequenceItem).getEnvironmentVariable(true)) + "</string>");
            }
        }
        out.println("</array>");

        out.println("<key>VersionInfo</key>");
        // The value is "<expiration>_<crc>". The expiration is 0 when expiry is off; otherwise it
        // is now in epoch seconds plus (days + 1) * 86400, e.g. 30 days gives now + 2678400.
        long expirationTime = 0;
        if (CommonSettings.getInstance().getExpirationSettings().isExpirationEnabled()) {
            long now = System.currentTimeMillis() / 1000;
            expirationTime = now + (CommonSettings.getInstance().getExpirationSettings().getExpirationDays() + 1L) * 24L * 60L * 60L;
        }
        CRC32 crc32 = new CRC32();
        crc32.update(CRC_SALT);
        // Ties the checksum to the identifier set above, so that assignment must come before this.
        crc32.update(bundleIdentifier.getBytes(Charset.forName("UTF-8")));
        crc32.update(Long.toString(expirationTime).getBytes(Charset.forName("UTF-8")));
        out.println("<string>" + expirationTime + "_" + crc32.getValue() + "</string>");

        SplashScreenConfig splashSettings = execConfig.getSplashScreen();
        if (splashSettings.isEnabled()) {
            // Only the splash image's file name is kept; it is placed under the splash base path.
            String split = getSplashBasePath() + new File(splashSettings.getImageFile()).getName();

            out.println("<key>SplashFile</key>");
            out.println("<string>" + split + "</string>");
        }

        out.println("<key>ClassPath</key>");
        out.print("<string>");
        // Passing false means i4jruntime.jar heads this list only when the module path is not
        // used.
        out.print(buildClassPath(runtime.getClassPath(), false));
        out.println("</string><!-- I4J_INSERT_CLASSPATH -->");

        // When the module path is used, i4jruntime.jar moves into ModulePath instead of ClassPath.
        if (runtime.isUseModulePath()) {
            out.println("<key>ModulePath</key>");
            out.print("<string>");
            out.print(buildClassPath(runtime.getModulePath(), true));
            out.println("</string>");
        }

        if (jreConfig.isChangeWorkingDirectory()) {
            out.println("<key>WorkingDirectory</key>");
            // getAppBaseDir(true) ends in "/", so the configured working directory is appended
            // directly.
            out.println("<string>" + escapeXml(getAppBaseDir(true) + normalizePathSeparators(jreConfig.getWorkingDirectory(true))) + "</string>");
        }

        out.println("</dict>");

        out.println("</dict>");
        out.println("</plist>");

        // Closing flushes the buffered writer, so the temp file is complete before it goes into
        // the tree.
        out.close();

        getContentsDir().addFile("Info.plist", infoPlist);
    }

    /**
     * INSTALLER layout uses the app package path; the others add ".install4j/", e.g. SINGLE gives
     * "$APP_PACKAGE/Contents/Resources/app/.install4j/".
     */
    private String getSplashBasePath() {
        if (layout == BundleLayout.INSTALLER) {
            return getAppPackagePath();
        }
        return getAppPackagePath() + ".install4j" + "/";
    }

    /**
     * Returns the split options so the caller can check for entries that are already present.
     */
    private List<String> writeArrayElements(PrintWriter out, String expandedOptions) {
        List<String> vmOptionsAsList = StringUtils.splitArguments(expandedOptions);
        for (String vmOption : vmOptionsAsList) {
            out.println("<string>" + escapeXml(vmOption) + "</string>");
        }
        return vmOptionsAsList;
    }

    public String getBundleIdentifier() {
        return bundleIdentifier;
    }

    /**
     * Joins the native library directories with ":". Absolute paths are kept; relative ones get
     * the app package path in front, e.g. "lib" and "/opt/x" under SINGLE give
     * "$APP_PACKAGE/Contents/Resources/app/lib:/opt/x". Returns null when there are no entries.
     */
    private String buildLibraryPath(JavaConfig runtime) {
        List<String> pathElements = runtime.getNativeLibraryDirectories().getPaths(true);
        if (pathElements.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < pathElements.size(); i++) {
                String path = pathElements.get(i).replace('\\', '/');
                if (path.startsWith("/")) {
                    sb.append(escapeXml(path));
                } else {
                    sb.append(escapeXml(getAppPackagePath() + path));
                }
                if (i < pathElements.size() - 1) {
                    sb.append(":");
                }
            }
            if (sb.length() > 0) {
                return sb.toString();
            }
        }
        return null;
    }

    /**
     * Replaces three launcher variables: the launcher directory becomes the base dir without a
     * trailing slash, the path list separator becomes ":", and the temp dir becomes "/tmp". Any
     * other variables are left as they are.
     */
    private String expandVariables(String text) {
        String ret = text;
        String appBaseDir = getAppBaseDir(false);
        ret = StringUtils.replaceAll(ret, launcherVariable("sys.launcherDirectory"), appBaseDir);
        ret = StringUtils.replaceAll(ret, launcherVariable("sys.pathlistSeparator"), ":");
        ret = StringUtils.replaceAll(ret, launcherVariable("sys.tempDir"), "/tmp");
        return ret;
    }

    private String launcherVariable(String var) {
        return "${" + VariableKind.LAUNCHER_RUNTIME.getPrefix() + ":" + var + "}";
    }

    /**
     * FOLDER points one level above the bundle; the other layouts point into Resources/app plus
     * the configured app directory. With forClassPath a trailing "/" is ensured; otherwise one
     * trailing "/" is removed, so FOLDER gives "$APP_PACKAGE/.." here.
     */
    private String getAppBaseDir(boolean forClassPath) {
        String appBaseDir;
        if (layout == BundleLayout.FOLDER) {
            appBaseDir = "$APP_PACKAGE/../";
        } else {
            ExecutableOptions jreConfig = config.getExecutableConfig().getExecutableOptions();
            appBaseDir = "$APP_PACKAGE/Contents/Resources/app/" + normalizePathSeparators(jreConfig.getAppDirectory(true));
        }

        if (forClassPath && !appBaseDir.endsWith("/")) {
            appBaseDir = appBaseDir + "/";
        } else if (!forClassPath && appBaseDir.endsWith("/")) {
            appBaseDir = appBaseDir.substring(0, appBaseDir.length() - 1);
        }
        return appBaseDir;
    }

    private String buildClassPath(ClassPath classPath, boolean forModulePath) {

        StringBuilder cp = new StringBuilder();

        boolean useModules = config.getExecutableConfig().getJavaConfig().isUseModulePath();
        // Equivalent to useModules == forModulePath, so i4jruntime.jar lands on exactly one of the
        // two paths.
        if ((useModules && forModulePath) || (!useModules && !forModulePath)) {
            cp.append(getSplashBasePath()).append("i4jruntime.jar");
        }

        FileTree root = buildContext.getRootFile();
        for (ConfigEntry classPathElement : classPath.getClassPathEntries(true)) {
            if (classPathElement instanceof ClassPath.PathListEntry) {
                String dir = normalizePathSeparators(
                        ((ClassPath.PathListEntry) classPathElement).getPathList(root)
                );
                // StringTokenizer skips empty tokens, so "a::b" adds only two entries.
                StringTokenizer st = new StringTokenizer(dir, ":");
                while (st.hasMoreTokens()) {
                    String path = st.nextToken();
                    appendSeparator(cp)
                            .append(path.startsWith("/") ? "" : getAppPackagePath())
                            .append(path);
                }
            } else if (classPathElement instanceof ClassPath.DirectoryEntry
                    || (forModulePath && classPathElement instanceof ClassPath.ScanDirectoryEntry)) {
                // on the module path a scanned directory is passed as a plain directory
                String dir = normalizePathSeparators(
                        ((LocationEntry) classPathElement).getLocation(root)
                );
                if (!dir.endsWith("/")) {
                    dir += "/";
                }
                appendSeparator(cp)
                        .append(dir.startsWith("/") ? "" : getAppPackagePath())
                        .append(dir);
            } else if (classPathElement instanceof ClassPath.ScanDirectoryEntry) {
                String dir = normalizePathSeparators(
                        ((ClassPath.ScanDirectoryEntry) classPathElement).getLocation(root)
                );
                if (!dir.endsWith("/")) {
                    dir += "/";
                }
                appendSeparator(cp)
                        .append(dir.startsWith("/") ? "" : getAppPackagePath())
                        .append(dir)
                        .append("*");
            } else if (classPathElement instanceof ClassPath.EnvironmentVariableEntry) {
                ClassPath.EnvironmentVariableEntry envEntry = (ClassPath.EnvironmentVariableEntry) classPathElement;
                appendSeparator(cp).append("$").append(envEntry.getVariableName(true));
            }
        }
        return cp.toString();
    }

    /**
     * Adds ":" only when something precedes it, so the list never starts with a colon, even when
     * i4jruntime.jar was not added.
     */
    private static StringBuilder appendSeparator(StringBuilder sb) {
        if (sb.length() > 0) {
            sb.append(":");
        }
        return sb;
    }

    /**
     * SINGLE and INSTALLER give "$APP_PACKAGE/Contents/Resources/app/". FOLDER gives
     * "$APP_PACKAGE/../" plus the executable's relative path, which is omitted when that path is
     * ".".
     */
    private String getAppPackagePath() {
        String appPackagePath = "$APP_PACKAGE/";
        if (layout == BundleLayout.FOLDER) {
            appPackagePath += "../";
            String upDirs = config.getExecutableConfig().getExecutableOptions().getRelativePath('/');
            if (!upDirs.equals(".")) {
                appPackagePath += upDirs;
            }
        } else {
            appPackagePath += "Contents/Resources/app/";
        }
        return appPackagePath;
    }

    /**
     * Converts Windows-style path lists, e.g. "lib\a.jar;lib\b.jar" becomes "lib/a.jar:lib/b.jar".
     */
    private String normalizePathSeparators(String absolutePath) {
        absolutePath = absolutePath.replace('\\', '/');
        absolutePath = absolutePath.replace(';', ':');
        return absolutePath;
    }

    /**
     * There are three cases. A configured ICNS path must resolve to an existing file, otherwise
     * FileNotFoundException is thrown. Image files are converted into a generated ICNS, with a
     * warning below 128 pixels. With neither, the default icon is used, and the code warns only if
     * icons are enabled.
     */
    private void writeAppIcon() throws IOException {
        boolean isBundled = config.getExecutableConfig().getExecutableOptions().isIconEnabled();

        String iconPath = isBundled ? config.getIcnsFile(true) : "";
        List images = isBundled ? FileLists.toCanonicalFiles(config.getIconImageFiles(), config) : Collections.emptyList();

        File icnsFile;
        if (iconPath.equals("")) {
            if (images.isEmpty()) {
                icnsFile = getDefaultIconFile();
                if (isBundled) {
                    buildContext.getProgress().addMessage(MessageFormatter.formatWarning("[WARNING] Icon images list is empty for launcher. Using standard icon."), true);
                    buildContext.getProgress().addMessage(MessageFormatter.formatWarning("Please add at least an image in the icons list or use an ICNS file."), false);
                }
            } else {
                icnsFile = File.createTempFile("mac", "icns", buildContext.getBuildDirectory());
                IcnsFile.writeIcns(icnsFile, images);
                int maxSize = IcnsFile.getMaxIconSize(icnsFile);
                if (maxSize < 128) {
                    buildContext.getProgress().addMessage(MessageFormatter.formatWarning("[WARNING] The biggest icon for " + config.getDescriptor().getName(true) + " is " + maxSize + " pixels high under macOS."), false);
                    buildContext.getProgress().addMessage(MessageFormatter.formatWarning("Please add at least a 128x128 format in the icon configuration."), false);
                }
            }
        } else {
            icnsFile = PathResolver.resolveFile(iconPath, config).getCanonicalFile();
            if (!icnsFile.exists()) {
                throw new FileNotFoundException(icnsFile.getAbsolutePath());
            }
        }

        getResourcesDir().addFile(ICON_FILE_NAME, icnsFile);
    }

    /**
     * The same app.icns name is looked up among the stub resources.
     */
    public static File getDefaultIconFile() {
        return MacBundler.getMacosFile(ICON_FILE_NAME);
    }

    /**
     * Like the other directory getters, this needs outputRoot and so works only after build has
     * started.
     */
    public FileTree getAppBundleDir() {
        return outputRoot.addDirectory(appName + ".app");
    }

    public FileTree getContentsDir() {
        return getAppBundleDir().addDirectory("Contents");
    }

    public FileTree getResourcesDir() {
        return getContentsDir().addDirectory(RESOURCES_DIR);
    }

    public FileTree getMacOsDir() {
        return getContentsDir().addDirectory(MAC_OS_DIR);
    }

    /**
     * Unlike the tree getters, the string paths depend only on appName.
     */
    public String getContentsPath() {
        return appName + ".app" + "/" + "Contents";
    }

    public String getBundlePath() {
        return appName + ".app" + "/" + "Contents/Resources/app";
    }

    public LauncherConfig getConfig() {
        return config;
    }

    public InstallerMediaBuilder getBuildContext() {
        return buildContext;
    }

    /**
     * Escapes &, <, >, both quote characters and carriage return. A buffer is created only at the
     * first character that needs escaping; otherwise the input string is returned unchanged.
     */
    private static String escapeXml(String html) {
        StringBuffer xml = null;

        int len = html.length();
        int offsetDiff = 0;
        for (int i = 0; i < len; ++i) {
            char ch = html.charAt(i);
            String escape = null;
            if (ch == '&') {
                escape = "&amp;";
            } else if (ch == '<') {
                escape = "&lt;";
            } else if (ch == 13) {
                escape = "&#13;";
            } else if (ch == '>') {
                escape = "&gt;";
            } else if (ch == '\"') {
                escape = "&quot;";
            } else if (ch == '\'') {
                escape = "&apos;";
            }
            if (escape != null) {
                if (xml == null) {
                    xml = new StringBuffer(html);
                }
                xml.replace(offsetDiff + i, offsetDiff + i + 1, escape);
                // offsetDiff counts how far the buffer has grown, so index i still maps to the
                // original character. Example: in "a&b" the "&" becomes "&amp;", offsetDiff
                // becomes 4, and "b" is now at 2 + 4.
                offsetDiff += escape.length() - 1;
            }
        }
        return xml == null ? html : xml.toString();
    }

    /**
     * Must follow build, because it needs the bundle identifier, Info.plist and the copied binary.
     * Code resources are written first so their directory can be handed to the signer,
     * entitlements are added only when a non-blank path is set, and the main binary is signed. IO,
     * XML and certificate failures are rethrown as ExeException.
     */
    public File signBundle(@Nullable CertificateSource certificateSource, CodeResources codeResources) throws ExeException {
        try {
            MacCodeSigner signer = MacBundler.createCodeSigner((Pkcs12CertificateSource) certificateSource, buildContext);
            signer.setIdentifier(getBundleIdentifier());
            File resourceDir = codeResources.writeSignature();
            signer.setResourceDir(resourceDir);
            signer.setInfoPlist(getContentsDir().getChild("Info.plist").getFile());
            String entitlements = getConfig().getEntitlementsFile(true);
            if (entitlements != null && entitlements.trim().length() > 0) {
                signer.setEntitlements(PathResolver.resolveFile(entitlements, getConfig()));
            }
            signer.sign(getMacOsDir().getChild(getConfig().getMacBundleBinary(true)).getFile());
            return resourceDir;
        } catch (IOException | JDOMException | CertificateSourceException e) {
            throw new ExeException(e);
        }
    }

    /**
     * Never returns INSTALLER; that layout has to be chosen directly.
     */
    public static BundleLayout getLayout(boolean singleBundle) {
        return singleBundle ? BundleLayout.SINGLE : BundleLayout.FOLDER;
    }

    /**
     * SINGLE and INSTALLER keep the application under Contents/Resources/app, while FOLDER reaches
     * outside the bundle through "../". INSTALLER differs from SINGLE only in its splash base
     * path.
     */
    public enum BundleLayout {
        SINGLE, FOLDER, INSTALLER
    }
}
