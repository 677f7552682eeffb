/*
 * Base bean info for list-type selection components. It registers a bound variable, the list
 * entries, the initially selected index, horizontal fill and a selection-change script.
 * Descriptions and the property category use the subclass's list type name, and the variable's
 * extra text and value class also come from abstract getters. All of these getters are called from
 * the constructor, before subclass fields exist, so their overrides must not rely on those fields.
 * Validation adds the variable check and requires the entries property to be non-empty.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.gui.views.installer.beaninfos.common.BeanInfoResources;
import com.install4j.runtime.beans.formcomponents.AbstractListComponent;

import org.intellij.lang.annotations.Language;

public abstract class AbstractListComponentBeanInfo extends LeadingLabelComponentBeanInfo implements BeanValidator {

    private static final String PROPERTY_INITIALLY_SELECTED_INDEX = "initiallySelectedIndex";
    private static final String PROPERTY_LIST_ENTRIES = "listEntries";
    private static final String PROPERTY_FILL_HORIZONTAL = "fillHorizontal";
    private static final String PROPERTY_SELECTION_CHANGED_SCRIPT = "selectionChangedScript";

    protected AbstractListComponentBeanInfo(String displayName, @Language("HTML") String description, String category, Integer order, Class<? extends AbstractListComponent> beanClass) {
        super(displayName, description, category, order, beanClass);
        FormComponentUtil.addVariableDescriptor(this, getAdditionalVariableText(), getVariableValueClass());
        // Example: "Drop-down list" gives "Drop-down list entries" and "The items in the drop-down
        // list.".
        addPropertyDescriptor(categoryList(Install4JPropertyDescriptor.create(PROPERTY_LIST_ENTRIES, getBeanClass(), getListTypeVerbose() + " entries",
                "The items in the " + getListTypeVerbose().toLowerCase() + "." + BeanInfoResources.listEntryNote("items"), "item")));
        // The index is zero-based, and validateBean applies no range check to it.
        addPropertyDescriptor(categoryList(Install4JPropertyDescriptor.create(PROPERTY_INITIALLY_SELECTED_INDEX, getBeanClass(), "Initially selected index",
                "The zero-based index of the initially selected item in the " + getListTypeVerbose().toLowerCase() + ". " +
                        "If you would like to compute this value at runtime, please set the bound variable to a <tt>java.lang.Integer</tt> value before this screen is shown.")));
        addPropertyDescriptor(categoryList(Install4JPropertyDescriptor.create(PROPERTY_FILL_HORIZONTAL, getBeanClass(), "Fill horizontal space",
                "If set, the " + getListTypeVerbose().toLowerCase() + " will fill all the available horizontal space, " +
                        "otherwise it will be as wide as required for the widest item.")));
        // Placed in the user input category instead of the list category; the script receives the
        // form environment, the newly selected item and its index, and returns nothing.
        addPropertyDescriptor(FormComponentUtil.categoryUserInput(ScriptPropertyDescriptor.create(PROPERTY_SELECTION_CHANGED_SCRIPT, getBeanClass(), "Selection change script",
                "A script that is executed when the selection is changed by the user. This script is only required for advanced customizations of the form screen. The return type is <tt>void</tt>.", Void.TYPE,
                new ScriptParameter[]{new ScriptParameter("formEnvironment", FormEnvironment.class),
                new ScriptParameter("selectedItem", Object.class),
                new ScriptParameter("selectedIndex", Integer.class)})));
    }

    protected abstract String getListTypeVerbose();

    protected abstract String getAdditionalVariableText();

    protected abstract Class getVariableValueClass();

    protected Install4JPropertyDescriptor categoryList(Install4JPropertyDescriptor pd) {
        // Unlike the chooser and label helpers, this uses the list type name unchanged as the
        // category.
        pd.setPropertyCategory(getListTypeVerbose());
        return pd;
    }

    @Override
    protected boolean isFocusable() {
        return true;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);
        FormComponentUtil.validateVariable(bean, this);
        // Checks run as inherited checks, then the variable, then the entries, so the first
        // failing check is the one reported.
        checkNotEmpty(PROPERTY_LIST_ENTRIES, bean);
    }
}
