/*
 * Holds the project configuration of one installer, uninstaller or custom application: its file
 * set, custom icon and entitlements paths, launcher-integration settings, a script fragment, extra
 * files, the startup screen and the ordered list of wizard entries. Setters fire change events
 * before storing. writeToElement and readFromElement save all of this to an XML element and load
 * it back. Path conversion, root changes and bean searches pass from this object down to each
 * entry and to the startup screen. initComponents creates the startup screen, extra files and
 * script fragment, and they must exist before a template or XML data fills them.
 */
package com.install4j.config.beans;

import com.ejt.framework.gui.SectionPanels;
import com.ejt.framework.util.ChangeDetector;
import com.exe4j.config.ArchiveSource;
import com.install4j.api.actions.Action;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beans.Bean;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.launcher.ContentSource;
import com.install4j.config.model.templates.WizardTemplate;
import com.install4j.config.variables.TypedVariableList;
import com.install4j.runtime.beans.applications.Application;
import com.install4j.runtime.beans.applications.ApplicationWithPath;
import com.install4j.runtime.beans.applications.CustomApplication;
import com.install4j.runtime.beans.applications.InstallerApplication;
import com.install4j.runtime.beans.applications.UninstallerApplication;
import com.install4j.runtime.beans.screens.StartupScreen;
import com.install4j.runtime.launcher.integration.LaunchMode;
import com.install4j.runtime.launcher.integration.LaunchSchedule;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class ApplicationConfig extends StyledEntity {
    public static final String ELEMENT_NAME = "application";

    private static final String SCREENS_ELEMENT = "screens";
    private static final String STARTUP_ELEMENT = "startup";
    private static final String FILESET_ELEMENT = "fileset";
    private static final String ICNS_FILE_ELEMENT = "customIcnsFile";
    private static final String ICO_FILE_ELEMENT = "customIcoFile";
    private static final String ENTITLEMENTS_ELEMENT = "macEntitlementsFile";
    private static final String AUTO_INTEGRATION_ELEMENT = "automaticLauncherIntegration";
    private static final String LAUNCH_MODE_ELEMENT = "launchMode";
    private static final String NEW_PROCESS_ELEMENT = "launchInNewProcess";
    private static final String SCHEDULE_ELEMENT = "launchSchedule";
    private static final String ALL_LAUNCHERS_ELEMENT = "allLaunchers";
    private static final String LAUNCHER_IDS_ELEMENT = "launcherIds";
    private static final String LAUNCHER_ELEMENT = "launcher";

    private String fileSet;
    private String customIcnsFile;
    private String customIcoFile;
    private String macEntitlementsFile;
    /**
     * Created in initComponents; validate checks it according to its mode, and it is written
     * inside a customScript child element.
     */
    private ContentSource scriptFragment;

    private boolean automaticLauncherIntegration;
    private LaunchMode launchMode;
    private boolean launchInNewProcess;
    private LaunchSchedule launchSchedule;
    private boolean allLaunchers;
    /**
     * Filled from launcher child elements of launcherIds; both constructors start it empty.
     */
    private List<String> launcherIds;
    private TypedVariableList extraFiles;

    /**
     * Top-level wizard entries in order; readList fills it with ScreenConfig, GroupBean or
     * LinkConfig objects.
     */
    private List<BeanConfig> screens;
    /**
     * Kept apart from screens: it wraps a StartupScreen bean, receives the template's top-level
     * actions, and is stored under its own startup element.
     */
    private ScreenConfig startupScreen;

    /**
     * Both constructors give this value to the file set and to the three path fields.
     */
    public static final String EMPTY_VALUE = "";
    public static final String EMPTY_PATH = "";

    /**
     * Builds an application with default settings and no screens, ready for readFromElement to
     * overwrite; initComponents can run last here because nothing above uses the objects it
     * creates.
     */
    public ApplicationConfig(ArchiveSource projectConfigBean) {
        super(projectConfigBean, ELEMENT_NAME);


        automaticLauncherIntegration = false;
        screens = new ArrayList<BeanConfig>();
        launchMode = LaunchMode.FIRST_WINDOW;
        launchInNewProcess = true;
        launchSchedule = LaunchSchedule.UPDATE_SCHEDULE;
        allLaunchers = true;
        launcherIds = new ArrayList<String>();
        fileSet = EMPTY_VALUE;
        customIcnsFile = EMPTY_VALUE;
        customIcoFile = EMPTY_VALUE;
        macEntitlementsFile = EMPTY_VALUE;
        initComponents();
    }

    public ApplicationConfig(ArchiveSource projectConfigBean, ApplicationType applicationType, WizardTemplate wizardTemplate) {
        // The bean handed to the superclass is made by createApplication from the type, and the
        // type's id and name become this entry's id and name.
        super(projectConfigBean, createApplication(applicationType), ELEMENT_NAME, applicationType.getId());
        setName(applicationType.getName());
        fileSet = EMPTY_VALUE;
        customIcnsFile = EMPTY_VALUE;
        customIcoFile = EMPTY_VALUE;
        macEntitlementsFile = EMPTY_VALUE;

        // Must run before the template branch below, which sets actions on startupScreen; if it
        // ran later, startupScreen would still be null there.
        initComponents();
        automaticLauncherIntegration = false;
        launchMode = LaunchMode.FIRST_WINDOW;
        launchInNewProcess = true;
        launchSchedule = LaunchSchedule.UPDATE_SCHEDULE;
        allLaunchers = true;
        launcherIds = new ArrayList<String>();
        // With a template, the screens and the startup screen's actions come from it; without one,
        // the screen list starts empty and the startup screen has no actions from a template.
        if (wizardTemplate != null) {
            screens = wizardTemplate.buildScreens(getRoot());
            startupScreen.setActions(wizardTemplate.buildActions(getRoot()));
        } else {
            this.screens = new ArrayList<BeanConfig>();
        }
    }

    public TypedVariableList getExtraFiles() {
        return extraFiles;
    }

    /**
     * Returns the same object as getExtraFiles.
     */
    public TypedVariableList getVariableList() {
        return extraFiles;
    }

    @Override
    public void validate() throws BeanValidationException {
        super.validate();

        // Only the FILE and DIRECT modes are checked, each for a value that is empty after
        // trimming, so a file name of three spaces fails; any other mode passes.
        switch (scriptFragment.getMode()) {
            case FILE:
                if (scriptFragment.getFile(false).trim().isEmpty()) {
                    throw new BeanValidationException("Please enter a script fragment file.", "__install4j$scriptFragmentFile");
                }
                break;
            case DIRECT:
                if (scriptFragment.getContent(false).trim().isEmpty()) {
                    throw new BeanValidationException("Please enter a script fragment.", "__install4j$scriptFragmentFile");
                }
                break;
        }
    }

    /**
     * The bean of a new application of the given type; CUSTOM and ANY get a custom application.
     */
    private static Application createApplication(ApplicationType applicationType) {
        switch (applicationType) {
            case INSTALL:
                return new InstallerApplication();
            case UNINSTALL:
                return new UninstallerApplication();
            default:
                return new CustomApplication();
        }
    }

    /**
     * Plain cast, so a bean that is not an Application raises ClassCastException.
     */
    protected Application toApplication(Object bean) {
        return (Application)bean;
    }

    @Override
    public BeanKind getDescriptor() {
        return BeanKind.APPLICATION;
    }



    @Override
    public BeanKind getEditPanel() {
        return BeanKind.SCREEN;
    }

    private void initComponents() {
        startupScreen = new ScreenConfig(getRoot(), new StartupScreen());
        extraFiles = new TypedVariableList(getRoot());
        scriptFragment = new ContentSource(getRoot());
    }

    /**
     * Returns true when anything changed: the superclass result, any of the three own paths or the
     * script fragment paths, any screen, or the startup screen.
     */
    @Override
    public boolean makeAllPathsRelative(File relRoot, File absRoot) {
        boolean result = super.makeAllPathsRelative(relRoot, absRoot);

        // remember the current paths so that changes can be detected afterwards
        ChangeDetector pd = new ChangeDetector();
        recordPaths(pd);
        scriptFragment.recordPaths(pd);

        // Each resolved path goes through its setter, so a change event also fires for it.
        setCustomIcoFile(ProjectTemplateConfig.resolvePath(customIcoFile, relRoot, absRoot));
        setCustomIcnsFile(ProjectTemplateConfig.resolvePath(customIcnsFile, relRoot, absRoot));
        setMacEntitlementsFile(ProjectTemplateConfig.resolvePath(macEntitlementsFile, relRoot, absRoot));
        scriptFragment.resolvePaths(relRoot, absRoot);

        // Compares the new values with the ones recorded above; pd.hasChanged then reports whether
        // any of them differ.
        checkPaths(pd);
        scriptFragment.checkPaths(pd);

        result |= pd.hasChanged();

        // Uses |= rather than a short-circuit operator, so every screen is processed even after an
        // earlier one returned true.
        for (BeanConfig screen: screens) {
            result |= screen.makeAllPathsRelative(relRoot, absRoot);
        }

        result |= startupScreen.makeAllPathsRelative(relRoot, absRoot);
        return result;
    }

    /**
     * Records the icon and entitlements paths, so that checkPaths can tell whether they changed.
     */
    private void recordPaths(ChangeDetector changeDetector) {
        changeDetector.record(ICO_FILE_ELEMENT, customIcoFile);
        changeDetector.record(ICNS_FILE_ELEMENT, customIcnsFile);
        changeDetector.record(ENTITLEMENTS_ELEMENT, macEntitlementsFile);
    }

    /**
     * Uses the same three keys as recordPaths, so each current value is checked against the value
     * recorded under that key.
     */
    private void checkPaths(ChangeDetector changeDetector) {
        changeDetector.check(ICO_FILE_ELEMENT, customIcoFile);
        changeDetector.check(ICNS_FILE_ELEMENT, customIcnsFile);
        changeDetector.check(ENTITLEMENTS_ELEMENT, macEntitlementsFile);
    }

    public String getFileSet() {
        return fileSet;
    }

    public void setFileSet(String fileSet) {
        // The event fires before the assignment, while the field still holds the old value to
        // report; the other setters follow the same order.
        fireStringChange(FILESET_ELEMENT, this.fileSet, fileSet);
        this.fileSet = fileSet;
    }

    public String getCustomIcnsFile(boolean relative) {
        // convertPath gives the stored path in the form selected by relative; the field itself is
        // not reassigned.
        return convertPath(customIcnsFile, relative);
    }

    public void setCustomIcnsFile(String customIcnsFile) {
        fireStringChange(ICNS_FILE_ELEMENT, this.customIcnsFile, customIcnsFile);
        this.customIcnsFile = customIcnsFile;
    }

    public String getCustomIcoFile(boolean relative) {
        return convertPath(customIcoFile, relative);
    }

    public void setCustomIcoFile(String customIcoFile) {
        fireStringChange(ICO_FILE_ELEMENT, this.customIcoFile, customIcoFile);
        this.customIcoFile = customIcoFile;
    }

    public String getMacEntitlementsFile(boolean relative) {
        return convertPath(macEntitlementsFile, relative);
    }

    public void setMacEntitlementsFile(String macEntitlementsFile) {
        fireStringChange(ENTITLEMENTS_ELEMENT, this.macEntitlementsFile, macEntitlementsFile);
        this.macEntitlementsFile = macEntitlementsFile;
    }

    public ContentSource getScriptFragment() {
        return scriptFragment;
    }

    /**
     * The Unix script fragment of the application.
     */
    public ContentSource getUnixScript() {
        return scriptFragment;
    }

    /**
     * The file set that holds the files of the application.
     */
    public String updateSerializedElement() {
        return fileSet;
    }

    /**
     * The ICNS file that replaces the generated macOS icon.
     */
    public String getIconFile(boolean relative) {
        return getCustomIcnsFile(relative);
    }

    /**
     * The ICO file that replaces the generated Windows icon.
     */
    public String getIconPath(boolean relative) {
        return getCustomIcoFile(relative);
    }

    /**
     * The executable name of an application with its own executable, "" for the installer, which
     * has none.
     */
    public String getExecutableName(boolean resolve) {
        // Instantiates the bean if needed; a bean that is not an ApplicationWithPath gives the
        // empty string, and otherwise the name goes through resolveValue with the resolve flag.
        Object application = getOrInstantiateBean();
        if (application instanceof ApplicationWithPath) {
            return resolveValue(((ApplicationWithPath) application).getExecutableName(), resolve);
        }
        return "";
    }

    /**
     * The place of a template application in the template tree: its name, whose slash-separated
     * parts are the folders and, last, the template name.
     */
    public String getPath(boolean resolve) {
        return getName(resolve);
    }

    /**
     * Whether a project that merges this one takes the application: only enabled custom
     * applications are merged.
     */
    public boolean isIncludeInMerge() {
        return isCustomizable();
    }

    public boolean isAutomaticLauncherIntegration() {
        return automaticLauncherIntegration;
    }

    public boolean isLauncherIntegration() {
        return automaticLauncherIntegration;
    }

    public void setAutomaticLauncherIntegration(boolean automaticLauncherIntegration) {
        fireBooleanChange("automaticLauncherIntegration", this.automaticLauncherIntegration, automaticLauncherIntegration);
        this.automaticLauncherIntegration = automaticLauncherIntegration;
    }

    public LaunchMode getLaunchMode() {
        return launchMode;
    }

    public void setLaunchMode(LaunchMode launchMode) {
        firePropertyChange("launchMode", this.launchMode, launchMode);
        this.launchMode = launchMode;
    }

    public boolean isLaunchInNewProcess() {
        return launchInNewProcess;
    }

    public void setLaunchInNewProcess(boolean launchInNewProcess) {
        fireBooleanChange("launchInNewProcess", this.launchInNewProcess, launchInNewProcess);
        this.launchInNewProcess = launchInNewProcess;
    }

    public LaunchSchedule getLaunchSchedule() {
        return launchSchedule;
    }

    public void setLaunchSchedule(LaunchSchedule launchSchedule) {
        firePropertyChange("launchSchedule", this.launchSchedule, launchSchedule);
        this.launchSchedule = launchSchedule;
    }

    public boolean isAllLaunchers() {
        return allLaunchers;
    }

    public boolean isForAllLaunchers() {
        return allLaunchers;
    }

    public void setAllLaunchers(boolean allLaunchers) {
        fireBooleanChange("allLaunchers", this.allLaunchers, allLaunchers);
        this.allLaunchers = allLaunchers;
    }

    public List<String> getLauncherIds() {
        // Returns the list object itself; readLauncherIds adds to this same list.
        return launcherIds;
    }

    public void setLauncherIds(List<String> launcherIds) {
        firePropertyChange("launcherIds", this.launcherIds, launcherIds);
        this.launcherIds = launcherIds;
    }

    public List<BeanConfig> getScreens() {
        return screens;
    }

    public List<BeanConfig> getChildBeans() {
        return screens;
    }

    public void setScreens(List<BeanConfig> screens) {
        this.screens = screens;
    }

    public ScreenConfig getStartupScreen() {
        return startupScreen;
    }

    /**
     * Depth-first search through the entries and nested groups. It returns the first action whose
     * bean class name equals the given class's name exactly, so subclasses do not match, and it
     * returns null when nothing matches.
     */
    private ActionConfig findActionInList(Class<? extends Action> actionClass, List<BeanConfig> screens) {
        for (BeanConfig screen : screens) {
            ActionConfig actionConfig = findActionInEntry(actionClass, screen);
            if (actionConfig != null) {
                return actionConfig;
            }
        }
        return null;
    }

    private ActionConfig findActionInEntry(Class<? extends Action> actionClass, BeanConfig screen) {
        String fullClassName = actionClass.getName();
        // Only screens are checked for actions directly; groups are searched recursively, and any
        // other entry, such as a link, yields null.
        if (screen instanceof ScreenConfig) {
            for (BeanConfig beanConfig : ((ScreenConfig) screen).getActions()) {
                if (beanConfig.getBeanClassName().equals(fullClassName)) {
                    return (ActionConfig) beanConfig;
                }
            }
        } else if (screen instanceof GroupConfig) {
            return findActionInList(actionClass, ((GroupConfig) screen).getBeanConfigs());
        }
        return null;
    }

    @Override
    protected void writeToElement(Element element) {
        super.writeToElement(element);

        writeString(element, FILESET_ELEMENT, fileSet);
        writePath(element, ICNS_FILE_ELEMENT, customIcnsFile);
        writePath(element, ICO_FILE_ELEMENT, customIcoFile);
        writePath(element, ENTITLEMENTS_ELEMENT, macEntitlementsFile);
        writeBoolean(element, AUTO_INTEGRATION_ELEMENT, automaticLauncherIntegration);
        writeEnum(element, LAUNCH_MODE_ELEMENT, launchMode);
        writeBoolean(element, NEW_PROCESS_ELEMENT, launchInNewProcess);
        writeEnum(element, SCHEDULE_ELEMENT, launchSchedule);
        writeBoolean(element, ALL_LAUNCHERS_ELEMENT, allLaunchers);
        Element e = new Element("customScript");
        scriptFragment.writeXml(e);
        element.addContent(e);
        writeLauncherIds(element);
        extraFiles.writeXml(element);
        writeStartupScreen(element, startupScreen, STARTUP_ELEMENT);
        SectionPanels.run(() -> writeList(element, screens, SCREENS_ELEMENT));
    }

    /**
     * Always adds the launcherIds element, empty when there are no ids, with one launcher child
     * per id that holds it under the key id.
     */
    private void writeLauncherIds(Element root) {
        Element overrides = new Element(LAUNCHER_IDS_ELEMENT);
        for (String launcherId: launcherIds) {
            Element e = new Element(LAUNCHER_ELEMENT);
            writeString(e, "id", launcherId);
            overrides.addContent(e);
        }
        root.addContent(overrides);
    }

    @Override
    protected void readFromElement(Element element) {
        // Each read takes the current field value as its default, so a setting missing from the
        // XML keeps its constructor value; for example, a missing launchMode stays FIRST_WINDOW.
        super.readFromElement(element);

        fileSet = readString(element, FILESET_ELEMENT, fileSet);
        customIcnsFile = readPath(element, ICNS_FILE_ELEMENT, customIcnsFile);
        customIcoFile = readPath(element, ICO_FILE_ELEMENT, customIcoFile);
        macEntitlementsFile = readPath(element, ENTITLEMENTS_ELEMENT, macEntitlementsFile);
        automaticLauncherIntegration = readBoolean(element, AUTO_INTEGRATION_ELEMENT, automaticLauncherIntegration);
        launchMode = readEnum(element, LAUNCH_MODE_ELEMENT, launchMode);
        launchInNewProcess = readBoolean(element, NEW_PROCESS_ELEMENT, launchInNewProcess);
        launchSchedule = readEnum(element, SCHEDULE_ELEMENT, launchSchedule);
        allLaunchers = readBoolean(element, ALL_LAUNCHERS_ELEMENT, allLaunchers);
        Element e = element.getChild("customScript");
        // Without a customScript element, the script fragment keeps the state initComponents gave
        // it.
        if (e != null) {
            scriptFragment.readXml(e);
        }
        // Adds to the current launcherIds list rather than replacing it.
        readLauncherIds(element);

        extraFiles.readXml(element);
        readStartupScreen(element, startupScreen, STARTUP_ELEMENT);
        // The screen list is replaced only when a screens element is present.
        readList(element, screens, SCREENS_ELEMENT);
    }

    private void readLauncherIds(Element root) {
        // With no launcherIds element the list stays as it is; a launcher child without an id adds
        // an empty string.
        Element overrides = root.getChild(LAUNCHER_IDS_ELEMENT);
        if (overrides == null) {
            return;
        }
        List<Element> children = overrides.getChildren(LAUNCHER_ELEMENT);
        for (Element launcherId : children) {
            launcherIds.add(readString(launcherId, "id", ""));
        }
    }

    private void writeList(Element parent, List<BeanConfig> list, String elementName) {
        Element screensElement = new Element(elementName);
        for (BeanConfig screen : list) {
            screen.writeExternal(screensElement);
        }
        parent.addContent(screensElement);
    }

    private void writeStartupScreen(Element root, ScreenConfig screen, String elementName) {
        Element screenElement = new Element(elementName);
        screen.writeExternal(screenElement);
        root.addContent(screenElement);
    }

    private void readList(Element root, List<BeanConfig> target, final String elementName) {
        // A missing element leaves target untouched; otherwise target is cleared and rebuilt from
        // the children.
        Element element = root.getChild(elementName);
        if (element == null) {
            return;
        }
        target.clear();
        List<Element> children = element.getChildren();
        for (Element e : children) {
            BeanConfig beanConfig = null;
            // A child with any name other than screen, group or link leaves beanConfig null and is
            // skipped.
            switch (e.getName()) {
                case "screen":
                    beanConfig = new ScreenConfig(getRoot());
                    break;
                case "group":
                    beanConfig = new GroupBean(getRoot());
                    break;
                case "link":
                    beanConfig = new LinkConfig(getRoot());
                    break;
            }
            if (beanConfig != null) {
                beanConfig.readExternal(e);
                beanConfig.getBeanInfo();
                target.add(beanConfig);
            }
        }
    }

    private void readStartupScreen(Element myRoot, final ScreenConfig target, final String elementName) {
        // Reads the first screen child of the named element into the existing target, so the
        // startup screen object stays the same instance.
        Element element = myRoot.getChild(elementName);
        if (element == null) {
            return;
        }
        Element screen = element.getChild("screen");
        if (screen != null) {
            target.readExternal(screen);
        }
    }

    @Override
    public void setRoot(ArchiveSource inc, boolean importing) {
        super.setRoot(inc, importing);
        // Hands the new root to every screen and to the startup screen, so the whole tree refers
        // to the same root as this application.
        for (BeanConfig screen : screens) {
            screen.setRoot(inc, importing);
        }
        startupScreen.setRoot(inc, importing);
    }

    public void copyFrom(ApplicationConfig copy) {
        // Copies only the file set, the three paths and the script fragment; launch settings,
        // launcher ids, extra files and screens stay as they are. The fields are assigned
        // directly, so no change events fire.
        fileSet = copy.fileSet;
        customIcnsFile = copy.customIcnsFile;
        customIcoFile = copy.customIcoFile;
        macEntitlementsFile = copy.macEntitlementsFile;
        scriptFragment.copyFrom(copy.scriptFragment);
    }

    public boolean isCustomizable() {
        // For example, an enabled entry with id installer gives false and an enabled entry with id
        // myTool gives true; a disabled entry always gives false.
        return isEnabled() && !getId().equals("installer") && !getId().equals("uninstaller");
    }


    @Override
    public BeanConfig findBean(BeanConfig.BeanMatcher beanMatcher) {
        // Searches in a fixed order, first the superclass, then the screen list, then the startup
        // screen, and returns the first match or null.
        BeanConfig result = super.findBean(beanMatcher);
        if (result != null) {
            return result;
        }
        result = findMatching(beanMatcher, screens);
        if (result != null) {
            return result;
        }
        result = startupScreen.findBean(beanMatcher);
        if (result != null) {
            return result;
        }
        return null;
    }

    @Override
    public boolean supportsStyles() {
        return true;
    }

    @Override
    public ElevationType defaultElevationType() {
        return ElevationType.NONE;
    }

    @Override
    protected Bean createBean(Object bean) {
        // Creating the bean is only the cast in toApplication.
        return toApplication(bean);
    }
}
