/*
 * Holds the configuration of a single form component bean: its init and visibility scripts, its
 * four insets, the reset-init flag and an ExternalParametrization object, and converts all of
 * these to and from a JDOM element. Setters fire property change events, and listeners added here
 * are also registered on the parametrization, so they see its changes as well. The visibility
 * script can come from three sources, in order of priority: text read from XML, the bean
 * descriptor's "defaultVisibilityScript" value, and the empty default set in init. The bean is
 * created lazily and cast to FormComponent wherever form-specific calls are needed, such as script
 * parameters or id migration.
 */
package com.install4j.config.beans;

import com.ejt.framework.util.BeanDescriptorUtil;
import com.exe4j.config.ArchiveSource;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beans.Bean;
import com.install4j.api.context.Context;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.config.FormComponentProvider;

import java.awt.Insets;
import java.beans.BeanInfo;
import java.beans.PropertyChangeListener;
import java.util.Map;

import org.jdom2.Element;

public class FormComponentConfig extends BeanConfig implements StyleEntry, FormComponentProvider {

    public static final String FORM_COMPONENT_TYPE = "formComponent";
    private static final String INIT_SCRIPT_ELEMENT = "initScript";
    private static final String VISIBILITY_SCRIPT_ELEMENT = "visibilityScript";
    private static final String INSETS_ELEMENT = "insets";
    private static final String INSET_TOP_ELEMENT = "insetTop";
    private static final String INSET_LEFT_ELEMENT = "insetLeft";
    private static final String INSET_BOTTOM_ELEMENT = "insetBottom";
    private static final String INSET_RIGHT_ELEMENT = "insetRight";
    private static final String RESET_INIT_ON_PREVIOUS_ELEMENT = "resetInitOnPrevious";
    public static final String DEFAULT_INIT_SCRIPT = "";
    public static final boolean DEFAULT_RESET_INIT_ON_PREVIOUS = false;
    public static final String DEFAULT_VISIBILITY_SCRIPT = "";

    private String initScript = DEFAULT_INIT_SCRIPT;
    /**
     * Has no initializer; init assigns the empty default, and customizeBeanInfo may then replace
     * it with the descriptor's default.
     */
    private String visibilityScript;
    /**
     * Only readFromElement sets this, and only when the XML has a visibility script element, so
     * customizeBeanInfo keeps a script that was read instead of overwriting it with the descriptor
     * default.
     */
    private boolean visibilityScriptRead;
    /**
     * The defaults of 3, 0, 3 and 0 for top, left, bottom and right match getDefaultInsets and the
     * defaults that writeToElement passes to insetToText.
     */
    private int insetTop = 3;
    private int insetLeft = 0;
    private int insetBottom = 3;
    private int insetRight = 0;
    private boolean resetInitOnPrevious = DEFAULT_RESET_INIT_ON_PREVIOUS;

    /**
     * Created by the constructor without a bean, for reading, and anew in setFormComponent.
     * Validation, XML reading and writing, and listener registration all dereference it.
     */
    private ExternalParametrization properties;

    public FormComponentConfig(ArchiveSource root) {
        super(root, FORM_COMPONENT_TYPE);
        properties = new ExternalParametrization(getRoot());
    }

    public FormComponentConfig(ArchiveSource root, FormComponent formComponent) {
        super(root, formComponent, FORM_COMPONENT_TYPE);
    }

    /**
     * Replaces the parametrization with a fresh one for the current root, so no settings from the
     * previous parametrization object are carried over to the new bean.
     */
    protected void setFormComponent(FormComponent formComponent) {
        super.setBean(formComponent);
        properties = new ExternalParametrization(getRoot());
    }

    public String getInitScript(boolean original) {
        return getScript(initScript, original);
    }

    public void setInitScript(String initScript) {
        // The event is fired while the field still holds the old value; the new text is stored
        // afterwards.
        fireScriptPropertyChange(INIT_SCRIPT_ELEMENT, this.initScript, initScript);
        this.initScript = initScript;
    }

    public String getVisibilityScript(boolean original) {
        return getScript(visibilityScript, original);
    }

    public void setVisibilityScript(String visibilityScript) {
        fireScriptPropertyChange(VISIBILITY_SCRIPT_ELEMENT, this.visibilityScript, visibilityScript);
        this.visibilityScript = visibilityScript;
    }

    public Insets getInsets() {
        // Builds a new Insets on every call, so callers may change the returned object without
        // affecting this config; FormComponents.setTopInset relies on this and then passes the
        // object back to setInsets.
        return new Insets(insetTop, insetLeft, insetBottom, insetRight);
    }

    public Insets getDefaultInsets() {
        return new Insets(3, 0, 3, 0);
    }

    public void setInsets(Insets insets) {
        final Insets currentInsets = getInsets();
        // Insets.equals compares all four sides, so an unchanged value fires no event and leaves
        // the fields alone; a null argument fails here with a NullPointerException.
        if (!insets.equals(currentInsets)) {
            firePropertyChange(INSETS_ELEMENT, currentInsets, insets);

            insetTop = insets.top;
            insetLeft = insets.left;
            insetBottom = insets.bottom;
            insetRight = insets.right;
        }
    }

    public boolean isResetInitOnPrevious() {
        return resetInitOnPrevious;
    }

    public void setResetInitOnPrevious(boolean resetInitOnPrevious) {
        firePropertyChange(RESET_INIT_ON_PREVIOUS_ELEMENT, this.resetInitOnPrevious, resetInitOnPrevious);
        this.resetInitOnPrevious = resetInitOnPrevious;
    }

    @Override
    public ExternalParametrization updateSerializedElement() {
        // Returns the same instance held in properties, so callers such as the FormComponents
        // helpers configure the parametrization in place.
        return properties;
    }

    @Override
    public BeanConfig getBeanClassLoader() {
        return this;
    }

    public FormComponent getFormComponent() {
        // Creates the bean if it does not exist yet; a bean of another type fails with a
        // ClassCastException.
        return (FormComponent) getOrInstantiateBean();
    }

    public int getInsetTop() {
        return insetTop;
    }

    public int getInsetLeft() {
        return insetLeft;
    }

    public int getInsetBottom() {
        return insetBottom;
    }

    public int getInsetRight() {
        return insetRight;
    }

    public Context wrapContext(Context context) {
        return context;
    }

    protected FormComponent toFormComponent(Object bean) {
        return (FormComponent) bean;
    }

    @Override
    public BeanKind getDescriptor() {
        return BeanKind.FORM_COMPONENT;
    }

    @Override
    public BeanKind getEditPanel() {
        return null;
    }

    @Override
    public void validate() throws BeanValidationException {
        // The base configuration is validated first; if it throws, the parametrization is not
        // validated.
        super.validate();
        properties.validate();
    }

    @Override
    protected void init() {
        super.init();
        // This empty default stands until customizeBeanInfo or readFromElement supplies another
        // script.
        visibilityScript = DEFAULT_VISIBILITY_SCRIPT;
    }

    @Override
    protected void customizeBeanInfo(BeanInfo beanInfo) {
        super.customizeBeanInfo(beanInfo);
        // Unless a visibility script was read, uses the descriptor's
        // "defaultVisibilityScript" or the empty default when the descriptor has none.
        if (!visibilityScriptRead) {
            // A descriptor without the value also yields the empty default.
            visibilityScript = BeanDescriptorUtil.getDescriptorValue(beanInfo.getBeanDescriptor(), "defaultVisibilityScript", DEFAULT_VISIBILITY_SCRIPT, String.class);
        }
    }

    @Override
    protected void readFromElement(Element source) {
        super.readFromElement(source);

        Element initScriptElem = source.getChild(INIT_SCRIPT_ELEMENT);
        // A missing child element leaves the current value, so fields keep their defaults when the
        // XML lacks them.
        if (initScriptElem != null) {
            initScript = initScriptElem.getText();
        }

        Element visibilityScriptElem = source.getChild(VISIBILITY_SCRIPT_ELEMENT);
        if (visibilityScriptElem != null) {
            visibilityScript = visibilityScriptElem.getText();
            // An empty element counts as read too, so an empty script from XML wins over the
            // descriptor default.
            visibilityScriptRead = true;
        }

        // The current field value is passed as the fallback, so each inset keeps its previous
        // value when its element gives nothing.
        insetTop = readValue(source, INSET_TOP_ELEMENT, insetTop);
        insetLeft = readValue(source, INSET_LEFT_ELEMENT, insetLeft);
        insetBottom = readValue(source, INSET_BOTTOM_ELEMENT, insetBottom);
        insetRight = readValue(source, INSET_RIGHT_ELEMENT, insetRight);

        resetInitOnPrevious = readValue(source, RESET_INIT_ON_PREVIOUS_ELEMENT, resetInitOnPrevious);

        // The parametrization reads from the same element as the config's own fields.
        properties.readFromElement(source);
    }

    @Override
    protected void writeToElement(Element target) {
        super.writeToElement(target);

        // Both scripts are always written, even when empty; insets at their defaults, by contrast,
        // are written as empty text.
        Element initScriptElem = new Element(INIT_SCRIPT_ELEMENT);
        initScriptElem.setText(initScript);
        target.addContent(initScriptElem);

        Element visibilityScriptElem = new Element(VISIBILITY_SCRIPT_ELEMENT);
        visibilityScriptElem.setText(visibilityScript);
        target.addContent(visibilityScriptElem);

        // Each inset is compared with its own default: insetTop 3 is written as empty text and
        // insetTop 5 as "5", while insetLeft 3 is written as "3" because its default is 0.
        writeValue(target, INSET_TOP_ELEMENT, insetToText(insetTop, 3));
        writeValue(target, INSET_LEFT_ELEMENT, insetToText(insetLeft, 0));
        writeValue(target, INSET_BOTTOM_ELEMENT, insetToText(insetBottom, 3));
        writeValue(target, INSET_RIGHT_ELEMENT, insetToText(insetRight, 0));

        writeValue(target, RESET_INIT_ON_PREVIOUS_ELEMENT, resetInitOnPrevious);

        properties.writeToElement(target);
    }

    // default insets are written as empty text
    private static String insetToText(int value, int defaultValue) {
        return value == defaultValue ? "" : String.valueOf(value);
    }

    public ScriptParameter[] getScriptParameters() {
        // Instantiates the bean if needed so that its configuration object class can be looked up.
        final Class configClass = ((FormComponent) getOrInstantiateBean()).getConfigurationObjectClass();
        ScriptParameter formEnvParam = new ScriptParameter("formEnvironment", FormEnvironment.class);
        // The form environment parameter always comes first; a typed "configurationObject"
        // parameter follows only when the bean reports a non-null configuration object class.
        if (configClass != null) {
            return new ScriptParameter[]{formEnvParam, new ScriptParameter("configurationObject", configClass)};
        } else {
            return new ScriptParameter[]{formEnvParam};
        }
    }

    /**
     * Hands the mapping of old to new ids on to the form component bean itself.
     */
    public void migrateIds2(Map<String, String> idMigrations) {
        ((FormComponent) getOrInstantiateBean()).migrateIds(idMigrations);
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        // Registering on both objects lets one listener receive changes to the config's own
        // properties and to its external parametrization.
        super.addPropertyChangeListener(l);
        properties.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        super.removePropertyChangeListener(l);
        properties.removePropertyChangeListener(l);
    }

    @Override
    protected Bean createBean(Object parentBean) {
        // The parent bean itself becomes the form component through a cast; an object that is not
        // a FormComponent fails with a ClassCastException.
        return toFormComponent(parentBean);
    }

    @Override
    public void setBean(Bean bean) {
        // Going through setFormComponent means every bean change also creates a new
        // parametrization.
        setFormComponent((FormComponent) bean);
    }
}
