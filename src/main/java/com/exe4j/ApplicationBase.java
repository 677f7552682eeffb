package com.exe4j;

import com.ejt.framework.license.LicenseSettings;
import com.ejt.framework.licensing.AbstractLicenseDialog;
import com.ejt.framework.licensing.LicenseKey;
import com.exe4j.config.ArchiveSource;
import com.install4j.api.Util;
import com.install4j.api.launcher.SplashScreen;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.jdom2.JDOMException;

/**
 * The start of the command-line compiler and of the IDE. {@link #start(String[])} runs the
 * program through the hooks that the application implements.
 * <p>
 * On the command line it parses the options, prints the usage or the version, stores a license
 * key given with -L, checks the license, reads the project and builds it. In the IDE it starts
 * the GUI, asks for a license key until a valid one is entered, and opens the IDE. Neither goes
 * on without a license that passes the check.
 */
public abstract class ApplicationBase extends BaseApplication implements BuildLog {
    /**
     * The page of the vendor's web site for contact requests; the topic and the request data are
     * appended.
     */
    private static final String CONTACT_URL = "https://www.vendor.example/contact/";

    /**
     * Reports a failure of the command-line compiler and ends it with exit status 1.
     */
    protected final ErrorReporter errorReporter = new ErrorReporter();
    /**
     * The application version given on the command line, null if the project's version is used.
     */
    protected String versionOverride;
    /**
     * A project file that the system asked to open before the first window was shown.
     */
    protected String pendingStartupFile;

    private boolean verbose;
    private boolean quiet;
    private boolean dryRun;
    private boolean preserve;
    private String startupFile;

    protected ApplicationBase(boolean isGUIMode) {
        super(isGUIMode);
    }

    /**
     * Runs the program with the command-line arguments. The command-line compiler exits with a
     * non-zero status on every error; it returns normally after printing the usage or the version,
     * after storing a license key and after a successful build.
     */
    public void start(String[] args) {
        if (isGUIMode()) {
            startIde(args);
        } else {
            startCommandLine(args);
        }
    }

    private void startCommandLine(String[] args) {
        AbstractCommandLine commandLine = createCommandLine();
        AbstractCommandLine.Options options = commandLine.parseArguments(args);
        if (options == null) {
            System.exit(1);
        }
        verbose = options.isVerbose();
        quiet = options.isQuiet();
        dryRun = options.isTest();
        preserve = options.isPreserve();
        versionOverride = options.getRelease();
        if (options.isHelp()) {
            commandLine.printUsage();
            return;
        }
        initApplication(null);
        if (options.isVersion()) {
            commandLine.printVersion();
            return;
        }
        if (applyLicenseOptions(options)) {
            if (checkLicense() != LicenseKey.STATUS_OK) {
                System.exit(1);
            }
            saveSettings();
            log("The license key has been updated.", false);
            return;
        }
        // the options are taken before the license check, which stays in force for every build
        applyOptions(options);
        if (checkLicense() != LicenseKey.STATUS_OK) {
            // the problem was reported by the handler of its kind
            System.exit(1);
        }
        String configFile = getInitialProjectFile(options.getConfigFile());
        if (configFile == null) {
            commandLine.reportError("no config file specified.");
            System.err.println("Try --help for more information.");
            System.exit(1);
        }

        long startTime = System.currentTimeMillis();
        ArchiveSource projectConfig = null;
        try {
            projectConfig = readConfig(configFile);
        } catch (IOException | JDOMException e) {
            if (verbose) {
                e.printStackTrace(System.err);
            }
            errorReporter.fail("could not read the config file " + configFile + ". Reason: " + e.getMessage());
        }
        printOverrides(projectConfig);
        build(projectConfig);
        buildCompleted(String.format(Locale.ROOT, "%.1f", (System.currentTimeMillis() - startTime) / 1000f), projectConfig);
    }

    private void startIde(String[] args) {
        if (!hasIde()) {
            errorReporter.fail(getApplicationName() + " has no IDE.");
        }
        initApplication(null);
        startupFile = getInitialProjectFile(args.length > 0 ? args[0] : null);
        try {
            SplashScreen.writeMessage(getStartupMessage());
        } catch (SplashScreen.ConnectionException e) {
            // started without a splash screen
        }
        startGui();
        checkLicenseInGui();
        openIde(null);
    }

    /**
     * Checks the license again, for example after the license server was lost. In the IDE, the
     * user is asked for a valid key until one is entered, otherwise the application quits.
     */
    public void retryLicenseCheck() {
        if (isGUIMode()) {
            checkLicenseInGui();
        } else if (checkLicense() != LicenseKey.STATUS_OK) {
            System.exit(1);
        }
    }

    private void checkLicenseInGui() {
        while (checkLicense() != LicenseKey.STATUS_OK) {
            AbstractLicenseDialog[] dialog = new AbstractLicenseDialog[1];
            // The dialog is built and shown on the event thread: built on the starting thread, its
            // layout and the event thread's text updates can wait on each other forever.
            GuiSupport.runOnEventThread(() -> {
                dialog[0] = createLicenseDialog();
                dialog[0].setIconImages(getFrameImages());
                dialog[0].showDialog(null);
            });
            if (dialog[0].wasCancelled()) {
                saveSettings();
                System.exit(1);
            }
        }
    }

    /**
     * Checks the stored license and calls the handler for its problem, if any. Returns the status
     * of the check, one of the values of {@link LicenseKey}.
     */
    private int checkLicense() {
        int status = getLicenseSettings().validate();
        switch (status) {
            case LicenseKey.STATUS_OK:
                break;
            case LicenseKey.STATUS_MISSING:
                handleMissingLicense();
                break;
            case LicenseKey.STATUS_EXPIRED:
                handleExpiredLicense();
                break;
            case LicenseKey.STATUS_TOO_OLD:
                handleLicenseTooOld();
                break;
            case LicenseKey.STATUS_TOO_NEW:
                handleLicenseTooNew();
                break;
            case LicenseKey.STATUS_WRONG_PRODUCT:
                handleWrongProduct();
                break;
            default:
                handleInvalidLicense();
        }
        return status;
    }

    /**
     * Reports a license problem. The command-line compiler prints the message and exits with
     * status 1. The IDE shows the message; unless the user may enter another key, it quits.
     *
     * @param message the message, null if nothing is shown
     * @param enterKey true if the user may enter another key afterwards
     */
    protected void handleLicenseProblem(String message, boolean enterKey) {
        if (!isGUIMode()) {
            errorReporter.fail(message);
        }
        if (message != null) {
            JOptionPane pane = new JOptionPane(message, JOptionPane.ERROR_MESSAGE);
            JDialog dialog = pane.createDialog(null, "License problem");
            dialog.setIconImages(getFrameImages());
            dialog.setVisible(true);
            dialog.dispose();
        }
        if (!enterKey) {
            saveSettings();
            System.exit(1);
        }
    }

    /**
     * Stores the license key given with -L. Returns true if a key was given; the caller then
     * checks and saves it and ends the program.
     */
    protected boolean applyLicenseOptions(AbstractCommandLine.Options opts) {
        String key = opts.getLicense();
        if (key == null) {
            return false;
        }
        getLicenseSettings().setKey(key);
        return true;
    }

    /**
     * Opens the contact page of the vendor's web site for a topic such as "sales", with the
     * request data as a URL query.
     */
    protected void openContactPage(String topic, String query) throws UnsupportedEncodingException {
        try {
            Util.showUrl(new URL(CONTACT_URL + URLEncoder.encode(topic, "UTF-8") + "?" + query));
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Sets up the directories of the application. A subclass that bundles a JRE gets its
     * directory, null for the default one.
     */
    protected void initApplication(File customJreDir) {
        getCodeSourceDir();
    }

    /**
     * Returns the project file that the IDE opens first: one that the system asked to open, or
     * the one given at the start.
     */
    public String getStartupFile() {
        return pendingStartupFile != null ? pendingStartupFile : startupFile;
    }

    /**
     * Returns the project file to open: the one that was given, which may be null.
     */
    protected String getInitialProjectFile(String projectFile) {
        return projectFile;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public boolean isQuiet() {
        return quiet;
    }

    public boolean isDryRun() {
        return dryRun;
    }

    /**
     * Returns true if the temporary staging directory of a build is kept.
     */
    public boolean isPreserve() {
        return preserve;
    }

    /**
     * Writes a line of the command-line compiler: nothing in quiet mode, verbose-only lines only
     * in verbose mode.
     */
    @Override
    public void log(String message, boolean verboseOnly) {
        if (quiet || (verboseOnly && !verbose)) {
            return;
        }
        System.out.println(message);
    }

    @Override
    public void logMessage(String message, boolean verboseOnly) {
        log(message, verboseOnly);
    }

    /**
     * Errors are written to standard error, also in quiet mode.
     */
    @Override
    public void logError(String message) {
        System.err.println(message);
    }

    /**
     * Closes the application if all windows agree to be closed.
     */
    public void exit() {
        if (canCloseApplication()) {
            closeApplication();
        }
    }

    public abstract String getImageDirName();

    /**
     * Returns the URL of an application image, null if there is none of that name.
     */
    public abstract URL getImageUrl(String name);

    public abstract boolean canCloseApplication();

    public abstract void closeApplication();

    protected abstract String getProductName();

    protected abstract String getApplicationName();

    protected abstract List<Image> getFrameImages();

    protected abstract com.exe4j.config.BaseSettings getSettings();

    protected abstract LicenseSettings getLicenseSettings();

    protected abstract AbstractLicenseDialog createLicenseDialog();

    protected abstract void handleMissingLicense();

    protected abstract void handleInvalidLicense();

    protected abstract void handleLicenseTooOld();

    protected abstract void handleLicenseTooNew();

    protected abstract void handleWrongProduct();

    protected abstract void handleExpiredLicense();

    protected abstract boolean hasIde();

    protected abstract String getStartupMessage();

    protected abstract void startGui();

    /**
     * Opens the IDE once the license was accepted.
     *
     * @param projectTemplate a project that was read ahead, null if the IDE reads its startup
     *                        file itself
     */
    protected abstract void openIde(ArchiveSource projectTemplate);

    protected abstract AbstractCommandLine createCommandLine();

    /**
     * Applies the options of the command-line compiler that are not common to all compilers.
     */
    protected abstract void applyOptions(AbstractCommandLine.Options opts);

    protected abstract ArchiveSource readConfig(String fileName) throws IOException, JDOMException;

    protected abstract void printOverrides(ArchiveSource projectConfig);

    protected abstract void build(ArchiveSource projectConfig);

    /**
     * @param seconds the time the build took, with one decimal
     */
    protected abstract void buildCompleted(String seconds, ArchiveSource projectConfig);

    /**
     * Returns the runtime library that built media files include.
     */
    protected abstract File getRuntimeJar();

    /**
     * Reports a failure of the command-line compiler on standard error and exits with status 1.
     */
    protected class ErrorReporter {
        public void fail(String message) {
            System.err.println(getApplicationName() + ": " + Messages.ERROR_PREFIX + ": " + message);
            System.exit(1);
        }
    }
}
