/*
 * Holds the application-wide preferences as one lazily created instance, stored as XML under the
 * root element name that getRootElementName returns. The base class drives loading and saving and
 * calls back into readSettings and writeSettings. These map each field to a child element and put
 * the code completion values, the JDK list and the four icon configs into nested elements. Every
 * read passes the field's current value as its fallback, so the defaults set in field initializers
 * and the constructor remain when an element is absent. Listeners added through addListener hear
 * only about changes of the show-ids flag.
 */
package com.install4j.config;

import com.ejt.editor.code.completion.CodeCompletionSettings;
import com.ejt.editor.code.jdk.JdkDefinition;
import com.ejt.editor.code.completion.ProblemsLevel;
import com.ejt.framework.io.StreamCopier;
import com.ejt.framework.settings.SettingsBean;
import com.ejt.framework.util.IconMode;
import com.ejt.framework.util.ListenerList;
import com.ejt.framework.util.XMLEnum;
import com.exe4j.BaseApplication;
import com.exe4j.config.AbstractCommonSettings;
import com.exe4j.config.SettingsRegistry;
import com.exe4j.config.part.ConfigPart;
import com.install4j.Install4JApplication;
import com.install4j.api.Util;
import com.install4j.config.jdk.JdkEntry;
import com.install4j.config.settings.ExportConfig;
import com.install4j.config.settings.LargeIconsConfig;
import com.install4j.config.settings.LicenseState;
import com.install4j.runtime.util.VersionCheck;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;
import org.jdom2.JDOMException;

/**
 * Serves as the editor's CodeCompletionSettings, so the code completion getters and setters and
 * the JDK methods are reached through that interface as well as directly.
 */
public class CommonSettings extends AbstractCommonSettings implements CodeCompletionSettings {
    private static final String ROOT_ELEMENT = "install4JCommon";
    private static final String BROWSER_COMMAND_ELEMENT = "browserCommand";
    private static final String OPEN_LAST_PROJECT_ELEMENT = "openLastProjectOnStartup";
    private static final String LOOK_AND_FEEL_ELEMENT = "lookAndFeel";
    private static final String MAIN_FRAME_ICON_MODE_ELEMENT = "mainFrameIconMode";
    private static final String REMEMBER_WINDOW_SIZES_ELEMENT = "rememberWindowSizes";
    private static final String SHOW_MULTIPLE_TABS_NOTICE_ELEMENT = "showMultipleTabsNotice";
    private static final String FLOATING_MULTI_PLATFORM_ELEMENT = "floatingMultiPlatform";
    private static final String USE_ONLINE_DOCUMENTATION_ELEMENT = "useOnlineDocumentation";
    private static final String PRINT_IDS_FOR_EXPORT_ELEMENT = "printIdsForExport";


    private static final String SHOW_IDS_ELEMENT = "showIds";

    private static final String CODE_COMPLETION_SETTINGS_ELEMENT = "codeCompletionSettings";
    private static final String CODE_COMPLETION_AUTO_IMPORT_ELEMENT = "codeCompletionAutoImport";
    private static final String CODE_COMPLETION_AUTO_POPUP_ELEMENT = "codeCompletionAutoPopup";
    private static final String CODE_COMPLETION_AUTO_POPUP_DELAY_ELEMENT = "codeCompletionAutoPopupDelay";
    private static final String CODE_COMPLETION_LOOKUP_HEIGHT_ELEMENT = "codeCompletionLookupHeight";
    private static final String PROBLEMS_LEVEL_ELEMENT = "problemsLevel";

    private static final String EDITOR_ICON_MODE_ELEMENT = "editorIconMode";
    private static final String JDKS_ELEMENT = "jdks";
    private static final String BEAN_SELECTOR_SETTINGS_ELEMENT = "beanSelectorSettings";
    private static final String FORM_COMPONENTS_ELEMENT = "formComponents";
    private static final String APPLICATIONS_ELEMENT = "applications";
    private static final String ACTION_LIST_ELEMENT = "actionList";
    private static final String STYLES_ELEMENT = "styles";

    /**
     * Used by getLookAndFeel while the instance's own value is still 0; setDefaultLookAndFeel
     * changes it for every later read.
     */
    private static int defaultLookAndFeel = 1;
    /**
     * Set by loadInstance, which resets it to null when loading throws, so the next getInstance
     * call tries again.
     */
    private static CommonSettings instance;

    /**
     * 0 means no choice has been stored; getLookAndFeel then substitutes the static default.
     */
    private int lookAndFeel;
    private IconMode mainFrameIconMode = IconMode.LARGE_WITH_TEXT;
    private IconMode editorIconMode = IconMode.LARGE_WITH_TEXT;
    private boolean rememberWindowSizes = true;
    private boolean showMultipleTabsNotice = true;
    private String browserCommand = "";
    private boolean openLastProjectOnStartup = true;
    private boolean floatingMultiPlatform = true;
    private boolean codeCompletionAutoImport = true;
    private boolean codeCompletionAutoPopup = true;
    private int codeCompletionAutoPopupDelay = 1000;
    private int codeCompletionLookupHeight = 10;
    private ProblemsLevel problemsLevel = ProblemsLevel.ALL;
    private boolean useOnlineDocumentation = false;

    private boolean printIdsForExport;

    /**
     * Replaced as a whole by setJdks, cleared and refilled by readJdks; getJdks returns this list
     * itself, not a copy.
     */
    private List<JdkEntry> jdks;
    private LargeIconsConfig formComponents;
    private LargeIconsConfig applications;
    private LargeIconsConfig actionList;
    private LargeIconsConfig styles;

    /**
     * Receives showIdsChanged from setShowIds.
     */
    private ListenerList<ProjectConfigListener> listeners = new ListenerList<ProjectConfigListener>();
    private boolean showIds = false;

    /**
     * Also serves as the settings directory name and as the directory under the user home that
     * load cleans on macOS.
     */
    public static final String fileExtension = ".install4j7";

    public static void setDefaultLookAndFeel(int defaultLookAndFeel) {
        CommonSettings.defaultLookAndFeel = defaultLookAndFeel;
    }

    /**
     * Synchronized so concurrent first callers trigger one load; a failed load leaves instance
     * null and rethrows its cause wrapped in RuntimeException, so a later call retries.
     */
    public static synchronized CommonSettings getInstance() {
        if (instance == null) {
            try {
                loadInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return instance;
    }

    /**
     * Replaces instance with a new object, asks load to start from scratch when the settings file
     * does not exist yet, and registers the result with SettingsRegistry. If load throws, the
     * finally block nulls instance before the exception propagates, so registration is skipped and
     * no half-read object stays reachable.
     */
    public static void loadInstance() throws IOException, JDOMException {
        instance = new CommonSettings();
        boolean loaded = false;
        try {
            boolean createNewConfig = !instance.getSettingsFile().exists();
            instance.load(createNewConfig);
            loaded = true;
        } finally {
            if (!loaded) {
                instance = null;
            }
        }
        SettingsRegistry.register(instance);
    }

    /**
     * Creates the empty JDK list and the four icon configs, each constructed with the element name
     * it uses inside the bean selector element.
     */
    private CommonSettings() {
        jdks = new ArrayList<JdkEntry>();
        applications = new LargeIconsConfig(APPLICATIONS_ELEMENT);
        formComponents = new LargeIconsConfig(FORM_COMPONENTS_ELEMENT);
        actionList = new LargeIconsConfig(ACTION_LIST_ELEMENT);
        styles = new LargeIconsConfig(STYLES_ELEMENT);
    }

    public void setPrintIdsForExport(boolean printIdsForExport) {
        this.printIdsForExport = printIdsForExport;
    }

    public boolean isPrintIdsForExport() {
        return printIdsForExport;
    }

    public boolean isShowIds() {
        return showIds;
    }

    /**
     * Notifies every listener on each call, even when the value does not change.
     */
    public void setShowIds(boolean showIds) {
        this.showIds = showIds;
        for (ProjectConfigListener listener : listeners) {
            listener.showIdsChanged();
        }
    }

    /**
     * Goes through setShowIds so that listeners hear about the flip.
     */
    public void toggleShowIds() {
        setShowIds(!showIds);
    }

    @Override
    public void saveSettings() {
        // Saving is delegated to the application object rather than done by this instance
        // directly.
        Install4JApplication.getInstance().saveSettings();
    }

    public JdkEntry createJdk() {
        return new JdkEntry();
    }

    @Override
    public String getJavadocPath() {
        return Install4JApplication.getInstance().getJavadocPath();
    }

    @Override
    public List<JdkEntry> getJdks() {
        return jdks;
    }

    /**
     * Takes a raw List and stores it as given; a later readJdks clears and refills that same list.
     */
    @Override
    public void setJdks(List jdks) {
        this.jdks = jdks;
    }

    /**
     * Falls back to the static default while the stored value is 0; with no lookAndFeel element
     * read and a default of 1, this returns 1. Because writeSettings saves this result rather than
     * the field, a save followed by a reload stores 1 in the field, and later changes of the
     * static default no longer apply.
     */
    public int getLookAndFeel() {
        return lookAndFeel == 0 ? defaultLookAndFeel : lookAndFeel;
    }

    public void setLookAndFeel(int lookAndFeel) {
        this.lookAndFeel = lookAndFeel;
    }

    public IconMode getMainFrameIconMode() {
        return mainFrameIconMode;
    }

    public void setMainFrameIconMode(IconMode mainFrameIconMode) {
        this.mainFrameIconMode = mainFrameIconMode;
    }

    public IconMode getEditorIconMode() {
        return editorIconMode;
    }

    public void setEditorIconMode(IconMode editorIconMode) {
        this.editorIconMode = editorIconMode;
    }

    /**
     * Values passed to setLookAndFeel; lookAndFeelDefault equals the initial static default.
     */
    public static final int lookAndFeelDefault = 1;
    public static final int lookAndFeelAlternate = 2;
    public static final int lookAndFeelThird = 3;

    public boolean isRememberWindowSizes() {
        // Screencast mode forces false here without touching the field, so writeSettings still
        // saves the stored choice.
        return !Install4JApplication.isScreencastMode() && rememberWindowSizes;
    }

    public void setRememberWindowSizes(boolean rememberWindowSizes) {
        this.rememberWindowSizes = rememberWindowSizes;
    }

    public boolean isShowMultipleTabsNotice() {
        return showMultipleTabsNotice;
    }

    public void setShowMultipleTabsNotice(boolean showMultipleTabsNotice) {
        this.showMultipleTabsNotice = showMultipleTabsNotice;
    }

    public String getBrowserCommand() {
        return browserCommand;
    }

    public void setBrowserCommand(String browserCommand) {
        this.browserCommand = browserCommand;
    }

    public boolean isOpenLastProjectOnStartup() {
        return openLastProjectOnStartup;
    }

    public void setOpenLastProjectOnStartup(boolean openLastProjectOnStartup) {
        this.openLastProjectOnStartup = openLastProjectOnStartup;
    }

    public boolean isApplicationTemplates() {
        // Relies on createSettingsBean producing a LicenseState; any other bean would make this
        // cast throw.
        return ((LicenseState) getSettingsBean()).isMultiPlatform();
    }

    @Override
    protected ConfigPart createConfigPart() {
        return new ExportConfig();
    }

    @Override
    protected String getRootElementName() {
        return ROOT_ELEMENT;
    }

    @Override
    protected String getProductVersion() {
        return Install4JApplication.VERSION;
    }

    @Override
    protected BaseApplication getApplication() {
        return Install4JApplication.getInstance();
    }

    @Override
    protected SettingsBean createSettingsBean() {
        return new LicenseState();
    }

    @Override
    protected String getSettingsDirectoryName() {
        return fileExtension;
    }

    public boolean isFloatingMultiPlatform() {
        return floatingMultiPlatform;
    }

    public void setFloatingMultiPlatform(boolean floatingMultiPlatform) {
        this.floatingMultiPlatform = floatingMultiPlatform;
    }

    @Override
    public boolean isCodeCompletionAutoImport() {
        return codeCompletionAutoImport;
    }

    @Override
    public void setCodeCompletionAutoImport(boolean codeCompletionAutoImport) {
        this.codeCompletionAutoImport = codeCompletionAutoImport;
    }

    @Override
    public boolean isCodeCompletionAutoPopup() {
        return codeCompletionAutoPopup;
    }

    @Override
    public void setCodeCompletionAutoPopup(boolean codeCompletionAutoPopup) {
        this.codeCompletionAutoPopup = codeCompletionAutoPopup;
    }

    @Override
    public int getCodeCompletionAutoPopupDelay() {
        return codeCompletionAutoPopupDelay;
    }

    @Override
    public void setCodeCompletionAutoPopupDelay(int codeCompletionAutoPopupDelay) {
        this.codeCompletionAutoPopupDelay = codeCompletionAutoPopupDelay;
    }

    @Override
    public int getCodeCompletionLookupHeight() {
        return codeCompletionLookupHeight;
    }

    @Override
    public void setCodeCompletionLookupHeight(int codeCompletionLookupHeight) {
        this.codeCompletionLookupHeight = codeCompletionLookupHeight;
    }

    @Override
    public ProblemsLevel getProblemsLevel() {
        return problemsLevel;
    }

    @Override
    public void setProblemsLevel(ProblemsLevel problemsLevel) {
        this.problemsLevel = problemsLevel;
    }

    @Override
    public boolean isUseOnlineDocumentation() {
        return useOnlineDocumentation;
    }

    @Override
    public void setUseOnlineDocumentation(boolean useOnlineDocumentation) {
        this.useOnlineDocumentation = useOnlineDocumentation;
    }

    public LargeIconsConfig getFormComponents() {
        return formComponents;
    }

    public LargeIconsConfig getApplications() {
        return applications;
    }

    public LargeIconsConfig getActionList() {
        return actionList;
    }

    public LargeIconsConfig getStyles() {
        return styles;
    }

    public void addListener(ProjectConfigListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void load(boolean createNewConfig) throws IOException, JDOMException {
        // When no settings file exists and the system property install4j.installer is true, the
        // base load is skipped entirely. The instance then keeps its constructor and field
        // defaults, and getLastVersion is not consulted.
        if (createNewConfig && Boolean.getBoolean("install4j.installer")) {
            return;
        }
        super.load(createNewConfig);
        String lastVersion = getLastVersion();
        // on macOS, remove the eclipse directory when the settings come from a version before 4.2
        if (Util.isMacOS() && lastVersion != null && !lastVersion.startsWith("@") && !VersionCheck.checkCompatible("4.2", lastVersion)) {
            // Uses fileExtension as the directory name under the user home, the same name
            // getSettingsDirectoryName returns.
            File eclipseDir = new File(System.getProperty("user.home"), fileExtension + "/eclipse");
            StreamCopier.deleteRecursively(eclipseDir);
        }
    }

    @Override
    protected void writeSettings(Element e) {
        // The base class writes its own content first. The three nested sections follow, then one
        // child per plain field. lookAndFeel goes through getLookAndFeel, so an unset 0 is written
        // as the current default.
        super.writeSettings(e);
        writeCodeCompletionSettings(e);
        writeJdks(e);
        writeBeanSelectorSettings(e);

        writeInt(e, LOOK_AND_FEEL_ELEMENT, getLookAndFeel());
        writeEnum(e, MAIN_FRAME_ICON_MODE_ELEMENT, (XMLEnum) mainFrameIconMode);
        writeEnum(e, EDITOR_ICON_MODE_ELEMENT, (XMLEnum) editorIconMode);
        writeBoolean(e, REMEMBER_WINDOW_SIZES_ELEMENT, rememberWindowSizes);
        writeBoolean(e, SHOW_MULTIPLE_TABS_NOTICE_ELEMENT, showMultipleTabsNotice);
        writeString(e, BROWSER_COMMAND_ELEMENT, browserCommand);
        writeBoolean(e, OPEN_LAST_PROJECT_ELEMENT, openLastProjectOnStartup);
        writeBoolean(e, FLOATING_MULTI_PLATFORM_ELEMENT, floatingMultiPlatform);
        writeBoolean(e, USE_ONLINE_DOCUMENTATION_ELEMENT, useOnlineDocumentation);
        writeBoolean(e, SHOW_IDS_ELEMENT, showIds);
        writeBoolean(e, PRINT_IDS_FOR_EXPORT_ELEMENT, printIdsForExport);

    }

    @Override
    protected void readSettings(Element e) {
        // Mirrors writeSettings in the same order; a file that lacks an element leaves the
        // corresponding field at its current value.
        super.readSettings(e);
        readCodeCompletionSettings(e);
        readJdks(e);
        readBeanSelectorSettings(e);

        lookAndFeel = readInt(e, LOOK_AND_FEEL_ELEMENT, lookAndFeel);
        mainFrameIconMode = readEnum(e, MAIN_FRAME_ICON_MODE_ELEMENT, mainFrameIconMode);
        editorIconMode = readEnum(e, EDITOR_ICON_MODE_ELEMENT, editorIconMode);
        rememberWindowSizes = readBoolean(e, REMEMBER_WINDOW_SIZES_ELEMENT, rememberWindowSizes);
        showMultipleTabsNotice = readBoolean(e, SHOW_MULTIPLE_TABS_NOTICE_ELEMENT, showMultipleTabsNotice);
        browserCommand = readString(e, BROWSER_COMMAND_ELEMENT, browserCommand);
        openLastProjectOnStartup = readBoolean(e, OPEN_LAST_PROJECT_ELEMENT, openLastProjectOnStartup);
        floatingMultiPlatform = readBoolean(e, FLOATING_MULTI_PLATFORM_ELEMENT, floatingMultiPlatform);
        useOnlineDocumentation = readBoolean(e, USE_ONLINE_DOCUMENTATION_ELEMENT, useOnlineDocumentation);
        showIds = readBoolean(e, SHOW_IDS_ELEMENT, showIds);
        printIdsForExport = readBoolean(e, PRINT_IDS_FOR_EXPORT_ELEMENT, printIdsForExport);
    }

    private void writeCodeCompletionSettings(Element root) {
        // Groups the five code completion values under one child element, which is where
        // readCodeCompletionSettings looks for them.
        Element codeCompletionSettings = new Element(CODE_COMPLETION_SETTINGS_ELEMENT);
        writeBoolean(codeCompletionSettings, CODE_COMPLETION_AUTO_IMPORT_ELEMENT, codeCompletionAutoImport);
        writeBoolean(codeCompletionSettings, CODE_COMPLETION_AUTO_POPUP_ELEMENT, codeCompletionAutoPopup);
        writeInt(codeCompletionSettings, CODE_COMPLETION_AUTO_POPUP_DELAY_ELEMENT, codeCompletionAutoPopupDelay);
        writeInt(codeCompletionSettings, CODE_COMPLETION_LOOKUP_HEIGHT_ELEMENT, codeCompletionLookupHeight);
        writeEnum(codeCompletionSettings, PROBLEMS_LEVEL_ELEMENT, (XMLEnum) problemsLevel);
        root.addContent(codeCompletionSettings);
    }

    private void readCodeCompletionSettings(Element root) {
        // Without the nested element, all five code completion values keep their current values.
        Element codeCompletionSettings = root.getChild(CODE_COMPLETION_SETTINGS_ELEMENT);
        if (codeCompletionSettings == null) {
            return;
        }
        codeCompletionAutoImport = readBoolean(codeCompletionSettings, CODE_COMPLETION_AUTO_IMPORT_ELEMENT, codeCompletionAutoImport);
        codeCompletionAutoPopup = readBoolean(codeCompletionSettings, CODE_COMPLETION_AUTO_POPUP_ELEMENT, codeCompletionAutoPopup);
        codeCompletionAutoPopupDelay = readInt(codeCompletionSettings, CODE_COMPLETION_AUTO_POPUP_DELAY_ELEMENT, codeCompletionAutoPopupDelay);
        codeCompletionLookupHeight = readInt(codeCompletionSettings, CODE_COMPLETION_LOOKUP_HEIGHT_ELEMENT, codeCompletionLookupHeight);
        problemsLevel = readEnum(codeCompletionSettings, PROBLEMS_LEVEL_ELEMENT, problemsLevel);
    }

    /**
     * Each JdkEntry appends its own content to the jdks element; an empty list still writes an
     * empty jdks element.
     */
    private void writeJdks(Element e) {
        Element jdksElement = new Element(JDKS_ELEMENT);
        for (JdkEntry jdkEntry : jdks) {
            jdkEntry.write(jdksElement);
        }
        e.addContent(jdksElement);
    }

    private void readJdks(Element e) {
        // Clearing first means a repeated read replaces the list instead of appending to it, and a
        // file without a jdks element leaves it empty.
        jdks.clear();
        Element jdksElement = e.getChild(JDKS_ELEMENT);
        if (jdksElement != null) {
            //noinspection unchecked
            for (Element jdkElement : jdksElement.getChildren("jdk")) {
                JdkEntry jdkEntry = new JdkEntry();
                jdkEntry.read(jdkElement);
                jdks.add(jdkEntry);
            }
        }
    }

    /**
     * All four icon configs write into one shared parent element, in a fixed order that
     * readBeanSelectorSettings repeats.
     */
    private void writeBeanSelectorSettings(Element e) {
        Element beanSelector = new Element(BEAN_SELECTOR_SETTINGS_ELEMENT);
        applications.write(beanSelector);
        formComponents.write(beanSelector);
        actionList.write(beanSelector);
        styles.write(beanSelector);
        e.addContent(beanSelector);
    }

    private void readBeanSelectorSettings(Element e) {
        Element beanSelector = e.getChild(BEAN_SELECTOR_SETTINGS_ELEMENT);
        // Without the element, the four configs keep whatever state they had.
        if (beanSelector == null) return;
        applications.read(beanSelector);
        formComponents.read(beanSelector);
        actionList.read(beanSelector);
        styles.read(beanSelector);
    }

    @Override
    public JdkDefinition createJdkDefinition() {
        return createJdk();
    }
}
