/*
 * Configuration bean for a named variable with a value, an HTML description and a category, stored
 * as attributes of a "variable" element. Each setter fires a string change event with the old and
 * new value before assigning. writeAttributes and readAttributes extend the superclass's attribute
 * handling with the three fields. getName returns getReferenceName(false), while TypedVariable
 * builds its typed reference from getReferenceName(true).
 */
package com.install4j.config.variables;

import com.ejt.framework.gui.model.NameValue;
import com.exe4j.config.ArchiveSource;
import com.exe4j.config.ConfigBean;

import org.intellij.lang.annotations.Language;
import org.jdom2.Element;

public class Variable extends ConfigBean implements NameValue, VariableInfo {
    public static final String TAG = "variable";
    public static final String SYSTEM_GROUP_TITLE = "System variables";

    private static final String VALUE_KEY = "value";
    private static final String DESCRIPTION_KEY = "description";
    private static final String CATEGORY_KEY = "category";

    /**
     * All three fields start as empty strings, so a bean that was never read from XML or set
     * returns "" rather than null.
     */
    private String value = "";
    private String category = "";
    @Language("HTML")
    private String description = "";

    public Variable(ArchiveSource configurationSource) {
        super(configurationSource, TAG);
        // The tag string "variable" serves as both the element tag and the default name.
        setDefaultName(TAG);
    }

    @Override
    public String getName() {
        return getReferenceName(false);
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(@Language("HTML") String description) {
        fireStringChange(DESCRIPTION_KEY, this.description, description);
        this.description = description;
    }

    @Override
    public void setValue(String value) {
        fireStringChange(VALUE_KEY, this.value, value);
        this.value = value;
    }

    @Override
    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        fireStringChange(CATEGORY_KEY, this.category, category);
        this.category = category;
    }

    @Override
    protected void writeAttributes(Element element) {
        super.writeAttributes(element);
        writeString(element, VALUE_KEY, value);
        writeString(element, DESCRIPTION_KEY, description);
        writeString(element, CATEGORY_KEY, category);
    }

    @Override
    protected void readAttributes(Element element) {
        super.readAttributes(element);
        // Superclass attributes are read first, and each field passes its current value as the
        // default.
        value = readString(element, VALUE_KEY, value);
        description = readString(element, DESCRIPTION_KEY, description);
        category = readString(element, CATEGORY_KEY, category);
    }
}
