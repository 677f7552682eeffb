/*
 * Main project window: it holds the current project configuration in a ConfigHolder and builds the
 * actions, tool bar, menus, content panel and status bar around it. It also serves itself to the
 * views as the provider of file choosers, variable fields and cached variable dialogs. A project
 * path given to the constructor is loaded on the first activation of the window through
 * openProjectFile, which disposes the old configuration, loads the new one under a progress dialog
 * and installs it on the event thread. Saving runs from saveProject, saveAs or the auto-save timer
 * through saveToFile into doSave. A build disables most actions in startBuild, runs on a
 * BuildThread with a one-second elapsed-time timer, and finishBuild turns the actions back on.
 */
package com.install4j.gui;

import com.ejt.framework.gui.BaseAction;
import com.ejt.framework.gui.DialogResult;
import com.ejt.framework.gui.FrameworkMenu;
import com.ejt.framework.gui.MessageOption;
import com.ejt.framework.gui.ProgressDialog;
import com.ejt.framework.gui.RestorableFrame;
import com.ejt.framework.gui.SaveOption;
import com.ejt.framework.gui.SectionPanels;
import com.ejt.framework.gui.WindowOption;
import com.ejt.framework.gui.recent.RecentFilesHandler;
import com.ejt.framework.gui.recent.RecentFilesMenu;
import com.ejt.framework.gui.text.FormTextField;
import com.ejt.framework.io.StreamCopier;
import com.ejt.framework.license.LicenseEvent;
import com.ejt.framework.license.LicenseListener;
import com.ejt.framework.status.StatusChecker;
import com.ejt.framework.status.StatusSource;
import com.ejt.framework.util.StringUtils;
import com.exe4j.ConfigHolder;
import com.exe4j.config.BaseConfigProvider;
import com.exe4j.config.ConfigChangeEvent;
import com.exe4j.config.ConfigChangeListener;
import com.exe4j.config.ConfigContext;
import com.exe4j.config.variables.VariableHandler;
import com.exe4j.gui.chooser.ChooserFactory;
import com.exe4j.gui.variables.VariableFieldProvider;
import com.install4j.Install4JApplication;
import com.install4j.Install4JGui;
import com.install4j.api.Util;
import com.install4j.build.BuildType;
import com.install4j.config.CommonSettings;
import com.install4j.config.ComponentsConfig;
import com.install4j.config.EvaluationDialog;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.beans.ApplicationConfig;
import com.install4j.config.files.FileAttributesConfig;
import com.install4j.config.files.FileSetConfig;
import com.install4j.config.settings.ProjectConfig;
import com.install4j.config.variables.VariableKind;
import com.install4j.gui.action.AboutAction;
import com.install4j.gui.action.ApiDocsAction;
import com.install4j.gui.action.BuildAction;
import com.install4j.gui.action.CheckUpdateAction;
import com.install4j.gui.action.CommandLineToolsMenu;
import com.install4j.gui.action.CreateJreBundleAction;
import com.install4j.gui.action.DownloadJresAction;
import com.install4j.gui.action.DryRunAction;
import com.install4j.gui.action.GenerateReportAction;
import com.install4j.gui.action.HelpAction;
import com.install4j.gui.action.LicenseKeyAction;
import com.install4j.gui.action.MailAction;
import com.install4j.gui.action.NewProjectAction;
import com.install4j.gui.action.OpenProjectAction;
import com.install4j.gui.action.PreferencesAction2;
import com.install4j.gui.action.PurchaseOnlineAction;
import com.install4j.gui.action.SalesRequestAction;
import com.install4j.gui.action.SampleProjectAction;
import com.install4j.gui.action.SaveProjectAction;
import com.install4j.gui.action.SaveProjectAsAction;
import com.install4j.gui.action.ScreencastsAction;
import com.install4j.gui.action.ShowIdsAction;
import com.install4j.gui.action.StopBuildAction;
import com.install4j.gui.action.SupportMailAction;
import com.install4j.gui.action.TestInstallerAction;
import com.install4j.gui.action.WebsiteAction;
import com.install4j.gui.jredownload.JreDownloadWizard;
import com.install4j.gui.jredownload.JreRepository;
import com.install4j.gui.jrebundle.JreBundleWizard;
import com.install4j.gui.preferences.PreferencesDialog;
import com.install4j.gui.views.BuildStepView;
import com.install4j.gui.views.FilesStepView;
import com.install4j.gui.views.GeneralStepView;
import com.install4j.gui.views.InstallerStepView;
import com.install4j.gui.views.MediaStep;
import com.install4j.gui.views.variables.TextVariableChooser;
import com.install4j.gui.views.variables.VariableDialogFactory;
import com.install4j.gui.views.variables.VariableSelectionDialog;
import com.install4j.gui.views.common.variables.installer.InstallerVariableSelectionDialog;
import com.install4j.gui.views.fileset.chooser.ProjectDirectoryChooser;
import com.install4j.gui.views.fileset.chooser.ProjectFileChooser;
import com.install4j.runtime.filechooser.DirectoryChooser;
import com.install4j.runtime.filechooser.FileAccessMode;
import com.install4j.runtime.filechooser.FileChooser;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.jetbrains.annotations.NotNull;

/**
 * Implements the framework's listener and provider interfaces itself, so views and dialogs that
 * are handed this frame reach the configuration, the choosers and the variable dialogs through one
 * object.
 */
public class ProjectFrame extends RestorableFrame implements LicenseListener, RecentFilesHandler, ConfigChangeListener, BaseConfigProvider,
        VariableFieldProvider, ChooserFactory, VariableDialogFactory, VariableHandler, ConfigContext, com.exe4j.config.project.ProjectConfig {
    /**
     * Client property on a tool bar button; any non-null value makes setToolBarButtons put a
     * separator in front of that button.
     */
    public static final String SPACER_KEY = "spacer";
    /**
     * Client property that setToolBarButtons writes with the tool bar index of the separator it
     * added before a button; clearToolBarButtons reads it back to remove that separator.
     */
    public static final String SPACER_INDEX_KEY = "spacerIndex";
    /**
     * System property name; when Boolean.getBoolean reads it as true, onProjectLoaded skips both
     * migration warnings.
     */
    public static final String NO_MIGRATION_WARNINGS_KEY = "install4j.noMigrationWarnings";
    /**
     * Help id put on the root pane in initLayout.
     */
    private static final String STEPS_KEY = "install4j.steps";
    private static final Icon EXIT_ICON = Install4JGui.loadIcon("exit_16.png");

    /**
     * Both the delay and the period of the auto-save timer in milliseconds: 5 * 60 * 1000 =
     * 300000, so five minutes.
     */
    private static final int AUTO_SAVE_INTERVAL = 5 * 60 * 1000;

    /**
     * Used by getDefaultWidth and getDefaultHeight unless the application reports a small screen.
     */
    private final static int DEFAULT_WIDTH = 1200;
    private final static int DEFAULT_HEIGHT = 900;
    /**
     * Static lock shared by every frame; it guards the saving flag in setSaving and the check made
     * by each auto-save tick.
     */
    private static final Object SYNC_LOCK = new Object();
    /**
     * Actions are created once in createActions and shared by the menus and the tool bar;
     * startBuild and finishBuild switch their enabled state, and getAction maps a class to one of
     * them.
     */
    private NewProjectAction newProjectAction;
    private OpenProjectAction openProjectAction;
    private SampleProjectAction recentProjectsAction;
    private SaveProjectAction saveAction;
    private SaveProjectAsAction revertAction;
    private GenerateReportAction verifyAction;

    private DownloadJresAction settingsAction;
    private CreateJreBundleAction duplicateAction;

    private PreferencesAction2 exportAction;
    private CloseExitAction closeProjectAction;
    private CloseExitAction exitAction;
    private CommandLineToolsMenu editAction;
    private ShowIdsAction preferencesAction;

    private BuildAction buildAction;
    private DryRunAction buildAndRunAction;
    private TestInstallerAction cleanAction;
    private StopBuildAction cancelBuildAction;

    private LicenseKeyAction aboutAction;
    private HelpAction helpAction;
    private ScreencastsAction updatesAction;
    private ApiDocsAction releaseNotesAction;
    private PurchaseOnlineAction supportAction;
    private WebsiteAction reopenAction;
    private MailAction contactSupportAction;
    private MailAction contactSalesAction;
    private AboutAction licenseAction;
    private CheckUpdateAction documentationAction;
    private JToolBar toolBar;
    private MainPanel contentView;
    private BuildProgressPanel statusBar;
    /**
     * Daemon timer created anew for each build by startBuildTimer and cancelled in finishBuild.
     */
    private Timer buildTimer;
    /**
     * The running build, or null; finishBuild returns early when it is null, so a second call does
     * nothing.
     */
    private BuildThread activeBuild;
    private JMenu extraMenu;
    /**
     * Buttons added by setToolBarButtons after the fixed tool bar content, kept so
     * clearToolBarButtons can remove them again.
     */
    private AbstractButton[] toolBarButtons;
    /**
     * Created on the first call to showConfigDialog and reused afterwards, as is the bundle wizard
     * below for showPluginDialog.
     */
    private JreDownloadWizard welcomeDialog;
    private JreBundleWizard configDialog;
    private RecentFilesMenu reopenMenu;
    private Timer autoSaveTimer;
    /**
     * Edition at construction, compared with the current one in licenseChanged to ask for a
     * restart.
     */
    private boolean editionAtStart;
    /**
     * Variable dialogs built so far, per owner window and then per kind. Weak keys let a collected
     * window drop its entry; createDialog also removes the entry when the window closes.
     */
    private WeakHashMap<Window, Map<VariableKind, VariableSelectionDialog>> viewCache = new WeakHashMap<Window, Map<VariableKind, VariableSelectionDialog>>();
    /**
     * Writes the report for the current configuration in refreshAfterSave.
     */
    private HtmlReportExporter projectWriter;
    private ConfigHolder configHolder;
    /**
     * Project path still to load; set by the constructor and cleared under stateLock by
     * onActivated or openProjectFile, so it is loaded at most once.
     */
    private String pendingFile;
    /**
     * Run after the first project load that reaches the callback step, then cleared.
     */
    private ProjectReadyCallback onOpenCallback;
    private PreferencesDialog aboutDialog;
    /**
     * True while an auto-save or a save flagged through setSaving is in progress; the auto-save
     * tick skips when it is set.
     */
    private boolean saving;
    /**
     * True only while views are deactivated for a full reload, so setSaveSuppressed calls made
     * meanwhile leave the modified flag alone.
     */
    private boolean reloading;
    private WindowListMenu recentMenu;
    /**
     * Guards pendingFile between onActivated and openProjectFile; both take it, and Java monitors
     * allow the nested entry.
     */
    private final Object stateLock = new Object();

    /**
     * Callback a creator passes to act on this frame once a project has finished loading.
     */
    public interface ProjectReadyCallback {
        public void run(ProjectFrame projectFrame);
    }

    /**
     * Order matters: the configuration must exist before ensureProjectName and createActions
     * (saveAction reads isConfigModified), the actions before the tool bar and menus that show
     * them, and the components before initLayout lays them out. A non-null pendingFile is not
     * loaded here but on the first window activation.
     */
    public ProjectFrame(String pendingFile, ProjectReadyCallback onOpenCallback, boolean restoreBounds) {
        super();

        this.pendingFile = pendingFile;
        this.onOpenCallback = onOpenCallback;
        configHolder = new ConfigHolder();

        // Starts from a fresh configuration from the application, so every later step has a
        // project to read even before a file is loaded.
        setConfig((ProjectTemplateConfig) Install4JApplication.getInstance().createConfig(null));

        editionAtStart = CommonSettings.getInstance().isApplicationTemplates();

        ensureProjectName();

        initFrame();

        createActions();
        createToolBar();
        createComponents();
        createMenuBar();
        initLayout(restoreBounds);
        registerListeners();
        // A new project has no file to load, so its views are activated here.
        if (pendingFile == null) {
            contentView.activateViews();
        }

        // Auto-save starts here and is only stopped by closeWindow.
        startAutoSave();
    }

    @Override
    public void clearRecentFiles() {
        CommonSettings.getInstance().clearRecentProjects();
    }

    @Override
    public List<String> getRecentFiles() {
        return CommonSettings.getInstance().getRecentProjects();
    }

    @Override
    public void openRecentFile(String sampleName, @NotNull Map<String, String> fixedVariables) {
        // The fixed variables are ignored; the path goes through openProject, which may ask about
        // a new window and confirm closing the current project.
        openProject(sampleName);
    }

    @Override
    public @NotNull
    Map<String, String> getRecentFileVariables(String sampleName) {
        return Collections.emptyMap();
    }

    /**
     * Every other accessor here reads the configuration through this cast of the holder's value.
     */
    public ProjectTemplateConfig currentConfig() {
        return (ProjectTemplateConfig) configHolder.getConfig();
    }

    public ProjectTemplateConfig getProject() {
        return currentConfig();
    }

    /**
     * Returns whether the project has custom code entries to pick classes from. Without any, a
     * message tells where they are configured; inDialog says that a dialog has to be closed first.
     */
    public boolean checkCustomCodeConfigured(boolean inDialog) {
        if (!currentConfig().getInstallerGuiConfig().getCustomCodeConfig().getCustomCodeItems().isEmpty()) {
            return true;
        }
        Install4JGui.showMessage(this, "No custom code configured", "Please " + (inDialog ? "close this dialog and " : "") +
                "add your custom code on the \"Installer->Custom Code & Resources\" step first.", 2);
        return false;
    }

    public void setConfig(ProjectTemplateConfig config) {
        configHolder.setConfig(config);
    }

    public boolean isConfigModified() {
        return configHolder.isModified();
    }

    /**
     * The value is written straight into the holder's modified flag: true marks the project
     * modified (after a migration warning or a new application ID), false marks it saved after
     * doSave wrote it. Calls while reloading is set are ignored.
     */
    public void setSaveSuppressed(boolean saveSuppressed) {
        if (!reloading) {
            configHolder.setModified(saveSuppressed);
        }
    }

    public void addConfigChangeListener(ConfigChangeListener listener) {
        configHolder.addConfigChangeListener(listener);
    }

    /**
     * Kept in the inherited last-directory slot of the frame and paired with setProjectFile.
     */
    public File getProjectFile() {
        return getLastDirectory();
    }

    public void setProjectFile(File projectFile) {
        setLastDirectory(projectFile);
    }

    @Override
    public ProjectTemplateConfig getBaseConfig() {
        return currentConfig();
    }

    @Override
    public File getBaseDirectory() {
        return currentConfig().getBaseDirectory();
    }

    @Override
    public JComponent createVariableField(JTextField field) {
        // Wraps the field in a chooser that lets the user insert variables, with this frame as the
        // dialog factory.
        return TextVariableChooser.createForField(field, this);
    }

    @Override
    public JComponent createVariableField(JTextField field, boolean required) {
        return TextVariableChooser.createForField(field, this, required);
    }

    @Override
    public JComponent createFieldPanel(FormTextField field, boolean required) {
        return createVariableField(field, required);
    }

    /**
     * The dialog is created on the first call and the same instance is shown again later.
     */
    public void showAboutDialog() {
        if (aboutDialog == null) {
            aboutDialog = new PreferencesDialog(this);
        }

        aboutDialog.setVisible(true);
    }

    public BuildProgressPanel getStatusBar() {
        return statusBar;
    }

    public MainPanel getContentView() {
        return contentView;
    }

    /**
     * Written under SYNC_LOCK so the auto-save tick, which reads it under the same lock, sees the
     * current value.
     */
    public void setSaving(boolean saving) {
        synchronized (SYNC_LOCK) {
            this.saving = saving;
        }
    }

    @Override
    public void licenseChanged(LicenseEvent event) {
        // The status message is cleared first; the restart message appears only when the edition
        // flag differs from the one read in the constructor.
        clearStatus();
        boolean editionNow = CommonSettings.getInstance().isApplicationTemplates();
        if (editionAtStart != editionNow) {
            Install4JGui.showMessage(this, "Edition has changed", "The edition of install4j has changed. Please restart install4j now.", 1);
        }
    }

    public void clearStatus() {
        // The cast selects the String overload of setMessage for the null value.
        statusBar.setMessage((String) null);
    }

    @Override
    public VariableSelectionDialog createDialog(Window window, VariableKind varType) {
        // One dialog is built per owner window and variable kind, then reused. An entry is
        // dropped when its window is closed.
        Map<VariableKind, VariableSelectionDialog> dialogs = viewCache.computeIfAbsent(window, k -> {
            // A null window still gets a map, but no close listener is added for it.
            if (k != null) {
                k.addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosed(WindowEvent e) {
                        // The listener removes itself along with the cache entry; a later request
                        // for the same window builds fresh dialogs and registers a new listener.
                        k.removeWindowListener(this);
                        viewCache.remove(k);
                    }
                });
            }
            return new HashMap<>();
        });
        // The dialog for a kind is created only on its first request for this window.
        VariableSelectionDialog variableSelectionDialog = dialogs.computeIfAbsent(varType, k-> VariableSelectionDialog.createDialog(window, this, varType));
        // Installer runtime dialogs depend on the application selected in the installer step, so
        // the current selection is pushed into the cached dialog on every request.
        if (varType == VariableKind.INSTALLER_RUNTIME) {
            ApplicationConfig applicationConfig = contentView.getView(InstallerStepView.class).getInstallerPanel().getSelectedApplication();
            ((InstallerVariableSelectionDialog)variableSelectionDialog).setApplicationConfig(applicationConfig);
        }
        return variableSelectionDialog;
    }

    @Override
    public void configChanged(ConfigChangeEvent change) {
        // Only full reloads are handled. Views are deactivated with reloading set, so
        // setSaveSuppressed calls from the deactivation leave the modified flag alone; finally
        // clears the flag even if deactivation throws. Each cached variable dialog then refreshes
        // its UI.
        if (change.isFullReload()) {
            reloading = true;
            try {
                contentView.deactivateViews();
            } finally {
                reloading = false;
            }
            for (Map<VariableKind,VariableSelectionDialog> mapOfVariableSelectionDialogToVariableKind : viewCache.values()) {
                for (VariableSelectionDialog dialog : mapOfVariableSelectionDialogToVariableKind.values()) {
                    dialog.refreshUi();
                }
            }
        }
    }

    /**
     * Maps an action class to the one instance held here by exact class comparison; any other
     * class, including NewProjectAction and OpenProjectAction or a subclass of a listed class,
     * throws a RuntimeException. SalesRequestAction maps to contactSalesAction, whose declared
     * type is MailAction but which createActions fills with a SalesRequestAction, so the cast
     * holds.
     */
    public <T extends Action> T getAction(Class<T> actionClass) {
        BaseAction action;
        if (actionClass == WebsiteAction.class) {
            action = reopenAction;
        } else if (actionClass == LicenseKeyAction.class) {
            action = aboutAction;
        } else if (actionClass == AboutAction.class) {
            action = licenseAction;
        } else if (actionClass == CheckUpdateAction.class) {
            action = documentationAction;
        } else if (actionClass == GenerateReportAction.class) {
            action = verifyAction;
        } else if (actionClass == BuildAction.class) {
            action = buildAction;
        } else if (actionClass == DryRunAction.class) {
            action = buildAndRunAction;
        } else if (actionClass == TestInstallerAction.class) {
            action = cleanAction;
        } else if (actionClass == StopBuildAction.class) {
            action = cancelBuildAction;
        } else if (actionClass == DownloadJresAction.class) {
            action = settingsAction;
        } else if (actionClass == CreateJreBundleAction.class) {
            action = duplicateAction;
        } else if (actionClass == HelpAction.class) {
            action = helpAction;
        } else if (actionClass == PurchaseOnlineAction.class) {
            action = supportAction;
        } else if (actionClass == SalesRequestAction.class) {
            action = contactSalesAction;
        } else if (actionClass == PreferencesAction2.class) {
            action = exportAction;
        } else if (actionClass == ShowIdsAction.class) {
            action = preferencesAction;
        } else {
            throw new RuntimeException("No action of type " + actionClass.getName() + " available");
        }

        return actionClass.cast(action);
    }

    public ProjectFileChooser createFileChooser(boolean multiSelection, String id) {
        // Both chooser methods delegate to the file set of the files step, so that view must exist
        // in the content panel.
        return contentView.getView(FilesStepView.class).getFileSet().createFileChooser(multiSelection, id);
    }

    public ProjectDirectoryChooser createDirectoryChooser(boolean includeDefaultChooser, String id) {
        return contentView.getView(FilesStepView.class).getFileSet().createDirectoryChooser(includeDefaultChooser, id);
    }

    @Override
    public FileChooser newFileChooser(boolean multiSelection) {
        // Framework callers pass no chooser id.
        return createFileChooser(multiSelection, null);
    }

    @Override
    public DirectoryChooser newDirectoryChooser(boolean includeDefaultChooser) {
        return createDirectoryChooser(includeDefaultChooser, null);
    }

    /**
     * The source directory on disk of the first directory entry in the file set with the given id
     * (empty for the default file set), or null if the file set has none.
     */
    public File getFileSetRoot(boolean resolve, String fileSetId) {
        ComponentsConfig filesConfig = currentConfig().getComponentsConfig();
        for (FileAttributesConfig entry : filesConfig.getFileEntries(false)) {
            // Entries are checked in getFileEntries order, so the first FileSetConfig whose file
            // set id equals fileSetId wins; resolve is passed on to getSourceDir.
            if (entry instanceof FileSetConfig && filesConfig.getFileSetIdForEntry(entry.getEntryId()).equals(fileSetId)) {
                return new File(((FileSetConfig) entry).getSourceDir(resolve));
            }
        }
        return null;
    }

    public void clearChooserCache() {
        // Clears the cache of the files step's file set.
        contentView.getView(FilesStepView.class).getFileSet().clearCache();
    }

    /**
     * If the user cancels the download wizard, the bundle wizard is offered next; either way the
     * JRE repository is refreshed afterwards, by showPluginDialog in the cancelled case.
     */
    public void showConfigDialog(Window owner) {
        if (welcomeDialog == null) {
            welcomeDialog = new JreDownloadWizard();
        }
        welcomeDialog.showWizard(owner);
        if (welcomeDialog.isCancelled()) {
            showPluginDialog(owner);
        } else {
            JreRepository.getInstance().refresh();
        }
    }

    public void showPluginDialog(Window owner) {
        if (configDialog == null) {
            configDialog = new JreBundleWizard(this);
        }
        configDialog.showWizard(owner);
        JreRepository.getInstance().refresh();
    }

    /**
     * Shows a new EvaluationDialog only for an evaluation license; startBuild calls it before
     * every build.
     */
    public void showProperties() {
        if (CommonSettings.getInstance().getLicense().isEvaluation()) {
            new EvaluationDialog(this).setVisible(true);
        }
    }

    /**
     * Appends the given buttons after the fixed tool bar content and stores them for
     * clearToolBarButtons. A button with SPACER_KEY set gets a separator first, and the
     * separator's index, the component count before adding it, is stored on the button.
     */
    public void setToolBarButtons(AbstractButton[] buttons) {
        this.toolBarButtons = buttons;

        int min = Integer.MAX_VALUE;
        for (AbstractButton button : toolBarButtons) {
            if (button.getClientProperty(SPACER_KEY) != null) {
                button.putClientProperty(SPACER_INDEX_KEY, toolBar.getComponentCount());
                toolBar.addSeparator();
            }
            // On macOS each preferred height is capped at the smallest seen so far: buttons of
            // heights 28, 24 and 30 get 28, 24 and 24.
            if (Util.isMacOS()) {
                Dimension prefSize = button.getPreferredSize();
                min = Math.min(min, prefSize.height);
                prefSize.height = min;
                button.setPreferredSize(prefSize);
            }
            toolBar.add(button);
            // Rollover is switched on for each added button.
            button.setRolloverEnabled(true);
        }

        toolBar.revalidate();
        toolBar.repaint();
    }

    /**
     * Walks the buttons from last to first, so removing a later separator or button never shifts
     * the stored index of an earlier separator. Does nothing when no buttons are set.
     */
    public void clearToolBarButtons() {
        if (toolBarButtons != null) {
            for (int i = toolBarButtons.length - 1; i >= 0; i--) {
                AbstractButton button = toolBarButtons[i];
                Integer spacerIndex = (Integer) button.getClientProperty(SPACER_INDEX_KEY);
                if (spacerIndex != null) {
                    toolBar.remove(spacerIndex.intValue());
                    toolBar.putClientProperty(SPACER_INDEX_KEY, null);
                }
                toolBar.remove(button);
            }
            toolBarButtons = null;
            toolBar.repaint();
        }
    }

    /**
     * Inserts the menu just before the last menu of the bar; with Project, Build, the window menu
     * and Help from createMenuBar it lands before Help. Only one extra menu is tracked for
     * removeExtraMenu.
     */
    public void setExtraMenu(JMenu menu) {
        extraMenu = menu;
        JMenuBar menuBar = getJMenuBar();
        menuBar.add(menu, menuBar.getComponentCount() - 1);
        menuBar.repaint();
    }

    public void removeExtraMenu() {
        if (extraMenu != null) {
            JMenuBar menuBar = getJMenuBar();
            menuBar.remove(extraMenu);
            extraMenu = null;
            menuBar.repaint();
        }
    }

    /**
     * Views are refreshed first so pending edits reach the configuration before the modified
     * check. Cancel aborts the close, Save returns whether the save succeeded, and any other
     * answer closes without saving.
     */
    public boolean confirmClose() {
        contentView.refreshViews();

        if (isConfigModified()) {
            SaveOption result = Install4JGui.showOptionDialog(
                    this, "Confirm close", "Your configuration has been modified.\nDo you want to save the configuration now?", SaveOption.SAVE,
                    SaveOption.CANCEL, 3);
            if (result == SaveOption.CANCEL) {
                return false;
            }
            if (result == SaveOption.SAVE) {
                return saveProject(true);
            }
        }
        return true;
    }

    /**
     * Runs the view refresh, the report export, the installer panel refresh and the section panel
     * refresh in that order.
     */
    public void refreshAfterSave() {
        contentView.refreshViews();
        projectWriter.exportReport(currentConfig());
        contentView.getView(InstallerStepView.class).getInstallerPanel().refresh();
        contentView.getSectionPanel().refresh();
    }

    /**
     * A configuration whose version starts with 1.0 or 2.0 asks before overwriting: 2.0.3 triggers
     * the question, 3.1 does not, and No aborts. An untitled project goes through saveAs so the
     * user picks a file.
     */
    public boolean saveProject(boolean showProgress) {
        ProjectTemplateConfig config = currentConfig();

        String projectVersion = config.getProjectVersion();
        if (projectVersion.startsWith("1.0") || projectVersion.startsWith("2.0")) {
            MessageOption o = Install4JGui.showOptionDialog(
                    this,
                    "Backwards compatibility warning",
                    "This project was loaded from a " + projectVersion + " project file. If you save it back\n" +
                            "to the same file, older versions of install4j will no longer be able\n" +
                            "to open the project. Do you want to proceed?",
                    MessageOption.YES, MessageOption.NO,
                    3);
            if (o == MessageOption.NO) {
                return false;
            }
        }

        if (config.isUntitled()) {
            return saveAs(showProgress);
        } else {
            return saveToFile(config.getProjectFile(), showProgress);
        }
    }

    /**
     * With progress, doSave runs through ProgressDialog.callWithProgress and an exception from it
     * is printed and gives false; without progress it runs on the calling thread.
     */
    public boolean saveToFile(final File file, boolean showProgress) {

        if (showProgress) {
            try {
                return ProgressDialog.callWithProgress(() -> doSave(file), "Saving project ...", this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return doSave(file);
        }

        return false;
    }

    private boolean doSave(File file) {
        // Views are refreshed so their edits land in the configuration before it is written.
        contentView.refreshViews();

        ProjectTemplateConfig config = currentConfig();
        // With relative paths the location is set to the target file first, and the views are
        // reactivated on the event thread, waiting through invokeAndWait when called from another
        // thread, so they reflect the new location.
        if (config.getGeneralSettings().isRelativePaths()) {
            config.setLocation(file);
            try {
                if (EventQueue.isDispatchThread()) {
                    contentView.activateViews();
                } else {
                    SwingUtilities.invokeAndWait(() -> contentView.activateViews());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // An existing file is copied next to itself with a trailing tilde, so foo.x gets the
            // copy foo.x~; a failing copy skips the save and reaches the error message below.
            if (file.exists() && config.getGeneralSettings().isCreateBackups()) {
                File backupFile = new File(file.getPath() + "~");
                StreamCopier.copy(file, backupFile);
            }

            config.save(file);
            final String path = file.getPath();
            // The modified flag is cleared only after the write succeeded, followed by the title
            // and the recent project list.
            setSaveSuppressed(false);

            updateTitle();
            CommonSettings.getInstance().addRecentProject(path);
            return true;
        } catch (Exception e) {
            Install4JGui.showMessage(this, "Project file could not be saved", "Error saving configuration: " + e.getMessage(), 0);
            e.printStackTrace();
        }

        return false;
    }

    public boolean saveAs(boolean showProgress) {
        // The chooser opens in the remembered project directory, which is updated to the chosen
        // file's folder before saving.
        File dir = new File(CommonSettings.getInstance().getProjectDirectorySetting().getDirectory());

        FileChooser fd =
                FileChooser.create().parent(this).currentDirectory(dir).addFileFilter(new Install4jProjectFilter()).title("Save install4j project").fileAccessMode(FileAccessMode.SAVE);


        boolean result = false;
        if (fd.select()) {
            File selected = fd.getSelectedFile();
            String name = selected.getName();
            int i = name.lastIndexOf(".");
            // A name not ending in the project extension in any letter case gets it appended: demo
            // and demo.txt both get the extension added, a name already ending in it in upper case
            // is kept.
            if (!(i != -1 && name.substring(i).equalsIgnoreCase(".install4j"))) {
                selected = new File(selected.getParentFile(), name + ".install4j");
            }

            // Untitled projects skip the application ID question. For a titled project Yes
            // regenerates the ID and reactivates the views, Cancel aborts the save, and any other
            // answer saves with the existing ID.
            DialogResult appIdResult;
            if (currentConfig().isUntitled()) {
                appIdResult = DialogResult.NO;
            } else {
                appIdResult = Install4JGui.showOptionDialog(this, "Regenerate application ID", "Do you want to regenerate the application ID?\n\nThis is recommended if you're starting a different project\nwith a separate update cycle.", DialogResult.YES, DialogResult.CANCEL, 3);
            }
            if (appIdResult == DialogResult.YES) {
                currentConfig().getGeneralSettings().getApplicationIdConfig().regenerate();
                contentView.activateViews();
            }
            if (appIdResult != DialogResult.CANCEL) {
                CommonSettings.getInstance().getProjectDirectorySetting().setDirectory(selected.getParent());
                // The wait cursor is shown while saveToFile runs and reset when it returns.
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                result = saveToFile(selected, showProgress);
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }

        return result;
    }

    /**
     * If some window already shows this file, no question is asked and the this-window path runs,
     * where openProjectFile brings that window forward or offers a revert. Otherwise the user
     * picks this or a new window and Cancel aborts; loading into this window first passes
     * confirmClose.
     */
    public void openProject(final String projectFilePath) {
        boolean openInNewWindow;

        if (Install4JApplication.getInstance().findWindowForFile(projectFilePath) != null) {
            openInNewWindow = false;
        } else {
            WindowOption result = Install4JGui.showOptionDialog(this, "Open project in new window?", null, WindowOption.THIS_WINDOW, WindowOption.CANCEL, 3);
            if (result == WindowOption.CANCEL) {
                return;
            }
            openInNewWindow = result == WindowOption.NEW_WINDOW;
        }

        if (openInNewWindow) {
            Install4JApplication.getInstance().openProject(projectFilePath);
        } else if (confirmClose()) {
            openProjectFile(projectFilePath);
        }

    }

    /**
     * Under stateLock any pending path is dropped first. If another frame shows the file, it is
     * brought to the front and nothing loads. If this frame shows it, only a Yes to the revert
     * question reloads. The current configuration is disposed at once, and loading is queued on
     * the event thread under a progress dialog; the runnable it returns, null on failure, runs
     * after the dialog.
     */
    public void openProjectFile(final String projectFilePath) {
        synchronized (stateLock) {
            pendingFile = null;
            ProjectFrame openProjectFrame = Install4JApplication.getInstance().findWindowForFile(projectFilePath);
            if (openProjectFrame != null && openProjectFrame != this) {
                openProjectFrame.toFront();
            } else {
                if (openProjectFrame == null || Install4JGui.showOptionDialog(this, "Confirm revert", "Do you want to revert this project to the last saved version?", MessageOption.NO, MessageOption.NO, 3) == MessageOption.YES) {
                    closeCurrentProject();
                    SwingUtilities.invokeLater(() -> {
                        Runnable paintView = ProgressDialog.computeWithProgress(() -> loadProject(projectFilePath), "Opening project ...", this);
                        if (paintView != null) {
                            paintView.run();
                        }
                    });
                }
            }
        }
    }

    private void closeCurrentProject() {
        ProjectTemplateConfig currentProject = currentConfig();
        if (currentProject != null) {
            currentProject.dispose();
        }
    }

    /**
     * Runs under the progress dialog. After reading the file, each selected variant id that names
     * a variant in the project is applied; unknown ids are skipped and a failing variant is only
     * printed. The configuration is then installed and the views activated on the event thread,
     * and the returned runnable runs onProjectLoaded. A read error is shown on the event thread
     * and null returned.
     */
    private Runnable loadProject(String projectFilePath) {
        try {
            final ProjectTemplateConfig project = ProjectTemplateConfig.loadFromPath(projectFilePath);
            for (String s : project.getBuildOptions().getSelectedVariantIds()) {
                ProjectConfig variant = project.getGeneralSettings().getVariants().find(s);
                if (variant != null) {
                    try {
                        project.applyVariant(variant);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            return SectionPanels.callOnEventThread(() -> {
                setConfig(project);
                updateTitle();
                // Save starts disabled for the freshly loaded project.
                saveAction.setEnabled(false);
                // A project without an application ID gets one; the views are activated either way.
                ensureProjectName();
                getContentView().activateViews();
                return () -> onProjectLoaded(project);
            });
        } catch (final Exception e) {
            e.printStackTrace();
            SectionPanels.runOnEventThread(() -> {
                Install4JGui.showMessage(this, "Project file could not be read", "Error loading configuration: " + e.getMessage(), 0);
            });
        }
        return null;
    }

    /**
     * The edition is read from the settings again here, not from the value stored at construction;
     * a titled project adds its file name without extension in brackets.
     */
    public void updateTitle() {
        boolean editionAtStart = CommonSettings.getInstance().isApplicationTemplates();
        StringBuilder buf = new StringBuilder("install4j" + (editionAtStart ? " Multi-Platform Edition" : " Windows Edition"));
        if (!currentConfig().isUntitled()) {
            buf.append(" [");
            buf.append(getProjectBaseName());
            buf.append(']');
        }
        setTitle(buf.toString());
    }

    /**
     * Views are refreshed so validation sees current values, and the build returns without
     * starting when any of the four step views reports invalid input. Otherwise it selects the
     * build step, disables navigation and every project and build action except cancel, shows a
     * busy status, starts the elapsed-time timer and runs the build on a new BuildThread;
     * finishBuild undoes these changes.
     */
    public void startBuild(BuildType buildType) {
        getContentView().refreshViews();
        if (!allViewsReady()) {
            return;
        }

        showProperties();

        contentView.getSectionPanel().select(BuildStepView.class);

        contentView.getSectionPanel().getNavigation().setEnabled(false);
        preferencesAction.setEnabled(false);
        exportAction.setEnabled(false);
        closeProjectAction.setEnabled(false);
        saveAction.setEnabled(false);
        buildAction.setEnabled(false);
        buildAndRunAction.setEnabled(false);
        cleanAction.setEnabled(false);
        newProjectAction.setEnabled(false);
        openProjectAction.setEnabled(false);
        recentProjectsAction.setEnabled(false);
        cancelBuildAction.setEnabled(true);
        settingsAction.setEnabled(false);
        duplicateAction.setEnabled(false);
        revertAction.setEnabled(false);
        verifyAction.setEnabled(false);
        reopenMenu.setEnabled(false);

        statusBar.setStatus(ProgressStatus.BUSY);
        statusBar.setMessage(buildType.getLabel() + " in progress");
        statusBar.setBarVisible(true);

        startBuildTimer();
        contentView.notifyProjectOpened(buildType);

        BuildStepView buildView = contentView.getView(BuildStepView.class);

        activeBuild = new BuildThread(this, buildView, buildType);
        activeBuild.start();
    }

    /**
     * Returns early when no build is active. Save is re-enabled only if the configuration is
     * modified; every other action gets back its state from before startBuild, and activeBuild is
     * cleared last.
     */
    public void finishBuild(BuildType buildType) {
        if (activeBuild == null) {
            return;
        }
        buildTimer.cancel();
        statusBar.setElapsedTime(-1);

        contentView.getSectionPanel().getNavigation().setEnabled(true);
        preferencesAction.setEnabled(true);
        exportAction.setEnabled(true);
        closeProjectAction.setEnabled(true);
        saveAction.setEnabled(configHolder.isModified());
        newProjectAction.setEnabled(true);
        openProjectAction.setEnabled(true);
        recentProjectsAction.setEnabled(true);
        buildAction.setEnabled(true);
        buildAndRunAction.setEnabled(true);
        cleanAction.setEnabled(true);
        cancelBuildAction.setEnabled(false);
        settingsAction.setEnabled(true);
        duplicateAction.setEnabled(true);
        revertAction.setEnabled(true);
        verifyAction.setEnabled(true);
        reopenMenu.setEnabled(true);

        statusBar.setBarVisible(false);
        statusBar.setStatus(ProgressStatus.IDLE);
        contentView.notifyProjectClosed(buildType);

        activeBuild = null;
    }

    /**
     * The cancel action is disabled at once. activeBuild is read once into a local, so a
     * concurrent finishBuild setting the field to null cannot affect the check; under the thread's
     * monitor cancel is only requested, and the message shown, when the build is neither cancelled
     * nor finished.
     */
    public void cancelBuild() {
        cancelBuildAction.setEnabled(false);
        BuildThread t = activeBuild;
        if (t != null) {
            synchronized (t) {
                if (!t.isCancelled() && !t.isFinished()) {
                    t.cancel();
                    statusBar.setMessage("Cancelling build ...");
                }
            }
        }
    }

    private void createActions() {
        newProjectAction = new NewProjectAction(this);
        openProjectAction = new OpenProjectAction(this);
        recentProjectsAction = new SampleProjectAction(this, Install4JApplication.getInstance().getUserSamplesDirectory());
        saveAction = new SaveProjectAction(this);
        // Save starts enabled only if the initial configuration is already modified, which
        // ensureProjectName causes when it generates an ID.
        saveAction.setEnabled(isConfigModified());
        revertAction = new SaveProjectAsAction(this);
        verifyAction = new GenerateReportAction(this);

        settingsAction = new DownloadJresAction(this, null);
        duplicateAction = new CreateJreBundleAction(this);
        exportAction = new PreferencesAction2(this);

        // Close and exit share the CloseExitAction class; actionPerformed tells them apart by
        // comparing the instance with these two fields.
        closeProjectAction = new CloseExitAction("Close Project", SectionPanels.closeIcon);
        closeProjectAction.putValue(Action.SHORT_DESCRIPTION, "Close current project");
        exitAction = new CloseExitAction("Exit install4j", EXIT_ICON);
        exitAction.putValue(Action.SHORT_DESCRIPTION, "Close all open projects and exit install4j");
        editAction = new CommandLineToolsMenu(this);
        preferencesAction = new ShowIdsAction();

        buildAction = new BuildAction(this);
        buildAndRunAction = new DryRunAction(this);
        cleanAction = new TestInstallerAction(this);
        cancelBuildAction = new StopBuildAction(this);

        releaseNotesAction = new ApiDocsAction();
        aboutAction = new LicenseKeyAction(this);
        reopenAction = new WebsiteAction(Install4JApplication.OVERVIEW_URL);
        updatesAction = new ScreencastsAction();
        contactSupportAction = new SupportMailAction("Contact Support");
        contactSalesAction = new SalesRequestAction("Contact Sales");
        helpAction = new HelpAction(this);
        supportAction = new PurchaseOnlineAction();
        licenseAction = new AboutAction(this);
        documentationAction = new CheckUpdateAction(this);
    }

    /**
     * Menu order is Project, Build, the window list menu and Help; setExtraMenu relies on Help
     * being last. The command line tools submenu is added only on macOS.
     */
    private void createMenuBar() {
        reopenMenu = new RecentFilesMenu("Reopen", this);
        JMenuBar menuBar = new JMenuBar();
        JMenu mainMenu = new FrameworkMenu("Project");
        mainMenu.setMnemonic('P');

        mainMenu.add(newProjectAction);
        mainMenu.addSeparator();
        mainMenu.add(openProjectAction);
        mainMenu.add(recentProjectsAction);
        reopenMenu.addTo(mainMenu);
        mainMenu.add(saveAction);
        mainMenu.add(revertAction);
        mainMenu.addSeparator();
        mainMenu.add(verifyAction);
        mainMenu.addSeparator();
        mainMenu.add(settingsAction);
        mainMenu.add(duplicateAction);
        mainMenu.addSeparator();
        mainMenu.add(exportAction);
        mainMenu.add(preferencesAction.createMenuItem());

        if (Util.isMacOS()) {
            mainMenu.add(editAction.createMenu());
        }
        mainMenu.addSeparator();

        mainMenu.add(closeProjectAction);
        // Exit gets the platform shortcut mask plus Alt plus X as accelerator.
        mainMenu.add(exitAction).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, FrameworkMenu.shortcutMask | KeyEvent.ALT_MASK));

        JMenu buildMenu = new FrameworkMenu("Build");
        buildMenu.setMnemonic('B');
        buildMenu.add(buildAction);
        buildMenu.add(buildAndRunAction);
        buildMenu.add(cleanAction);
        buildMenu.addSeparator();
        buildMenu.add(cancelBuildAction);

        JMenu helpMenu = new FrameworkMenu("Help");
        helpMenu.setMnemonic('H');
        helpMenu.add(helpAction);
        helpMenu.add(releaseNotesAction);
        helpMenu.add(updatesAction);
        helpMenu.addSeparator();
        helpMenu.add(documentationAction);
        helpMenu.addSeparator();
        helpMenu.add(supportAction);
        helpMenu.add(contactSalesAction);
        helpMenu.add(contactSupportAction);
        helpMenu.add(reopenAction);
        helpMenu.addSeparator();
        helpMenu.add(aboutAction);
        helpMenu.add(licenseAction);

        menuBar.add(mainMenu);
        menuBar.add(buildMenu);
        menuBar.add(getRecentMenu());
        menuBar.add(helpMenu);

        setJMenuBar(menuBar);
    }

    /**
     * The status bar, content panel and report exporter are all bound to this frame; initLayout
     * and later methods use them, so this must run before them.
     */
    private void createComponents() {
        statusBar = new BuildProgressPanel(this);
        contentView = new MainPanel(this);
        projectWriter = new HtmlReportExporter(this);
    }

    /**
     * Fixed buttons in a fixed order; buttons from setToolBarButtons are appended after these, and
     * the drop-down for command line tools appears only on macOS.
     */
    private void createToolBar() {
        toolBar = new JToolBar();

        toolBar.add(newProjectAction.createToolBarButton(true));
        toolBar.add(openProjectAction.createToolBarButton(true));
        toolBar.add(saveAction.createToolBarButton(true));
        toolBar.add(verifyAction.createToolBarButton(true));
        toolBar.addSeparator();
        toolBar.add(settingsAction.createToolBarButton(true));
        toolBar.addSeparator();
        toolBar.add(buildAction.createToolBarButton(true));
        toolBar.add(buildAndRunAction.createToolBarButton(true));
        toolBar.add(cleanAction.createToolBarButton(true));
        toolBar.add(cancelBuildAction.createToolBarButton(true));
        toolBar.addSeparator();
        if (Util.isMacOS()) {
            toolBar.add(editAction.createDropDownButton(true));
        }
        toolBar.add(preferencesAction.createToggleButton(true));
        toolBar.add(helpAction.createToolBarButton(true));
        toolBar.addSeparator();

        toolBar.setFloatable(false);
    }

    /**
     * The minimum size is 500 by 400, and the content pane puts the tool bar on top, the content
     * panel in the centre and the status bar at the bottom.
     */
    private void initLayout(boolean restoreBounds) {
        updateTitle();
        setBounds(getInitialBounds(restoreBounds));
        setMinimumSize(new Dimension(500, 400));
        SectionPanels.setIconImages(Install4JGui.windowImages, this);

        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(toolBar, BorderLayout.NORTH);
        mainPanel.add(contentView, BorderLayout.CENTER);
        mainPanel.add(statusBar, BorderLayout.SOUTH);
        Install4JGui.setHelpId(getRootPane(), STEPS_KEY);
        setContentPane(mainPanel);

        // A status source is attached to the status bar only when the application provides a
        // handler.
        StatusSource handler = Install4JApplication.getInstance().getHandler();
        if (handler != null) {
            statusBar.setStatusSource(handler, true);
        }
    }

    /**
     * Closing is handled by hand: the default close does nothing and windowClosing calls
     * closeWindow, so an aborted close confirmation keeps the window open.
     */
    private void registerListeners() {
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        CommonSettings.getInstance().getLicense().addLicenseListener(this);
        addConfigChangeListener(this);

        // Both opening and activation call onActivated; whichever comes first loads the pending
        // file.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowActivated(WindowEvent e) {
                onActivated();
            }

            @Override
            public void windowOpened(WindowEvent e) {
                onActivated();
            }

            @Override
            public void windowClosing(WindowEvent e) {
                closeWindow();
            }
        });

        new OptionsPanel().install(toolBar);
    }

    /**
     * Under stateLock the pending path is taken and cleared before loading, so later activations
     * only refresh the license status. The content pane is painted at once so the window is drawn
     * before openProjectFile runs.
     */
    public void onActivated() {
        synchronized (stateLock) {
            if (pendingFile != null) {
                final String path = pendingFile;
                pendingFile = null;
                JComponent contentPane = (JComponent) getContentPane();
                Rectangle bounds = contentPane.getBounds();
                contentPane.paintImmediately(bounds);
                openProjectFile(path);
            } else {
                refreshLicenseStatus();
            }
        }
    }

    /**
     * Daemon timer, so it never keeps the JVM alive; its first run comes after five minutes and
     * then every five minutes, each holding SYNC_LOCK.
     */
    private void startAutoSave() {
        autoSaveTimer = new Timer(true);
        autoSaveTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (SYNC_LOCK) {
                    autoSaveTick();
                }
            }
        }, AUTO_SAVE_INTERVAL, AUTO_SAVE_INTERVAL);
    }

    /**
     * Runs on the timer thread and skips untitled, unmodified or auto-save-disabled projects and
     * any save in progress. The save itself is posted to the event thread with saving set while it
     * runs; status messages appear only while the build action is enabled, so not during a build.
     */
    private void autoSaveTick() {
        ProjectTemplateConfig config = currentConfig();
        if (config.isUntitled() || !isConfigModified() || !config.getGeneralSettings().isAutoSave() || saving) {
            return;
        }

        SwingUtilities.invokeLater(() -> {
            saving = true;
            try {
                if (buildAction.isEnabled()) {
                    statusBar.setMessage("Saving project ...");
                }
                // Saves without a progress dialog; a project with a 1.0 or 2.0 version still gets
                // the compatibility question.
                saveProject(false);
                if (buildAction.isEnabled()) {
                    statusBar.setMessage("Project saved.");
                }
            } finally {
                saving = false;
            }
        });
    }

    /**
     * Only after confirmClose passes: the configuration is disposed, the auto-save timer stopped
     * and the application told that this window closed.
     */
    public void closeWindow() {
        if (confirmClose()) {
            closeCurrentProject();
            autoSaveTimer.cancel();
            Install4JApplication.getInstance().onWindowClosed(this);
        }
    }

    @Override
    protected int getDefaultWidth() {
        // A small screen uses 1000 by 780 instead of the defaults of 1200 by 900.
        return Install4JApplication.isSmallScreen() ? 1000 : DEFAULT_WIDTH;
    }

    @Override
    protected int getDefaultHeight() {
        return Install4JApplication.isSmallScreen() ? 780 : DEFAULT_HEIGHT;
    }

    @Override
    protected String getFrameId() {
        return "Install4JFrame";
    }

    /**
     * Runs at once and then every second. scheduledExecutionTime gives the planned run time, so
     * late runs do not shift the count: a run planned 65400 ms after start shows 65 seconds, since
     * integer division drops the fraction.
     */
    private void startBuildTimer() {
        buildTimer = new Timer(true);
        final long startTime = System.currentTimeMillis();
        buildTimer.scheduleAtFixedRate(
                new TimerTask() {
                    @Override
                    public void run() {
                        long currentTime = scheduledExecutionTime();
                        int seconds = (int) ((currentTime - startTime) / 1000);
                        statusBar.setElapsedTime(seconds);
                    }
                },
                0L,
                1000L
        );
    }

    private boolean allViewsReady() {
        GeneralStepView generalPanel = contentView.getView(GeneralStepView.class);
        FilesStepView filesPanel = contentView.getView(FilesStepView.class);
        InstallerStepView installerPanel = contentView.getView(InstallerStepView.class);
        MediaStep mediaPanel = contentView.getView(MediaStep.class);

        // The && chain stops at the first invalid view, so later views are not checked.
        return generalPanel.isInputValid() && filesPanel.isInputValid() && installerPanel.isInputValid() && mediaPanel.isInputValid();
    }

    /**
     * Returns at once when the installed configuration is untitled, so there is no recent entry,
     * warning, callback or next pending file. Otherwise it records the path, warns about old
     * formats, runs the callback, brings the frame to the front, refreshes the license status and
     * asks the application to open its next pending file.
     */
    private void onProjectLoaded(ProjectTemplateConfig config) {
        if (currentConfig().isUntitled()) {
            return;
        }

        CommonSettings.getInstance().addRecentProject(config.getProjectPath());

        if (!Boolean.getBoolean(NO_MIGRATION_WARNINGS_KEY)) {
            String version = config.getProjectVersion();
            // Versions starting with 1.0, 2.0, or 3. but not 3.9 get the pre-4.0 warning: 3.5.1
            // does, 3.9.2 and 4.1 do not and fall to the conversion check.
            if (version.startsWith("1.0") || version.startsWith("2.0") || (version.startsWith("3.") && !(version.startsWith("3.9")))) {
                String message = "This is a project file from a pre-4.0 version of install4j. Some concepts have changed in install4j.\n" +
                        "Projects from older versions can still be read, but some information will be lost.\n\n" +
                        "Most importantly, old custom code does not work with this version. Also, a number of\n" +
                        "media file-specific settings which are now in the installer sections could not be transferred.\n\n" +
                        "It is recommended that you check all settings in your project.\n\n" +
                        "Note: After you save this project, it cannot be opened again with earlier versions.";

                Install4JGui.showMessage(this, "Migration warning", message, 2);
                // Marks the project modified, so closing asks to save and auto-save may write it
                // in the current format.
                setSaveSuppressed(true);
            } else if (config.wasConverted()) {
                String message = "This is a project file from an older version of install4j.\n" +
                        "The project file had to be transformed for the current version.\n\n" +
                        "Note: After you save this project, it cannot be opened again with earlier versions.";

                Install4JGui.showMessage(this, "Migration warning", message, 2);
                setSaveSuppressed(true);
            }
        }
        // The callback runs at most once, since it is cleared right after.
        if (onOpenCallback != null) {
            onOpenCallback.run(this);
            onOpenCallback = null;
        }
        // Posted to the event queue so the frame comes forward after the pending event handling.
        SwingUtilities.invokeLater(this::toFront);

        refreshLicenseStatus();

        Install4JApplication.getInstance().openNextPendingFile();
    }

    private void refreshLicenseStatus() {
        StatusChecker.check(Install4JApplication.getInstance());
    }

    // Generates an application ID for a project that has none yet.
    private boolean ensureProjectName() {
        // Templates are left alone. Returns false when an ID was generated and the project marked
        // modified, true otherwise; the calls in this class ignore the result.
        ProjectTemplateConfig project = currentConfig();

        if (!project.isApplicationTemplates() && project.getGeneralSettings().getApplicationId(false).equals("")) {
            project.getGeneralSettings().getApplicationIdConfig().regenerate();
            setSaveSuppressed(true);
            return false;
        }
        return true;
    }

    /**
     * Base name followed by the shortened parent directory, so a project at /work/demo.x gives
     * demo [in /work] when the path fits the window list's length limit.
     */
    public String getWindowTitle() {
        StringBuilder buf = new StringBuilder(getProjectBaseName());
        buf.append(" [in ");
        buf.append(StringUtils.shortenPath(new File(currentConfig().getProjectPath()).getParentFile(), WindowListMenu.maxFileLength.intValue()));
        buf.append("]");
        return buf.toString();
    }

    /**
     * Strips only the last extension: a.b.x gives a.b, and a name without a dot is kept.
     */
    private String getProjectBaseName() {
        String projectName = new File(currentConfig().getProjectPath()).getName();
        int index = projectName.lastIndexOf('.');
        if (index > -1) {
            projectName = projectName.substring(0, index);
        }
        return projectName;
    }

    /**
     * Created on first use, which is createMenuBar, and the same instance is returned afterwards.
     */
    public WindowListMenu getRecentMenu() {
        if (recentMenu == null) {
            recentMenu = new WindowListMenu(this);
        }
        return recentMenu;
    }

    @Override
    public void setVisible(boolean visible) {
        // The frame is registered with WindowManager when shown and removed when hidden.
        super.setVisible(visible);
        if (visible) {
            WindowManager.addWindow(this);
        } else {
            WindowManager.removeWindow(this);
        }
    }

    /**
     * Shared class for the close and exit items; the instance compared with the two fields picks
     * the behaviour, so any other instance does nothing.
     */
    private class CloseExitAction extends AbstractAction {
        public CloseExitAction(String name, Icon icon) {
            super(name, icon);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (this == closeProjectAction) {
                closeWindow();
            } else if (this == exitAction) {
                Install4JApplication.getInstance().exit();
            }
        }
    }

}
