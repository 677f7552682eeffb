/*
 * Drives the wizard for creating or modifying one launcher configuration, with a step tree that
 * depends on the launcher's state. setLauncher decides between create mode, which is restricted to
 * the type step, and modify mode, where all steps are built and the type step is skipped once.
 * Step ids are string constants; showPage activates the matching page, and buildSteps and
 * addPagesToWizard must agree on these ids. Change events from the launcher set a dirty flag,
 * which save and closeWizard combine with isModified to decide whether there is anything to apply
 * or confirm. The listener is registered in setLauncher and removed whenever the wizard is hidden.
 */
package com.install4j.gui.views.launcher;

import com.ejt.framework.wizard.WizardPage;
import com.exe4j.config.ExeLauncherConfig;
import com.exe4j.wizard.ConfigWizard;
import com.exe4j.wizard.WizardAction;
import com.install4j.Install4JGui;
import com.install4j.api.Util;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.launcher2.AutoUpdateIntegrationPage;
import com.install4j.gui.views.launcher2.ExecutablePage;
import com.install4j.gui.views.launcher2.ExternalLauncherPage;
import com.install4j.gui.views.launcher2.FinishedPage;
import com.install4j.gui.views.launcher2.IconPage;
import com.install4j.gui.views.launcher2.JavaRuntimePage;
import com.install4j.gui.views.launcher2.JavaVersionOverridePage;
import com.install4j.gui.views.launcher2.LauncherTypePage;
import com.install4j.gui.views.launcher2.MacosLauncherOptionsPanel;
import com.install4j.gui.views.launcher2.MacosPlistOptionsPanel;
import com.install4j.gui.views.launcher2.MenuIntegrationPanel;
import com.install4j.gui.views.launcher2.NativeLibrariesStep;
import com.install4j.gui.views.launcher2.RedirectionStep;
import com.install4j.gui.views.launcher2.SplashScreenOptionsStep;
import com.install4j.gui.views.launcher2.SplashStep;
import com.install4j.gui.views.launcher2.UnixOptionsPanel;
import com.install4j.gui.views.launcher.pages.VmOptionsFilePage;
import com.install4j.gui.views.launcher2.VmTypeStep;
import com.install4j.gui.views.launcher.pages.WindowsManifestPage;
import com.install4j.gui.views.launcher2.WindowsVersionPanel;
import com.install4j.runtime.filechooser.DirectoryChooser;
import com.install4j.runtime.filechooser.FileChooser;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class LauncherWizard extends ConfigWizard implements PropertyChangeListener {
    /**
     * Step ids shared by buildSteps, addPagesToWizard and showPage; other steps use string
     * literals such as "executable" and "finished".
     */
    public static final String LAUNCHER_TYPE = "launcherType";
    public static final String MENU_NAME = "menuName";
    public static final String VM_OPTIONS_FILE = "vmOptionsFile";
    public static final String JAVA_VERSION_OVERRIDE = "javaVersionOverride";
    public static final String ICON = "icon";
    public static final String UNIX_OPTIONS = "unixOptions";
    public static final String MACOS_INFO_PLIST = "macosInfoPlist";
    public static final String MACOS_OPTIONS = "macosOptions";
    public static final String AUTO_UPDATE_INTEGRATION = "autoUpdateIntegration";
    public static final String EXTERNAL_SELECTOR = "externalSelector";

    private ProjectFrame parent;
    private LauncherConfig launcher;
    /**
     * Snapshot of the executable name, application name and fileset taken when an existing
     * launcher is loaded, used by save to detect changes; all three stay null for a new launcher.
     */
    private String originalName;
    private String originalPath;
    private String originalIconFile;
    private LauncherTypePage launcherTypePage;
    private UnixOptionsPanel unixOptionsPage;
    private MacosPlistOptionsPanel macosInfoPlistPage;
    private MacosLauncherOptionsPanel macosOptionsPage;
    private MenuIntegrationPanel menuNamePage;
    private IconPage iconPage;
    private VmOptionsFilePage vmOptionsPage;
    private JavaVersionOverridePage javaVersionPage;
    private FinishedPage finishedPage;
    private AutoUpdateIntegrationPage autoUpdatePage;
    private ExternalLauncherPage externalSelectorPage;

    /**
     * Becomes true once the constructor's createPages has run, so buildSteps re-adds pages only
     * after the page fields are set.
     */
    private boolean initialized;
    /**
     * True only while loading an existing launcher, so the first visit to the type step moves on
     * to the next step instead of showing it.
     */
    private boolean editing;
    /**
     * Set by any property change on the current launcher or by markDirty, and cleared only in
     * setLauncher.
     */
    private boolean dirty;

    public LauncherWizard(ProjectFrame parent) {
        this.parent = parent;
        createPages();
        initialized = true;
    }

    public ProjectFrame getGui() {
        return parent;
    }

    @Override
    public FileChooser getFileChooser(boolean files) {
        return parent.createFileChooser(files, null);
    }

    @Override
    public DirectoryChooser getDirectoryChooser(boolean suppressDialog) {
        return parent.createDirectoryChooser(suppressDialog, null);
    }

    @Override
    public JComponent createFieldComponent(JTextField field) {
        return parent.createVariableField(field);
    }

    @Override
    public JComponent createFieldComponent(JTextField field, boolean fileOrFolder) {
        return parent.createVariableField(field, fileOrFolder);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        dirty = true;
    }

    public void markDirty() {
        dirty = true;
    }

    @Override
    protected void initWizard() {
    }

    public void clearLauncher() {
        this.launcher = null;
    }

    public void setLauncher(final LauncherConfig launcher) {
        this.launcher = launcher;
        this.dirty = false;
        // Listening starts here and ends in setVisible(false), so each launcher handed in is
        // observed only while the wizard shows it.
        launcher.addChangeListener(this);
        clearSteps();

        // An empty name marks a launcher that has not been created yet; addNew relies on this by
        // passing a newly constructed config.
        if (launcher.getName(false).length() == 0) {
            setWizardTitle("Create Launcher");
            setRestricted(true);
            setCurrentStep(LAUNCHER_TYPE);
            editing = false;
            originalName = null;
            originalPath = null;
            originalIconFile = null;
        } else {
            setWizardTitle("Modify Launcher");
            setRestricted(false);
            setCurrentStep(LAUNCHER_TYPE);
            editing = true;
            ExeLauncherConfig exeLauncher = launcher.getExeConfig().getLauncher();
            originalName = exeLauncher.getExecutableName(false);
            originalPath = exeLauncher.getApplicationName(false);
            originalIconFile = launcher.getFileset();
        }

        refreshSteps();
    }

    public LauncherConfig getLauncher() {
        return launcher;
    }

    /**
     * Called after the type is chosen; the step tree is rebuilt in restricted mode around the new
     * external flag, and the full tree is rebuilt later when "defineRest" is shown.
     */
    public void applyTypeSelection() {
        launcher.setExternal(launcherTypePage.isExternalLauncher());
        setCurrentStep(LAUNCHER_TYPE);
        setRestricted(true);
        refreshSteps();
        updateButtons();
    }

    @Override
    public void closeWizard() {
        // With no changes the wizard closes without asking; if the user declines to discard, the
        // method returns and the wizard stays open.
        if (isModified() || dirty) {
            if (!Install4JGui.confirmDiscardChanges()) {
                return;
            } else if (Util.isMacOS()) {
                // short pause on macOS before the dialog is hidden
                try {
                    Thread.sleep(300);
                } catch (InterruptedException ignored) {
                }
            }
        }
        // Marked as cancelled before hiding so that callers reading isCancelled see the abort;
        // showPage clears the flag again whenever a page is shown.
        cancelled = true;
        setVisible(false);
    }

    @Override
    public void setVisible(boolean b) {
        super.setVisible(b);
        if (!b) {
            launcher.removeChangeListener(this);
        }
    }

    @Override
    public boolean save() {
        if (isModified() || dirty) {
            ExeLauncherConfig exeLauncher = launcher.getExeConfig().getLauncher();
            // A blank name is filled from the external file's name for external launchers (for
            // example run.sh from a path ending in run.sh), otherwise from the executable's
            // application name.
            if (launcher.getName(false).trim().length() == 0) {
                if (launcher.isExternal()) {
                    launcher.setName(new File(launcher.getExternalFile(false)).getName());
                } else {
                    launcher.setName(exeLauncher.getApplicationName(false));
                }
            }
            parent.setSaveSuppressed(true);
            if (!launcher.isExternal()) {
                // A null original means a new launcher, which always counts as changed and so
                // always clears the chooser cache.
                boolean nameChanged = originalName == null || !originalName.equals(exeLauncher.getExecutableName(false));
                boolean pathChanged = originalPath == null || !originalPath.equals(exeLauncher.getApplicationName(false));
                boolean iconFileChanged = originalIconFile == null || !originalIconFile.equals(launcher.getFileset());

                if (nameChanged || pathChanged || iconFileChanged) {
                    parent.clearChooserCache();
                }
            }
        }
        // Reports success even when nothing was modified.
        return true;
    }

    @Override
    protected void onStart() {
    }

    @Override
    protected void onFinish(WizardAction action) {
        this.setCurrentStep("finished");
    }

    @Override
    protected void createPages() {
        launcherTypePage = new LauncherTypePage(this);
        executablePage = new ExecutablePage(this, parent);
        redirectionPage = new RedirectionStep(this);
        unixOptionsPage = new UnixOptionsPanel(this);
        macosInfoPlistPage = new MacosPlistOptionsPanel(this);
        macosOptionsPage = new MacosLauncherOptionsPanel(this);
        versionInfoPage = new WindowsVersionPanel(this);
        manifestPage = new WindowsManifestPage(this);
        iconPage = new IconPage(this);
        javaPage = new JavaRuntimePage(this, parent);
        vmOptionsPage = new VmOptionsFilePage(this);
        javaVersionPage = new JavaVersionOverridePage(this);
        nativeLibPage = new NativeLibrariesStep(this);
        vmTypePage = new VmTypeStep(this);
        splashScreenPage = new SplashStep(this);
        textLinesPage = new SplashScreenOptionsStep(this);
        menuNamePage = new MenuIntegrationPanel(this);
        finishedPage = new FinishedPage(this);
        autoUpdatePage = new AutoUpdateIntegrationPage(this);
        externalSelectorPage = new ExternalLauncherPage(this);

        // Pages are registered directly here because buildSteps skips addPagesToWizard until
        // initialized is set.
        addPagesToWizard();
    }

    @Override
    protected void buildSteps() {
        // The type step is always present; the rest depends on restriction and on whether the
        // launcher is external.
        addStep(LAUNCHER_TYPE, "Select type");
        // In restricted mode, or with no launcher loaded, the wizard offers only the type step.
        if (!isRestricted() && launcher != null) {
            if (launcher.isExternal()) {
                addStep(EXTERNAL_SELECTOR, "Select executable");
                addStep(MENU_NAME, "Menu integration");
                addStep("finished", "Finished");
            } else {
                addStep("executable", "Executable info");
                addSubStep("executable", "redirection", "Redirection");
                addSubStep("executable", "versionInfo", "Windows version info");
                addSubStep("executable", "manifest", "Windows manifest options");
                addSubStep("executable", UNIX_OPTIONS, "Unix options");
                addSubStep("executable", MACOS_INFO_PLIST, "macOS Info.plist file");
                addSubStep("executable", MACOS_OPTIONS, "macOS options");
                addSubStep("executable", MENU_NAME, "Menu integration");
                addSubStep("executable", AUTO_UPDATE_INTEGRATION, "Auto-update integration");
                addStep(ICON, "Icon");
                addStep("java", "Java invocation");
                addStep(VM_OPTIONS_FILE, "VM options file");
                addSubStep("java", "nativeLib", "Native libraries");
                addSubStep("java", "vmType", "Preferred VM");
                addSubStep("java", JAVA_VERSION_OVERRIDE, "Override Java version");
                addStep("splashScreen", "Splash screen");
                addSubStep("splashScreen", "textLines", "Text lines");
                addStep("finished", "Finished");
            }
        }

        // Pages are re-registered after every rebuild so that they match the steps just added.
        if (initialized) {
            addPagesToWizard();
        }
    }

    @Override
    protected void showHelp() {
        // Help always uses the type page's help id, whatever step is showing.
        Install4JGui.showHelp(getRootPane(), launcherTypePage.getHelpId());
    }

    @Override
    protected JComponent getHelpComponent() {
        return null;
    }

    @Override
    protected void refreshNavigation() {
        super.refreshNavigation();
    }

    @Override
    protected String localize(String s) {
        // Step titles and texts are returned unchanged.
        return s;
    }

    private void addPagesToWizard() {
        // The type and external selector pages are registered in every mode; the remaining pages
        // only when the full step tree is built.
        addPage((WizardPage) launcherTypePage);
        assignStep(launcherTypePage, LAUNCHER_TYPE);
        addPage((WizardPage) externalSelectorPage);
        assignStep(externalSelectorPage, EXTERNAL_SELECTOR);

        if (!isRestricted() && launcher != null) {
            if (launcher.isExternal()) {
                addPage((WizardPage) menuNamePage);
                assignStep(menuNamePage, MENU_NAME);
                addPage((WizardPage) finishedPage);
            } else {
                addPage((WizardPage) executablePage);
                assignStep(executablePage, "executable");
                addPage((WizardPage) menuNamePage);
                assignStep(menuNamePage, MENU_NAME);
                addPage((WizardPage) redirectionPage);
                assignStep(redirectionPage, "redirection");
                addPage((WizardPage) unixOptionsPage);
                assignStep(unixOptionsPage, UNIX_OPTIONS);
                addPage((WizardPage) macosInfoPlistPage);
                assignStep(macosInfoPlistPage, MACOS_INFO_PLIST);
                addPage((WizardPage) macosOptionsPage);
                assignStep(macosOptionsPage, MACOS_OPTIONS);
                addPage((WizardPage) versionInfoPage);
                assignStep(versionInfoPage, "versionInfo");
                addPage(manifestPage);
                assignStep(manifestPage, "manifest");
                addPage((WizardPage) autoUpdatePage);
                assignStep(autoUpdatePage, AUTO_UPDATE_INTEGRATION);
                addPage((WizardPage) iconPage);
                assignStep(iconPage, ICON);
                addPage((WizardPage) javaPage);
                assignStep(javaPage, "java");
                addPage((WizardPage) vmOptionsPage);
                assignStep(vmOptionsPage, VM_OPTIONS_FILE);
                addPage((WizardPage) javaVersionPage);
                assignStep(javaVersionPage, JAVA_VERSION_OVERRIDE);
                addPage((WizardPage) nativeLibPage);
                assignStep(nativeLibPage, "nativeLib");
                addPage((WizardPage) vmTypePage);
                addPage((WizardPage) splashScreenPage);
                assignStep(splashScreenPage, "splashScreen");
                addPage((WizardPage) textLinesPage);
                assignStep(textLinesPage, "textLines");
                addPage((WizardPage) finishedPage);
            }
        }
    }

    @Override
    public void showPage(String s) {
        cancelled = false;
        switch (s) {
            // For an existing launcher the first visit skips straight to the next step; clearing
            // editing first means later visits show the type page normally.
            case LAUNCHER_TYPE:
                if (editing) {
                    editing = false;
                    goToNextStep();
                } else {
                    launcherTypePage.activate();
                }
                break;
            case MENU_NAME:
                menuNamePage.activate();
                break;
            case UNIX_OPTIONS:
                unixOptionsPage.activate();
                break;
            case MACOS_INFO_PLIST:
                macosInfoPlistPage.activate();
                break;
            case MACOS_OPTIONS:
                macosOptionsPage.activate();
                break;
            case ICON:
                iconPage.activate();
                break;
            case VM_OPTIONS_FILE:
                vmOptionsPage.activate();
                break;
            case JAVA_VERSION_OVERRIDE:
                javaVersionPage.activate();
                break;
            case AUTO_UPDATE_INTEGRATION:
                autoUpdatePage.activate();
                break;
            case "finished":
                finishedPage.activate();
                break;
            case EXTERNAL_SELECTOR:
                externalSelectorPage.activate();
                break;
            // Leaves restricted mode, rebuilds the full step tree for the chosen type and advances
            // past the current step.
            case "defineRest":
                setRestricted(false);
                refreshSteps();
                goToNextStep();
                break;
            default:
                // Steps not handled here, such as "executable" and "java", are shown by the base
                // wizard.
                super.showPage(s);
        }
    }


}
