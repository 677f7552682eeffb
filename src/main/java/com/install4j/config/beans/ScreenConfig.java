/*
 * Holds one installer screen's configuration and carries it between the project XML, the IDE and
 * copies. The superclass constructor sets defaults through init and customizeBeanInfo.
 * readFromElement then overlays the stored attributes, the script child elements, the wizard
 * index, an actions list and the form components, and writeToElement emits the same pieces. The
 * screen owns two child lists, actions and form components. findBean, path relativization,
 * instance release, root change and copying each handle the screen itself first, then the actions,
 * then the form components. readActionElement and readActionList are package-level helpers that
 * turn action list XML into action, group or link configs.
 */
package com.install4j.config.beans;

import com.ejt.framework.util.BeanUtil;
import com.ejt.framework.util.XMLEnum;
import com.exe4j.config.ArchiveSource;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beans.VisualContainerBean;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.FormPanelContainer;
import com.install4j.api.screens.Screen;
import com.install4j.config.ProjectTemplateConfig;

import java.beans.BeanInfo;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * A screen of an installer application: the screen bean, the actions that run when the user
 * leaves it, its form components, its scripts and how it changes the wizard index.
 */
public class ScreenConfig extends RollbackBarrierBean<Screen> implements FormComponentContainerConfig {
    public static final String SCREEN_TYPE = "screen";

    /**
     * Names of the attributes and child elements that hold the screen's properties; a value
     * round-trips only if readFromElement and writeToElement use the same name for it.
     */
    private static final String ACTIONS_ELEMENT = "actions";
    private static final String BACK_BUTTON_KEY = "backButton";
    private static final String FINISH_SCREEN_KEY = "finishScreen";
    private static final String WIZARD_INDEX_CHANGE_KEY = "wizardIndexChangeType";
    private static final String WIZARD_INDEX_KEY_KEY = "wizardIndexKey";
    private static final String PRE_ACTIVATION_ELEMENT = "preActivation";
    private static final String POST_ACTIVATION_ELEMENT = "postActivation";
    private static final String VALIDATION_ELEMENT = "validation";

    /**
     * How the back button of the screen behaves.
     */
    public enum BackButtonType implements XMLEnum {
        ENABLED("enabled", "Enabled"),
        DISABLED("disabled", "Disabled"),
        HIDDEN("hidden", "Hidden");

        /**
         * xmlValue is what getXMLValue returns for the project file; label is what toString
         * returns for display.
         */
        private final String xmlValue;
        private final String label;

        BackButtonType(String xmlValue, String label) {
            this.xmlValue = xmlValue;
            this.label = label;
        }

        @Override
        public String getXMLValue() {
            return xmlValue;
        }

        @Override
        public Enum[] getXMLEnums() {
            return values();
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Both lists are edited in place through the getters but replaced wholesale by the setters and
     * by copyWithoutInstance, so a list reference obtained earlier no longer belongs to this
     * screen after a setter call.
     */
    private List<BeanConfig> actions = new ArrayList<>();
    private List<BeanConfig> formComponents = new ArrayList<>();
    // The fields below have no initializers: the superclass constructor sets them through init
    // and customizeBeanInfo, and initializers would run afterwards and undo that.
    private BackButtonType backButtonType;
    private boolean finishScreen;
    private String preActivationScript;
    private String postActivationScript;
    private String validationScript;
    private BeanPropertyItem wizardIndexChangeType;
    private String wizardIndexKey;
    /**
     * Created in init against the current root; readFromElement fills this instance in place, and
     * copyWithoutInstance gives the copy a separate one.
     */
    private IndexChangeConfig wizardIndex;

    public ScreenConfig(ArchiveSource root) {
        super(root, SCREEN_TYPE);
    }

    /**
     * A new screen of a project gets the default form components that the bean info of its screen
     * registers as its "formComponentsInitializer".
     */
    public ScreenConfig(ArchiveSource root, Screen screen) {
        // The superclass constructor runs init and customizeBeanInfo first, so the defaults are
        // already set when the initializer is looked up below.
        super(root, screen, SCREEN_TYPE);
        BeanInfo beanInfo = getBeanInfo();
        FormComponents initializer = beanInfo == null ? null :
                BeanUtil.getDescriptorValue(beanInfo.getBeanDescriptor(), FormComponents.INITIALIZER_TAG, null, FormComponents.class);
        // Default form components are added only when the root is a project; any other archive
        // source leaves the list empty. The initializer receives the current list, and its result
        // replaces it.
        if (initializer != null && root instanceof ProjectTemplateConfig) {
            formComponents = initializer.createFormComponentConfigs((ProjectTemplateConfig) root, formComponents);
        }
    }

    /**
     * Reads an element of an action list: an action, an action group or a link. Returns null for
     * other elements.
     */
    static BeanConfig readActionElement(Element element, ArchiveSource root) {
        BeanConfig beanConfig;
        // Dispatch is by element name; a single unknown child element yields null instead of
        // failing the whole list.
        switch (element.getName()) {
            case ActionConfig.ACTION_TYPE:
                beanConfig = new ActionConfig(root);
                break;
            case GroupConfig.GROUP_ELEMENT:
                beanConfig = new GroupBean(root);
                break;
            case LinkConfig.LINK_TYPE:
                beanConfig = new LinkConfig(root);
                break;
            default:
                return null;
        }
        beanConfig.readElement(element);
        // Resolves the bean info right after reading, before the config is handed back to the
        // caller.
        beanConfig.getBeanInfo();
        return beanConfig;
    }

    static void readActionList(Element listElement, List<BeanConfig> target, ArchiveSource root) {
        // Clears the target first, so the list is replaced rather than appended to; for children
        // action, comment and link, it ends with two entries.
        target.clear();
        for (Element element : listElement.getChildren()) {
            BeanConfig beanConfig = readActionElement(element, root);
            if (beanConfig != null) {
                target.add(beanConfig);
            }
        }
    }

    @Override
    protected void init() {
        super.init();
        // Each default here also serves as the fallback in readFromElement, which passes the
        // current field value to every read call.
        backButtonType = BackButtonType.ENABLED;
        preActivationScript = "";
        postActivationScript = "";
        validationScript = "";
        wizardIndexChangeType = BeanPropertyItem.NONE;
        wizardIndexKey = "";
        wizardIndex = new IndexChangeConfig(getRoot());
    }

    @Override
    protected Screen createBean(Object object) {
        return (Screen) object;
    }

    @Override
    public BeanKind getDescriptor() {
        return BeanKind.SCREEN;
    }

    @Override
    public BeanKind getEditPanel() {
        return BeanKind.ACTION;
    }

    @Override
    public boolean supportsStyles() {
        return true;
    }

    /**
     * The actions of the screen, the live list.
     */
    public List<BeanConfig> getActions() {
        return actions;
    }

    public void setActions(List<BeanConfig> actions) {
        // The event carries no old or new value and fires before the list is swapped, so a
        // listener that reads getActions during the event sees the old list.
        firePropertyChange(ACTIONS_ELEMENT, null, null);
        this.actions = actions;
    }

    public List<BeanConfig> getChildBeans() {
        return actions;
    }

    public List<BeanConfig> getChildConfigs() {
        return actions;
    }

    public List<BeanConfig> getItems() {
        return actions;
    }

    public List<BeanConfig> getScreens() {
        return actions;
    }

    public void setScreens(List<BeanConfig> actions) {
        setActions(actions);
    }

    /**
     * Adds an action at the end.
     */
    public void add(BeanConfig action) {
        // Appends without firing any change event, unlike setActions.
        actions.add(action);
    }

    /**
     * The form components of the screen, the live list.
     */
    @Override
    public List<BeanConfig> getChildren() {
        return formComponents;
    }

    @Override
    public void setChildren(List<BeanConfig> formComponents) {
        // As with setActions, the event fires before the swap and carries no values.
        firePropertyChange(FORM_COMPONENTS_TAG, null, null);
        this.formComponents = formComponents;
    }

    public List<BeanConfig> getFormComponents() {
        return formComponents;
    }

    public List<BeanConfig> getFormComponentConfigs() {
        return formComponents;
    }

    @Override
    public String getElementName() {
        return getTypeName();
    }

    @Override
    public VisualContainerBean getContainerBean() {
        // May create the screen bean on demand, so opening the form components for editing can
        // instantiate it.
        return getOrInstantiateBean();
    }

    public BackButtonType getBackButtonType() {
        return backButtonType;
    }

    public void setBackButtonType(BackButtonType backButtonType) {
        // The event fires before the field is assigned, so a listener that calls the getter during
        // the event sees the old value; the other setters follow the same order.
        firePropertyChange(BACK_BUTTON_KEY, this.backButtonType, backButtonType);
        this.backButtonType = backButtonType;
    }

    /**
     * Whether the installer quits after this screen.
     */
    public boolean isFinishScreen() {
        return finishScreen;
    }

    public void setFinishScreen(boolean finishScreen) {
        fireBooleanChange(FINISH_SCREEN_KEY, this.finishScreen, finishScreen);
        this.finishScreen = finishScreen;
    }

    public String getPreActivationScript(boolean resolve) {
        return getScript(preActivationScript, resolve);
    }

    public void setPreActivationScript(String preActivationScript) {
        fireScriptPropertyChange(PRE_ACTIVATION_ELEMENT, this.preActivationScript, preActivationScript);
        this.preActivationScript = preActivationScript;
    }

    public String getPostActivationScript(boolean resolve) {
        return getScript(postActivationScript, resolve);
    }

    public void setPostActivationScript(String postActivationScript) {
        fireScriptPropertyChange(POST_ACTIVATION_ELEMENT, this.postActivationScript, postActivationScript);
        this.postActivationScript = postActivationScript;
    }

    public String getValidationScript(boolean resolve) {
        return getScript(validationScript, resolve);
    }

    public void setValidationScript(String validationScript) {
        fireScriptPropertyChange(VALIDATION_ELEMENT, this.validationScript, validationScript);
        this.validationScript = validationScript;
    }

    /**
     * The parameters that the scripts of the screen receive besides the context: the form
     * environment for screens with a form.
     */
    public ScriptParameter[] getScriptParameters() {
        // Creates the bean if needed to test its type. A form-based screen yields one parameter
        // named formEnvironment; any other screen yields an empty array.
        if (getOrInstantiateBean() instanceof FormPanelContainer) {
            return new ScriptParameter[] {new ScriptParameter("formEnvironment", FormEnvironment.class)};
        }
        return new ScriptParameter[0];
    }

    public BeanPropertyItem getWizardIndexChangeType() {
        return wizardIndexChangeType;
    }

    public void setWizardIndexChangeType(BeanPropertyItem wizardIndexChangeType) {
        firePropertyChange(WIZARD_INDEX_CHANGE_KEY, this.wizardIndexChangeType, wizardIndexChangeType);
        this.wizardIndexChangeType = wizardIndexChangeType;
    }

    public String getWizardIndexKey() {
        return wizardIndexKey;
    }

    public void setWizardIndexKey(String wizardIndexKey) {
        fireStringChange(WIZARD_INDEX_KEY_KEY, this.wizardIndexKey, wizardIndexKey);
        this.wizardIndexKey = wizardIndexKey;
    }

    /**
     * The new wizard index that the screen starts with a change type of NEW.
     */
    public IndexChangeConfig getWizardIndex() {
        return wizardIndex;
    }

    @Override
    protected void customizeBeanInfo(BeanInfo beanInfo) {
        super.customizeBeanInfo(beanInfo);
        // Runs during construction. A Boolean "defaultQuitAfterScreen" on the bean descriptor sets
        // finishScreen; when the value is absent or not a Boolean, finishScreen keeps Java's
        // default of false.
        Object quitAfterScreen = beanInfo.getBeanDescriptor().getValue("defaultQuitAfterScreen");
        if (quitAfterScreen instanceof Boolean) {
            finishScreen = (Boolean) quitAfterScreen;
        }
    }

    @Override
    public BeanConfig findBean(BeanMatcher beanMatcher) {
        // The first match wins, in this order: the screen itself through the superclass, then the
        // actions, then the form components.
        BeanConfig result = super.findBean(beanMatcher);
        if (result == null) {
            result = findMatching(beanMatcher, actions);
        }
        if (result == null) {
            result = findMatching(beanMatcher, formComponents);
        }
        return result;
    }

    @Override
    public boolean makeAllPathsRelative(File oldBase, File newBase) {
        // Uses |= instead of || so every action and form component is processed even after one
        // reports a change; the result is true if any of them converted a path.
        boolean converted = super.makeAllPathsRelative(oldBase, newBase);
        for (BeanConfig action : actions) {
            converted |= action.makeAllPathsRelative(oldBase, newBase);
        }
        converted |= FormComponentContainerConfig.super.makeAllPathsRelative(oldBase, newBase);
        return converted;
    }

    @Override
    public boolean releaseBeanInstance(boolean forceRelease) {
        // Same non-short-circuit pattern: every action and form component releases its instance,
        // and the result is true if any did.
        boolean released = super.releaseBeanInstance(forceRelease);
        for (BeanConfig action : actions) {
            released |= action.releaseBeanInstance(forceRelease);
        }
        released |= FormComponentContainerConfig.super.releaseBeanInstance(forceRelease);
        return released;
    }

    @Override
    public void setRoot(ArchiveSource root, boolean clone) {
        // Propagates the new root to every action and, through the interface default, to the form
        // components, so the whole subtree points at the same root.
        super.setRoot(root, clone);
        for (BeanConfig action : actions) {
            action.setRoot(root, clone);
        }
        FormComponentContainerConfig.super.setRoot(root, clone);
    }

    /**
     * The copy has its own copies of the actions and form components.
     */
    @Override
    public BeanConfig<Screen> copyWithoutInstance() {
        // The superclass copy would share both child lists and the wizard index with this screen;
        // each is replaced so edits to the copy stay separate. The children are cloned against
        // this screen's root.
        ScreenConfig copy = (ScreenConfig) super.copyWithoutInstance();
        copy.actions = BeanConfigUtil.cloneBeans(actions, getRoot());
        copy.formComponents = BeanConfigUtil.cloneBeans(formComponents, getRoot());
        copy.wizardIndex = wizardIndex.copy();
        return copy;
    }

    @Override
    protected void readFromElement(Element element) {
        super.readFromElement(element);
        backButtonType = readEnum(element, BACK_BUTTON_KEY, backButtonType);
        finishScreen = readBoolean(element, FINISH_SCREEN_KEY, finishScreen);
        wizardIndexChangeType = readEnum(element, WIZARD_INDEX_CHANGE_KEY, wizardIndexChangeType);
        wizardIndexKey = readString(element, WIZARD_INDEX_KEY_KEY, wizardIndexKey);
        preActivationScript = readStringElement(element, PRE_ACTIVATION_ELEMENT, preActivationScript);
        postActivationScript = readStringElement(element, POST_ACTIVATION_ELEMENT, postActivationScript);
        validationScript = readStringElement(element, VALIDATION_ELEMENT, validationScript);
        // Reads the nested wizard index element; if it is missing, the values set in init stay.
        wizardIndex.read(element);
        Element actionsElement = element.getChild(ACTIONS_ELEMENT);
        // A missing actions element leaves the current list unchanged; an empty one clears it.
        if (actionsElement != null) {
            readActionList(actionsElement, actions, getRoot());
        }
        readFormComponentConfigs(element);
    }

    @Override
    protected void writeToElement(Element element) {
        super.writeToElement(element);
        writeEnum(element, BACK_BUTTON_KEY, backButtonType);
        writeBoolean(element, FINISH_SCREEN_KEY, finishScreen);
        writeEnum(element, WIZARD_INDEX_CHANGE_KEY, wizardIndexChangeType);
        writeString(element, WIZARD_INDEX_KEY_KEY, wizardIndexKey);
        writeStringElement(element, PRE_ACTIVATION_ELEMENT, preActivationScript);
        writeStringElement(element, POST_ACTIVATION_ELEMENT, postActivationScript);
        writeStringElement(element, VALIDATION_ELEMENT, validationScript);
        wizardIndex.write(element);
        // The actions element is always written, even when empty, so reading it back clears any
        // previous actions.
        Element actionsElement = new Element(ACTIONS_ELEMENT);
        for (BeanConfig action : actions) {
            action.writeElement(actionsElement);
        }
        element.addContent(actionsElement);
        saveFormComponentConfigs(element);
    }
}
