/*
 * Serves as the single application object for both command line builds and the desktop project
 * editor. createInstance makes one static instance. After that, either main passes the arguments
 * to start, or initialize resolves the directories and installs the GUI hooks. applyOptions copies
 * command line options into fields, and build reads them to pick media sets, strip protected
 * variable overrides and run a BuildContext. In GUI mode the instance keeps the list of open
 * ProjectFrame windows, which drives opening, lookup, closing, license status updates and
 * quitting. License problems reported by the base class become messages or dialogs, depending on
 * GUI mode.
 */
package com.install4j;

import com.ejt.framework.floating.FloatingLicenseListener;
import com.ejt.framework.floating.FloatingLicenseStatus;
import com.ejt.framework.gui.BaseFrame;
import com.ejt.framework.gui.ErrorDialog;
import com.ejt.framework.gui.MessageOption;
import com.ejt.framework.gui.SectionPanels;
import com.ejt.framework.license.ExpiredLicenseAction;
import com.ejt.framework.license.LicenseManager;
import com.ejt.framework.license.LicenseSettings;
import com.ejt.framework.util.DebugLogger;
import com.ejt.framework.util.StringUtils;
import com.exe4j.AbstractCommandLine;
import com.exe4j.ApplicationBase;
import com.exe4j.common.ExeException;
import com.exe4j.config.ArchiveSource;
import com.exe4j.config.MessageBundle;
import com.exe4j.runtime.util.LazyFileOutputStream;
import com.install4j.archive.BuildCancelledException;
import com.install4j.api.Util;
import com.install4j.api.launcher.ApplicationLauncher;
import com.install4j.api.launcher.StartupNotification;
import com.install4j.api.launcher.Variables;
import com.install4j.build.io.KeystorePlatform;
import com.install4j.build.BuildType;
import com.install4j.build.InstallerMode;
import com.install4j.build.BuildContext;
import com.install4j.certificate.CertificateSource;
import com.install4j.config.settings.LicenseState;
import com.install4j.config.settings.LicenseDialog;
import com.install4j.config.variables.Variable;
import com.install4j.config.CommonSettings;
import com.install4j.config.VariableResolver;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.gui.MacAppHandlers;
import com.install4j.gui.ProjectFrame;
import com.install4j.runtime.installer.InstallerVariables;
import com.install4j.runtime.installer.frontend.GUIHelper;
import com.install4j.runtime.installer.frontend.Messages;
import com.install4j.runtime.util.VersionCheck;

import java.awt.Image;
import java.awt.Window;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.jdom2.JDOMException;

/**
 * Implements both the update check client and the floating license listener, so the same instance
 * answers update queries and receives license status changes.
 */
public class Install4JApplication extends ApplicationBase implements com.ejt.framework.update.UpdateCheckClient, FloatingLicenseListener {
    public static final String PRODUCT_NAME = "install4j";

    public static final String INSTALLER_PROPERTY = "install4j.installer";
    public static final String TEST_PROPERTY = "install4j.test";

    public static final URL HOMEPAGE_URL = toUrl("https://www.vendor.example/");
    public static final URL OVERVIEW_URL = toUrl("https://www.vendor.example/products/install4j/overview.html");
    public static final URL SCREENCASTS_URL = toUrl("https://www.vendor.example/redir?product=install4j&target=screencasts");
    public static final URL ORDER_URL = toUrl("https://www.vendor.example/redir?product=install4j&target=order");
    public static final URL TRIAL_URL = toUrl("https://www.vendor.example/redir?product=install4j&target=trial");

    /**
     * The install4j.updatesUrl system property can redirect this feed; getUpdaterArguments hands
     * the same value to the updater.
     */
    public static final String UPDATES_URL = System.getProperty("install4j.updatesUrl", "https://download.vendor.example/install4j/updates7.xml");

    private static final String CHANGELOG_URL = "https://www.vendor.example/download/install4j/changelog.html";
    private static final String API_DOC_URL = "https://resources.vendor.example/install4j/help/api/";

    public final static String JRE_DIR_NAME = "jres";

    private static final String APP_NAME_PROPERTY = "exe4j.appname";
    private static final String IMAGES_DIR_NAME = "install4j_images";
    private static final String SAMPLES_DIR_NAME = "samples";
    private static final String EXTENSIONS_DIR_NAME = "extensions";
    private static final String JAVADOC_DIR_NAME = "javadoc";
    private static final String LICENSING_PROPERTY = "install4j.licensing";
    private static final String ERROR_LOG_NAME = "install4j_error.log";

    /**
     * Set by createInstance and cleared only by disposeInstance; a second createInstance without a
     * dispose in between throws.
     */
    private static Install4JApplication INSTANCE;

    private File jreDir;
    private File userJresDir;
    private File extensionsDir;
    private File javadocDir;
    private File homeDir;
    private File userDataDir;
    private File errorLogFile;

    static {
        // Runs when the class is loaded, before any instance exists, so code that reads the
        // exe4j.appname property already sees the product name.
        System.setProperty(APP_NAME_PROPERTY, PRODUCT_NAME);
    }

    public static void main(String[] args) {
        // Creates a non-GUI instance; System.exit(0) runs as soon as start returns and ends the
        // JVM, whatever other threads are still running.
        createInstance(false);
        INSTANCE.start(args);
        System.exit(0);
    }

    /**
     * Does nothing if an instance already exists. Otherwise it creates a GUI instance, resolves
     * the directories through initApplication and then installs the GUI hooks. The directory
     * getters are null until initApplication has run.
     */
    public static void initialize(File customJreDir) {
        if (INSTANCE == null) {
            Install4JApplication.createInstance(true);
            INSTANCE.initApplication(customJreDir);
            INSTANCE.startGui();
        }
    }

    public static Install4JApplication getInstance() {
        return INSTANCE;
    }

    /**
     * Boolean.getBoolean is true only when the install4j.screencast property equals "true",
     * ignoring case; a missing property gives false.
     */
    public static boolean isScreencastMode() {
        return Boolean.getBoolean("install4j.screencast");
    }

    public static boolean isTestMode() {
        return Boolean.getBoolean(TEST_PROPERTY);
    }

    /**
     * Clears the instance and both shared contexts, so createInstance can be called again
     * afterwards.
     */
    public static void disposeInstance() {
        INSTANCE = null;
        com.exe4j.ApplicationContext.dispose();
        com.ejt.framework.FrameworkContext.dispose();
    }

    /**
     * Creates a GUI-mode instance and runs initApplication without a custom JRE directory. It does
     * not call startGui, so no startup listener or macOS handlers are installed.
     */
    public static void startTestMode() {
        createInstance(true);
        getInstance().initApplication((File) null);
    }

    /**
     * The framework descriptor must be set before the instance is constructed, and the application
     * context is initialised afterwards with the new instance.
     */
    static void createInstance(boolean isGUIMode) {
        if (INSTANCE != null) {
            throw new RuntimeException("Application has already been created");
        }
        com.ejt.framework.FrameworkContext.setDescriptor(new Install4JDescriptor());
        INSTANCE = new Install4JApplication(isGUIMode);
        com.exe4j.ApplicationContext.init(isGUIMode, INSTANCE);
    }

    private Install4JApplication(boolean isGUIMode) {
        super(isGUIMode);
    }

    /**
     * Build flags set by applyOptions and read by build, selectBuildMode and InstallerMode; all
     * are off until options are applied.
     */
    private boolean testInstaller = false;
    private boolean verboseOutput = false;
    private boolean signingEnabled = false;
    private boolean compressionEnabled = false;
    private boolean skipPostProcessing = false;
    private String mediaDirOverride = null;
    /**
     * These three fields choose the media sets that build passes on: useAllMediaSets comes first,
     * then the id list, then the type filter in mediaSetFilter.
     */
    private String[] mediaSetFilter = null;
    private String[] selectedMediaSetIds = null;
    private boolean useAllMediaSets = false;
    /**
     * Keyed first by media set id, where a null key is accepted and never checked against the
     * project, then by variable name; readConfig passes it to the project loader, and build cleans
     * it with stripSystemVariables.
     */
    private Map<String, Map<String, Variable>> variableOverrides = null;

    @Override
    public String getImageDirName() {
        return IMAGES_DIR_NAME;
    }

    @Override
    public URL getImageUrl(String name) {
        // Looks in this product's image resolver first and falls back to the shared resolver from
        // Exe4JGuiSupport; the result is null if neither knows the name.
        URL url = Install4JGui.imageResolver.getImageUrl(name);
        if (url == null) {
            url = com.exe4j.Exe4JGuiSupport.imageResolver.getImageUrl(name);
        }
        return url;
    }

    public File getJreDir() {
        return jreDir;
    }

    public File getInstalledJresDir() {
        return userJresDir;
    }

    public File getExtensionsDir() {
        return extensionsDir;
    }

    public String getJavadocPath() {
        // With the online setting this returns the fixed API address; otherwise it returns the
        // local javadoc path, and javadocDir stays null until initApplication has run, so that
        // branch needs initialisation first.
        return CommonSettings.getInstance().isUseOnlineDocumentation() ? API_DOC_URL : javadocDir.getPath();
    }

    public File getHomeDir() {
        return homeDir;
    }

    /**
     * The directory of the API documentation; needs initApplication like getJavadocPath.
     */
    public File getApiDocDir() {
        return javadocDir;
    }

    /**
     * The directory of the command line tools in the installation.
     */
    public File getToolsDir() {
        return new File(homeDir, "bin");
    }

    /**
     * Sends a request on a topic such as "support" or "sales" through the vendor's contact page.
     */
    public void sendMail(String topic, String query) {
        try {
            // A null query is sent as an empty one; an UnsupportedEncodingException from building
            // the page request is rethrown as IllegalStateException.
            openContactPage(topic, query == null ? "" : query);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads the project file at path, or the default template for a new project if path is null.
     */
    public ArchiveSource createConfig(String path) {
        try {
            // Both read and parse failures are wrapped in RuntimeException, so callers need not
            // handle checked exceptions.
            return ProjectTemplateConfig.loadFromPath(path);
        } catch (IOException | JDOMException e) {
            throw new RuntimeException(e);
        }
    }

    public File getUserDataDir() {
        return userDataDir;
    }

    public String getMediaDirOverride() {
        return mediaDirOverride;
    }

    public Map<KeystorePlatform, String> getPlatformSuffixes() {
        return platformSuffixes;
    }

    /**
     * Builds the sales request text from the current license key and edition. For example, key 123
     * on a multi-platform license gives "Request for new evaluation key regarding license #123
     * (Multi-Platform Edition)", encoded as ISO-8859-1. An encoding failure only prints a stack
     * trace and nothing is opened.
     */
    public void requestNewEvaluationKey() {
        final LicenseState licenseState = (LicenseState) CommonSettings.getInstance().getLicenseState();
        try {
            String key = licenseState.getLicenseKey();
            String product = licenseState.isMultiPlatform() ? "Multi-Platform Edition" : "Windows Edition";
            openContactPage("sales", "product=install4j" +
                    "&description=" + URLEncoder.encode("Request for new evaluation key regarding license #" + key + " (" + product + ")", "ISO-8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * In GUI mode it brings the foreground window forward and asks whether to retry. Yes disables
     * every project window and retries the license check. No shows an error, disables the windows
     * and quits, and quit saves settings. Without a GUI it logs the problem and quits at once.
     */
    public void handleLicenseServerLost() {
        if (isGUIMode()) {
            Window foreground = com.exe4j.ActiveWindows.getForegroundWindow();
            if (foreground != null) {
                foreground.toFront();
            }
            if (Install4JGui.confirm(foreground, "License server communication problem", "Contact with the license server has been lost.\n\nWould you like to try to connect again?",
                    MessageOption.YES, MessageOption.NO, 3).isConfirmed()) {
                hideAllWindows();
                Install4JApplication.getInstance().retryLicenseCheck();
            } else {
                Install4JGui.showError(getActiveWindow(), "License server communication error", "Contact with the license server has been lost.\n" +
                        "install4j will now save your project and quit.", 0);
                hideAllWindows();
                quit();
            }
        } else {
            Install4JApplication.getInstance().log("License server is offline.", false);
            quit();
        }
    }

    /**
     * Last floating license status received; null until the first licenseStatusChanged call.
     */
    private FloatingLicenseStatus handler;

    @Override
    public void licenseStatusChanged(FloatingLicenseStatus handler, boolean refresh) {
        // Stored before the status bars are updated, so getHandler returns the status the windows
        // show.
        this.handler = handler;
        for (ProjectFrame projectFrame : this.openWindows) {
            projectFrame.getStatusBar().updateLicenseState(handler, refresh);
        }
    }

    public FloatingLicenseStatus getHandler() {
        return handler;
    }

    /**
     * Disables the frames rather than hiding them; they stay on screen but take no input.
     */
    private void hideAllWindows() {
        for (ProjectFrame projectFrame : this.openWindows) {
            projectFrame.setEnabled(false);
        }
    }

    @Override
    public String getUpdatesUrl() {
        return UPDATES_URL;
    }

    @Override
    public String getChangelogUrl() {
        return CHANGELOG_URL;
    }

    @Override
    public boolean canCloseApplication() {
        // Asks every open project window in turn, newest first, and stops at the first refusal.
        return canCloseAllWindows();
    }

    @Override
    public void closeApplication() {
        closeAllWindows();
    }

    @Override
    public String getApplicationId() {
        return "8016";
    }

    @Override
    public String getUpdateCheckHint() {
        return "You can switch on auto-update checking again under Project->Preferences->Updates.";
    }

    @Override
    public List<String> getUpdaterArguments() {
        // A single argument, so the updater checks the same feed as the application, including a
        // value set by system property.
        return Collections.singletonList("-VupdatesUrl=" + UPDATES_URL);
    }

    /**
     * Returns the first active project window, otherwise the framework's default frame, as a
     * parent for dialogs.
     */
    public BaseFrame getActiveWindow() {
        for (ProjectFrame openWindow : this.openWindows) {
            if (openWindow.isActive()) {
                return openWindow;
            }
        }
        return BaseFrame.getDefault();
    }

    @Override
    protected String getSamplesDirName() {
        return SAMPLES_DIR_NAME;
    }

    public void quit() {
        // In test mode it returns without doing anything, so the JVM keeps running. Otherwise it
        // shuts down license handling, saves settings and runs the registered shutdown tasks
        // before exiting with status 0, so settings are written before the JVM ends.
        if (isTestMode()) {
            return;
        }
        LicenseManager.shutdown();
        saveSettings();
        com.ejt.core.runtime.shutdown.ShutdownTasks.run();
        System.exit(0);
    }

    @Override
    protected LicenseSettings getLicenseSettings() {
        return CommonSettings.getInstance().getLicenseState();
    }

    @Override
    protected String getInitialProjectFile(String licenseFile) {
        CommonSettings commonSettings = CommonSettings.getInstance();
        if (licenseFile == null && isGUIMode()) {
            if (commonSettings.isOpenLastProjectOnStartup() && commonSettings.getOpenProjectPaths().size() > 0) {
                licenseFile = commonSettings.getOpenProjectPaths().get(0);
            }
        }
        return licenseFile;
    }

    @Override
    protected void initApplication(File customJreDir) {
        // Each directory below is taken relative to the code source directory and made canonical.
        // For example, code source /opt/app/x gives jreDir /opt/app/jres and homeDir /opt/app. Any
        // failure to make a path canonical ends initialisation with RuntimeException.
        super.initApplication(customJreDir);
        File codeSource = getCodeSourceDir();
        jreDir = new File(codeSource, "../" + JRE_DIR_NAME);
        try {
            jreDir = jreDir.getCanonicalFile();
        } catch (IOException e) {
            throw new RuntimeException("Cannot find jre directory " + jreDir.toString());
        }

        // User-installed JREs live under the settings directory rather than the installation; this
        // path is not made canonical.
        userJresDir = new File(CommonSettings.getInstance().getSettingsDir(), "jres");

        // Outside an installed distribution, extensions are taken from a default-dist tree three
        // levels up. For example, /src/a/b/c resolves to /src/default-dist/install4j/extensions.
        if (isInstalledDistribution()) {
            extensionsDir = new File(codeSource, "../" + EXTENSIONS_DIR_NAME);
        } else {
            extensionsDir = new File(codeSource, "../../../default-dist/install4j/" + EXTENSIONS_DIR_NAME);
        }
        try {
            extensionsDir = extensionsDir.getCanonicalFile();
        } catch (IOException e) {
            throw new RuntimeException("Cannot find resource directory " + extensionsDir.toString());
        }

        javadocDir = new File(codeSource, "../" + JAVADOC_DIR_NAME);
        try {
            javadocDir = javadocDir.getCanonicalFile();
        } catch (IOException e) {
            throw new RuntimeException("Cannot find javadoc directory " + javadocDir.toString());
        }

        homeDir = new File(codeSource, "..");
        try {
            homeDir = homeDir.getCanonicalFile();
        } catch (IOException e) {
            throw new RuntimeException("Cannot find home directory " + homeDir.toString());
        }

        String docsDir = null;
        // the documents directory falls back to the user home if installer variables are unavailable
        if (!Boolean.getBoolean("install4.noInstallerVariables")) {
            // The property name is used exactly as written; a null result from the installer
            // variable falls through to the user home below.
            docsDir = (String) Variables.getInstallerVariable("sys.docsDir");
        }
        if (docsDir == null) {
            docsDir = System.getProperty("user.home");
        }
        // Separate for each version. For example, docs dir /home/u/Documents with version 7.0
        // gives /home/u/Documents/install4j/7.0.
        userDataDir = new File(docsDir, PRODUCT_NAME + "/" + version);
        // Installs the message texts used by the runtime frontend classes from the loaded message
        // bundle.
        Messages.setMessages(MessageBundle.getInstance().getMessages());
    }

    void redirectErrorLogToFile() {
        final DebugLogger level = DebugLogger.forClass(Install4JApplication.class);
        // Redirects only when debug logging is enabled for this class. Standard error then goes to
        // a file in the temp directory, created lazily and flushed on each println. Later calls do
        // nothing, because errorLogFile is already set.
        if (level.isEnabled() && errorLogFile == null) {
            errorLogFile = new File(System.getProperty("java.io.tmpdir"), ERROR_LOG_NAME);
            System.setErr(new PrintStream(new BufferedOutputStream(new LazyFileOutputStream(errorLogFile.getPath())), true));
        }
    }

    @Override
    protected void printOverrides(ArchiveSource projectConfig) {
        if (versionOverride != null) {
            log("Overriding application version with " + versionOverride, true);
        }
        if (mediaDirOverride != null) {
            log("Overriding media directory with " + mediaDirOverride, true);
        }
    }

    @Override
    protected void build(ArchiveSource projectConfig) {
        ProjectTemplateConfig config = (ProjectTemplateConfig) projectConfig;
        // Versions starting with @ skip the check. A project saved by a newer IDE than this
        // installation only produces a warning, and the build goes on.
        if (!version.startsWith("@")) {
            if (!VersionCheck.checkCompatible(config.getVersion(), version)) {
                log("[WARNING] The version " + version + " of this " + PRODUCT_NAME + " installation is lower than the version " + config.getVersion() + " of the IDE that saved the config file.", false);
            }
        }
        // Stays null unless an option selects media sets, in which case BuildContext receives
        // null.
        List<com.install4j.config.mediatype.MediaType> mediaSets = null;
        if (useAllMediaSets) {
            mediaSets = config.getActionConfig().getMediaSets();
        } else if (selectedMediaSetIds != null) {
            mediaSets = new ArrayList<com.install4j.config.mediatype.MediaType>();
            for (String selectedId : selectedMediaSetIds) {
                // Unknown ids are reported and skipped, so the resulting list may be empty.
                com.install4j.config.mediatype.MediaType selectedMedia = config.getBeanConfig().findMediaSet(selectedId);
                if (selectedMedia == null) {
                    log("[WARNING] Could not find media set with id " + selectedId, false);
                } else {
                    mediaSets.add(selectedMedia);
                }
            }
        } else if (mediaSetFilter != null) {
            // The project's list is copied, so filterMediaSets can remove entries from the copy.
            mediaSets = new ArrayList<com.install4j.config.mediatype.MediaType>(config.getBeanConfig().getMediaSets());
        }
        if (testInstaller) {
            // For a test installer the candidates, or all project media sets if none were
            // selected, are narrowed to those BuildType accepts; a null result fails through
            // errorReporter.
            mediaSets = BuildType.filterForPlatform(mediaSets != null ? mediaSets : config.getBeanConfig().getMediaSets());
            if (mediaSets == null) {
                errorReporter.fail("No suitable installer media file was found.");
            }
        }
        // The type filter runs after id selection and platform narrowing, so it can only narrow
        // what those steps picked.
        if (mediaSets != null) {
            filterMediaSets(mediaSets);
        }

        if (variableOverrides != null) {
            // A null media id passes without a warning; every override map, including the one
            // under the null key, has its protected compiler variables removed.
            for (String mediaId : variableOverrides.keySet()) {
                if (mediaId != null && config.getBeanConfig().findMediaSet(mediaId) == null) {
                    log("[WARNING] Variables were specified for unknown media set id " + mediaId, false);
                }
                stripSystemVariables(variableOverrides.get(mediaId));
            }
        }

        // Combines the selected BuildType with the flags and verbosity settings, and passes a
        // fresh empty per-platform map.
        BuildContext buildContext = new BuildContext(config, this, new InstallerMode(selectBuildMode(), isVerbose(), isPreserve(), signingEnabled, compressionEnabled, skipPostProcessing, verboseOutput), mediaSets, new EnumMap<>(KeystorePlatform.class));
        try {
            buildContext.execute();
        } catch (ExeException e) {
            if (isVerbose()) {
                e.printStackTrace(System.err);
            }
            errorReporter.fail("compilation failed. Reason: " + e.getMessage());
        } catch (InterruptedException | BuildCancelledException e) {
            errorReporter.fail("compilation was interrupted.");
        }
    }

    /**
     * A test installer takes precedence over a dry run, and a dry run over a normal build.
     */
    private BuildType selectBuildMode() {
        if (testInstaller) {
            return BuildType.TEST_INSTALLER;
        }
        if (isDryRun()) {
            return BuildType.DRY_RUN;
        }
        return BuildType.BUILD;
    }

    private void filterMediaSets(List<com.install4j.config.mediatype.MediaType> mediaSets) {
        // Removes entries in place through the iterator, so the list must be modifiable; without a
        // filter the list is left untouched.
        if (mediaSetFilter != null) {
            for (Iterator<com.install4j.config.mediatype.MediaType> iterator = mediaSets.iterator(); iterator.hasNext(); ) {
                com.install4j.config.mediatype.MediaType mediaSet = iterator.next();
                if (!isMediaSetSelected(mediaSet.getType())) {
                    iterator.remove();
                }
            }
        }
    }

    private boolean isMediaSetSelected(String mediaId) {
        // Compares type strings exactly and case-sensitively; mediaSetFilter must not be null,
        // which the only caller checks first.
        for (String currentId : mediaSetFilter) {
            if (mediaId.equals(currentId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes a name only if it is a compiler variable and not in the media-overridable set; a
     * removed name also gets a warning. Removal goes through the key set iterator, so the map
     * itself loses the entry. An ordinary user variable is always kept.
     */
    private void stripSystemVariables(Map<String, Variable> mediaOverrides) {
        for (Iterator<String> iterator = mediaOverrides.keySet().iterator(); iterator.hasNext(); ) {
            String overridden = iterator.next();
            if (VariableResolver.COMPILER_VARIABLE_NAMES.contains(overridden)) {
                if (!VariableResolver.MEDIA_OVERRIDABLE_NAMES.contains(overridden)) {
                    log("[WARNING] The variable '" + overridden + "' is a system variable that cannot be overridden.", false);
                    iterator.remove();
                }
            }
        }
    }

    @Override
    protected String getStartupMessage() {
        return "Opening main window ...";
    }

    @Override
    protected void startGui() {
        Install4JGui.initializeApplication();
        com.ejt.framework.update.UpdateCheck.register(this);
        // The listener receives file arguments passed to later launches. On macOS, while no window
        // is open, the argument is kept as the pending startup file; otherwise it is handled on
        // the event thread.
        StartupNotification.registerStartupListener(arg -> {
            // on macOS, a file passed before the first window is open is kept for startup
            if (Util.isMacOS() && openWindows.size() == 0) {
                pendingStartupFile = arg;
            } else {
                SwingUtilities.invokeLater(() -> {
                    if (Util.isMacOS()) {
                        openProject(arg);
                    } else {
                        // Outside macOS, StringUtils.addAll expands the argument into a list, and
                        // each entry is opened in turn.
                        List<String> args = new ArrayList<>();
                        StringUtils.addAll(args, arg);
                        for (String file : args) {
                            openProject(file);
                        }
                    }
                });
            }
        });
        StartupNotification.setHandleQuit(false);
        if (Util.isMacOS()) {
            MacAppHandlers.installHandlers();
        }
    }

    @Override
    protected void openIde(ArchiveSource projectTemplate) {
        CommonSettings settings = CommonSettings.getInstance();
        GUIHelper.setBrowserExecutable(settings.getBrowserCommand());
        // An empty key means no license is entered. An installed distribution launches an
        // in-process application by id to obtain one and turns off installer variable replacement;
        // it quits if the key is still empty afterwards. Otherwise the license dialog runs on the
        // event thread and quits on cancel.
        if (settings.getLicenseState().getKey().equals("")) {
            if (isInstalledDistribution()) {
                ApplicationLauncher.launchApplicationInProcess("7712", null, null, ApplicationLauncher.WindowMode.FRAME, null);
                InstallerVariables.setReplaceI18nVariables(false);
                InstallerVariables.setReplaceInstallerAndCompilerVariables(false);
                if (settings.getLicenseState().getKey().equals("")) {
                    quit();
                }
            } else {
                GUIHelper.invokeOnEDT(() -> {
                    LicenseDialog licenseDialog = new LicenseDialog();
                    licenseDialog.showDialog(null);
                    if (licenseDialog.wasCancelled()) {
                        quit();
                    }
                });
            }
        }
        // The first window opens later on the event thread, after the section panels are
        // initialised. Any failure shows an error dialog with the stack trace and exits with
        // status 1.
        SwingUtilities.invokeLater(() -> {
            try {
                SectionPanels.initialize();
                openProject(Install4JApplication.getInstance().getStartupFile());
            } catch (Exception e) {
                e.printStackTrace();
                ErrorDialog dialog = new ErrorDialog(null);
                dialog.setDetails(StringUtils.getStackTrace(e));
                dialog.setMessage("An error occurred while starting the " + PRODUCT_NAME + " IDE:");
                dialog.setVisible(true);
                System.exit(1);
            }
        });
    }

    /**
     * Project windows in opening order; new frames are appended, and closing walks the list newest
     * first.
     */
    private List<ProjectFrame> openWindows = new ArrayList<ProjectFrame>();
    /**
     * Files queued by enqueueFiles; openNextPendingFile takes them from the front, one at a time.
     */
    private List<String> pendingFiles = new ArrayList<String>();

    public void enqueueFiles(List<String> argList) {
        pendingFiles.addAll(argList);
        openNextPendingFile();
    }

    public void openNextPendingFile() {
        if (pendingFiles.size() == 0) {
            return;
        }
        // Opens at most one file per call; the head of the queue is removed only when the
        // scheduled task runs, so further files need further calls.
        SwingUtilities.invokeLater(() -> openProject(pendingFiles.remove(0)));
    }

    public void openProject(String fileName) {
        openWindow(fileName, null);
    }

    /**
     * Opens an existing project file like openWindow and passes its window to the callback once
     * the project is shown. Throws FileNotFoundException if there is no such file.
     */
    public void openProject(String fileName, ProjectFrame.ProjectReadyCallback callback) throws IOException {
        if (!new File(fileName).isFile()) {
            throw new FileNotFoundException("The file " + fileName + " does not exist.");
        }
        openWindow(fileName, callback);
    }

    /**
     * If a window already shows the file, it is brought forward and the callback runs at once.
     * Otherwise a new frame is created, told whether it is the first window, shown and recorded. A
     * null name never matches an existing window.
     */
    public void openWindow(String fileToOpen, ProjectFrame.ProjectReadyCallback callback) {
        ProjectFrame frame = findWindowForFile(fileToOpen);
        if (frame == null) {
            frame = new ProjectFrame(fileToOpen, callback, openWindows.size() == 0);
            frame.setVisible(true);
            openWindows.add(frame);
        } else {
            frame.toFront();
            if (callback != null) {
                callback.run(frame);
            }
        }
    }

    @Override
    protected void handleMissingLicense() {
        // Does nothing in GUI mode; without a GUI it reports the problem with instructions for the
        // -L option and false as the second argument.
        if (!isGUIMode()) {
            handleLicenseProblem("Please run the command line executable with the -L [license key] option or open the " + PRODUCT_NAME + " IDE to enter a license key.", false);
        }
    }

    private void showLicenseError(String message) {
        // Adds a hint that suits the mode and reports the message with true as the second
        // argument, unlike a missing or expired license on the command line.
        if (isGUIMode()) {
            message += " Please check your key.";
        } else {
            message += " Please run the " + PRODUCT_NAME + " GUI to enter a valid license key.";
        }
        handleLicenseProblem(message, true);
    }

    @Override
    protected void handleInvalidLicense() {
        showLicenseError("Your license key is invalid.");
    }

    @Override
    protected void handleLicenseTooOld() {
        showLicenseError("Your license key is only valid for a previous major release of " + PRODUCT_NAME + ".");
    }

    @Override
    protected void handleLicenseTooNew() {
        showLicenseError("Your license key is only valid for a more recent major release of " + PRODUCT_NAME + ".");
    }

    @Override
    protected void handleWrongProduct() {
        showLicenseError("Your license key is only valid for a different product.");
    }

    @Override
    protected void handleExpiredLicense() {
        if (isGUIMode()) {
            ExpiredLicenseAction action = com.ejt.framework.license.ExpiredLicenseDialog.showDialog(getFrameImages());

            // Every dialog choice except entering a key ends in quit; entering a key passes a null
            // message to handleLicenseProblem.
            switch (action) {
                case PURCHASE:
                    openPurchasePage();
                    quit();
                    break;
                case REQUEST_NEW_KEY:
                    requestNewEvaluationKey();
                    quit();
                    break;
                case ENTER_KEY:
                    handleLicenseProblem(null, true);
                    break;
                default:
                    quit();
            }
        } else {
            handleLicenseProblem("The license key has expired. Please run the " + PRODUCT_NAME + " GUI to enter a new license key.", false);
        }
    }

    public void openPurchasePage() {
        Util.showUrl(ORDER_URL);
    }

    @Override
    protected void buildCompleted(String seconds, ArchiveSource projectConfig) {
        log("Build completed in " + seconds + " seconds.", false);
    }

    @Override
    public void saveSettings() {
        // Setting install4j.dontSaveConfig skips saving. Otherwise the current browser command is
        // copied back into the settings before they are written, and any failure is only printed.
        if (!Boolean.getBoolean("install4j.dontSaveConfig")) {
            try {
                CommonSettings settings = CommonSettings.getInstance();
                settings.setBrowserCommand(GUIHelper.getBrowserExecutable());
                settings.save();
            } catch (Exception e) {
                e.printStackTrace(System.err);
            }
        }
    }

    @Override
    protected com.exe4j.config.BaseSettings getSettings() {
        return CommonSettings.getInstance();
    }

    @Override
    protected String getProductName() {
        return PRODUCT_NAME;
    }

    @Override
    protected List<Image> getFrameImages() {
        return Install4JGui.windowImages;
    }

    @Override
    protected com.ejt.framework.licensing.AbstractLicenseDialog createLicenseDialog() {
        return new com.install4j.config.settings.LicenseDialog();
    }

    @Override
    protected String getApplicationName() {
        return PRODUCT_NAME;
    }

    @Override
    protected boolean hasIde() {
        return true;
    }

    @Override
    protected ArchiveSource readConfig(String f) throws IOException, JDOMException {
        return ProjectTemplateConfig.loadProject(f, variableOverrides, versionOverride);
    }

    @Override
    protected AbstractCommandLine createCommandLine() {
        return new Install4JCommandLine();
    }

    @Override
    protected boolean applyLicenseOptions(AbstractCommandLine.Options opts) {
        // The edition options take precedence over the base result. A multi-platform option sets
        // the floating edition and returns true. Failing that, a Windows option sets the inverse
        // value. If both are given, multi-platform is checked first.
        boolean result = super.applyLicenseOptions(opts);
        Install4JCommandLine.CommandLineOptions oo = (Install4JCommandLine.CommandLineOptions) opts;
        Boolean mpe = oo.getMultiPlatformEdition();
        Boolean wpe = oo.getWindowsEdition();
        if (mpe != null) {
            CommonSettings.getInstance().setFloatingMultiPlatform(mpe);
            return true;
        }
        if (wpe != null) {
            CommonSettings.getInstance().setFloatingMultiPlatform(!wpe);
            return true;
        }
        return result;
    }

    @Override
    protected void applyOptions(AbstractCommandLine.Options opts) {
        mediaDirOverride = opts.getMediaDir();
        Install4JCommandLine.CommandLineOptions oo = (Install4JCommandLine.CommandLineOptions) opts;

        // Listing media types prints them and exits before any later option is stored.
        if (oo.isListMediaTypes()) {
            Install4JCommandLine.printMediaTypes();
            System.exit(0);
        }

        // Stores the remaining options in the fields that build, selectBuildMode and readConfig
        // read, and none of them are validated here.
        testInstaller = oo.isIncremental();
        verboseOutput = oo.isDebug();
        signingEnabled = oo.isFaster();
        compressionEnabled = oo.isDisableSigning();
        skipPostProcessing = oo.isDisableBundling();
        // The Windows and macOS keystore password options go into platformSuffixes, which
        // getPlatformSuffixes returns directly.
        platformSuffixes.put(KeystorePlatform.WINDOWS, oo.getWinKeystorePassword());
        platformSuffixes.put(KeystorePlatform.MACOS, oo.getMacKeystorePassword());
        mediaSetFilter = oo.getMediaTypes();
        selectedMediaSetIds = oo.getBuildIds();
        useAllMediaSets = oo.isBuildSelected();
        variableOverrides = oo.getVariables();
    }

    /**
     * Returns the in-memory config of an open window whose file equals the path, so that window's
     * current state is used; otherwise it reads from disk. Files are compared as given, with no
     * canonical form. Unlike findOpenConfig, this method is synchronized on the instance.
     */
    public synchronized ProjectTemplateConfig loadConfig(String key) throws IOException, JDOMException {
        File file = new File(key);
        for (ProjectFrame frame : openWindows) {
            ProjectTemplateConfig currentConfig = frame.currentConfig();
            if (currentConfig.getFile().equals(file)) {
                return currentConfig;
            }
        }
        return ProjectTemplateConfig.loadFromPath(key);
    }

    /**
     * Matches like loadConfig, but calls equals on the argument's File, so a window whose config
     * has no file just fails to match; it returns null instead of reading from disk.
     */
    public ProjectTemplateConfig findOpenConfig(String key) {
        File file = new File(key);
        for (ProjectFrame frame : openWindows) {
            ProjectTemplateConfig currentConfig = frame.currentConfig();
            if (file.equals(currentConfig.getFile())) {
                return currentConfig;
            }
        }
        return null;
    }

    /**
     * Compares canonical paths, so different spellings of the same file match. A frame whose path
     * cannot be made canonical is skipped, and so is an untitled one. A null name always yields null.
     */
    public ProjectFrame findWindowForFile(String fileName) {
        if (fileName != null) {
            for (ProjectFrame frame : openWindows) {
                try {
                    // The argument is made canonical inside the loop, so if that fails every frame
                    // is skipped and the result is null.
                    File file = new File(fileName).getCanonicalFile();
                    if (frame.currentConfig().isUntitled() || !frame.currentConfig().getFile().getCanonicalFile().equals(file)) {
                        continue;
                    }
                    return frame;
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }

    public boolean canCloseAllWindows() {
        // Asks newest first, stopping at the first refusal, so older windows are not asked once
        // one declines.
        List<ProjectFrame> frames = new ArrayList<>(openWindows);
        Collections.reverse(frames);
        for (ProjectFrame frame : frames) {
            if (!frame.confirmClose()) {
                return false;
            }
        }
        return true;
    }

    public void closeAllWindows() {
        // Iterates over a reversed copy, so openWindows can change while the frames close.
        List<ProjectFrame> frames = new ArrayList<>(openWindows);
        Collections.reverse(frames);
        for (ProjectFrame frame : frames) {
            frame.closeWindow();
        }
    }

    public void onWindowClosed(ProjectFrame projectFrame) {
        projectFrame.setVisible(false);
        openWindows.remove(projectFrame);
        List<String> openProjectPaths = CommonSettings.getInstance().getOpenProjectPaths();
        // Keeps the remembered order in step: each still-open project listed after the closed one
        // is moved to the closed one's position. For example, with [A, B, C], B closed and C still
        // open, C moves to index 1, giving [A, C, B].
        int closePos = openProjectPaths.indexOf(projectFrame.currentConfig().getKey());
        if (closePos >= 0) {
            // move projects that are still open in front of the closed one
            for (ProjectFrame frame : openWindows) {
                int pos = openProjectPaths.indexOf(frame.currentConfig().getKey());
                if (pos > closePos) {
                    openProjectPaths.add(closePos, openProjectPaths.remove(pos));
                }
            }
        }
        // Closing the last window quits the application, and quit saves settings.
        if (openWindows.size() == 0) {
            quit();
        }
    }

    /**
     * Per-file cache of per-platform certificate sources, filled lazily by getMediaByFile.
     */
    private Map<File, Map<KeystorePlatform, CertificateSource>> compiledMediaByFile = new HashMap<File, Map<KeystorePlatform, CertificateSource>>();
    private Map<KeystorePlatform, String> platformSuffixes = new EnumMap<KeystorePlatform, String>(KeystorePlatform.class);

    public Map<KeystorePlatform, CertificateSource> getMediaByFile(File file) {
        // A null file gets a fresh map that is never stored, so changes to it are lost; for any
        // other file every call returns the same stored map, so changes persist.
        if (file == null) {
            return new EnumMap<KeystorePlatform, CertificateSource>(KeystorePlatform.class);
        }
        Map<KeystorePlatform, CertificateSource> m = compiledMediaByFile.get(file);
        if (m == null) {
            m = new EnumMap<KeystorePlatform, CertificateSource>(KeystorePlatform.class);
            compiledMediaByFile.put(file, m);
        }
        return m;
    }

    @Override
    public File getRuntimeJar() {
        // Located in the runtime library directory provided by the base class.
        return new File(getRuntimeLibDir(), "i4jruntime.jar");
    }
}
