/*
 * Abstract base for text-entry form components. Its constructor first registers the variable, key
 * validator, key listener and input verifier descriptors. When hasInitialText() is true it then
 * adds the initial-text and prevent-empty properties, and it finishes with the font properties.
 * The category name, variable value class, verifier parameters and initial-text context all come
 * from overridable methods that run during construction, so subclasses steer what is registered
 * without writing their own constructor code. Validation requires a font when the font type is
 * CUSTOM and adds a variable check.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beans.Bean;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.beans.formcomponents.FontType;
import com.install4j.runtime.beans.formcomponents.TextComponent;

import org.intellij.lang.annotations.Language;

public abstract class TextComponentBeanInfo extends LeadingLabelComponentBeanInfo implements BeanValidator {

    private static final String INITIAL_TEXT_PROPERTY = "initialText";

    private static final String TEXT_FONT_PROPERTY = "textFont";
    private static final String TEXT_FONT_TYPE_PROPERTY = "textFontType";
    private static final String TEXT_FONT_STYLE_PROPERTY = "textFontStyle";
    private static final String TEXT_FONT_SIZE_PERCENT_PROPERTY = "textFontSizePercent";
    private static final String CHECK_IF_EMPTY_PROPERTY = "checkIfEmpty";

    public TextComponentBeanInfo(String beanName, @Language("HTML") String beanDescription, Integer sortKey, Class<? extends TextComponent> componentClass) {
        super(beanName, beanDescription, "Text fields", sortKey, componentClass);

        FormComponentUtil.addVariableDescriptor(this, getVariableValueClass());
        FormComponentUtil.addKeyValidatorDescriptor(this);
        FormComponentUtil.addKeyListenerDescriptor(this);
        // getTextCategory() must not return null here because it is lower-cased to name the
        // component in the verifier descriptor; for example, "Text area" becomes "text area".
        FormComponentUtil.addInputVerifierDescriptor(this, getTextCategory().toLowerCase(), createInputVerifierScriptParameters());

        if (hasInitialText()) {
            addPropertyDescriptor(categoryText(Install4JPropertyDescriptor.create(INITIAL_TEXT_PROPERTY, getBeanClass(), "Initial text",
                    "The initial text in the text field. The variable value takes precedence, so this value " +
                            "will only be used if the variable value is undefined. Can be empty.", getInitialTextContext())));

            addPropertyDescriptor(categoryText(Install4JPropertyDescriptor.create(CHECK_IF_EMPTY_PROPERTY, getBeanClass(), "Prevent empty user input",
                    "If selected, empty user input is not accepted and a default error message is shown in that case. " +
                            "This is a quick validation option so that you do not have to validate user input in the validation script of the form screen," +
                            " as it would be necessary for more complex validations.", getInitialTextContext())));

        }

        // The descriptor returned by addFontProperty is moved into the text category; the label
        // passed is "text field" for every subclass.
        categoryText(FormComponentUtil.addFontProperty(this, TEXT_FONT_PROPERTY, TEXT_FONT_TYPE_PROPERTY, TEXT_FONT_STYLE_PROPERTY, TEXT_FONT_SIZE_PERCENT_PROPERTY, "text field"));

    }

    /**
     * A null context is the default; TextAreaComponentBeanInfo returns "multiline" for its initial
     * text.
     */
    protected String getInitialTextContext() {
        return null;
    }

    /**
     * By default the verifier script gets the form environment and the entered text as a String.
     */
    protected ScriptParameter[] createInputVerifierScriptParameters() {
        return new ScriptParameter[] {new ScriptParameter("formEnvironment", FormEnvironment.class), new ScriptParameter("text", String.class)};
    }

    protected boolean hasInitialText() {
        return true;
    }

    protected Class getVariableValueClass() {
        return String.class;
    }

    protected abstract String getTextCategory();

    protected Install4JPropertyDescriptor categoryText(Install4JPropertyDescriptor propertyDescriptor) {
        propertyDescriptor.setPropertyCategory(getTextCategory());
        return propertyDescriptor;
    }

    @Override
    protected boolean isFocusable() {
        return true;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);
        // The text font is required only when the font type is CUSTOM; other font types need no
        // font value.
        if (((TextComponent) bean).getTextFontType() == FontType.CUSTOM) {
            checkNotEmpty(TEXT_FONT_PROPERTY, bean);
        }
        FormComponentUtil.validateVariable(bean, this);

    }
}
