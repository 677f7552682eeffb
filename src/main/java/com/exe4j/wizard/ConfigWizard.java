package com.exe4j.wizard;

import com.ejt.framework.HelpSystem;
import com.ejt.framework.wizard.StepHandler;
import com.ejt.framework.wizard.WizardDialog;
import com.ejt.framework.wizard.WizardPage;
import com.exe4j.config.ArchiveSource;
import com.exe4j.config.ExeConfig;
import com.exe4j.config.ExecutableConfig;
import com.exe4j.wizard.steps.ExecutableStepPage;
import com.exe4j.wizard.steps.JavaInvocationStepPage;
import com.exe4j.wizard.steps.NativeLibrariesStepBase;
import com.exe4j.wizard.steps.RedirectionStepBase;
import com.exe4j.wizard.steps.SplashScreenOptionsStepBase;
import com.exe4j.wizard.steps.SplashStepBase;
import com.exe4j.wizard.steps.VersionInfoStepBase;
import com.exe4j.wizard.steps.VmTypeStepBase;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.jdom2.Element;
import org.jdom2.output.XMLOutputter;

/**
 * A wizard that edits the configuration of an executable. Subclasses create the pages, among them
 * the standard pages held in the protected fields, and define the steps in {@link #buildSteps()},
 * with sub-steps indented below their parent step. The standard pages are shown for the steps
 * with the standard keys.
 * <p>
 * {@link #showPage(String)} is called whenever a step is shown and activates its page; subclasses
 * override it for the steps of their own pages. A restricted wizard shows only the steps defined
 * so far and a step that stands for the rest, see {@link #setRestricted(boolean)}.
 */
public abstract class ConfigWizard extends WizardDialog implements WizardContext, StepHandler {
    public static final String EXECUTABLE_STEP = "executable";
    public static final String REDIRECTION_STEP = "redirection";
    public static final String VERSION_INFO_STEP = "versionInfo";
    public static final String MANIFEST_STEP = "manifest";
    public static final String JAVA_STEP = "java";
    public static final String NATIVE_LIBRARIES_STEP = "nativeLib";
    public static final String VM_TYPE_STEP = "vmType";
    public static final String SPLASH_SCREEN_STEP = "splashScreen";
    public static final String TEXT_LINES_STEP = "textLines";

    /** Put before the titles of sub-steps in the step list. */
    private static final String SUB_STEP_INDENT = "    ";

    protected ExecutableStepPage executablePage;
    protected RedirectionStepBase redirectionPage;
    protected VersionInfoStepBase versionInfoPage;
    protected WizardPage manifestPage;
    protected JavaInvocationStepPage javaPage;
    protected NativeLibrariesStepBase nativeLibPage;
    protected VmTypeStepBase vmTypePage;
    protected SplashStepBase splashScreenPage;
    protected SplashScreenOptionsStepBase textLinesPage;

    /** True if the wizard was closed without finishing; subclasses set it when they close it. */
    protected boolean cancelled;

    private ExeConfig exeConfig;
    // The configuration as it was set, written as XML, to tell whether it was changed.
    private String originalConfig;
    private boolean restricted;
    private boolean newConfig;
    // The step to show when the wizard is opened, null for the current or the first one.
    private String startStep;
    // The parent step of each sub-step.
    private final Map<String, String> subStepParents = new HashMap<>();

    protected ConfigWizard() {
        super(null, "");
    }

    /**
     * Creates the pages and adds them with {@link #addPage(WizardPage)}.
     */
    @Override
    protected abstract void createPages();

    /**
     * Defines the steps with {@link #addStep(String, String)} and
     * {@link #addSubStep(String, String, String)} and binds pages to them with
     * {@link #assignStep(WizardPage, String)}.
     */
    protected abstract void buildSteps();

    /**
     * Called once when the window of the wizard is set up.
     */
    protected abstract void initWizard();

    /**
     * Called each time before the wizard is shown.
     */
    protected abstract void onStart();

    /**
     * Called when the user finishes the wizard with the action.
     */
    protected abstract void onFinish(WizardAction action);

    /**
     * Stores the edited configuration; returns false if it could not be stored.
     */
    public abstract boolean save();

    /**
     * Returns the text to show for s in the language of the user interface.
     */
    protected abstract String localize(String s);

    /**
     * Returns a component shown above the step list, or null for none.
     */
    protected JComponent getHelpComponent() {
        return null;
    }

    public void setExeConfig(ExeConfig exeConfig) {
        this.exeConfig = exeConfig;
        originalConfig = exeConfig == null ? null : toXml(exeConfig);
    }

    public ExeConfig getExeConfig() {
        return exeConfig;
    }

    @Override
    public ExecutableConfig getExecutableConfig() {
        return exeConfig;
    }

    @Override
    public ArchiveSource getBaseConfig() {
        return exeConfig.getArchiveSource();
    }

    /**
     * Returns true if the configuration differs from the one that was set.
     */
    public boolean isModified() {
        return exeConfig != null && !toXml(exeConfig).equals(originalConfig);
    }

    private static String toXml(ExeConfig config) {
        Element element = new Element("config");
        config.write(element);
        return new XMLOutputter().outputString(element);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Returns true if the wizard was opened restricted, which is how a new configuration starts.
     */
    public boolean isNew() {
        return newConfig;
    }

    /**
     * A restricted wizard shows only the steps that {@link #buildSteps()} defines while restricted
     * and a step with the key {@link #PENDING_STEP_KEY} that stands for the rest.
     */
    public void setRestricted(boolean restricted) {
        this.restricted = restricted;
        setPagesPending(restricted);
    }

    public boolean isRestricted() {
        return restricted;
    }

    /**
     * Forgets the steps shown so far, before the wizard edits another configuration.
     */
    public void clearSteps() {
        resetNavigation();
        startStep = null;
    }

    /**
     * Shows the step with the key, or shows it first when the wizard is opened next.
     */
    public void setCurrentStep(String stepKey) {
        if (isVisible()) {
            goToStep(stepKey);
        } else {
            startStep = stepKey;
        }
    }

    /**
     * Defines the steps again.
     */
    public void refreshSteps() {
        updatePages();
    }

    /**
     * Updates the buttons of the current page.
     */
    public void updateButtons() {
        refreshNavigation();
    }

    /**
     * Updates the buttons of the current page.
     */
    protected void refreshNavigation() {
        WizardPage page = getCurrentPage();
        if (page != null) {
            page.updateButtons();
        }
    }

    public void goToNextStep() {
        nextStep();
    }

    /**
     * Goes to the next step; on the last step, the wizard is finished.
     */
    @Override
    public void nextStep() {
        if (hasNextStep()) {
            super.nextStep();
        } else {
            onFinish(WizardAction.NEXT);
        }
    }

    @Override
    public void finish() {
        onFinish(WizardAction.FINISH);
    }

    @Override
    public void addStep(String key, String title) {
        super.addStep(key, localize(title));
    }

    /**
     * Adds a step below the parent step, after the sub-steps it already has. Without the parent
     * step, the step is added at the end.
     */
    protected void addSubStep(String parentKey, String key, String title) {
        List<String> keys = getStepKeys();
        int index = keys.indexOf(parentKey);
        if (index < 0) {
            addStep(key, title);
            return;
        }
        index++;
        while (index < keys.size() && parentKey.equals(subStepParents.get(keys.get(index)))) {
            index++;
        }
        insertStep(index, key, SUB_STEP_INDENT + localize(title));
        subStepParents.put(key, parentKey);
    }

    /**
     * Shows the page for the step with the key.
     */
    public void assignStep(WizardPage page, String stepKey) {
        bindPage(page, stepKey);
    }

    @Override
    protected void registerSteps() {
        subStepParents.clear();
        buildSteps();
        List<String> keys = getStepKeys();
        for (Map.Entry<String, WizardPage> entry : getStandardPages().entrySet()) {
            if (entry.getValue() != null && keys.contains(entry.getKey())) {
                bindPage(entry.getValue(), entry.getKey());
            }
        }
    }

    private Map<String, WizardPage> getStandardPages() {
        Map<String, WizardPage> pages = new LinkedHashMap<>();
        pages.put(EXECUTABLE_STEP, executablePage);
        pages.put(REDIRECTION_STEP, redirectionPage);
        pages.put(VERSION_INFO_STEP, versionInfoPage);
        pages.put(MANIFEST_STEP, manifestPage);
        pages.put(JAVA_STEP, javaPage);
        pages.put(NATIVE_LIBRARIES_STEP, nativeLibPage);
        pages.put(VM_TYPE_STEP, vmTypePage);
        pages.put(SPLASH_SCREEN_STEP, splashScreenPage);
        pages.put(TEXT_LINES_STEP, textLinesPage);
        return pages;
    }

    @Override
    public void onStepShown(String stepKey) {
        showPage(stepKey);
    }

    /**
     * Called when the step with the key is shown: activates its page. For a step other than the
     * current one, the wizard goes to that step first.
     */
    @Override
    public void showPage(String stepKey) {
        if (!stepKey.equals(getCurrentStepKey())) {
            goToStep(stepKey);
            return;
        }
        WizardPage page = getCurrentPage();
        if (page != null) {
            page.activate();
        }
    }

    @Override
    public void showWizard(Window owner) {
        newConfig = restricted;
        cancelled = false;
        onStart();
        if (startStep != null) {
            String stepKey = startStep;
            startStep = null;
            goToStep(stepKey);
        }
        super.showWizard(owner);
    }

    @Override
    protected void configureWindow() {
        super.configureWindow();
        initWizard();
    }

    @Override
    protected void configureRootPane() {
        super.configureRootPane();
        getRootPane().registerKeyboardAction(e -> showHelp(), KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    @Override
    protected JComponent createSidePanel() {
        return getHelpComponent();
    }

    /**
     * Shows the help topic of the current page.
     */
    @Override
    protected void showHelp() {
        WizardPage page = getCurrentPage();
        String key = page != null ? page.getHelpKey() : null;
        if (key != null) {
            HelpSystem.getInstance().showHelp(key);
        }
    }
}
