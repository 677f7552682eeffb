/*
 * Abstract base for bean infos of formatted text fields. It extends the text field bean info with
 * a Format category and an allowsInvalid property, and replaces the input verifier parameters with
 * formEnvironment, validInput and text. The constructor only forwards to the text field base, so
 * subclasses call addAllowsInvalidProperty themselves.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.beans.formcomponents.FormattedTextfieldComponent;

import org.intellij.lang.annotations.Language;

public abstract class FormattedTextfieldComponentBeanInfo extends TextfieldComponentBeanInfo {

    private static final String allowsInvalidProperty = "allowsInvalid";

    protected FormattedTextfieldComponentBeanInfo(String name, @Language("HTML") String description, Integer defaultRow,
                                                  Class<? extends FormattedTextfieldComponent> formattedTextfieldComponentClass) {
        super(name, description, defaultRow, formattedTextfieldComponentClass);
    }

    @Override
    protected ScriptParameter[] createInputVerifierScriptParameters() {
        return new ScriptParameter[] {
                new ScriptParameter("formEnvironment", FormEnvironment.class),
                new ScriptParameter("validInput", boolean.class),
                new ScriptParameter("text", String.class)
        };
    }

    protected Install4JPropertyDescriptor categoryFormat(Install4JPropertyDescriptor desc) {
        desc.setPropertyCategory("Format");
        return desc;
    }

    /**
     * The description embeds the lower-cased text category from the base class, so a category of
     * "Text field" appears as "text field" in the sentence.
     */
    protected void addAllowsInvalidProperty() {
        Install4JPropertyDescriptor allowsInvalidDesc = Install4JPropertyDescriptor.create(allowsInvalidProperty, getBeanClass(),
                "Allow invalid input", "If set, invalid input will be allowed during editing. When the " +
                        getTextCategory().toLowerCase() +
                        " loses focus, invalid input will not be accepted, so the final value is guaranteed " +
                        "to be valid in any case.");
        addPropertyDescriptor(categoryFormat(allowsInvalidDesc));
    }
}
